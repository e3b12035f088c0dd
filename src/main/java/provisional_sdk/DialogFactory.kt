// PROVISIONAL (owner: billing)
package dialogs

object DialogFactory {
    class Settings {
        fun isConsentRequired(): Boolean = true
    }

    fun getSettings(): Settings = Settings()

    fun onOpenSubscription() {}
}
