/*
 * Robolectric tests of AsyncExtra. refresh returns an instance whose performRequest runs on a
 * worker thread and whose outcome reaches its listener on the main looper. Each test polls
 * requestData until it reports true, idling the main looper between polls so that posted callbacks
 * run.
 */
package com.calravel.async

import android.os.Looper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AsyncExtraTest {

    class Extra(private val work: () -> String) : AsyncExtra<String, Extra, Consumer>() {
        val threads = mutableListOf<Thread>()

        override fun performRequest() = work().also { threads += Thread.currentThread() }
    }

    /** Keeps only the results that arrive on the main thread. */
    class Consumer : AsyncExtra.Listener<String, Extra, Consumer> {
        val results = mutableListOf<Result<String>>()

        override fun onReceiveAsyncResult(extra: Extra, result: Result<String>) {
            // Filtering by looper means a callback delivered on the worker thread counts as
            // missing, so the equality checks also prove that delivery happens on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) results += result
        }
    }

    /**
     * Polls for up to about five seconds, sleeping 10 ms each round and failing the assertion once
     * the deadline passes.
     */
    private fun await(extra: Extra) {
        val end = System.currentTimeMillis() + 5000
        while (!extra.requestData()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(10)
            // Idling runs the callbacks queued on the main looper, so the consumer receives them
            // inside this loop.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun `the result reaches the consumer on the main thread`() {
        val consumer = Consumer()
        val extra = AsyncExtra.refresh(null, Extra { "data" }, consumer)
        await(extra)
        assertEquals(listOf(Result.success("data")), consumer.results)
        assertEquals("data", extra.getData())
        assertNotSame(Looper.getMainLooper().thread, extra.threads.single())
    }

    @Test
    fun `a failure reaches the consumer`() {
        val consumer = Consumer()
        val failure = IllegalStateException("down")
        await(AsyncExtra.refresh(null, Extra { throw failure }, consumer))
        assertSame(failure, consumer.results.single().exceptionOrNull())
    }

    @Test
    fun `refresh detaches the consumer from the old instance`() {
        val consumer = Consumer()
        val old = AsyncExtra.refresh(null, Extra { "old" }, consumer)
        // The old instance is started before refresh, so its result can arrive only after the
        // consumer has moved to actual, and it must not be recorded.
        old.requestData()
        val actual = AsyncExtra.refresh(old, Extra { "actual" }, consumer)
        await(old)
        assertTrue(consumer.results.isEmpty())
        await(actual)
        assertEquals(listOf(Result.success("actual")), consumer.results)
    }
}
