/*
 * Tests the motion sprites without an engine: bubble popping and respawn, hit-box sizes, how near
 * a tap must be to push raindrops and butterflies, and SpriteAnimation frame timing.
 */
package com.sytetor.galaxys4.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpritesTest {
	private Context context = RuntimeEnvironment.getApplication();

	@Test
	public void poppedBubbleShowsBrokenFramesThenRespawnsBelow() {
		BubbleSprite bubble = new BubbleSprite(context, 720, 1280, 2, 1f, 1);
		bubble.x = 300;
		bubble.y = 600;
		Bitmap intact = bubble.bitmap;
		// Two updates with a touch at (340, 640), 40 px right of and below the bubble, set the pop
		// timer to 13, broken state 1 and another bitmap.
		bubble.update(0, 120, 9, 340, 640);
		bubble.update(0, 120, 8, 340, 640);
		assertEquals(13, bubble.popTimer);
		assertEquals(1, bubble.brokenState);
		assertNotSame(intact, bubble.bitmap);
		// Thirteen touchless updates run the timer out; the bubble is whole, its bitmap live, and
		// y beyond 2550 (2 × 1280 − 10).
		for (int i = 0; i < 13; i++)
			bubble.update(0, 120, 0, 0, 0);
		assertEquals(0, bubble.brokenState);
		assertFalse(bubble.bitmap.isRecycled());
		assertTrue(bubble.y > 2 * 1280 - 10);
	}

	@Test
	public void largeBubbleHasTheSmallerHitBox() {
		BubbleSprite large = new BubbleSprite(context, 720, 1280, 1, 1f, 1);
		BubbleSprite small = new BubbleSprite(context, 720, 1280, 2, 1f, 1);
		assertFalse(large.small);
		assertTrue(small.small);
		for (BubbleSprite bubble : new BubbleSprite[] { large, small }) {
			bubble.x = 300;
			bubble.y = 600;
			// 39 px left of the 30 px box's centre, 50 px from the 40 px one's
			bubble.checkTouch(9, 0, 291, 630);
		}
		assertEquals(15, large.popTimer);
		assertEquals(0, small.popTimer);
	}

	@Test
	public void raindropsAndButterfliesArePushedOnlyByANearTap() {
		RainDrop drop = new RainDrop(context, 720, 1280, 0, 1f);
		drop.posX = 300;
		drop.posY = 600;
		// (700, 1200) is far and moves nothing; (323, 613), 23 and 13 px off, pushes the drop
		// left, as (343, 640) pushes the butterfly.
		drop.repelFrom(9, 120, 700, 1200);
		assertEquals(300, drop.posX, 0);
		drop.repelFrom(9, 120, 323, 613);
		assertTrue(drop.posX < 300);

		ButterflySprite butterfly = new ButterflySprite(context, new SpriteAnimation(), 720, 1280, 2, 1f);
		butterfly.x = 300;
		butterfly.y = 600;
		butterfly.repel(9, 120, 700, 1200);
		assertEquals(300, butterfly.x, 0);
		butterfly.repel(9, 120, 343, 640);
		assertTrue(butterfly.x < 300);
	}

	@Test
	public void animationStepsOneFramePerPeriodAndWraps() {
		Bitmap strip = Bitmap.createBitmap(500, 1, Bitmap.Config.ARGB_8888);
		for (int frame = 0; frame < 5; frame++)
			strip.setPixel(frame * 100, 0, 0xFF000000 | frame);
		SpriteAnimation animation = new SpriteAnimation();
		animation.setup(strip, 0, 0, 100, 5, true);
		Bitmap screen = Bitmap.createBitmap(100, 1, Bitmap.Config.ARGB_8888);
		// Each 100 px frame's first pixel holds its index; a step needs more than 100 ms since the
		// last: 100 keeps 0, 101 gives 1, 200 keeps it, 505 wraps 4 to 0.
		int[] expected = { 0, 0, 1, 1, 2, 3, 4, 0 };
		long[] times = { 50, 100, 101, 200, 202, 303, 404, 505 };
		for (int i = 0; i < times.length; i++) {
			animation.update(times[i]);
			animation.draw(new Canvas(screen));
			assertEquals(0xFF000000 | expected[i], screen.getPixel(0, 0));
		}
		assertFalse(animation.finished);
	}
}
