/*
 * Base class for fragments driven by a presenter of type T: it forwards the start, resume, pause
 * and stop callbacks to the presenter, disposes it and clears the view cache when the view is
 * destroyed, and keeps the host activity and context from attach. The interface locale is applied
 * once per instance at construction, before any lifecycle callback. Subclasses install the
 * presenter and root view through the protected setters. Every forwarding call is null-safe and
 * does nothing until a presenter is set. Toast and analytics helpers pass straight through to
 * CustomToast and AnalyticsLogger.
 */
package com.fenraria.fenraria.core.base

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.fenraria.fenraria.core.Application
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsScreen
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent
import com.fenraria.fenraria.global.component.CustomToast
import com.fenraria.fenraria.global.util.LocaleHelper

abstract class BaseFragment<T : BasePresenter<*>> : Fragment() {

    @JvmField
    protected var rootView: View? = null
    @JvmField
    protected var presenter: T? = null
    @JvmField
    protected var hostContext: Context? = null
    @JvmField
    protected var hostActivity: Activity? = null
    /**
     * Guards onFirstShow so it fires once per fragment instance; it is never reset.
     */
    private var loaded: Boolean = false
    private var viewCache: HashMap<Int, View>? = null

    private val app: Application? = Application.instance

    init {
        // Skipped when the application instance or its context is null, in which case the fragment
        // keeps whatever locale is current.
        app?.appContext?.let { LocaleHelper.applyLocale(it) }
    }

    fun showMessage(message: String) {
        CustomToast(message).show()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.hostActivity = activity
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.hostContext = context
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter field is left set after dispose, so a view created again later talks to
        // the same presenter object.
        presenter?.dispose()
        clearViewCache()
    }

    override fun onDetach() {
        super.onDetach()
        this.hostContext = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        println("${javaClass.name} onHiddenChanged $hidden")
        // onHiddenChanged fires only when the hidden state changes, so onFirstShow needs a show
        // that follows a hide.
        if (!loaded && !hidden) {
            loaded = true
            onFirstShow()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    open fun onFirstShow() {}

    fun showTitledMessage(type: Int, message: String) {
        CustomToast(type, message).show()
    }

    override fun onStart() {
        super.onStart()
        presenter?.onStart()
    }

    protected fun getHostActivity(): Activity? {
        return hostActivity
    }

    protected fun getHostContext(): Context? {
        return hostContext
    }

    /**
     * getString needs the fragment to be attached; otherwise it throws IllegalStateException.
     */
    fun showTitledMessageRes(type: Int, messageRes: Int) {
        CustomToast(type, getString(messageRes)).show()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    protected fun getPresenter(): T? {
        return presenter
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }

    protected fun getRootView(): View? {
        return rootView
    }

    fun logFirebaseEvent(event: ButtonEvent) {
        AnalyticsLogger.instance.logEvent(event)
    }

    fun logFirebaseCustomEvent(event: AnalyticsScreen) {
        AnalyticsLogger.instance.logCategoryEvent(event)
    }

    protected fun setPresenter(presenter: T?) {
        this.presenter = presenter
    }

    protected fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    fun showMessageRes(messageRes: Int) {
        CustomToast(getString(messageRes)).show()
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }
}
