/*
 * Drives whole rounds of GirlGame on Robolectric's main looper. GameBase starts the activity with
 * fixed extras; each test then lets the deal run, lays fixed hands, taps design-grid buttons and
 * checks the game view's private fields and drawn frames. The game only moves forward when Ui.idle
 * or Ui.until runs the looper, so the order of taps and waits decides whose turn it is. The tests
 * cover the deal, bidding, leading, following, robot play, settlement, going bust, sound, the exit
 * dialog and pausing.
 */
package com.fenvonix.GirlDiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import com.adview.AdViewLayout;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest extends GameBase {
	@Test
	public void roundIsDealt() {
		ViewGroup footer = act.findViewById(R.id.adLayout);
		assertTrue(footer.getChildAt(0) instanceof AdViewLayout);
		// Music is already playing when setup returns, before any deal tick has run.
		assertTrue(((MediaPlayer) Ui.get(v, "myMusic")).isPlaying());
		assertEquals(0, stage());
		// Waiting 500 ms and then fifteen 200 ms ticks leaves the right robot with 16 cards. One
		// more tick deals its 17th card and moves the game to stage 1.
		Ui.idle(500 + 200 * 15);
		assertEquals(16, v.myPlayer[2].nLeave);
		Ui.idle(200);
		assertEquals(1, stage());
		// There are 3 × 17 = 51 hand cards and 3 bottom cards, 54 slots in all, so marking every
		// code from 0 to 53 also proves that no card was dealt twice.
		boolean[] seen = new boolean[54];
		for (int i = 0; i < 3; i++) {
			assertEquals(17, v.myPlayer[i].nLeave);
			for (int j = 0; j < 17; j++)
				seen[v.myPlayer[i].aryPai[j]] = true;
		}
		for (int c : (int[]) Ui.get(v, "myDP"))
			seen[c] = true;
		for (boolean b : seen)
			assertTrue(b);
		String screen = Ui.drawn(v, "DrawFace");
		assertTrue(screen.contains("text:第1局"));
		// Splitting on the marker and subtracting one counts how often it occurs, so exactly three
		// pb bitmaps were drawn.
		assertEquals(3, screen.split("drawable/pb at").length - 1);
		assertEquals("Left", v.myPlayer[0].strName);
	}

	@Test
	public void robotBidsByStrengthAndPersonBidsOrPasses() {
		// The left robot gets R0, the hand that bids, so it takes the bottom cards: 17 + 3 = 20.
		deal(R0, P, R2);
		Ui.until(() -> stage() == 3);
		assertEquals(20, v.myPlayer[0].nLeave);
		// In both halves the landlord's seat gets flag 1, the seat after it gets 3 and the seat
		// before it gets 2.
		assertArrayEquals(new int[] {1, 3, 2}, new int[] {v.myPlayer[0].nFlag, v.myPlayer[1].nFlag, v.myPlayer[2].nFlag});

		// The second half needs a fresh deal, where the left robot holds R2 and passes, so the
		// person can bid on P.
		tearDownAndRestart();
		personLandlord();
		assertEquals(20, v.myPlayer[1].nLeave);
		// Card 53 was already in P; the three bottom cards have joined it.
		assertTrue(Arrays.asList(53, k(9, 1), k(8, 1), k(8, 0)).stream()
				.allMatch(c -> Arrays.stream(v.myPlayer[1].aryPai).anyMatch(x -> x == c)));
		assertArrayEquals(new int[] {2, 1, 3}, new int[] {v.myPlayer[0].nFlag, v.myPlayer[1].nFlag, v.myPlayer[2].nFlag});
	}

	@Test
	public void threePassesDealAgain() {
		// The person holds R0, the bidding hand, but passes. The right robot holds P, which a
		// robot does not bid on, so nobody bids.
		deal(R2, R0, P);
		Ui.until(() -> myStage() == 1);
		// By the time the person's bid buttons appear, the left robot has already passed.
		assertTrue(v.myPlayer[0].bBJ);
		tap(BTN2);
		Ui.until(() -> stage() == 0);
		// Stage 0 after three passes means a fresh deal has begun; the right robot's new hand is
		// still short of 17.
		assertTrue(v.myPlayer[2].nLeave < 17);
		assertEquals(1, Ui.num(v, "nBoardNum"));
	}

	@Test
	public void personLeadsByTapAndDrag() {
		personLandlord();
		// Card 0 is the joker and card 19 the lowest card, because hands are sorted highest first.
		card(MotionEvent.ACTION_DOWN, 0);
		card(MotionEvent.ACTION_UP, 0);
		card(MotionEvent.ACTION_DOWN, 19);
		card(MotionEvent.ACTION_UP, 19);
		assertTrue(up()[0] && up()[19]);
		// Two unlike single cards are no legal play, so BTN1 keeps all 20 cards and lowers both.
		tap(BTN1);
		assertEquals(20, v.myPlayer[1].nLeave);
		assertFalse(up()[0] || up()[19]);
		// On lead, BTN2 raises the lowest card, which is index 19.
		tap(BTN2);
		assertTrue(up()[19]);
		// Tapping card 19 again lowers it, so only the dragged cards end up raised.
		card(MotionEvent.ACTION_DOWN, 19);
		card(MotionEvent.ACTION_UP, 19);
		// A drag over cards 11 to 16 raises the pairs of 6, 7 and 8.
		card(MotionEvent.ACTION_DOWN, 11);
		card(MotionEvent.ACTION_MOVE, 16);
		card(MotionEvent.ACTION_UP, 16);
		assertEquals(6, raised());
		tap(BTN1);
		assertEquals(14, v.myPlayer[1].nLeave);
		// 9 is the type PaiType gives three consecutive pairs. Play passes to seat 2 and the
		// person's stage drops back to 0.
		assertEquals(9, Ui.num(v, "nPaiFlag"));
		assertEquals(2, Ui.num(v, "nCurIndex"));
		assertEquals(0, myStage());
	}

	@Test
	public void personFollowsWithHint() {
		deal(R0, P, R2);
		// This waits until the left robot, landlord on R0, has led and it is the person's turn to
		// follow.
		Ui.until(() -> myStage() == 3);
		// The landlord led the pairs of 3, 4 and 5.
		assertEquals(9, Ui.num(v, "nPaiFlag"));
		assertEquals(2, Ui.num(v, "nDeskMax"));
		// The joker alone does not match three pairs, so BTN1 lays nothing.
		card(MotionEvent.ACTION_DOWN, 0);
		card(MotionEvent.ACTION_UP, 0);
		tap(BTN1);
		assertEquals(17, v.myPlayer[1].nLeave);
		// The hint raises six cards: the three pairs in P whose top rank is above 2.
		tap(BTN3);
		assertEquals(6, raised());
		tap(BTN1);
		assertEquals(11, v.myPlayer[1].nLeave);
		// The pairs of ranks 3, 4 and 5 now lie on the table, and seat 1, the person, owns it.
		assertEquals(5, Ui.num(v, "nDeskMax"));
		assertEquals(1, Ui.num(v, "nDeskIndex"));
	}

	@Test
	public void personPassesWithNoOrWhenHintFindsNothing() {
		deal(R0, P, R2);
		Ui.until(() -> myStage() == 3);
		// While following, BTN2 passes: bBY is set, nothing is laid and the turn moves to seat 2.
		tap(BTN2);
		assertTrue(v.myPlayer[1].bBY);
		assertEquals(17, v.myPlayer[1].nLeave);
		assertEquals(2, Ui.num(v, "nCurIndex"));
		Ui.until(() -> myStage() == 3);
		// On the person's next turn the hand is three low singles, so the hint finds no play and
		// passes for the person.
		hand(v, 1, k(0, 2), k(1, 2), k(2, 2));
		tap(BTN3);
		assertTrue(v.myPlayer[1].bBY);
		assertEquals(0, myStage());
		assertEquals(3, v.myPlayer[1].nLeave);
	}

	@Test
	public void robotsLeadAndFollowWithLegalPlays() {
		deal(R0, P, R2);
		Ui.until(() -> stage() == 3);
		int plays = 0, bombs = 0;
		// The bound of 2000 ticks keeps a stalled round from looping forever; the loop normally
		// stops when stage leaves 3.
		for (int t = 0; t < 2000 && stage() == 3; t++) {
			// The person never blocks play: it passes when following, and when leading it plays
			// its lowest single.
			if (myStage() == 3)
				tap(BTN2);
			else if (myStage() == 2) {
				tap(BTN2);
				tap(BTN1);
			}
			// The seat, its play count and the table are read before the tick, so a change in
			// nUpCnt afterwards marks a robot play.
			int cur = Ui.num(v, "nCurIndex"), count = v.myPlayer[cur].nUpCnt;
			boolean lead = Ui.num(v, "nPaiFlag") < 1 || Ui.num(v, "nStartIndex") == cur;
			int flag = Ui.num(v, "nPaiFlag"), max = Ui.num(v, "nDeskMax"), len = Ui.num(v, "nDeskLen");
			Ui.idle(100);
			// Person turns and ticks where the robot laid nothing are skipped.
			if (cur == 1 || v.myPlayer[cur].nUpCnt == count)
				continue;
			plays++;
			int now = Ui.num(v, "nPaiFlag");
			assertEquals(now, deskType());
			// A follow that is not type 7 must either be a bomb (6) on a non-bomb, or the same
			// type with a higher top rank and, except for bombs, the same length.
			if (!lead && now != 7)
				assertTrue(now == 6 && flag != 6 || now == flag && Ui.num(v, "nDeskMax") > max
						&& (now == 6 || Ui.num(v, "nDeskLen") == len));
			if (now == 6 || now == 7)
				bombs++;
			// Each bomb or type-7 play doubles the stake from 10: after two of them, 10 << 2 = 40.
			if (stage() == 3)
				assertEquals(10 << bombs, Ui.num(v, "nPoint"));
		}
		assertEquals(4, stage());
		assertTrue(plays > 3);
	}

	/** The person, landlord, leads the lowest card; the farmer after holds only a bomb and goes out with it. */
	void farmerBombsOut() {
		personLandlord();
		// Seat 2 plays right after the person, so it answers the lead with its only four cards and
		// is out.
		hand(v, 2, k(10, 0), k(10, 1), k(10, 2), k(10, 3));
		tap(BTN2);
		tap(BTN1);
		Ui.until(() -> stage() == 4);
	}

	@Test
	public void roundEndSettlesStakeAndOkDealsNext() {
		farmerBombsOut();
		// The bomb doubles 10 to 20; the landlord played once, so the stake doubles again.
		assertEquals(-80, v.myPlayer[1].nPoint);
		// Each farmer gains half of what the landlord loses, 80 / 2 = 40. Seat 2's money goes from
		// 100 to 140.
		assertEquals(40, v.myPlayer[0].nPoint);
		assertEquals(40, v.myPlayer[2].nPoint);
		assertEquals(140, v.myPlayer[2].nMoney);
		String board = Ui.drawn(v, "DrawFace");
		assertTrue(board.contains("text:-80") && board.contains("text:$20") && board.contains("text:确定"));
		// OK closes the board and starts the next deal, so the board count becomes 2.
		tap(OK);
		assertEquals(0, stage());
		assertEquals(2, Ui.num(v, "nBoardNum"));
		assertFalse(act.isFinishing());
	}

	@Test
	public void personGoingBustClosesGame() {
		// 80 is exactly what farmerBombsOut costs the person, so the round leaves it with no
		// money.
		v.myPlayer[1].nMoney = 80;
		farmerBombsOut();
		tap(OK);
		assertTrue(act.isFinishing());
	}

	@Test
	public void opponentGoingBustUnlocksNextPicture() {
		personLandlord();
		// Leading a single last card ends the round before either farmer plays. The stake then
		// doubles to 20 per farmer, all of seat 0's money.
		hand(v, 1, k(0, 2));
		v.myPlayer[0].nMoney = 20;
		tap(BTN2);
		tap(BTN1);
		Ui.until(() -> stage() == 4);
		assertEquals(0, v.myPlayer[0].nMoney);
		tap(OK);
		// Seat 0 is opponent 3 in GameBase's extras, so its picture level nPic3 rises from 0 to 1.
		assertEquals(1, prefs.getInt("nPic3", 0));
		String end = Ui.drawn(v, "DrawFace");
		assertTrue(end.contains("drawable/pic9") && end.contains("text:(Left)"));
		assertFalse(act.isFinishing());
		// The picture screen stays up until Back closes the activity.
		Ui.back(act);
		assertTrue(act.isFinishing());
	}

	@Test
	public void soundButtonTurnsMusicOffAndOnAndIsSaved() {
		MediaPlayer music = (MediaPlayer) Ui.get(v, "myMusic");
		tap(VOL);
		assertFalse(v.bVolEn);
		assertFalse(music.isPlaying());
		assertFalse(prefs.getBoolean("bVolEn", true));
		assertTrue(Ui.drawn(v, "DrawFace").contains("drawable/volno"));
		tap(VOL);
		assertTrue(music.isPlaying());
		assertTrue(prefs.getBoolean("bVolEn", false));
		// The third tap turns sound off again, and the restarted game reads that saved false.
		tap(VOL);
		tearDownAndRestart();
		assertFalse(v.bVolEn);
		assertFalse(((MediaPlayer) Ui.get(v, "myMusic")).isPlaying());
	}

	@Test
	public void homeAndBackOpenExitDialogThatHoldsTheGame() {
		tap(HOME);
		AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		// While the dialog shows, two seconds pass and the left robot still has no cards, so the
		// deal is held.
		Ui.idle(2000);
		assertEquals(0, v.myPlayer[0].nLeave);
		dlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Ui.idle(2000);
		assertTrue(v.myPlayer[0].nLeave > 0);
		// Back with the dialog up neither closes the dialog nor finishes the activity.
		Ui.back(act);
		assertTrue(dlg.isShowing());
		assertFalse(act.isFinishing());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.idle(0);
		assertTrue(act.isFinishing());
	}

	@Test
	public void pauseHoldsGameUntilTap() {
		MediaPlayer music = (MediaPlayer) Ui.get(v, "myMusic");
		// Pausing stops the music and holds the deal until the next tap.
		ctl.pause();
		assertFalse(music.isPlaying());
		Ui.idle(2000);
		assertEquals(0, v.myPlayer[0].nLeave);
		tap(BTN1);
		assertFalse(v.bGamePause);
		assertTrue(music.isPlaying());
		Ui.idle(2000);
		assertTrue(v.myPlayer[0].nLeave > 0);
		// The surface goes while the draw loop runs: the lock gives no canvas and the loop ends.
		Ui.set(v, "myFace", Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (o, m, a) -> {
					// Any call on the holder, the canvas lock included, first destroys the surface
					// and then returns null.
					v.surfaceDestroyed(null);
					return null;
				}));
		Ui.set(v, "bRun", true);
		// run is called on the test thread, so the test finishes only if the loop ends on its own.
		v.run();
	}
}
