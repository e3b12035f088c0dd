/*
 * Turns promo interactions into named analytics events whose parameters go into a Bundle, and
 * hands each one to the injected provider. Events tied to a promo start from baseParams, which
 * holds the content id, the lowercased content and template types, and the target and source
 * packages. Per-event extras such as page type, placement, scroll depth and seconds spent are
 * added after that. Carousel and newsfeed events without a promo send only the placement, and in
 * most cases the source package. Every public method returns early while disabled is true, and
 * request failures are flattened into one text message sent through logError instead.
 */
package app.analytics2

import android.os.Bundle
import app.layout.LayoutType
import com.torverel.trumpet.model.App
import com.torverel.trumpet.model.Promo
import androidx.core.os.bundleOf

class TrumpetAnalytics(private val provider: AnalyticsProvider, private val app: App) {

    private var disabled: Boolean = false

    /**
     * Shared parameters for promo events. target_app holds null when the promo has no Android
     * target, and enum names are lowercased, so a constant named FOO is sent as foo.
     */
    private fun baseParams(promo: Promo): Bundle {
        val targetApp = promo.targetAppAndroid

        return bundleOf(
            "content_id" to promo.id,
            "content_type" to promo.contentType.name.lowercase(),
            "target_app" to targetApp?.packageName,
            "source_app" to app.packageName,
            "template_id" to promo.templateId.name.lowercase()
        )
    }

    /**
     * Builds labelled lines, one per field. A missing response code or missing headers are printed
     * as the text null, for example "Response Code: null".
     */
    fun logRequestError(url: String, responseCode: Int? = null, errorMessage: String, headers: String? = null) {
        if (disabled) return

        val message = "URL: $url,\nResponse Code: $responseCode,\nHeaders: $headers,\nError Message: $errorMessage"
        provider.logError(message)
    }

    /**
     * page_type falls back to deeplink when no layout is given. seconds_spent and scroll_depth are
     * added only when supplied, and always as strings, so 42 is sent as "42".
     */
    fun logCtaAll(promo: Promo, layoutType: LayoutType?, placement: String, secondsSpent: Int? = null, scrollDepth: Int? = null) {
        if (disabled) return

        // bundleOf creates a new Bundle on each baseParams call, so extras added here stay with
        // this event only.
        val params = baseParams(promo).apply {
            if (layoutType != null) {
                putString("page_type", layoutType.toPageType())
            } else {
                putString("page_type", "deeplink")
            }
            putString("placement", placement)
            if (secondsSpent != null) {
                putString("seconds_spent", secondsSpent.toString())
            }
            if (scrollDepth != null) {
                putString("scroll_depth", scrollDepth.toString())
            }
        }

        provider.logEvent("trumpet_cta_all", params)
    }

    /**
     * The collapsed, expanded and impression carousel events send the same two keys and differ
     * only in event name.
     */
    fun logCarouselCollapsed(placement: String) {
        if (disabled) return

        val params = bundleOf("placement" to placement, "source_app" to app.packageName)
        provider.logEvent("trumpet_carousel_collapsed", params)
    }

    fun logCarouselExpanded(placement: String) {
        if (disabled) return

        val params = bundleOf("placement" to placement, "source_app" to app.packageName)
        provider.logEvent("trumpet_carousel_expanded", params)
    }

    fun logCarouselImpression(placement: String) {
        if (disabled) return

        val params = bundleOf("placement" to placement, "source_app" to app.packageName)
        provider.logEvent("trumpet_impression_carousel", params)
    }

    /**
     * Unlike the other carousel events, this one sends placement alone, without source_app.
     */
    fun logTitleCarouselImpression(placement: String) {
        if (disabled) return

        val params = bundleOf("placement" to placement)
        provider.logEvent("trumpet_title_carousel", params)
    }

