/*
 * Icon button that paints no content area and shows its edges only through borders. A raised bevel
 * appears when the mouse enters an enabled button. A lowered bevel, with white foreground, appears
 * while it is pressed. Release brings back the raised bevel and the old foreground. On exit the
 * border is set to borderOut.
 */
package dpm.multiple;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class MyButtonIcon extends JButton{
	private static final long serialVersionUID = 1L;
	/**
	 * No code shown assigns borderOut, so on exit the button gets a null border.
	 */
	private Border borderOut;
	private Border borderIn ;
	private Border borderPressed;

	
	public MyButtonIcon(String pngFile) {
		super();
		this.setIcon(new ImageIcon(pngFile));
		init();
	}


	public MyButtonIcon(URL url) {
		super();
		this.setIcon(new ImageIcon(url));
		init();
	}
	
	private void init() {
		setContentAreaFilled(false);

		// Fixed 22x22 size, sized for a small icon.
		setPreferredSize(new Dimension(22, 22));
		this.borderIn  = BorderFactory.createBevelBorder(BevelBorder.RAISED, 
				new Color(230,232,234), new Color(170,175,178), 
                new Color(200,202,204), new Color(140,145,148));
		// The lowered bevel takes the background colour the button has at construction; later
		// background changes do not affect it.
		this.borderPressed = BorderFactory.createBevelBorder(
				BevelBorder.LOWERED, getBackground(), 
                Color.WHITE, new Color(98,101,103), getBackground());
		addMouseListener(new MouseAdapter() {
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

	private Color bc;
	void thisButton_mouseEntered(MouseEvent e) {
		if (isEnabled()) {
			setBorder(this.borderIn);
		}
	}
	void thisButton_mouseExited(MouseEvent e) {
		setBorder(this.borderOut);
	}
	void thisButton_mousePressed(MouseEvent e) {
		// The foreground is saved on press so release can restore it; release restores it whether
		// or not the button is enabled.
		bc = getForeground();
		setForeground(Color.WHITE);
		if (isEnabled()) {
			setBorder(this.borderPressed);
		}
	}
	void thisButton_mouseReleased(MouseEvent e) {
		setForeground(bc);
		// Release sets the raised bevel even on a disabled button.
		setBorder(this.borderIn);
	}
}
