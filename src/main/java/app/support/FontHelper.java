/*
 * Loads typefaces from asset files, keeping one per Font in a static cache, and sets them on
 * TextViews. The IfEnabled variants apply the font only when the current language code maps to a
 * Language marked translated; the other setters apply it regardless.
 */
package app.support;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontHelper {

    /**
     * Each asset is read on its first request and reused after that; the map has no
     * synchronization.
     */
    private static Map<Font, Typeface> cache = new HashMap<>();

    public enum Font {
        LATO_BOLD("fonts/Lato-Bold.ttf"),
        DIDOT_MEDIUM("fonts/DidotMedium.ttf");

        private String path;

        Font(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    public static Typeface getTypeface(Context context, Font font) {
        Typeface typeface = cache.get(font);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), font.getPath());
            cache.put(font, typeface);
        }
        return typeface;
    }


    public static void applyIfEnabled(TextView textView, Font font) {
        Language language = Language.fromCode(LocaleHelper.getLanguageCode());
        // An unknown code or an untranslated language such as ja leaves the TextView's current
        // typeface in place.
        if (language != null && language.isTranslated()) {
            textView.setTypeface(resolveTypeface(textView, font));
        }
    }

    private static Typeface resolveTypeface(TextView textView, Font font) {
        return getTypeface(textView.getContext(), font);
    }

    public static void applyBoldIfEnabled(TextView textView) {
        applyIfEnabled(textView, FontHelper.Font.LATO_BOLD);
    }

    public static void applyBold(TextView textView) {
        textView.setTypeface(resolveTypeface(textView, Font.LATO_BOLD));
    }

    public static void setFont(TextView textView, Font font) {
        textView.setTypeface(resolveTypeface(textView, font));
    }

}
