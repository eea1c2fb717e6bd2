/*
 * Starts the app in single mode with two stub meters and the second meter's port saved as current.
 * The tests check that the saved port is chosen at start, that changing the port switches the LCD
 * to the new meter and saves that port, and that the connection label follows whether the meter
 * replies.
 */
package dpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The status test stops the meters, so it runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SingleWindowTest {
	static Meter first, second;

	@BeforeClass
	public static void start() throws Exception {
		first = new Meter("ttyTest1", "1.00V1.000A1.00W", null);
		second = new Meter("ttyTest2", "2.00V1.000A2.00W", null);
		// Written before main, so the constructor selects this port.
		rw.writeCurrCommPort(second.port);
		FrmDPM.main(new String[] { "single" });
	}

	@Test
	public void portChangeClosesTheOldPortReadsTheNewOneAndRemembersIt() throws Exception {
		assertEquals(second.port, FrmDPM.cmbComm.getSelectedItem());
		Meter.waitUntil(() -> "2.00V1.00A2.0W".equals(FrmDPM.lcd.getText()));

		EventQueue.invokeAndWait(() -> FrmDPM.cmbComm.setSelectedItem(first.port));
		Meter.waitUntil(() -> "1.00V1.00A1.0W".equals(FrmDPM.lcd.getText()));
		// The handler saves the new port after switching to it.
		assertEquals(first.port, rw.readCurrCommPort());
		// The old port is still listed after it has been released.
		assertTrue(func.getCommPort().contains(second.port));
	}

	@Test
	public void statusFollowsTheReplies() throws Exception {
		Meter.waitUntil(() -> FrmDPM.labConnection.getText().equals("Connection OK"));
		first.stop();
		second.stop();
		Meter.waitUntil(() -> FrmDPM.labConnection.getText().equals("No Connection"));
	}
}
