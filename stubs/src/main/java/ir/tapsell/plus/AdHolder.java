// Stand-in for the Tapsell Plus ad SDK (not served): the native-ad template inflated into its container.
package ir.tapsell.plus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AdHolder {
    private final ViewGroup container;
    private final View adView;

    AdHolder(Activity activity, ViewGroup container, int layoutRes) {
        this.container = container;
        this.adView = LayoutInflater.from(activity).inflate(layoutRes, container, false);
    }

    void show() {
        if (container == null) return;
        if (adView.getParent() == null) {
            container.removeAllViews();
            container.addView(adView);
        }
        container.setVisibility(View.VISIBLE);
    }
}
