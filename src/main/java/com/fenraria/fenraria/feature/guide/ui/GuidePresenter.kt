/*
 * Presenter bound to a GuideView that adds nothing to BasePresenter; GuideFragment creates one in
 * onViewCreated.
 */
package com.fenraria.fenraria.feature.guide.ui

import com.fenraria.fenraria.core.base.BasePresenter

class GuidePresenter(view: GuideView) : BasePresenter<GuideView>(view)
