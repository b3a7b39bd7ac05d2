// Stand-in for Google's sign-in service on the phone: see the class comment below.
package backend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.Status;

import java.util.HashSet;

/**
 * Stand-in for Google's sign-in service on the phone (the part the library's SignInHubActivity hands the request to):
 * it answers a sign-in request for the phone's Google account with that account and an id token from GoogleTokens,
 * and remembers the account as the service does, so GoogleSignIn.getLastSignedInAccount finds it later.
 */
public final class GoogleSignInService {

    private GoogleSignInService() {
    }

    /** The result data the sign-in activity returns for [request] (the app's sign-in intent) signed in as [email]. */
    public static Intent answer(Context context, Intent request, String email) {
        Bundle config = request.getBundleExtra("config");
        config.setClassLoader(SignInConfiguration.class.getClassLoader());
        GoogleSignInOptions options = ((SignInConfiguration) config.getParcelable("config")).zzm();
        String id = Integer.toHexString(email.hashCode());
        GoogleSignInAccount account = GoogleSignInAccount.zab(id, options.isIdTokenRequested() ? GoogleTokens.issue(email) : null,
                email, email.substring(0, email.indexOf('@')), null, null, null,
                System.currentTimeMillis() / 1000 + 3600, id, new HashSet<>(options.getScopes()));
        // as the library's SignInHubActivity stores the answer: in Storage and the process's copy getLastSignedInAccount reads
        zzp.zzd(context).zzc(options, account);
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }
}
