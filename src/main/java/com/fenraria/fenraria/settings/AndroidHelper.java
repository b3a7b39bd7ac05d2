/*
 * Gathers app-wide Android utilities behind one lazily created singleton: parsing asset JSON into
 * country and region arrays, checks for network, GPS and foreground state, intents for browsing,
 * sharing and dialing, screen metrics, and control of the background PgumService. Most methods use
 * the context passed in, while the network, service and restart helpers use the application
 * instance from Application.getInstanceSync(). Service control runs through startPgumService,
 * which checks isServiceRunning and canRunPgumService before starting, and through
 * restartPgumService, which stops the service and then restarts it after a delay. The only
 * instance state is a Gson parser, created on first use and shared by the asset loaders.
 */
package com.fenraria.fenraria.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GoogleApiAvailability;

import com.google.gson.Gson;
import com.fenraria.fenraria.R;
import com.fenraria.fenraria.core.Application;
import com.fenraria.fenraria.core.crypto.RsaCipher;
import com.fenraria.fenraria.core.event.EventBus;
import com.fenraria.fenraria.core.event.GeneralEvent;
import com.fenraria.fenraria.core.firbase.DeleteTokenService;
import com.fenraria.fenraria.core.logging.SentryLogger;
import com.fenraria.fenraria.core.prefs.AppPrefs;
import com.fenraria.fenraria.core.prefs.UserSettings;
import com.fenraria.fenraria.core.service.PgumService;
import com.fenraria.fenraria.feature.auth.signin.model.Country;
import com.fenraria.fenraria.feature.splash.SplashActivity;
import com.fenraria.fenraria.feature.update.constant.UpdateMode;
import com.fenraria.fenraria.util.location.Region;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class AndroidHelper {

    private static AndroidHelper instance;
    /**
     * Created by whichever asset loader first needs it and reused afterwards; creation is not
     * synchronized.
     */
    private Gson gson;

    private AndroidHelper() {
    }

    /**
     * Reads the named asset and maps it to a Country array, returning null instead of an empty
     * array, so callers must treat null as no countries.
     */
    private Country[] parseAssetArray(String fileName) {
        String js = readAsset(fileName);
        if (gson == null) {
            gson = new Gson();
        }
        Country[] countries = gson.fromJson(js, Country[].class);
        if (countries.length > 0) {
            return countries;
        }
        return null;
    }

    /**
     * Synchronized so that concurrent first calls share one instance; the constructor is private,
     * so this is the only way to get one.
     */
    public static synchronized AndroidHelper getInstance() {
        if (instance == null) {
            instance = new AndroidHelper();
        }
        return instance;
    }

    /**
     * Sizes the buffer from available(), fills it with a single read and decodes it as UTF-8; an
     * IOException makes it return null.
     */
    private String readAsset(String fileName) {
        String json = null;
        try {
            InputStream is = Application.getInstanceSync().getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Check internet connection
     *
     * @return true: Connected, false: Otherwise.
     */
    public static boolean isNetworkConnected() {
        // Uses the application context so that no caller context is needed; reports false when the
        // manager is missing or there is no active network.
        ConnectivityManager cm = (ConnectivityManager) Application
                .getInstanceSync().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private boolean isUpdateBlocked() {
        // True only when stored update info exists, its vc exceeds 121 and its type equals
        // UpdateMode.PREVENT_USE's value; canRunPgumService refuses to start the service in that
        // case.
        return (AppPrefs.getUpdateInfo() != null && AppPrefs.getUpdateInfo().getVc() > 121 && AppPrefs.getUpdateInfo().getType().equals(UpdateMode.PREVENT_USE.getValue()));
    }

    /**
     * Hashes the bytes of s in the platform default charset and renders the digest as 32 lowercase
     * hex digits.
     */
    public String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();
            BigInteger number = new BigInteger(1, messageDigest);
            StringBuilder md5 = new StringBuilder(number.toString(16));
            // BigInteger drops leading zeros, so a digest whose first byte is 0x0f prints 31
            // digits and one "0" is prepended to restore the width of 32.
            while (md5.length() < 32) {
                md5.insert(0, "0");
            }
            return md5.toString();
        } catch (NoSuchAlgorithmException e1) {
            // If MD5 is unavailable, the error goes to Sentry and the input is returned unhashed.
            SentryLogger.INSTANCE.captureException(e1);
        }
        return s;
    }

    public void openUrl(Context c, String url) {
        c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the URL in a Custom Tab with a share menu item and a toolbar in the app's primary
     * color.
     */
    public void openCustomTab(Context c, String url) {
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.addDefaultShareMenuItem();
        intentBuilder.setToolbarColor(ContextCompat.getColor(c, R.color.pgum_primary));
        CustomTabsIntent customTabsIntent = intentBuilder.build();
        customTabsIntent.launchUrl(c, Uri.parse(url));
    }

    public void openWirelessSettings(Context c) {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK lets this be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    /**
     * Launches SplashActivity in a new task and then ends the process with System.exit(0); if
     * either step throws, it falls back to restartAppWithAlarm.
     */
    public void restartApp(Context c) {
        try {
            Intent intent = new Intent(c, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            c.startActivity(intent);
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
            restartAppWithAlarm(c);

        }
    }

    public void restartAppWithAlarm(Context c) {
        try {
            int secondsDelayed = 1;
            // Request code 123456 with FLAG_CANCEL_CURRENT replaces any earlier pending restart
            // intent, so only the newest one fires.
            PendingIntent startActivity = PendingIntent.getActivity(c, 123456, new Intent(c, SplashActivity.class),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager myAlarm = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
            // RTC fires at wall-clock time now plus secondsDelayed * 1000, which is 1000 ms, and
            // does not wake a sleeping device; the process then exits so that the alarm relaunches
            // the app.
            Objects.requireNonNull(myAlarm).set(AlarmManager.RTC, System.currentTimeMillis() + (secondsDelayed * 1000), startActivity);
            System.exit(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startDeleteTokenService(Context c) {
        c.startService(new Intent(c, DeleteTokenService.class));
    }

    /**
     * Stops the service and then schedules startPgumService on the main looper 500 ms later;
     * startPgumService returns early while isServiceRunning still reports the service, so the
     * delay gives the stop time to take effect.
     */
    public void restartPgumService() {
        Context c = Application.getInstanceSync();

        // First stop
        stopPgumService();

        // Then Start after 500 mil
        new Handler(c.getMainLooper()).postDelayed(this::startPgumService, 500);
    }

    /**
     * Posts on the app EventBus with a fixed action string and no payload; sendGpsOnEvent posts
     * the matching "on" action.
     */
    public void sendGpsOffEvent() {
        GeneralEvent e = new GeneralEvent("com.fenraria.fenraria.global_GPS_off", null);
        EventBus.INSTANCE.postEvent(e);
    }

    public void sendGpsOnEvent() {
        GeneralEvent e = new GeneralEvent("com.fenraria.fenraria.global_GPS_on", null);
        EventBus.INSTANCE.postEvent(e);
    }

    /**
     * Builds a plain-text ACTION_SEND and starts it only when some activity resolves it, because
     * startActivity would otherwise throw ActivityNotFoundException.
     */
    public void shareText(Context c, String value) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, value);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Verify that the intent will resolve to an activity
        if (c.getPackageManager().resolveActivity(sendIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            c.startActivity(sendIntent);
        }
    }

    /**
     * Starts PgumService only when it is not already running and canRunPgumService allows it.
     */
    public void startPgumService() {
        Context c = Application.getInstanceSync();
        if (isServiceRunning(PgumService.class)) {
            return;
        }

        if (canRunPgumService(c)) {
            // When the user's step counter method is 1, the GoogleFitStepsReset flag is set before
            // each start.
            if (UserSettings.INSTANCE.getUserStepCounterMethod() == 1) {
                AppPrefs.setGoogleFitStepsReset(true);
            }
            // On O and later, startForegroundService is used, which obliges the service to call
            // startForeground shortly after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                c.startForegroundService(new Intent(c, PgumService.class));
            } else {
                c.startService(new Intent(c, PgumService.class));
            }

        }
    }

    public void stopPgumService() {
        Context c = Application.getInstanceSync();
        // Skips stopService when isServiceRunning reports that the service is not running.
        if (!isServiceRunning(PgumService.class)) {
            return;
        }
        c.stopService(new Intent(c, PgumService.class));
    }

    /**
     * color is a color resource id resolved through getColor, not a color value; clearing
     * FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets setStatusBarColor
     * take effect, and below Lollipop nothing happens.
     */
    public void setStatusBarColor(Activity mContext, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mContext.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(color));
        }
    }

    /**
     * Deletes the cache directory along with everything in it, the directory itself included; any
     * exception is only printed.
     */
    public void clearCache(Context context) {
        try {
            deleteRecursive(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Deletes depth-first so that each directory is empty before its own delete; the first failing
     * child aborts with false and leaves later siblings in place. Null, or a path that is neither
     * a file nor a directory, yields false.
     */
    public Boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {
            return false;
        }
    }

    public void dialPhone(Context c, String p) {
        c.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", p, null)));
    }

    /**
     * Encrypts value with RsaCipher keyed by the public key stored in UserSettings; Base64.DEFAULT
     * wraps its output, so the result contains newline characters.
     */
    public String encryptToBase64(String value) {
        RsaCipher rsaCipher = new RsaCipher();
        rsaCipher.setPublicKey(UserSettings.INSTANCE.getPbKey());
        byte[] encryptedValue = rsaCipher.encrypt(value);
        return Base64.encodeToString(encryptedValue, Base64.DEFAULT);
    }

    public int getScreenHeight(Context c) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) c).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public Region[] loadCities(Context context) {
        if (gson == null) {
            gson = new Gson();
        }
        // Parses the city_fa.json asset; an empty array comes back as null.
        Region[] cities = gson.fromJson(readAsset("city_fa.json"), Region[].class);
        if (cities.length > 0) {
            return cities;
        }
        return null;
    }

    public Country[] getCountries() {
        // A user locale of "fa" selects country_fa.json; any other value selects country_en.json.
        if (AppPrefs.getUserLocal().equals("fa")) {
            return parseAssetArray("country_fa.json");
        } else {
            return parseAssetArray("country_en.json");
        }
    }

    public String getCurrentDate() {
        // Locale.ENGLISH keeps the digits Latin whatever the device locale is; the date is taken
        // in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return format.format(System.currentTimeMillis());
    }

    public Locale getLocale(Context context) {
        Locale locale;
        // On N and later, the first entry of the configuration's locale list is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }

    public Region[] loadProvinces(Context context) {
        if (gson == null) {
            gson = new Gson();
        }

        // Parses the province_fa.json asset; an empty array comes back as null.
        Region[] provinces = gson.fromJson(readAsset("province_fa.json"), Region[].class);
        if (provinces.length > 0) {
            return provinces;
        }
        return null;
    }

    public DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Like getDisplayMetrics, but works with any context.
     */
    public DisplayMetrics getScreenSize(Context c) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public Country[] getCountryList() {
        return getCountries();
    }

    public int getScreenWidth(Context c) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        // When no WindowManager is available, a fixed width of 100 px is returned instead of
        // failing.
        if (wm == null)
            return 100; // Return a default width
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public void hideKeyboard(Activity activity) {
        // Check if a view has focus:
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public boolean isAppInForeground(Context c) {
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            // True when some process at IMPORTANCE_FOREGROUND lists this app's package name; every
            // lower importance gives false.
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String pkg : processInfo.pkgList) {
                        if (pkg.equals(c.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isGpsEnabled(Context c) {
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider, so network-based location on its own reports false.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) Application.getInstanceSync().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE requests every running service, and matching is by fully qualified
        // class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public boolean canRunPgumService(Context c) {
        // 0 means Google Play services are available
        boolean hasPlayService = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(c) == 0;
        return UserSettings.INSTANCE.isLoggedIn() && hasPlayService && !isUpdateBlocked();
    }

    public void vibrate(Context c) {
        // The pattern {0, 100} means no delay followed by 100 ms of vibration, and repeat index -1
        // plays it once.
        long[] pattern = {0, 100};
        Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createWaveform(pattern, -1));
        } else {
            //deprecated in API 26
            v.vibrate(pattern, -1);
        }
    }

    public double millisToFrames(int millis) {
        double seconds = millis * 0.001;
        // Divides the seconds by 0.01667; for example, 500 ms gives 0.5 / 0.01667 ≈ 29.99.
        return seconds / 0.01667;
    }
}
