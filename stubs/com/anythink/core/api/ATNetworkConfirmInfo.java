// Stand-in for the AnyThink (TopOn) SDK's ATNetworkConfirmInfo (download confirmation details).
// No ad is ever shown here, so nothing creates one.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
