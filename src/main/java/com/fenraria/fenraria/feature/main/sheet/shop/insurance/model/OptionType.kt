/*
 * Free, paid and custom paid option kinds, each with a disabled variant.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.insurance.model

enum class OptionType {
    FREE,
    FREE_DISABLE,
    PAID,
    PAID_DISABLE,
    CUSTOM_PAID,
    CUSTOM_PAID_DISABLE
}
