/*
 * Runs the meter program's main window and holds the downloaded data log that the single view
 * shows. main reads the arguments into app flags and sets the title, then builds the one FrmDPM
 * through getIt, since the constructor reads both. A CardLayout switches between the cards of all
 * saved connections and a single view, which has a port or connection chooser, the LCD, the
 * download controls, a group table and a graph. The static groups list is indexed in step with
 * cmbGroup: choosing a group makes showGroup refill fg1_dtm and repaint panGraph, and both use
 * getGroupRows, as fileSaveToCSV does. Download and port changes go through a MyComm's
 * threadRunIndex.
 */
package dpm;

import dpm.multiple.CmbConnect;
import dpm.multiple.DlogConnectEdit;
import dpm.multiple.MyButtonIcon;
import dpm.multiple.PanMultiple;
import dpm.multiple._LabMenu;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Main window: the cards of all connections (PanMultiple) or the single view of one meter, with
 * its LCD, the data log download, the group table and the graph.
 */
public class FrmDPM extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Singleton made on the first getIt call and kept for the rest of the run.
	 */
	private static FrmDPM it = null;

	/**
	 * One group of the downloaded data log. Datalog rows read "12.34V,1.234A".
	 */
	static class GROUP {
		/**
		 * Group number, written after "Group" in the CSV.
		 */
		int GroupID;
		/**
		 * Written to the CSV inside double quotes, so commas in it stay in one field.
		 */
		String pppLine;
		/**
		 * Rows are split on the comma; the part before it is the voltage and the part after it is
		 * the current.
		 */
		ArrayList<String> Datalog = new ArrayList<String>();
		/**
		 * Taken as seconds per row, since getGroupRows divides current times sampleTime by 3600 to
		 * get amphours.
		 */
		int sampleTime;
	}

	/**
	 * English texts, each at the index langId gives it.
	 */
	static class Lang {
		/**
		 * Index 0 is empty, and the langId constants select the other entries.
		 */
		static String[] arr = { "", "Serial Ports", "RS485", "Language", "Connection OK", "No Connection",
				"Download", "Download Time", "Open", "Save", "Save Datalog of all groups", "Print", "Group",
				"Total Record", "Save selected", "Display only selected group", "Unrecognized file format",
				"ID", "Voltage", "Current", "Power", "Amphour", "Description", "Misc data for group",
				"Data Log Graph", "Time Period", "Total Time", "Total Ah", "Total Wh", "Range",
				"Data Log Time", "Set Data Log Time", "OK", "Cancel", "Connection", "Add", "Edit", "Delete",
				"Are you sure you want to delete?" };
	}

	/**
	 * 5x7 dots of "0123456789AVW.,-" for LCD_Panel: df[glyph][row][col], 1 is a dot.
	 */
	int[][][] df = {
		{{0,1,1,1,0},{1,0,0,0,1},{1,0,0,1,1},{1,0,1,0,1},{1,1,0,0,1},{1,0,0,0,1},{0,1,1,1,0}},
		{{0,0,1,0,0},{0,1,1,0,0},{0,0,1,0,0},{0,0,1,0,0},{0,0,1,0,0},{0,0,1,0,0},{0,1,1,1,0}},
		{{0,1,1,1,0},{1,0,0,0,1},{0,0,0,0,1},{0,0,0,1,0},{0,0,1,0,0},{0,1,0,0,0},{1,1,1,1,1}},
		{{1,1,1,1,1},{0,0,0,1,0},{0,0,1,0,0},{0,0,0,1,0},{0,0,0,0,1},{1,0,0,0,1},{0,1,1,1,0}},
		{{0,0,0,1,0},{0,0,1,1,0},{0,1,0,1,0},{1,0,0,1,0},{1,1,1,1,1},{0,0,0,1,0},{0,0,0,1,0}},
		{{1,1,1,1,1},{1,0,0,0,0},{1,1,1,1,0},{0,0,0,0,1},{0,0,0,0,1},{1,0,0,0,1},{0,1,1,1,0}},
		{{0,0,1,1,0},{0,1,0,0,0},{1,0,0,0,0},{1,1,1,1,0},{1,0,0,0,1},{1,0,0,0,1},{0,1,1,1,0}},
		{{1,1,1,1,1},{0,0,0,0,1},{0,0,0,1,0},{0,0,1,0,0},{0,1,0,0,0},{0,1,0,0,0},{0,1,0,0,0}},
		{{0,1,1,1,0},{1,0,0,0,1},{1,0,0,0,1},{0,1,1,1,0},{1,0,0,0,1},{1,0,0,0,1},{0,1,1,1,0}},
		{{0,1,1,1,0},{1,0,0,0,1},{1,0,0,0,1},{0,1,1,1,1},{0,0,0,0,1},{0,0,0,1,0},{0,1,1,0,0}},
		{{0,1,1,1,0},{1,0,0,0,1},{1,0,0,0,1},{1,1,1,1,1},{1,0,0,0,1},{1,0,0,0,1},{1,0,0,0,1}},
		{{1,0,0,0,1},{1,0,0,0,1},{1,0,0,0,1},{1,0,0,0,1},{1,0,0,0,1},{0,1,0,1,0},{0,0,1,0,0}},
		{{1,0,0,0,1},{1,0,0,0,1},{1,0,0,0,1},{1,0,1,0,1},{1,0,1,0,1},{1,0,1,0,1},{0,1,0,1,0}},
		{{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0},{0,1,1,0,0},{0,1,1,0,0}},
		{{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0},{0,1,1,0,0},{0,0,1,0,0},{0,1,0,0,0}},
		{{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0},{1,1,1,1,1},{0,0,0,0,0},{0,0,0,0,0},{0,0,0,0,0}},
	};

	/**
	 * Each index matches the cmbGroup entry at the same position, because the graph, the table and
	 * the CSV export all use cmbGroup's selected index to pick a group here.
	 */
	static ArrayList<GROUP> groups = new ArrayList<GROUP>();
	/**
	 * Shown only in single-window mode, where it chooses the one serial port.
	 */
	static JComboBox<String> cmbComm = func.getCmbComm();
	public static CmbConnect cmbConn = new CmbConnect();
	static JComboBox<String> cmbGroup = new JComboBox<String>();
	static JLabel labGroupOrDownling = new JLabel(" " + Lang.arr[langId.Group] + ":");
	static JLabel labConnection = new JLabel(Lang.arr[langId.No_Connection]);
	/**
	 * Five columns with no rows at first; showGroup fills it.
	 */
	static DefaultTableModel fg1_dtm = new DefaultTableModel(new String[] { Lang.arr[langId.ID],
			Lang.arr[langId.Voltage], Lang.arr[langId.Current], Lang.arr[langId.Power], Lang.arr[langId.Amphour] }, 0);
	static LCD_Panel lcd = new LCD_Panel();
	static MyButton butDownload = new MyButton(Lang.arr[langId.Download]);
	static MyButtonIcon butIconSingle = new MyButtonIcon(FrmDPM.class.getResource("single.png"));
	/**
	 * Formats the amphour column with four decimals, so 1.5 shows as "1.5000".
	 */
	private static DecimalFormat df4 = new DecimalFormat("0.0000");

	/**
	 * Graph of the group chosen in cmbGroup: voltage in blue, current in red, each scaled to its
	 * own maximum. Blank when no group is chosen.
	 */
	static JPanel panGraph = new JPanel() {
		private static final long serialVersionUID = 1L;

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			int idx = cmbGroup.getSelectedIndex();
			// No group is selected (-1) or the index is past the list, so the panel stays blank.
			if (idx < 0 || idx >= groups.size()) {
				return;
			}
			ArrayList<float[]> rows = getGroupRows(groups.get(idx));
			// Leaves 10 px at each side, 25 px at the top for the titled border and 10 px at the
			// bottom.
			int left = 10, top = 25, w = getWidth() - 20, h = getHeight() - 35;
			// Column 1 of each row is the voltage and column 2 is the current.
			for (int col = 1; col <= 2; col++) {
				float max = 0;
				for (float[] r : rows) {
					max = Math.max(max, r[col]);
				}
				g.setColor(col == 1 ? Color.BLUE : Color.RED);
				// Starting at 1 draws one segment per pair of rows, so with fewer than two rows
				// nothing is drawn and rows.size() - 1 is never zero here.
				for (int i = 1; i < rows.size(); i++) {
					// x spreads the rows evenly: with 3 rows and w = 400, the points sit at left +
					// 0, 200 and 400. y puts the column's maximum at the top and zero at the
					// bottom.
					g.drawLine(left + (i - 1) * w / (rows.size() - 1), top + h - (int) (rows.get(i - 1)[col] / max * h),
							left + i * w / (rows.size() - 1), top + h - (int) (rows.get(i)[col] / max * h));
				}
			}
		}
	};

	public PanMultiple panMultiple = new PanMultiple();
	public _LabMenu butEdit = new _LabMenu(Lang.arr[langId.Edit]);
	public _LabMenu butDel = new _LabMenu(Lang.arr[langId.Delete]);
	private _LabMenu butAdd = new _LabMenu(Lang.arr[langId.Add]);
	private MyButtonIcon butIconMultiple = new MyButtonIcon(FrmDPM.class.getResource("multiple.png"));
	private JTextField txtRS485 = new JTextField(4);
	/**
	 * Holds the "multiple" and "single" cards that showWindowsMultiple switches between.
	 */
	private JPanel panView = new JPanel(new CardLayout());
	/** The one MyComm of the single-window mode. */
	private MyComm comm = null;

	/**
	 * The first call builds the window, so app.bootSingleWindows and app.title must be set before
	 * it.
	 */
	public static FrmDPM getIt() {
		if (it == null) {
			it = new FrmDPM();
		}
		return it;
	}

	private FrmDPM() {
		setTitle(app.title);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setLayout(new BorderLayout());

		JPanel panTool = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panTool.add(butIconMultiple);
		panTool.add(butIconSingle);
		panTool.add(butAdd);
		panTool.add(butEdit);
		panTool.add(butDel);
		// Adding, editing and deleting connections only makes sense with the connection cards, so
		// the toolbar is hidden in single-window mode.
		panTool.setVisible(!app.bootSingleWindows);
		butEdit.setEnabled(false);
		butDel.setEnabled(false);

		JPanel panHead = new JPanel(new FlowLayout(FlowLayout.LEFT));
		if (app.bootSingleWindows) {
			panHead.add(new JLabel(Lang.arr[langId.Serial_Ports]));
			panHead.add(cmbComm);
			panHead.add(labConnection);
			// Restores the saved port before cmbComm gets its listener, so this selection starts
			// no port change.
			cmbComm.setSelectedItem(rw.readCurrCommPort());
		} else {
			cmbConn.setPreferredSize(new Dimension(150, 24));
			panHead.add(cmbConn);
		}
		panHead.add(lcd);
		JPanel panDownload = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panDownload.add(new JLabel(Lang.arr[langId.RS485]));
		panDownload.add(txtRS485);
		panDownload.add(butDownload);
		panDownload.add(labGroupOrDownling);
		cmbGroup.setPreferredSize(new Dimension(60, 24));
		panDownload.add(cmbGroup);

		panGraph.setBorder(BorderFactory.createTitledBorder(Lang.arr[langId.Data_Log_Graph]));
		// Puts the table on the left and the graph on the right, in equal halves.
		JPanel panData = new JPanel(new GridLayout(1, 2));
		panData.add(new JScrollPane(new JTable(fg1_dtm)));
		panData.add(panGraph);

		JPanel panSingle = new JPanel(new BorderLayout());
		JPanel panTop = new JPanel(new BorderLayout());
		panTop.add(panHead, BorderLayout.NORTH);
		panTop.add(panDownload, BorderLayout.SOUTH);
		panSingle.add(panTop, BorderLayout.NORTH);
		panSingle.add(panData);

		panView.add(panMultiple, "multiple");
		panView.add(panSingle, "single");
		add(panTool, BorderLayout.NORTH);
		add(panView);
		// Shows the single card when the app starts in single mode, and the cards of all
		// connections otherwise.
		showWindowsMultiple(!app.bootSingleWindows);

		MouseAdapter menuListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The menu items are labels, so this check makes a click on a disabled Edit or
				// Delete do nothing.
				if (!((JComponent) e.getSource()).isEnabled()) {
					return;
				}
				if (e.getSource() == butAdd) {
					// null opens the dialog for a new connection; Edit passes the current
					// connection instead.
					new DlogConnectEdit(null);
				} else if (e.getSource() == butEdit) {
					new DlogConnectEdit(cmbConn.getConnCurr());
				} else if (e.getSource() == butDel) {
					delConnect();
				}
			}
		};
		butAdd.addMouseListener(menuListener);
		butEdit.addMouseListener(menuListener);
		butDel.addMouseListener(menuListener);
		butIconSingle.addActionListener(this);
		butIconMultiple.addActionListener(this);
		butDownload.addActionListener(this);
		cmbGroup.addActionListener(this);
		cmbComm.addActionListener(this);

		setSize(820, 560);
		setLocationRelativeTo(null);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == butIconSingle) {
			showWindowsMultiple(false);
		} else if (e.getSource() == butIconMultiple) {
			showWindowsMultiple(true);
			panMultiple.requestFocus();
		} else if (e.getSource() == butDownload) {
			// Picks the meter to download from: the single-mode comm, or the selected connection's
			// comm, or null when no connection is selected, in which case the click does nothing.
			MyComm mc = app.bootSingleWindows ? comm : cmbConn.getConnCurr() == null ? null : cmbConn.getConnCurr().getComm();
			if (mc != null) {
				// The RS485 address is stored before the thread index is reset, so it is already
				// in place when the download runs.
				app.RS485_Add = txtRS485.getText().trim();
				butDownload.setEnabled(false);
				mc.threadRunIndex = 0;
			}
		} else if (e.getSource() == cmbGroup) {
			showGroup(cmbGroup.getSelectedIndex());
		} else if (e.getSource() == cmbComm && comm != null) {
			// The polling thread closes the old port first; the chosen one is opened after it.
			final String port = (String) cmbComm.getSelectedItem();
			// Only in single mode, where main has created comm. The wait runs on a new thread so
			// the event thread is not blocked while the polling thread reaches threadGVCW.
			comm.threadRunIndex = comm.threadChangeComm;
			new Thread(new Runnable() {
				public void run() {
					while (comm.threadRunIndex != comm.threadGVCW) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
						}
					}
					comm.setCommPort(port);
					// The port is saved only after setCommPort has run with it.
					rw.writeCurrCommPort(port);
				}
			}).start();
		}
	}

	/**
	 * Asks first; yes removes the selected connection, releases its port and saves the list.
	 */
	private void delConnect() {
		if (JOptionPane.showConfirmDialog(this, Lang.arr[langId.Are_you_delete], Lang.arr[langId.Delete],
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			// Removes the connection, rebuilds the cards from the shorter list, then writes the
			// list to disk.
			cmbConn.removeConnect(cmbConn.getSelectedIndex());
			panMultiple.refreshCptsCards();
			panMultiple.requestFocus();
			rw.saveCmbConnToTxt();
		}
	}

	/**
	 * true shows the cards of all connections, false the single view of the selected one.
	 */
	public void showWindowsMultiple(boolean multiple) {
		((CardLayout) panView.getLayout()).show(panView, multiple ? "multiple" : "single");
		// Disables the icon of the view that is already showing.
		butIconSingle.setEnabled(multiple);
		butIconMultiple.setEnabled(!multiple);
	}

	static void setConnection(boolean ok) {
		labConnection.setText(Lang.arr[ok ? langId.Connection_OK : langId.No_Connection]);
	}

	/**
	 * ID, voltage, current, power (voltage x current) and amphour of each row of g; the amphour adds
	 * up current x sampleTime / 3600 row by row.
	 */
	private static ArrayList<float[]> getGroupRows(GROUP g) {
		// Amphours add up row by row. Example with sampleTime 1800 and rows "2.0V,3.0A" and
		// "4.0V,1.0A": row 1 gives power 6 and amphours 3 × 1800 / 3600 = 1.5, and row 2 gives
		// power 4 and amphours 1.5 + 0.5 = 2.0. IDs count from 1.
		ArrayList<float[]> rows = new ArrayList<float[]>();
		float ah = 0;
		for (int i = 0; i < g.Datalog.size(); i++) {
			String[] vc = g.Datalog.get(i).split(",");
			float v = func.getFloat(vc[0]), c = func.getFloat(vc[1]);
			ah += c * g.sampleTime / 3600f;
			rows.add(new float[] { i + 1, v, c, v * c, ah });
		}
		return rows;
	}

	private static void showGroup(int idx) {
		// Clears the table first, so an index of -1 or one out of range leaves it empty; the graph
		// is still repainted.
		fg1_dtm.setRowCount(0);
		if (idx >= 0 && idx < groups.size()) {
			for (float[] r : getGroupRows(groups.get(idx))) {
				// Voltage and power go through app.df2, so 6 shows as "6.00". The current is added
				// as a raw float.
				fg1_dtm.addRow(new Object[] { (int) r[0], app.df2.format(r[1]), r[2], app.df2.format(r[3]), df4.format(r[4]) });
			}
		}
		panGraph.repaint();
	}

	/**
	 * Writes the download time, then each group's number, sample time and pppLine followed by its
	 * rows; onlySelected keeps the group chosen in cmbGroup alone. A write error is printed.
	 */
	static void fileSaveToCSV(String file, boolean onlySelected) {
		// try-with-resources closes the writer whether or not the writes fail.
		try (FileWriter fw = new FileWriter(file)) {
			// Each line ends in CRLF.
			fw.write(Lang.arr[langId.DownloadTime] + "," + app.downloadDatetime + "\r\n");
			for (int i = 0; i < groups.size(); i++) {
				if (onlySelected && i != cmbGroup.getSelectedIndex()) {
					continue;
				}
				GROUP g = groups.get(i);
				// Each group starts with this header line and then a column-title line.
				fw.write(Lang.arr[langId.Group] + "," + g.GroupID + "," + Lang.arr[langId.DataLogTime] + "," + g.sampleTime + ",\"" + g.pppLine + "\"\r\n");
				fw.write(Lang.arr[langId.ID] + "," + Lang.arr[langId.Voltage] + "," + Lang.arr[langId.Current] + "," + Lang.arr[langId.Power] + "," + Lang.arr[langId.Amphour] + "\r\n");
				for (float[] r : getGroupRows(g)) {
					// The numbers are written unformatted, unlike in the table.
					fw.write((int) r[0] + "," + r[1] + "," + r[2] + "," + r[3] + "," + r[4] + "\r\n");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Arguments: "single" starts in the single-window mode on one serial port, "log" writes every
	 * command and reply to ~/DPM_Command_Log.txt.
	 */
	public static void main(String[] args) {
		// Arguments other than "single" and "log" are ignored.
		for (String arg : args) {
			if (arg.equals("single")) {
				app.bootSingleWindows = true;
			} else if (arg.equals("log")) {
				app.isPrintCmdLog = true;
			}
		}
		// The title is set before getIt, because the constructor calls setTitle(app.title).
		app.version = app.versionRelease;
		app.title = app.titleStandard + " " + app.version;
		FrmDPM frm = getIt();
		if (app.bootSingleWindows) {
			// Created after the frame, so it opens the port that the constructor picked from the
			// saved one, and it drives the shared LCD.
			frm.comm = new MyComm((String) cmbComm.getSelectedItem(), lcd, null);
		} else {
			// Loads the saved connections into cmbConn; in this mode comm stays null.
			rw.refreshCmbConnect(cmbConn);
		}
		frm.setVisible(true);
		frm.panMultiple.requestFocus();
	}
}
