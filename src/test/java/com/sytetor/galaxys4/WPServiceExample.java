package com.sytetor.galaxys4;

import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;

/**
 * Starts the wallpaper as the system would and shows it on a 720x1280 surface for five seconds
 * of display time; writes the last frame to target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WPServiceExample {
	@Test
	public void run() throws Exception {
		WPService service = Robolectric.setupService(WPService.class);
		WPService.WallpaperEngine engine = (WPService.WallpaperEngine) service.onCreateEngine();
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(720, 1280);
		engine.onSurfaceCreated(holder);
		engine.onVisibilityChanged(true);
		// 300 frames at about 16 ms each make the five seconds of display time. This fails if they
		// are not drawn within 60 s.
		assertTrue(holder.awaitFrames(300));
		// Hiding the wallpaper ends the draw thread, so the bitmap no longer changes while it is
		// compressed below.
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(holder);
		System.out.println("frames drawn: " + holder.frames);
		try (FileOutputStream out = new FileOutputStream("target/wallpaper.png")) {
			holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
