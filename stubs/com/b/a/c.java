// Stand-in for the request listener interface of the obfuscated sign-in/feed SDK com.b.a.
package com.b.a;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public interface c {
	void a(String response, Object state);

	void a(IOException e, Object state);

	void a(FileNotFoundException e, Object state);

	void a(MalformedURLException e, Object state);
}
