package com.caltafen.beta.betabaselibrary.model.netsuite

import com.google.gson.annotations.SerializedName

/**
 * A marketplace campaign record: a banner (tablet and mobile images) that promotes an item, an item
 * collection, a vendor or a discount code, as values.type says.
 */
data class Campaign(
    @SerializedName("id")
    val id: String,
    @SerializedName("recordType")
    val recordType: String,
    @SerializedName("values")
    val values: CampaignValues
) {
    companion object {
        // The values of CampaignValues.type
        const val CAMPAIGN_TYPE_PROMOTE_ITEM = "Promote Item"
        const val CAMPAIGN_TYPE_PROMOTE_ITEM_COLLECTION = "Promote Item Collection"
        const val CAMPAIGN_TYPE_PROMOTE_VENDOR = "Promote Vendor"
        const val CAMPAIGN_TYPE_PROMOTE_DISCOUNT = "Promote Discount"
    }
}
