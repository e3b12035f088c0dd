// PROVISIONAL (owner: billing)
package dialogs

object DialogFactory {
    @JvmStatic fun onPlayStarted() {}
}
