/*
 * Supplies the two navigation actions the home screen fires: a plain action to settings, and an
 * action to the sound screen whose argument Bundle carries the chosen scene id under "scene_id".
 */
package net.syvovel.relaxsounds.v2.home

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import net.syvovel.watersounds.R

class HomeFragmentDirections private constructor() {
  private class ActionNavigationHomeToSound(private val sceneId: Int = -1) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigation_home_to_sound

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("scene_id", this.sceneId)
      return result
    }

    /**
     * Two actions are equal when their scene ids match, and hashCode returns that id, so equal
     * actions hash alike.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionNavigationHomeToSound) return false
      return sceneId == other.sceneId
    }

    override fun hashCode(): Int = sceneId

    override fun toString():
        String = "ActionNavigationHomeToSound(sceneId=${sceneId})"
  }

  companion object {
    public fun actionToSettings(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_home_to_settings)

    public fun actionToSound(sceneId: Int):
        NavDirections = ActionNavigationHomeToSound(sceneId)
  }
}
