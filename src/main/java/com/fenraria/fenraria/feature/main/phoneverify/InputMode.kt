/*
 * The two steps of the verification dialog: typing the number, then typing the code that was sent.
 */
package com.fenraria.fenraria.feature.main.phoneverify

enum class InputMode {
    MODE_INPUT,
    MODE_VERIFY,
}
