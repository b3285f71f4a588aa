package com.lanvitia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.Socket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import com.lanvitia.Constant.Constant;
import com.lanvitia.Util.Utility;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a person would: the stand-in server, waits for requests, the next screen. */
public final class Flow {

	private Flow() {
	}

	/** The stand-in server that the build starts: its trust store and its port. */
	public static void awaitServer() {
		waitFor(() -> {
			if (!new File("target/stub-tls/trust.jks").exists()) {
				return false;
			}
			try (Socket socket = new Socket("127.0.0.1", 443)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		}, 120_000, false);
	}

	public static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 20_000, true);
	}

	private static void waitFor(BooleanSupplier condition, long millis, boolean idle) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			if (idle) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** From the launcher: the login screen, once its push registration is done. */
	public static LoginActivity loginScreen() {
		awaitServer();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		LoginActivity login = next(splash, LoginActivity.class);
		waitFor(() -> !Utility.getSharedPreferences(login, "isDevice").isEmpty());
		return login;
	}

	/** Fills in and sends the login form; nothing is awaited. */
	public static void submitLogin(LoginActivity login, String business, String mobile, String password) {
		type(login, R.id.edtBussinessId, business);
		type(login, R.id.edtLoginMobileNo, mobile);
		type(login, R.id.edtLoginPassword, password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	/** Logs in from the app's start and returns the calendar once its day is drawn. */
	public static ManagerCalenderActivity login(String mobile, String password) {
		LoginActivity login = loginScreen();
		submitLogin(login, "101", mobile, password);
		ManagerCalenderActivity calendar = next(login, ManagerCalenderActivity.class);
		waitFor(() -> ((ViewGroup) calendar.findViewById(R.id.linLayForStylist)).getChildCount() > 0);
		return calendar;
	}

	/** The manager with every permission. */
	public static ManagerCalenderActivity login() {
		return login("9876543210", "secret1");
	}

	/** Waits for the activity that `from` starts, and brings it up. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertTrue(started[0].getComponent().getClassName(),
				started[0].getComponent().getClassName().equals(expected.getName()));
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/** Waits for the latest dialog to show the given text, and returns it. */
	public static Dialog dialogWith(String text) {
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing() && text(d.getWindow().getDecorView()).contains(text)) {
				found[0] = d;
				return true;
			}
			return false;
		});
		return found[0];
	}

	/** The visible text of a view tree, one line a view. */
	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence t = view instanceof EditText && ((EditText) view).getText().length() == 0
					? ((EditText) view).getHint() : ((TextView) view).getText();
			if (t != null && t.length() > 0) {
				out.append(t).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The first view in the tree showing exactly this text, or null. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps an item of the screen's drawer, by its label. */
	public static void drawer(Activity activity, String label) {
		ListView drawer = activity.findViewById(R.id.lstVw_Right_Drawer);
		int item = Arrays.asList(Constant.menu).indexOf(label);
		drawer.performItemClick(drawer.getAdapter().getView(item, null, drawer), item, item);
	}

	public static void type(Activity activity, int id, String value) {
		EditText edit = activity.findViewById(id);
		assertNotNull(edit);
		edit.setText(value);
	}

	public static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}
}
