/*
 * A JButton that sizes itself to its label and switches among three bevel borders as the mouse
 * enters, leaves, presses and releases it. The listener added in init sends each mouse event to a
 * handler method. Press and release also turn the text white and then back, sharing the saved
 * color in bc, so each release expects a press to have come first.
 */
package dpm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

class MyButton extends JButton {
	private static final long serialVersionUID = 1L;
	private Border borderOut, borderIn, borderPressed;
	private Color bc; //backup color

	public MyButton(String txt) {
		super();
		setText(txt);
		init();
	}

	private void init() {
		borderOut = BorderFactory.createEmptyBorder();
		FontMetrics metrics = getFontMetrics(getFont());
		int len = metrics.stringWidth(getText());
		// The width is the label's pixel width plus 26 and the height is fixed at 26. The size is
		// set only once, so a later setText does not resize the button.
		setPreferredSize(new Dimension(len + 26, 26));

		borderOut = BorderFactory.createBevelBorder(BevelBorder.RAISED,
				getBackground(), new Color(200, 202, 204), getBackground(),
				new Color(140, 145, 148));
		borderIn = BorderFactory.createBevelBorder(BevelBorder.RAISED,
				new Color(230, 232, 234), new Color(170, 175, 178), new Color(
						200, 202, 204), new Color(140, 145, 148));
		borderPressed = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
				getBackground(), Color.WHITE, new Color(98, 101, 103),
				getBackground());
		setBorder(borderOut);

		this.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				thisButton_mouseEntered(e);
			}

			public void mouseExited(MouseEvent e) {
				thisButton_mouseExited(e);
			}

			public void mousePressed(MouseEvent e) {
				thisButton_mousePressed(e);
			}

			public void mouseReleased(MouseEvent e) {
				thisButton_mouseReleased(e);
			}
		});
	}

	void thisButton_mouseEntered(MouseEvent e) {
		// The hover border applies only while the button is enabled, so a disabled button keeps
		// the plain raised border.
		if (this.isEnabled()) {
			this.setBorder(borderIn);
		}
	}

	void thisButton_mouseExited(MouseEvent e) {
		this.setBorder(borderOut);
	}

	void thisButton_mousePressed(MouseEvent e) {
		// The foreground is saved and turned white even when the button is disabled, so the
		// release handler can restore it in every case.
		bc = getForeground();
		setForeground(Color.WHITE);
		if (this.isEnabled()) {
			this.setBorder(borderPressed);
		}
	}

	void thisButton_mouseReleased(MouseEvent e) {
		setForeground(bc);
		// A release returns to borderOut rather than the hover border, even though the pointer is
		// still over the button.
		this.setBorder(borderOut);
	}
}
