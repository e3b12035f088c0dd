/*
 * Base for scheduler tasks; the no-argument constructor uses submission time zero and the
 * non-blocking context.
 */
package app.scheduler

internal abstract class SchedulerTask(
    @JvmField var submissionTime: Long,
    @JvmField var taskContext: TaskContext
) : Runnable {

    constructor(): this(0, SchedulerDefaults.NON_BLOCKING_CONTEXT)

}
