/*
 * Drives the wallpaper engine under Robolectric with native graphics, drawing into a
 * BitmapSurfaceHolder, and checks its frame loop, surface resizing, touches and reaction to
 * preference changes. Each test writes settings to the preferences file the engine reads, shows
 * the engine, waits for posted frames and reads private engine fields by reflection. Tests that
 * show the engine end by hiding it or destroying its surface.
 */
package com.sytetor.galaxys4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.sytetor.galaxys4.leafred.R;
import com.sytetor.galaxys4.motion.BubbleSprite;
import com.sytetor.galaxys4.motion.LightFlareSprite;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WPServiceTest {
	private WPService service;
	private SharedPreferences prefs;
	/**
	 * JUnit builds a new instance per test, so each test gets a fresh holder; lockCanvas sleeps 16
	 * ms, so 30 frames take at least about half a second.
	 */
	private BitmapSurfaceHolder holder = new BitmapSurfaceHolder(720, 1280);

	@Before
	public void setUp() {
		service = Robolectric.setupService(WPService.class);
		prefs = service.getSharedPreferences(WPService.settingsName, Context.MODE_PRIVATE);
	}

	/**
	 * Goes through the system's order, surface first and then visibility, after which frames start
	 * arriving in the holder.
	 */
	private WPService.WallpaperEngine show() {
		WPService.WallpaperEngine engine = (WPService.WallpaperEngine) service.onCreateEngine();
		engine.onSurfaceCreated(holder);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/**
	 * A single-pointer event with zero down time, event time and meta state.
	 */
	private static void tap(WPService.WallpaperEngine engine, int action, float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void drawsFramesWhileShownAndRecyclesOnDestroy() throws Exception {
		WPService.WallpaperEngine engine = show();
		assertTrue(holder.awaitFrames(30));
		BubbleSprite bubble;
		synchronized (holder) {
			assertEquals(1280, engine.background.getHeight());
			assertFalse(((Set<?>) getField(engine, "raindrops")).isEmpty());
			bubble = (BubbleSprite) ((Set<?>) getField(engine, "bubbles")).iterator().next();
		}
		// Hiding must end the draw thread within the 10 s join; showing again must post five
		// frames beyond those already counted.
		engine.onVisibilityChanged(false);
		Thread hidden = (Thread) getField(engine, "drawThread");
		hidden.join(10000);
		assertFalse(hidden.isAlive());
		engine.onVisibilityChanged(true);
		assertTrue(holder.awaitFrames(holder.frames + 5));
		// Destroying the surface nulls the background and the bitmap of the bubble captured
		// earlier.
		engine.onSurfaceDestroyed(holder);
		assertNull(engine.background);
		assertNull(bubble.bitmap);
	}

	@Test
	public void rotationRebuildsTheBackgroundAndThresholdForTheNewSize() throws Exception {
		WPService.WallpaperEngine engine = show();
		assertTrue(holder.awaitFrames(5));
		float portraitThreshold = engine.slideThreshold;
		// Only the bitmap changes, so getSurfaceFrame turns 1280x720 with no callback; the engine
		// must notice within five frames.
		holder.bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		assertTrue(holder.awaitFrames(holder.frames + 5));
		synchronized (holder) {
			assertEquals(720, engine.background.getHeight());
			assertEquals(1280, engine.background.getWidth());
		}
		// Back in portrait the threshold must equal the first portrait value exactly (delta 0).
		holder.bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		assertTrue(holder.awaitFrames(holder.frames + 5));
		assertEquals(portraitThreshold, engine.slideThreshold, 0);
		engine.onVisibilityChanged(false);
	}

	@Test
	public void tapPopsTheBubbleUnderItPlaysItsSoundAndCountsAPoint() throws Exception {
		// Committed before show, so the engine starts with one bubble and point counting on.
		prefs.edit().putString("bubble_number", "1").putBoolean("bubble_point", true).commit();
		WPService.WallpaperEngine engine = show();
		// the system hands touches only to an engine that asked for them
		int windowFlags = getField(engine, "mWindowFlags");
		assertEquals(0, windowFlags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		assertTrue(holder.awaitFrames(5));
		BubbleSprite bubble;
		synchronized (holder) {
			// the first bubble is a large one
			bubble = (BubbleSprite) ((Set<?>) getField(engine, "bubbles")).iterator().next();
			bubble.x = 300;
			bubble.y = 600;
			// a tap far from the bubble
			tap(engine, MotionEvent.ACTION_DOWN, 650, 100);
		}
		assertTrue(holder.awaitFrames(holder.frames + 20));
		assertEquals(0, engine.points);
		synchronized (holder) {
			// but it flashes the first light flare
			LightFlareSprite flare = (LightFlareSprite) ((Set<?>) getField(engine, "lightFlares")).iterator().next();
			assertTrue(flare.fadeTimer > 0);
		}
		synchronized (holder) {
			bubble.x = 300;
			bubble.y = 600;
			// For a bubble at x 300, SpritesTest's offsets put the large box's centre at x 330
			// (291 + 39), so this tap hits it: exactly one point, and R.raw.bubble played but not
			// R.raw.bubble2.
			tap(engine, MotionEvent.ACTION_DOWN, 330, 630);
		}
		assertTrue(holder.awaitFrames(holder.frames + 20));
		assertEquals(1, engine.points);
		assertTrue(shadowOf((SoundPool) getField(engine, "soundPool")).wasResourcePlayed(R.raw.bubble));
		assertFalse(shadowOf((SoundPool) getField(engine, "soundPool")).wasResourcePlayed(R.raw.bubble2));
		engine.onVisibilityChanged(false);
	}

	@Test
	public void onlyADragPastTheThresholdDriftsTheSprites() throws Exception {
		WPService.WallpaperEngine engine = show();
		assertTrue(holder.awaitFrames(5));
		synchronized (holder) {
			// A move of half the threshold leaves scrollOffset at 0; one pixel past it sets
			// scrollOffset to 2.
			tap(engine, MotionEvent.ACTION_DOWN, 100, 600);
			tap(engine, MotionEvent.ACTION_MOVE, 100 + engine.slideThreshold / 2, 600);
			assertEquals(0, (int) getField(engine, "scrollOffset"));
			tap(engine, MotionEvent.ACTION_MOVE, 100 + engine.slideThreshold + 1, 600);
			assertEquals(2, (int) getField(engine, "scrollOffset"));
		}
		engine.onVisibilityChanged(false);
	}

	@Test
	public void resetSetsThePointsToZeroAndClearsTheFlag() {
		// No surface is needed; the asserts right after commit rely on the engine's listener
		// zeroing points and writing the flag back as false during that commit.
		WPService.WallpaperEngine engine = (WPService.WallpaperEngine) service.onCreateEngine();
		engine.points = 5;
		prefs.edit().putBoolean("bubble_reset", true).commit();
		assertEquals(0, engine.points);
		assertFalse(prefs.getBoolean("bubble_reset", true));
	}

	@Test
	public void changedSettingsReachTheRunningEngine() throws Exception {
		WPService.WallpaperEngine engine = show();
		assertTrue(holder.awaitFrames(5));
		// One commit; within five frames both sprite sets must be empty and background 3 loaded at
		// the 1280 px screen height.
		prefs.edit().putBoolean("bubble_alow", false).putString("raindrop_number", "0")
				.putString("background", "3").commit();
		assertTrue(holder.awaitFrames(holder.frames + 5));
		synchronized (holder) {
			assertTrue(((Set<?>) getField(engine, "bubbles")).isEmpty());
			assertTrue(((Set<?>) getField(engine, "raindrops")).isEmpty());
			assertEquals(3, engine.currentBackground);
			assertEquals(1280, engine.background.getHeight());
		}
		engine.onVisibilityChanged(false);
	}

	@Test
	public void slideshowShowsAnotherBackground() throws Exception {
		// A one-unit interval; await polls up to 60 s for currentBackground to differ from the
		// first one shown.
		prefs.edit().putBoolean("background_slide", true).putString("background_time", "1").commit();
		WPService.WallpaperEngine engine = show();
		assertTrue(holder.awaitFrames(5));
		int shown = engine.currentBackground;
		assertTrue(BitmapSurfaceHolder.await(() -> engine.currentBackground != shown));
		synchronized (holder) {
			assertEquals(1280, engine.background.getHeight());
		}
		engine.onVisibilityChanged(false);
	}
}
