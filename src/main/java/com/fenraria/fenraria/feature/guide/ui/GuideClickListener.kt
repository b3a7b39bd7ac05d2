/*
 * Receives the guide's two button taps, which GuideFragment forwards from its accept and reject
 * buttons.
 */
package com.fenraria.fenraria.feature.guide.ui

interface GuideClickListener {
    fun onAcceptClicked()
    fun onRejectClicked()
}
