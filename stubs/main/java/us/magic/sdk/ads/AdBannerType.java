// Stand-in for the ad SDK's banner position type (an ad service, not part of this project).
package us.magic.sdk.ads;

public enum AdBannerType {
	CENTER_BOTTOM
}
