/*
 * Combo box of Connect entries. Before an entry is removed from the list, its serial port is
 * closed, so a removed connection does not hold its port.
 */
package dpm.multiple;

import javax.swing.JComboBox;

public class CmbConnect extends JComboBox<Connect> {
	private static final long serialVersionUID = 1L;
	public boolean autoLoad = false;

	public Connect getConnCurr() {
		return getItemAt(getSelectedIndex());
	}


	public void closeAndRemoveAllConnect() {
		// Walks from the last index down, so each removal leaves the indexes still to visit
		// unchanged.
		for (int i = getItemCount()-1; i >=0 ; i--) {
			Connect conn = getItemAt(i);
			conn.close();
			removeItemAt(i);
		}
	}


	public void removeConnect(int idx) {
		if (idx >= 0 && idx < getItemCount()) {
			Connect conn = getItemAt(idx);
				conn.close();
				removeItemAt(idx);
		}
	}

}
