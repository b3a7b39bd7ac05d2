/*
 * One exercise as parsed by Gson: JSON "id" becomes videoId, "period" becomes duration and
 * "counter" becomes position, which is 0 when absent. Timing fields stay strings, and the detail
 * dialog treats "0" in repeat or rest as none.
 */
package com.fenraria.fenraria.feature.workout.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WorkoutDetailItem(
    @SerializedName("id")
    var videoId: Int? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("banner")
    var banner: String? = null,
    @SerializedName("video")
    var video: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("period")
    var duration: String? = null,
    @SerializedName("repeat")
    var repeat: String? = null,
    @SerializedName("rest")
    var rest: String? = null,
    @SerializedName("set")
    var set: String? = null,
    @SerializedName("counter")
    var position: Int = 0
): Serializable
