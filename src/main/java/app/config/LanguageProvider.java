/*
 * Single-method contract that returns the language array an implementer supports.
 */
package app.config;

import app.support.Language;

public interface LanguageProvider {
    Language[] getLanguages();
}
