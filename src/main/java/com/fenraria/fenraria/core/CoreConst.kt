package com.fenraria.fenraria.core

object CoreConst {
    /** Default period of the walk sync worker, in minutes. */
    const val WORKER_SYNC_MANAGER = 15L
}
