// Stand-in for the maker's Trumpet cross-promo SDK: the kind of a promo's content.
package com.torverel.trumpet.model

enum class ContentType
