/*
 * Routes incoming view intents to a screen chosen by the link's path segments, then closes itself.
 * onCreate calls handleDeepLink, which picks the segment that names the destination and passes it
 * to openDestination, which starts the matching screen and finishes.
 */
package com.fenraria.fenraria.feature.deeplink

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenraria.fenraria.feature.ads.adspage.AdsActivity
import com.fenraria.fenraria.feature.guide.GuideActivity
import com.fenraria.fenraria.feature.guide.kind.GuideType
import com.fenraria.fenraria.feature.invitation.InvitationActivity
import com.fenraria.fenraria.feature.main.sheet.blog.detailblog.DetailBlogActivity
import com.fenraria.fenraria.feature.support.SupportActivity

class DeepLinkActivity : AppCompatActivity() {
    private fun handleDeepLink() {
        if (Intent.ACTION_VIEW == intent.action) {
            println("uri ${intent.data}")
            // The first path segment decides the flow; a link with no path gives null here, and
            // null matches no destination below.
            val type = intent.data?.pathSegments?.getOrNull(0)
            val isShareFlow = when(type) {
                "share" -> type
                else -> null
            }
            // For a path /share/blog/42 the segments are share, blog and 42, so "blog" is routed;
            // for /5 the first segment "5" is routed directly.
            if (isShareFlow != null) {
                // Share links carry the destination in the second path segment
                openDestination(intent.data?.pathSegments?.getOrNull(1))
            } else {
                openDestination(intent.data?.pathSegments?.getOrNull(0))
            }
        }
    }

    private fun openDestination(type: String?) {
        when(type) {
            DeepLinkType.INSURANCE_GUIDE.value -> {
                GuideActivity.startFrom(this, GuideType.INSURANCE)
            }
            DeepLinkType.ADS_VIDEO.value -> {
                val intent = Intent(this, AdsActivity::class.java)
                startActivity(intent)
            }
            DeepLinkType.INVITATION.value -> {
                startActivity(Intent(this, InvitationActivity::class.java))
            }
            DeepLinkType.SUPPORT.value -> {
                startActivity(Intent(this, SupportActivity::class.java))
            }
            DeepLinkType.BLOG.value -> {
                // The blog id is the segment right after "blog": for share/blog/42 that is index
                // 2, giving 42. A missing or non-numeric id starts nothing.
                intent.data?.pathSegments?.let { it.getOrNull(it.indexOf("blog") + 1) }?.toIntOrNull()?.let {
                DetailBlogActivity.start(this, it)
                }
            }

        }
        // Runs whether or not a branch matched, so an unrecognised segment just closes this
        // screen.
        finish()
    }

    /**
     * Each value is compared with the raw path segment, so numeric codes are matched as strings.
     */
    enum class DeepLinkType(var value: String) {
        INSURANCE_GUIDE("1"),
        ADS_VIDEO("2"),
        NEWS("3"),
        INVITATION("4"),
        SUPPORT("5"),
        BLOG("blog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleDeepLink()
    }

}
