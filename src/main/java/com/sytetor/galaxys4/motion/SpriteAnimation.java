/*
 * Plays a horizontal strip of equal-width frames. setup splits the bitmap width by the frame
 * count. update advances one frame once more than frameDuration ms has passed since the last
 * advance, and draw copies the current frame unscaled to x, y. setup must run before update or
 * draw.
 */
package com.sytetor.galaxys4.motion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class SpriteAnimation {
	private Rect sourceRect = new Rect(0, 0, 0, 0);
	private int frameWidth;
	private int frameHeight;
	private int frameCount;
	private int frameIndex;
	private int frameDuration;
	private int y;
	private int x;
	private Bitmap bitmap;
	private long lastFrameTime;
	private boolean looping;
	/**
	 * Set when a non-looping animation wraps around; the frames keep cycling afterward.
	 */
	public boolean finished;

	public SpriteAnimation() {
		lastFrameTime = 0;
		frameIndex = 0;
		finished = false;
	}

	public void setup(Bitmap bmp, float x, float y, int milliseconds, int totalFrames, boolean looping) {
		bitmap = bmp;
		this.x = (int) x;
		this.y = (int) y;
		frameHeight = bmp.getHeight();
		frameWidth = bmp.getWidth() / totalFrames;
		sourceRect = new Rect(0, 0, frameWidth, frameHeight);
		frameDuration = milliseconds;
		frameCount = totalFrames;
		this.looping = looping;
	}

	public void setPosition(float x, float y) {
		this.x = (int) x;
		this.y = (int) y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void update(long gameTime) {
		if (gameTime > lastFrameTime + frameDuration) {
			lastFrameTime = gameTime;
			frameIndex++;
			if (frameIndex >= frameCount) {
				frameIndex = 0;
				if (!looping) {
					finished = true;
				}

			}
			// Computed from the full width: for example, a 503px strip of 5 frames puts frame 3 at
			// 301, while frameWidth is 100.
			sourceRect.left = frameIndex * bitmap.getWidth() / frameCount;
			sourceRect.right = sourceRect.left + frameWidth;
		}
	}

	public void draw(Canvas canvas) {
		Rect destRect = new Rect(getX(), getY(), getX() + frameWidth, getY() + frameHeight);
		canvas.drawBitmap(bitmap, sourceRect, destRect, null);
	}
}
