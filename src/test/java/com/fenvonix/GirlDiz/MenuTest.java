/*
 * Launches the menu activity as the launcher would, with volume, music and picture levels preset
 * in shared preferences. Each test then taps design-grid points and checks MainView's private
 * stage and selection fields, its drawn frames, the intent it starts and the saved settings. Each
 * test calls launch itself. settingsAreSavedAndReadBack calls it twice, so the second menu reads
 * what the first one saved.
 */
package com.fenvonix.GirlDiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private SharedPreferences prefs;
	private GirlDiz act;
	private MainView view;

	/**
	 * This runs before each test, so every launch reads volume 40, music 70, nPic3 at 2 and nPic4
	 * at 1.
	 */
	@Before
	public void preferences() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.fenvonix.GirlDiz", Context.MODE_PRIVATE);
		prefs.edit().putInt("nVol", 40).putInt("nMusic", 70).putInt("nPic3", 2).putInt("nPic4", 1).commit();
	}

	/** Starts the activity that the manifest names as launcher, as the home screen would. */
	private void launch() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The intent comes from the package manager's launch entry, so the test follows the
		// manifest rather than naming the class.
		Intent start = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		try {
			Class<? extends Activity> cls = Class.forName(start.getComponent().getClassName())
					.asSubclass(Activity.class);
			// The cast fails with ClassCastException if the launcher activity is not GirlDiz.
			act = (GirlDiz) Robolectric.buildActivity(cls, start).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// Idling runs work the activity posted during setup before the view is looked up.
		Ui.idle(0);
		view = act.findViewById(R.id.myMain);
	}

	/**
	 * The points are on the 480x320 design grid that Ui.tap scales to the view's size.
	 */
	private static final int[] START = {240, 273}, GALLERY = {81, 273}, SETTINGS = {397, 273};
	private static final int[] LEFT = {204, 163}, RIGHT = {399, 163}, PORTRAIT = {302, 152};
	private static final int[] BTN1 = {300, 147}, BTN2 = {300, 211}, BTN3 = {300, 273}, CONFIRM = {327, 280};

	private void tap(int[] p) {
		Ui.tap(act, view, p[0], p[1]);
	}

	@Test
	public void startOpensMenuWithSavedLevels() {
		launch();
		// The menu view is laid out in landscape.
		assertTrue(view.getWidth() > view.getHeight());
		assertTrue(Ui.drawn(view, "onDraw").contains("drawable/main"));
		assertEquals(40, view.nVol);
		assertEquals(70, view.nMusic);
	}

	@Test
	public void chooseOpponentsStartsGame() {
		launch();
		tap(START);
		assertEquals(1, Ui.num(view, "nStage"));
		// Stepping left from index 0 wraps around to 9.
		tap(LEFT);
		assertEquals(9, Ui.num(view, "nNuIndex"));
		// Picking 9 as the left opponent leaves the pointer at 0, one past the pick.
		tap(PORTRAIT);
		assertEquals(9, Ui.num(view, "nLast"));
		assertEquals(0, Ui.num(view, "nNuIndex"));
		tap(RIGHT);
		tap(RIGHT);
		tap(PORTRAIT);
		assertEquals(2, Ui.num(view, "nNext"));
		assertTrue(Ui.drawn(view, "onDraw").contains("text:现在开始游戏?"));
		// BTN2 at the confirm prompt clears the choice: nLast goes back to -1 and nSelIndex to 0.
		tap(BTN2);
		assertEquals(-1, Ui.num(view, "nLast"));
		assertEquals(0, Ui.num(view, "nSelIndex"));
		// The two portrait taps pick characters 0 and then 1, matching the extras checked below.
		tap(PORTRAIT);
		tap(PORTRAIT);
		tap(BTN1);
		Intent game = shadowOf(act).getNextStartedActivity();
		assertEquals(GirlGame.class.getName(), game.getComponent().getClassName());
		assertEquals("惠美", game.getStringExtra("LastName"));
		assertEquals("玛丽亚", game.getStringExtra("NextName"));
		assertEquals(0, game.getIntExtra("nLast", -1));
		assertEquals(1, game.getIntExtra("nNext", -1));
		// Volume and music levels are passed on from the saved preferences.
		assertEquals(40, game.getIntExtra("nVol", -1));
		assertEquals(70, game.getIntExtra("nMusic", -1));
		assertEquals(0, Ui.num(view, "nStage"));
	}

	@Test
	public void takenOpponentIsDimmedAndCannotBePicked() {
		launch();
		tap(START);
		tap(PORTRAIT);
		// Character 0 is already the left opponent, so stepping back onto it disables selection.
		tap(LEFT);
		assertEquals(0, Ui.num(view, "nNuIndex"));
		assertFalse((Boolean) Ui.get(view, "bSelEn"));
		assertTrue(Ui.drawn(view, "onDraw").contains("text:请选择您的下家"));
		// A tap on the taken portrait does nothing: the menu still asks for the right opponent and
		// nNext stays -1.
		tap(PORTRAIT);
		assertEquals(1, Ui.num(view, "nSelIndex"));
		assertEquals(-1, Ui.num(view, "nNext"));
		tap(RIGHT);
		assertTrue((Boolean) Ui.get(view, "bSelEn"));
		tap(PORTRAIT);
		// BTN3 returns the menu to stage 0.
		tap(BTN3);
		assertEquals(0, Ui.num(view, "nStage"));
	}

	@Test
	public void settingsAreSavedAndReadBack() {
		launch();
		tap(SETTINGS);
		View sliders = act.findViewById(R.id.myAbs);
		assertEquals(View.VISIBLE, sliders.getVisibility());
		SeekBar music = act.findViewById(R.id.ctrlMusic);
		SeekBar vol = act.findViewById(R.id.ctrlVol);
		assertEquals(70, music.getProgress());
		assertEquals(40, vol.getProgress());
		// Taps at design x 120 and 400 land on different parts of the two bars, so both values
		// move away from their saved levels.
		Ui.tap(act, music, 120, 160);
		Ui.tap(act, vol, 400, 160);
		assertNotEquals(70, music.getProgress());
		assertNotEquals(40, vol.getProgress());
		tap(CONFIRM);
		assertEquals(View.INVISIBLE, sliders.getVisibility());
		assertEquals(0, Ui.num(view, "nStage"));
		// CONFIRM stores each bar's progress under the same keys that launch reads back.
		assertEquals(music.getProgress(), prefs.getInt("nMusic", -1));
		assertEquals(vol.getProgress(), prefs.getInt("nVol", -1));
		launch();
		assertEquals(music.getProgress(), view.nMusic);
		assertEquals(vol.getProgress(), view.nVol);
	}

	@Test
	public void galleryShowsUnlockedPictures() {
		launch();
		tap(GALLERY);
		assertEquals(3, Ui.num(view, "nStage"));
		// Three right steps from 0 reach character 3, whose saved level is 2.
		for (int i = 0; i < 3; i++)
			tap(RIGHT);
		tap(PORTRAIT);
		// The portrait opens the picture list at index 1.
		assertEquals(1, Ui.num(view, "nPicIndex"));
		tap(BTN1);
		assertEquals(100, Ui.num(view, "nStage"));
		assertTrue(Ui.drawn(view, "onDraw").contains("drawable/pic9"));
		// The picture fades in: alpha starts at 10 and reaches 255 within 40 × 60 ms.
		assertEquals(10, Ui.num(view, "nPicSelAlpha"));
		Ui.idle(40 * 60);
		assertEquals(255, Ui.num(view, "nPicSelAlpha"));
		Ui.back(act);
		assertEquals(3, Ui.num(view, "nStage"));
		// BTN2 shows the next picture of character 3.
		tap(BTN2);
		assertTrue(Ui.drawn(view, "onDraw").contains("drawable/pic11"));
		Ui.back(act);
		tap(BTN3);
		// BTN3 closes the list and resets nPicIndex to 0.
		assertEquals(0, Ui.num(view, "nPicIndex"));
	}

	@Test
	public void lockedCharacterCannotBeOpened() {
		launch();
		tap(GALLERY);
		// Six left steps from 0 wrap around: 9, 8, 7, 6, 5, 4.
		for (int i = 0; i < 6; i++)
			tap(LEFT);
		// Character 4 is at level 1, one below what the gallery needs.
		assertEquals(4, Ui.num(view, "nNuIndex"));
		assertTrue(Ui.drawn(view, "onDraw").contains("text:还不能浏览CG!"));
		tap(PORTRAIT);
		// The portrait tap opens no picture, so nPicIndex stays 0.
		assertEquals(0, Ui.num(view, "nPicIndex"));
	}

	@Test
	public void backKeyStepsBackThenLeaves() {
		launch();
		tap(SETTINGS);
		Ui.back(act);
		// Back from settings returns to stage 0 and hides the sliders instead of leaving the
		// activity.
		assertEquals(0, Ui.num(view, "nStage"));
		assertEquals(View.INVISIBLE, act.findViewById(R.id.myAbs).getVisibility());
		assertFalse(act.isFinishing());
		tap(START);
		Ui.back(act);
		assertEquals(0, Ui.num(view, "nStage"));
		// On the top menu, Back finishes the activity.
		Ui.back(act);
		assertTrue(act.isFinishing());
	}
}
