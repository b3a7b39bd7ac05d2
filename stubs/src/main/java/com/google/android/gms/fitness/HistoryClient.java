// Stand-in for play-services-fitness's history client (not served; on a phone it asks the Fit service in Google Play
// services). It holds the steps recorded on this device (recordSteps: the steps the phone's Fit counted) and answers a
// daily total with today's sum. It fails as the real client does: with no signed-in Google account SIGN_IN_REQUIRED,
// with an account that lacks the data type's Fit permission NEEDS_OAUTH_PERMISSIONS.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class HistoryClient {

    /** FitnessStatusCodes.NEEDS_OAUTH_PERMISSIONS. */
    private static final int NEEDS_OAUTH_PERMISSIONS = 5000;

    /** The device's step history: {time in ms, steps}, as the phone's Fit recorded them. */
    private static final List<long[]> history = new ArrayList<>();

    private final Context context;
    private final GoogleSignInAccount account;

    HistoryClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    /** The phone's Fit counting [steps] steps at [timeMillis] (a test records the walk here). */
    public static synchronized void recordSteps(long timeMillis, int steps) {
        history.add(new long[]{timeMillis, steps});
    }

    public Task<DataSet> readDailyTotal(DataType dataType) {
        if (GoogleSignIn.getLastSignedInAccount(context) == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        if (!GoogleSignIn.hasPermissions(account, new Scope(dataType.getReadScope()))) {
            return Tasks.forException(new ApiException(new Status(NEEDS_OAUTH_PERMISSIONS)));
        }
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        long from = today.atStartOfDay(zone).toInstant().toEpochMilli();
        long to = today.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
        int total = 0;
        boolean any = false;
        synchronized (HistoryClient.class) {
            for (long[] point : history) {
                if (point[0] >= from && point[0] < to) {
                    total += (int) point[1];
                    any = true;
                }
            }
        }
        DataSet dataSet = new DataSet(dataType);
        if (any) {
            DataPoint point = dataSet.createDataPoint();
            point.getValue(Field.FIELD_STEPS).setInt(total);
            dataSet.add(point);
        }
        return Tasks.forResult(dataSet);
    }
}
