/*
 * Collects a postal delivery address to confirm buying a product, and reports the outcome to the
 * screen that opened it. The caller passes the product through start(), which this screen reads
 * back and shows. It then hands clicks and the typed address to the presenter, which drives the
 * screen back through the PurchaseConfirmView callbacks. The result code is RESULT_OK after
 * finishWithResult() and RESULT_CANCELED on back.
 */
package com.fenraria.fenraria.feature.purchaseconfirmation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsScreen
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent
import com.fenraria.fenraria.feature.main.sheet.shop.product.model.ProductModel
import com.fenraria.fenraria.feature.purchaseconfirmation.model.UserAddress
import com.fenraria.fenraria.global.component.NetworkErrorView
import com.fenraria.fenraria.global.component.search.ui.ListFilterModel
import com.fenraria.fenraria.global.component.search.ui.SearchDialog
import com.fenraria.fenraria.global.component.dialog.style.ButtonType
import com.fenraria.fenraria.global.util.loadImage
import com.fenraria.fenraria.global.util.animation.ViewAnimator
import kotlinx.android.synthetic.main.activity_purchase_confirm.*
import common.android.ui.view.extensions.getColorCompat as getColorFilter
import common.android.ui.view.extensions.getDrawableCompat
import common.android.ui.view.extensions.show

class PurchaseConfirmActivity : BaseActivity<PurchaseConfirmationPresenter>(), PurchaseConfirmView {

    private val tag by lazy { "PurchaseConfirmActivity" }
    /**
     * Set by readProductFromIntent(); bindProductInfo() reads it, so it must run first or the
     * lateinit access throws.
     */
    private lateinit var mProductModel: ProductModel

    /**
     * The toolbar back icon also routes here, so both ways out report RESULT_CANCELED to the
     * caller of start().
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_purchase_confirm)
        // Assigned before initViews() because the click listeners and presenter.initialize() use
        // it.
        presenter = PurchaseConfirmationPresenter(this)

        initViews()
    }

    private fun initViews() {
        setupFields()

        readProductFromIntent()

        setupToolbar()

        bindProductInfo()

        bindClickListeners()

        // Runs after the listeners are bound, so any callback the presenter makes into the view
        // finds a screen that is already wired.
        presenter.initialize()

        logFirebaseUserProperty(AnalyticsScreen.VIEW_12)
    }

    private fun readProductFromIntent() {
        // The key must match the one used in start(); a missing or wrong-typed extra makes this
        // cast throw and the screen fails to open.
        mProductModel = intent.getSerializableExtra("data_key") as ProductModel
    }

    private fun setupToolbar() {
        tvToolbarTitle.text = getString(R.string.confirm_post_inforamtion)

        ivBack.show()
        ivBack.setOnClickListener { onBackPressed() }
    }

    private fun setupFields() {
        tvCredit.isSelected = true

        etFirstName.attachFocusListener()
        etAddress.attachFocusListener()
        etLastName.attachFocusListener()
        etPostalCode.attachFocusListener()
    }

    private fun bindProductInfo() {
        ivLogo.loadImage(mProductModel.image)
        tvCredit.text = mProductModel.name
        // A null acceptor leaves the text empty rather than failing.
        tvAcceptor.text = mProductModel.acceptor?.title
        tvCoin.text = mProductModel.coins.toString()
    }

    private fun bindClickListeners() {
        tvProvince.setOnClickListener { presenter.showProvincePicker() }
        tvCity.setOnClickListener { presenter.showCityPicker() }

        tvConfirm.setOnClickListener { submitForm() }
    }

    private fun submitForm() {
        if (!isFormValid()) {
            showMessageRes(R.string.fill_your_post_info)
            return
        }

        // Only the typed fields are copied; province and city, chosen through the pickers, are not
        // set on this object here.
        val userAddress = UserAddress().apply {
            firstName = etFirstName.text.toString()
            lastName = etLastName.text.toString()
            address = etAddress.text.toString()
            postalCode = etPostalCode.text.toString()
        }

        presenter.saveAddress(userAddress)

        logFirebaseEvent(ButtonEvent.BUTTON_45)
    }

    /**
     * Province and city are filled only by the pickers, so they must be picked first. The postal
     * code is not trimmed and must be exactly 10 characters: 9 digits fails, and 10 characters
     * that include a space passes.
     */
    private fun isFormValid(): Boolean {
        return tvProvince.text.trim().isNotEmpty()
                && tvCity.text.trim().isNotEmpty()
                && etFirstName.text.trim().isNotEmpty()
                && etLastName.text.trim().isNotEmpty()
                && etAddress.text.trim().isNotEmpty()
                && etPostalCode.text.length == 10
    }

