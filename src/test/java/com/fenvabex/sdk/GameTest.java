/*
 * Base for the SDK tests: each test gets a fresh ServerStub and a Robolectric Activity whose
 * content is an AbsoluteLayout. Afterwards, requests in flight settle before the server stops.
 * JUnit runs this @Before ahead of subclass ones, and this @After after theirs.
 */
package com.fenvabex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AbsoluteLayout;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import stub.ServerStub;

/** Each test runs in a game's Activity, on an AbsoluteLayout, against a new server stand-in. */
public abstract class GameTest {
	protected ServerStub server;
	protected Activity activity;
	protected AbsoluteLayout layout;

	@Before
	public void startGame() throws Exception {
		server = ServerStub.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new AbsoluteLayout(activity);
		activity.setContentView(layout);
	}

	@After
	public void stopServer() throws Exception {
		Loop.settle();
		server.stop();
	}

	protected String nextStartedUrl() {
		// Consumes the next Intent the Activity started; a second call does not return the same
		// one.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}
}
