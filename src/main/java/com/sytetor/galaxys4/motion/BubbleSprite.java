/*
 * Rising bubble that a tap can pop. The constructor uses the level to pick the image size, hit box
 * and climb speed, then loads the image for the type. update runs once per frame: it tests a tap,
 * runs the pop countdown, respawns the bubble below the screen when it leaves, then moves it and
 * sets visible. Each image swap recycles both bitmap and sourceBitmap before decoding, so no
 * caller may keep drawing an older bitmap.
 */
package com.sytetor.galaxys4.motion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sytetor.galaxys4.leafred.R;

import java.util.Random;

public class BubbleSprite extends Sprite {
	/**
	 * A level listed here selects the 60 images, a 30px hit box and a 3px climb per update; any
	 * other level leaves small true, giving the 80 images, a 40px box and a 2px climb.
	 */
	private static final int[] speedLevels = { 1, 3, 7, 10, 15, 20, 24, 29, 34, 38, 40, 46, 51, 54 };
	private float hitWidth;
	private float hitHeight;

	private Random random = new Random();
	public Bitmap bitmap;
	private Bitmap spareBitmap;
	public Bitmap glowBitmap;
	private Bitmap sourceBitmap;
	public float x;
	public float y;
	private int offsetX;
	private int offsetY;
	private int level = 1;
	private int screenWidth;
	private int screenHeight;
	public int variant;
	private int type;
	private int nextType;
	private float baseScale = 1.0f;
	private float scale;
	public boolean visible = true;
	/**
	 * Pop countdown: 0 means idle and tappable. checkTouch sets it to 15, and update lowers it
	 * each frame and swaps images at 13, 7 and 1.
	 */
	public int popTimer = 0;
	/**
	 * Holds 1 only while popTimer is 13, which is the single update that first shows the broken
	 * image.
	 */
	public int brokenState = 0;
	public boolean small = true;
	BitmapFactory.Options options = new BitmapFactory.Options();

