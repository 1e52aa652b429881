package net.vallara.ads.adserver.model;

/**
 * The install's attribution: the campaign and ad set it came from.
 */
public class AttributionInfo {
    public final String campaign_id;
    public final String adset_id;

    public AttributionInfo(String campaignId, String adsetId) {
        this.campaign_id = campaignId;
        this.adset_id = adsetId;
    }
}
