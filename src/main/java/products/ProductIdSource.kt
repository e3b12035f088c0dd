package products

import dialogs.DialogFactory

/** The product of the plan the paywall currently offers. */
class ProductIdSource {
    val productId: String
        get() = DialogFactory.getUpgradePlan().productId
}
