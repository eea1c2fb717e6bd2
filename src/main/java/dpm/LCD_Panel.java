/*
 * Draws a simulated LCD readout: a gray gradient frame, a pale inset, and the current text
 * rendered as 5x7 dot glyphs taken from FrmDPM's df table. setText stores the string and repaints.
 * paint lays the string out from its right end leftward, and each V, A or W unit letter starts a
 * new field at a fixed offset, so voltage, current and power land in separate areas of the panel.
 */
package dpm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class LCD_Panel extends JPanel {
	private String Text;
	private static final long serialVersionUID = -5277220435182299077L;

	public LCD_Panel() {
		this.setPreferredSize(new Dimension(230,60));
	}   

	public void setText(String txt){
		Text = txt;
		this.repaint();   // call paint() 
	}
	public String getText(){
		return Text ;
	}

	public void paint(Graphics g) {
		for(int i=0; i<this.getWidth(); i++) {
			// The frame darkens from left to right: column 0 gets gray 100 and column 150 gets
			// gray 50.
			int cl = 100-i/3;
			g.setColor( new Color(cl,cl,cl) );
			g.drawLine(i, 0, i, this.getHeight());
		}

		g.setColor( new Color(200,200,100) );
		g.fillRect(3, 3, this.getWidth()-6, this.getHeight()-6);
		g.setColor( Color.black );

		int f=0,x0 = 70,x,y,bh=2,bw=2,left=0,top=0;
		String glyphChars="0123456789AVW.,-";
		String ch="";

		if( Text == null)
			return;
		// Strings shorter than ten characters draw only the background.
		if( Text.length()<10)
			return;

		int index=0;
		// draw characters right to left; a unit letter starts a new field
		for(int i=Text.length()-1; i>=0; i--) {
			ch = Text.substring(i,i+1);
			if( ch.equals("W") || ch.equals("V") || ch.equals("A") ) {
				if( ch.equals("W") ) {
					top=18;
					left=130;
				} else if( ch.equals("A") ) {
					top=5;
					left=130;
				} else {
					left=15;
					top=5;
				}

				// Resets the position so the unit letter becomes the rightmost glyph of its field.
				index = 0;
			}
			// Characters missing from glyphChars are not drawn but still use up a position.
			f= glyphChars.indexOf(ch);
			y = top; 
			if( f>=0 ) {
				for(int r=0; r<7; r++) {
					// Each position is bw*(5+bw)=14 pixels wide, so position 0 starts at x0=70 and
					// position 2 at 42, before the field's left offset is added.
					x = x0 - ( index*(bw*(5+bw)) );  
					for(int c=0; c<5; c++) {
						// df is indexed by glyph, row and column, and a 1 draws one small dot.
						if( FrmDPM.getIt().df[f][r][c]==1 )
							g.drawRect(x+left, y+top, bw, bh); 
						x += bw;
					}
					y+=bh;
				}
			}
			index ++;
		}

	}
}
