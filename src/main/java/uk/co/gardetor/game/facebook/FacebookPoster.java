/*
 * Keeps one shared instance that queues post requests as path and parameter pairs and sends them
 * one at a time. queuePost either sends at once or calls login first; PostSuccessListener saves
 * the session and drains the queue after that callback, and PublishErrorListener sends the next
 * item after each post completes. Errors from both listener bases reach the GameRenderer through
 * reportStatus.
 */
package uk.co.gardetor.game.facebook;

import android.app.Activity;
import android.os.Bundle;

import java.util.Stack;

import uk.co.gardetor.game.core.GameRenderer;

public class FacebookPoster {


    private static final String[] PERMISSIONS = new String[] {"publish_stream"};
    private static FacebookPoster instance = null;

    GameRenderer callback;
    com.b.a.e session;
    com.b.a.g authListener;
    IgnoreResponseListener errorListener;
    /**
     * Two parallel stacks pushed and popped together, so entry i of one pairs with entry i of the
     * other; posts leave in last-in, first-out order.
     */
    private Stack pendingPaths = new Stack();
    private Stack pendingParams = new Stack();

    public FacebookPoster(String appId, GameRenderer callback) {
        session = new com.b.a.e(appId);
        this.callback = callback;
        authListener = new PostSuccessListener(this);
        errorListener = new IgnoreResponseListener(this);
        FacebookSessionStore.restoreSession(session, callback.getAppContext());

    }

    /**
     * Replaces any earlier instance; the listeners reach the poster through getInstance(), so this
     * must run before any request.
     */
    public static FacebookPoster init(String facebookAppID, GameRenderer renderer) {
        instance = new FacebookPoster(facebookAppID, renderer);
        return instance;
    }

    public static FacebookPoster getInstance() {
        return instance;
    }

    public void setCallback(GameRenderer callback) {
        this.callback = callback;
    }

    public void reportStatus(int code, String str) {
        if (callback != null) {
            callback.requestAction(code, str);
        }
    }

    public void login() {
        if (!session.a()) {
            // The cast requires the renderer's app context to be an Activity.
            session.a((Activity) callback.getAppContext(), PERMISSIONS, -1, authListener);
        }
    }

    public com.b.a.e getSession() {
        return session;
    }

    public void queuePost(String path, Bundle params) {
        pendingPaths.push(path);
        pendingParams.push(params);
        if (!session.a()) {
            login();
        } else {
            postNext();
        }
    }

    public void postFeed(Bundle params) {

        queuePost("me/feed", params);

    }

    final void postNext() {
        // Checks only the params stack, relying on both stacks always having equal size.
        if (pendingParams.size() == 0) {
            return;
        }
        String path = (String) pendingPaths.pop();
        Bundle bundle = (Bundle) pendingParams.pop();
        executePost(path, bundle);

    }

    private void executePost(String path, Bundle params) {

        com.b.a.a request = new com.b.a.a(session);
        request.a(path, params, "POST", new PublishErrorListener(this), null);
    }


}
