/*
 * Shows a banner image ad loaded with Glide from BuildConfig.URL_FILE plus the ad's banner path. A
 * tap on the image reports the ad's adId to the presenter's loadAd and then opens bannerUri, and
 * the close button triggers the host activity's back press. setAdData must be called before the
 * view is created, because onViewCreated runs setUp, which installs the presenter and reads adData
 * straight away.
 */
package com.fenraria.fenraria.feature.ads.pgumvideoad.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.ComponentActivity
import com.bumptech.glide.Glide
import com.fenraria.fenraria.BuildConfig
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.BaseFragment
import com.fenraria.fenraria.feature.ads.pgumvideoad.model.VideoAdModel
import com.fenraria.fenraria.feature.invitation.InvitationNamePresenter
import com.fenraria.fenraria.feature.invitation.InvitationScreen
import com.fenraria.fenraria.settings.AndroidHelper

class ImageAdFragment : BaseFragment<InvitationNamePresenter>(), InvitationScreen {

    /**
     * Kept only in memory; read by showAd at setup and again inside the banner click handler.
     */
    private var adData: VideoAdModel? = null


    private fun showAd() {
        // thumbnail(0.1f) makes Glide show a tenth-size version of the same image while the full
        // one loads.
        Glide.with(getHostContext()!!).load(BuildConfig.URL_FILE + adData?.banner).thumbnail(0.1f)
            .into(requireView().findViewById<ImageView>(R.id.ivShowAd))

        requireView().findViewById<ImageView>(R.id.ivShowAd).setOnClickListener {
            // The presenter is told about the click before the URL opens; adId must be non-null at
            // tap time or the !! throws.
            getPresenter()?.loadAd(adData?.adId!!)
            AndroidHelper.getInstance().openUrl(getHostActivity(), adData?.bannerUri)
        }

        requireView().findViewById<ImageView>(R.id.ivCloseAd).setOnClickListener {
            (activity as? ComponentActivity)?.onBackPressed()
        }
    }

    private fun setUp() {
        // Runs from onViewCreated, so requireView() inside showAd already finds the inflated
        // layout.
        setPresenter(InvitationNamePresenter(this))
        showAd()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        setRootView(inflater.inflate(R.layout.fragment_image_ad, group, false))
        return getRootView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setUp()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setAdData(adData: VideoAdModel?) {
        this.adData = adData
    }


}
