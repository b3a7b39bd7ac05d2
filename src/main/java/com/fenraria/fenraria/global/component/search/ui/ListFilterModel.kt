/*
 * Holds one selectable search entry: SearchDialog matches queries against name plus filterKeys,
 * and SearchResultAdapter marks selection by id.
 */
package com.fenraria.fenraria.global.component.search.ui

import java.io.Serializable

data class ListFilterModel(
    var id: Int = 0,
    var name: String = "",
    var code: String = "",
    var selected: Boolean = false,
    val filterKeys: String? = ""
) :
    Serializable {

    /**
     * Prints the selected field under the label isSelected.
     */
    override fun toString(): String {
        return "ListFilterModel(id=$id, name=$name, code=$code, isSelected=$selected, filterKeys=$filterKeys)"
    }
}
