/*
 * Callbacks the presenter uses to drive the purchase confirmation screen: fill in a saved address,
 * toggle loading, show an error with retry, open a pick list, and finish with success.
 */
package com.fenraria.fenraria.feature.purchaseconfirmation

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.purchaseconfirmation.model.UserAddress
import com.fenraria.fenraria.global.component.search.ui.ListFilterModel

interface PurchaseConfirmView : BaseView {
    fun showAddress(mUserAddress: UserAddress)
    fun showLoading(isLoading: Boolean)
    fun showError(error: ApiCallback.ApiError?)
    fun showSearchDialog(list: ArrayList<ListFilterModel>, resultListener: (ListFilterModel) -> Unit, title: String, searchHint: String)
    fun finishWithResult()
}
