/*
 * Drives the connection menu through synthesized clicks in multiple mode. The setup saves three
 * connections, two of them on running stub meters. The tests run in name order: Add makes a fourth
 * card and checks that it reads its meter and is saved, Edit renames a card, and Delete first
 * declines, then confirms and checks that the port can be opened again. Dialogs are found among
 * the open windows, and the modal delete confirmation is answered from a second thread.
 */
package dpm.multiple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import dpm.FrmDPM;
import dpm.Meter;
import dpm.rw;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Add runs first, so its card is the fourth and opens a second row. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConnectionsTest {
	static Meter bench, solar, lab;

	@BeforeClass
	public static void start() throws Exception {
		// Loaded before any window shows: the X toolkit thread loads it on its first mouse event
		// too, and the two loads can deadlock.
		Class.forName(MouseEvent.class.getName());
		bench = new Meter("ttyTest1", "1.00V1.000A1.00W", null);
		solar = new Meter("ttyTest2", "2.00V1.000A2.00W", null);
		lab = new Meter("ttyTest3", "3.00V1.000A3.00W", null);
		// "Spare" has the port "none", which gives three cards before Add.
		rw.write(new ArrayList<String>(Arrays.asList("Solar|roof|" + solar.port, "Lab|desk|" + lab.port, "Spare|shelf|none")));
		FrmDPM.main(new String[0]);
	}

	/** Clicks on the event thread, as a user does; the tests touch the dialogs there too. */
	static void click(String menu) throws Exception {
		// Finds the menu label by its text and sends the click straight to it, which reaches the
		// frame's mouse listener.
		final JLabel lab = Meter.find(FrmDPM.getIt(), _LabMenu.class, menu);
		EventQueue.invokeAndWait(() -> lab.dispatchEvent(
				new MouseEvent(lab, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
	}

	static DlogConnectEdit dialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof DlogConnectEdit && w.isVisible()) {
				return (DlogConnectEdit) w;
			}
		}
		return null;
	}

	static void select(String name) throws Exception {
		for (int i = 0; i < FrmDPM.cmbConn.getItemCount(); i++) {
			if (FrmDPM.cmbConn.getItemAt(i).getName().equals(name)) {
				final int idx = i;
				// Focusing the card makes its connection current, and Edit and Delete act on the
				// current connection.
				EventQueue.invokeAndWait(() -> FrmDPM.getIt().panMultiple.setIndexFocus(idx));
			}
		}
	}

	/**
	 * Answers the delete question from another thread, as its dialog blocks the caller. The answer
	 * goes on the event queue behind the dialog's own shown event, which resets the value and is
	 * posted under the tree lock.
	 */
	static void answer(final int option) {
		new Thread(() -> {
			try {
				Meter.waitUntil(() -> findPane() != null);
			} catch (InterruptedException e) {
			}
			final JOptionPane pane = findPane();
			// The empty block returns only once the thread that holds the tree lock has let it go.
			synchronized (pane.getTreeLock()) {
			}
			EventQueue.invokeLater(() -> pane.setValue(option));
		}).start();
	}

	static JOptionPane findPane() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && Meter.find((JDialog) w, JOptionPane.class, null) != null) {
				return Meter.find((JDialog) w, JOptionPane.class, null);
			}
		}
		return null;
	}

	static boolean saved(String line) {
		return rw.read().contains(line);
	}

	@Test
	public void addSavesANewCardThatReadsItsMeter() throws Exception {
		int cards = FrmDPM.getIt().panMultiple.getConnCount();
		click("Add");
		final DlogConnectEdit dlg = dialog();
		EventQueue.invokeAndWait(() -> dlg.cmbCommPort.setSelectedItem(bench.port));
		// Save stays disabled until a name is entered.
		assertFalse(dlg.butSave.isEnabled());
		EventQueue.invokeAndWait(() -> dlg.txtName.setText("Bench"));
		assertTrue(dlg.butSave.isEnabled());
		EventQueue.invokeAndWait(() -> dlg.butSave.doClick());

		assertEquals(cards + 1, FrmDPM.getIt().panMultiple.getConnCount());
		Component card = FrmDPM.getIt().panMultiple.panCards.getComponent(cards);
		Meter.waitUntil(() -> card.getHeight() > 0);
		// The new card lies within the panel's preferred height, so the panel grows to hold the
		// second row.
		assertTrue(card.getY() + card.getHeight() <= FrmDPM.getIt().panMultiple.panCards.getPreferredSize().height);
		final Connect c = FrmDPM.cmbConn.getItemAt(FrmDPM.cmbConn.getItemCount() - 1);
		Meter.waitUntil(() -> "1.00V1.00A1.0W".equals(c.lcd.getText()));
		// An empty description is saved as an empty field between the bars.
		Meter.waitUntil(() -> saved("Bench||" + bench.port));
	}

	@Test
	public void editKeepsThePortAndShowsTheNewNameOnTheCard() throws Exception {
		select("Solar");
		click("Edit");
		final DlogConnectEdit dlg = dialog();
		assertEquals(solar.port, dlg.cmbCommPort.getSelectedItem());
		EventQueue.invokeAndWait(() -> {
			dlg.txtName.setText("Solar 2");
			dlg.txtDesc.setText("roof east");
			dlg.butSave.doClick();
		});

		assertNotNull(Meter.find(FrmDPM.getIt().panMultiple, JLabel.class, "Solar 2"));
		Meter.waitUntil(() -> saved("Solar 2|roof east|" + solar.port));
	}

	@Test
	public void deleteAsksThenReleasesThePort() throws Exception {
		select("Lab");
		// Started before the click, because the confirmation blocks the event thread inside
		// invokeAndWait.
		answer(JOptionPane.NO_OPTION);
		click("Delete");
		// Answering No leaves Lab selected.
		assertEquals("Lab", FrmDPM.cmbConn.getConnCurr().getName());

		int cards = FrmDPM.getIt().panMultiple.getConnCount();
		answer(JOptionPane.YES_OPTION);
		click("Delete");
		assertEquals(cards - 1, FrmDPM.getIt().panMultiple.getConnCount());
		Meter.waitUntil(() -> !rw.read().toString().contains("Lab|"));

		final Connect again = new Connect("Lab", "desk", lab.port);
		// A new connection on the deleted one's port can read that meter, so the port was
		// released.
		Meter.waitUntil(() -> "3.00V1.00A3.0W".equals(again.lcd.getText()));
	}
}
