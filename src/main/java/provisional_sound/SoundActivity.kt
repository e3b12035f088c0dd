// PROVISIONAL (owner: legacy)
package net.syvovel.relaxsounds

import android.app.Activity

class SoundActivity : Activity()
