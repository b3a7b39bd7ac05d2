/*
 * Bottom-sheet fragment base that inflates a layout chosen by the subclass, applies the
 * BottomSheetDialogTheme style and sets the sheet's peek height from the screen height once the
 * dialog is shown. Subclasses bind their views in onContentViewCreated. It runs from onViewCreated
 * right after the root view is stored, so setContentVisible and findViewById both work on that
 * root.
 */
package com.fenraria.fenraria.global.component.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import com.fenraria.fenraria.R
import com.fenraria.fenraria.global.component.dialog.style.ScreenMode
import com.fenraria.fenraria.settings.AndroidHelper

abstract class BaseBottomSheetDialog(
    mContext: Context,
    private val layoutResId: Int,
    private val mPeekHeightStyle: ScreenMode = ScreenMode.DEFAULT_SCREEN
) : BottomSheetDialogFragment() {

    var mContext: Context = mContext
        private set
    /**
     * Screen height is read once, at construction, from the passed context, and applyPeekHeight
     * scales it for each mode.
     */
    private val peekHeight = AndroidHelper.getInstance().getScreenHeight(mContext)
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutResId, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet frame is looked up only when the dialog is shown. If it isn't found, the
        // behavior keeps its default peek height.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog?
            bottomSheetDialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { bottomSheet ->
                applyPeekHeight(bottomSheet)
            }
        }
        return dialog
    }

    private fun applyPeekHeight(bottomSheet: FrameLayout) {
        val behavior = BottomSheetBehavior.from(bottomSheet)
        when (mPeekHeightStyle) {
            ScreenMode.FULL_SCREEN -> behavior.peekHeight = peekHeight
            // Example: a screen height of 2000 gives a peek height of 800, and toInt drops any
            // fraction.
            ScreenMode.HALF_SCREEN -> behavior.peekHeight = (peekHeight / 2.5).toInt()
            else -> behavior.peekHeight = peekHeight
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        onContentViewCreated(view)
    }

    protected abstract fun onContentViewCreated(view: View)

    /**
     * requireView throws IllegalStateException when called before the view is created or after it
     * is destroyed.
     */
    fun <T : View> findViewById(@IdRes id: Int): T = requireView().findViewById(id)

    fun setContentVisible(visible: Boolean) {
        // Does nothing until onViewCreated has stored rootView. INVISIBLE keeps the content's
        // layout space.
        rootView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
