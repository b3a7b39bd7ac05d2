/*
 * Sends an ad id to the ads repository's subscribeSuggestion call after Base64 encryption through
 * AndroidHelper. It remembers the last id that succeeded, so the same id is not sent twice in a
 * row. Failure and error responses change nothing.
 */
package com.fenraria.fenraria.feature.invitation

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.repository.AdsRepository
import com.fenraria.fenraria.settings.AndroidHelper
import org.koin.java.KoinJavaComponent

class InvitationNamePresenter(view: InvitationScreen) :
    BasePresenter<InvitationScreen>(view) {

    private val repository by KoinJavaComponent
        .inject<AdsRepository>(AdsRepository::class.java)

    /**
     * Stays empty until a call succeeds, so a failed or errored id can be sent again.
     */
    private var lastAdId = ""

    fun loadAd(adId: String) {
        // Avoid repeated calls for the same ad
        if (lastAdId == adId) return

        // The repository receives only the encrypted form of the id, while the plain id is what
        // gets compared and stored.
        val encryptedAdId = AndroidHelper
            .getInstance()
            .encryptToBase64(adId)

        repository.subscribeSuggestion(
            encryptedAdId,
            object : ApiCallback<ApiResponse<*>>() {

                override fun onSuccess(response: ApiResponse<*>?) {
                    lastAdId = adId
                }

                override fun onFailure(response: ApiResponse<*>?) {}

                override fun onError(error: ApiError): Boolean {
                    return false
                }
            }
        )
    }
}
