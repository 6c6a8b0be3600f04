package com.lorrafen.consent2.agreement.gdpr.vendorlist

import java.io.Serializable

/**
 * A purpose of the vendor list, shown by the purpose details screen. The vendor list is not in
 * this build.
 */
class PurposeData : Serializable
