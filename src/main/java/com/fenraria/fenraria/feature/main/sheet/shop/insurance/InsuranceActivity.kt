/*
 * Shows the insurance screen: the sendable and sent step counts, a list of plan options, an
 * optional HTML tip box, a daily-limit notice, a loading overlay and a network error view.
 * initialize builds the presenter, hands it the launch intent, asks it to load the coin balance,
 * then sets up the toolbar, the click listeners and the plan list. Results arrive through the
 * InsuranceView methods, and showData fills the views and the adapter. Tapping an option stores it
 * in mSelectedOption, may open confirm dialogs, and then leads either to the guide or to the
 * personal info form. A guide result can also lead to that form.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.insurance

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.feature.guide.GuideActivity
import com.fenraria.fenraria.feature.guide.kind.InsuranceGuidePage
import com.fenraria.fenraria.feature.guide.kind.GuideType
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.adapter.PlanAdapter
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.dialog.FreeStepsConfirmDialog
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.dialog.InsuranceOptionConfirmDialog
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.dialog.StepCountInputDialog
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.model.InsuranceModel
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.model.Option
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.model.OptionType
import com.fenraria.fenraria.feature.personalinfo.PersonalInfoActivity
import com.fenraria.fenraria.global.component.NetworkErrorView
import com.fenraria.fenraria.global.util.animation.ViewAnimator
import com.fenraria.fenraria.settings.AndroidHelper

import common.android.ui.view.extensions.hide as gone
import common.android.ui.view.extensions.show

import java.text.NumberFormat

class InsuranceActivity : BaseActivity<InsurancePresenter>(), InsuranceView {

    companion object STARTER {
        /**
         * Puts the shop id in the "shop_id_insurance" extra of the launching intent, and
         * initialize passes that intent to the presenter's readIntentExtras.
         */
        fun start(context: Context, shopId: Int) {
            val intent = Intent(context, InsuranceActivity::class.java)
            intent.putExtra("shop_id_insurance", shopId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_insurance)
        initialize()
    }

    /**
     * AndroidHelper singleton, fetched on first use. It opens the tip link and supplies the locale
     * that formatPrice uses.
     */
    private val appConfigLazy: AndroidHelper by lazy { AndroidHelper.getInstance() }


    /**
     * The presenter is created first because loadData and the option click handler both
     * dereference it. renderData calls mOptionAdapter, which only setupRecyclerView assigns.
     */
    private fun initialize() {
        presenter = InsurancePresenter(this)
        presenter!!.readIntentExtras(intent)
        loadData()
        setupToolbar()
        setupClickListeners()
        setupRecyclerView()
    }

    override fun showData(dataModel: InsuranceModel) {
       renderData(dataModel)
    }

    /**
     * Has two paths. If the metadata and its description are both present, the tip HTML is loaded
     * and the method returns early, and onPageFinished later shows llTip. Otherwise llTip is
     * hidden. Both paths show flLimit only when canSendStepToday is false.
     */
    private fun renderData(item: InsuranceModel) {

        // The count is grouped by locale; for example, 12345 becomes "12,345" in a locale that
        // uses commas.
        findViewById<TextView>(R.id.tvSendableValue)?.text = formatPrice(item.stepsCanSend)

        findViewById<TextView>(R.id.tvSentValue)?.text = formatPrice(item.sentSteps)
        findViewById<TextView>(R.id.tvDesc)?.text = item.description

        // The description line takes no space when the model has no description.
        findViewById<TextView>(R.id.tvDesc).let {
            if (item.description.isNullOrEmpty()) {
                it.gone()
            } else {
                it.show()
            }
        }

        mOptionAdapter.setData(item)

        // The button text is parsed as HTML. A tap opens meta.link only when it is non-null;
        // otherwise the tap does nothing.
        item.metadata?.let { meta ->
            findViewById<TextView>(R.id.tvTipBtn)?.let { tvTipBtnView ->
                meta.button?.let { text ->
                    tvTipBtnView.text = Html.fromHtml(text)
                }
                tvTipBtnView.setOnClickListener {
                    meta.link?.let { url ->
                        appConfigLazy.openUrl(this, url)
                    }
                }
            }

            // The tip box is revealed once its HTML has finished loading
            meta.description?.let { data ->
                loadTipHtml(data)

                findViewById<FrameLayout>(R.id.flLimit).setVisibility(if (item.canSendStepToday) View.GONE else View.VISIBLE)
                return
            }
        }

        findViewById<LinearLayout>(R.id.llTip).gone()

        findViewById<FrameLayout>(R.id.flLimit).setVisibility(if (item.canSendStepToday) View.GONE else View.VISIBLE)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadTipHtml(text: String) {
        val font: String
        val type: String
        if (AppPrefs.getUserLocal() == "fa") {
            font = "file:///android_asset/IRANSansMobile(FaNum).ttf"
            type = "rtl"
        } else {
            font = "file:///android_asset/Poppins-Regular.ttf"
            type = "ltr"
        }

        val unencodedHtml: String =
            ("<html><head>"
                    + "<style type=\"text/css\">@font-face {"
                    + "font-family: MyFont;src: url(\"" + font + "\")}" + "body {"
                    + "font-family: MyFont;"
                    + "font-size: medium;"
                    + "direction:" + type
                    + "}" + "</style></head>"
                    + "<body> " + text + " </body></html>")
        findViewById<WebView>(R.id.wvTip).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wvTip).settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.NORMAL
        findViewById<WebView>(R.id.wvTip).isVerticalScrollBarEnabled = false

        // Uses an empty base URL. The client set just below reveals llTip once the page finishes.
        findViewById<WebView>(R.id.wvTip).loadDataWithBaseURL("", unencodedHtml, "text/html", "UTF-8", "")

        findViewById<WebView>(R.id.wvTip).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                findViewById<LinearLayout>(R.id.llTip).show()
            }
        }
    }

    /**
     * Fragment tag shared by every dialog this screen shows.
     */
    private val tagLazy : String by lazy { InsuranceActivity::class.java.simpleName }

    private fun createOptionClickHandler(): (Option) -> Unit {
        // The tapped option is stored before any dialog opens, because onActivityResult reads
        // mSelectedOption after the guide returns.
        return { option ->
            this.mSelectedOption = option

            when (option.optionType) {
                OptionType.FREE -> {
                    FreeStepsConfirmDialog(this, option.step) {
                        handleOptionSelected(option)
                    }.show(supportFragmentManager, tagLazy)
                }

                OptionType.FREE_DISABLE -> {
                    Toast.makeText(
                        this,
                        getString(R.string.you_have_reached_the_daily_submission_limit),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                OptionType.PAID -> {
                    InsuranceOptionConfirmDialog(
                        this,
                        OptionType.PAID,
                        option.step,
                        option.coin,
                        presenter!!.balance
                    ) {
                        handleOptionSelected(option)
                    }.show(supportFragmentManager, tagLazy)
                }

                // Works in two stages. The confirm dialog gets no step count. Only after it is
                // confirmed does StepCountInputDialog ask for a count, and it is given
                // stepsCanSend. The entered count is written into option.step, which is the same
                // object held in mSelectedOption, before the screen continues.
                OptionType.CUSTOM_PAID -> {
                    InsuranceOptionConfirmDialog(
                        this,
                        OptionType.CUSTOM_PAID,
                        null,
                        option.coin,
                        presenter!!.balance
                    ) {
                        StepCountInputDialog(
                            this,
                            presenter!!.insuranceModel.stepsCanSend
                        ) { stepCount ->
                            option.step = stepCount
                            handleOptionSelected(option)
                        } .show(supportFragmentManager, tagLazy)
                    }.show(supportFragmentManager, tagLazy)
                }

                // Disabled options never move on; they only show a toast.
                OptionType.CUSTOM_PAID_DISABLE, OptionType.PAID_DISABLE -> {
                    Toast.makeText(
                        this,
                        getString(R.string.not_enough_coin),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                else -> {}
            }
        }
    }

    // Users who have not sent any steps yet go through the guide first
    private fun handleOptionSelected(option: Option) {
        // A sentSteps of exactly 0 opens the guide for a result. Any other value goes straight to
        // the form with the shop id and the option.
        if (presenter!!.insuranceModel.sentSteps == 0L) {
            GuideActivity.startForResult(this, GuideType.INSURANCE)
        } else {
            PersonalInfoActivity.start(this, presenter!!.shopId, option)
        }
    }

    /**
     * Set in setupRecyclerView; renderData hands each model to it through setData.
     */
    private lateinit var mOptionAdapter: PlanAdapter

    /**
     * Set on every option tap. It is lateinit, so reading it before any tap would throw.
     */
    private lateinit var mSelectedOption: Option

    private fun loadData() {
        presenter?.loadCoinBalance()
    }


    /**
     * Formats with a NumberFormat for the locale that appConfigLazy returns for this activity.
     */
    private fun formatPrice(value: Long): String {
        return NumberFormat.getNumberInstance(appConfigLazy.getLocale(this)).format(value)
    }


    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.icGuide).setOnClickListener {
            GuideActivity.startFrom(this, GuideType.INSURANCE)
        }
    }

    /**
     * Makes the toolbar white and shows the guide icon. showState later changes the toolbar color
     * and hides the icon.
     */
    private fun setupToolbar() {
        findViewById<View>(R.id.toolbar).run {
            show()

            setBackgroundColor(this@InsuranceActivity.resources.getColor(R.color.white))
        }

        findViewById<TextView>(R.id.tvToolbarTitle)?.text =
            getString(R.string.insurance_toolbar_title)

        findViewById<ImageView>(R.id.icGuide).show()
    }


    private fun setupRecyclerView() {
        // The click handler is built here, so options respond only after this call.
        mOptionAdapter =
            PlanAdapter(onOptionClicked = createOptionClickHandler())
        findViewById<RecyclerView>(R.id.rvPlan).run {
            adapter = mOptionAdapter
            ViewCompat.setNestedScrollingEnabled(this, false)
        }
    }

    override fun showLoading(isLoading: Boolean) {
       // Animates flLoading in while loading and out otherwise.
       ViewAnimator.animate(
            findViewById(R.id.flLoading),
            if (isLoading) ViewAnimator.AnimationType.IN else ViewAnimator.AnimationType.OUT,
            300
        )

    }

    override fun showState(error: ApiCallback.ApiError) {
        findViewById<View>(R.id.toolbar).run {
            setBackgroundColor(this@InsuranceActivity.resources.getColor(R.color.screenBackgroundAboutUs))
        }
        findViewById<ImageView>(R.id.icGuide).gone()
        // Builds the error view over rlContainer, passing the ApiError and null as the last
        // argument, and adds a top margin before showing it.
        val errorView = NetworkErrorView(this, findViewById<RelativeLayout>(R.id.rlContainer), error, null)
        errorView.withTopMargin()
        errorView.show()
    }


    // Returning from the guide's last pages continues to the personal info form
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 1000 with RESULT_OK is handled. An exit_action of PAGE_7 or PAGE_8
        // opens the form with mSelectedOption. A missing extra (-1) or any other page does
        // nothing.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            data?.let {
                val exitAction = it.getIntExtra("exit_action", -1)
                if (exitAction == InsuranceGuidePage.PAGE_8.value ||  exitAction == InsuranceGuidePage.PAGE_7.value) {
                    PersonalInfoActivity.start(this, presenter!!.shopId, mSelectedOption)
                }
            }
        }
    }

}
