/*
 * Two helpers build and show a ConfirmationDialog with an alert title, a retry button and a cancel
 * button, differing only in the message string and the logged dialog id. Because setAutoDismiss is
 * applied, retry runs onPositiveClick and then closes the dialog. Cancel closes it whether or not
 * onCancel is null.
 */
package com.fenraria.fenraria.global.component.dialog

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.DialogType

/**
 * Shows the Network Error Dialog
 * DIALOG ID: DIALOG_22
 */
fun showNetworkErrorDialog(
    mContext: Context,
    fragmentManager: FragmentManager,
    onPositiveClick: () -> Unit,
    onCancel: (() -> Unit)?
) {
    val message = mContext.getString(R.string.error_not_found_internet)
    ConfirmationDialog(mContext)
        .setTitle(mContext.getString(R.string.alert))
        .setMessage(message)
        .setPositiveButton(mContext.getString(R.string.retry), onPositiveClick)
        .setNegativeButton(mContext.getString(R.string.cancel1), onCancel)
        .setAutoDismiss()
        .showDialog(fragmentManager)
    // Logged right after showDialog returns, even when showDialog skipped the dialog or failed to
    // show it.
    AnalyticsLogger.instance.logDialogEvent(DialogType.DIALOG_22)
}

/**
 * Shows the Unexpected Error Dialog
 * DIALOG ID: DIALOG_23
 */
fun showUnexpectedErrorDialog(
    mContext: Context,
    fragmentManager: FragmentManager,
    onPositiveClick: () -> Unit,
    onCancel: (() -> Unit)?
) {
    val message = mContext.getString(R.string.error_unexpected)
    ConfirmationDialog(mContext)
        .setTitle(mContext.getString(R.string.alert))
        .setMessage(message)
        .setPositiveButton(mContext.getString(R.string.retry), onPositiveClick)
        .setNegativeButton(mContext.getString(R.string.cancel1), onCancel)
        .setAutoDismiss()
        .showDialog(fragmentManager)
    AnalyticsLogger.instance.logDialogEvent(DialogType.DIALOG_23)
}
