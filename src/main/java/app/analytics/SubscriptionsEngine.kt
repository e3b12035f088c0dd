/*
 * Chooses which subscription product, standard or one of an ordered list of discounts, an upgrade
 * prompt should offer, using a history of recorded events and thresholds from a JSON
 * configuration. A process-wide instance is made through the companion; ConfigLoader parses the
 * JSON on a background executor, then on the main executor calls start, which loads the event
 * history before it marks the engine initialized and notifies queued InitListeners. currentPlan
 * returns an enforced product if one is set, else the standard plan until loading finishes, else a
 * cached result of computeUpgradePlan. recordEvent and recordNextPlan add to the history and can
 * clear that cache. AnalyticsEvents builds the logged event names for displays and purchases.
 */
package app.analytics

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.torverel.subscriptionsengine.SubscriptionEngineConfiguration

import utils.BackgroundExecutor
import utils.TimeUtils

import subscriptionsengine.history.EnforceProductDialog
import subscriptionsengine.history.EnforceProductPrefs
import subscriptionsengine.history.UserActionsHistory

class SubscriptionsEngine(context: Context) {

    /**
     * Last computeUpgradePlan result served by currentPlan; it is cleared by app active/inactive
     * events in recordEvent and by recordNextPlan.
     */
    private var cachedPlan: UpgradePlan? = null

    /**
     * Receives the parsed configuration, or null when parsing failed; ConfigLoader calls it on the
     * main executor.
     */
    fun interface ConfigurationListener {
        fun onConfiguration(configuration: SubscriptionEngineConfiguration?)
    }

    /**
     * When built through the companion this is the application context.
     */
    private val context: Context
    private val eventStore: UserActionsHistory
    /**
     * Both lateinit fields are set by start; reading them earlier throws, so currentPlan,
     * standardPlan and showProductPicker check isInitialized first.
     */
    private lateinit var productsConfiguration: ProductsConfiguration
    private lateinit var configuration: SubscriptionEngineConfiguration
    /**
     * Becomes true only inside the eventStore.load callback; until then currentPlan returns the
     * standard plan.
     */
    private var initialized = false
    /**
     * Listeners queued by whenInitialized before loading ends; the start callback notifies them
     * and clears the list.
     */
    private val listeners: MutableList<InitListener> = mutableListOf()

    private fun discountPlans(): MutableList<UpgradePlan> {
        return productsConfiguration.discountProductIds
            .map { UpgradePlan(it, PlanCategory.DISCOUNT) }
            .toMutableList()
    }

    /**
     * Standard plan at index 0, then the discounts in configured order, so discount i sits at
     * index i+1; ids [d1, d2] give [std, d1, d2].
     */
    private fun allPlans(): MutableList<UpgradePlan> {
        val plans = mutableListOf(standardPlan())
        plans.addAll(discountPlans())
        return plans
    }

    private fun firstDiscountPlan(): UpgradePlan? {
        return allPlans().find { it.isDiscount() }
    }

    private fun hasDiscountPlans(): Boolean {
        return allPlans().find { it.isDiscount() } != null
    }

    /**
     * Maps a history event to a plan by comparing its name with the name EventFactory.sawUpgrade
     * builds for each plan; null when no configured plan matches.
     */
    private fun findPlanForEvent(event: AnalyticsEvent): UpgradePlan? {
        return allPlans().find { EventFactory.sawUpgrade(it).name == event.name }
    }

    /**
     * The cache is cleared only for app active/inactive events, so other events, sawUpgrade
     * included, leave the cached plan in place.
     */
    fun recordEvent(event: AnalyticsEvent) {
        eventStore.addEvent(context, event)
        if (EventFactory.appActive().name == event.name ||
            EventFactory.appInactive().name == event.name) {
            cachedPlan = null // Will recompute on next access
        }
    }

