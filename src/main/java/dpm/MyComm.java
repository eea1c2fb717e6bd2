/*
 * Owns one serial connection to a meter and polls it from a background thread. The constructor
 * opens the port through setCommPort and starts a loop that waits about one second and then acts
 * on threadRunIndex: 1 polls readings with GVCW, 2 downloads the stored data log through
 * getAllDataLog and then goes back to 1, -1 closes the port and goes to 1, and 0 waits and then
 * goes to 2. Other code steers the loop by setting threadRunIndex. getCommand sends one command,
 * collects the reply, logs it, and shows the parsed voltage, current and power on an LCD panel.
 */
package dpm;

import dpm.multiple.Connect;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

public class MyComm {
	/**
	 * These streams are filled in by setCommPort and used by both getCommand and getAllDataLog.
	 */
	SerialPort serialPort;
	OutputStream outputStream;
	InputStream inputStream;

	/**
	 * Counts the data-log rows accepted in the current download, and the status label shows this
	 * count.
	 */
	int downloadTotalRows = 0;

	/**
	 * When true, setCommPort skips opening the port and only fetches the streams.
	 */
	boolean use = false;
	private boolean conection = false;
	/**
	 * Counts the groups closed so far in a download, and it is reset to 0 before each download.
	 */
	int groupID = 0;
	/**
	 * These hold the rows and the group being read at the moment. They are handed to FrmDPM.groups
	 * and replaced each time a START line closes the group.
	 */
	ArrayList<String> listDataLine = new ArrayList<String>();
	FrmDPM.GROUP group = new FrmDPM.GROUP();
	private String commPort;
	FrmDPM dpm = FrmDPM.getIt();
	LCD_Panel LCD;
	/**
	 * threadRunIndex picks the loop's next action, and the three fields after it name the states
	 * it can take.
	 */
	int threadRunIndex = 1;
	int threadChangeComm = -1;
	int threadGVCW = 1;
	int threadGDatalog = 2;

	Connect conn = null;

