// PROVISIONAL (owner: legacy)
package net.syvovel.relaxsounds

import androidx.appcompat.app.AppCompatActivity

class HomeActivity : AppCompatActivity()
