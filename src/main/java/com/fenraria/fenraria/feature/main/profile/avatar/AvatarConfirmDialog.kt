/*
 * Bottom sheet that previews a base64 photo and hands it to a callback when the user confirms.
 * showDialog stores the string, then shows the sheet only if the host Activity is not finishing.
 * When the content view is created, the string is decoded into a bitmap preview, the two buttons
 * are wired and a dialog analytics event is logged.
 */
package com.fenraria.fenraria.feature.main.profile.avatar

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.FragmentManager
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.DialogType
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog

/**
 * Bottom sheet that previews a base64-encoded photo and passes it to onConfirmedPhoto when confirmed.
 */
class AvatarConfirmDialog(context:Context,private val onConfirmedPhoto: (photoPath:String) -> Unit) :
    BaseBottomSheetDialog(context, R.layout.dialog_little_avatar) {
    private var photoPath: String? = null
    /**
     * Kept for the Activity check in showDialog; a non-Activity context fails the cast, which is
     * caught, and the sheet is not shown.
     */
    private var context2:Context? = null

    init {
        context2 = context
    }

    private fun bindButtons() {

        requireView().findViewById<AppCompatButton>(R.id.dialog_btn_negative).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<AppCompatButton>(R.id.dialog_btn_confirm).setOnClickListener {
            confirmPhoto()
        }
    }

    private fun confirmPhoto() {
        // With no photo the sheet simply closes without calling the callback.
        photoPath?.let {

            onConfirmedPhoto(it)

        }
        dismiss()
    }

    override fun onContentViewCreated(view: View) {
            photoPath?.let {
                val bytes = Base64.decode(it, Base64.DEFAULT)
                // Undecodable bytes give a null bitmap, which leaves the preview empty.
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                requireView().findViewById<ImageView>(R.id.ivAvatar).setImageBitmap(bitmap)
            }

        bindButtons()
        AnalyticsLogger.logDialogEvent(DialogType.DIALOG_6)
    }

    fun showDialog(path:String?,manager: FragmentManager):AvatarConfirmDialog{
        // Set before show so onContentViewCreated can find it when building the preview.
        photoPath = path
        try {
            if (!(context2 as Activity).isFinishing) {
                super.show(manager, "ConfirmPhotoDialog")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

}
