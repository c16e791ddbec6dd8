/*
 * Calls the game view's private rule methods by reflection on a freshly started GirlGame: PaiType
 * on sorted cards, CheckGP on a raised hand against a laid table, CheckEnd on set counts and JP on
 * a robot hand. Robot choices are checked with one UpData tick, and hint choices with a tap. The
 * helpers write every table and hand field those methods read, so each check sets what it needs
 * first. nTempMax, nPoint and the hand fields keep what the last call left, and several asserts
 * read them right after that call.
 */
package com.fenvonix.GirlDiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends GameBase {

	/** The four cards of rank r. */
	static int[] four(int r) {
		return new int[] {k(r, 0), k(r, 1), k(r, 2), k(r, 3)};
	}

	static int[] join(int[]... parts) {
		return Arrays.stream(parts).flatMapToInt(Arrays::stream).toArray();
	}

	@Test
	public void paiTypeTellsCombinationsApart() {
		assertEquals(1, type(53));
		// Card 53 gets top rank 14, above the 2 at rank 12.
		assertEquals(14, Ui.num(v, "nTempMax"));
		assertEquals(2, type(k(3, 0), k(3, 1)));
		// Two cards of different ranks are no type (-1).
		assertEquals(-1, type(k(3, 0), k(4, 1)));
		assertEquals(7, type(52, 53));
		assertEquals(3, type(k(3, 0), k(3, 1), k(3, 2)));
		assertEquals(6, type(four(3)));
		assertEquals(4, type(k(3, 0), k(3, 1), k(3, 2), k(9, 0)));
		// For three with one, the top rank is the triple's rank, 3, not the single's rank, 9.
		assertEquals(3, Ui.num(v, "nTempMax"));
		assertEquals(5, type(k(3, 0), k(3, 1), k(3, 2), k(9, 0), k(9, 1)));
		// Three with two needs a real pair; two unlike cards give -1.
		assertEquals(-1, type(k(3, 0), k(3, 1), k(3, 2), k(9, 0), k(8, 1)));
		assertEquals(8, type(k(0, 0), k(1, 1), k(2, 0), k(3, 3), k(4, 0)));
		// A run of ranks 0 to 4 with mixed suits is type 8, and its top rank is 4.
		assertEquals(4, Ui.num(v, "nTempMax"));
		// The same run shape reaching rank 12, the 2, gives -1.
		assertEquals(-1, type(k(8, 0), k(9, 1), k(10, 0), k(11, 3), k(12, 0)));
		assertEquals(9, type(k(0, 0), k(0, 1), k(1, 0), k(1, 1), k(2, 0), k(2, 1)));
		assertEquals(10, type(k(5, 0), k(5, 1), k(5, 2), k(6, 0), k(6, 1), k(6, 2)));
		// Four of a kind with two singles is type 13, not a bomb.
		assertEquals(13, type(join(four(5), new int[] {k(0, 0), k(9, 0)})));
		assertEquals(11, type(k(5, 0), k(5, 1), k(5, 2), k(6, 0), k(6, 1), k(6, 2), k(0, 0), k(9, 0)));
		assertEquals(12, type(k(5, 0), k(5, 1), k(5, 2), k(6, 0), k(6, 1), k(6, 2), k(0, 0), k(0, 1), k(9, 0), k(9, 1)));
		// For two triples of ranks 5 and 6 with their wings, the top rank is the higher triple's
		// rank, 6.
		assertEquals(6, Ui.num(v, "nTempMax"));
	}

	/** Lays a table of type flag, top rank max and len cards. */
	void table(int flag, int max, int len) {
		Ui.set(v, "nPaiFlag", flag);
		Ui.set(v, "nDeskMax", max);
		Ui.set(v, "nDeskLen", len);
	}

	/** Whether the person may lay these cards on a table of type flag, top rank max and len cards. */
	boolean beats(int flag, int max, int len, int... cards) {
		// The hand is sorted first, so raising the first cards.length slots raises exactly these
		// cards, and every later slot up to 20 is lowered.
		hand(v, 1, cards);
		boolean[] up = (boolean[]) Ui.get(v, "myUp");
		for (int i = 0; i < 20; i++)
			up[i] = i < cards.length;
		table(flag, max, len);
		// The stake is reset to 10 on each call, so a doubling inside CheckGP shows as 20.
		Ui.set(v, "nPoint", 10);
		return (Boolean) Ui.call(v, "CheckGP", 1);
	}

	@Test
	public void checkGpBeatsTheTableOnlyByTheRules() {
		// A single of the same rank does not beat the table; the rank must be higher.
		assertFalse(beats(1, 6, 1, k(6, 1)));
		assertFalse(beats(2, 3, 2, k(6, 0)));
		assertTrue(beats(8, 4, 5, k(1, 0), k(2, 0), k(3, 0), k(4, 0), k(5, 0)));
		// A longer run does not beat a run of five, even with a higher top rank.
		assertFalse(beats(8, 4, 5, k(1, 0), k(2, 0), k(3, 0), k(4, 0), k(5, 0), k(6, 0)));
		assertTrue(beats(9, 10, 6, four(0)));
		// Laying the bomb doubled the stake.
		assertEquals(20, Ui.num(v, "nPoint"));
		assertFalse(beats(6, 5, 4, four(4)));
		assertTrue(beats(6, 5, 4, four(6)));
		// The joker pair beats even a bomb of 2s and doubles once, 10 to 20.
		assertTrue(beats(6, 12, 4, 53, 52));
		assertEquals(20, Ui.num(v, "nPoint"));
		// Nothing beats type 7, not even four 2s against a top rank of 1000.
		assertFalse(beats(7, 1000, 2, four(12)));
	}

	/** Ends a round in which player out has no cards left. */
	void settle(int out, int landlordPlays, int farmerPlays) {
		// Seat 1 is landlord, with seats 2 and 0 set as its neighbours. The player who is out has
		// 0 cards and the others 5, so CheckEnd ends the round.
		Ui.set(v, "nDZIndex", 1);
		Ui.set(v, "nDown", 2);
		Ui.set(v, "nUp", 0);
		Ui.set(v, "nPoint", 10);
		for (int i = 0; i < 3; i++) {
			v.myPlayer[i].nLeave = i == out ? 0 : 5;
			v.myPlayer[i].nUpCnt = i == 1 ? landlordPlays : farmerPlays;
			v.myPlayer[i].nMoney = 100;
		}
		assertTrue((Boolean) Ui.call(v, "CheckEnd"));
		assertEquals(4, stage());
	}

	@Test
	public void checkEndSettlesTheStakeAndDoublesForASpring() {
		for (int i = 0; i < 3; i++)
			v.myPlayer[i].nLeave = 1;
		// While every player still holds a card, the round does not end.
		assertFalse((Boolean) Ui.call(v, "CheckEnd"));
		settle(1, 5, 2);
		// A landlord win with ordinary play gains 2 × 10 = 20, and each farmer loses 10, leaving
		// 90 of 100.
		assertEquals(20, v.myPlayer[1].nPoint);
		assertEquals(-10, v.myPlayer[2].nPoint);
		assertEquals(90, v.myPlayer[0].nMoney);
		settle(1, 5, 0);
		// The farmers never played, so the stake doubles: +40 for the landlord and -20 for each
		// farmer.
		assertEquals(40, v.myPlayer[1].nPoint);
		assertEquals(-20, v.myPlayer[0].nPoint);
		settle(2, 2, 3);
		// A farmer going out costs the landlord 20, and each farmer gains 10.
		assertEquals(-20, v.myPlayer[1].nPoint);
		assertEquals(10, v.myPlayer[0].nPoint);
		assertEquals(110, v.myPlayer[2].nMoney);
		settle(0, 1, 3);
		// The landlord played once, so a farmer win doubles: -40 for the landlord and +20 for each
		// farmer.
		assertEquals(-40, v.myPlayer[1].nPoint);
		assertEquals(20, v.myPlayer[2].nPoint);
	}

	boolean bids(int... cards) {
		hand(v, 0, cards);
		return (Boolean) Ui.call(v, "JP", 0);
	}

	@Test
	public void robotBidsOnJokersTwosAcesAndLowBombs() {
		// JP bids on the two jokers, but not on one joker with one 2.
		assertTrue(bids(53, 52));
		assertFalse(bids(53, k(12, 0)));
		// Bombs of ranks 0 and 10 make a bid, while a single bomb of rank 11 does not.
		assertTrue(bids(join(four(0), four(10))));
		assertFalse(bids(four(11)));
	}

	/** Puts robot seat p on lead, with a stale card on the table, and runs one game tick. */
	void robotLeads(int p) {
		((int[]) Ui.get(v, "DeskPai"))[0] = 53;
		// nPaiFlag 0 makes the seat lead. The stale card at DeskPai[0] must not steer its choice.
		Ui.set(v, "nPaiFlag", 0);
		Ui.set(v, "nCurIndex", p);
		Ui.call(v, "UpData", 0);
	}

	@Test
	public void farmerAfterLandlordLeadsLowSingleToPartnerWithOneCard() {
		personLandlord();
		// The person is landlord, after seat 2 and before seat 0. Seat 0 is seat 2's partner and
		// holds one card.
		hand(v, 1, 53, 52, k(12, 0));
		hand(v, 0, k(9, 0));
		hand(v, 2, k(1, 0), k(1, 1), k(5, 0));
		robotLeads(2);
		assertEquals(1, Ui.num(v, "nDeskLen"));
		int led = ((int[]) Ui.get(v, "DeskPai"))[0];
		// Seat 2 leads a low single from its pair of rank 1, not its rank-5 card.
		assertEquals(1, led / 4);
		assertEquals(2, v.myPlayer[2].nLeave);
		assertEquals(k(5, 0), v.myPlayer[2].aryPai[0]);
		// The card left behind is the pair's other card: if 4 was led, 4 + 5 − 4 = 5.
		assertEquals(k(1, 0) + k(1, 1) - led, v.myPlayer[2].aryPai[1]);
	}

	@Test
	public void robotLeadsAPlaneWithSingleWingsOnlyWithAllItsWings() {
		personLandlord();
		// The cards are listed in ascending code order, so they compare directly with the sorted
		// union below.
		int[] mine = {k(4, 0), k(10, 0), k(10, 1), k(10, 2), k(11, 0), k(11, 1), k(11, 2), k(12, 1), k(12, 2)};
		hand(v, 2, mine);
		robotLeads(2);
		int len = Ui.num(v, "nDeskLen");
		assertTrue(len > 0);
		// The table and what is left in the hand hold the hand's cards, each once.
		int[] after = join(Arrays.copyOf((int[]) Ui.get(v, "DeskPai"), len),
				Arrays.copyOf(v.myPlayer[2].aryPai, v.myPlayer[2].nLeave));
		Arrays.sort(after);
		assertArrayEquals(mine, after);
	}

	@Test
	public void robotFollowsFourWithTwoAsFourWithTwo() {
		personLandlord();
		hand(v, 1, join(four(2), new int[] {k(0, 0), k(0, 1), 53, 52}));
		// Seat 2 answers next, with four of rank 7 and two singles. Seat 0's lone 2 cannot beat
		// the play.
		hand(v, 2, join(four(7), new int[] {k(0, 2), k(1, 0)}));
		hand(v, 0, k(12, 0));
		// Hand indexes 2 to 7 are the four cards of rank 2 and the pair of rank 0, with the jokers
		// at 0 and 1.
		card(MotionEvent.ACTION_DOWN, 2);
		card(MotionEvent.ACTION_MOVE, 7);
		card(MotionEvent.ACTION_UP, 7);
		tap(BTN1);
		assertEquals(13, Ui.num(v, "nPaiFlag"));
		Ui.until(() -> Ui.num(v, "nDeskIndex") == 2);
		assertEquals(13, Ui.num(v, "nPaiFlag"));
		assertEquals(7, Ui.num(v, "nDeskMax"));
		// Four with two is not a bomb, so the stake stays 10.
		assertEquals(10, Ui.num(v, "nPoint"));
	}

	/** Taps 提示 on a table of type flag, top rank max and len cards, and gives how many cards it raised. */
	int hint(int flag, int max, int len, int... cards) {
		hand(v, 1, cards);
		table(flag, max, len);
		// This makes it the person's turn to follow, so BTN3 is the hint. When the hint passes
		// instead, myStage leaves 3 and the helper reports 0 raised.
		Ui.set(v, "nCurIndex", 1);
		Ui.set(v, "myStage", 3);
		tap(BTN3);
		return myStage() == 3 ? raised() : 0;
	}

	@Test
	public void hintRaisesOnlyRunsThatBeatTheTable() {
		personLandlord();
		int[] low = {k(0, 0), k(0, 1), k(0, 2), k(1, 0), k(1, 1), k(1, 2)};
		// Triples of ranks 0 and 1 cannot beat a plane topping at 7, with single or with paired
		// wings.
		assertEquals(0, hint(11, 7, 8, join(low, new int[] {k(4, 0), k(5, 0)})));
		assertEquals(0, hint(12, 7, 10, join(low, new int[] {k(4, 0), k(4, 1), k(5, 0), k(5, 1)})));
		int[] high = {k(10, 0), k(10, 1), k(10, 2), k(11, 0), k(11, 1), k(11, 2)};
		// Triples of ranks 10 and 11 beat a plane topping at 9.
		assertEquals(6, hint(10, 9, 6, high));
		// Against an eight-card plane topping at 6, the hint raises nothing for this hand.
		assertEquals(0, hint(11, 6, 8, join(high, new int[] {k(4, 0), k(12, 1), k(12, 2)})));
		// Ten cards are raised: both triples and two pairs as wings. Playing them leaves one of
		// the eleven cards.
		assertEquals(10, hint(12, 1, 10, join(high, new int[] {k(4, 0), k(4, 1), k(5, 0), k(5, 1), k(5, 2)})));
		tap(BTN1);
		assertEquals(1, v.myPlayer[1].nLeave);
	}

	@Test
	public void bustOpponentPictureLevelRisesToTwo() {
		// Starting from no saved level, each call raises nPic4 by one until it reaches 2. After
		// that the picture stays the same and the level stays 2.
		assertEquals(R.drawable.pic12, act.GetMMPic(4));
		assertEquals(R.drawable.pic14, act.GetMMPic(4));
		assertEquals(R.drawable.pic14, act.GetMMPic(4));
		assertEquals(2, prefs.getInt("nPic4", 0));
	}
}
