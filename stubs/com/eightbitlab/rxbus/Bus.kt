// Replacement for the RxBus library on RxJava 2: events go to the observers on the sender's thread;
// subscriptions registered for an owner are disposed by unregister(owner).
package com.eightbitlab.rxbus

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object Bus {
    @PublishedApi
    internal val events = PublishSubject.create<Any>().toSerialized()
    private val owners = HashMap<Any, CompositeDisposable>()

    inline fun <reified T : Any> observe(): Observable<T> = events.ofType(T::class.javaObjectType)

    fun send(event: Any) = events.onNext(event)

    fun unregister(owner: Any) {
        synchronized(owners) { owners.remove(owner) }?.dispose()
    }

    internal fun register(owner: Any, disposable: Disposable) {
        synchronized(owners) { owners.getOrPut(owner) { CompositeDisposable() } }.add(disposable)
    }
}

fun Disposable.registerInBus(owner: Any) = Bus.register(owner, this)
