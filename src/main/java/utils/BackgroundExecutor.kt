package utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object BackgroundExecutor {
    private val background = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun background(): Executor = background

    @JvmStatic
    fun main(): Executor = Executor { main.post(it) }
}
