/*
 * Measures system bar heights in pixels from the framework's own dimension resources and returns 0
 * when a resource is absent. Whether a navigation bar exists is decided first by the framework
 * boolean config_showNavigationBar; only if that is false is the window manager service asked
 * through reflection. The height is looked up only when either check reports a bar.
 */
package app.support

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.IBinder

internal object SystemBarsHelper {

    private fun hasNavigationBar(resources: Resources): Boolean {
        // getIdentifier returns 0 when the resource does not exist, so id > 0 guards the lookup.
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id > 0 && resources.getBoolean(id)
    }

    // Asks the window manager service through reflection; assumes a navigation bar if that fails.
    @SuppressLint("PrivateApi")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private fun hasWindowManagerNavigationBar(): Boolean {
        // Because this default survives any exception, a failed reflection makes
        // getNavigationBarHeight go on to the dimension lookup.
        var hasNavigationBar = true
        try {
            val serviceManagerClass = Class.forName("android.os.ServiceManager")

            val getService = serviceManagerClass.getMethod("getService", String::class.java)
            val windowBinder = getService.invoke(serviceManagerClass, "window") as IBinder

            val windowManagerServiceClass = Class.forName("android.view.IWindowManager\$Stub")
            val asInterface =
                windowManagerServiceClass.getMethod("asInterface", IBinder::class.java)
            val wm = asInterface.invoke(windowManagerServiceClass, windowBinder)

            val hasNavBar = wm::class.java.getMethod("hasNavigationBar")
            hasNavigationBar = hasNavBar.invoke(wm) as Boolean
        } catch (ignored: Exception) {
        }
        return hasNavigationBar
    }

    fun getNavigationBarHeight(context: Context): Int {
        // The reflective check runs only when the resource flag is false, because ||
        // short-circuits.
        return if (hasNavigationBar(context.resources) || hasWindowManagerNavigationBar()) {
            val resources = context.resources
            // Any orientation other than portrait, including undefined, uses the landscape
            // dimension name.
            val id = resources.getIdentifier(
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    "navigation_bar_height"
                } else "navigation_bar_height_landscape",
                "dimen",
                "android"
            )
            if (id > 0) {
                resources.getDimensionPixelSize(id)
            } else 0
        } else 0
    }

    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

}
