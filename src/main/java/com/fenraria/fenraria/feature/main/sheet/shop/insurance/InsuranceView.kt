/*
 * Screen callbacks for the insurance feature: toggle the loading overlay, render a loaded
 * InsuranceModel, or show an API error.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.insurance

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.model.InsuranceModel

interface InsuranceView : BaseView {
    fun showLoading(isLoading: Boolean)
    fun showData(dataModel: InsuranceModel)
    fun showState(error: ApiCallback.ApiError)
}
