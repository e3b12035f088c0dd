/*
 * Lists the languages the app offers, each with a language code, a string resource for its native
 * name and a flag saying whether custom fonts apply to it. fromCode maps a code back to its entry
 * through a map filled on first use.
 */
package app.support;

import java.util.HashMap;
import java.util.Map;

import net.syvovel.watersounds.R;

public enum Language {

    /**
     * Codes match the values LocaleHelper stores and derives, either a bare language or
     * language_country.
     */
    ENGLISH("en", R.string.native_lang_english, true),
    MALAY("ms", R.string.native_lang_malay,true),
    CZECH("cs", R.string.native_lang_czech, true),
    GERMAN("de", R.string.native_lang_german,true),
    SPANISH("es", R.string.native_lang_spanish, true),
    FRENCH("fr", R.string.native_lang_french,true),
    INDONESIAN("in", R.string.native_lang_indonesian, true),
    ITALIAN("it", R.string.native_lang_italian,true),
    HUNGARIAN("hu", R.string.native_lang_hungarian, true),
    DUTCH("nl", R.string.native_lang_dutch,true),
    POLISH("pl", R.string.native_lang_polish,true),
    PORTUGUESE("pt", R.string.native_lang_portuguese,true),
    ROMANIAN("ro", R.string.native_lang_romanian,true),
    SLOVAK("sk", R.string.native_lang_slovak,true),
    SWEDISH("sv", R.string.native_lang_swedish,true),
    VIETNAMESE("vi", R.string.native_lang_vietnamese,true),
    TURKISH("tr", R.string.native_lang_turkish,true),
    RUSSIAN("ru", R.string.native_lang_russian,true),
    /**
     * Entries marked false here keep the system typeface in FontHelper's IfEnabled methods.
     */
    HINDI("hi", R.string.native_lang_hindi, false),
    THAI("th", R.string.native_lang_thai, false),
    KOREAN("ko", R.string.native_lang_korean, false),
    JAPANESE("ja", R.string.native_lang_japanese, false),
    CHINESE_SIMPLIFIED("zh", R.string.native_lang_chinese_simplified, false),
    CHINESE_TRADITIONAL("zh_TW", R.string.native_lang_chinese_traditional, false);

    private String code;
    private int nameResId;
    private boolean translated;

    Language(String code, int nameResId, boolean translated) {
        this.code = code;
        this.nameResId = nameResId;
        this.translated = translated;
    }

    /**
     * Filled lazily on the first fromCode call; all codes are distinct, so no entry overwrites
     * another.
     */
    private static Map<String, Language> byCode = null;

    /**
     * Lookup is exact and case-sensitive: zh_TW finds CHINESE_TRADITIONAL, while zh-TW or ZH
     * returns null.
     */
    public static Language fromCode(String code) {
        if (byCode == null) {
            byCode = new HashMap<>();
            for (Language language : values()) {
                byCode.put(language.getCode(), language);
            }
        }
        return byCode.get(code);
    }

    public String getCode() {
        return code;
    }

    public int getNameResId() {
        return nameResId;
    }

    public boolean isTranslated() {
        return translated;
    }
}
