/*
 * Holds one guide screen's content; it is Serializable so GuideFragment can pass it through its
 * arguments Bundle.
 */
package com.fenraria.fenraria.feature.guide.model

import java.io.Serializable

data class GuideDataModel(
    val title: String,
    val image: Int,
    val acceptTitle: String,
    val rejectTitle: String? = null,
    val action: Any,
    val acceptAction: Any,
    val rejectAction: Any,
    val data: String? = null
) : Serializable
