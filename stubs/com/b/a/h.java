// Stand-in for an error type of the obfuscated sign-in/feed SDK com.b.a (the service's error).
package com.b.a;

public class h extends Throwable {
}
