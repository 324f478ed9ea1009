// Stand-in for the session class of the obfuscated sign-in/feed SDK com.b.a (not available here).
// Signs in in memory: no network, no dialog.
package com.b.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class e {
	private static final long LIFETIME = 3600 * 1000L;

	private final String appId;
	private String token;
	private long expiry;

	public e(String appId) {
		this.appId = appId;
	}

	/** Valid: a token, and no expiry (0) or one still ahead. */
	public boolean a() {
		return token != null && (expiry == 0 || System.currentTimeMillis() < expiry);
	}

	/** Signs in: makes a token and expiry and hands them to the listener. */
	public void a(Activity activity, String[] permissions, int activityCode, g listener) {
		long now = System.currentTimeMillis();
		token = appId + "-" + now;
		expiry = now + LIFETIME;
		Bundle values = new Bundle();
		values.putString("access_token", token);
		values.putString("expires_in", String.valueOf(LIFETIME / 1000));
		listener.a(values);
	}

	public String b() {
		return token;
	}

	public long c() {
		return expiry;
	}

	public void a(String token) {
		this.token = token;
	}

	public void a(long expiry) {
		this.expiry = expiry;
	}

	/** Sign-in never leaves the app here, so no result comes back to handle. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
