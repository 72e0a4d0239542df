/*
 * Appends timestamped text entries to plain-text log files in a fixed folder under external
 * storage. Each call opens the file, writes and closes it, so no writer is held between calls.
 * SaveLog writes to one file per day and ErrorLog to one file per month. Both print the stack
 * trace of any I/O failure and otherwise carry on without reporting it to the caller.
 */
package com.selsania.sams.elite.main.ap.java;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppendLog {
	
	Context myContext;
	public AppendLog(Context myContext) {
		this.myContext = myContext;
	}

	@SuppressLint("SimpleDateFormat")
	public void SaveLog(String data){
		Calendar now = Calendar.getInstance();
		Date date = now.getTime();
		SimpleDateFormat simpleDate =  new SimpleDateFormat("dd-MMM-yy HH:mm:ss:SSS"); 
		SimpleDateFormat simpleDate1 =  new SimpleDateFormat("dd-MMM-yy"); 
		// The file name and the entry timestamp come from the same Date, so an entry written just
		// before midnight still lands in that day's file.
		String date1 = simpleDate1.format(date);

		File logFile = new File(Environment.getExternalStorageDirectory()+"/Acme Labs/eLitelogs/eLitelog"+date1+".txt");
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();

			} catch (IOException e){

				e.printStackTrace();
			}
		}
		try{
			String timeStamp = simpleDate.format(date);
			// Opening with append set to true keeps earlier entries; the trailing "\n" plus
			// newLine leaves a blank line after each entry.
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
			buf.append(timeStamp +"    : "+data+"\n");
			buf.newLine();
			buf.close();

		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void ErrorLog(String ErrorMessage){
		Calendar now = Calendar.getInstance();
		Date date = now.getTime();
		SimpleDateFormat simpleDate; 
		simpleDate =  new SimpleDateFormat("dd-MMM-yy HH:mm:ss:SSS"); 
		String toyear =  Integer.toString(now.get(Calendar.YEAR));
		// Calendar.MONTH counts from zero, so a month index of 2 becomes "3"; the month is not
		// zero-padded in the file name.
		String tomonth =  Integer.toString(now.get(Calendar.MONTH) + 1);
		String date1 = tomonth+"-"+toyear;
		System.out.println(date1);

		File logFile = new File(Environment.getExternalStorageDirectory()+"/Acme Labs/eLitelogs/.eLiteErrorlog "+date1+".txt");
		logFile.setWritable(true);
		if (!logFile.exists()) {
			try {

				logFile.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		try{
			String timeStamp = simpleDate.format(date);
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
			// "\n \n" plus newLine spaces error entries further apart than SaveLog entries.
			buf.append(timeStamp +"    : "+ErrorMessage+"\n \n");
			buf.newLine();
			buf.close();

		} catch (IOException e) {

			e.printStackTrace();
		}
	}
}
