package com.fenvonix.GirlDiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import java.util.Arrays;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts GirlGame as the menu does and gives the tests its deck, taps and private state. */
public abstract class GameBase {
	/** Card code of rank r (0 is the 3, 12 the 2) and suit s. */
	static int k(int r, int s) {
		// Codes run 0 to 51, with k(12, 3) = 51 the highest; 52 and 53 come from no k call.
		return r * 4 + s;
	}

	// A whole deck: robot hand R0 bids (two 2s, two aces, a bomb of kings), P and R2 don't.
	static final int[] R0 = {k(0, 0), k(0, 1), k(1, 0), k(1, 1), k(2, 0), k(2, 1), k(10, 0), k(10, 1), k(10, 2),
			k(10, 3), k(12, 0), k(12, 1), k(11, 0), k(11, 1), k(6, 0), k(7, 0), k(9, 0)};
	static final int[] P = {k(3, 0), k(3, 1), k(4, 0), k(4, 1), k(5, 0), k(5, 1), 53, k(0, 2), k(1, 2), k(2, 2),
			k(6, 1), k(6, 2), k(7, 1), k(7, 2), k(8, 2), k(9, 2), k(12, 2)};
	static final int[] R2 = {52, k(0, 3), k(1, 3), k(2, 3), k(3, 2), k(3, 3), k(4, 2), k(4, 3), k(5, 2), k(5, 3),
			k(6, 3), k(7, 3), k(8, 3), k(9, 3), k(11, 2), k(11, 3), k(12, 3)};
	/**
	 * 17 + 17 + 17 + 3 = 54 distinct codes, a whole deck.
	 */
	static final int[] BOTTOM = {k(9, 1), k(8, 1), k(8, 0)};

	/**
	 * Points on the 480x320 design grid, which Ui.touch scales to the view.
	 */
	static final int[] BTN1 = {214, 196}, BTN2 = {314, 196}, BTN3 = {414, 196}, OK = {239, 193};
	static final int[] VOL = {154, 31}, HOME = {331, 31};

	ActivityController<GirlGame> ctl;
	GirlGame act;
	GameView v;
	SharedPreferences prefs;

	@Before
	public void start() {
		// Robolectric's MediaPlayer needs media info for each source; this gives every source an
		// hour (3600000 ms) and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// The file the game saves to, so tests can read what it stores.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.fenvonix.GirlDiz", Context.MODE_PRIVATE);
		// The extras that the menu sends, opponents 3 and 5.
		Intent my = new Intent(RuntimeEnvironment.getApplication(), GirlGame.class);
		my.putExtra("LastName", "Left");
		my.putExtra("NextName", "Right");
		my.putExtra("nLast", 3);
		my.putExtra("nNext", 5);
		my.putExtra("nVol", 50);
		my.putExtra("nMusic", 60);
		ctl = Robolectric.buildActivity(GirlGame.class, my).setup();
		act = ctl.get();
		Ui.idle(0);
		v = act.findViewById(R.id.myGame);
	}

	int stage() {
		return Ui.num(v, "nGameStage");
	}

	int myStage() {
		return Ui.num(v, "myStage");
	}

	void tap(int[] p) {
		Ui.tap(act, v, p[0], p[1]);
	}

	/** Gives player p these cards, kept as the game keeps a hand, and counts what is left in play. */
	static void hand(GameView v, int p, int... cards) {
		System.arraycopy(cards, 0, v.myPlayer[p].aryPai, 0, cards.length);
		v.myPlayer[p].nLeave = cards.length;
		Ui.call(v, "mySort", v.myPlayer[p].aryPai, 0, cards.length);
		Ui.call(v, "ProcPai", p, cards.length);
		// Rebuilt from all three hands' 15 counts, so it matches the laid hands, not the dealt
		// ones.
		int[] left = (int[]) Ui.get(v, "LeftPai");
		for (int i = 0; i < 15; i++)
			left[i] = v.myPlayer[0].aryNum[i] + v.myPlayer[1].aryNum[i] + v.myPlayer[2].aryNum[i];
	}

	/** Lets the deal run, then lays these hands and bottom cards before the first bid. */
	void deal(int[] left, int[] me, int[] right) {
		Ui.until(() -> stage() == 1);
		// The first bidder is drawn at random; here the left robot bids first, on the next tick.
		Ui.set(v, "nCurIndex", 0);
		Ui.set(v, "myStage", 0);
		((GameView.RefreshHandler) Ui.get(v, "myTimer")).sleep(500, 0);
		// Laid after the tick is set but before the looper runs again, so the first bid sees these
		// hands.
		hand(v, 0, left);
		hand(v, 1, me);
		hand(v, 2, right);
		// The landlord adds these three, going from 17 cards to 20.
		System.arraycopy(BOTTOM, 0, (int[]) Ui.get(v, "myDP"), 0, 3);
	}

	/** The person bids and becomes landlord with the deck above. */
	void personLandlord() {
		deal(R2, P, R0);
		Ui.until(() -> myStage() == 1);
		tap(BTN1);
		Ui.until(() -> myStage() == 2);
	}

	/** Touches card i of the person's hand where the last frame drew it. */
	void card(int action, int i) {
		Ui.drawn(v, "DrawFace");
		// Middle of the nDisx-wide step of card i; DrawFace has just set these fields for the
		// current hand.
		int x = Ui.num(v, "nP1x") + i * Ui.num(v, "nDisx") + Ui.num(v, "nDisx") / 2;
		Ui.touchPx(act, v, action, x, Ui.num(v, "nP1y") + Ui.num(v, "nPaiH") / 2);
	}

	boolean[] up() {
		// Only the first nLeave slots belong to cards in the hand.
		return Arrays.copyOf((boolean[]) Ui.get(v, "myUp"), v.myPlayer[1].nLeave);
	}

	int raised() {
		int n = 0;
		for (boolean b : up())
			n += b ? 1 : 0;
		return n;
	}

	/** The type that PaiType gives these cards, taken highest first as from a hand. */
	int type(int... cards) {
		// Cloned so the caller's array keeps its order; PaiType also sets nTempMax, which tests
		// read afterwards.
		int[] ary = cards.clone();
		Ui.call(v, "mySort", ary, 0, ary.length);
		return (Integer) Ui.call(v, "PaiType", ary, ary.length);
	}

	/** The type of the cards on the desk. */
	int deskType() {
		return type(Arrays.copyOf((int[]) Ui.get(v, "DeskPai"), Ui.num(v, "nDeskLen")));
	}

	/** Closes this game and starts a new one, as the menu would. */
	void tearDownAndRestart() {
		ctl.pause().stop().destroy();
		start();
	}
}
