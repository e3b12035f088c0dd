// PROVISIONAL (owner: sound)
package net.syvovel.relaxsounds.modules

import android.content.Context

class ModuleManager {
    fun getPlayback(): Any? = null

    companion object {
        private val instance = ModuleManager()
        @JvmStatic fun install(context: Context) {}
        @JvmStatic fun getInstance(): ModuleManager = instance
    }
}
