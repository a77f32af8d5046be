// Stand-in for the ad SDK's native ad shape type (an ad service, not part of this project).
package us.magic.sdk.ads;

public enum AdNativeType {
	SQUARE
}
