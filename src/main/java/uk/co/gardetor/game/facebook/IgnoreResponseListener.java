/*
 * Discards the success callback; exception callbacks still report through the base class.
 */
package uk.co.gardetor.game.facebook;

class IgnoreResponseListener extends BaseErrorListener {
    final FacebookPoster poster;

    IgnoreResponseListener(FacebookPoster poster) {
        this.poster = poster;
    }

    @Override
    public void a(String value, Object state) {
    }

}
