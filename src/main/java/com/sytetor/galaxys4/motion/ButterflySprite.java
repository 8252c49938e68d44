/*
 * Butterfly that crosses the screen, shies away from taps and flies to a rest point before
 * hovering. On each update it is pushed away from the tap while touchCooldown is positive. If it
 * has left its range, it respawns past the right edge. It then moves by its offsets plus drift and
 * either steers home or runs the hover pattern. The animation is set up with the scaled bitmap as
 * a 5-frame looping strip.
 */
package com.sytetor.galaxys4.motion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sytetor.galaxys4.leafred.R;

import java.util.Random;

public class ButterflySprite extends Sprite {
	private Random random = new Random();
	public Bitmap bitmap;
	private Bitmap sourceBitmap;
	public float x;
	public float y;
	private int type = 1;
	private int offsetX = -2;
	private int offsetY = 0;
	private int screenWidth;
	private int screenHeight;
	private float baseScale = 1.0f;
	private float scale;
	private float halfWidth;
	private float halfHeight;
	public boolean visible = true;
	/**
	 * A respawn clears this flag, and flyHome sets it again after the butterfly rests near its
	 * target.
	 */
	private boolean hovering = true;
	public SpriteAnimation animation;
	private int waitTimer = 0;
	private float targetXFactor = 0.3f;
	private float targetYFactor = 0.2f;

	public ButterflySprite(Context context, SpriteAnimation anim,
			int screenWidth, int screenHeight, int type, float scale) {
		super(context);

		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.type = type;
		this.scale = baseScale * scale;
		// Start anywhere along the right side of the screen
		x = screenWidth;
		// Type 2 starts between 0.3 and 0.7 of the screen height; type 1 replaces this position
		// below.
		y = screenHeight * (float) (0.7 - 0.4 * random.nextFloat());
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled = false;
		if (this.type == 1) {
			sourceBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.butterfly1, o);
			// Type 1 starts 10% below the bottom edge and climbs up and left by 1px per axis on
			// each update.
			y = (float) (screenHeight * 1.10);
			offsetX = -1;
			offsetY = -1;
			halfWidth = 60f;
			halfHeight = 50f;
		} else if (this.type == 2) {
			sourceBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.butterfly2, o);
			halfWidth = 33f;
			halfHeight = 40f;
		}
		halfWidth *= this.scale;
		halfHeight *= this.scale;
		bitmap = scaleBitmap(this.scale, sourceBitmap);
		animation = anim;
		// 80 ms per frame, 5 frames, looping; the bitmap width must hold 5 equal frames.
		animation.setup(bitmap, x, y, 80, 5, true);
	}

	public void update(int drift, float radius, int touchCooldown,
			float tapX, float tapY) {
		// Wrap the movement range across the screen
		if (touchCooldown > 0) {
			repel(touchCooldown, radius, tapX, tapY);
		}
		// Outside the range -100 to 1.3 screen widths it respawns past the right edge. Type 1
		// returns between 0.4 and 1.1 of the height, and other types between 0.2 and 0.8.
		if (x < -100 || x > screenWidth * 1.3) {
			if (type == 1) {
				x = (float) (screenWidth * 1.20);
				y = screenHeight * (float) (1.10 - 0.7 * random.nextFloat());
				offsetX = -1;
				offsetY = -1;
			} else {
				x = (float) (screenWidth * 1.30);
				y = screenHeight * (float) (0.8 - 0.6 * random.nextFloat());
				offsetX = -2;
				offsetY = 0;
			}
			hovering = false;
		}
		x += offsetX + drift;
		y += offsetY;
		if (hovering == false)
			flyHome(radius);
		else {
			// Hover pattern: the butterfly flies up and left until it is above 60% of the height,
			// then down and left, so it weaves around that line while moving left.
			offsetY = -2;
			offsetX = -1;
			if (y < 0.6 * screenHeight) {
				offsetY = 1;
				offsetX = -3;
			}
		}
		if (x + 2 * halfWidth > 0 && x <= screenWidth)
			visible = true;
		else
			visible = false;
	}

	/**
	 * Pushes the sprite away from the tap along the line from its centre, in proportion to
	 * touchCooldown. With a factor of 1, dx 30 and touchCooldown 9, x moves 6px away from the tap.
	 */
	public void repel(int touchCooldown, float radius, float tapX, float tapY) {
		float dx = tapX - halfWidth - x;
		float dy = tapY - halfHeight - y;
		float distanceToCenter = (float) Math.sqrt((dx * dx) + (dy * dy));
		// The push grows as the tap gets closer, e.g. radius 100 at 50px gives a factor of 1.
		if (distanceToCenter < radius) {
			// scale distance based on radius
			float distFromEdge = (radius - distanceToCenter) / distanceToCenter;
			// apply scaled movement to sprite
			x -= (distFromEdge * dx * touchCooldown)/45;
			y -= (distFromEdge * dy * touchCooldown)/45;
		}
	}

	/**
	 * Pulls x, y toward the point at 30% of the width and 20% of the height. At radius 200 and a
	 * distance of 100 the factor is 1, so each update covers 2/9 of the gap. Outside the radius
	 * nothing pulls, and the offsets carry the butterfly on.
	 */
	private void flyHome(float radius) {
		float targetX = targetXFactor * screenWidth;
		float targetY = targetYFactor * screenHeight;
		float dx = targetX - x;
		float dy = targetY - y;
		float distanceToCenter = (float) Math.sqrt((dx * dx) + (dy * dy));
		// Moves toward the rest point only within radius and beyond 20px.
		if (distanceToCenter < radius && distanceToCenter > 20) {
			// scale distance based on radius
			float distFromEdge = (radius - distanceToCenter) / distanceToCenter;
			// apply scaled movement to sprite
			x += (2 * distFromEdge * dx) / 9;
			y += (2 * distFromEdge * dy) / 9;
		} else if (distanceToCenter < 20) {
			offsetX = 0;
			offsetY = 0;
			if (waitTimer == 0)
				waitTimer = 30;
			else if (waitTimer == 1) {
				hovering = true;
				waitTimer = 0;
			} else
				--waitTimer;
		}
	}
}
