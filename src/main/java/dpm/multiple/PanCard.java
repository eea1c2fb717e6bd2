/*
 * Card for one connection: its name on top, its LCD panel in the middle, its description below. A
 * press anywhere on the card focuses it, and a double-click calls showWindowsMultiple(false) on
 * the main frame. On gaining focus, the card switches to the focused border. It then finds its own
 * index in the panel of cards and reports it through setIndexFocus. refreshLabInfo copies the name
 * and description from the Connect into the labels.
 */
package dpm.multiple;

import dpm.FrmDPM;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PanCard extends JPanel{
	private static final long serialVersionUID = 1L;

	/**
	 * A single space gives each label a text height before refreshLabInfo fills it.
	 */
	private JLabel labConnName = new JLabel(" ");
	private JLabel labConnDesc = new JLabel(" ");
	private JLabel labUwL = new JLabel();
	private FrmDPM frmDpm = FrmDPM.getIt();
	private Connect conn;
	
	public PanCard(Connect conn) {
		super();
		this.conn = conn;
		setLayout(new BorderLayout());
		JPanel panUp = new JPanel(new BorderLayout());
		JPanel panDn = new JPanel(new BorderLayout());
		panUp.setOpaque(false);
		panDn.setOpaque(false);
		panUp.add(labConnName, BorderLayout.WEST);
		panDn.add(labConnDesc);
		panDn.add(labUwL, BorderLayout.EAST);
		
		add(panUp, BorderLayout.NORTH);
		// A Swing component has one parent, so placing the connection's shared LCD panel here
		// removes it from any earlier card.
		add(conn.lcd);
		add(panDn, BorderLayout.SOUTH);
		
		setBorder(new MyLineBorder(false));
		// The card must be focusable for requestFocus and the focus listener below to work.
		setFocusable(true);
		
		listener();
	}
	
	private void listener() {

		// A label with a mouse listener receives its own mouse events, which no longer reach the
		// card, so the labels and the LCD each repeat the card's press and double-click handling.
		labConnName.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {
				requestFocus();
			}
			public void mouseExited(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					frmDpm.showWindowsMultiple(false);
				}
			}
		});
		
		labConnDesc.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {
				requestFocus();
			}
			public void mouseExited(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					frmDpm.showWindowsMultiple(false);
				}
			}
		});
		
		// The LCD panel outlives its card, so the listener of the card built before this one is removed.
		for (MouseListener l : conn.lcd.getMouseListeners()) {
			conn.lcd.removeMouseListener(l);
		}
		conn.lcd.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {
				requestFocus();
			}
			public void mouseExited(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					frmDpm.showWindowsMultiple(false);
				}
			}
		});
		
		addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {
				requestFocus();
			}
			public void mouseExited(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					frmDpm.showWindowsMultiple(false);
				}
			}
		});

		addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
			}

			// focusLost does nothing, so this card keeps the focused border until other code
			// replaces it.
			public void focusGained(FocusEvent e) {
				setBorder(new MyLineBorder(true));
				for (int i = 0; i < FrmDPM.getIt().panMultiple.panCards.getComponentCount(); i++) {
					// Matches by Connect identity and stops at the first match; the cast takes
					// every child of panCards to be a PanCard.
					if (((PanCard)FrmDPM.getIt().panMultiple.panCards.getComponent(i)).getConn() == conn) {
						FrmDPM.getIt().panMultiple.setIndexFocus(i);
						break;
					}
				}
			}
		});
	}
	
	public void refreshLabInfo() {
		labConnName.setText(conn.getName());
		labConnName.setHorizontalAlignment(SwingConstants.RIGHT);
		// A null description read back from the file arrives as the text "null", shown as empty.
		labConnDesc.setText("null".equals(conn.getDescription()) ? "" : conn.getDescription());
	}
	
	public void refreshUwl() {
	}

	public Connect getConn() {
		return conn;
	}

	public void setConn(Connect conn) {
		this.conn = conn;
	}
}