	public BubbleSprite(Context context, int screenWidth, int screenHeight, int level, float scale, int type) {
		super(context);

		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.level = level;

		// Start anywhere along the bottom of the screen
		variant = random.nextInt(14) + 1;
		x = screenWidth * random.nextFloat();
		y = screenHeight;
		this.scale = baseScale * scale;
		// For example, level 7 matches an entry, so small becomes false; level 2 matches nothing
		// and small stays true.
		for (int i = 0; i < speedLevels.length; i++) {
			if (speedLevels[i] == this.level) {
				small = false;
			}
		}
		if (small) {
			hitWidth = 40.0f;
			hitHeight = 40.0f;
		} else {
			hitWidth = 30.0f;
			hitHeight = 30.0f;
		}
		// With scale 1.5 the box becomes 60px for small bubbles and 45px for large ones;
		// checkTouch uses these as the offset from x, y to the bubble's centre.
		hitWidth *= this.scale;
		hitHeight *= this.scale;
		this.type = type;
		// A negative offsetY moves the bubble up on each update; a pop zeroes it and update
		// restores these same values at popTimer 1.
		if (!small)
			offsetY = -3;
		else
			offsetY = -2;
		options.inScaled = false;
		switch (this.type) {
		case 1:
			if (small) {
				sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_80_1, options);
			} else {
				sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_60_1, options);
			}
			break;
		case 2:
			if (small) {
				sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_80_2, options);
			} else {
				sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_60_2, options);
			}
			break;
		case 3:
			if (small) {
				sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_80_3, options);
			} else {
				sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_60_3, options);
			}
			break;
		case 4:
			if (small) {
				sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_80_4, options);
			} else {
				sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_60_4, options);
			}
			break;
		// A type outside 1 to 4 falls back to the small type-1 image, whatever the level.
		default:
			sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_80_1, options);
			break;
		}

		// sourceBitmap is kept here and released by recycle() or the next image change.
		bitmap = scaleBitmap(this.scale, sourceBitmap);
	}

	public void recycle() {
		sourceBitmap.recycle();
		bitmap.recycle();
		sourceBitmap = null;
		bitmap = null;
		if (glowBitmap != null) {
			glowBitmap.recycle();
			glowBitmap = null;
		}
		if (spareBitmap != null) {
			spareBitmap.recycle();
			spareBitmap = null;
		}
	}

	/**
	 * Passing the same type does nothing. Any other type recycles both bitmaps and then decodes
	 * and rescales the image for the new type.
	 */
	public void setType(int type, boolean sound) {
		nextType = type;
		if (nextType != this.type) {
			bitmap.recycle();
			sourceBitmap.recycle();
			// A type outside 1 to 4 keeps the previous sourceBitmap, recycled above, before
			// rescaling it.
			switch (nextType) {
			case 1:
				if (small) {
					sourceBitmap = BitmapFactory
							.decodeResource(context.getResources(), R.drawable.bubble_80_1, options);
				} else {
					sourceBitmap = BitmapFactory
							.decodeResource(context.getResources(), R.drawable.bubble_60_1, options);
				}
				break;
			case 2:
				if (small) {
					sourceBitmap = BitmapFactory
							.decodeResource(context.getResources(), R.drawable.bubble_80_2, options);
				} else {
					sourceBitmap = BitmapFactory
							.decodeResource(context.getResources(), R.drawable.bubble_60_2, options);
				}
				break;
			case 3:
				if (small) {
					sourceBitmap = BitmapFactory
							.decodeResource(context.getResources(), R.drawable.bubble_80_3, options);
				} else {
					sourceBitmap = BitmapFactory
							.decodeResource(context.getResources(), R.drawable.bubble_60_3, options);
				}
				break;
			case 4:
				if (small) {
					sourceBitmap = BitmapFactory
							.decodeResource(context.getResources(), R.drawable.bubble_80_4, options);
				} else {
					sourceBitmap = BitmapFactory
							.decodeResource(context.getResources(), R.drawable.bubble_60_4, options);
				}
				break;
			}
			this.type = nextType;
			bitmap = scaleBitmap(scale, sourceBitmap);
			// scaleBitmap always returns a separate bitmap, so the source can be recycled right
			// after scaling.
			sourceBitmap.recycle();
		}
	}

	public void update(int drift, float radius, int touchCooldown, float tapX, float tapY) {
		// Wrap the bubble range around the screen

		if (touchCooldown == 9) {
			// The tap is tested only when touchCooldown is exactly 9 and no pop is running, so a
			// pop in progress cannot be restarted.
			if (popTimer == 0) {
				checkTouch(touchCooldown, radius, tapX, tapY);
			}
		}
		// checkTouch sets 15 and this decrement runs in the same update, so the first swap at 13
		// happens one update later.
		if (popTimer > 0) {
			--popTimer;
		}
		// First broken frame; sourceBitmap stays alive until the next swap recycles it.
		if (popTimer == 13) {
			bitmap.recycle();
			sourceBitmap.recycle();
			if (small) {
				sourceBitmap = BitmapFactory
						.decodeResource(context.getResources(), R.drawable.bubble_broken_80_1, options);
			} else {
				sourceBitmap = BitmapFactory
						.decodeResource(context.getResources(), R.drawable.bubble_broken_60_1, options);
			}
			bitmap = scaleBitmap(scale, sourceBitmap);
			brokenState = 1;
		}
		if (popTimer == 12) {
			brokenState = 0;
		}
		if (popTimer == 7) {
			bitmap.recycle();
			sourceBitmap.recycle();
			if (small) {
				sourceBitmap = BitmapFactory
						.decodeResource(context.getResources(), R.drawable.bubble_broken_80_2, options);
			} else {
				sourceBitmap = BitmapFactory
						.decodeResource(context.getResources(), R.drawable.bubble_broken_60_2, options);
			}
			bitmap = scaleBitmap(scale, sourceBitmap);
		}
		// The pop is over, so the normal image and climb speed come back and the bubble respawns 2
		// to 3 screen heights below. On an 800px screen y lands between 1600 and 2400, which at
		// 2px per update takes 400 to 800 updates to reach the bottom edge.
		if (popTimer == 1) {
			bitmap.recycle();
			sourceBitmap.recycle();
			switch (type) {
			case 1:
				if (small) {
					sourceBitmap = BitmapFactory
							.decodeResource(context.getResources(), R.drawable.bubble_80_1, options);
				} else {
					sourceBitmap = BitmapFactory
							.decodeResource(context.getResources(), R.drawable.bubble_60_1, options);
				}
				break;
			case 2:
				if (small) {
					sourceBitmap = BitmapFactory
							.decodeResource(context.getResources(), R.drawable.bubble_80_2, options);
				} else {
					sourceBitmap = BitmapFactory
							.decodeResource(context.getResources(), R.drawable.bubble_60_2, options);
				}
				break;
			case 3:
				if (small) {
					sourceBitmap = BitmapFactory
							.decodeResource(context.getResources(), R.drawable.bubble_80_3, options);
				} else {
					sourceBitmap = BitmapFactory
							.decodeResource(context.getResources(), R.drawable.bubble_60_3, options);
				}
				break;
			case 4:
				if (small) {
					sourceBitmap = BitmapFactory
							.decodeResource(context.getResources(), R.drawable.bubble_80_4, options);
				} else {
					sourceBitmap = BitmapFactory
							.decodeResource(context.getResources(), R.drawable.bubble_60_4, options);
				}
				break;
			}
			if (small)
				offsetY = -2;
			else
				offsetY = -3;
			bitmap = scaleBitmap(scale, sourceBitmap);
			sourceBitmap.recycle();
			x = screenWidth * random.nextFloat();
			y = screenHeight * (2 + random.nextFloat());

		}
		// A bubble more than 80px above the top respawns below the screen in the same way.
		if (y < -80) {
			x = screenWidth * random.nextFloat();
			y = screenHeight * (2 + random.nextFloat());

		}
		// A bubble that drifts out sideways also respawns; the right-hand limit is screenWidth
		// itself, with no margin.
		if (x < -80 || x > screenWidth) {
			x = screenWidth * random.nextFloat();
			y = screenHeight * (2 + random.nextFloat());
		}

		// offsetX stays 0 in this class, so sideways motion comes from drift alone; during a pop
		// offsetY is 0, so the bubble only drifts.
		x += offsetX + drift;
		y += offsetY;
		// check with its clipping box	
		if (y + hitHeight * 2 > 0 && y <= screenHeight)
			visible = true;
		else
			visible = false;
	}

	/**
	 * Pops when the tap lies within 40*scale of (x + hitWidth, y + hitHeight). For example, at
	 * scale 1 a small bubble at 100,200 tapped at 150,230 gives dx 10 and dy -10, a distance of
	 * about 14, so it pops.
	 */
	public void checkTouch(int touchCooldown, float radius, float tapX, float tapY) {
		float dx = tapX - x - hitWidth;
		float dy = tapY - y - hitHeight;
		float distanceToCenter = (float) Math.sqrt((dx * dx) + (dy * dy));

		// The 40px radius follows scale like the hit box.
		if (distanceToCenter < 40 * scale) {
			// Zeroing offsetY holds the bubble in place while it breaks.
			offsetY = 0;
			popTimer = 15;
		}
	}
}
