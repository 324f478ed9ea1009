/*
 * Copies two values between a session object and the private "facebook-session" preferences, under
 * the keys "access_token" and "expires_in".
 */
package uk.co.gardetor.game.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public class FacebookSessionStore {

    public static boolean saveSession(com.b.a.e session, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "facebook-session",
                Context.MODE_PRIVATE).edit();
        editor.putString("access_token", session.b());
        editor.putLong("expires_in", session.c());
        // commit() writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public static boolean restoreSession(com.b.a.e session, Context context) {
        SharedPreferences savedSession = context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
        // Missing keys load as a null token and a 0 expiry; the result is session.a() after both
        // are set.
        session.a(savedSession.getString("access_token", null));
        session.a(savedSession.getLong("expires_in", 0));
        return session.a();
    }
}
