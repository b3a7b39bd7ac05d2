/*
 * Lets the presenter switch the dialog's loading state around requests.
 */
package com.fenraria.fenraria.feature.main.verify

interface VerifyView {
    fun showLoading(show: Boolean)
}
