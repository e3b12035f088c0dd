// PROVISIONAL (owner: sound)
package app.config

import app.support.Language

interface LanguageProvider {
    fun getLanguages(): Array<Language>
}
