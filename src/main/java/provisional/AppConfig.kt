// PROVISIONAL (owner: sound)
package app.sounds

import app.config.LanguageProvider
import app.support.Language

class AppConfig private constructor() : LanguageProvider {
    override fun getLanguages(): Array<Language> = arrayOf(Language.ENGLISH)

    companion object {
        private val instance = AppConfig()
        @JvmStatic fun getInstance(): LanguageProvider = instance
    }
}
