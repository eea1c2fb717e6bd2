/*
 * Runs the download path against a stub meter that serves a two-group data log, with the app
 * started in single mode. The class setup waits until the LCD shows the meter's reading, which
 * shows that the port is being polled. The first test clicks Download, then checks the button, the
 * parsed groups, the table and the CSV file it expects the download to leave behind. The second
 * test feeds a hand-made group through cmbGroup to check the power and amphour arithmetic.
 */
package dpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class DownloadTest {
	static Meter meter;

	@BeforeClass
	public static void start() throws Exception {
		meter = new Meter("ttyTest1", "12.34V1.234A15.23W", "stubs/datalog.txt");
		FrmDPM.main(new String[] { "single" });
		// The LCD shows the current to two decimals and the power to one, so "1.234A15.23W"
		// appears as "1.23A15.2W".
		Meter.waitUntil(() -> "12.34V1.23A15.2W".equals(FrmDPM.lcd.getText()));
	}

	@Test
	public void downloadFillsGroupsTableAndCsv() throws Exception {
		File csv = new File("src/LastDataLog.csv");
		// Removes an old file, so the checks below can only pass on a CSV written by this
		// download.
		csv.delete();
		EventQueue.invokeAndWait(() -> FrmDPM.butDownload.doClick());
		// The button is disabled as soon as the click is handled; the test then waits for the
		// download to enable it again.
		assertTrue(!FrmDPM.butDownload.isEnabled());
		Meter.waitUntil(() -> FrmDPM.butDownload.isEnabled());

		assertEquals(2, FrmDPM.groups.size());
		assertEquals(2, FrmDPM.cmbGroup.getItemCount());
		FrmDPM.GROUP g1 = FrmDPM.groups.get(0), g2 = FrmDPM.groups.get(1);
		assertEquals(1, g1.GroupID);
		assertEquals(10, g1.sampleTime);
		assertEquals(Arrays.asList("12.28V,1.25A", "12.3V,1.24A", "12.34V,1.234A"), g1.Datalog);
		assertEquals(2, g2.GroupID);
		assertEquals(5, g2.sampleTime);
		assertEquals(2, g2.Datalog.size());
		assertEquals(3, FrmDPM.fg1_dtm.getRowCount());

		String text = new String(Files.readAllBytes(csv.toPath()));
		assertTrue(text.contains("Group,1,Data Log Time,10,"));
		assertTrue(text.contains("Group,2,Data Log Time,5,"));
		// The CSV holds raw floats, so group 2's first row starts "1,5.01,0.51,".
		assertTrue(text.contains("1,5.01,0.51,"));
	}

	@Test
	public void tableGivesPowerAndAddsUpAmphours() throws Exception {
		final FrmDPM.GROUP g = new FrmDPM.GROUP();
		g.sampleTime = 1800;
		g.Datalog = new ArrayList<String>(Arrays.asList("2.0V,3.0A", "4.0V,1.0A"));
		EventQueue.invokeAndWait(() -> {
			// The group and its combo item are added together on the event thread, keeping the two
			// indices aligned. Selecting the item fires the listener that runs showGroup.
			FrmDPM.groups.add(g);
			FrmDPM.cmbGroup.addItem("x");
			FrmDPM.cmbGroup.setSelectedIndex(FrmDPM.groups.size() - 1);
		});

		// 2.0 × 3.0 = 6.00, and 3.0 × 1800 / 3600 = 1.5000 amphours.
		assertEquals("6.00", FrmDPM.fg1_dtm.getValueAt(0, 3));
		assertEquals("1.5000", FrmDPM.fg1_dtm.getValueAt(0, 4));
		assertEquals("4.00", FrmDPM.fg1_dtm.getValueAt(1, 3));
		// 1.5 + 1.0 × 1800 / 3600 = 2.0000.
		assertEquals("2.0000", FrmDPM.fg1_dtm.getValueAt(1, 4));
	}
}
