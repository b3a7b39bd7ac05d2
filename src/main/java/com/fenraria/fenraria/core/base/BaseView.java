package com.fenraria.fenraria.core.base;

/**
 * Message-display contract that presenters call on their view; BaseActivity defines methods with
 * the same signatures backed by CustomToast.
 */
public interface BaseView {
    void showMessage(String message);

    void showMessageRes(int stringId);

    void showTitledMessage(int titleResId, String message);

    void showTitledMessageRes(int titleResId, int messageResId);
}
