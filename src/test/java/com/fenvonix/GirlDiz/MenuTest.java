package com.fenvonix.GirlDiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/** Starts the activity that the manifest names as launcher, as the home screen would. */
	static GirlDiz launch() {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent start = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		try {
			Class<? extends Activity> cls = Class.forName(start.getComponent().getClassName())
					.asSubclass(Activity.class);
			GirlDiz act = (GirlDiz) Robolectric.buildActivity(cls, start).setup().get();
			Ui.idle(0);
			return act;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void startOpensMenuWithSavedLevels() {
		Context ctx = RuntimeEnvironment.getApplication();
		ctx.getSharedPreferences("com.fenvonix.GirlDiz", 0).edit().putInt("nVol", 40).putInt("nMusic", 70).commit();
		GirlDiz act = launch();
		MainView view = act.findViewById(R.id.myMain);
		assertTrue(view.getWidth() > view.getHeight());
		assertTrue(Ui.drawn(view, "onDraw").contains("drawable/main"));
		assertEquals(40, view.nVol);
		assertEquals(70, view.nMusic);
	}
}
