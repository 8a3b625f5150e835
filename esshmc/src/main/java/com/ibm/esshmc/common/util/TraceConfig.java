package com.ibm.esshmc.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
    DAEMON_CONFIG_FILE : trace daemon configuration xml file.
    -- <directory> : trace log files directory
    -- <subdirectory> : compressed sub-directory for rotate trace.
    -- <daily_task> : time of the daily task.
    -- <weekly_task> : day of the weekly task.
    -- <lock_file> : lock file name.
    -- <daily_log> : log filename of the daily task
    
    CONFIG_FILE : trace configuration xml file.
    -- <trace_group> : define one or more group of trace masks .
    ---- <mask> : trace mask to be grouped
    ---- <filename> : trace out destination file name
    ---- <manage> : [size|daily|weekly] the manage rule of the trace out file(s)
            size : rotate when it is over the expected size.
            daily : rotate once daily
            weekly : rotate once weekly
    ---- <filesize> : [x | xK | xM] maximum size for trace out when the manage rule is [size]
    ---- <backup_files> : backup count for the trace out file
*/
public class TraceConfig
{
    // trace mask. console or memory mode use the same mask for each method.    
    private static final String TRACE_MASKT = "ETRCCFGT";
    /**
     * Tagged for trace failures, such as parse errors and lock-file errors, written through
     * Trace.callTraceT.
     */
    private static final String TRACE_MASKF = "ETRCCFGF";
    /**
     * Tagged for entry and exit debug lines, written through Trace.callTraceD.
     */
    private static final String TRACE_MASKD = "ETRCCFGD";

    // manage rule & data format for daily stamp.
    public final static int  DAILY = 1;         // privous log should rotate daily
    public final static int  WEEKLY = 2;        // previous log should rotate weekly
    public final static int  NON_DAILY = 3;     // not daily log  
    public final static String DAILY_STAMP_DIVIDING = "------------------";
    /**
     * SimpleDateFormat pattern for the stamp written at the head of a new trace file; z and Z add
     * the zone name and offset, such as "(JST, +0900)".
     */
    public final static String DAILY_STAMP_FORM = DAILY_STAMP_DIVIDING + " yyyy-MM-dd(z, Z) " + DAILY_STAMP_DIVIDING;
    /**
     * Matches lines produced by DAILY_STAMP_FORM; the zone part is left as ".*" because its text
     * depends on the default zone.
     */
    public final static String DAILY_STAMP_REGEXP = DAILY_STAMP_DIVIDING + " \\d{4}-\\d{2}-\\d{2}\\(.*\\) " + DAILY_STAMP_DIVIDING;
    
    // trace configuration xml file and default value.
    final static String DAEMON_CONFIG_FILE = "/opt/esshmc/data/trace_daemon_config.xml";
    private static final String DAEMON_TAG = "trace_daemon_config";
    private static final String DAEMON_DIR_TAG = "directory";
    private static final String DAEMON_SUBDIR_TAG = "subdirectory";
    private static final String DAEMON_DAILY_TAG = "daily_task"; 
    private static final String DAEMON_WEEKLY_TAG = "weekly_task";
    private static final String DAEMON_LOCKFILE_TAG = "lock_file";
    private static final String DAEMON_DAILYLOG_TAG= "daily_log";
	
    /**
     * Holds the trace_group entries; it is parsed only after the daemon file, so _trace_directory
     * is already set when file names are built.
     */
    private static final String CONFIG_FILE = "/opt/esshmc/data/trace_config.xml";
    private static final String TRACE_GROUP_TAG = "trace_group";
    private static final String TRACE_MASK_TAG = "mask"; 
    private static final String TRACE_FILE_TAG = "filename"; 
    private static final String TRACE_MANAGE_TAG = "manage";
    private static final String TRACE_FILESIZE_TAG = "filesize";  
    private static final String TRACE_FILE_NUMBER_TAG = "backup_files";      
	private static final String DAILY_FLAG = "daily";
	private static final String WEEKLY_FLAG = "weekly";

    private static String _trace_directory;
    private static String _trace_subdirectory;

    private static int _daemon_daily_hour;
    private static int _daemon_daily_minute;
    private static int _daemon_day_of_week;
    private static String _daemon_lock_file;    
    private static String _daemon_daily_log_file;

