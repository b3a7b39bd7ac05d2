/*
 * Drives the profile screen: it fills in the header, the four stat cards, the BMI section and the
 * period tabs, handles avatar picking and uploading, and shows a banner ad. onCreateView inflates
 * the layout and creates ProfilePresenter, and onFirstShow sets up the toolbar and then posts the
 * rest of the setup. The presenter answers through the BmiView callbacks showItem, showUserInfo,
 * setAvatar and showEmpty. A picked avatar goes from pickImage to onActivityResult, then
 * AvatarEncodeTask, then onResult and a confirmation dialog, and finally uploadAvatar. The adId
 * field is shared by loadAd, onResume and onDestroyView.
 */
package com.fenraria.fenraria.feature.main.bmi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.tabs.TabLayout
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.ExerciseStats
import com.fenraria.fenraria.core.base.BaseFragment
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent
import com.fenraria.fenraria.data.local.db.HistoryBase
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm
import com.fenraria.fenraria.feature.main.profile.avatar.AvatarConfirmDialog
import com.fenraria.fenraria.feature.main.sheet.profile.editprofile.EditProfileActivity2
import com.fenraria.fenraria.feature.main.sheet.profile.setting.SettingActivity
import com.fenraria.fenraria.feature.support.SupportActivity
import com.fenraria.fenraria.global.component.CustomToast
import com.fenraria.fenraria.global.component.dialog.showNetworkErrorDialog
import com.fenraria.fenraria.global.tapsell.TapsellUtil
import com.fenraria.fenraria.settings.AndroidHelper
import com.fenraria.fenraria.settings.AvatarHelper
import com.fenraria.fenraria.feature.main.tab.bmi.BmiView
import com.tbruyelle.rxpermissions2.RxPermissions
import common.android.ui.view.extensions.show
import io.reactivex.functions.Consumer

/**
 * Implements BmiView so the presenter can push data into the screen, and
 * AvatarEncodeTask.ResultCallback so an encoded picked image comes back through onResult.
 */