    /**
     * Returns standard until discounts have started, stays on the last discount while its
     * visibility thresholds are unmet, and otherwise steps to the next plan in the waterfall.
     */
    fun computeUpgradePlan(): UpgradePlan {

        val typesOfUpgradePrompt = listOf(EventCategory.SAW_UPGRADE_STANDARD, EventCategory.SAW_UPGRADE_DISCOUNT)
        // With no standard or discount prompt in history, the standard plan is offered.
        val lastPrompt = eventStore.findLatestOfCategories(typesOfUpgradePrompt) ?: return standardPlan()

        val standardPlanEvent = EventFactory.sawUpgrade(standardPlan())
        // daysSinceLastMatch for the standard prompt, or -1 when it yields null; that day window
        // then bounds the count of similar standard prompts.
        val standardPriceActiveDays = eventStore.daysSinceLastMatch(standardPlanEvent, typesOfUpgradePrompt) ?: -1
        val sawStandardPriceUpgradeCount = eventStore.countSimilar(standardPlanEvent, standardPriceActiveDays)

        var discountPriceActiveDays: Int = -1
        var sawDiscountedUpgradeCount: Int = 0
        // Discount counters are filled only when the latest prompt was a discount; otherwise they
        // keep -1 and 0, and the -1 tells the two cases apart below.
        if (lastPrompt.category == EventCategory.SAW_UPGRADE_DISCOUNT) {
            discountPriceActiveDays =
                eventStore.daysSinceLastMatch(lastPrompt, typesOfUpgradePrompt)
                    ?: -1
            sawDiscountedUpgradeCount = eventStore.countSimilar(lastPrompt, discountPriceActiveDays)
        }

        val items = allPlans()

        var lastProductIsStandard = false
        var hasWaterfallRestarted = false

        // Latest discount prompt, which can be older than lastPrompt when a standard prompt came
        // after it.
        val lastEvent =
            eventStore.findLatestOfCategories(listOf(EventCategory.SAW_UPGRADE_DISCOUNT))

        if (lastEvent != null) {
            val product = findPlanForEvent(lastEvent)
            if (product != null) {

                val lastSawProduct = findPlanForEvent(lastPrompt)

                lastProductIsStandard = lastSawProduct?.category == PlanCategory.STANDARD

                // The waterfall counts as restarted when the latest prompt was standard and the
                // latest discount shown was the first configured discount.
                if (lastProductIsStandard) {
                    val discountPlans = discountPlans()
                    hasWaterfallRestarted = discountPlans.isNotEmpty() && (product.productId == discountPlans.first().productId)
                }
            }
        }

        // Also true when the latest prompt was a discount but daysSinceLastMatch gave null,
        // because of the -1 default.
        val lastPromptWasNotDiscount = discountPriceActiveDays <= -1

        // After a standard prompt, discounts start only if usage conditions hold, the standard
        // count reaches the configured number (doubled after a restart, so 3 becomes 6), and
        // standard active days are strictly above the configured minimum.
        val hasStartedShowingDiscounts =
            if (lastPromptWasNotDiscount) {
                meetsUsageConditions() &&
                        sawStandardPriceUpgradeCount >= configuration.howManyTimesUserMustSeeStandardPriceToStartShowingDiscounts * (if (hasWaterfallRestarted) 2 else 1) &&
                        standardPriceActiveDays > configuration.minimumVisibilityOfStandardPlanInDays
            } else {
                true
            }

        Log.d("SubscriptionsEngine", "upgradePlan, standardPriceActiveDays: $standardPriceActiveDays, sawDiscountedUpgradeCount: $sawDiscountedUpgradeCount, discountActiveDays: $discountPriceActiveDays, sawStandardPriceUpgradeCount: $sawStandardPriceUpgradeCount, meetsUsageConditionsForDiscount: $hasStartedShowingDiscounts, waterfallRestarted: $hasWaterfallRestarted")

        if (!hasStartedShowingDiscounts) {
            return standardPlan()
        }

        // When the latest prompt was standard, isRecent receives 0 as the time.
        val isRecent = TimeUtils.isRecent(if (lastPrompt.category == EventCategory.SAW_UPGRADE_DISCOUNT)
            lastPrompt.time else 0)

        var productToReturn = findPlanForEvent(lastPrompt)

        // Keeps the current discount while any condition holds; with a minimum visibility of 3
        // days and 2 active days, the same discount is returned.
        if (productToReturn != null && lastPrompt.category == EventCategory.SAW_UPGRADE_DISCOUNT) {
            if (discountPriceActiveDays <= configuration.minimumVisibilityOfDiscountPlanInDays ||
                sawDiscountedUpgradeCount < configuration.howManyTimesUserMustSeeDiscountPriceToGoToNextPrice ||
                isRecent) {
                return productToReturn
            }
        }

        // lastProductIndex is a position in allPlans; the result falls back to standard when the
        // last shown plan is the final entry, so the waterfall ends on standard.
        if (productToReturn != null) {
            val lastProductId = productToReturn.productId
            val lastProductIndex = items.indexOfFirst { it.productId == lastProductId }
            var productIndex: Int
            productToReturn = standardPlan()

            if (lastProductIndex < items.size - 1) {
                // With standard between discounts, a discount is followed by standard, and
                // standard is followed by the discount after the latest one shown.
                if (configuration.showStandardBetweenDiscounts) {
                    productToReturn = if (lastPrompt.category == EventCategory.SAW_UPGRADE_DISCOUNT) {
                        standardPlan()
                    } else {
                        val discountPlans = discountPlans()
                        productIndex = -1
                        val event = eventStore.findLatestOfCategories(listOf(EventCategory.SAW_UPGRADE_DISCOUNT))
                        if (event != null) {
                            val lastProduct = findPlanForEvent(event)
                            if (lastProduct != null) {
                                val index = discountPlans.indexOfFirst { it.productId == lastProduct.productId }
                                // If the discount is not found, lastProductIndex is used instead;
                                // with no discount history productIndex stays -1 and the step
                                // below gives discount 0.
                                productIndex = if (index > -1) index else lastProductIndex
                            }
                        }

                        // Steps forward and wraps; with 3 discounts, index 2 becomes 3 and wraps
                        // to 0, restarting the discounts.
                        productIndex += 1
                        if(productIndex > discountPlans.size -1) {
                            productIndex = 0
                        }

                        productToReturn = discountPlans[productIndex]

                        Log.d("SubscriptionsEngine", "calculateUpgradePlan: lastProductIndex: $lastProductIndex, productIndex: $productIndex, nextPlan: ${productToReturn.productId}")

                        productToReturn
                    }
                } else {
                    // Without standard in between, the next allPlans entry is taken: standard goes
                    // to the first discount, discount i to discount i+1.
                    productToReturn = items[lastProductIndex + 1]
                }
            }
        } else if (lastPrompt.category == EventCategory.SAW_UPGRADE_DISCOUNT) {
            productToReturn = firstDiscountPlan() ?: standardPlan()
        } else {
            productToReturn = standardPlan()
        }

        return productToReturn
    }

