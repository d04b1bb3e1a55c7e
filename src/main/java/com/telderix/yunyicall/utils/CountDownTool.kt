/*
 * A Handler on the main looper runs one Runnable that reposts itself every second; start, stop and
 * resume all work by removing or posting that one Runnable.
 */
package com.telderix.yunyicall.utils

import android.os.Handler
import android.os.Looper

interface ICountDown {
    fun start()
    fun stop()
    fun resume()
}

/**
 * Counts down once a second on the main thread: onTick(count) first, then one less each second
 * down to onTick(1), then finishTime(). stop halts it where it is; start and resume go on from there.
 */
abstract class CountDownTool(private var count: Int) : ICountDown {

    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            if (count > 0) {
                // Example: count 3 gives onTick 3, 2 and 1 a second apart, then finishTime one
                // second after the 1.
                onTick((count--).toLong())
                handler.postDelayed(this, 1000L)
            } else {
                finishTime()
            }
        }
    }

    abstract fun onTick(time: Long)

    abstract fun finishTime()

    override fun start() {
        // Removing it first keeps a repeated start from running two chains that tick twice a
        // second; once count has reached zero, start calls finishTime again at once.
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    override fun stop() {
        handler.removeCallbacks(tick)
    }

    override fun resume() {
        start()
    }
}
