/*
 * A coroutine dispatcher that forwards every block to Scheduler.defaultDispatcher under the
 * blocking task context, marking yields as tail dispatches.
 */
package app.scheduler

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.internal.checkParallelism

internal object DefaultSchedulerDispatcher :
    CoroutineDispatcher() {

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        Scheduler.defaultDispatcher.submitTask(block, SchedulerDefaults.BLOCKING_CONTEXT, false)
    }

    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        Scheduler.defaultDispatcher.submitTask(block, SchedulerDefaults.BLOCKING_CONTEXT, true)
    }

    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        parallelism.checkParallelism()
        // Requests at or above MAX_PARALLELISM return this dispatcher itself; smaller ones get the
        // base limited view.
        return if (parallelism >= SchedulerDefaults.MAX_PARALLELISM) this else super.limitedParallelism(parallelism)
    }

}
