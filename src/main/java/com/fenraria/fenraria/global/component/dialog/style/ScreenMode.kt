/*
 * Names three screen-size modes for dialogs: full, half and default.
 */
package com.fenraria.fenraria.global.component.dialog.style

enum class ScreenMode {
    FULL_SCREEN,
    HALF_SCREEN,
    DEFAULT_SCREEN,
}
