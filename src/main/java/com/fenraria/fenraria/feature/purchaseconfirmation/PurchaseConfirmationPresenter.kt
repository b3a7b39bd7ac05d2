/*
 * Drives the purchase-confirmation address screen. It loads the province and city tables and the
 * stored address, lets the user pick a province and then a city from search dialogs, and sends the
 * edited address to the server. The address lives in userAddress, which the pickers, saveAddress
 * and both network callbacks all share. It is read from UserSettings first and fetched from the
 * server only when nothing is cached. currentAction records which request ran last so
 * retryLastAction can repeat it, and initialize must run before the pickers, which do nothing
 * until the tables are loaded.
 */
package com.fenraria.fenraria.feature.purchaseconfirmation

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.DialogType
import com.fenraria.fenraria.core.json.JsonLines
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.repository.UserRepository
import com.fenraria.fenraria.feature.purchaseconfirmation.model.UserAddress
import com.fenraria.fenraria.global.component.CustomToast
import com.fenraria.fenraria.global.component.search.ui.ListFilterModel
import com.fenraria.fenraria.settings.AndroidHelper
import com.fenraria.fenraria.util.location.Region
import org.koin.java.KoinJavaComponent

class PurchaseConfirmationPresenter(view: PurchaseConfirmView) : BasePresenter<PurchaseConfirmView>(view) {

    /**
     * Set just before each request starts and never cleared, so retryLastAction repeats the most
     * recently started request even after it succeeded.
     */
    private var currentAction: Action? = null
    private val apiService = KoinJavaComponent.inject<UserRepository>(UserRepository::class.java)

    // local data
    private var provinces: Array<Region>? = null
    /**
     * Holds cities of every province; the city picker filters them by provinceId each time it
     * opens.
     */
    private var cities: Array<Region>? = null
    /**
     * Working copy edited in place by the pickers and saveAddress; stays null until the cache or a
     * server response supplies one.
     */
    private var userAddress: UserAddress? = null

    private enum class Action {
        API_UPDATE_USER_ADDRESS, API_GET_USER_ADDRESS;
    }

    // init func
    fun initialize() {
        // call it anyway
        loadInitialData();

        // update ui
        userAddress?.also {
            // Only a cached address is shown here; when loadUserAddress runs instead, its callback
            // shows the fetched address later.
            view.showAddress(it)
        }
    }
    fun showCityPicker() {
        cities?.apply {
            val filter = ArrayList<ListFilterModel>()
            // Example: with userAddress.provinceId 3, only cities whose provinceId is 3 become
            // entries, each keyed by cityId so the selection maps back to a Region.
            for (i in 0 until size) {
                if (get(i).provinceId == userAddress?.provinceId) {
                    val item = ListFilterModel()
                    item.id = get(i).cityId
                    item.name = get(i).name

                    filter.add(item)
                }
            }

            view.showSearchDialog(filter, { selectedItem ->
                userAddress?.let {
                    // The picked entry is resolved by its id, so duplicate city names in other
                    // provinces do not matter.
                    val city = findCityById(selectedItem.id)
                    val cityId = city?.cityId!!

                    it.cityId = cityId
                    it.cityName = city.name
                    view.showAddress(it)
                }
            }, context.getString(R.string.select_city), context.getString(R.string.search_city))

            AnalyticsLogger.instance.logDialogEvent(DialogType.DIALOG_29);
        }
    }

    fun saveAddress(userAddress: UserAddress) {
        // Only the typed fields are copied; province and city ids keep the values set by the
        // pickers. With no loaded address nothing is copied, but updateAddress is still called.
        this.userAddress?.also {
            it.firstName = userAddress.firstName
            it.lastName = userAddress.lastName
            it.address = userAddress.address
            it.postalCode = userAddress.postalCode
        }

        updateAddress()
    }

    fun showProvincePicker() {
        provinces?.apply {
            val filter = ArrayList<ListFilterModel>()
            for (i in 0 until size) {
                val item = ListFilterModel()
                item.id = get(i).provinceId
                item.name = get(i).name

                filter.add(item)
            }

            // The entry id is the provinceId, which later narrows the city picker's list.
            view.showSearchDialog(filter,{ selectedItem->
                userAddress?.also {
                    it.provinceId = selectedItem.id
                    it.provinceName = selectedItem.name

                    // clear city value
                    it.cityName = ""
                    // Zero marks no city chosen, because a city from the old province would not
                    // appear in the new province's city list.
                    it.cityId = 0
                    view.showAddress(it)
                }
            }, context.getString(R.string.select_province), context.getString(R.string.search_province))

            AnalyticsLogger.instance.logDialogEvent(DialogType.DIALOG_28);
        }
    }

