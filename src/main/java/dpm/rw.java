/*
 * Stores the list of connections and the current port in two files in the user's home directory.
 * Each connection is one line, "name|description|commPort", passed through func's Asc16 helpers.
 * saveCmbConnToTxt builds those lines from the main combo box and writes them on a background
 * thread. refreshCmbConnect closes and clears the combo box, then rebuilds it from the file and
 * rebuilds the cards.
 */
package dpm;

import dpm.multiple.CmbConnect;
import dpm.multiple.Connect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class rw {
	private static String commPortFile = System.getProperty("user.home") + "/.dpmPort";
	private static String dpmFile = System.getProperty("user.home") + "/.dpm";

	/**
	 * Returns each line of the connection file decoded, in file order; if the file is missing, the
	 * list is empty.
	 */
	public static ArrayList<String> read() {
		ArrayList<String> arr = new ArrayList<String>();
		File file = new File(dpmFile);
		if (!file.exists()) {
			return arr;
		}

		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(dpmFile);
			br = new BufferedReader(fr);
			String line = null;
			while ((line = br.readLine()) != null) {
				// Drops any stray carriage return left by the "\r\n" endings that write uses.
				line = line.replace("\r", "").replace("\n", "");
				line = func.getAddpassStringByAsc16(line);
				arr.add(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
				}
			}
		}
		return arr;
	}

	/**
	 * Returns "" when the file is missing; otherwise the first line, decoded.
	 */
	public static String readCurrCommPort() {
		String line = null;
		File file = new File(commPortFile);
		if (!file.exists()) {
			return "";
		}

		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(commPortFile);
			br = new BufferedReader(fr);
			try {
				if ((line = br.readLine()) != null) {
					line = line.replace("\r", "").replace("\n", "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
				}
			}
		}
		// If the file is empty, line is still null and that null is what func receives.
		return func.getAddpassStringByAsc16(line);
	}
	
	/**
	 * Synchronized so that overlapping background saves write one after another; each call
	 * truncates the file and rewrites every line.
	 */
	public static synchronized void write(ArrayList<String> arr) {
		String rn = "\r\n";
		try (FileOutputStream fos = new FileOutputStream(dpmFile)) {
			for (int row = 0; row < arr.size(); row++) {
				// getBytes uses the platform's default charset.
				fos.write((func.getAddpassAsc16ByString(arr.get(row)) + rn).getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void writeCurrCommPort(String commPort) {
		try (FileOutputStream fos = new FileOutputStream(commPortFile)) {
			fos.write(func.getAddpassAsc16ByString(commPort).getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every current port is closed before the file is read, so no old entry keeps its port.
	 */
	public static void refreshCmbConnect(CmbConnect cmbConn) {
		cmbConn.closeAndRemoveAllConnect();
		ArrayList<String> arr = read();
		for (int i = 0; i < arr.size(); i++) {
			String line = arr.get(i);
			// split drops trailing empty strings, so "A|B|" gives two fields and is skipped, while
			// "A||COM3" gives three fields with an empty description; fields after the third are
			// ignored.
			String[] fields = line.split("\\|");
			if (fields.length < 3) {
				continue;
			}
			Connect c = new Connect(fields[0], fields[1], fields[2]);
			cmbConn.addItem(c);
		}
		// The cards are rebuilt after the combo box holds the new entries, so each card matches an
		// entry.
		FrmDPM.getIt().panMultiple.refreshCptsCards();
	}

	/**
	 * Takes the list on the caller's thread and writes it on a new thread so the caller does not
	 * wait on file output. Null items are left out.
	 */
	public static void saveCmbConnToTxt() {
		// The lines are built on the caller's thread, so the background write works from a fixed
		// copy and not from the live combo box.
		final ArrayList<String> arr = new ArrayList<String>();
		for (int row = 0; row < FrmDPM.getIt().cmbConn.getItemCount(); row++) {
			Connect c = FrmDPM.getIt().cmbConn.getItemAt(row);
			if (c != null) {
				arr.add(c.getLineWrite());
			}
		}
		// Two quick saves both run write; the synchronization keeps them from mixing, but either
		// may run last and be what stays in the file.
		new Thread(new Runnable() {
			@Override
			public void run() {
				write(arr);
			}
		}).start();
	}
}
