/*
 * Shows a finished purchase in a bottom sheet and starts the follow-up action for its product
 * type. The caller passes the type to the constructor, sets name, code, hint and link with the
 * chained setters, then shows the dialog. When the content is created, bindViews fills the texts
 * for DIGITAL or PHYSICAL and copies the code to the clipboard. The OK button then either opens
 * TransactionDialog, whose listener shares or copies transaction codes, or opens the purchase
 * link.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.product.purchase

import android.app.Activity
import android.view.View
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.sheet.shop.dialog.transaction.TransactionAdapter
import com.fenraria.fenraria.feature.main.sheet.shop.dialog.transaction.TransactionDialog
import com.fenraria.fenraria.feature.main.sheet.shop.dialog.transaction.TransactionListResponse
import com.fenraria.fenraria.feature.main.shop.model.ProductType
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog
import com.fenraria.fenraria.settings.AndroidHelper
import kotlinx.android.synthetic.main.dialog_purchasing.*

class PurchaseDialog(context: Activity, private val purchaseType: ProductType?): BaseBottomSheetDialog(context, R.layout.dialog_purchasing) {

    // Kept to pass the Activity to the clipboard, share, URL and TransactionDialog calls.
    private val activity = context
    private var productName: String? = null
    private var purchaseCode: String? = null
    private var codeHint: String? = null
    private var purchaseLink: String? = null

    // Created on first use, in savePurchaseCode or openPurchaseLink.
    private val service by lazy { AndroidHelper.getInstance() }


    //region Lifecycle Hooks
    override fun onContentViewCreated(view: View) {
        bindViews()
        bindButtons()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    //endregion

    //region Private Helpers
    private fun bindViews() {
        // Content stays hidden while the texts are filled and is shown again at the end of
        // bindViews.
        setContentVisible(false)
        // A null or other type leaves the title, button and description texts from the layout.
        when(purchaseType){
            ProductType.DIGITAL -> {
                tvCodeTitle.text = getString(R.string.your_purchase_code)
                btnOk.text = getString(R.string.copy)
                // The hint is inserted into the digital success message through its format
                // placeholder.
                tvDescription.text = String.format(getString(R.string.digital_purchase_success_message) , codeHint)
            }
            ProductType.PHYSICAL -> {
                tvCodeTitle.text = getString(R.string.label_acceptor_phone)
                btnOk.text = getString(R.string.btn_link)
                tvDescription.text = getString(R.string.label_product_link_hint)
            }
            else -> {}
        }

        tvProductName.text = productName
        tvCode.text = purchaseCode
        // Copying happens as soon as the content is bound, before any button press.
        savePurchaseCode()
        setContentVisible(true)
    }

    private fun savePurchaseCode() {
        // Only a non-null, non-empty code is copied, under the clip label purchase_code.
        purchaseCode?.takeIf { it.isNotEmpty() }?.let { code ->
            service.copyToClipboard(activity , "purchase_code" , code)
        }
    }

    private fun bindButtons() {
        btnOk.setOnClickListener {
            when(purchaseType){
                ProductType.DIGITAL -> { showTransactionDialog() }
                ProductType.PHYSICAL -> { openPurchaseLink() }
                else -> {}
            }
            // Dismissal follows every click, whatever the type, after the follow-up dialog or link
            // has been started.
            dismiss()
        }
    }

    private fun showTransactionDialog() {
        TransactionDialog.create(activity).apply {
            setAdapterListener(object : TransactionAdapter.TransactionListener {
                override fun onTransactionClick(mPurchase: TransactionListResponse.Transaction) {
                    // Builds the share text from a heading, the product label and title, and the
                    // code label and code, separated by blank lines and ending with a footer line.
                    val text =
                        "%s \n \n %s : %s \n \n %s : %s \n \n ----- \n www.shop.example".format(
                            getString(R.string.label_share_purchase) ,
                            activity.getString(R.string.label_purchased_product) ,
                            mPurchase.title ,
                            activity.getString(R.string.label_purchased_code) ,
                            mPurchase.code
                        )
                    AndroidHelper.getInstance().shareText(activity , text)
                }

                override fun onCopyCode(code: String) {
                    AndroidHelper.getInstance().copyToClipboard(
                        activity, getString(R.string.label_transaction_code),code
                    )
                }
            })
        }.show()
    }

    private fun openPurchaseLink() {
        // A null or empty link makes the PHYSICAL button only dismiss the dialog.
        purchaseLink?.takeIf { it.isNotEmpty() }?.let { link ->
            service.openUrl(activity, link)
        }
    }
    //endregion

    //region Display
    fun setCodeHint(hint: String?): PurchaseDialog {
        // The setters store values that bindViews reads when the content view is created, so they
        // must run before that; each returns this for chaining.
        this.codeHint = hint
        return this
    }

    fun setPurchaseCode(code: String?): PurchaseDialog {
        this.purchaseCode = code
        return this
    }

    fun setProductName(name: String?): PurchaseDialog {
        this.productName = name
        return this
    }

    fun setPurchaseLink(link: String?): PurchaseDialog {
        this.purchaseLink = link
        return this
    }
    //endregion
}
