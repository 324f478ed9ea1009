// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served here); keeps its keywords.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
	final List<String> keywords;

	private AdRequest(List<String> keywords) {
		this.keywords = keywords;
	}

	public static final class Builder {
		private final List<String> keywords = new ArrayList<String>();

		public Builder addKeyword(String keyword) {
			keywords.add(keyword);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new ArrayList<String>(keywords));
		}
	}
}
