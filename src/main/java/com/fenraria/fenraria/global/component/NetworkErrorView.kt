/*
 * Adds a "no connection" layout to the given container, sets its message and icon from the API
 * error type, and handles its two clickable texts. The call order is fixed: withTopMargin() must
 * come before show(), and show() inflates and attaches the view before bindViews() looks up
 * children in the container. Tapping "try again" checks connectivity. If connected, the error view
 * is taken out of the container and onRetry runs; otherwise a short toast appears and the view
 * stays.
 */
package com.fenraria.fenraria.global.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.settings.AndroidHelper
import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.show

class NetworkErrorView(
    private val mContext: Context,
    private val container: ViewGroup,
    private val errorType: ApiCallback.ApiError?,
    private var onRetry: (() -> Unit)?
) : View.OnClickListener {

    private lateinit var tvCheckNetwork: TextView
    private lateinit var tvTryAgain: TextView
    private lateinit var vImgIcon: ImageView
    /**
     * Holds the container from inflateView; removeCurrentView casts it back to ViewGroup to detach
     * currView.
     */
    private lateinit var rootView: View
    private lateinit var currView: View
    /**
     * Read only while inflating, so setting it after show() has no effect on the view already
     * added.
     */
    private var withTopMargin = false

    fun show() {
        inflateView(container)
        bindViews()
    }

    fun withTopMargin(): NetworkErrorView {
        withTopMargin = true
        return this
    }

    private fun bindViews() {
        tvCheckNetwork = rootView.findViewById(R.id.internet_connection_tv_check_network_setting)
        tvTryAgain = rootView.findViewById(R.id.no_internet_connection_tv_try_again)
        vImgIcon = rootView.findViewById(R.id.no_internet_connection_icon)
        // A null or unlisted error type falls to else, keeping the layout's own text and icon
        // visibility, and the check-network text then gets no click listener.
        when (errorType) {
            ApiCallback.ApiError.SERVER_NOT_NETWORK_AVAILABLE_ERROR -> {
                tvCheckNetwork.text = mContext.getString(R.string.check_network_setting)
                tvCheckNetwork.setOnClickListener(this)
                vImgIcon.show()
            }
            ApiCallback.ApiError.SERVER_TIMEOUT_EXEPTION -> {
                tvCheckNetwork.text = mContext.resources.getString(R.string.error_time_out)
                vImgIcon.hide()
            }
            ApiCallback.ApiError.SERVER_UNEXPECTED_ERROR -> {
                tvCheckNetwork.text = mContext.resources.getString(R.string.error_unexpected)
                vImgIcon.hide()
            }
            else -> {}
        }
        // Set for every error type, unlike the check-network listener above.
        tvTryAgain.setOnClickListener(this)
    }

    private fun retry() {
        if (AndroidHelper.isNetworkConnected()) {
            // The error view is removed before onRetry runs, so anything onRetry adds goes into a
            // container that no longer holds it.
            removeCurrentView()
            onRetry?.invoke()
        } else {
            Toast.makeText(
                mContext,
                R.string.please_check_the_internet,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Remove current view from UI.
     */
    private fun removeCurrentView() {
        (rootView as ViewGroup).removeView(currView)
    }

    private fun inflateView(container: ViewGroup) {
        // attachToRoot is false so the inflated view itself is returned; it is added below, after
        // its layout params may be replaced.
        currView = LayoutInflater.from(mContext).inflate(
            R.layout.layout_no_internet_connection,
            container, false
        )
        if (withTopMargin) {
            // With the flag set, the view fills its parent with a top margin equal to the toolbar
            // height dimension.
            val param = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            param.topMargin = mContext.resources.getDimensionPixelSize(R.dimen.toolbar_height)
            currView.layoutParams = param
        }
        container.addView(currView)
        rootView = container
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Reachable only for SERVER_NOT_NETWORK_AVAILABLE_ERROR, the one branch that attaches
            // this listener.
            R.id.internet_connection_tv_check_network_setting -> AndroidHelper.getInstance()
                .openWirelessSettings(mContext)
            R.id.no_internet_connection_tv_try_again -> retry()
        }
    }
}
