/*
 * An enum with no constants, used only as a namespace for integer indexes into the language text
 * table. Code reads it as FrmDPM.Lang.arr[langId.X] to get a label in the current language.
 */
package dpm;

public enum langId {
	;

	/**
	 * The indexes run from 1 to 38 with no gaps, and each value must match the position of its
	 * text in the language table, so renumbering one changes which text appears.
	 */
	static final int Serial_Ports = 1;
	static final int RS485 = 2;
	static final int Language = 3;
	static final int Connection_OK = 4;
	static final int No_Connection = 5;
	static final int Download = 6;
	static final  int DownloadTime = 7; //data log time
	static final int Open = 8;
	static final int Save = 9;
	static final int Save_Datalog_of_all_groups = 10;
	static final int Print = 11;
	
	static final int Group = 12;
	static final int Total_Record = 13;
	static final int Save_selected = 14;
	static final int Display_only_selected_group = 15;
	static final int Unrecognized_file_format = 16;

	static final int ID = 17;
	static final int Voltage = 18;
	static final int Current = 19;
	static final int Power = 20;
	static final int Amphour = 21;
	static final int Description = 22;
	static final int Misc_data_for_group = 23;
	static final int Data_Log_Graph = 24;
	static final int Time_Period = 25;
	static final int Total_Time = 26;
	static final int Total_Ah = 27;
	static final int Total_Wh = 28;
	static final int Range = 29;
	static final int DataLogTime = 30; //data log time
	static final int SetDataLogTime = 31; //data log time

	static final int OK = 32;
	static final int Cancel = 33;
	static final int Connection = 34;
	static final int Add = 35;
	static final int Edit = 36;
	static final int Delete = 37;
	static final int Are_you_delete = 38;
}
