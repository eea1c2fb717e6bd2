/*
 * One named serial connection: its name, description, port name, open port and streams, its LCD
 * panel and its MyComm. The dialog and the file reader create it, the combo box lists it, and
 * close releases its port. setConnectNew copies edited values in place and reports whether any of
 * them changed. getLineWrite gives the text line that rw stores.
 */
package dpm.multiple;

import dpm.LCD_Panel;
import dpm.MyComm;

import gnu.io.SerialPort;

import java.io.InputStream;
import java.io.OutputStream;

public class Connect {
	/**
	 * Each connection owns its own LCD panel; the card built for this connection displays it.
	 */
	public LCD_Panel lcd = new LCD_Panel();
	private String name = null;
	private String description = null;
	private String commPort = null;
	private SerialPort serialPort;
	private MyComm comm = null;
	private InputStream inputStream;
	private OutputStream outputStream;

	public Connect(String name, String description, String commPort) {
		super();
		this.name = name;
		this.description = description;
		this.commPort = commPort;
		
		// MyComm is given the port name, this connection's LCD panel and the connection itself, so
		// every Connect built, even a short-lived one, creates one.
		setComm(new MyComm(this.commPort, lcd, this));
	}

	public SerialPort getSerialPort() {
		return serialPort;
	}

	public void setSerialPort(SerialPort serialPort) {
		this.serialPort = serialPort;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**关闭当前虚拟实例使用的串口连接*/
	public void close(){
		// Exceptions from closing are swallowed, so close never throws and can be called for each
		// entry in a loop.
		try {
			if (serialPort != null) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				serialPort.close();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		} catch (Exception ex) {
		}
	}

	public String getCommPort() {
		return commPort;
	}

	public void setCommPort(String commPort) {
		this.commPort = commPort;
	}

	/**设置当前虚拟实例的新属性值，若关键的几个属性发生变化，则返回true。*/
	public boolean setConnectNew(Connect ci) {//修改连接的时候使用
		if (ci == null) {
			return false;
		}
		// A field counts as changed only when both values are non-null and differ; "A" to "B"
		// returns true, null to "B" returns false. Either way the new value is copied.
		boolean isNotSame = false;
		if (this.name != null  && ci.name != null && !this.name.equals(ci.name)) {
			isNotSame = true;
		}
		if (this.description != null  && ci.description != null && !this.description.equals(ci.description)) {
			isNotSame = true;
		}
		if (this.commPort != null  && ci.commPort != null && !this.commPort.equals(ci.commPort)) {
			isNotSame = true;
		}
		this.name = ci.name;
		this.description = ci.description;
		this.commPort = ci.commPort;
		return isNotSame;
	}

	/**
	 * The combo box shows this text, so an entry with a null name shows nothing.
	 */
	@Override
	public String toString() {
		return getName();
	}
	
	/**
	 * Builds "name|description|commPort", e.g. "Bench|Lab|COM3", which rw splits on "|"; a null
	 * field is written as the text "null".
	 */
	public String getLineWrite() {
		String line = getName();
		line += "|" + getDescription();
		line += "|" + getCommPort();
		return line;
	}

	public MyComm getComm() {
		return comm;
	}

	public void setComm(MyComm comm) {
		this.comm = comm;
	}
	
}