    private fun loadInitialData(){
        provinces = AndroidHelper.getInstance().loadProvinces(context)
        cities = AndroidHelper.getInstance().loadCities(context)
        userAddress = UserSettings.purchaseInfo

        // A cached address skips the network call; the server is asked only when nothing is
        // stored.
        if (userAddress == null)
            loadUserAddress()
    }

    private fun loadUserAddress(){
        view.showLoading(true)
        currentAction = Action.API_GET_USER_ADDRESS
        addSubscription(apiService.value.loadPurchaseConfirmation(object: ApiCallback<ApiResponse<UserAddress>>(){
            override fun onSuccess(response: ApiResponse<UserAddress>?) {
                // The response carries ids only, so names are resolved from the local tables
                // before the address is cached and shown.
                response?.data?.also {

                    it.provinceName = findProvinceById(it.provinceId)?.name
                    it.cityName = findCityById(it.cityId)?.name

                    UserSettings.purchaseInfo = it
                    view.showAddress(it)
                    userAddress = it
                }
                // No address on the server yet: the pickers and the form fill a new one.
                if (userAddress == null) userAddress = UserAddress()

                view.showLoading(false)
            }

            override fun onError(error: ApiError?): Boolean {
                view.showLoading(false)
                view.showError(error)

                return false
            }

            override fun onFailure(response: ApiResponse<*>?) {
                // The server message is passed through JsonLines and shown as a toast.
                val toast = CustomToast(2, JsonLines(response?.message).text)
                toast.setDuration(1)
                toast.show()
                view.showLoading(false)
            }
        }))
    }

    private fun updateAddress(){
        currentAction = Action.API_UPDATE_USER_ADDRESS
        userAddress?.also {
            view.showLoading(true)
            // Display names are set to null before the request and rebuilt from the ids on
            // success.
            it.cityName = null
            it.provinceName = null
            addSubscription(apiService.value.updateAddress(it, object : ApiCallback<ApiResponse<*>>() {
                override fun onSuccess(response: ApiResponse<*>?) {
                    view.showLoading(false)
                    userAddress?.also {
                        it.provinceName = findProvinceById(it.provinceId)?.name
                        it.cityName = findCityById(it.cityId)?.name
                        // The cache is updated before finishWithResult, so a later initialize
                        // reads the saved address without a server call.
                        UserSettings.purchaseInfo = it
                    }
                    view.finishWithResult()
                }

                override fun onError(error: ApiError?): Boolean {
                    view.showLoading(false)
                    view.showError(error)
                    return false
                }

                override fun onFailure(response: ApiResponse<*>?) {
                    view.showLoading(false)
                }
            }))
        }
    }

    private fun findCityByName(name: String?): Region? {
        cities?.also {
            for (i in 0 until it.count()){
                if (it[i].name == name) {
                    return it[i]
                }
            }
        }

        return null
    }

    /**
     * Linear scan where the first match wins; returns null when the table is not loaded or has no
     * such id.
     */
    private fun findCityById(cityId: Int): Region? {
        cities?.also {
            for (i in 0 until it.count()){
                if (it[i].cityId == cityId) {
                    return it[i]
                }
            }
        }

        return null
    }

    /**
     * Same scan over provinces keyed by provinceId, used to rebuild provinceName after load and
     * save.
     */
    private fun findProvinceById(provinceId: Int): Region? {
        provinces?.also {
            for (i in 0 until it.count()){
                if (it[i].provinceId == provinceId) {
                    return it[i]
                }
            }
        }

        return null
    }

    /**
     * Does nothing before any request has started.
     */
    fun retryLastAction() {
        currentAction?.also {
            when(it){
                Action.API_UPDATE_USER_ADDRESS -> updateAddress()
                Action.API_GET_USER_ADDRESS -> loadUserAddress()
            }
        }
    }
}