    /**
     * TraceInfo entries sorted by MaskCompare; lookups by mask return the first match, so this
     * order decides which group wins.
     */
    private static ArrayList _traceInfoList;

    private static boolean _isLoaded;
    private static FileChannel _channel;
    
    /**
     * Created during class initialisation, so readConfig runs once, the first time the class is
     * used.
     */
    private static TraceConfig _instance = new TraceConfig();
    
    private TraceConfig()
    {
        _traceInfoList = new ArrayList();
        // A false result leaves the daemon fields, the group list and the lock channel set only up
        // to the step that failed.
        _isLoaded = readConfig();
        Trace.callTraceD(TRACE_MASKD, "<-> TraceConfig()");
    }

    static TraceConfig getInstance()
    {
        return _instance;
    }

    boolean isLoaded()
    {
        return _isLoaded;
    }

    /**
     * Reads both XML files, fills the static fields, sets the default time zone and opens the lock
     * channel; returns false if either file fails to parse or the channel cannot be opened.
     */
    private static boolean readConfig()
    {
        Trace.callTraceD(TRACE_MASKD, "--> readConfig()");
        
        // get trace daemon configuration information
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    
        Document doc;
        try
        {
            doc = dbf.newDocumentBuilder().parse(new File(DAEMON_CONFIG_FILE));
        }
        catch (Exception e)
        {
            Trace.callTraceT(TRACE_MASKT, e);
            Trace.callTraceD(TRACE_MASKD, "<-- readConfig()");
            return false;
        }

        _trace_directory = getByTag(doc, DAEMON_DIR_TAG, "/opt/esshmc/var/log/");
        
        _trace_subdirectory = getByTag(doc, DAEMON_SUBDIR_TAG, "zip");
        
        // Daily task: <HH>:<mm>
        String daily = getByTag(doc, DAEMON_DAILY_TAG, "00:00");       
        // Expects "HH:mm" with two-digit fields: "07:30" gives 7 and 30. A shorter value throws
        // StringIndexOutOfBoundsException, and a non-numeric one throws NumberFormatException;
        // either makes readConfig return false.
        try
        {
            _daemon_daily_hour = Integer.parseInt(daily.substring(0, 2));
            _daemon_daily_minute = Integer.parseInt(daily.substring(3, 5));
        }
        catch (RuntimeException e)
        {
            Trace.callTraceT(TRACE_MASKT, e);
            Trace.callTraceD(TRACE_MASKD, "<-- readConfig()");
            return false;
        }

        // Weekly task: [MONDAY | TUESDAY | WEDNESDAY | THURSDAY | FRIDAY | SATURDAY | SUNDAY]
        String weeklyDay = getByTag(doc, DAEMON_WEEKLY_TAG, "MONDAY");
        // Any value other than the seven upper-case names keeps MONDAY.
        _daemon_day_of_week = Calendar.MONDAY;
        if (weeklyDay.equals("MONDAY")) _daemon_day_of_week = Calendar.MONDAY;
        if (weeklyDay.equals("TUESDAY")) _daemon_day_of_week = Calendar.TUESDAY;
        if (weeklyDay.equals("WEDNESDAY")) _daemon_day_of_week = Calendar.WEDNESDAY;
        if (weeklyDay.equals("THURSDAY")) _daemon_day_of_week = Calendar.THURSDAY;
        if (weeklyDay.equals("FRIDAY")) _daemon_day_of_week = Calendar.FRIDAY;
        if (weeklyDay.equals("SATURDAY")) _daemon_day_of_week = Calendar.SATURDAY;
        if (weeklyDay.equals("SUNDAY")) _daemon_day_of_week = Calendar.SUNDAY;
        
        // Plain concatenation, so the directory value must end with a separator, as the default
        // does.
        _daemon_lock_file = _trace_directory + 
                            getByTag(doc, DAEMON_LOCKFILE_TAG, "lock");

        _daemon_daily_log_file = _trace_directory + 
                            getByTag(doc, DAEMON_DAILYLOG_TAG, "daily.log");
                            // get trace information  
        doc = null;
        try
        {
            doc = dbf.newDocumentBuilder().parse(new File(CONFIG_FILE));
        }
        catch (Exception e)
        {
            Trace.callTraceT(TRACE_MASKT, e);
            Trace.callTraceD(TRACE_MASKD, "<-- readConfig()");
            return false;
        }
        
        // get trace configurations
        NodeList list = doc.getElementsByTagName(TRACE_GROUP_TAG);
        setTraceFileList(list);

        // Runs before any stamp is formatted, so that date lines use the zone from the system
        // clock file.
        setTimeZone();
        
        if (!openLockChannel())
        {
            Trace.callTraceD(TRACE_MASKD, "<-- readConfig()");
            return false;
        }

        Trace.callTraceD(TRACE_MASKD, "<-- readConfig()");
        return true;
    }

