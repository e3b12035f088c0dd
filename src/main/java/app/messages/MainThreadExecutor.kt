package app.messages

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

// Posts tasks to the main looper; null tasks are ignored.
class MainThreadExecutor : Executor {

    /**
     * The Handler is built on first use rather than when the executor is constructed.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun execute(runnable: Runnable?) {
        // The handler is read before the null check, so a null task still creates it.
        val mainHandler = handler
        if (runnable != null) {
            mainHandler.post(runnable)
        }
    }

}
