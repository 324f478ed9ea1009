// Stand-in for Google Mobile Ads' AdView (play-services-ads is not served here): a plain grey
// banner-sized View that shows no ads and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private AdSize adSize = AdSize.a;
	private String adUnitId;
	private AdRequest request;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		requestLayout();
	}

	/**
	 * Unlike Google's AdView, which fetches and shows an ad, this stub only stores the request and
	 * loads nothing.
	 */
	public void loadAd(AdRequest request) {
		this.request = request;
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		request = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(getDefaultSize((int) (adSize.width * density), widthMeasureSpec),
				(int) (adSize.height * density));
	}
}
