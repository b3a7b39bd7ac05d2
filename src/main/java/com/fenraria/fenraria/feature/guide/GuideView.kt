/*
 * Callbacks the guide presenter uses to show a page, open a link and close with an exit code.
 */
package com.fenraria.fenraria.feature.guide

import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.guide.model.GuideDataModel

interface GuideView : BaseView {
    fun showGuide(guide: GuideDataModel)
    fun openLink(link: String)
    fun finishWithResult(exitAction: Int)
}
