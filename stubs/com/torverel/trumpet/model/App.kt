// Stand-in for the maker's Trumpet cross-promo SDK: the app (the host, or a promo's target) as the SDK
// knows it.
package com.torverel.trumpet.model

class App(
    name: String,
    val packageName: String,
    isMatureAudience: Boolean,
    countryCode: String,
    languageCode: String
)
