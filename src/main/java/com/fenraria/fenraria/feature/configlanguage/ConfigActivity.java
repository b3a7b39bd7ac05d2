/*
 * Lets the user pick the app language from three buttons and hands the chosen code to
 * LocaleHelper. onCreate loads fonts, opens SplashActivity when AppPrefs reports the first run
 * done, then inflates the layout and wires the buttons. onClick maps each button id to a language
 * code.
 */
package com.fenraria.fenraria.feature.configlanguage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenraria.fenraria.R;
import com.fenraria.fenraria.core.base.BaseActivity;
import com.fenraria.fenraria.core.prefs.AppPrefs;
import com.fenraria.fenraria.settings.AndroidHelper;
import com.fenraria.fenraria.settings.FontManager;
import com.fenraria.fenraria.feature.splash.SplashActivity;
import com.fenraria.fenraria.global.util.LocaleHelper;

public class ConfigActivity extends BaseActivity implements View.OnClickListener {

    /**
     * finish() takes this screen off the back stack, so pressing back from the splash screen does
     * not return here.
     */
    private void openSplash() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    private void setupViews() {
        AndroidHelper.getInstance().setStatusBarColor(this, R.color.colorWhiteDarkGrey);
        findViewById(R.id.btnInEnglish).setOnClickListener(this);
        findViewById(R.id.btnInPersian).setOnClickListener(this);
        findViewById(R.id.btnInTurkish).setOnClickListener(this);
    }

    private void setLanguage(String language) {
        LocaleHelper.setLocale(this, language, true);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view match no case and do nothing.
        switch (view.getId()) {
            case R.id.btnInEnglish:
                setLanguage("en");
                break;
            case R.id.btnInPersian:
                setLanguage("fa");
                break;
            case R.id.btnInTurkish:
                setLanguage("tr");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontManager.INSTANCE.loadFonts(baseContext);
        if (AppPrefs.isFirstRunDone()) openSplash();

        setContentView(R.layout.li_config);
        setupViews();
    }
}
