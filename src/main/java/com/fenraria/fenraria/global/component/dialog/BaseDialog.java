package com.fenraria.fenraria.global.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;

/**
 * A plain (non-fragment) dialog showing one layout. The views are bound (through the subclass's
 * generated _ViewBinding class, as ButterKnife.bind does) and onViewReady runs on the first show(),
 * once the subclass's fields are initialized.
 */
public abstract class BaseDialog {
    private final Dialog dialog;
    private final View view;
    private boolean viewReady;

    protected BaseDialog(Activity activity, @LayoutRes int layoutRes) {
        dialog = new Dialog(activity);
        view = LayoutInflater.from(activity).inflate(layoutRes, null);
        dialog.setContentView(view);
    }

    protected abstract void onViewReady(View view);

    public void show() {
        if (!viewReady) {
            viewReady = true;
            bindViews();
            onViewReady(view);
        }
        dialog.show();
    }

    private void bindViews() {
        try {
            Class<?> binding = Class.forName(getClass().getName() + "_ViewBinding");
            binding.getConstructor(getClass(), View.class).newInstance(this, view);
        } catch (ClassNotFoundException e) {
            // No bound views in this dialog.
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to bind views for " + getClass().getName(), e);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Context getContext() {
        return dialog.getContext();
    }
}
