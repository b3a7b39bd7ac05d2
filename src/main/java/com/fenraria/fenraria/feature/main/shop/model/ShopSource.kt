/*
 * Records which load refresh() repeats in ShopPresenter.
 */
package com.fenraria.fenraria.feature.main.shop.model

enum class ShopSource {
    SHOP,
    RELOAD_SHOP,
    CATEGORY_OFFERS,
    BANNER_OFFERS,
    ACCEPTOR_INFO
}
