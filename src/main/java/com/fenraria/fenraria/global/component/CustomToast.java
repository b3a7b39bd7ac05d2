/*
 * Builds and shows a styled Toast through the app-wide Application instance, so callers need no
 * Context. Constructors take a type and either a string resource id or text, and the one-argument
 * forms default the type to 1. setDuration returns this, so it can be chained before show. show
 * inflates a custom layout, chooses the background (and, for type 1, red text) by type, and
 * displays the toast near the bottom; display simply forwards to show.
 */
package com.fenraria.fenraria.global.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraria.fenraria.R;
import com.fenraria.fenraria.core.Application;

public class CustomToast {
    private int layoutMode;
    /**
     * 1 is warning, 2 is error and 3 is info, as matched in show.
     */
    private int type;
    private String message;
    /**
     * Taken once per instance; the string-id constructors need it non-null when they run.
     */
    private Application app = Application.getInstanceSync();
    private int duration = Toast.LENGTH_SHORT;

    public CustomToast(int type, int stringId) {
        this.type = type;
        // The string is resolved now, not when show runs.
        this.message = app.getString(stringId);
    }

    public CustomToast(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public CustomToast(String message) {
        this.type = 1;
        this.message = message;
    }

    public CustomToast(int stringId) {
        this.type = 1;
        this.message = app.getString(stringId);
    }

    public CustomToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        Toast toast = Toast.makeText(app, message, duration);
        // The 200 offset is in pixels above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        LayoutInflater inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout params of the XML root are not resolved against any
        // parent.
        View layout = inflater.inflate(R.layout.layout_toast_message, null);
        LinearLayout llToast = (LinearLayout) layout.findViewById(R.id.toast_container);
        TextView tvToast = (TextView) layout.findViewById(R.id.toast_txt_message);
        if (layoutMode == 0) {
            // A type outside 1 to 3 matches no case and keeps the layout's own background and text
            // color.
            switch (type) {
                case 1:
                    llToast.setBackgroundResource(R.drawable.shape_warning_toast_message);
                    // Only the warning style changes the text color; error and info change just
                    // the background.
                    tvToast.setTextColor(Application.getInstanceSync().getResources().getColor(R.color.color_red));
                    break;
                case 2:
                    llToast.setBackgroundResource(R.drawable.shape_error_toast_message);
                    break;
                case 3:
                    llToast.setBackgroundResource(R.drawable.shape_info_toast_message);
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    llToast.setBackgroundResource(R.drawable.shape_warning_toast_message);
                    tvToast.setTextColor(Application.getInstanceSync().getResources().getColor(R.color.color_red));
                    break;
                case 2:
                    llToast.setBackgroundResource(R.drawable.shape_error_toast_message);
                    break;
                case 3:
                    llToast.setBackgroundResource(R.drawable.shape_info_toast_message);
                    break;
            }
        }
        // setView replaces the view that makeText built, so the message must be set on this
        // TextView to appear.
        tvToast.setText(message);
        toast.setView(layout);
        toast.show();
    }

    public void display() {
        this.show();
    }
}
