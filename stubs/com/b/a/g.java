// Stand-in for the sign-in listener interface of the obfuscated sign-in/feed SDK com.b.a.
package com.b.a;

import android.os.Bundle;

public interface g {
	/** Cancelled. */
	void a();

	void a(h e);

	void a(d e);

	/** Signed in. */
	void a(Bundle values);
}
