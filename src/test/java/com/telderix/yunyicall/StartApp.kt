/*
 * Samples driver.screen() after each 100 ms step and prints it only when it differs from the last
 * one printed, so each screen appears once per change.
 */
package com.telderix.yunyicall

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as a person would, with the API stand-in running on this machine, and prints
 * each screen it shows over 40 s of its time. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        ApiServer().use {
            val driver = AppDriver()
            var shown = ""
            repeat(400) {
                val screen = driver.screen()
                if (screen != shown) {
                    println(screen)
                    shown = screen
                }
                driver.advance(100)
            }
        }
    }
}
