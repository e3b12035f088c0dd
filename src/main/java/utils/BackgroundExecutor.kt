/*
 * Hands out the shared background and main-thread executors that ExecutorHolder holds.
 */
package utils

import app.messages.ExecutorHolder
import java.util.concurrent.Executor

object BackgroundExecutor {
    fun background(): Executor = ExecutorHolder.backgroundExecutor

    fun main(): Executor = ExecutorHolder.mainThreadExecutor
}
