package com.fenvonix.GirlDiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowCanvas;

/** Test helper: taps on the 480x320 design grid through the activity, the main looper's clock, and private state. */
final class Ui {
	private Ui() {
	}

	/** Sends one touch event at design point (x, y) of view v through the activity's window. */
	static void touch(Activity act, View v, int action, int x, int y) {
		// Design point to pixel: on a 960x640 view, (240, 160) goes to (481, 321).
		touchPx(act, v, action, x * v.getWidth() / 480f + 1, y * v.getHeight() / 320f + 1);
	}

	/** Sends one touch event at pixel (x, y) of view v through the activity's window. */
	static void touchPx(Activity act, View v, int action, float x, float y) {
		int[] loc = new int[2];
		// dispatchTouchEvent takes window coordinates, so the view's offset is added.
		v.getLocationInWindow(loc);
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, loc[0] + x, loc[1] + y, 0);
		act.dispatchTouchEvent(e);
		e.recycle();
		// Runs what the touch posted before the test checks.
		idle(0);
	}

	static void tap(Activity act, View v, int x, int y) {
		touch(act, v, MotionEvent.ACTION_DOWN, x, y);
		touch(act, v, MotionEvent.ACTION_UP, x, y);
	}

	/** Presses and lets go of the Back key through the activity. */
	static void back(Activity act) {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(0);
	}

	/** Runs the main looper for ms milliseconds of its clock. */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Draws view v through its own draw method and gives what it drew: the bitmaps, then each text. */
	static String drawn(View v, String method) {
		Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		call(v, method, c);
		ShadowCanvas sc = shadowOf(c);
		// The shadow's description lists the bitmaps drawn; the texts come from its history.
		StringBuilder b = new StringBuilder(sc.getDescription());
		for (int i = 0; i < sc.getTextHistoryCount(); i++)
			b.append("\ntext:").append(sc.getDrawnTextEvent(i).text);
		return b.toString();
	}

	/** Runs the main looper until the condition holds, one minute of its clock at the most. */
	static void until(BooleanSupplier condition) {
		// 600 × 100 ms is one minute of clock, then it fails.
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++)
			idle(100);
		if (!condition.getAsBoolean())
			throw new AssertionError("condition not met");
	}

	private static Field field(Object o, String name) throws NoSuchFieldException {
		// getDeclaredField finds only fields declared on the object's own class, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object get(Object o, String name) {
		try {
			return field(o, name).get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int num(Object o, String name) {
		// The field must hold an Integer; any other type throws ClassCastException.
		return (Integer) get(o, name);
	}

	static void set(Object o, String name, Object value) {
		try {
			field(o, name).set(o, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Object call(Object o, String name, Object... args) {
		for (Method m : o.getClass().getDeclaredMethods()) {
			// Matched by name and argument count only; the first match is called, and boxed ints
			// are unboxed for int parameters.
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				try {
					return m.invoke(o, args);
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		}
		throw new AssertionError("no method " + name);
	}
}
