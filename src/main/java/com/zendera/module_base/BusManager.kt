package com.zendera.module_base

import com.eightbitlab.rxbus.Bus

/**
 * Sends the Int codes the game screen handles: 0 refresh user, 9 refresh clock-in, 100/104 timer on/off.
 */
object BusManager {
    fun refreshGame() {
        Bus.send(0)
    }

    fun refreshClock() {
        Bus.send(9)
    }

    fun back2Game() {
        Bus.send(100)
    }

    fun game2Back() {
        Bus.send(104)
    }
}
