/*
 * Base activity that ties a presenter's lifecycle to the activity's and gives subclasses toast,
 * text and analytics helpers. Each lifecycle callback forwards to the presenter only when a
 * subclass has set it: onAttachedToWindow calls initComposite, onDestroy disposes, and onStart,
 * onResume, onPause and onStop relay. onCreate also runs a package-name check and an emulator
 * check, finishing the activity when either fails, and attachBaseContext wraps the incoming
 * context with the saved locale.
 */
package com.fenraria.fenraria.core.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenraria.fenraria.R;
import com.fenraria.fenraria.core.Application;
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsScreen;
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger;
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent;
import com.fenraria.fenraria.global.component.CustomToast;
import com.fenraria.fenraria.global.util.LocaleHelper;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {

    protected Application app;
    protected Context baseContext;
    protected T presenter;

    public BaseActivity() {
        app = Application.getInstanceSync();
    }

    private void checkClone() {
        // Compares only the hash of the package name with a fixed value; any other package name
        // shows a toast and finishes the activity.
        if (!(getPackageName().hashCode() == 1717078405)) {
            Toast.makeText(app, "App Cloned", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void checkEmulator() {
        // Uses the EmulatorDetector library; a positive result shows a toast and finishes the
        // activity.
        if (com.nekolaboratory.EmulatorDetector.isEmulator(this)) {
            Toast.makeText(app, "App Could not run on Emulator", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Kept in baseContext so subclasses can reach the locale-wrapped context after attach.
        baseContext = LocaleHelper.applyLocale(base);
        super.attachBaseContext(baseContext);
    }

    protected String getTrimmedText(EditText editText) {
        // Returns null rather than an empty string for a missing view, so callers must check for
        // null.
        if (editText == null)
            return null;
        return editText.getText().toString().trim();
    }

    public void logFirebaseEvent(ButtonEvent event) {
        AnalyticsLogger.instance.logEvent(event);
    }

    public void logFirebaseUserProperty(AnalyticsScreen screen) {
        AnalyticsLogger.instance.logCategoryEvent(screen);
    }

    public void handleMessage(String message) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initComposite only creates containers that are still null, so calling it again on each
        // attach keeps existing subscriptions.
        if (presenter != null)
            presenter.initComposite();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out_medium);
        checkClone();
        checkEmulator();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.dispose();
    }

    @Override
    public void onPause() {
        // The presenter is paused before the superclass, the reverse of onResume, where it is
        // resumed after super.
        if (presenter != null) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null)
            presenter.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null)
            presenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null)
            presenter.onStop();
    }


    public void showMessage(String message) {
        CustomToast toast = new CustomToast(message);
        toast.show();
    }

    public void showMessageRes(int stringId) {
        CustomToast toast = new CustomToast(getString(stringId));
        toast.show();
    }

    public void showTitledMessage(int titleResId, String message) {
        CustomToast toast = new CustomToast(titleResId, message);
        toast.show();
    }

    public void showTitledMessageRes(int titleResId, int messageResId) {
        CustomToast toast = new CustomToast(titleResId, getString(messageResId));
        toast.show();
    }

}
