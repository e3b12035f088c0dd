// PROVISIONAL (owner: sound)
package net.syvovel.relaxsounds.v2.sound

import androidx.fragment.app.Fragment

class SoundFragment : Fragment() {
    fun showTimerPicker() {}
}
