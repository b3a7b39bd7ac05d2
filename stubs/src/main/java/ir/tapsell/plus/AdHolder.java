// Stand-in for the Tapsell Plus ad SDK (not served): the native-ad template inflated into its container.
package ir.tapsell.plus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdHolder {
    private final ViewGroup container;
    private final View adView;

    AdHolder(Activity activity, ViewGroup container, int layoutRes) {
        this.container = container;
        this.adView = LayoutInflater.from(activity).inflate(layoutRes, container, false);
    }

    void show() {
        if (container == null) return;
        // Like the SDK, fill the template's views found by their tapsell_nativead_* ids.
        setText("tapsell_nativead_title", "Placeholder ad");
        setText("tapsell_nativead_cta", "Open");
        if (adView.getParent() == null) {
            container.removeAllViews();
            container.addView(adView);
        }
        container.setVisibility(View.VISIBLE);
    }

    private void setText(String idName, String text) {
        int id = adView.getResources().getIdentifier(idName, "id", adView.getContext().getPackageName());
        TextView view = id == 0 ? null : adView.findViewById(id);
        if (view != null) view.setText(text);
    }
}
