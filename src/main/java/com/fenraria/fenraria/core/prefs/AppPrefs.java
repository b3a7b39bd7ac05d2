/*
 * Static getters and setters over two key-value stores: PrefsStore for locale, first-run, version
 * and update data, and SyncScheduler for timestamps, flags, step settings, the private track key
 * and sign-in verification state. Most methods read or write one key, and several supply a default
 * when the key is absent. Whole model objects such as UpdateModel, SensorToggle and SettingsModel
 * are stored by class through putObject and read back with getObject. The verification group keeps
 * an expiry time together with the sign-in step, mobile number and country id, and
 * isVerifyStateActive checks that expiry against the current time.
 */
package com.fenraria.fenraria.core.prefs;

import com.fenraria.fenraria.core.settings.SettingsModel;
import com.fenraria.fenraria.core.tracking.SensorToggle;
import com.fenraria.fenraria.feature.auth.signin.type.SignInStep;
import com.fenraria.fenraria.feature.update.UpdateModel;
import com.fenraria.fenraria.settings.AndroidHelper;

import java.security.SecureRandom;

public class AppPrefs {

    // locale
    public static String getUserLocal() {
        // Returns "en" when no locale has been saved.
        return PrefsStore.getInstance().getStringOrDefault("user_local",
                "en");
    }

    public static void setUserLocal(String value) {
        PrefsStore.getInstance()
                .putString("user_local", value);
    }

    /**
     * Reads from SyncScheduler rather than PrefsStore, so this value sits apart from the locale
     * and first-run keys.
     */
    public static long getLastSensorActivityTime() {
        return SyncScheduler.getInstance().getLong("last_sensor_activity_time");
    }

    public static void setLastSensorActivityTime(long value) {
        SyncScheduler.getInstance().putLong("last_sensor_activity_time",
                value);
    }

    public static void setLastServiceActivityTime(long value) {
        SyncScheduler.getInstance().putLong("last_service_activity_time",
                value);
    }

    public static void setLastStepFactoryActivityTime(long value) {
        SyncScheduler.getInstance().putLong("last_step_factory_activity_time",
                value);
    }

    public static long getLastStepFactoryActivityTime() {
        return SyncScheduler.getInstance().getLong("last_step_factory_activity_time");
    }

    public static String getFt() {
        return SyncScheduler.getInstance().getString("ft");
    }

    public static void setFt(String value) {
        SyncScheduler.getInstance().putString("ft", value);
    }

    public static void setFirstRunDone(boolean done) {
        PrefsStore.getInstance().putBoolean("first_run",
                done);
    }

    public static boolean isFirstRunDone() {
        return PrefsStore.getInstance()
                .getBoolean("first_run");
    }

    public static String getReleaseResourceMessage() {
        return SyncScheduler.getInstance().getString("com.fenraria.fenraria.global.release_resource_message");
    }

    public static boolean isDeveloperMode() {
        // Developer mode is off unless it has been set.
        return SyncScheduler.getInstance().getBooleanOrDefault("com.fenraria.fenraria.global.developer_mode",
                false);
    }

    public static void setDeveloperMode(boolean newState) {
        SyncScheduler.getInstance().putBoolean("com.fenraria.fenraria.global.developer_mode",
                newState);
    }

    public static void setUserNeedSync(Boolean newState) {
        SyncScheduler.getInstance().putBoolean("user_need_sync",
                newState);
    }

    public static String getDateNotificationMaxCoin() {
        return SyncScheduler.getInstance().getString("date_notification_max_coin");
    }

    public static void setDateNotificationMaxCoin(String value) {
        SyncScheduler.getInstance().putString("date_notification_max_coin",
                value);
    }

    public static void setFtLog(String value) {
        SyncScheduler.getInstance().putString("ft_log",
                value);
    }

    public static void setVersionCode(int versionCode) {
        PrefsStore.getInstance().putInt("version_code",
                versionCode);
    }

    public static int getVersionCode() {
        // Returns -1 when no version code has been stored.
        return PrefsStore.getInstance().getIntOrDefault("version_code",
                -1);
    }

    public static void setPrivateTrackKey(String value) {
        // Fall back to a generated key when the given one is too short
        if (value == null || value.length() < 20) {
            value = AndroidHelper.getInstance().md5(String.valueOf(new SecureRandom().nextInt(9999999)));
        }
        // Only the first 20 characters are kept: a 25-character key is stored as its first 20. A
        // generated value must therefore be at least 20 characters long, or substring throws.
        SyncScheduler.getInstance().putString("p_t_k",
                value.substring(0, 20));
    }

