// Stand-in for AdMob's ad request (an ad service, not part of this project).
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
