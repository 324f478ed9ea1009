/*
 * After the a(Bundle) callback, stores the session and sends the next queued post; any exception
 * there is logged and shown through the renderer with code 1000.
 */
package uk.co.gardetor.game.facebook;

import android.os.Bundle;

import uk.co.gardetor.game.core.GameUtil;

class PostSuccessListener extends BaseRequestListener {
    final FacebookPoster poster;

    PostSuccessListener(FacebookPoster poster) {
        this.poster = poster;
    }

    @Override
    public void a(Bundle values) {
        try {
            FacebookSessionStore.saveSession(poster.session, poster.callback.getAppContext());
            poster.postNext();
        } catch (Exception e) {
            GameUtil.logException(e);
            poster.callback.requestAction(1000, "Facebook Post Failed!");
        }

    }
}
