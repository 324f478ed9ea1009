// Stand-in for Google Mobile Ads' AdSize (play-services-ads is not served here); a is the banner size.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize a = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
