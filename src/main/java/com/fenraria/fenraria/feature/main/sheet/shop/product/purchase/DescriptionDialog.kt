/*
 * Bottom sheet that shows a product's description text, with an OK button that closes it; the
 * caller sets the text through setDescription, which returns the dialog for chaining, before
 * showing it.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.product.purchase

import android.app.Activity
import android.view.View
import com.fenraria.fenraria.R
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog
import kotlinx.android.synthetic.main.dialog_product_description.*

class DescriptionDialog(context: Activity): BaseBottomSheetDialog(context, R.layout.dialog_product_description) {

    // Read once in showDescription when the content view is created.
    private var description: String? = null

    //region Lifecycle Hooks
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onContentViewCreated(view: View) {
        setupViews()
    }
    //endregion

    //region Private Helpers
    private fun setupViews() {
        showDescription()
        bindButtons()
    }

    private fun showDescription(){
        // A null or empty description leaves the layout's own text in tvDescription.
        description?.takeIf { it.isNotEmpty() }?.let { text ->

            tvDescription.text = text
        }
        setContentVisible(true)
    }

    private fun bindButtons() {
        btnOk.setOnClickListener {
            dismiss()
        }
    }
    //endregion

    //region Display
    fun setDescription(description: String?): DescriptionDialog {
        this.description = description
        return this
    }
    //endregion

}
