/*
 * Unit checks of helpers on their own: the main-looper timer is driven by Robolectric's idleFor,
 * and the others are called with plain values.
 */
package com.drasazo.answer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drasazo.answer.components.MyTimer;
import com.drasazo.answer.protocol.location.GetAdmincodeByPointResponse;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Helpers that no job reaches yet: the timer, the tile grid, opening hours, the admin code. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void aTimerKeepsTickingAndStopsWhenAnotherIsMade() {
		final int[] ticks = new int[1];
		MyTimer first = new MyTimer(1000, () -> ticks[0]++);
		first.startTimer();
		new MyTimer(1000, () -> {});
		// Ticks at 0, 1000 and 2000 ms make 3 within 2500 ms; making a second timer does not stop
		// the first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(3, ticks[0]);
		first.stopTimer();
		// After stopTimer, three more seconds add none.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(3, ticks[0]);
	}

	@Test
	public void helpersGiveWholeResultsForPlainInput() {
		// Radius 4 around the point must give 25 grid ids, the last non-zero.
		long[] grid = Tile.calcAroundGrid(116.4F, 39.9F, 4);
		assertEquals(25, grid.length);
		assertNotEquals(0, grid[24]);

		// A missing start or end still gives the other half formatted.
		assertTrue(TimeProcess.formatPeriod(null, "1970-01-01T18:00:00Z").endsWith(" ~ 18:00"));
		assertTrue(TimeProcess.formatPeriod("1970-01-01T00:00:00Z", null).startsWith("营业时间: 00:00 ~ "));

		GetAdmincodeByPointResponse admin = new GetAdmincodeByPointResponse();
		admin.prov.code = "35";
		admin.djs.code = "";
		// The province code is padded to six digits when the djs code is empty.
		assertEquals("350000", admin.getCode());
	}
}
