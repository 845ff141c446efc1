/*
 * Static wrappers over android.util.Log that send every message under the tag "LOG", plus helpers
 * that capture logcat into a file. writeLogToFile creates the file, clears the log buffer, then
 * starts logcat writing into it through a root shell.
 */
package com.drasazo.answer.util;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

@SuppressWarnings("deprecation")
public class Flog {

    final private static String LOG_TAG = "LOG";
    final private static  String LOG_FILE = "/sdcard/ask120.log";
    public static void debug(String message) {
        Log.d(Flog.LOG_TAG, message);
    }

    public static void debug(String message, Throwable throwable) {
        Log.d(Flog.LOG_TAG, message, throwable);
    }

    public static void info(String message) {
        Log.i(Flog.LOG_TAG, message);
    }

    public static void info(String message, Throwable throwable) {
        Log.i(Flog.LOG_TAG, message, throwable);
    }

    public static void warn(String message) {
        Log.w(Flog.LOG_TAG, message);
    }

    public static void warn(String message, Throwable throwable) {
        Log.w(Flog.LOG_TAG, message, throwable);
    }

    public static void error(String message) {
        Log.e(Flog.LOG_TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(Flog.LOG_TAG, message, throwable);
    }

    // Logs with an arbitrary priority under the common tag.
    public static void printLog(int logLevel, String message) {
        Log.println(logLevel, Flog.LOG_TAG, message);
    }
    public static void writeLine(OutputStream os, PrintWriter logWriter,  String string)
			throws IOException {
		// Appends a newline and writes in the platform default charset; the writer copy is skipped
		// when null.
		os.write((string + '\n').getBytes());
		if (logWriter != null)
			logWriter.println(string);
	}
    
    public static void savelogtofile(String tag,String format,String logfilepath,boolean akdebug){
    	String allbuff="logcat -f "+logfilepath+" -v "+ format+" LOG:"+tag;
    	
    	if (!akdebug){
    		allbuff+=" *:S";
    	}
    	Process process ;
        try {
        	
			// The command is written to the stdin of a shell started through su rather than run
			// directly; any failure becomes a RuntimeException.
			process = Runtime.getRuntime().exec("su -c sh");
			writeLine(process.getOutputStream(), null, allbuff);
		} catch (Exception e) {
			throw new RuntimeException("Write log file error!");
		}
    }
    public static void cleanLog(){
    	try {
			// Failures are swallowed, so a capture still starts after a failed clear.
			Runtime.getRuntime().exec("logcat -c");
			
		} catch (Exception e) {
		}
    	
    }
    public static void writeLogToFile(){
		// new file on the phone 
		FileOperator.newFile(LOG_FILE);
		// clean the log,and then collecting the new log to file.
		cleanLog();
		savelogtofile("E", "time", LOG_FILE, false);

    }
    
    
}
