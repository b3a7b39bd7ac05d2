/*
 * Checks how DeepLinkActivity routes view intents. Each link is fed in through Robolectric, the
 * activity must finish at once, and the intent it starts, if any, is returned. Path 1 opens
 * GuideActivity for the insurance guide, 2 opens ads, 4 opens invitation and share/5 opens
 * support. blog/N, with or without the share prefix, opens DetailBlogActivity with N as its only
 * extra, and an unknown number starts nothing.
 */
package com.fenraria.fenraria.feature.deeplink

import android.content.Intent
import android.net.Uri
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.feature.ads.adspage.AdsActivity
import com.fenraria.fenraria.feature.guide.GuideActivity
import com.fenraria.fenraria.feature.guide.kind.GuideType
import com.fenraria.fenraria.feature.invitation.InvitationActivity
import com.fenraria.fenraria.feature.main.sheet.blog.detailblog.DetailBlogActivity
import com.fenraria.fenraria.feature.support.SupportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class DeepLinkActivityTest : AppTest() {


    /**
     * Returns null when the activity finished without starting anything.
     */
    private fun follow(link: String): Intent? {
        val activity = Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        assertTrue(activity.isFinishing)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun linksOpenTheirScreensAndTheActivityFinishes() {
        val guide = follow("https://walkapp.example/1")!!
        assertEquals(GuideActivity::class.java.name, guide.component!!.className)
        assertEquals(GuideType.INSURANCE, guide.getSerializableExtra("GuideDataModelBundleKey"))
        assertEquals(AdsActivity::class.java.name, follow("https://walkapp.example/2")!!.component!!.className)
        assertEquals(InvitationActivity::class.java.name, follow("https://walkapp.example/4")!!.component!!.className)
        assertEquals(SupportActivity::class.java.name, follow("https://walkapp.example/share/5")!!.component!!.className)
        for (link in listOf("https://walkapp.example/blog/7", "https://walkapp.example/share/blog/7")) {
            val blog = follow(link)!!
            assertEquals(DetailBlogActivity::class.java.name, blog.component!!.className)
            // The extra's key isn't named here; taking the single key checks that exactly one
            // extra is sent and that it holds 7.
            assertEquals(7, blog.extras!!.getInt(blog.extras!!.keySet().single()))
        }
        assertEquals(null, follow("https://walkapp.example/9"))
        // A blog link without a number opens nothing.
        assertEquals(null, follow("https://walkapp.example/blog/abc"))
    }
}
