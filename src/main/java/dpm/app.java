/*
 * Holds settings and shared state for the whole application as static fields: the titles, the
 * print sizes, the RS485 address added to download commands, the download timestamp, the polling
 * interval, the command-log switch and its writer, and the number formats used for readings.
 */
package dpm;

import java.io.BufferedWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class app {
	static String versionDevelog = "V1.6.3";
	static String versionRelease = "V1.7";
	static String titleStandard = "DPM";
	static String title230C = "POWERTECH  Data Adapter : MS 6174";
	static String version = "";
	static String title = "";
	
	static int PrintPageWidth=0, PrintPageHeight=0;
	static boolean isPrintPagePrintingBL = false;

	static String currFileAndPath="";
	static String RS485_Add = "";
	static String downloadDatetime;
	static String downloadBuffer = "";
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	
	static int ppMouseDownX = 0;
	static boolean ppMouseIsDown = false;
	static boolean isPrintCmdLog = false;
	static boolean bootSingleWindows = false;
	/**
	 * The number of milliseconds each MyComm polling pass sleeps.
	 */
	static int SynchronizationTime = 1000;
	static BufferedWriter dpmCmdLog=null;
	/**
	 * df1 gives one decimal place, used for power, and df2 gives two, used for voltage and
	 * current.
	 */
	static DecimalFormat df1 = new DecimalFormat("0.0");
	static DecimalFormat df2 = new DecimalFormat("0.00");

}
