/*
 * Walks through a list of guide pages, moving between them by the actions attached to each page.
 * onPrimary and onNext feed the current page's accept or reject action into handleAction, which
 * closes the flow, opens the page's link, or jumps to the page whose own action equals the
 * requested one. loadGuides must run before selectFirstGuide, and a page must be selected before
 * onPrimary or onNext.
 */
package com.fenraria.fenraria.feature.guide

import android.os.Bundle
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.repository.GuidePageProvider
import com.fenraria.fenraria.feature.guide.kind.GuideAction
import com.fenraria.fenraria.feature.guide.kind.GuidePage
import com.fenraria.fenraria.feature.guide.kind.InsuranceGuidePage
import com.fenraria.fenraria.feature.guide.kind.GuideType
import com.fenraria.fenraria.feature.guide.model.GuideDataModel

class GuidePresenter(view: GuideView) : BasePresenter<GuideView>(view) {

    private lateinit var guides: List<GuideDataModel>
    private lateinit var currentGuide: GuideDataModel


    /**
     * Linear search for the first page whose action equals the given one; null lets an unknown
     * action leave the current page unchanged.
     */
    private fun findGuide(action: Any?): GuideDataModel? {
        guides.forEach {
            if (it.action == action) {
                return it
            }
        }
        return null
    }

    private fun handleAction(action: Any?, extra: Any?) {

        when (action) {
            GuideAction.ACTION_EXIT -> {
                // The extra is the current page's own action, so the exit code comes from that
                // page's value; any other extra type closes nothing.
                when (extra) {
                    is InsuranceGuidePage -> {
                        view.finishWithResult(extra.value)
                    }
                    is GuidePage -> {
                        view.finishWithResult(extra.value)
                    }
                }
            }
            GuideAction.ACTION_OPEN_BROWSER -> {
                currentGuide.data?.let { link ->
                    view.openLink(link)
                }
            }
            else -> {
                findGuide(action)?.let {
                    currentGuide = it
                    view.showGuide(it)
                }
            }
        }
    }

    fun onPrimary() {
        handleAction(currentGuide.acceptAction, currentGuide.action)
    }

    fun onNext() {
        handleAction(currentGuide.rejectAction, currentGuide.action)
    }

    fun loadGuides(bundle: Bundle?) {
        // Only these two types assign guides; with no bundle or any other value it stays unset,
        // and selectFirstGuide would throw on reading it.
        when (bundle?.get("GuideDataModelBundleKey")) {
            GuideType.GOOGLE_FIT -> {
                guides = GuidePageProvider.getGoogleFitPages()
            }
            GuideType.INSURANCE -> {
                guides = GuidePageProvider.getInsurancePages()
            }
        }
    }

    fun setCurrentGuide(guide: GuideDataModel) {
        currentGuide = guide
    }

    fun selectFirstGuide() {
        // With a null extra, the first page's action normally falls to the jump branch, which sets
        // currentGuide and shows that page.
        handleAction(guides[0].action, null)
    }
}
