// Stand-in for an error type of the obfuscated sign-in/feed SDK com.b.a (the sign-in dialog error).
package com.b.a;

public class d extends Throwable {
}
