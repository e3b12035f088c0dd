/*
 * Holds shared executors: a fixed pool of 30 background threads and a main-thread poster.
 */
package app.messages

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object ExecutorHolder {

    val backgroundExecutor: Executor = Executors.newFixedThreadPool(30)

    val mainThreadExecutor: Executor = MainThreadExecutor()
}