class ProfileFragment : BaseFragment<ProfilePresenter>(), BmiView,
    AvatarEncodeTask.ResultCallback {

    /**
     * Makes the toolbar, its title and its three icons visible. The icons do nothing when tapped
     * until setClickListeners runs in the delayed setup.
     */
    private fun setupToolbar() {
        requireView().findViewById<View>(R.id.toolbar)?.apply {
            show()
        }

        requireView().findViewById<TextView>(R.id.tvToolbarTitle)?.text =
            resources.getString(R.string.profile)

        showIcons()
    }
    /**
     * Runs as a single posted task on the UI thread. It does nothing if getRootView() is null.
     * Order inside it: ask the presenter to submit the profile, size the cards, schedule the tab
     * setup another 300 ms later, then attach the click listeners.
     */
    private fun startDelayedSetup() {
        getRootView()?.postDelayed({
            getPresenter()?.submitProfile()
            adjustCardHeights()
            postTabSetup()
            setClickListeners()
        }, 2)
    }


    /**
     * Makes the cards square using the width of llDistance. For example, a card 240 px wide gets a
     * height of 240 px, and llSpeed, llCalories and llTime get the same height. requestLayout on
     * includeStates is needed so the changed layout params take effect.
     */
    private fun adjustCardHeights() {
        val cardWidthView = requireView().findViewById<LinearLayout>(R.id.llDistance)
        // Make every stat card as tall as it is wide
        with(AvatarHelper) { cardWidthView.onInitialized {
            val width = cardWidthView.width
            cardWidthView.layoutParams.height = width

            val cards = listOf(
                R.id.llSpeed,
                R.id.llCalories,
                R.id.llTime
            )

            cards.forEach { id ->
                requireView().findViewById<LinearLayout>(id).layoutParams.height = width
            }

            requireView().findViewById<View>(R.id.includeStates).requestLayout()
        } }
    }


    private fun showIcons() {
        requireView().findViewById<ImageView>(R.id.icSettings)?.let {
            it.show()
        }

        requireView().findViewById<ImageView>(R.id.icSupport)?.let {
            it.show()
        }

        requireView().findViewById<ImageView>(R.id.icEditProfile)?.let {
            it.show()
        }
    }

    private fun openEditProfile() {
        startActivity(Intent(getHostContext(), EditProfileActivity2::class.java))
    }



    /**
     * Asks for WRITE_EXTERNAL_STORAGE through RxPermissions, which needs the host context to be an
     * Activity. If granted, it opens the gallery picker with request code 1, which
     * onActivityResult checks for. If denied, it shows a titled explanation message instead.
     */
    @SuppressLint("CheckResult")
    private fun pickImage() {
        logFirebaseEvent(ButtonEvent.BUTTON_3)
        val permissions = RxPermissions(getHostContext() as Activity)
        permissions.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(Consumer { aBoolean: Boolean? ->
            if (aBoolean!!) {
                val i = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(i, 1)
            } else
                showTitledMessage(1, getString(R.string.permission_message_external_storage))
        })
    }

    private fun openSettings() {
        logFirebaseEvent(ButtonEvent.BUTTON_0)
        startActivity(Intent(getHostContext(), SettingActivity::class.java))
    }

    private fun openSupport() {
        logFirebaseEvent(ButtonEvent.BUTTON_1)
        startActivity(Intent(context, SupportActivity::class.java))
    }

    /**
     * Set only inside the banner callback. The ::adId.isInitialized checks in onResume and
     * onDestroyView skip all banner work until an ad id has arrived.
     */
    private lateinit var adId: String
    /**
     * Requests a standard banner for the MAIN_PROFILE zone. Any exception thrown while making the
     * request is printed and otherwise ignored, so the screen works without an ad.
     */
    private fun loadAd() {
        try {
            val activity = requireActivity()
            TapsellUtil.requestStandardBanner(
                activity,
                3,
                com.fenraria.fenraria.global.tapsell.TapsellUtil.StandardZone.MAIN_PROFILE
            ) { adIdd: String ->
                this.adId = adIdd
                // The view may be gone by the time the callback fires. In that case the id is
                // still kept, and onResume shows the banner later.
                val adContainer =
                    view?.findViewById<RelativeLayout>(R.id.standardBannerContainer)
                if (adContainer != null) TapsellUtil.showStandardBanner(
                    requireActivity(),
                    this.adId,
                    adContainer
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Built on first access through bmiView, which happens in showItem. It needs the view to
     * exist, because requireView throws otherwise. A profile edited in the BMI section hides the
     * keyboard and is saved through the presenter. The ad is requested only from the mOnAnimEnd
     * callback.
     */
    private val bmiLazy: BmiPresenter by lazy {
        createBmiView()
    }

    private fun createBmiView(): BmiPresenter {
        val bmiRoot = requireView().findViewById<View>(R.id.incBmi)
        return BmiPresenter(
            mView = bmiRoot,
            onProfileChanged = { profile ->
                AndroidHelper.getInstance().hideKeyboard(activity)
                getPresenter()?.saveProfile(profile)
            },
            mOnAnimEnd = {
                loadAd()
            }
        )
    }

    private val bmiView: BmiPresenter
        get() = bmiLazy

    /**
     * The edit icon and a long press on the header both open profile editing, but they log
     * different button events. The long press also vibrates and returns false, so the long-click
     * is reported as not consumed.
     */
    private fun setClickListeners() {
        view?.findViewById<ImageView>(R.id.icEditProfile)?.setOnClickListener {
            logFirebaseEvent(ButtonEvent.BUTTON_2)
            openEditProfile()
        }
        view?.findViewById<ImageView>(R.id.icSettings)?.setOnClickListener { openSettings() }
        view?.findViewById<ImageView>(R.id.icSupport)?.setOnClickListener { openSupport() }
        view?.findViewById<ImageView>(R.id.ivProfile)?.setOnClickListener { pickImage() }

        view?.findViewById<ConstraintLayout>(R.id.clHeader)
            ?.setOnLongClickListener {
                logFirebaseEvent(ButtonEvent.BUTTON_4)
                openEditProfile()
                AndroidHelper.getInstance().vibrate(context)
                false
            }
    }




    /**
     * Tab positions 0 to 3 are passed in the same order in which TabSetupTask adds its four tabs.
     */
    private fun postTabSetup() {
        getRootView()?.postDelayed(TabSetupTask(0, 1, 2, 3), 300)
    }


    /**
     * Maps tab positions to presenter actions. The field names are used as labels for positions
     * only; the tabs they refer to are labelled day, week, month and year.
     */
    private inner class TabSetupTask(
        private val cameraTab: Int,
        private val takePhotoTab: Int,
        private val albumTab: Int,
        private val editTab: Int
    ) : Runnable {

        private inner class TabSelectListener : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                System.out.println("onTabSelected $tab")
                // The first matching position calls its presenter action and returns. A null tab
                // or a position outside 0 to 3 does nothing.
                if (tab?.position == cameraTab) {
                    getPresenter()?.onCameraClicked()
                    return
                }
                if (tab?.position == takePhotoTab) {
                    getPresenter()?.onTakePhotoClicked()
                    return
                }
                if (tab?.position == albumTab) {
                    getPresenter()?.onAlbumClicked()
                    return
                }
                if (tab?.position == editTab) {
                    getPresenter()?.onEditClicked()
                    return
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        }

        /**
         * The listener is registered before the tabs are added. TabLayout selects the first tab
         * added to an empty layout, so adding tab 0 fires onTabSelected and calls onCameraClicked
         * once at setup.
         */
        override fun run() {
            val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
            tabLayout?.let { layout ->
                layout.addOnTabSelectedListener(TabSelectListener())

                // Add tabs
                repeat(4) {
                    layout.addTab(layout.newTab())
                }

                // Set tab labels
                layout.getTabAt(cameraTab)?.text = getString(R.string.day)
                layout.getTabAt(takePhotoTab)?.text = getString(R.string.week)
                layout.getTabAt(albumTab)?.text = getString(R.string.month)
                layout.getTabAt(editTab)?.text = getString(R.string.year)

                // Fade in the tabs and the stats
                val incTab = requireView().findViewById<View>(R.id.incTab)
                // Both views start fully transparent and fade to opaque, the tabs over 700 ms and
                // the stats over 600 ms.
                incTab?.alpha = 0f
                val stateArea = requireView().findViewById<View>(R.id.includeStates)
                stateArea?.alpha = 0f

                incTab.animate().alpha(1f).setDuration(700).start()
                stateArea.animate().alpha(1f).setDuration(600).start()
            }
        }
    }

    /**
     * Only a successful result for request code 1 that carries an image URI is encoded. The
     * encoded result arrives in onResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An image was picked from the gallery
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data?.data != null) {

            val encodeTask = AvatarEncodeTask(this)
            encodeTask.execute(data)
        }
    }

    /**
     * The name is replaced only when at least one part is non-empty. The trim removes the gap left
     * by an empty part, so "Ana" and "" give "Ana". An empty username hides its view; any other
     * username shows it.
     */
    override fun showItem(profileModel: UserProfileForm, username: String) {
        // Display name if available
        if (profileModel.firstName != "" || profileModel.lastName != "")
            view?.findViewById<TextView>(R.id.tvName)?.text =
                String.format("%s %s", profileModel.firstName, profileModel.lastName).trim { it <= ' ' }

        // Display username or hide
        val tvUsername = view?.findViewById<TextView>(R.id.tvUsername)
        tvUsername?.text = String.format("%s", username  )
        if (username.isEmpty()) tvUsername?.visibility = View.GONE else {
            tvUsername?.apply {
                show()
                text = username
            }
        }

        // Bind BMI profile
        bmiView.bindProfile(profileModel)
    }

    /**
     * Null fields count as zero. total is shown as calories and count as km/h. hour feeds both the
     * distance, through stepsToKm, and the time, through formatDuration. For example, a total of
     * 12.5 is shown as "12.50 cal".
     */
    override fun showUserInfo(historyHours: HistoryBase) {
        // Calories
        requireView().findViewById<TextView>(R.id.tvCalories)?.text =
            String.format("%.2f cal", historyHours.total ?: 0.0)

        // Speed
        requireView().findViewById<TextView>(R.id.tvSpeed)?.text =
            String.format("%.2f km/h", historyHours.count ?: 0.0)

        // Distance
        requireView().findViewById<TextView>(R.id.tvDistance)?.text =
            String.format("%.2f km", ExerciseStats.stepsToKm(historyHours.hour?.toLong() ?: 0L))

        // Time
        requireView().findViewById<TextView>(R.id.tvTime)?.text =
            ExerciseStats.formatDuration(historyHours.hour?.toLong() ?: 0L)
    }


    /**
     * The presenter is created here, before onFirstShow, so getPresenter() is available during the
     * delayed setup.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate layout
        setRootView(inflater.inflate(R.layout.fragment_profile, container, false))
        // Initialize presenter
        setPresenter(ProfilePresenter(this))
        return getRootView()
    }


    /**
     * Shows the banner again on each resume once an ad id is known and the container view exists.
     */
    override fun onResume() {
        super.onResume()
        if (::adId.isInitialized) {
            val adContainer = requireView().findViewById<RelativeLayout>(R.id.standardBannerContainer)
            adContainer?.let {
                TapsellUtil.showStandardBanner(requireActivity(), this.adId, it)
            }
        }
    }

    /**
     * Releases the banner for a known ad id if the container can still be found.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (::adId.isInitialized) {
            view?.findViewById<RelativeLayout>(R.id.standardBannerContainer)?.let {
                TapsellUtil.destroyBanner(requireActivity(), adId, it)
            }
        }
    }

    /**
     * Uses the child fragment manager for the dialog, and does nothing when there is no host
     * activity. The positive button asks the presenter to retry its pending action.
     */
    override fun showEmpty() {
        val activity = getHostActivity()
        if (activity != null) {
            val fragmentManager = childFragmentManager
            showNetworkErrorDialog(
                mContext = activity,
                fragmentManager = fragmentManager,
                onPositiveClick = { getPresenter()?.retryPendingAction() },
                onCancel = null
            )
        }
    }


    override fun onFirstShow() {
        super.onFirstShow()
        setupViews()
    }

    /**
     * The toolbar is set up at once; everything else goes through the posted task.
     */
    private fun setupViews() {
        setupToolbar()
        startDelayedSetup()
    }

    /**
     * Looks up ivProfile again after 200 ms, so if the view is gone by then the drawable is simply
     * not set.
     */
    override fun setAvatar(avatar: Drawable) {
        view?.findViewById<ImageView>(R.id.ivProfile)
            ?.postDelayed({ view?.findViewById<ImageView>(R.id.ivProfile)?.setImageDrawable(avatar) }, 200)
    }


    /**
     * A null encoding shows an unexpected-error toast. Otherwise the user confirms the photo
     * first. An empty confirmed image shows the pick-image error toast. The same toast also
     * appears when getPresenter() is null or uploadAvatar yields null.
     */
    override fun onResult(s: String?) {
        if (s != null) {
            AvatarConfirmDialog(
                requireContext(),
                onConfirmedPhoto = { base64Image ->
                    if (base64Image.isNullOrEmpty()) {
                        CustomToast(2, getString(R.string.error_pick_image)).show()
                    } else {
                        getPresenter()?.uploadAvatar(base64Image)
                            ?: CustomToast(2, getString(R.string.error_pick_image)).show()
                    }
                }
            ).showDialog(s, requireFragmentManager())
        } else {
            CustomToast(2, R.string.error_unexpected).show()
        }
    }


}
