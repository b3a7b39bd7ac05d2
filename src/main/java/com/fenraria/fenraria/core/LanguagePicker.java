/*
 * Shows a full-screen selection sheet of languages as soon as it is constructed and applies the
 * chosen one. The constructor calls showLanguageDialog, which matches the saved locale against
 * R.array.language_values to preselect a row, while the sheet displays the labels from
 * R.array.language_array. The two arrays are indexed together, so the confirmed position picks the
 * value from language_values that is passed to LocaleHelper.setLocale.
 */
package com.fenraria.fenraria.core;

import android.content.Context;

import com.fenraria.fenraria.R;
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger;
import com.fenraria.fenraria.core.firbase.analytics.DialogType;
import com.fenraria.fenraria.core.prefs.AppPrefs;
import com.fenraria.fenraria.global.component.dialog.SelectionBottomSheet;
import com.fenraria.fenraria.global.component.dialog.style.ScreenMode;
import com.fenraria.fenraria.global.util.LocaleHelper;

public class LanguagePicker implements SelectionBottomSheet.SelectionListener {

    private final Context context;
    private final androidx.fragment.app.FragmentManager fragmentManager;

    public LanguagePicker(Context context, androidx.fragment.app.FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;

        // Construction alone opens the sheet, so context and fragmentManager must be assigned
        // first; there is no separate show call.
        showLanguageDialog();
    }

    private void showLanguageDialog() {
        String[] languages = context.getResources()
                .getStringArray(R.array.language_values);

        String currentLanguage = AppPrefs.getUserLocal();

        // Stays 0 when the saved locale matches no value, so the first language is preselected in
        // that case.
        int selectedPosition = 0;
        for (int i = 0; i < languages.length; i++) {
            if (currentLanguage.equals(languages[i])) {
                selectedPosition = i;
                break;
            }
        }

        SelectionBottomSheet selectionBottomSheet = new SelectionBottomSheet(context, ScreenMode.FULL_SCREEN);
        selectionBottomSheet.setOptions(this, context.getResources().getStringArray(R.array.language_array), SelectionBottomSheet.Companion.getModeNormal());
        selectionBottomSheet.setSelectedPosition(selectedPosition);
        selectionBottomSheet.setHeaderIcon(R.drawable.ic_language);
        selectionBottomSheet.setTitle(context.getString(R.string.change_language));
        selectionBottomSheet.show(fragmentManager, "ManageLanguage");
        AnalyticsLogger.instance.logDialogEvent(DialogType.DIALOG_26);
    }

    @Override
    public boolean onSelectionConfirmed(int position) {
        // The position indexes language_values, so both arrays must keep the same order and
        // length; false is what the sheet receives back.
        LocaleHelper.setLocale(context, context.getResources().getStringArray(R.array.language_values)[position], true);
        return false;
    }
}
