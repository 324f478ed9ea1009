/*
 * Turns each of the three exception callbacks into a status report of -1 carrying the exception
 * message, leaving subclasses to supply the remaining callback.
 */
package uk.co.gardetor.game.facebook;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class BaseErrorListener implements com.b.a.c {

    @Override
    public void a(IOException e, Object state) {
        // Needs FacebookPoster.init to have run first, since the shared instance is read here.
        FacebookPoster.getInstance().reportStatus(-1, e.getMessage());
    }

    @Override
    public void a(MalformedURLException e, Object state) {
        FacebookPoster.getInstance().reportStatus(-1, e.getMessage());
    }

    @Override
    public void a(FileNotFoundException e, Object state) {
        FacebookPoster.getInstance().reportStatus(-1, e.getMessage());
    }
}
