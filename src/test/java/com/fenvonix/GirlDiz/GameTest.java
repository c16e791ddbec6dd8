package com.fenvonix.GirlDiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import com.adview.AdViewLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Before
	public void registerSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(DataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Starts GirlGame with the extras that the menu sends, opponents 3 and 5. */
	static GirlGame start() {
		Intent my = new Intent(RuntimeEnvironment.getApplication(), GirlGame.class);
		my.putExtra("LastName", "Left");
		my.putExtra("NextName", "Right");
		my.putExtra("nLast", 3);
		my.putExtra("nNext", 5);
		my.putExtra("nVol", 50);
		my.putExtra("nMusic", 60);
		GirlGame act = Robolectric.buildActivity(GirlGame.class, my).setup().get();
		Ui.idle(0);
		return act;
	}

	static GameView view(GirlGame act) {
		return act.findViewById(R.id.myGame);
	}

	@Test
	public void roundIsDealt() {
		GirlGame act = start();
		GameView v = view(act);
		ViewGroup footer = act.findViewById(R.id.adLayout);
		assertTrue(footer.getChildAt(0) instanceof AdViewLayout);
		assertTrue(((MediaPlayer) Ui.get(v, "myMusic")).isPlaying());
		assertEquals(0, Ui.num(v, "nGameStage"));
		Ui.idle(500 + 200 * 16);
		assertEquals(1, Ui.num(v, "nGameStage"));
		for (int i = 0; i < 3; i++)
			assertEquals(17, v.myPlayer[i].nLeave);
		assertEquals(1, Ui.num(v, "nBoardNum"));
		assertEquals("Left", v.myPlayer[0].strName);
		assertEquals(3, v.nLast);
		String screen = Ui.drawn(v, "DrawFace");
		assertTrue(screen.contains("text:第1局"));
		assertEquals(3, screen.split("drawable/pb at").length - 1);
	}
}