	public MyComm(String commport, LCD_Panel LCD, Connect connect) {
		this.commPort = commport; 
		this.LCD = LCD;
		conn = connect;
		// The port is opened before the thread starts, so the first GVCW already has streams to
		// use.
		setCommPort(commPort); 
		Thread thread = new Thread(new Runnable() {
			public void run() {
				System.err.println(7777777);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				} 

				boolean ready = false;
				long timeStart = System.currentTimeMillis();
				while (true) {
					// For about the first second the loop only checks the clock, with a sleep
					// between checks.
					if( !ready ) {
						ready = (System.currentTimeMillis() - timeStart)>1000;
					
					} else {		
						if( threadRunIndex==0 ) {
							try {
								Thread.sleep(600);
							} catch (InterruptedException e) {
							}
							threadRunIndex = threadGDatalog;// 2;
							
						} else if( threadRunIndex==threadChangeComm ) {// -1
							FrmDPM.cmbComm.setPopupVisible(false);
							threadRunIndex = 0;
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
							}
							close();
							FrmDPM.setConnection(false);
							threadRunIndex = threadGVCW;// = 1
							
						} else if( threadRunIndex==threadGVCW ) {// = 1
							String line = getCommand("GVCW");
							
							// Only in single-window mode does the poll reply set the shared
							// connection status, and that status is true when the reply ends in
							// OK.
							if( app.bootSingleWindows ) {
								FrmDPM.setConnection(line.endsWith("OK"));
							}
							
						} else if( threadRunIndex==threadGDatalog ) {// = 2
							FrmDPM.cmbGroup.setVisible(false);
							if( FrmDPM.cmbGroup!=null )
								FrmDPM.cmbGroup.removeAllItems();
							FrmDPM.labGroupOrDownling.setVisible( false );
							downloadTotalRows = 0;
							if( FrmDPM.fg1_dtm.getRowCount()>0 ) {
								// Rows are removed from last to first so that removing one does
								// not shift the indexes of those still to be removed.
								for(int j=FrmDPM.fg1_dtm.getRowCount()-1; j>=0; j--) {
									FrmDPM.fg1_dtm.removeRow(j);
								}
							}
							// clear data
							FrmDPM.groups.clear();
							FrmDPM.panGraph.repaint();
							app.downloadDatetime = app.sdf.format(new Date());
							
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
							}
							// Clears the per-download counters and buffers before getAllDataLog
							// starts filling them again.
							groupID = 0;
							listDataLine.clear();
							
							getAllDataLog(); //※ get data & painting
							FrmDPM.labGroupOrDownling.setText(" "+FrmDPM.Lang.arr[langId.Group]+":");
							{
								FrmDPM.cmbGroup.setVisible(true);
								// The path is relative to the working directory.
								FrmDPM.fileSaveToCSV("./src/LastDataLog.csv",false);
							}
							
							// Goes back to polling and re-enables the Download button.
							threadRunIndex = threadGVCW;// 1;
							FrmDPM.butDownload.setEnabled(true);
						}
					}
						
					try {
						// Every pass, the warm-up included, sleeps SynchronizationTime
						// milliseconds.
						Thread.sleep(app.SynchronizationTime);// 1000
					} catch (InterruptedException e) {
					}
				}
			};
		});

		thread.start();
	}

	/**
	 * Writes the command, then reads until the collected reply ends in OK or 500 ms go by with no
	 * new bytes. The timer restarts each time data arrives. If outputStream is null, the reply is
	 * empty.
	 */
	private String getCommand(String cmd) {
		String lineStr = "", readStr = "";
		if (outputStream != null) {
			long timeLast = System.currentTimeMillis();
			int timeOut = 500;
			byte[] readBuffer = new byte[1000];
			try {
				outputStream.write( (cmd + "\r").getBytes());
			} catch (java.io.IOException e) {
			}
			while( System.currentTimeMillis()-timeLast < timeOut  ) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
				}
				int is=0;
				try {
					is = inputStream.available();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if( is > 0 ) {
					timeLast = System.currentTimeMillis();
					int numBytes = 0;
					try {
						numBytes = inputStream.read(readBuffer);
					} catch (java.io.IOException e) {
					}
					for(int i=0; i<numBytes; i++) {
						lineStr += (char)readBuffer[i];
					}
					// readStr gathers the whole reply, and the OK test is made on it rather than
					// on the last chunk, so an OK split across two reads is still found.
					readStr += lineStr;
					if( readStr.endsWith("OK") ) 
						break;
					else
						lineStr = ""; 
				}
			}//while
		}
		
		readStr = readStr.replace("\r", "");

		String dt = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss").format(new Date());
		String msg = dt
				+ "	Connect:" + (app.bootSingleWindows?"(SingleWindow)":conn==null?"":conn.getName())
				+ "	CommPort:" + commPort
				+ "	send:" + cmd
				+ "	read:" + readStr
				; 

		// The log file in the user's home folder is opened once and then shared through app. Each
		// entry is written on its own short thread, so the write does not delay the caller.
		if(app.isPrintCmdLog) {
			if(app.dpmCmdLog==null) {
				try {
					app.dpmCmdLog = new BufferedWriter(new FileWriter( System.getProperty("user.home") + "/DPM_Command_Log.txt" ));
				} catch (IOException e1) {
				}
			}
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						app.dpmCmdLog.write(msg + "\r\n");
						app.dpmCmdLog.flush();
					} catch (IOException e) {
					}
				};
			});
			thread.start();
		}
		
		System.out.println( msg);
		
		LCD_Panel lcd = LCD;
		
		// When this connection is the selected one and its port matches, the main window's LCD
		// shows the reading instead of this panel.
		if( app.bootSingleWindows || FrmDPM.butIconSingle.isEnabled() ) {
		} else {
			Object obj = FrmDPM.cmbConn.getSelectedItem();
			if( obj!=null 
					&& ((Connect)obj).getCommPort().equals(commPort)
					&& conn!=null && conn == obj
			) {
				lcd = FrmDPM.lcd;
			}
		}

		// The test is greater than 0, so a reply that is only OK at position 0 does not count as a
		// reading.
		if( readStr.indexOf("OK")>0 ) {
			if( !isConection() ) {
				setConection(true);
			}
			// For example, "12.00V1.50A18.0WOK" becomes "12.00;1.50;18.0", which splits into three
			// parts and is shown as "12.00V1.50A18.0W".
			String line = readStr.replace("WOK", "").replace("V", ";").replace("A", ";");
			String[] parts = line.split(";");
			if( parts.length>=3 ) {
				try {
					float v = func.StrToFloat(parts[0]);
					float c = func.StrToFloat(parts[1]);
					float w = func.StrToFloat(parts[2]);
					// If this throws, the exception is swallowed and the LCD keeps its previous
					// text.
					lcd.setText( app.df2.format(v) +"V"+ app.df2.format(c) +"A"+ app.df1.format(w) +"W" );
				} catch (Exception e) {
				}
			}

		} else {
			// A reply without OK clears the display, since paint draws no glyphs for text shorter
			// than ten characters.
			lcd.setText("");
		}
		
		lcd.repaint();

		return readStr;
	}


	/**
	 * Sends GDAT0000 followed by RS485_Add and splits the reply into lines at each carriage
	 * return. It keeps reading until 500 ms go by without new bytes. While the state is 2, the
	 * lines are sorted into groups in FrmDPM.groups.
	 */
	public void getAllDataLog() {
		String readStr = "";
		byte[] readBuffer = new byte[1000];

		try {
			outputStream.write( ("GDAT0000" + app.RS485_Add + "\r").getBytes() );

			long timeLast = System.currentTimeMillis();
			int timeOut = 500;

			String currPPP="", lineStr = "";

			while( System.currentTimeMillis()-timeLast < timeOut  ) { //<500 ms
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
				}
				if( inputStream.available()>0 ) {
					timeLast = System.currentTimeMillis();

					try {
						// This short pause lets more of the reply arrive, so each read takes in a
						// larger chunk.
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
					int numBytes = inputStream.read(readBuffer);

					for(int i=0; i<numBytes; i++) {
						lineStr = lineStr + (char)readBuffer[i];
						if( readBuffer[i] == 0x0D) {
							lineStr = lineStr.replace("\r", "");

							if( threadRunIndex==threadGDatalog ) {
								// A START line closes the group collected so far, if it has any
								// rows. The group gets the next groupID, is added to the group
								// list and the combo box, and a fresh group is started.
								if( lineStr.startsWith("START") ) {
									if( listDataLine.size()>0 ) {
										groupID ++;
										group.GroupID = groupID;
										group.pppLine = currPPP;
										group.Datalog = listDataLine;
										FrmDPM.groups.add(group);
										FrmDPM.cmbGroup.addItem(groupID + "");
										listDataLine = new ArrayList<String>();
										group = new FrmDPM.GROUP();
									}

								} else if( lineStr.endsWith("A") ) {
									// A data row such as "12.50V0.800A" (more than ten characters)
									// is reformatted as "12.5V,0.8A". Rows are inserted at index
									// 0, so the list ends up in reverse order of arrival.
									if( lineStr.length()>10 ) {
										downloadTotalRows ++;

										int index = lineStr.indexOf('V');
										float v = func.StrToFloat(lineStr.substring(0, index));
										float c = func.StrToFloat(lineStr.substring(index + 1, lineStr.length()-1));
										lineStr = v + "V," + c + "A"; 
										listDataLine.add(0, lineStr);
										
										FrmDPM.labGroupOrDownling.setText(" "+FrmDPM.Lang.arr[langId.Total_Record] +":"+downloadTotalRows);
										if( !FrmDPM.labGroupOrDownling.isVisible() ) {
											FrmDPM.labGroupOrDownling.setVisible(true);
										}
									}
									// The last line handled here becomes the header stored with
									// the next group that is closed.
									currPPP = lineStr;

								} else if( lineStr.endsWith("s") || lineStr.endsWith("S") ) {
									// In lines ending in s or S, both letters become Wp. The third
									// piece is then parsed as the group's sample time.
									String[] parts = lineStr.replace("s", "Wp").replace("S", "Wp").split("Wp");
									if( parts.length>=3 ) {
										group.sampleTime = Integer.parseInt(parts[2]);
									}
									currPPP = lineStr;
								}
							} else
								readStr += lineStr;

							lineStr = "";
						}
					}

				}

			}

			// Once the timeout ends, any rows left form a final group numbered groupID+1 with a
			// fixed header line. groupID itself is not incremented.
			if( threadRunIndex==threadGDatalog ) {
				if( listDataLine.size()>0 ) {
					group.GroupID = groupID + 1;
					group.pppLine = "00.00Vp000.00Ap00.00Vm000.00Am00000.0Wp";
					group.Datalog = listDataLine;
					FrmDPM.groups.add(group);
					FrmDPM.cmbGroup.addItem( (groupID+1) + "");
				}
			}
		} catch (java.io.IOException e) {
			// Any I/O failure during the download closes the port.
			close();
		}
	}

	public void close() {
		if (serialPort != null) {
			// The connection flag is cleared only when a port exists.
			conection = false;
			serialPort.close();
		}
	}

	public boolean isConection() {
		return conection;
	}

	public void setConection(boolean conection) {
		this.conection = conection;
	}

	public String getCommPort() {
		return commPort;
	}

	/**
	 * Scans the serial ports for the one with this name. Unless use is set, it opens that port
	 * (waiting up to 2000 ms), turns RTS off and registers the port with conn. It then sets 9600
	 * baud, 8 data bits, 1 stop bit and no parity. A port that is already in use is skipped.
	 */
	public void setCommPort(String commport) {
		this.commPort = commport;
		System.err.println(commPort);

		Enumeration<?> portList = CommPortIdentifier.getPortIdentifiers();

		while ( portList.hasMoreElements() ) {
			CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL && portId.getName().equals(commPort)) {
				if( !use ) {
					try {
						serialPort = (SerialPort) portId.open("ReadCommApp", 2000);
						serialPort.setRTS(false);
						if (conn != null) conn.setSerialPort(serialPort);
					} catch(PortInUseException a) {
						continue;
					}
				}
				try {
					outputStream = serialPort.getOutputStream();
				} catch (IOException e1) {
				}
				try {
					serialPort.notifyOnOutputEmpty(true);
				} catch (Exception e) {
				}
				try {
					serialPort.setSerialPortParams( 9600, 
							SerialPort.DATABITS_8, 
							SerialPort.STOPBITS_1,
							SerialPort.PARITY_NONE
							);						
				} catch (UnsupportedCommOperationException e) {
				}
			}
		}//while

		try {
			// Both streams are fetched again after the scan, so they exist whenever serialPort is
			// set.
			if (serialPort != null) {
				inputStream = serialPort.getInputStream();
				outputStream = serialPort.getOutputStream(); 
			}
		} catch (IOException e) {
		}

		// This call sits in a try block because serialPort is still null when no port matched.
		try {
			serialPort.notifyOnDataAvailable(true);
		} catch (Exception e) {
		}

	}
}
