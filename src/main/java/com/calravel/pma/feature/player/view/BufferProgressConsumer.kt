package com.calravel.pma.feature.player.view

import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicInteger

// Advances the buffer progress by one step on each emitted tick.
class BufferProgressConsumer<T>(private val p: AtomicInteger, private val step: Int, private val count: Int,
                                private val fragment: PlayerControlFragment) : Consumer<Long> {

    override fun accept(t: Long) {
        // Reads p before adding step: with p=0, step=5, count=100, ticks show 0, then 0.05.
        val progress = (p.getAndAdd(step)/count.toFloat())
        fragment.expanded.holoCircularBufferProgress.setProgress(progress)
    }

}
