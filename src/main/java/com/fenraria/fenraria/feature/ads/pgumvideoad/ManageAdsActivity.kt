/*
 * Plays a video ad and then an image ad in one container, and reports the outcome as a
 * PgumAdsEvent through EventBus. onCreate reads the VideoAdModel from the key_model intent extra
 * and starts the video fragment. When the video completes, the activity stores result code 1000
 * carrying the model and swaps to the image ad. A video error posts code 1002 and closes the
 * activity at once. The result starts as 1001 with no intent and is posted only when the user
 * backs out of the image ad.
 */
package com.fenraria.fenraria.feature.ads.pgumvideoad

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.fenraria.fenraria.BuildConfig
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.event.PgumAdsEvent
import com.fenraria.fenraria.feature.ads.pgumvideoad.image.ImageAdFragment
import com.fenraria.fenraria.feature.ads.pgumvideoad.model.VideoAdModel
import com.fenraria.fenraria.feature.ads.pgumvideoad.video.VideoAdFragment

class ManageAdsActivity : BaseActivity<BasePresenter<*>>() {

    private var fragmentManager: FragmentManager? = null
    private var adModel: VideoAdModel? = VideoAdModel()
    /**
     * onCompleted overwrites this value; it stays at 1001 if the user skips the video with Back.
     */
    private var activityResult = PgumAdsEvent(1001, null)

    private val currentFragment: Fragment?
        get() = fragmentManager?.findFragmentById(R.id.frameLayout)

    private fun loadIntentData() {
        adModel = intent.getSerializableExtra("key_model") as VideoAdModel?
        fragmentManager = supportFragmentManager
        showVideoAd()
    }

    private fun initData() {
        loadIntentData()
    }

    private fun showImageAd() {
        val imageAdFragment = ImageAdFragment()
        imageAdFragment.setAdData(adModel)
        showFragment(imageAdFragment, true, "ImageAdFragment")
    }

    private fun showVideoAd() {
        val videoFragment = VideoAdFragment()
        // Builds the playback URL by appending the model's clip to BuildConfig.URL_FILE.
        videoFragment.setVideoUrl(BuildConfig.URL_FILE + adModel?.clip!!)
        videoFragment.setListener(
            object : VideoAdFragment.VideoAdListener {
                override fun onCompleted() {
                    val intent = Intent()
                    intent.putExtra("key_model", adModel)
                    activityResult = PgumAdsEvent(1000, intent)
                    showImageAd()
                }

                override fun onError() {
                    activityResult = PgumAdsEvent(1002, null)
                    EventBus.postEvent(activityResult)
                    this@ManageAdsActivity.finish()
                }
            })
        showFragment(videoFragment, true, "VideoAdFragment")
    }

    /**
     * Removes any fragment already added under the same tag, then adds the new one to frameLayout.
     * When tag is true, the addition goes on the back stack under fragmentTag.
     */
    private fun showFragment(fragment: Fragment, tag: Boolean, fragmentTag: String?) {
        var transaction: FragmentTransaction? = null
        val existingFragment = fragmentManager?.findFragmentByTag(fragmentTag)
        if (existingFragment != null) {
            transaction = fragmentManager?.beginTransaction()
            transaction?.remove(existingFragment)
            transaction?.commit()
        }
        transaction = fragmentManager?.beginTransaction()
        transaction?.add(R.id.frameLayout, fragment, fragmentTag)
        if (tag) {
            transaction?.addToBackStack(fragmentTag)
        }
        transaction?.commit()
    }

    override fun onBackPressed() {
        // Back on the video removes it and shows the image ad without recording a completion
        // result. Back on the image ad posts the stored result and finishes. Back on any other
        // fragment does nothing.
        val curFragment = currentFragment
        if (curFragment is VideoAdFragment) {
            fragmentManager?.beginTransaction()?.remove(curFragment)?.commit()
            showImageAd()
        } else if (curFragment is ImageAdFragment) {
            EventBus.postEvent(activityResult)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_ads)
        initData()
    }
}
