/*
 * Inflates a layout holding a WebView and loads the support chat page into it once the view is
 * created.
 */
package com.fenraria.fenraria.feature.support.contact

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.fenraria.fenraria.R
import com.fenraria.fenraria.settings.ChatConfig

/**
 * "Contact us" tab: the support chat page of ChatConfig.chatUrl.
 */
class ContactUsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_contact_us, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // JavaScript and DOM storage are turned on for the chat page. A plain WebViewClient makes
        // links open inside this WebView instead of an external browser.
        view.findViewById<WebView>(R.id.wvBrowser).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = WebViewClient()
            loadUrl(ChatConfig.chatUrl)
        }
    }
}
