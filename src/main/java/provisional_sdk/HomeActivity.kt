// PROVISIONAL (owner: legacy)
package net.syvovel.relaxsounds

class HomeActivity : android.app.Activity()
