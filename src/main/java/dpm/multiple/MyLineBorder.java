/*
 * Rounded, antialiased card border with two looks, focused (blue tones) or not (greys). Each paint
 * fills the card's inner area and then draws three nested rounded outlines over it, from innermost
 * to outermost.
 */
package dpm.multiple;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.border.LineBorder;

public class MyLineBorder extends LineBorder {
	private static final long serialVersionUID = 1L;
	private boolean isFocus = false;

	public MyLineBorder(boolean isFocus) {
		// The 10-pixel thickness sets the insets around the card's content; the colour passed here
		// is not used by the paintBorder below.
		super(new Color(88, 88, isFocus?120:88), 10, true);
		this.isFocus = isFocus;
	}
	
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		
		RenderingHints rh = new RenderingHints(
				   RenderingHints.KEY_ANTIALIASING,
				   RenderingHints.VALUE_ANTIALIAS_ON);
		Color oldColor = g.getColor();
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHints(rh);
		int arc = 10;

		//底色
		g2.setColor(isFocus? new Color(200,216,239):new Color(226,226,226));
		// The fill covers the area inside the outlines, so it acts as the card's background under
		// its child components.
		g2.fillRect(x+4, y+2, width-9, height-9);
		
		//最内层边框亮色
		g2.setColor(isFocus? new Color(153,185,215):new Color(185,185,185));
		g2.drawRoundRect(x+4, y+2, width-9, height-9, arc, arc);
		
		//第一层边框
		g2.setColor(isFocus? new Color(109,156,199):new Color(156,156,156));
		// Each outer ring starts 1 pixel further left and up and is 2 pixels larger, e.g. x+4 with
		// width-9, then x+3 with width-7, then x+2 with width-5.
		g2.drawRoundRect(x+3, y+1, width-7, height-7, arc, arc);
		//第二层边框
		g2.setColor(isFocus? new Color(70,128,179):new Color(128,128,128));
		g2.drawRoundRect(x+2, y, width-5, height-5, arc, arc);

		
		// Restores the caller's colour so later painting on the same Graphics is not tinted.
		g2.setColor(oldColor);
	}
}
