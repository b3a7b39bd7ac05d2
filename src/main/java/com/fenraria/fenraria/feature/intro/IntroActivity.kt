/*
 * Runs the intro screen: a right-to-left pager with a circle indicator and a skip label. Both the
 * skip label and the action on the last intro page end in skipToSignIn. That method opens
 * SignInActivity, calls AppPrefs.setFirstRunDone(true) and closes this screen.
 */
package com.fenraria.fenraria.feature.intro

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.feature.auth.signin.SignInActivity
import com.fenraria.fenraria.feature.intro.pager.IntroPagerAdapter
import com.fenraria.fenraria.global.util.transformer.RtlPageTransformer
import com.fenraria.fenraria.global.util.rtlviewpager.RtlViewPager
import com.fenraria.fenraria.settings.AndroidHelper
import me.relex.circleindicator.CircleIndicator

class IntroActivity : BaseActivity<BasePresenter<BaseView>>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        initViews()
    }

    private fun initViews() {
        setupPager()
        setupSkipButton()
    }

    private fun setupSkipButton() {
        findViewById<TextView>(R.id.tvSkip).setOnClickListener {
            skipToSignIn()
        }
    }

    private fun setupPager() {
        AndroidHelper.getInstance().setStatusBarColor(this, R.color.primary)
        val adapter = IntroPagerAdapter(supportFragmentManager)
        findViewById<RtlViewPager>(R.id.vpIntro).run {
            this.adapter = adapter
            // Passing true makes the pager draw its pages from last to first while the transformer
            // runs.
            setPageTransformer(true, RtlPageTransformer())
            this.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // Hides skip while the reported position is 4, the index at which
                    // IntroPageFragment shows its own action button, so the two exits don't appear
                    // together; every other position shows skip again.
                    this@IntroActivity.findViewById<TextView>(R.id.tvSkip).visibility = if (position == 4) View.GONE else View.VISIBLE
                }
                override fun onPageSelected(position: Int) {}
            })
        }
        // The indicator is linked after the adapter is set, so it can read the page count.
        findViewById<CircleIndicator>(R.id.indicator).setViewPager(findViewById(R.id.vpIntro))
        // A limit of 5 keeps up to five pages on each side of the current one alive, so slides are
        // not rebuilt while swiping.
        findViewById<RtlViewPager>(R.id.vpIntro).offscreenPageLimit = 5
    }

    /**
     * Sign-in is started before finish(), so it replaces this screen and Back does not return to
     * the intro.
     */
    fun skipToSignIn() {
        startActivity(Intent(this, SignInActivity::class.java))
        AppPrefs.setFirstRunDone(true)
        finish()
    }
}
