/*
 * A label used as a menu entry that signals mouse state only through colour. It is black at rest
 * and blue on hover, with a light blue opaque background only when enabled. It turns white while
 * pressed.
 */
package dpm.multiple;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class _LabMenu extends JLabel {
	private static final long serialVersionUID = 1L;
	
	public _LabMenu(String txt) {
		setText(txt);
		setBorder(new EmptyBorder(3, 5, 5, 5));
		setForeground(Color.BLACK);
	
		listener();
	}
	
	private void listener() {
		addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// Coordinates are relative to the label, so a release at x = -3 falls outside and
				// the text goes back to black.
				if (e.getX() >= 0 && e.getY() >= 0 && e.getX() <= getWidth() && e.getY() <= getHeight())
					setForeground(Color.BLUE);
				else
					setForeground(Color.BLACK);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				setForeground(Color.WHITE);
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				setForeground(Color.BLACK);
				// Turning opacity off hides the hover background again.
				setOpaque(false);
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				setForeground(Color.BLUE);
				if (isEnabled()) {
					setOpaque(true);
					setBackground(new Color(200, 216, 239));
				}
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				
			}
		});
	}
}
