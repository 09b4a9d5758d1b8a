package com.calravel.async

import android.os.Handler
import android.os.Looper

import kotlin.concurrent.thread

private val mainHandler = Handler(Looper.getMainLooper())

/**
 * Runs task off the main thread and hands its result, or its failure, to callback on the main thread.
 */
fun <T> runAsync(task: () -> T, callback: (Result<T>) -> Unit) {
    thread {
        val result = runCatching(task)
        mainHandler.post { callback(result) }
    }
}
