/*
 * Wraps a Runnable as a scheduler task with a submission time and context, and calls the context's
 * afterTask once the block ends, even if it throws.
 */
package app.scheduler

import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.hexAddress

internal class RunnableTask(
    @JvmField val block: Runnable,
    submissionTime: Long,
    taskContext: TaskContext
) : SchedulerTask(submissionTime, taskContext) {

    override fun run() {
        try {
            block.run()
        } finally {
            taskContext.afterTask()
        }
    }

    override fun toString(): String {
        return "Task[${block.classSimpleName}@${block.hexAddress}, $submissionTime, $taskContext]"
    }

}
