/*
 * Lists four period choices: daily, weekly, monthly and yearly.
 */
package com.fenraria.fenraria.feature.main.history.model

enum class HistoryPeriod {
    DAILY,
    WEEKLY,
    MONTHLY,
    YEARLY
}
