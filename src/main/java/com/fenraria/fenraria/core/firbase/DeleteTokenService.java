package com.fenraria.fenraria.core.firbase;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Deletes the current instance ID and then requests a new token.
 */
public class DeleteTokenService extends IntentService {

    public static final String TAG = DeleteTokenService.class.getSimpleName();


    public DeleteTokenService() {
        super(TAG);
    }

    /**
     * This runs on the IntentService worker thread, so the blocking calls are allowed here.
     * Deleting first makes getToken issue a fresh token. An IOException is only printed, with no
     * retry.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            // Force to get a new FCM token.
            FirebaseInstanceId.getInstance().deleteInstanceId();
            Log.d(TAG, "Getting new token");
            FirebaseInstanceId.getInstance().getToken();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
