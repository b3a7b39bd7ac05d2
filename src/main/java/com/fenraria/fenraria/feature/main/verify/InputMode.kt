/*
 * Names the two stages of the email verification dialog.
 */
package com.fenraria.fenraria.feature.main.verify

enum class InputMode {
    MODE_INPUT,    // 初期表示（メアド入力）
    MODE_VERIFY    // コード表示後（コード入力）
}
