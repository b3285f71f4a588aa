/*
 * Starts the app the way a launch would, inside Robolectric. After Flow.awaitServer, it builds the
 * launcher SplashActivity, takes the intent that activity started, and builds the activity named
 * there with that intent. It then prints that screen's visible text and draws its decor view into
 * target/start.png; the native graphics mode set on the class lets the canvas receive real pixels.
 */
package com.lanvitia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README: mvn test -Pstart): the launcher activity, then the activity it opens;
 * prints that screen's visible text and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Flow.awaitServer();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent opened = shadowOf(splash).getNextStartedActivity();
		// asSubclass throws ClassCastException if the started component is not an Activity.
		Activity screen = Robolectric.buildActivity(
				Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened)
				.setup().get();
		Flow.waitFor(() -> true);
		View decor = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		System.out.println(Flow.text(decor));
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// FileOutputStream does not create folders, so target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}
}
