// Stand-in for the maker's Trumpet cross-promo SDK: the server environment, which its debug menu can
// force.
package com.torverel.trumpet.model

enum class Environment(val value: String) {
    PRODUCTION("production"),
    STAGING("staging"),
    TEST("test");

    companion object {
        @JvmStatic
        fun getByValue(value: String): Environment? = values().firstOrNull { it.value == value }
    }
}
