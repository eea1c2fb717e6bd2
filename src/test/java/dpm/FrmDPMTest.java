/*
 * Checks that connections saved before start-up become cards in multiple mode, that each card's
 * LCD shows its own meter's reading, and that stopping one meter blanks only that card.
 */
package dpm;

import static org.junit.Assert.assertEquals;

import dpm.multiple.Connect;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class FrmDPMTest {

	@Test
	public void savedConnectionsBecomeCardsShowingTheirMetersReadings() throws Exception {
		Meter bench = new Meter("ttyTest1", "12.34V1.234A15.23W", null);
		Meter solar = new Meter("ttyTest2", "5.00V0.500A2.50W", null);
		// Saved as "name|description|port" lines, before main loads them.
		rw.write(new ArrayList<String>(Arrays.asList("Bench|left|" + bench.port, "Solar|roof|" + solar.port)));

		FrmDPM.main(new String[0]);

		assertEquals(2, FrmDPM.getIt().panMultiple.getConnCount());
		final Connect c0 = FrmDPM.cmbConn.getItemAt(0), c1 = FrmDPM.cmbConn.getItemAt(1);
		assertEquals("Bench", c0.getName());
		Meter.waitUntil(() -> "12.34V1.23A15.2W".equals(c0.lcd.getText()));
		Meter.waitUntil(() -> "5.00V0.50A2.5W".equals(c1.lcd.getText()));

		solar.stop();
		Meter.waitUntil(() -> "".equals(c1.lcd.getText()));
		// The other card keeps its reading.
		assertEquals("12.34V1.23A15.2W", c0.lcd.getText());
		bench.stop();
	}
}
