/*
 * Row kinds mapped to integer RecyclerView view types: PIN is 0 and CATEGORY is 1.
 */
package com.fenraria.fenraria.feature.main.blog.model

enum class ItemType(val value: Int) {
    PIN(0),
    CATEGORY(1)
}
