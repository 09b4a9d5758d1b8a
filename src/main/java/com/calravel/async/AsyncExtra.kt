/*
 * Runs one background request per instance and hands its Result to a single listener. requestData
 * starts the work only on its first call, and runAsync routes the outcome to onRequestResult,
 * which stores it and notifies the current consumer. refresh moves the listener to a new instance,
 * so a late result from the old one reaches no one.
 */
package com.calravel.async

@Suppress("LeakingThis")
abstract class AsyncExtra<T, A : AsyncExtra<T, A, C>, C : AsyncExtra.Listener<T, A, C>> {

    interface Listener<T, A : AsyncExtra<T, A, C>, C : Listener<T, A, C>> {
        fun onReceiveAsyncResult(extra: A, result: Result<T>)
    }

    @Suppress("UNCHECKED_CAST")
    private val self: A = this as A

    private var result: Result<T>? = null
    private var consumer: C? = null
    /**
     * null means never requested, false means the request is in flight, and true means the result
     * is stored.
     */
    private var finished: Boolean? = null

    companion object {
        fun <T, A : AsyncExtra<T, A, C>, C : Listener<T, A, C>> refresh(
            old: A?,
            actual: A,
            consumer: C,
        ): A
                = actual.also {
                    // Detaching first means the old instance's pending callback finds no consumer.
                    old?.consumer = null
                    it.consumer = consumer
                }
    }

    internal fun getResult(): Result<T>? = result
    fun getData(): T? = result?.getOrNull()

    fun requestData() : Boolean {
        if (finished == null) {
            finished = false
            runAsync({ performRequest() }, { onRequestResult(it) })
        }
        // Repeated calls never restart work; they return false until onRequestResult has run.
        return finished == true
    }

    protected abstract fun performRequest(): T

    protected open fun onRequestResult(result: Result<T>) {
        finished = true
        this.result = result
        consumer?.onReceiveAsyncResult(self, result)
    }
}
