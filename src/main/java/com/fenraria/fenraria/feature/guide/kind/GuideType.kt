/*
 * Guide kinds with fixed Int values, 1 and 2, for their two constants.
 */
package com.fenraria.fenraria.feature.guide.kind

enum class GuideType(val value: Int) {
    INSURANCE(1),
    GOOGLE_FIT(2)
}