    /**
     * Needs configuration set by start, since it reads the lateinit field; any prompt within the
     * interval for the current plan's category blocks display.
     */
    fun canDisplayUpgradePrompt(): Boolean {
        Log.d("SubscriptionsEngine", "canDisplayUpgradePrompt, initialized: $initialized")

        val active = currentPlan()

        val promptIntervalDays = if (active.isDiscount()) {
            configuration.howOftenToShowUpgradeAtAppStartIfDiscountIsActiveInDays
        } else {
            configuration.howOftenToShowUpgradeAtAppStartIfStandardIsActiveInDays
        }

        val hasBeenShownRecently = eventStore.countByCategories(listOf(EventCategory.SAW_UPGRADE_STANDARD, EventCategory.SAW_UPGRADE_DISCOUNT), promptIntervalDays) > 0
        if (hasBeenShownRecently) {
            return false
        }

        return meetsUsageConditions()
    }

    /**
     * Moves the waterfall forward by recording a sawUpgrade event for the next discount; does
     * nothing when no discounts are configured.
     */
    fun recordNextPlan() {
        if (!hasDiscountPlans()) {
            return
        }

        val currentPlan = currentPlan()
        val discountPlans = discountPlans()
        var currentPlanIndex = -1

        if (configuration.showStandardBetweenDiscounts && currentPlan.category == PlanCategory.STANDARD) {
            val lastPlan =
                eventStore.findLatestOfCategories(listOf(EventCategory.SAW_UPGRADE_DISCOUNT))
            if (lastPlan != null) {
                val matchingPlan = findPlanForEvent(lastPlan)
                if (matchingPlan != null) {
                    currentPlanIndex = discountPlans.indexOfFirst { it.productId == matchingPlan.productId }
                }
            }
        }

        // A standard current plan is not in discountPlans, so the index stays -1 here.
        if (currentPlanIndex <= -1) {
            currentPlanIndex = discountPlans.indexOfFirst { it.productId == currentPlan.productId }
        }

        // With [d1, d2]: d1 gives index 0 and records d2; d2 is at lastIndex and gives -1, so
        // nothing is recorded; standard wraps to 0 from the end, and from -1 also gives 0.
        val nextPlanIndex = when {
            currentPlanIndex >= discountPlans.lastIndex -> {
                if (currentPlan.category == PlanCategory.STANDARD) 0 else -1
            }
            currentPlanIndex >= 0 -> currentPlanIndex + 1
            else -> 0
        }

        if (nextPlanIndex in 0..<discountPlans.size) {
            recordEvent(EventFactory.sawUpgrade(discountPlans[nextPlanIndex]))
            // recordEvent clears the cache only for app active/inactive events, so it is cleared
            // here to make currentPlan recompute from the new prompt.
            cachedPlan = null
        }
    }

