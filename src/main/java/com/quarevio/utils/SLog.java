/*
 * Static logger that puts the calling file, line and method in front of each message. It sends the
 * result to logcat when debug is on, and appends it with a timestamp to a file on external storage
 * when log_file_write_mode is on. The two flags are checked separately, so either output can run
 * alone.
 */
package com.quarevio.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 디버깅(로그 정보를 파일로 저장) 클래스
 * 
 * 사용법은LogW("어쩌구저쩌구");만 하면된다.
 * log_file_write_mode가 켜져 있으면 출력 내용이 f_log_파일명으로도 저장이 된다
 * 
 * 
 * */
public class SLog {

	public static final String tag = "SLog";
	public static boolean debug = true;
    public static boolean log_file_write_mode = false;
	
	/**
	 * Null until the first file write; after that every message in this process goes to the same
	 * file.
	 */
	static File logFile;
	/**
	 * Shared by the log file name and by the timestamp at the start of each line.
	 */
	private static SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");

    public static void setMode(boolean debug){
        SLog.debug = debug;
    }

	/**
	 * 
	 * Debug LOG출력시
	 * SLog.LogD("")만 해주면 됩니다. 
	 * SLog.debug 여부에 따라 Log를 ADB Log창에 보여줄 것인지,
	 * SLog.log_file_write_mode 여부에 따라 File로 저장을 할 것인지 판단한다.
	 * 
	 * **/
	public static void LogD(String str) {
		StackTraceElement[] st = new Exception().getStackTrace();
		str = st[1].getFileName() + "\t" + "[Line:" +st[1].getLineNumber() + "]" + "\t" + st[1].getMethodName() + " -> " + str + "";
		
		if(debug){
			Log.d(tag, str);
		}
		
		if(log_file_write_mode){
			fileWrite(str);
		}
	}

    public static void LogE(String str) {
        StackTraceElement[] st = new Exception().getStackTrace();
        str = st[1].getFileName() + "\t" + "[Line:" +st[1].getLineNumber() + "]" + "\t" + st[1].getMethodName() + " -> " + str + "";

        if(debug){
            Log.d(tag, str);
        }

        if(log_file_write_mode){
            fileWrite(str);
        }
    }

    public static void LogW(String str) {
        StackTraceElement[] st = new Exception().getStackTrace();
        str = st[1].getFileName() + "\t" + "[Line:" +st[1].getLineNumber() + "]" + "\t" + st[1].getMethodName() + " -> " + str + "";

        if(debug){
            Log.d(tag, str);
        }

        if(log_file_write_mode){
            fileWrite(str);
        }
    }

    public static void LogI(String str) {
        StackTraceElement[] st = new Exception().getStackTrace();
        str = st[1].getFileName() + "\t" + "[Line:" +st[1].getLineNumber() + "]" + "\t" + st[1].getMethodName() + " -> " + str + "";

        if(debug){
            Log.d(tag, str);
        }

        if(log_file_write_mode){
            fileWrite(str);
        }
    }

    public static void LogV(String str) {
        StackTraceElement[] st = new Exception().getStackTrace();
        str = st[1].getFileName() + "\t" + "[Line:" +st[1].getLineNumber() + "]" + "\t" + st[1].getMethodName() + " -> " + str + "";

        if(debug){
            Log.d(tag, str);
        }

        if(log_file_write_mode){
            fileWrite(str);
        }
    }

	private static void fileWrite(String str){
		if(logFile == null){//로그파일이 없으면 만든다.
			// The name carries the creation time, so each process that writes gets its own file. A
			// failed createNewFile is only printed, because opening in "rw" mode below creates the
			// file if it is missing.
			String path = Environment.getExternalStorageDirectory() + "/f_log_" + fmt.format(new Date(System.currentTimeMillis())) + ".log";
			logFile = new File(path);
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			RandomAccessFile aos = new RandomAccessFile(logFile, "rw");
			try {
				// Seeking to the end turns each write into an append. The file is opened and
				// closed for every message, so nothing stays open between calls.
				aos.seek(aos.length());

				// Each entry starts with CRLF, so the file begins with an empty line and each line
				// reads timestamp, tab, message.
				aos.writeBytes("\r\n" + fmt.format(new Date(System.currentTimeMillis())) + "\t" + str);
			} finally {
				aos.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
