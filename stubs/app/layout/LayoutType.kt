// Stand-in for the maker's Trumpet cross-promo SDK layout kinds (also imported as layout.LayoutType by
// the SDK's own ui files, which stay out of the build): the page type that promo analytics reports.
package app.layout

enum class LayoutType {
    ;

    fun toPageType(): String = name.lowercase()
}
