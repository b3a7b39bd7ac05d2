/*
 * Hosts a step-by-step guide flow, showing one page fragment at a time and reporting an exit code
 * to the caller. A GuidePresenter built in onCreate loads the pages for the guide type passed as
 * an extra and asks this activity to show the first one. Accept and reject clicks from the
 * fragment go to the presenter, which answers with showGuide, openLink or finishWithResult. A
 * back-stack listener keeps the presenter's current page in step with the fragment shown after a
 * pop.
 */
package com.fenraria.fenraria.feature.guide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsScreen
import com.fenraria.fenraria.feature.guide.kind.GuideType
import com.fenraria.fenraria.feature.guide.model.GuideDataModel
import com.fenraria.fenraria.feature.guide.ui.GuideClickListener
import com.fenraria.fenraria.feature.guide.ui.GuideFragment
import com.fenraria.fenraria.feature.guide.ui.GuideModelHolder
import com.fenraria.fenraria.settings.AndroidHelper
import com.fenraria.fenraria.settings.getCurrentFragment
import com.fenraria.fenraria.settings.loadFragment
import com.fenraria.fenraria.settings.removeAnpPopLatestFragment

class GuideActivity : BaseActivity<GuidePresenter>(), GuideView, GuideClickListener {

    private fun findGuideFragment(): GuideModelHolder? {
        return supportFragmentManager.getCurrentFragment(R.id.guide_container) as? GuideModelHolder
    }

    private fun setUpPresenter() {
        presenter = GuidePresenter(this)
        // Must run before selectFirstGuide, which reads the list this fills from the extra set by
        // startFrom or startForResult.
        presenter.loadGuides(intent.extras)
        addBackStackListener()
        presenter.selectFirstGuide()
        logFirebaseUserProperty(AnalyticsScreen.VIEW_14)
    }

    private fun logDebug(message: String) {
        Log.d("GuideActivity", message)
    }

    private fun addBackStackListener() {
        supportFragmentManager.addOnBackStackChangedListener {
            logDebug("addOnBackStackChangedListener -> ")
            val guideFragment = findGuideFragment()
            // After a pop, the fragment now in the container reports its page, so later accept and
            // reject act on the page actually shown; a fragment that is not a GuideModelHolder is
            // ignored.
            guideFragment?.getGuideModel()?.let { presenter.setCurrentGuide(it) }
        }
    }

    override fun showGuide(guide: GuideDataModel) {
        supportFragmentManager.loadFragment(
            GuideFragment.newInstance(guide, this),
            R.id.guide_container, "Tag"
        )
    }

    override fun onRejectClicked() {
        presenter.onNext()
    }

    override fun openLink(link: String) {
        AndroidHelper.getInstance().openUrl(this, link)
    }

    override fun onBackPressed() {
        // With fewer than two back-stack entries the guide closes; otherwise only the top page is
        // removed, and the listener above resyncs the presenter.
        if (supportFragmentManager.backStackEntryCount < 2) {
            finish()
        } else {
            supportFragmentManager.removeAnpPopLatestFragment()
        }
    }


    companion object GuideLauncher {
        fun startFrom(context: Context, guideType: GuideType) {
            val intent = Intent(context, GuideActivity::class.java)
            // This key must match the one GuidePresenter.loadGuides reads.
            intent.putExtra("GuideDataModelBundleKey", guideType)
            context.startActivity(intent)
        }

        fun startForResult(activity: Activity, guideType: GuideType) {
            val intent = Intent(activity, GuideActivity::class.java)
            intent.putExtra("GuideDataModelBundleKey", guideType)
            activity.startActivityForResult(intent, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        setUpPresenter()

    }

    override fun onAcceptClicked() {
        presenter.onPrimary()
    }

    override fun finishWithResult(exitAction: Int) {
        // Callers started through startForResult (request code 1000) read the code under
        // "exit_action".
        setResult(Activity.RESULT_OK, Intent().putExtra("exit_action", exitAction))
        finish()
    }
}
