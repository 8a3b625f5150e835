/*
 * Schedules a one-shot timer run at a configured hour and minute, and rearms it after each run
 * while the trace writer thread lives. On each run, work() asks logDailyTask() whether today is
 * new. Only then does it manage the rule 1 files every day and the rule 2 files on the configured
 * weekday, and refresh a date mark line in the rule 3 files. The timer callback does not do this
 * itself; it hands control to the trace writer.
 */
package com.ibm.esshmc.common.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class performs a periodic task. 
 * Daily task is to add a new line on each day to the specified trace log file.
 */
public class DailyTask {
	private static final String TRACE_MASKT = "ETRCDTKT";   
	private static final String TRACE_MASKF = "ETRCDTKF";   
	private static final String TRACE_MASKD = "ETRCDTKD";   
	private final Timer _timer;
	private final TraceConfig _config;
	private final int _dayOfWeek;
	private final Calendar _calendar;
	private TraceWriter _traceWriter = null;

	DailyTask(TraceWriter writer, TraceConfig config) {
		Trace.dumpTrace("--> DailyTask: constructor");
		_traceWriter = writer;
		_config =config;
		_dayOfWeek = _config.getWeeklyTaskDay();
		
		Date now =new Date();
		_calendar = Calendar.getInstance();
		_calendar.setTime(now);
		_calendar.set(Calendar.HOUR_OF_DAY, _config.getDailyTaskHour());
		_calendar.set(Calendar.MINUTE, _config.getDailyTaskMinutes());		
		_calendar.set(Calendar.SECOND, 0);		
		_calendar.set(Calendar.MILLISECOND, 0);

		// Example: at 10:00 with a 02:30 setting, today's 02:30 is past and start() moves it to
		// tomorrow; with 23:00 the mark goes back to yesterday and start() lands on today 23:00.
		if (!_calendar.getTime().before(now)){
			// scheduled time not yet reached today: move it back a day, start() adds the day again
			_calendar.add(Calendar.DATE, -1);
		}			
		// a daemon timer, so that it does not keep a finished program running
		_timer = new Timer(true);

		Trace.dumpTrace("<-- DailyTask: constructor");
	}

	/**
	 * Each call moves _calendar one day on at the same wall-clock time and schedules one run; a
	 * time already past makes Timer run at once. The dump file that dumpTrace() appends to is
	 * deleted once it exceeds 10,000,000 bytes.
	 */
	void start(){
		Trace.dumpTrace("-->DailyTask start()");
		FileTask dailyTask =  new FileTask(this);
		_calendar.add(Calendar.DATE,1);
		Trace.dumpTrace("DailyTask SET:" + _calendar.getTime());
		
		_timer.schedule(dailyTask, _calendar.getTime());
		
		File excpfile = new File("/var/esshmc/log/traceexcp.log");
		if(excpfile.exists() && excpfile.length() > 10000000) {
			excpfile.delete();
		}
		Trace.dumpTrace("<--DailyTask start()");
	}
	
	/**
	 * Passes each file key, its configured trace file number and the shared subdirectory to
	 * FileManager; an empty list does nothing.
	 */
	private void fileManage(ArrayList files){
		for(int i=0; i<files.size(); i++){
			String key = (String) files.get(i);
			FileManager fileManager = new FileManager(key);
			fileManager.exec(_config.getTraceFileNumber(key), _config.getTraceSubDirectory());
		}	
	}	

	/**
	 * Returns false only when the first line of the daily log equals today's mark. Because the
	 * mark holds the zone name and offset, a zone change on the same day also counts as new. A
	 * read error also counts as new. A missing or empty file gets owner ccfw.ccfw after writing,
	 * unless the process runs as ccfw.
	 */
	private boolean logDailyTask(Date today){
		Trace.callTraceD(TRACE_MASKD, "--> logDailyTask()");

		boolean dateSet=false;
		boolean needStamp = false;
		boolean subProcess = false;
		
		File logFile = new File(_config.getDailyLogFile());
		
		
		SimpleDateFormat formatter = new SimpleDateFormat ("------------------ yyyy-MM-dd(z, Z) ------------------");
		String date = formatter.format(today);

		//The last recorded date on the file
		BufferedReader lastDateReader=null;
		String lastDate=null;

		//----- Read the last date mark line------
		if(logFile.exists() && logFile.length()>0){
			try{
				lastDateReader=new BufferedReader(new FileReader(logFile));
				lastDate=lastDateReader.readLine();
				if (! lastDate.equals(date)){
					needStamp = true;
				}
			}catch(IOException e){
				Trace.callTraceT(TRACE_MASKT, e);
				needStamp = true;
			}finally{
				if (lastDateReader!=null){
					try{
						lastDateReader.close();
					}catch (IOException e){
						Trace.callTraceT(TRACE_MASKT, e);
					}
				}
			}
		}else {
			needStamp = true;		
			subProcess = true;
		}

		if(!needStamp){
			Trace.callTraceD(TRACE_MASKD, "<-- logDailyTask() : " + dateSet);
			return dateSet;
		}

		// the task counts as performed even if writing the date mark fails
		dateSet=true;
				
		try{
			PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(logFile)));
			// replace the file content with today's date mark line
	
