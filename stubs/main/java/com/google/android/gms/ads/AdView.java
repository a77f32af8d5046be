// Stand-in for AdMob's banner view (an ad service, not part of this project): only named as a type.
package com.google.android.gms.ads;

public class AdView {
}
