/*
 * Lets the presenter show or hide the view's loading state around each request.
 */
package com.fenraria.fenraria.feature.main.phoneverify

interface PhoneVerifyView {
    fun setLoading(loading: Boolean)
}
