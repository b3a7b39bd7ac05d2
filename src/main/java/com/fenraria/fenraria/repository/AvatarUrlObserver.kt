/*
 * Receives the profile-avatar response, stores its avatar URL in UserSettings.userAvatar and then
 * forwards that URL to the callback, so the stored value is updated before the image is loaded. On
 * failure or error neither override calls the callback, and onError returns false.
 */
package com.fenraria.fenraria.repository

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.main.profile.model.ProfileAvatar

internal class AvatarUrlObserver(private val callback: (String?) -> Unit) : ApiCallback<ApiResponse<ProfileAvatar>>() {

    override fun onSuccess(avatarModelBaseApiModel: ApiResponse<ProfileAvatar>) {
        avatarModelBaseApiModel.getData().avatar.also { url ->
            UserSettings.userAvatar = url
            callback(url)
        }
    }

    override fun onFailure(baseData: ApiResponse<*>) = Unit

    override fun onError(e: ApiError) = false

}
