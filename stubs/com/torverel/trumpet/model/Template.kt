// Stand-in for the maker's Trumpet cross-promo SDK: the template a promo is laid out with.
package com.torverel.trumpet.model

enum class Template
