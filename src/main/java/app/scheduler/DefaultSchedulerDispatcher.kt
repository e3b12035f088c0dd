package app.scheduler

import lf.h0_2
import qf.p_2

internal object DefaultSchedulerDispatcher :
    h0_2() {

    override fun dispatch(context: jc.g, block: Runnable) {
        Scheduler.defaultDispatcher.submitTask(block, SchedulerDefaults.BLOCKING_CONTEXT, false)
    }

    override fun dispatchYield(context: jc.g, block: Runnable) {
        Scheduler.defaultDispatcher.submitTask(block, SchedulerDefaults.BLOCKING_CONTEXT, true)
    }

    override fun limitedParallelism(parallelism: Int): h0_2 {
        p_2.a(parallelism)
        // At or above MAX_PARALLELISM no limit applies, so this dispatcher itself is returned;
        // smaller values get a limited view.
        return if (parallelism >= SchedulerDefaults.MAX_PARALLELISM) this else super.limitedParallelism(parallelism)
    }

}
