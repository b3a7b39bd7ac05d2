/*
 * View contract for the guide screen that adds nothing to BaseView.
 */
package com.fenraria.fenraria.feature.guide.ui

import com.fenraria.fenraria.core.base.BaseView

interface GuideView : BaseView
