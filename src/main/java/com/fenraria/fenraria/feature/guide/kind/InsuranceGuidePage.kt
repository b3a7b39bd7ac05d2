package com.fenraria.fenraria.feature.guide.kind

/**
 * Pages of the insurance guide; value is the exit_action result.
 */
enum class InsuranceGuidePage(val value: Int) {
    PAGE_1(1),
    PAGE_2(2),
    PAGE_3(3),
    PAGE_4(4),
    PAGE_5(5),
    PAGE_6(6),
    PAGE_7(7),
    PAGE_8(8),
    PAGE_9(9)
}
