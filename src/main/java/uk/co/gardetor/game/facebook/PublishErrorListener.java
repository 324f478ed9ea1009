/*
 * On a(String, Object), reports code 1000 with a success message, then sends the next queued post.
 */
package uk.co.gardetor.game.facebook;

class PublishErrorListener extends BaseErrorListener {
    final FacebookPoster poster;

    PublishErrorListener(FacebookPoster poster) {
        this.poster = poster;
    }

    @Override
    public void a(String value, Object state) {
        poster.callback.requestAction(1000, "Published on Facebook");
        poster.postNext();
    }
}
