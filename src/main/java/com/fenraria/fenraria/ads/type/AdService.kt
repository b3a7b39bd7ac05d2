/*
 * Records which ad path was used, so that a reward claim goes to the matching repository call.
 */
package com.fenraria.fenraria.ads.type

enum class AdService{
    TAP_SELL,
    FENRARIA,
}
