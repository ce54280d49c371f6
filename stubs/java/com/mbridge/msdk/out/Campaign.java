// Stand-in for the Mintegral (MBridge) SDK: Campaign, one native ad's content.
package com.mbridge.msdk.out;

public class Campaign {
    private final String appName;
    private final String appDesc;

    public Campaign(String appName, String appDesc) {
        this.appName = appName;
        this.appDesc = appDesc;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    /**
     * Always "Open" in this stub; the SDK returns the campaign's own call-to-action text.
     */
    public String getAdCall() {
        return "Open";
    }

    @Override
    public String toString() {
        return appName + ": " + appDesc;
    }
}
