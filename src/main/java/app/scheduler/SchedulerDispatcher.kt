/*
 * A coroutine dispatcher backed by one SchedulerExecutor built from the pool sizes, keep-alive
 * time and name. Plain dispatch submits directly, yields submit as tail dispatches, and submitTask
 * passes an explicit task context.
 */
package app.scheduler

import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import lf.l1_2

open class SchedulerDispatcher(
    private val corePoolSize: Int,
    private val maxPoolSize: Int,
    private val idleWorkerKeepAliveNs: Long,
    private val schedulerName: String
) : l1_2() {

    private val executor = createExecutor()

    override fun L(): Executor {
        return executor
    }

    /**
     * Built once at construction, so every dispatch path shares this executor.
     */
    private fun createExecutor() = SchedulerExecutor(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName)

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        executor.submit(block)
    }

    fun submitTask(block: Runnable, context: TaskContext, tailDispatch: Boolean) {
        executor.submit(block, context, tailDispatch)
    }

    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        executor.submit(block, tailDispatch = true)
    }
}
