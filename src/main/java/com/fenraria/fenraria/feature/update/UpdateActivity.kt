/*
 * Reads the update info saved in AppPrefs once in onCreate and fills the screen from it. The back
 * icon only closes the screen.
 */
package com.fenraria.fenraria.feature.update

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.feature.update.constant.UpdateMode

/**
 * Shows the stored update info: a title for its mode, its message and a button to its update URL.
 */
class UpdateActivity : BaseActivity<BasePresenter<BaseView>>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        val info = AppPrefs.getUpdateInfo()
        findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.update)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // The info's type picks the title: NORMAL, PREVENT_USE and LOGOUT each have their own. Any
        // other type, or no stored info at all, shows the deprecated title.
        findViewById<TextView>(R.id.tvTitle).setText(
            when (info?.type) {
                UpdateMode.NORMAL.value -> R.string.update_normal_title
                UpdateMode.PREVENT_USE.value -> R.string.update_prevent_use_title
                UpdateMode.LOGOUT.value -> R.string.update_log_out_title
                else -> R.string.update_deprecated_title
            }
        )
        // With no stored info, the message is left empty.
        findViewById<TextView>(R.id.tvMessage).text = info?.message
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // The tap does nothing without a URL. The !! cannot throw here, because a non-empty
            // URL means info was not null.
            if (!info?.updateUrl.isNullOrEmpty())
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info!!.updateUrl)))
        }
    }
}
