package com.sytetor.galaxys4.motion;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class Sprite {
	public Context context;

	public Sprite(Context context) {
		this.context = context;
	}

	/**
	 * Truncates the scaled size, e.g. 101px at 0.5 gives 50px; filtering smooths the result. Always
	 * a new bitmap, so the caller may recycle the source.
	 */
	protected static Bitmap scaleBitmap(float scaleFactor, Bitmap source) {
		Bitmap scaled = Bitmap.createScaledBitmap(source, (int) (source.getWidth() * scaleFactor),
				(int) (source.getHeight() * scaleFactor), true);
		// At the same size createScaledBitmap hands back the source itself.
		if (scaled == source)
			scaled = source.copy(source.getConfig(), false);
		return scaled;
	}
}
