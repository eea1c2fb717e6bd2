/*
 * Dialog that adds a connection when given null or edits the given one. It shows fields for name,
 * description and port, enables Save only for a non-blank name with a real port chosen, and while
 * shown keeps the main frame disabled. Save either appends a new Connect to the main combo box and
 * focuses its new card, or copies the values into the existing Connect and refreshes its labels.
 * In both cases it then writes the full list to file. Each dialog disposes itself when hidden, so
 * each Add or Edit builds a new one.
 */
package dpm.multiple;

import dpm.FrmDPM;
import dpm.func;
import dpm.rw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DlogConnectEdit extends JDialog implements ActionListener, DocumentListener {
	private static final long serialVersionUID = 1L;

	FrmDPM frmDpm = FrmDPM.getIt();
	/**
	 * The list of ports comes from func.getCommPort(), with a blank entry at index 0.
	 */
	ComboBox_String cmbCommPort = new ComboBox_String(func.getCommPort());
	JTextField txtName;
	JTextField txtDesc;
	JButton butSave = new JButton("Save");
	JButton butCancel = new JButton("Cancel");
	Connect conn = null;

	public DlogConnectEdit(Connect conn) {
		this.conn = conn;
		initUI();
		listener();
	}

	/** 设置界面组件属性，添加到窗口。 */
	private void initUI() {
		// A null connection means Add; otherwise Edit, with fields prefilled from it.
		setTitle(conn == null ? "Add" : "Edit");
		setLayout(new BorderLayout());
		JPanel panCenter = new JPanel();
		JPanel panConn = new JPanel(new GridLayout(3, 2));

		if (conn == null) {
			cmbCommPort.setSelectedIndex(0);
		}else{
			cmbCommPort.setSelectedItem(conn.getCommPort());
			// Selecting a port that is not in the list leaves the selection on the blank first
			// item, so index 0 or below means the port is missing.
			if (cmbCommPort.getSelectedIndex() <= 0) {
				// The serial library leaves out the ports that are open, this connection's own among them.
				cmbCommPort.addItem(conn.getCommPort());
				cmbCommPort.setSelectedItem(conn.getCommPort());
			}
		}
		txtName = new JTextField(conn == null ? "" : conn.getName());
		// Both a null description and the text "null" written by getLineWrite show as an empty
		// field.
		txtDesc = new JTextField(conn == null ? "" : (conn.getDescription()==null || conn.getDescription().equals("null")?"":conn.getDescription()));
		txtName.setPreferredSize(new Dimension(150, 22));
		txtDesc.setPreferredSize(new Dimension(150, 22));
		cmbCommPort.setPreferredSize(new Dimension(150, 22));

		panConn.add(new JLabel("Connect Name: "));
		panConn.add(txtName);
		panConn.add(new JLabel("Description: "));
		panConn.add(txtDesc);
		panConn.add(new JLabel("COMM Port: "));
		panConn.add(cmbCommPort);


		JPanel panBut = new JPanel();
		panBut.add(butSave);
		panBut.add(butCancel);

		panCenter.add(panConn);

		add(panCenter);
		add(panBut, BorderLayout.SOUTH);

		setBounds(100, 100, 400, 180);
		setLocationRelativeTo(getOwner());
		setAlwaysOnTop(true);
		// The dialog is shown from inside the constructor, before listener() attaches any
		// listeners; the overridden setVisible below also disables the main frame here.
		setVisible(true);

		// Runs after the text fields exist, so Save starts disabled until a name and a port are
		// set.
		setCptsEnabled();
	}

	/** 绑定各监听器 和事件 。 */
	private void listener() {
		txtName.getDocument().addDocumentListener(this);
		cmbCommPort.addActionListener(this);
		butSave.addActionListener(this);
		butCancel.addActionListener(this);

		// 让当前窗口永远处于活动状态。用于模态窗体
		addWindowFocusListener(new WindowFocusListener() {
			public void windowLostFocus(WindowEvent e) {
				// Takes focus back whenever the still-visible dialog loses it.
				if (isVisible()) {
					requestFocus();
				}
			}

			public void windowGainedFocus(WindowEvent e) {
			}
		});

	}

	/** 窗口设置 onTop 等效果的时候,这一步不能少,否则外面的窗口就可以操作了 */
	public void setVisible(boolean visible) {
		// Disables the main frame while shown; when hidden, enables it again and disposes of this
		// dialog, as each Add or Edit opens a new one.
		super.setVisible(visible);
		// Hiding the dialog re-enables the main frame and disposes the dialog, so a hidden dialog
		// is never shown again.
		frmDpm.setEnabled(!visible);
		if (!visible) {
			dispose();
		}
		if (frmDpm.isVisible()) {
			frmDpm.requestFocus();
		}
	}

	public void actionPerformed(ActionEvent e) {
		// 当设置一个输入设备后的处理
		if (e.getSource() == cmbCommPort) {
			setCptsEnabled();
		} else if (e.getSource() == butSave) {
			
			// For Edit, this temporary Connect only carries the new values into conn through
			// setConnectNew.
			Connect ci = new Connect(txtName.getText().trim(), txtDesc.getText().trim(), (String) cmbCommPort.getSelectedItem());
			if (conn == null) {
				FrmDPM.getIt().cmbConn.addItem(ci);
				FrmDPM.getIt().panMultiple.refreshCptsCards();

				// The new card is taken to be the last one in panCards, the place of the item just
				// appended.
				FrmDPM.getIt().panMultiple.setIndexFocus(FrmDPM.getIt().panMultiple.panCards.getComponentCount()-1);
			}else {
				// The changed-or-not result is not used here; the labels are refreshed either way.
				conn.setConnectNew(ci);
				FrmDPM.getIt().panMultiple.refreshCptsLabInfo(conn);
			}

			frmDpm.setEnabled(true);
			setVisible(false);
			FrmDPM.getIt().panMultiple.requestFocus();
			// Saved after the list has been updated, so the file holds the added or edited entry.
			rw.saveCmbConnToTxt();
		} else if (e.getSource() == butCancel) {
			frmDpm.setEnabled(true);
			setVisible(false);
			FrmDPM.getIt().panMultiple.requestFocus();
		}
	}

	/** 依据当前情况设置组件的可用性 */
	private void setCptsEnabled() {
		cmbCommPort.setEnabled(true);
		
		if (txtName.getText().trim().length() == 0) {
			butSave.setEnabled(false);
		}else {
			// Save needs a non-blank name and a port other than the blank first item.
			butSave.setEnabled(cmbCommPort.getSelectedIndex() > 0);
		}
	}

	public void removeUpdate(DocumentEvent e) {
		setCptsEnabled();
	}

	public void insertUpdate(DocumentEvent e) {
		setCptsEnabled();
	}

	public void changedUpdate(DocumentEvent e) {
		setCptsEnabled();
	}

}
