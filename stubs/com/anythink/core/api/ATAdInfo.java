// Stand-in for the AnyThink (TopOn) SDK's ATAdInfo: details of a shown ad. No ad is ever shown
// here, so nothing creates one.
package com.anythink.core.api;

public class ATAdInfo {
}
