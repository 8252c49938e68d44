/*
 * Checks the promo screen under Robolectric: close and download both finish it, download first
 * opening the game's store page, and it closes itself on a timer unless told not to.
 */
package com.sytetor.game.appads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;

import com.sytetor.galaxys4.leafred.R;

@RunWith(RobolectricTestRunner.class)
public class DiggActivityTest {
	@Test
	public void closeFinishes() {
		DiggActivity activity = Robolectric.setupActivity(DiggActivity.class);
		activity.findViewById(R.id.close).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void downloadOpensTheStorePageAndFinishes() {
		DiggActivity activity = Robolectric.setupActivity(DiggActivity.class);
		activity.findViewById(R.id.download).performClick();
		assertEquals("market://details?id=com.sytetor.game.bubbleshootermad",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closesItselfAfterEightSecondsUnlessToldNot() {
		DiggActivity auto = Robolectric.setupActivity(DiggActivity.class);
		Intent intent = new Intent().putExtra("isAutoClose", false);
		DiggActivity stays = Robolectric.buildActivity(DiggActivity.class, intent).setup().get();
		// At 7900 ms the auto-closing screen is open and by 8100 ms it is finishing, so its delay
		// lies between; isAutoClose false keeps the other open.
		ShadowLooper.idleMainLooper(7900, TimeUnit.MILLISECONDS);
		assertFalse(auto.isFinishing());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(auto.isFinishing());
		assertFalse(stays.isFinishing());
	}
}
