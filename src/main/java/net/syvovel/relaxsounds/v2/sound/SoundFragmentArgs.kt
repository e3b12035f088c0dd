/*
 * Carries a scene id navigation argument and converts it to and from a Bundle under the "scene_id"
 * key, using -1 when no id is given.
 */
package net.syvovel.relaxsounds.v2.sound

import android.os.Bundle

import androidx.navigation.NavArgs

data class SoundFragmentArgs(
    val sceneId: Int = -1
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("scene_id", this.sceneId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SoundFragmentArgs {
            bundle.classLoader = SoundFragmentArgs::class.java.classLoader
            val sceneId : Int
            // A missing key gives -1, matching the constructor default, rather than the 0 that
            // getInt returns for an absent key.
            if (bundle.containsKey("scene_id")) {
                sceneId = bundle.getInt("scene_id")
            } else {
                sceneId = -1
            }
            return SoundFragmentArgs(sceneId)
        }
    }
}
