// Stand-in for play-services-fitness (not served). No Fit service exists on this device, so the
// history holds no recorded points: a daily total is an empty data set; without an account it fails.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HistoryClient {

    private final GoogleSignInAccount account;

    HistoryClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<DataSet> readDailyTotal(DataType dataType) {
        if (account == null) {
            return Tasks.forException(new IllegalStateException("No signed-in account"));
        }
        return Tasks.forResult(new DataSet(dataType));
    }
}
