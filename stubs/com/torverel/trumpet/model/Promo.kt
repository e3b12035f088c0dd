// Stand-in for the maker's Trumpet cross-promo SDK: one promo, with the fields its analytics reads.
package com.torverel.trumpet.model

class Promo(
    val id: String?,
    val contentType: ContentType,
    val targetAppAndroid: App?,
    val templateId: Template
)