    private static boolean openLockChannel()
    {
        // The channel is opened on the configured lock file that getLockFile reports.
        File lockFile = new File(_daemon_lock_file);
        boolean bExist = lockFile.exists();
        try {
            // Opening the stream for writing truncates the file; only its lock is used.
            FileOutputStream lockOs = new FileOutputStream(lockFile);
            _channel = lockOs.getChannel();
            // Ownership is changed only when this run created the file and the process is not
            // already running as that user.
            if (!bExist && !System.getProperty("user.name").equals("ccfw")) {
            	FileManager.changeOwner(lockFile, "ccfw.ccfw");
            }
            return true;
        } catch (Exception e) {
            Trace.callTraceT(TRACE_MASKT, e);
            return false;
        }
    }

    /**
     * Closes the lock channel, which releases a lock a dead writer still holds, and opens it anew.
     */
    static boolean resetLockChannel() throws IOException
    {
        if (_channel != null)
        {
            _channel.close();
        }
        return openLockChannel();
    }

    // set the default system time zone (in /etc/sysconfig/clock config file)
    private static void setTimeZone() 
    {
        Trace.callTraceD(TRACE_MASKD, "--> setTimeZone()");
		BufferedReader br = null;
		String timeZone = null;
		// usually ture timezone lookes like this: // TIMEZONE="Asia/Shanghai"
		String timeZoneIdificate = "TIMEZONE";	
		try {
			br = new BufferedReader(new FileReader("/etc/sysconfig/clock"));
			 String xxx = null;
			 while ((xxx = br.readLine()) != null) {
		         if (xxx.startsWith(timeZoneIdificate)) {
		        	 Trace.callTraceD(TRACE_MASKD, "found TIMEZONE line:" 
		        	 + xxx);
		             // For TIMEZONE="Asia/Shanghai", this takes the text between the first quote
		             // and the last character, giving Asia/Shanghai. An unquoted value loses its
		             // last character.
		             timeZone = xxx.substring(xxx.indexOf("\"") + 1, xxx
		                     .length() - 1);
		             break;
		         }
		     }
		} catch (IOException ioe) {			
			Trace.callTraceT(TRACE_MASKT, ioe);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ioe) {					
					Trace.callTraceT(TRACE_MASKT, ioe);				
				}
			}
		}

		// An unknown zone ID makes getTimeZone return GMT, which then becomes the default.
		if (timeZone != null && timeZone.length() != 0) 
		{
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Trace.callTraceD(TRACE_MASKD, "Set default TimeZone:" + timeZone);
		}

        Trace.callTraceD(TRACE_MASKD, "<-- setTimeZone()");
    }

    /**
     * For each node, get all configured trace information.
     * @param nodeList The node to extract trace configuration information
     */
    private static void setTraceFileList(NodeList nodeList)
    {
        Trace.callTraceD(TRACE_MASKD, "--> setTraceFileList()");

        for (int i = 0; i < nodeList.getLength(); i++)
        {
            Node node = nodeList.item(i);
            
            ArrayList maskValueList = getChildValueFromName(TRACE_MASK_TAG, node, "E********");
            ArrayList file = getChildValueFromName(TRACE_FILE_TAG, node, "trace.log");
            ArrayList manage = getChildValueFromName(TRACE_MANAGE_TAG, node, "size");
            ArrayList fileSize = getChildValueFromName(TRACE_FILESIZE_TAG, node, "4k");  
            ArrayList fileNumbers = getChildValueFromName(TRACE_FILE_NUMBER_TAG, node, "2");
            
            // Only the first filename, manage, filesize and backup_files value of a group is used;
            // all masks of the group share them.
            String fileValue = _trace_directory + (String) file.get(0);
            boolean isDaily = ((String) manage.get(0)).equals(TraceConfig.DAILY_FLAG);
            boolean isWeekly = ((String) manage.get(0)).equals(TraceConfig.WEEKLY_FLAG);
            long numericFileSize = 1;            
            String stringFileSize = (String) fileSize.get(0);
            
            // "4k" gives 4 * 1024 = 4096 and "2M" gives 2 * 1048576; a bare "500" keeps a factor
            // of 1 and gives 500 bytes.
            if (stringFileSize.endsWith("K")||stringFileSize.endsWith("k"))
                numericFileSize = 1024;
            if (stringFileSize.endsWith("M")||stringFileSize.endsWith("m"))
                numericFileSize = 1024*1024;
            
            // A factor other than 1 means a unit letter is present, so it is stripped before
            // parsing.
            if (numericFileSize != 1)
                stringFileSize = (stringFileSize.substring(0, stringFileSize.length()-1));
            
            // A non-numeric size or backup count throws NumberFormatException out of readConfig.
            numericFileSize *= Long.parseLong(stringFileSize);
            int numericFileNumbers = Integer.parseInt((String) fileNumbers.get(0));            

            for (int k = 0; k < maskValueList.size(); k++)
            {
                String maskValue = (String) maskValueList.get(k);
 
                _traceInfoList.add(new TraceInfo(maskValue, fileValue, 
                                              numericFileNumbers,
                                              isDaily, isWeekly, numericFileSize));
            }
        }
        
        Collections.sort(_traceInfoList, new MaskCompare());

        Trace.callTraceD(TRACE_MASKD, "<-- setTraceFileList()");
    }

    /**
     * get children node matchs the name.
     * 
     * @param name The child name to search for
     * @param node The node to find for the child name.
     * @param defaultValue The default value for return
     */
    private static ArrayList getChildValueFromName(String name, 
                                                   Node node, 
                                                   String defaultValue)
    {
        ArrayList value = new ArrayList();
        NodeList list = node.getChildNodes();

        for (int i = 0; i < list.getLength(); i++)
        {
            Node n = list.item(i);
            if (name.equals(n.getNodeName().toLowerCase()))
            {
                NodeList children = n.getChildNodes();
                if (children.getLength() > 0)
                    value.add(children.item(0).getNodeValue().trim());
            }
        }  
        
        if (value.size() == 0)
            value.add(defaultValue);
        
        return value;
    }

    /**
     * Get the first value under given tag.
     * 
     * @param doc The XML tree to search for
     * @param tag The tag to search for in the document
     * @param defaultValue The default value to be returned
     * @return The value under tag. If the tag does not exist or is empty, return default value
     */	 
    static String getByTag(Document doc, String tag, String defaultValue)
    {
        // Searches the whole document and takes the first element with this tag, untrimmed; an
        // element with no text child yields the default.
        Node node = doc.getElementsByTagName(tag).item(0);
        String returnVal;
        if (node != null && node.hasChildNodes())
        {
            returnVal = node.getFirstChild().getNodeValue();
        }else
        {
            returnVal = defaultValue;
        }
        return returnVal;
    }

    /**
     * Get the lock file
     *
     * @return lock file
     */
    String getLockFile()
    {
        return _daemon_lock_file;
    }

    /**
     * Get the lock file channel
     *
     * @return lock file channel
     */
    FileChannel getLockFileChannel()
    {
        return _channel;
    }
 
    /**
     * Get the daily log file
     *
     * @return daily log file
     */
    String getDailyLogFile()
    {
        return _daemon_daily_log_file;
    }

    /**
     * Search the matched trace info class
     * 
     * @param mask The mask for match
     * @return null if not match
     *         TraceInfo if match
     */
    private TraceInfo getTraceInfoByMask(String mask)
    {
        TraceInfo info;
        for (int i = 0; i < _traceInfoList.size(); i++)
        {
            info = (TraceInfo) _traceInfoList.get(i);
            if (mask.matches(info.getMask()))
                return info;
        }
        
        return null;
    }  

    /**
     * Search the exactly matched log file
     *
     * @param fileName The file name for match
     * @return null if not found
     *         TraceInfo if found
     * 
     */
    private TraceInfo getTraceInfoByFileName(String fileName)
    {
        TraceInfo info;
        for (int i = 0; i < _traceInfoList.size(); i++)
        {
            info = (TraceInfo) _traceInfoList.get(i);
            if (fileName.equals(info.getFileName()))
                return info;
        }
        
        return null;
    }    

    /**
     * Get the trace out file name for mask
     *
     * @param mask The mask to be used in the search
     * @return null, if no matching file name
     *         file name, if matched
     */
    String getTraceFile(String mask)
    {
        TraceInfo info = getTraceInfoByMask(mask);
        if (info == null)
            return null;
        else
            return info.getFileName();
    }

    /**
     * Get the matched maximum size to the mask
     *
     * @param mask The mask to use in the search
     * @return 0, if no matching file size
     *         file size, if matched
     */
    long getTraceFileMaxSize(String mask)
    {
        TraceInfo info = getTraceInfoByMask(mask);
        if (info == null)
            return 0;
        else
            return info.getMaxSize();
    }

    /**
     * Get the backup file number for the exactly matched log file name
     *
     * @param fileName The file name to use to search
     * @return default number 1, if there is no matching file name
     *         number from trace info structure, if got it
     */
    int getTraceFileNumber(String fileName)
    {
        // Exact string match against the full path, directory included.
        TraceInfo info = getTraceInfoByFileName(fileName);
        if (info == null)
        {
            // default number
            return 1;
        }
        else
        {
            // matched number
            return info.getNumber();
        }
    }

    /**
     * Get the trace files' directory
     *
     * @return  trace files' directory
     */
    String getTraceDirectory()
    {
        return _trace_directory;
    }

    /**
     * Get the sub-directory for storing rotated trace file(s)
     *
     * @return  sub-directory for storing rotated trace file(s)
     */
    String getTraceSubDirectory()
    {
        return _trace_subdirectory;
    }

    /**
     * Get the time of the daily task
     *
     * @return the hour for daily task
     */
    int getDailyTaskHour()
    {
        return _daemon_daily_hour;
    }
        
    /**
     * Get the time of the daily task
     *
     * @return the minutes for daily task
     */
    int getDailyTaskMinutes()
    {
        return _daemon_daily_minute;
    }

    /**
     * Get the day of the weekly task
     *
     * @return the day for weekley task
     */
    int getWeeklyTaskDay()
    {
        return _daemon_day_of_week;
    }
       
    /**
     * Get the trace out file names according to the file manage rule.
     *
     * @param manageRule The rule used to get the log file name 
     * @return ArrayList of the log file name
     *
     * @notice Duplicate file name will not be added to the ArrayList 
     */
    ArrayList getFileNameByManageRule(int manageRule)
    {
        TraceInfo traceInfo = null;
        ArrayList fileNamelist = new ArrayList();
        
        for (int i = 0; i < _traceInfoList.size(); i++)
        {
            traceInfo = (TraceInfo) _traceInfoList.get(i);

            // A file is kept if any of its entries passes the rule. WEEKLY keeps weekly entries,
            // and NON_DAILY keeps every entry that is not daily, weekly ones included.
            if ((manageRule == TraceConfig.DAILY) ||
                (manageRule == TraceConfig.WEEKLY) ||
                (manageRule == TraceConfig.NON_DAILY))
            {
                if (((manageRule == TraceConfig.DAILY) && 
                     (traceInfo.getIsDaily() == false)) ||
                     
                     ((manageRule == TraceConfig.WEEKLY) && 
                     (traceInfo.getIsWeekly() == false)) ||

                    ((manageRule == TraceConfig.NON_DAILY) && 
                     (traceInfo.getIsDaily() == true)) 
                    )
                {
                    continue;
                }
            }
            else
            {
                // unknown rule matches no file
                continue;
            }

            // Several masks can share one file, so each file name is listed once.
            if (fileNamelist.contains(traceInfo.getFileName()) == false)
            {
                fileNamelist.add(traceInfo.getFileName());
            }
        }
        return fileNamelist;
    }

}