    public static String getPrivateTrackKey() {
        String trackKey = SyncScheduler.getInstance().getString("p_t_k");
        // An empty stored key is reported as null, so callers only need to check for null.
        if (trackKey == null || trackKey.length() == 0) {
            trackKey = null;
        }
        return trackKey;
    }

    public static void setServerLogTime(long value) {
        SyncScheduler.getInstance().putLong("server_log_time", value);
    }

    public static void setLastWarningGpsTime(long value) {
        PrefsStore.getInstance().putLong("last_warning_gps_time", value);
    }

    public static void saveUpdateInfo(UpdateModel model) {
        PrefsStore managerFactory = PrefsStore.getInstance();
        // Skips the write when the store instance is null.
        if (managerFactory == null) {
            return;
        }
        managerFactory.putObject(model);
    }

    public static UpdateModel getUpdateInfo() {
        PrefsStore managerFactory = PrefsStore.getInstance();
        if (managerFactory == null) {
            return null;
        }
        return managerFactory.getObject(UpdateModel.class);
    }

    public static void setGoogleFitTotalStep(int googleFitTotalStep) {
        SyncScheduler.getInstance().putInt("googleFitTotalStep", googleFitTotalStep);
    }

    public static int getGoogleFitTotalStep() {
        // Defaults to 0 steps when none has been saved.
        return SyncScheduler.getInstance().getIntOrDefault("googleFitTotalStep", 0);
    }

    public static void setGoogleFitStepsReset(boolean isReset) {
        SyncScheduler.getInstance().putBoolean("isGoogleFitStepsReset", isReset);
    }

    public static boolean isGoogleFitStepsReset() {
        // Defaults to true, so the first check treats Google Fit steps as reset.
        return SyncScheduler.getInstance().getBooleanOrDefault("isGoogleFitStepsReset", true);
    }

    public static SensorToggle getStepInfo() {
        SensorToggle model = SyncScheduler.getInstance().getObject(SensorToggle.class);
        // When nothing is stored, a new SensorToggle is returned and not saved.
        return model == null ? new SensorToggle() : model;
    }

    public static void saveStepConfig(SensorToggle model) {
        SyncScheduler.getInstance().putObject(model);
    }

    public static SettingsModel getStepModel() {
        SyncScheduler managerFactory = SyncScheduler.getInstance();
        // Returns null only when the store is missing; if the store exists but holds no model, a
        // new SettingsModel is returned.
        if (managerFactory == null) {
            return null;
        }
        SettingsModel model = managerFactory.getObject(SettingsModel.class);
        return model == null ? new SettingsModel() : model;
    }

    public static void saveStepInfo(SettingsModel model) {

        SyncScheduler managerFactory = SyncScheduler.getInstance();
        if (managerFactory == null) {
            return;
        }
        managerFactory.putObject(model);
    }

    public static void setSkipProtectedApp(boolean isProtected) {
        SyncScheduler.getInstance().putBoolean("skip_protected_app", isProtected);
    }

    public static boolean isSkipProtectedApp() {
        return SyncScheduler.getInstance().getBoolean("skip_protected_app");
    }

    public static void setSyncLogTime(long newTimeStamp) {
        SyncScheduler.getInstance().putLong("sync_log_t", newTimeStamp);
    }

    // verification state
    public static void saveVerifyState(SignInStep variant, String mobile, String countryId) {
        SyncScheduler ps = SyncScheduler.getInstance();
        // The expiry is 180,000 ms, or three minutes, after the save. It is written before the
        // other three fields.
        ps.putLong("verify_state_time_expired",
                System.currentTimeMillis() + 180000L);
        ps.putInt("verify_state_class_type", variant.getValue());
        ps.putString("verify_state_mobile", mobile);
        ps.putString("verify_state_country_id", countryId);

    }

    public static int getVerifyStateClassType() {
        return SyncScheduler.getInstance().getInt("verify_state_class_type");
    }

    public static String getVerifyStateMobile() {
        return SyncScheduler.getInstance().getString("verify_state_mobile");
    }

    public static String getVerifyStateCountryId() {
        return SyncScheduler.getInstance().getString("verify_state_country_id");
    }

    public static long getVerifyStateTimeExpired() {
        return SyncScheduler.getInstance().getLong("verify_state_time_expired");
    }

    public static boolean isVerifyStateActive() {
        // Active only while more than 10 seconds remain: saved at T, the state is active until
        // T+170s and inactive from then on.
        return getVerifyStateTimeExpired() > (System.currentTimeMillis() + 10000L);
    }

    public static void clearVerifyStateTime() {
        // Zeroing the expiry is enough to make isVerifyStateActive false; the mobile number,
        // country id and step stay stored.
        SyncScheduler.getInstance().putLong("verify_state_time_expired", 0L);
    }

}
