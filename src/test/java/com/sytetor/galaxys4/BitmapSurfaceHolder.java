package com.sytetor.galaxys4;

import java.util.function.BooleanSupplier;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The display's part for the example and the tests: a SurfaceHolder over a Bitmap, which a test may
 * swap for one of another size. Each lockCanvas waits one frame of a 60 Hz display.
 */
public class BitmapSurfaceHolder implements SurfaceHolder {
	/**
	 * Volatile because the draw thread reads it every frame while a test swaps it for a bitmap of
	 * another size.
	 */
	public volatile Bitmap bitmap;
	/**
	 * Only unlockCanvasAndPost on the draw thread writes this; tests poll it from their own
	 * thread.
	 */
	public volatile int frames = 0;

	public BitmapSurfaceHolder(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/** Waits until done holds, for at most 60 s. */
	public static boolean await(BooleanSupplier done) throws InterruptedException {
		// Polls every 5 ms. The check after the loop lets a condition that turns true at the
		// deadline still count.
		for (long end = System.nanoTime() + 60000000000L; !done.getAsBoolean() && System.nanoTime() < end;)
			Thread.sleep(5);
		return done.getAsBoolean();
	}

	public boolean awaitFrames(int count) throws InterruptedException {
		return await(() -> frames >= count);
	}

	@Override
	public Canvas lockCanvas() {
		try {
			// 16 ms is about one frame at 60 Hz, so 300 frames take about five seconds.
			Thread.sleep(16);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set for the calling thread, since this method cannot throw.
			Thread.currentThread().interrupt();
		}
		return new Canvas(bitmap);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		frames++;
	}

	@Override
	public Rect getSurfaceFrame() {
		// The size comes from the current bitmap, so swapping the bitmap changes the size reported
		// here.
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	public Surface getSurface() {
		return null;
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}
}