    /**
     * The two configurations are set at once, but initialized and listener callbacks wait for the
     * event history load; queued listeners are notified before the one passed in.
     */
    fun start(
        configuration: SubscriptionEngineConfiguration,
        productsConfiguration: ProductsConfiguration,
        initListener: InitListener?
    ) {
        Log.d("SubscriptionsEngine", "start")
        this.configuration = configuration
        this.productsConfiguration = productsConfiguration
        eventStore.load(context) {
            Log.d("SubscriptionsEngine", "started now")
            initialized = true
            for (initListener in listeners) {
                initListener.onReady(true)
            }
            listeners.clear()
            initListener?.onReady(true)
        }
    }

    /**
     * USER_ACTION events plus sessions in the look-back window must reach the minimum; with a
     * minimum of 5, 3 actions and 2 sessions give true.
     */
    fun meetsUsageConditions(): Boolean {
        val recentDiscountPeriod = configuration.howFarIntoHistoryToLookToDetectSessionsAndActionsInDays
        val minimumNumberOfSessionsAndActions =
            configuration.minimumSessionsAndActionsCombinedToStartShowingDiscounts

        val countEvents = eventStore.countByCategory(EventCategory.USER_ACTION, recentDiscountPeriod)
        val numberOfSessions = eventStore.getSessions(recentDiscountPeriod).size
        val actionCount = countEvents + numberOfSessions
        if (actionCount < minimumNumberOfSessionsAndActions) {
            Log.d(
                "SubscriptionsEngine", "meetsUsageConditions false, " +
                        "minimumSessionsAndActionsCombinedToStartShowingDiscounts : $minimumNumberOfSessionsAndActions , " +
                        "sessions: $numberOfSessions, featureEventsCount: $countEvents"
            )
            return false
        } else {
            Log.d(
                "SubscriptionsEngine", "meetsUsageConditions, total: $actionCount, featureEventsCount: $countEvents, sessionsCount: $numberOfSessions"
            )
            return true
        }
    }

    /**
     * Int.MAX_VALUE is passed as the day window, the widest an Int allows.
     */
    fun sessionCount(): Int = eventStore.getSessions(Int.MAX_VALUE).size

    /**
     * Runs the listener at once if loading has finished, else queues it for the start callback.
     */
    fun whenInitialized(listener: InitListener) {
        if (initialized) {
            listener.onReady(true)
        } else {
            listeners.add(listener)
        }
    }

    /**
     * Does nothing until start has supplied product ids.
     */
    fun showProductPicker(context: Context) {
        if (!this::productsConfiguration.isInitialized) {
            return
        }

        EnforceProductDialog.show(
            context,
            productsConfiguration
        )
    }

    fun standardPlan(): UpgradePlan {
        if (!this::productsConfiguration.isInitialized) {
            return invalidPlan()
        }

        return UpgradePlan(productsConfiguration.standardProductId, PlanCategory.STANDARD)
    }

    /**
     * Only replaces the thresholds; cachedPlan is kept until something clears it.
     */
    fun updateConfiguration(configuration: SubscriptionEngineConfiguration) {
        this.configuration = configuration
    }

    /**
     * An enforced product id from preferences wins; any enforced id other than the standard id is
     * classed DISCOUNT, even if it is not in the discount list.
     */
    fun currentPlan(): UpgradePlan {
        if (!this::configuration.isInitialized || !this::productsConfiguration.isInitialized) {
            return invalidPlan()
        }

        val enforced = EnforceProductPrefs.getEnforcedProductId(context)
        if (!enforced.isNullOrEmpty()) {
            val category = if (enforced == productsConfiguration.standardProductId) {
                PlanCategory.STANDARD
            } else {
                PlanCategory.DISCOUNT
            }
            return UpgradePlan(enforced, category)
        }

        return if (!hasDiscountPlans() || !initialized) {
            standardPlan()
        } else {
            cachedPlan ?: computeUpgradePlan().also { cachedPlan = it }
        }
    }

    /**
     * Fixed id returned before configuration arrives; its STANDARD category makes isDiscount
     * false.
     */
    private fun invalidPlan(): UpgradePlan {
        return UpgradePlan("invalid_product_id", PlanCategory.STANDARD)
    }

    object ConfigLoader {

        @JvmStatic
        fun parseConfiguration(json: String): SubscriptionEngineConfiguration? {
            return try {
                Gson().fromJson(
                    json,
                    SubscriptionEngineConfiguration::class.java
                )
            } catch (e: Throwable) {
                Log.e("SubscriptionsEngine", "Error parsing configuration:\n$json", e)
                null
            }
        }

        @JvmStatic
        fun parseConfigurationAsync(
            json: String,
            listener: ConfigurationListener
        ) {
            // Parsing runs on the background executor and delivery on the main executor, so
            // configure and updateConfiguration act on the engine from the main executor.
            BackgroundExecutor.background().execute {
                parseAndDeliver(json, listener)
            }
        }

