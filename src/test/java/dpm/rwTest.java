/*
 * Checks the files behind rw: a missing port file reads back as an empty string, the connection
 * list and the port survive a write and read-back, and the list file stores each line encoded by
 * func.getAddpassAsc16ByString. The second test checks that refreshCmbConnect drops lines with
 * fewer than three fields and makes a card for each line it keeps.
 */
package dpm;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class rwTest {

	@Test
	public void listAndPortComeBackFromTheirHexFiles() throws Exception {
		File home = new File(System.getProperty("user.home"));
		home.mkdirs();
		new File(home, ".dpmPort").delete();
		// With no port file, the saved port reads back as "".
		assertEquals("", rw.readCurrCommPort());

		ArrayList<String> list = new ArrayList<String>(Arrays.asList("Bench|left supply|/dev/ttyUSB0", "Solar|null|COM3"));
		rw.write(list);
		assertEquals(list, rw.read());
		BufferedReader br = new BufferedReader(new FileReader(new File(home, ".dpm")));
		// The first line of the file is the first entry, encoded.
		assertEquals(func.getAddpassAsc16ByString(list.get(0)), br.readLine());
		br.close();

		rw.writeCurrCommPort("/dev/ttyUSB1");
		assertEquals("/dev/ttyUSB1", rw.readCurrCommPort());
	}

	@Test
	public void refreshSkipsLinesWithFewerThanThreeFields() {
		rw.write(new ArrayList<String>(Arrays.asList("Bench|left|/dev/none0", "broken|line")));
		rw.refreshCmbConnect(FrmDPM.cmbConn);
		// "broken|line" has two fields, so only the first line becomes a connection.
		assertEquals(1, FrmDPM.cmbConn.getItemCount());
		assertEquals("/dev/none0", FrmDPM.cmbConn.getItemAt(0).getCommPort());
		assertEquals(1, FrmDPM.getIt().panMultiple.getConnCount());
	}
}
