/*
 * A task context that carries only a mode value; its afterTask does nothing.
 */
package app.scheduler

internal class TaskModeContext(
    override val taskMode: Int
) : TaskContext {

    override fun afterTask() {}

}
