package com.sytetor.galaxys4.motion;

import android.content.Context;
import android.graphics.Bitmap;

// ## Class: Sprite  ## //
public abstract class Sprite {
	public Context context;

	public Sprite(Context context) {
		this.context = context;
	}

	/**
	 * Truncates the scaled size, e.g. 101px at 0.5 gives 50px; filtering smooths the result.
	 */
	protected static Bitmap scaleBitmap(float scaleFactor, Bitmap source) {
		Bitmap scaled = Bitmap.createScaledBitmap(source, (int) (source.getWidth() * scaleFactor),
				(int) (source.getHeight() * scaleFactor), true);
		return scaled;
	}
}
