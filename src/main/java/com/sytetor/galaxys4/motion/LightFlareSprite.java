/*
 * Light flash that appears centred on a tap and fades through three images before hiding.
 * startFlash arms it, and the next update with touchCooldown 9 places it and starts a 70-update
 * countdown in fadeTimer. update swaps images at 70, 40 and 20 and hides the flash again at 1.
 * Type 1 uses the flare images and type 2 the star images, and each swap recycles both bitmaps
 * first.
 */
package com.sytetor.galaxys4.motion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sytetor.galaxys4.leafred.R;

import java.util.Random;

public class LightFlareSprite extends Sprite {
	private Random random = new Random();
	public Bitmap bitmap;
	private Bitmap sourceBitmap;
	public float x;
	public float y;
	private int screenWidth;
	private int screenHeight;
	private int currentType;
	private int type;
	/**
	 * Flashes are drawn at 1.5 times the scale passed in.
	 */
	private float baseScale = 1.5f;
	private float scale;
	private float halfWidth;
	private float halfHeight;
	public boolean hidden = true;
	/**
	 * -1 means armed, 0 means idle, and 1 to 70 count down during a flash.
	 */
	public int fadeTimer = 0;
	BitmapFactory.Options options = new BitmapFactory.Options();

	public LightFlareSprite(Context context, int screenWidth, int screenHeight,
			int level, float scale, int type) {
		super(context);

		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		x = screenWidth * random.nextFloat();
		y = screenHeight;
		this.scale = baseScale * scale;
		currentType = type;
		options.inScaled = false;
		halfWidth = 64;
		halfHeight = 64;
		switch (currentType) {
		case 1:
			sourceBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.light_flare1, options);
			break;
		case 2:
			sourceBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.light_star1, options);
			break;
		}
		// With a scale of 1 the offsets become 96, so a tap at x 500 places the flash at x 404.
		halfWidth *= this.scale;
		halfHeight *= this.scale;
		bitmap = scaleBitmap(this.scale, sourceBitmap);
	}

	public void recycle() {
		sourceBitmap.recycle();
		sourceBitmap = null;
		bitmap.recycle();
		bitmap = null;
	}

	/**
	 * Records the type that update reads. If it differs from the loaded type, it reloads the first
	 * image of that type.
	 */
	public void setType(int flareType) {
		type = flareType;
		if (type != currentType) {
			bitmap.recycle();
			sourceBitmap.recycle();
			halfWidth = 64;
			halfHeight = 64;
			switch (type) {
			case 1:
				sourceBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.light_flare1,
						options);
				break;
			case 2:
				sourceBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.light_star1, options);
				break;
			}
			halfWidth *= scale;
			halfHeight *= scale;
			currentType = type;
			bitmap = scaleBitmap(scale, sourceBitmap);
			sourceBitmap.recycle();
		}
	}

	public void startFlash() {
		// -1 arms the flash; the next update with touchCooldown 9 starts it.
		fadeTimer = -1;

	}

	public void update(int drift, float radius, int touchCooldown,
			float tapX, float tapY) {
		if (touchCooldown == 9) {
			if (fadeTimer == -1) {
				// Setting 70 here lets the fadeTimer == 70 step below load the first image in this
				// same update.
				fadeTimer = 70;
				x = tapX - halfWidth;
				y = tapY - halfHeight;
				hidden = false;
			}
		}
		if (fadeTimer == 70) {
			bitmap.recycle();
			sourceBitmap.recycle();
			switch (type) {
			case 1:
				sourceBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.light_flare1,
						options);
				break;
			case 2:
				sourceBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.light_star1, options);
				break;
			}
			bitmap = scaleBitmap(scale, sourceBitmap);
		}
		// Image 1 shows while fadeTimer runs from 70 to 41 (30 updates), image 2 from 40 to 21,
		// and image 3 from 20 to 2.
		if (fadeTimer == 40) {
			bitmap.recycle();
			sourceBitmap.recycle();
			switch (type) {
			case 1:
				sourceBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.light_flare2,
						options);
				break;
			case 2:
				sourceBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.light_star2, options);
				break;
			}
			bitmap = scaleBitmap(scale, sourceBitmap);
		}
		if (fadeTimer == 20) {
			bitmap.recycle();
			sourceBitmap.recycle();
			switch (type) {
			case 1:
				sourceBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.light_flare3,
						options);
				break;
			case 2:
				sourceBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.light_star3, options);
				break;
			}
			bitmap = scaleBitmap(scale, sourceBitmap);
		}
		// Image 1 is reloaded so the next flash starts from it, and the flash is hidden.
		if (fadeTimer == 1) {
			bitmap.recycle();
			sourceBitmap.recycle();
			switch (type) {
			case 1:
				sourceBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.light_flare1,
						options);
				break;
			case 2:
				sourceBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.light_star1, options);
				break;
			}
			hidden = true;
			bitmap = scaleBitmap(scale, sourceBitmap);
			sourceBitmap.recycle();
		}
		// Only positive values count down, so an armed -1 waits for a tap and 0 stays idle.
		if (fadeTimer > 0)
			--fadeTimer;
	}

}
