// Stand-in for the request runner of the obfuscated sign-in/feed SDK com.b.a (not available here).
// Records each request in memory instead of sending it, and answers on a background thread. With
// a valid session, it refuses a feed post whose message repeats the last one's.
package com.b.a;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class a {
	/** One recorded request. */
	public static class Post {
		public final String path;
		public final Bundle params;
		public final String method;

		Post(String path, Bundle params, String method) {
			this.path = path;
			this.params = params;
			this.method = method;
		}
	}

	/** Every request made with a valid session, oldest first. */
	public static final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());

	private final e session;

	public a(e session) {
		this.session = session;
	}

	public void a(final String path, final Bundle params, final String method, final c listener, final Object state) {
		new Thread() {
			@Override
			public void run() {
				if (!session.a()) {
					listener.a(new FileNotFoundException("No valid session for " + path), state);
					return;
				}
				int id;
				synchronized (posts) {
					Post last = posts.isEmpty() ? null : posts.get(posts.size() - 1);
					if (last != null && last.path.equals(path) && String.valueOf(last.params.get("message")).equals(String.valueOf(params.get("message")))) {
						listener.a(new FileNotFoundException("Duplicate status message"), state);
						return;
					}
					posts.add(new Post(path, params, method));
					id = posts.size();
				}
				listener.a("{\"id\":\"" + id + "\"}", state);
			}
		}.start();
	}
}
