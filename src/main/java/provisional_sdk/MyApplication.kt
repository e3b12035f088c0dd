// PROVISIONAL (owner: screens)
package net.syvovel.relaxsounds

import android.content.Context

class MyApplication {
    companion object {
        lateinit var appContext: Context
    }
}
