package com.lorrafen.consent2.agreement.gdpr.vendorlist

import java.io.Serializable

/**
 * A purpose of the vendor list, shown by the purpose details screen.
 */
class PurposeData : Serializable
