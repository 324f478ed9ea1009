/*
 * Plays a script file named by the script system property through one Host, one line at a time.
 * Comments, blank lines and any lines after the activity has finished are handled by Host.run, and
 * stop always runs at the end.
 */
package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the game with the script of user actions named by -Dscript (see README, "Running the game").
 * Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class HostRun {

	@Test
	public void run() throws Exception {
		String script = System.getProperty("script");
		// Failing here, before a Host exists, leaves no app running.
		assertNotNull("name the script: -Dscript=<file>", script);
		Host host = new Host();
		try {
			for (String line : Files.readAllLines(Paths.get(script))) {
				host.run(line);
			}
		} finally {
			host.stop();
		}
	}
}
