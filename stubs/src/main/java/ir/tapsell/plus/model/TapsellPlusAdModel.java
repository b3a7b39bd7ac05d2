// Stand-in for the Tapsell Plus ad SDK (not served): one ad response.
package ir.tapsell.plus.model;

public class TapsellPlusAdModel {
    private final String zoneId;
    private final String responseId;

    public TapsellPlusAdModel(String zoneId, String responseId) {
        this.zoneId = zoneId;
        this.responseId = responseId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getResponseId() {
        return responseId;
    }
}
