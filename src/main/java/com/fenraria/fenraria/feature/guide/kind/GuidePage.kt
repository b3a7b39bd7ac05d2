/*
 * Two guide pages, each carrying its fixed Int value, 1 and 2.
 */
package com.fenraria.fenraria.feature.guide.kind

enum class GuidePage(val value: Int) {
    PAGE_1(1),
    PAGE_2(2)
}
