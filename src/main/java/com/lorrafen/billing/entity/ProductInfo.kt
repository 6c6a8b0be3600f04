package com.lorrafen.billing.entity

import com.android.billingclient.api.SkuDetails

/**
 * A product as the store described it; it is the [SkuDetails] itself, so it starts a billing flow.
 */
class ProductInfo(details: SkuDetails) : SkuDetails(details.originalJson)
