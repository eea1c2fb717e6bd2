/*
 * Shows one card per item of the main frame's cmbConn combo, wrapped left to right in a flow panel
 * inside a scroll pane that scrolls only vertically. refreshCptsCards rebuilds the cards, and
 * refreshCardArray then sizes the card panel so that its rows can be scrolled; resizing reruns the
 * sizing. setIndexFocus keeps the highlighted card, the combo's selection and the edit and delete
 * buttons in step. requestFocus is overridden to call it, so clicks on the panel re-highlight the
 * combo's current card.
 */
package dpm.multiple;

import dpm.FrmDPM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PanMultiple extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Create a tile page for all db cards.
	 */
	public JPanel	panCards = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JScrollPane		panScroll = new JScrollPane(panCards);
	
	public PanMultiple() {
		setLayout(new BorderLayout());
		panScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER); 
		panScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(panScroll);
		setFocusable(true);
		listener();
		refreshCardArray();
	}
	
	private void listener() {
		addComponentListener(new ComponentListener() {
			@Override
			public void componentShown(ComponentEvent e) {}
			@Override
			public void componentResized(ComponentEvent e) {
				refreshCardArray();
			}
			@Override
			public void componentMoved(ComponentEvent e) { }
			@Override
			public void componentHidden(ComponentEvent e) {}
		});
		addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {}
			@Override
			public void mousePressed(MouseEvent e) { 
				requestFocus();
			}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseClicked(MouseEvent e) {
				requestFocus();				
			}
		});
	}
		
	public void refreshCptsCards() {
		// Cards are rebuilt in combo order, so card index i matches combo index i, which
		// setIndexFocus relies on.
		panCards.removeAll();
		for (int i = 0; i < FrmDPM.getIt().cmbConn.getItemCount(); i++) {
			PanCard card = new PanCard(FrmDPM.getIt().cmbConn.getItemAt(i)); 
			card.refreshLabInfo();
			panCards.add(card);
		}
		// Lays the new cards out first, so the height reaches the last of them.
		panScroll.validate();
		refreshCardArray();
		
		panScroll.repaint();
		panScroll.revalidate();
	}
	
	public void refreshCptsLabInfo() {

		// Casts every child of panCards to PanCard, since getConnCount counts all components of
		// that panel.
		for(int i = 0; i < getConnCount(); i++) {
			((PanCard)panCards.getComponent(i)).refreshLabInfo();
		}
	}
	
	public void refreshCptsLabInfo(Connect conn) {

		for(int i = 0; i < getConnCount(); i++) {
			// Matches by reference and stops at the first card holding that connection.
			if (((PanCard)panCards.getComponent(i)).getConn() == conn) {
				((PanCard)panCards.getComponent(i)).refreshLabInfo();
				break;				
			}
		}
	}
	
	// Fit the card panel to the scroll width and make it tall enough to reach the bottom of the last card
	private void refreshCardArray() {
		
		// The fixed width makes FlowLayout wrap the cards into rows; the height reaches the last
		// card's bottom plus 5, e.g. y 210 and height 100 give 315, or 100 with no cards.
		panCards.setPreferredSize(new Dimension(panScroll.getWidth() - 20, getConnCount() == 0 ? 100 :
											 panCards.getComponent(getConnCount() - 1).getY() +
											 panCards.getComponent(getConnCount() - 1).getHeight() + 5));
		panScroll.revalidate();
	}
	
	public void setIndexFocus(int idx) {
			
		// Every card gets a new border, and only the card at idx is marked; an idx out of range,
		// such as -1, marks none.
		for(int i = 0; i < getConnCount(); i++) {
			((JComponent)panCards.getComponent(i)).setBorder(new MyLineBorder(i == idx));
		}
		
		if (idx >= 0 && idx < getConnCount()) {
			FrmDPM.getIt().butEdit.setEnabled(true);
			FrmDPM.getIt().butDel.setEnabled(true);
			// Sets the combo only when it differs from idx.
			if (FrmDPM.getIt().cmbConn.getSelectedIndex() != idx) {
				FrmDPM.getIt().cmbConn.setSelectedIndex(idx);
			}
			panCards.getComponent(idx).requestFocus();
		} else {
			FrmDPM.getIt().butEdit.setEnabled(false);
			FrmDPM.getIt().butDel.setEnabled(false);
		}
	}
	
	public int getConnCount() {
		return panCards.getComponentCount();
	}
	
	@Override
	public void requestFocus() {
		// With no selection the index is -1, which disables edit and delete.
		setIndexFocus(FrmDPM.getIt().cmbConn.getSelectedIndex());
	}
}
