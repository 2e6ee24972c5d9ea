/*
 * Runs as a single JUnit test that acts as a runnable entry point, relying on AppDriver for the
 * server, the launch and the screen reading.
 */
package com.belvitra.assistant.start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start command (README): starts the back end's stand-in, launches the app from its launcher,
 * lets it run to the screen it opens and reports that screen in target/start-report.txt and
 * target/start-screen.png. The app is created once the back end is up, so its start-time fetches reach it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppDriver.freshServer();
		Activity screen = AppDriver.runToScreen();
		// The project.dir system property places the output folder. Without it, the working
		// directory is used.
		File target = new File(System.getProperty("project.dir", "."), "target");
		AppDriver.screenshot(screen, new File(target, "start-screen.png"));
		// One line each for the screen's class, its visible texts in tree order and the picture
		// path. The report is also printed to the console.
		String report = "screen: " + screen.getClass().getName() + "\ntexts: " + AppDriver.texts(screen)
				+ "\npicture: " + new File(target, "start-screen.png") + "\n";
		Files.write(new File(target, "start-report.txt").toPath(), report.getBytes(StandardCharsets.UTF_8));
		System.out.print(report);
	}
}