    /**
     * Both numbers are required here, so both keys are always present, stored as strings.
     */
    fun logExpandedCta(promo: Promo, secondsSpent: Int, scrollDepth: Int) {
        if (disabled) return

        val params = baseParams(promo).apply {
            putString("scroll_depth", scrollDepth.toString())
            putString("seconds_spent", secondsSpent.toString())
        }
        provider.logEvent("trumpet_expanded_cta", params)
    }

    fun logExpandedClose(promo: Promo, secondsSpent: Int, scrollDepth: Int) {
        if (disabled) return

        val params = baseParams(promo).apply {
            putString("scroll_depth", scrollDepth.toString())
            putString("seconds_spent", secondsSpent.toString())
        }
        provider.logEvent("trumpet_expanded_close", params)
    }

    /**
     * Uses the same deeplink fallback for page_type as logCtaAll, but has no timing or depth
     * fields.
     */
    fun logExpandedImpressionAll(promo: Promo, layoutType: LayoutType?, placement: String) {
        if (disabled) return

        val params = baseParams(promo).apply {
            if (layoutType != null) {
                putString("page_type", layoutType.toPageType())
            } else {
                putString("page_type", "deeplink")
            }
            putString("placement", placement)
        }
        provider.logEvent("trumpet_expanded_impression_all", params)
    }

    /**
     * The three expanded-impression variants send only the base promo parameters and differ just
     * in event name.
     */
    fun logExpandedImpressionCarousel(promo: Promo) {
        if (disabled) return

        provider.logEvent("trumpet_expanded_impression_carousel", baseParams(promo))
    }

    fun logExpandedImpressionDeeplink(promo: Promo) {
        if (disabled) return

        provider.logEvent("trumpet_expanded_impression_deeplink", baseParams(promo))
    }

    fun logExpandedImpressionNewsfeed(promo: Promo) {
        if (disabled) return

        provider.logEvent("trumpet_expanded_impression_newsfeed", baseParams(promo))
    }

    /**
     * No promo is involved, and layoutType is not nullable here, so page_type is always a mapped
     * layout value and never the deeplink fallback.
     */
    fun logImpressionAll(placement: String, layoutType: LayoutType) {
        if (disabled) return

        val params = bundleOf(
            "placement" to placement,
            "page_type" to layoutType.toPageType(),
            "source_app" to app.packageName
        )
        provider.logEvent("trumpet_impression_all", params)
    }

    fun logImpressionNewsfeed(placement: String) {
        if (disabled) return

        val params = bundleOf("placement" to placement, "source_app" to app.packageName)
        provider.logEvent("trumpet_impression_newsfeed", params)
    }

    /**
     * The CTA and impression thumbnail events carry identical parameters and differ only in event
     * name.
     */
    fun logThumbnailCtaGet(promo: Promo, layoutType: LayoutType, placement: String) {
        if (disabled) return

        val params = baseParams(promo).apply {
            putString("page_type", layoutType.toPageType())
            putString("placement", placement)
        }
        provider.logEvent("trumpet_thumbnail_cta_get", params)
    }

    fun logThumbnailImpressionAll(promo: Promo, layoutType: LayoutType, placement: String) {
        if (disabled) return

        val params = baseParams(promo).apply {
            putString("page_type", layoutType.toPageType())
            putString("placement", placement)
        }
        provider.logEvent("trumpet_thumbnail_impression_all", params)
    }

    /**
     * The carousel variant records placement along with scroll depth, while the newsfeed variant
     * below records scroll depth alone.
     */
    fun logThumbnailImpressionCarousel(promo: Promo, scrollDepth: Int, placement: String) {
        if (disabled) return

        val params = baseParams(promo).apply {
            putString("scroll_depth", scrollDepth.toString())
            putString("placement", placement)
        }
        provider.logEvent("trumpet_thumbnail_impression_carousel", params)
    }

    fun logThumbnailImpressionNewsfeed(promo: Promo, scrollDepth: Int) {
        if (disabled) return

        val params = baseParams(promo).apply {
            putString("scroll_depth", scrollDepth.toString())
        }
        provider.logEvent("trumpet_thumbnail_impression_newsfeed", params)
    }

}