			writer.println(date);
				
			writer.flush();
			writer.close();
			
			if(subProcess ) {
				String myname = System.getProperty("user.name");
				if(!myname.equals("ccfw")) {
					FileManager.changeOwner(logFile, "ccfw.ccfw");
				}
			}
		}catch(IOException e){
			Trace.callTraceT(TRACE_MASKT, e);
		}
		
		Trace.callTraceD(TRACE_MASKD, "<-- logDailyTask() : " + dateSet);

		return dateSet;
	}

	/**
	 * Files that do not exist are skipped; a mark is never created for them.
	 */
	private void dateStamp(ArrayList files, Date today){
		Trace.callTraceD(TRACE_MASKD, "--> dateStamp()");

		SimpleDateFormat formatter = new SimpleDateFormat ("------------------ yyyy-MM-dd(z, Z) ------------------");
		String date = formatter.format(today);
		
		String s = System.getProperty("line.separator");

		for(int i=0; i<files.size(); i++){
			String key = (String) files.get(i);
			File file = new File(key);
			if (file.exists()){
				try{
					RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
					try{
					long fp = randomAccessFile.length();
					if(fp > date.length()) {
						// overwrite the last line if it is already a date mark line
						fp = fp - date.length() - s.length();
						randomAccessFile.seek(fp);
						String last = randomAccessFile.readLine();
						if(!last.matches("------------------ \\d{4}-\\d{2}-\\d{2}\\(.*\\) ------------------")) {
							fp = randomAccessFile.length();
						}
					}
					// Writing at an old mark overwrites it with one of equal length, so the file
					// does not grow.
					randomAccessFile.seek(fp);
					// new line to the file 
					randomAccessFile.writeBytes(date + s);
					} finally {
						randomAccessFile.close();
					}
				} catch(IOException e){
					Trace.callTraceT(TRACE_MASKT, e);
				}
			}
		}
		
		Trace.callTraceD(TRACE_MASKD, "<-- dateStamp()");
	}
	
	void work(){
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		Trace.dumpTrace("DailyTask RUN: "+ date);

		int dayOfWeek=0;

		// add a new line with date to the log file
		if(logDailyTask(date)){
			ArrayList files = _config.getFileNameByManageRule(1);
			// daily file management
			Trace.callTraceD(TRACE_MASKD, "Daily files:"+files);
			fileManage(files);
			// weekly file management
			dayOfWeek  = calendar.get(Calendar.DAY_OF_WEEK);
			if (dayOfWeek == _config.getWeeklyTaskDay()){
				files = _config.getFileNameByManageRule(2);
				Trace.callTraceD(TRACE_MASKD, "Weekly files:"+files);
				fileManage(files);
			}
			// date stamp each time file
			files = _config.getFileNameByManageRule(3);
			Trace.callTraceD(TRACE_MASKD, "NON daily files:"+files);
			dateStamp(files, date);
		}else {
			Trace.callTraceD(TRACE_MASKD, "Today's task was already performed.");
		}

		// Clearing _traceWriter makes any pending FileTask do nothing, which ends the daily cycle.
		if ((_traceWriter != null) && _traceWriter.isAlive()) {
			start();
		}
		else
		{
			Trace.dumpTrace("TraceWriter is dead. so DailyTask is terminated");
			_traceWriter = null;
		}
		
		Trace.dumpTrace("DailyTask work() --> ");
	}
	
	/**
	 * start() makes a new instance each time, as a TimerTask cannot be scheduled twice.
	 */
	static class FileTask extends TimerTask{
		private final DailyTask dailyTask;
		FileTask(DailyTask dailytask){
			this.dailyTask = dailytask;
		}
		public void run(){
			Trace.callTraceD(TRACE_MASKD, "--> run()");
			if (dailyTask._traceWriter != null){
				dailyTask._traceWriter.work(true, null);
			}
		}
	}

}
