/*
 * Shop entry kind, each with an integer value attached.
 */
package com.fenraria.fenraria.feature.main.shop.model

enum class AdKind(val value: Int) {
    DEFAULT(0),
    ADS(1)
}
