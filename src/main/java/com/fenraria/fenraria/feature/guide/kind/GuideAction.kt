/*
 * Guide actions, each paired with a fixed Int: exit is 1, opening the browser is 2.
 */
package com.fenraria.fenraria.feature.guide.kind

enum class GuideAction(val value: Int) {
    ACTION_EXIT(1),
    ACTION_OPEN_BROWSER(2)
}
