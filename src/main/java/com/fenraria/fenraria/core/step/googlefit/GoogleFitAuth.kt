/*
 * Holds Google Fit options covering cumulative and delta step counts. It answers whether the
 * account, obtained via GoogleSignIn.getAccountForExtension for those options, already holds them.
 * requestPermission gates a callback on the ACTIVITY_RECOGNITION runtime permission, which is
 * asked for only on Android Q and later. Earlier versions run the callback at once. A denied
 * request shows a long toast and never invokes the callback.
 */
package com.fenraria.fenraria.core.step.googlefit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.widget.Toast
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType
import com.fenraria.fenraria.global.component.CustomToast
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

class GoogleFitAuth(private val context: Context) {

    private val fitnessOptions: FitnessOptions = FitnessOptions.builder()
        .apply {
            addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE)
            addDataType(DataType.TYPE_STEP_COUNT_DELTA)
        }.build()

    fun getAccount(): GoogleSignInAccount {
        return GoogleSignIn.getAccountForExtension(context, fitnessOptions)
    }

    fun getFitnessOptions(): FitnessOptions {
        return fitnessOptions
    }

    @SuppressLint("CheckResult")
    fun requestPermission(onGranted: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The cast requires the Context given to this class to be an Activity; any other
            // Context throws ClassCastException here.
            RxPermissions(context as Activity).request(android.Manifest.permission.ACTIVITY_RECOGNITION)
                .subscribe(PermissionCallback(onGranted))
        } else {
            onGranted()
        }
    }

    private class PermissionCallback(private val onGranted: () -> Unit) : Consumer<Boolean> {
        override fun accept(o: Boolean) {
            onPermissionResult(o)
        }

        fun onPermissionResult(granted: Boolean) {
            if (granted) {
                onGranted()
            } else {
                CustomToast(
                    Toast.LENGTH_LONG,
                    "ACTIVITY_RECOGNITION permission Denied !"
                ).show()
            }
        }
    }

    fun hasPermissions(): Boolean {
        val account = getAccount()
        val options = getFitnessOptions()
        // Checks only the fitness OAuth grants, not the ACTIVITY_RECOGNITION runtime permission.
        return GoogleSignIn.hasPermissions(account, options)
    }
}
