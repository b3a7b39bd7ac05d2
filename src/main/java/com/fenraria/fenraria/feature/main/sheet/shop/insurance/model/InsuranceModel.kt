/*
 * Holds one Gson-parsed response: step counts, whether steps can be sent today, a list of options
 * and nullable metadata, under mixed-case JSON keys.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.insurance.model

import com.google.gson.annotations.SerializedName

data class InsuranceModel(
    @SerializedName("description")
    val description: String?,
    @SerializedName("StepsCanSend")
    val stepsCanSend: Long,
    @SerializedName("SentSteps")
    val sentSteps: Long,
    @SerializedName("userCanSendStepToday")
    val canSendStepToday: Boolean,
    @SerializedName("options")
    val options: List<Option>,
    @SerializedName("metaData")
    val metadata: Metadata?,
)
