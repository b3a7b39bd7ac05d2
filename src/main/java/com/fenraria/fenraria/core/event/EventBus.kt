/*
 * Relays each posted object to current subscribers of a matching class. The PublishSubject replays
 * nothing, so events posted before subscribing are missed.
 */
package com.fenraria.fenraria.core.event

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * RxBus for Global App events
 * */

object EventBus {
    private val publisher = PublishSubject.create<Any>()

    fun <T> observeEvent(eventType: Class<T>):Observable<T>{
        return publisher.ofType(eventType)
    }

    fun postEvent(event:Any){
        publisher.onNext(event)
    }
}
