/*
 * Chooses whether SearchDialog shows its done button or submits on tap.
 */
package com.fenraria.fenraria.global.component.dialog.style

enum class ButtonType {
    WHIT_BUTTON,
    NO_BUTTON
}
