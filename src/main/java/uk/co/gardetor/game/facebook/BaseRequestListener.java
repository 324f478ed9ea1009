/*
 * Gives subclasses a no-op a() and routes both error callbacks to FacebookPoster as status -1 with
 * the error message; subclasses supply a(Bundle).
 */
package uk.co.gardetor.game.facebook;

import com.b.a.h;

public abstract class BaseRequestListener implements com.b.a.g {

    @Override
    public void a() {

    }

    @Override
    public void a(h e) {
        FacebookPoster.getInstance().reportStatus(-1, e.getMessage());
    }

    @Override
    public void a(com.b.a.d e) {
        FacebookPoster.getInstance().reportStatus(-1, e.getMessage());
    }
}
