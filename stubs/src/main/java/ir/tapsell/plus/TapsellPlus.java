// Stand-in for the Tapsell Plus ad SDK (not served): no ad network is reached. A request hands out a
// response id for the zone; showing that id opens a plain placeholder (a rewarded video is reported
// as watched and closed). Unknown ids are reported as errors.
package ir.tapsell.plus;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ir.tapsell.plus.model.AdNetworks;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

public final class TapsellPlus {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, TapsellPlusAdModel> RESPONSES = new HashMap<>();
    private static String appKey;

    private TapsellPlus() {
    }

    public static void initialize(Context context, String key, TapsellPlusInitListener listener) {
        appKey = key;
        // Initialization always reports success here and never calls onInitializeFailed, unlike
        // the SDK, whose listener also has that failure path.
        if (listener != null) MAIN.post(() -> listener.onInitializeSuccess(AdNetworks.TAPSELL));
    }

    public static void requestStandardBannerAd(Activity activity, String zoneId, TapsellPlusBannerType type,
                                               AdRequestCallback callback) {
        request(zoneId, callback);
    }

    public static void requestNativeAd(Activity activity, String zoneId, AdRequestCallback callback) {
        request(zoneId, callback);
    }

    public static void requestRewardedVideoAd(Activity activity, String zoneId, AdRequestCallback callback) {
        request(zoneId, callback);
    }

    public static void showStandardBannerAd(Activity activity, String responseId, ViewGroup container,
                                            AdShowListener listener) {
        TapsellPlusAdModel ad = RESPONSES.get(responseId);
        if (ad == null || container == null) {
            error(listener, "no ad for response id " + responseId);
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setTag(responseId);
        container.removeAllViews();
        container.addView(banner);
        MAIN.post(() -> listener.onOpened(ad));
    }

    public static AdHolder createAdHolder(Activity activity, ViewGroup container, int layoutRes) {
        return new AdHolder(activity, container, layoutRes);
    }

    public static void showNativeAd(Activity activity, String responseId, AdHolder holder, AdShowListener listener) {
        TapsellPlusAdModel ad = RESPONSES.get(responseId);
        if (ad == null || holder == null) {
            error(listener, "no ad for response id " + responseId);
            return;
        }
        holder.show();
        MAIN.post(() -> listener.onOpened(ad));
    }

    public static void showRewardedVideoAd(Activity activity, String responseId, AdShowListener listener) {
        TapsellPlusAdModel ad = RESPONSES.remove(responseId);
        if (ad == null) {
            error(listener, "no ad for response id " + responseId);
            return;
        }
        MAIN.post(() -> {
            listener.onOpened(ad);
            listener.onRewarded(ad);
            listener.onClosed(ad);
        });
    }

    public static void destroyStandardBanner(Activity activity, String responseId, ViewGroup container) {
        RESPONSES.remove(responseId);
        if (container != null) container.removeAllViews();
    }

    private static void request(String zoneId, AdRequestCallback callback) {
        if (appKey == null || zoneId == null || zoneId.isEmpty()) {
            MAIN.post(() -> callback.error(appKey == null ? "TapsellPlus is not initialized" : "empty zone id"));
            return;
        }
        TapsellPlusAdModel ad = new TapsellPlusAdModel(zoneId, UUID.randomUUID().toString());
        RESPONSES.put(ad.getResponseId(), ad);
        MAIN.post(() -> callback.response(ad));
    }

    private static void error(AdShowListener listener, String message) {
        if (listener != null) MAIN.post(() -> listener.onError(new TapsellPlusErrorModel(message)));
    }
}
