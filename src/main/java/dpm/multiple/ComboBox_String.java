/*
 * String combo box shown in the plain font of a text field; from a list it is filled behind a
 * blank first entry.
 */
package dpm.multiple;

import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ComboBox_String extends JComboBox<String> {
	private static final long serialVersionUID = 1L;
	private Font font = new JTextField().getFont();

	public ComboBox_String() {
		super();
		setFont(new Font(font.getFontName(), Font.PLAIN, font.getSize()));
	}


	public ComboBox_String(ArrayList<String> al) {
		super();
		// The blank item at index 0 means nothing is chosen; callers such as the connect dialog
		// test getSelectedIndex() > 0 for a real choice.
		addItem("");
		for (int i = 0; i < al.size(); i++) {
			addItem(al.get(i));
		}
		setFont(new Font(font.getFontName(), Font.PLAIN, font.getSize()));
	}
	
}
