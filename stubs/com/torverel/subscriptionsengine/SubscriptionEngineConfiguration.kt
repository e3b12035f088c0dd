// Stand-in for the maker's subscriptions-engine configuration (com.torverel.subscriptionsengine):
// the rules read by app.analytics.SubscriptionsEngine, parsed from JSON by Gson; absent fields keep
// these defaults.
package com.torverel.subscriptionsengine

data class SubscriptionEngineConfiguration(
    val howManyTimesUserMustSeeStandardPriceToStartShowingDiscounts: Int = 3,
    val minimumVisibilityOfStandardPlanInDays: Int = 3,
    val minimumVisibilityOfDiscountPlanInDays: Int = 2,
    val howManyTimesUserMustSeeDiscountPriceToGoToNextPrice: Int = 3,
    val showStandardBetweenDiscounts: Boolean = false,
    val howOftenToShowUpgradeAtAppStartIfDiscountIsActiveInDays: Int = 1,
    val howOftenToShowUpgradeAtAppStartIfStandardIsActiveInDays: Int = 3,
    val howFarIntoHistoryToLookToDetectSessionsAndActionsInDays: Int = 7,
    val minimumSessionsAndActionsCombinedToStartShowingDiscounts: Int = 5,
)
