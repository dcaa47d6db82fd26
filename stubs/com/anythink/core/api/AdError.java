// Stand-in for the AnyThink (TopOn) SDK's AdError: why an ad did not load. The stand-in SDK has no
// ad network, so every load ends with a no-fill AdError.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /** The stand-in's one answer to every load. */
    public static AdError noFill() {
        return new AdError("4001", "No fill: no ad network is available");
    }

    public String getFullErrorInfo() {
        return "code[" + code + "] desc[" + desc + "]";
    }

    @Override
    public String toString() {
        return getFullErrorInfo();
    }
}
