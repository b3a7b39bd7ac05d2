/*
 * Screens whose views AnalyticsLogger.logCategoryEvent records as breadcrumbs.
 */
package com.fenraria.fenraria.core.firbase.analytics

enum class AnalyticsScreen {
    VIEW_0, VIEW_1, VIEW_2, VIEW_3, VIEW_4, VIEW_5, VIEW_6, VIEW_7, VIEW_8, VIEW_9,
    VIEW_11, VIEW_12, VIEW_13, VIEW_14, VIEW_19, VIEW_20, VIEW_21
}