        private fun parseAndDeliver(json: String, listener: ConfigurationListener) {
            val parsed = parseConfiguration(json)
            BackgroundExecutor.main().execute {
                deliverConfiguration(listener, parsed)
            }
        }

        private fun deliverConfiguration(listener: ConfigurationListener, parsed: SubscriptionEngineConfiguration?) {
            listener.onConfiguration(parsed)
        }

        /**
         * Creates the instance if needed and starts it; on a null configuration the engine is not
         * started and the listener is never called.
         */
        @JvmStatic
        fun configure(
            context: Context,
            jsonConfiguration: String,
            productsConfiguration: ProductsConfiguration,
            listener: InitListener? = null
        ) {
            parseConfigurationAsync(jsonConfiguration, object : ConfigurationListener {

                override fun onConfiguration(configuration: SubscriptionEngineConfiguration?) {
                    if (configuration != null) {
                        val engine = getOrCreate(context)
                        engine.start(configuration, productsConfiguration, listener)
                    } else {
                        Log.e("SubscriptionsEngine", "Null config")
                    }
                }
            })
        }

        /**
         * Only swaps the configuration; an engine that was never started still has no product ids.
         */
        @JvmStatic
        fun updateConfiguration(context: Context, jsonConfiguration: String) {
            parseConfigurationAsync(jsonConfiguration, object : ConfigurationListener {

                override fun onConfiguration(configuration: SubscriptionEngineConfiguration?) {
                    if (configuration != null) {
                        val engine = getOrCreate(context)
                        engine.updateConfiguration(configuration)
                    } else {
                        Log.e("SubscriptionsEngine", "updateConfiguration: Null config")
                    }
                }
            })
        }
    }

    object AnalyticsEvents {

        data class AnalyticsEvent(
            val name: String,
            val params: Map<String, String>?
        )

        /**
         * Builds three events sharing a planId param; "displayed" for a discount prompt gives
         * se_upgr_displayed, se_upgr_displayed_prompt_discount and se_upgr_displayed_all_discount.
         */
        private fun buildEvents(
            action: String,
            plan: UpgradePlan,
            isUpgradePrompt: Boolean
        ): List<AnalyticsEvent> {
            val planType = if (plan.isDiscount()) "discount" else "standard"
            val productToLog = plan.productId
            val params = mapOf("planId" to productToLog)
            val subEvents = mutableListOf<AnalyticsEvent>()

            subEvents.add(
                AnalyticsEvent(
                    "se_upgr_$action",
                    params
                )
            )
            subEvents.add(
                AnalyticsEvent(
                    "se_upgr_${action}_${if (isUpgradePrompt) "prompt_" else ""}$planType",
                    params
                )
            )
            subEvents.add(
                AnalyticsEvent(
                    "se_upgr_${action}_all_$planType",
                    params
                )
            )
            return subEvents
        }

        @JvmStatic
        fun displayedEvents(plan: UpgradePlan, isUpgradePrompt: Boolean): List<AnalyticsEvent> {
            return buildEvents("displayed", plan, isUpgradePrompt)
        }

        @JvmStatic
        fun purchasedEvents(plan: UpgradePlan, isUpgradePrompt: Boolean): List<AnalyticsEvent> {
            return buildEvents("purchased", plan, isUpgradePrompt)
        }
    }

    /**
     * Every call shown passes true.
     */
    interface InitListener {
        fun onReady(start: Boolean)
    }

    init {
        this.context = context
        eventStore = UserActionsHistory()
    }

    companion object {

        /**
         * The instance holds only the application context that getOrCreate or instantiate passes
         * in.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: SubscriptionsEngine? = null

        /**
         * Throws until getOrCreate or instantiate has created the instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): SubscriptionsEngine {
            if (instance == null) {
                throw RuntimeException(
                    "Subscriptions Engine was not instantiated. Instantiate Subscriptions Engine " +
                            "with MM_SubscriptionsEngine.instantiate(context: Context) prior to " +
                            "calling this function"
                )
            }
            return instance!!
        }

        /**
         * Only the first caller's context is used; later contexts are ignored.
         */
        @Synchronized
        fun getOrCreate(context: Context): SubscriptionsEngine {
            if (instance == null) {
                instance = SubscriptionsEngine(context.applicationContext)
            }
            return instance!!
        }

        @Synchronized
        fun instantiate(context: Context) {
            if (instance == null) {
                instance = SubscriptionsEngine(context.applicationContext)
            }
        }
    }
}
