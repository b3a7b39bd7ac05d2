package com.fenraria.fenraria.global.component.luckywheel.model

/** One slot of the wheel: the amount shown and its background colour. */
class LuckyWheelItem {
    var cash: String = ""
    var color: Int = 0
}
