/*
 * Static helpers: number parsing that returns 0 instead of failing, a yes/true check, lists of
 * serial port names from the serial library, and a hex encoding of strings together with its
 * inverse.
 */
package dpm;

import gnu.io.CommPortIdentifier;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JComboBox;

public class func {

	public func() {
	}

	/**
	 * Treats a comma as the decimal point, so "3,5" gives 3.5; any text that does not parse gives
	 * 0.
	 */
	static float StrToFloat(String str) {
		float f = 0;
		str = str.replace(",", ".");
		try {
			f = Float.parseFloat(str);
		} catch (Exception e) {// not number
		}

		return f;
	}
	
	public static float getFloat(String strVal) {
		float f = 0f;
		try {
			// Strips the OK, V, A and m unit text first, so " 1.25V" gives 1.25.
			f = Float.parseFloat( strVal.trim().replace("OK","").replace("V","").replace("A","").replace("m","").replace(",", ".") );//remove unit V,A,m
		} catch (NumberFormatException e) {}
		return f;
	}
	
	public static float getFloat(Object obj) {
		float f = 0f;
		if( obj!=null ) {
			f = getFloat( obj.toString() );//remove unit V,A,m
		}
		return f;
	}
	
	public static int getInt(String strVal) {
		if( strVal!=null )
			return Math.round( getFloat(strVal) );
		return 0;
	}
	
	public static int getInt(Object obj) {
		if( obj!=null )
			return Math.round( getFloat(obj) );//remove unit V,A,m
		return 0;
	}

	public static boolean getBoolean(Object objValue) {
		if( objValue==null ) return false;
		if( objValue instanceof Boolean ) return (Boolean)objValue;
		
		String val = objValue.toString().toUpperCase();
		// The check ignores case, so "yes" and "True" both give true and anything else gives
		// false.
		return val.equals("TRUE") || val.equals("YES");
	}

	public static ArrayList<String> getCommPort() {
		ArrayList<String> al = new ArrayList<String>();
		try {
			Enumeration<?> portList = CommPortIdentifier.getPortIdentifiers();
			while ( portList.hasMoreElements() ) {
				CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();
				if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
					al.add( portId.getName() );
	            }
	        }
			// If the native serial library cannot be loaded, the error is caught and an empty list
			// is returned.
			return al;
		} catch(java.lang.UnsatisfiedLinkError e) {			
		}
		return al;
	}
	
	public static JComboBox<String> getCmbComm() {
		JComboBox<String> cmbComm = new JComboBox<String>();
		try {
			Enumeration<?> portList = CommPortIdentifier.getPortIdentifiers();
			while ( portList.hasMoreElements() ) {
				CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();
				if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
					cmbComm.addItem( portId.getName() );
	            }
	        }
		} catch(java.lang.UnsatisfiedLinkError e) {}
		return cmbComm;
	}
	
	public static String getAddpassAsc16ByString(String anyStr) {
		//--------------從新編排順序-----------------
		char[] chars = anyStr.toCharArray();
		String hex="";
		for(int i=0; i<chars.length; i++) {
			int v = chars[i];
			String s = Integer.toHexString(v);//HEX
			if( s.length()==1 ) s = "0" + s;// len=1-->len=2
			hex += s ;
		}
		//--------------從新編排順序-----------------
		if( hex.length()>1 )
			hex = hex.substring(1) + hex.substring(0, 1);
		return hex;
	}
	
	public static String getAddpassStringByAsc16(String asc16) {
		String para = asc16;
		//--------------從新編排順序-----------------
		if( para.length()>1 )
			para = para.substring(para.length()-1) + para.substring(0, para.length()-1);
		  
		//--------------get string----------
		String text = "";
		for(int i=0; i<para.length(); i+=2) {
			String s = para.substring(i,i+2);
			int v = Integer.valueOf(s,16);
			text += (char)v;
		}
		return text;
	}

}
