package com.ibm.esshmc.common.util;

import com.ibm.hwmca.fw.util.HexString;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class TraceWriter extends Thread
{

    private static final String TRACE_MASKT = "ETRCWTRT";
    private static final String TRACE_MASKF = "ETRCWTRF";
    /**
     * This text differs from the other two masks in its last letters.
     */
    private static final String TRACE_MASKD = "ETRCWRTD";

    private final static String DATE_FORMAT = "HH:mm:ss:SSS(Z)";
    private final static String DECIMAL_FORMAT = "000";

    private final TraceChannel _channel;

    private static TraceConfig _config; 
    private static DailyTask _dailyTask = null;

    // used to number trace lines sharing the same time stamp
    private static Date _priviousDate = null;
    private static int _sameTimeCounter = 0;

    public TraceWriter(TraceChannel traceChannel)
    {

        _channel = traceChannel;
        // a daemon thread, so that a program ends when its work is done; the shutdown hook
        // flushes what is still queued
        setDaemon(true);
        // flush remaining trace items on shutdown, registered before the first item is queued
        Runtime.getRuntime().addShutdownHook(
        new Thread()
        {
            public void run()
            {
                bufferFlush();
            }
        });

        Trace.callTraceD(TRACE_MASKD, "<-> TraceWriter()");
    }

    /**
     * Main body.
     *
     */
    public void run()
    {
        Trace.callTraceD(TRACE_MASKD, "--> run()");

        _config = TraceConfig.getInstance();
        if (!_config.isLoaded())
        {
            Trace.callTraceT(TRACE_MASKT, "Config is not loaded");
            Trace.callTraceD(TRACE_MASKD, "<-- run()");
            return;
        }

        if (_dailyTask == null)
        {
            _dailyTask = new DailyTask(this, _config);
            _dailyTask.start();
        }

        // This loop never returns; getTraceObject(false) is expected to supply each batch.
        while (true)
        {
        	work(false, _channel.getTraceObject(false));
        }
    }

    /**
     * Runs either the daily task or a write while holding the file lock, so rotation and writing
     * never overlap across processes. If the lock fails, the batch is dropped.
     */
    synchronized void work(boolean executingDailyTask, LinkedList traceObjectList)
    {
        // Get file lock first
        try 
		{
			TraceLock.acquirelock(_config);
		} catch (IOException e) 
		{
			Trace.callTraceT(TRACE_MASKT, e);
			return;
		}

        try
        {
		// If there is daily task executing, we should not write out trace items.
        if (executingDailyTask)
        {
            _dailyTask.work();
        }
        else
        {
            write(traceObjectList);
        }
        } catch (RuntimeException e)
        {
            Trace.callTraceT(TRACE_MASKT, e);
        }
        
        // The lock is released even when the write logs errors, because write catches its own
        // IOExceptions and a RuntimeException is caught above.
        try 
        {
			TraceLock.releaselock();
		} catch (Exception e) 
		{
			Trace.callTraceT(TRACE_MASKT, e);
		}
    }
    
    private void write(LinkedList traceObjectList)
    {
        int size = traceObjectList.size();
        HashMap writers = new HashMap(size);

        try
        {
        for (int i = 0; i < size; i++)
        {
            RandomAccessFile randomAccessFile = null;
            BufferedWriter bw = null;

            // Get a record from delayed collection list
            TraceObject traceObject = (TraceObject)traceObjectList.removeFirst();

            String fileName = _config.getTraceFile(traceObject.getMask());

            if (fileName == null)
            {
                Trace.callTraceD(TRACE_MASKD,
                    "Cannot find trace file for " + traceObject.getMask());
                continue;
            }

            try
            {
                // If there is BufferedWriter, we should use the exist or
                // create a new & put to the HashMap
                if (writers.containsKey(fileName))
                {
                	FileInfo info = (FileInfo) writers.get(fileName);
                	randomAccessFile = info.getRandomAccessFile();
                	bw = info.getBufferedWriter();
                	
                } else
                {
                    bw = new BufferedWriter(new FileWriter(fileName, true));
                    // The read-only handle is used only to read the current length, which includes
                    // data already flushed by this writer.
                    randomAccessFile = new RandomAccessFile(fileName, "r");
                   
                    FileInfo info = new FileInfo(randomAccessFile, bw);
                    writers.put(fileName, info);
                }

                // Check trace file size, when it is bigger than the anticipant,
                // should rotating trace file & 
                // create a new trace file for the upcoming trace item.
                long fileSize = randomAccessFile.length();
                // Buffered text that has not yet been flushed is not counted, so a file can exceed
                // the limit within one batch.
                if (fileSize > _config.getTraceFileMaxSize(traceObject.getMask()))
                {
                	// Both handles are closed before FileManager moves the file, so the reopen
                	// below starts a new, empty file.
                	bw.flush();
                	bw.close();
                	bw = null;
                	randomAccessFile.close();
                	randomAccessFile = null;

                    FileManager fileManager = new FileManager(fileName);
                    fileManager.exec(_config.getTraceFileNumber(fileName),
                                     _config.getTraceSubDirectory()
                                    );

                    Trace.callTraceD(TRACE_MASKD,
                                     "ReOpen trace file by size:" +
                                     fileName
                                    );

                    bw = new BufferedWriter(new FileWriter(fileName, true));
                    randomAccessFile = new RandomAccessFile(fileName, "r");

                    FileInfo info = new FileInfo(randomAccessFile, bw);
                    writers.put(fileName, info);                    
 
                    // Marks the reopened file as empty so that it receives the date stamp.
                    fileSize = 0;
                }

                // When we write the first item to a trace file, should add a
                // time stamp on the head of the file.
                if (fileSize == 0)
                {
                	dateLine(bw, traceObject.getDate());
                    if (!System.getProperty("user.name").equals("ccfw"))
                    	FileManager.changeOwner(new File(fileName), "ccfw.ccfw");
                }

                // Write out the record
                writeString(bw, traceObject);

            } catch (IOException e)
            {
                Trace.callTraceT(TRACE_MASKT, e);

				if (bw != null) {
					try {
						bw.flush();
						bw.close();
					} catch (IOException ioe) {
						Trace.callTraceT(TRACE_MASKT, ioe);
					}
				}
                
                if (randomAccessFile != null) 
                {
                	try {
                		randomAccessFile.close();
                	} catch (IOException ioe) {
						Trace.callTraceT(TRACE_MASKT, ioe);
					}
                }
                
                // The next item for this file opens new handles, because the failed ones are
                // closed.
                writers.remove(fileName);
            }
        }
        }
        finally
        {
        /*
         * while ends one rotation of HashMap We should flush the trace out
         * files which keeps in BufferedWriter to OS memory
         */
        for (Iterator it = writers.values().iterator(); it.hasNext();)
        {
        	FileInfo info = (FileInfo) it.next();
        	RandomAccessFile raf = info.getRandomAccessFile();
        	BufferedWriter bw = info.getBufferedWriter();
        	
            if (bw != null)
            {              
                try
                {

                    bw.flush();
                    bw.close();

                }
                catch (IOException e)
                {
                    Trace.callTraceT(TRACE_MASKT, e);
                }
            }
            if (raf != null)
            {
                try
                {
                    raf.close();
                }
                catch (IOException e)
                {
                    Trace.callTraceT(TRACE_MASKT, e);
                }
            }
        }
        }
    }

    /**
     * Format output string and write it to the file.
     *
     * @param bw the write for which the object is be writen
     * @param obj the trace object need to be writen
     * @throws IOException if an I/O error occurs
     */
    private void writeString(BufferedWriter bw, TraceObject obj)
                             throws IOException
    {
        String prefix = getPrefix(obj);
        String msg = getTraceMessage(obj);

        // Every line of a multi-line message gets the same prefix. StringTokenizer drops empty
        // lines.
        if (msg.indexOf('\n') == -1)
        {
            // single line, just write it
            bw.write(prefix + msg);
            bw.newLine();
        } else
        {
            // multiple lines, write each line with the prefix.
            StringTokenizer st = new StringTokenizer(msg, "\n");

            while (st.hasMoreTokens())
            {
                bw.write(prefix + st.nextToken());
                bw.newLine();
            }
        }
    }

    /**
     * Format date line and write it to the file.
     *
     * @param bw the write for which the time stamp is writen
     * @throws IOException if an I/O error occurs
     */
    private void dateLine(BufferedWriter bw, Date date) throws IOException
    {
        SimpleDateFormat sdf = new SimpleDateFormat(TraceConfig.DAILY_STAMP_FORM);
        String dateString = sdf.format(date);

        bw.write(dateString);
        bw.newLine();
        bw.flush();
    }

    /**
     * Used at shutdown hooks, force flush writeList to the file.
     */
    final void bufferFlush()
    {
        Trace.callTraceD(TRACE_MASKD, "--> bufferFlush()");
        // the writer writes what is queued and what it has in hand while it lives; without a
        // loaded config there is nothing to write to
        _channel.drain();
        if (_config == null || !_config.isLoaded()) return;

        // Passing true is expected to return what remains in the channel, and it may return null.
        LinkedList writeList = _channel.getTraceObject(true);
        if (writeList == null || writeList.size() <= 0)
        {
            Trace.callTraceD(TRACE_MASKD, "<-- bufferFlush()");
            return;
        }

        Trace.callTraceD(TRACE_MASKD, "Flush write:" + writeList.size());
        work(false /*not daily task*/, writeList);

        Trace.callTraceD(TRACE_MASKD, "<-- bufferFlush()");
    }

    /**
     * Generate the prefix string for each trace out line.
     * @param traceObject The trace object to which the preffix should be generated
     * @return The prefix for each trace out line.
     */
    private String getPrefix(TraceObject traceObject)
    {
        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        DecimalFormat decFormat = new DecimalFormat(DECIMAL_FORMAT);

        Date date = traceObject.getDate();
        // Items created in the same millisecond get ".001", ".002" and so on; the first item gets
        // four spaces so that the columns stay aligned.
        if (date.equals(_priviousDate) == true)
        {
            _sameTimeCounter++;
        } else
        {

            _sameTimeCounter = 0;
            _priviousDate = date;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(dateFormat.format(date));

        if (_sameTimeCounter != 0)
        {
            sb.append(".");
            sb.append(decFormat.format(_sameTimeCounter));
        } else
        {
            // Four spaces match the width of "." plus three digits.
            sb.append("    ");
        }
        sb.append(" ");
        sb.append(traceObject.getMask());
        sb.append(": [");
        sb.append(traceObject.getId());
        sb.append("] ");
        sb.append(traceObject.getPrefix());

        return sb.toString();
    }

    /**
     * Generate trace out message according to object's type.
     * @param traceObject The trace object to which the string should be generated
     * @return The trace out message.
     */
    private String getTraceMessage(TraceObject traceObject)
    {
        Object o = traceObject.getObject();
        String message = null;

        // Dump string object as string.
        if (o instanceof String)
        {
            message = (String) o;
        }

        // Dump Throwable object as its stack trace.
        if (o instanceof Throwable)
        {
            Throwable t = (Throwable) o;
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));

            message = sw.toString();
        }

        // Dump byte array as hex string.
        if (o instanceof byte[])
        {
            byte[] bytes = (byte[]) o;
            message = HexString.toHex(bytes, 4, 16, true);
        }

        // If still no string, use object.toString()
        if (message == null)
        {
           // A null object throws NullPointerException here, and that exception is not caught in
           // write.
           message = o.toString();
        }

        return message;
    }

}
