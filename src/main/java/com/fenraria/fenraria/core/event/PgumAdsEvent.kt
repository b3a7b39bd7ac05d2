/*
 * Holds a result code and an optional Intent as one event value.
 */
package com.fenraria.fenraria.core.event

import android.content.Intent

data class PgumAdsEvent constructor(val resultCode: Int, val data: Intent?)
