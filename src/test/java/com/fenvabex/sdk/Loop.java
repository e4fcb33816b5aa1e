/*
 * Alternates idling the main looper with 10 ms sleeps, so responses from request threads are
 * delivered on the main thread between checks.
 */
package com.fenvabex.sdk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

/** Runs the main looper while the NoHttp stand-in's threads talk to the server stand-in. */
public class Loop {
	public static void until(BooleanSupplier condition) {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			// The condition is checked before each step; 1000 steps of at least 10 ms sleep give
			// the 10 s limit.
			if (i == 1000) {
				throw new AssertionError("Not reached in 10 s");
			}
			step();
		}
	}

	/** Lets the requests in flight finish. */
	public static void settle() {
		for (int i = 0; i < 30; i++) {
			step();
		}
	}

	private static void step() {
		shadowOf(getMainLooper()).idle();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
