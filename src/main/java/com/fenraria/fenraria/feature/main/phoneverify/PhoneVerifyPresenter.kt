/*
 * Defines the contract the dialog uses: its title and hint strings, the stored phone, the input
 * check, and three requests that each report a success flag and an optional message.
 */
package com.fenraria.fenraria.feature.main.phoneverify

import com.fenraria.fenraria.feature.auth.signin.model.Country

interface PhoneVerifyPresenter {

    val titleRes: Int
    val hintRes: Int
    val savedPhone: String?

    fun isValidInput(input: String): Boolean

    fun sendCode(input: String, country: Country, resultListener: (Boolean, String?) -> Unit)
    fun verifyCode(code: String, resultListener: (Boolean, String?) -> Unit)
    fun resendCode(resultListener: (Boolean, String?) -> Unit)
    fun savePhone(value: String)

}