    /**
     * One listener shared by the four edit fields: it finds which one it belongs to and switches
     * that field's icon and border. A TextView matching none of them does nothing on focus change.
     */
    private fun TextView.attachFocusListener() {
        setOnFocusChangeListener { _, hasFocus ->
            if (etFirstName == this) {
                if (hasFocus) ivFirstName.setActiveStyle(llFirstName) else ivFirstName.setInactiveStyle(llFirstName)
                return@setOnFocusChangeListener
            }

            if (etAddress == this) {
                if (hasFocus) ivAddress.setActiveStyle(llAddress) else ivAddress.setInactiveStyle(llAddress)
                return@setOnFocusChangeListener
            }

            if (etLastName == this) {
                if (hasFocus) ivLastName.setActiveStyle(llLastName) else ivLastName.setInactiveStyle(llLastName)
                return@setOnFocusChangeListener
            }

            if (etPostalCode == this) {
                if (hasFocus) ivPostalCode.setActiveStyle(llPostalCode) else ivPostalCode.setInactiveStyle(llPostalCode)
                return@setOnFocusChangeListener
            }
        }
    }

    // Style of a field's icon and border while it has focus
    private fun ImageView.setActiveStyle(containerView: View) {
        setColorFilter(this@PurchaseConfirmActivity.getColorFilter(R.color.news_item_special_badge))
        containerView.background = this@PurchaseConfirmActivity.getDrawableCompat(R.drawable.bg_top_right_bottom_left_magenta_border)
    }

    // Style of a field's icon and border without focus
    private fun ImageView.setInactiveStyle(containerView: View) {
        setColorFilter(this@PurchaseConfirmActivity.getColorFilter(R.color.hint))
        containerView.background = this@PurchaseConfirmActivity.getDrawableCompat(R.drawable.bg_top_right_bottom_left_grey_border)
    }

    override fun showAddress(mUserAddress: UserAddress) {
        tvProvince.text = mUserAddress.provinceName
        tvCity.text = mUserAddress.cityName
        etFirstName.setText(mUserAddress.firstName)
        etAddress.setText(mUserAddress.address)
        etLastName.setText(mUserAddress.lastName)
        etPostalCode.setText(mUserAddress.postalCode)

        // Each call moves focus and fires the focus listeners, so the earlier fields switch to
        // active and then back to inactive. Focus ends on the postal code, the only field left
        // styled as active.
        etFirstName.requestFocus()
        etAddress.requestFocus()
        etLastName.requestFocus()
        etPostalCode.requestFocus()
    }

    override fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showLoading(isLoading: Boolean) {
        // Fades the loading overlay in or out over 300 ms.
        ViewAnimator.animate(flLoading, if (isLoading) ViewAnimator.AnimationType.IN else ViewAnimator.AnimationType.OUT, 300)
    }

    override fun showError(error: ApiCallback.ApiError?) {
        // The retry action uses a null-safe call, so a tap after the presenter is cleared does
        // nothing.
        val errorView = NetworkErrorView(this, rlContainer as ViewGroup, error) { presenter?.retryLastAction() }
        errorView.withTopMargin()
        errorView.show()
    }

    override fun showSearchDialog(
        list: ArrayList<ListFilterModel>,
        resultListener: (ListFilterModel) -> Unit,
        title: String,
        searchHint: String
    ) {
        // The picked item goes straight to resultListener. The lazy tag is used as the fragment
        // tag.
        SearchDialog(this, list, resultListener).apply {
            setTitle(title)
            setButtonType(ButtonType.NO_BUTTON)
            setSearchViewHint(searchHint)
        }.show(supportFragmentManager, tag)
    }

    companion object {
        /**
         * The caller gets requestCode back in onActivityResult, with RESULT_OK after a saved
         * address or RESULT_CANCELED on back.
         */
        fun start(activity: Activity, mProductModel: ProductModel, requestCode: Int) {
            val intent = Intent(activity, PurchaseConfirmActivity::class.java)

            intent.putExtra("data_key", mProductModel)

            activity.startActivityForResult(intent, requestCode)
        }
    }
}
