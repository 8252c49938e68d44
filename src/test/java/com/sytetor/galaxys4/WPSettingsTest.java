/*
 * Exercises the settings screen under Robolectric by tapping preference rows and answering the
 * dialogs they open, then checks the shared preferences, a live wallpaper engine, started
 * activities and the interstitial ad. The engine is created before the activity, so it already
 * listens to the preferences file when the screen changes it.
 */
package com.sytetor.galaxys4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.InterstitialAd;
import com.sytetor.galaxys4.leafred.R;
import com.sytetor.game.appads.DiggActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WPSettingsTest {
	private WPService.WallpaperEngine engine = (WPService.WallpaperEngine) Robolectric.setupService(WPService.class)
			.onCreateEngine();
	private WPSettings settings = Robolectric.setupActivity(WPSettings.class);

	/** Taps the row of the preference with this key (or title) and returns that row. */
	private View tapRow(String key) {
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		// Adapter positions are matched to the screen's top-level preference indices; a key or
		// title found nowhere fails with an AssertionError naming it.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(settings.getPreferenceScreen().getPreference(i).getKey())
					|| key.equals(settings.getPreferenceScreen().getPreference(i).getTitle())) {
				View row = adapter.getView(i, null, list);
				list.performItemClick(row, i, i);
				// Runs posted main-thread work, such as showing the dialog the click opens.
				ShadowLooper.idleMainLooper();
				return row;
			}
		}
		throw new AssertionError(key);
	}

	@Test
	public void choosingABubbleImageStoresItForTheEngine() {
		for (String key : new String[] { "background", "background_slide", "background_time", "bubble_alow",
				"bubble_number", "bubble_sound", "bubble_point", "raindrop_number", "lightflare_image",
				"lightflare_max", "butterfly_alow" })
			assertNotNull(key, settings.findPreference(key));
		tapRow("bubble_image");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView rows = dialog.getListView();
		// Row 3 must start checked with an image; choosing row 1 must store "2", one more than the
		// row index, and reach the engine's bubbleImage.
		View stored = rows.getAdapter().getView(3, null, rows);
		assertTrue(((CheckedTextView) stored.findViewById(R.id.check)).isChecked());
		assertNotNull(((ImageView) stored.findViewById(R.id.imageview)).getDrawable());
		shadowOf(dialog).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals("2", settings.getPreferenceManager().getSharedPreferences().getString("bubble_image", null));
		assertEquals(2, engine.bubbleImage);
	}

	@Test
	public void okInTheResetDialogSetsThePointsToZero() {
		engine.points = 7;
		tapRow("bubble_reset");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Pressing the positive button drops points from 7 to 0 and writes bubble_reset back as
		// false.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, engine.points);
		assertFalse(settings.getPreferenceManager().getSharedPreferences().getBoolean("bubble_reset", true));
	}

	@Test
	public void moreGamesRowShowsItsIconAndOpensThePromoScreen() {
		// This row has no key used here, so it is found by its title string.
		View row = tapRow(settings.getString(R.string.more_games));
		assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
		assertEquals(DiggActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void openingTheSettingsLoadsTheInterstitial() {
		// The settings field already ran onCreate, so the interstitial holds the unit id and the
		// test device of the request it loaded.
		InterstitialAd ad = AdManager.getInterstitialAd();
		assertEquals("ca-app-pub-0000000000000000/0000000000", ad.adUnitId);
		assertTrue(ad.loadedRequest.testDevices.contains("TEST_DEVICE_ID"));
	}
}
