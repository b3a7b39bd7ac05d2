/*
 * Lets callers get the GuideDataModel a screen is showing; GuideFragment implements it.
 */
package com.fenraria.fenraria.feature.guide.ui

import com.fenraria.fenraria.feature.guide.model.GuideDataModel

interface GuideModelHolder {
    fun getGuideModel(): GuideDataModel
}
