/*
 * Five weight categories, each holding a lowercase string in value.
 */
package com.fenraria.fenraria.feature.main.profile.weight

enum class WeightLevel(val value:String){
    VERY_FAT("veryfat"),
    FAT("fat"),
    OVER_WEIGHT("overweight"),
    NORMAL("normal"),
    UNDER_WEIGHT("underweight")
}
