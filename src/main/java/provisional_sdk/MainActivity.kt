// PROVISIONAL (owner: screens)
package net.syvovel.relaxsounds.v2

class MainActivity : android.app.Activity()
