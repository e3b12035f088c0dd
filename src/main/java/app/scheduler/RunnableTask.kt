package app.scheduler

import lf.n0_2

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
        return "Task[${n0_2.a(block)}@${n0_2.b(block)}, $submissionTime, $taskContext]"
    }

}
