// Stand-in for the ad SDK's exit callback (an ad service, not part of this project).
package us.magic.sdk.ads.canvas.listener;

public interface OnExitListener {
	void onExitEvent();
}
