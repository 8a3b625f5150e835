package com.ibm.esshmc.common.util;

/**
 * One mask together with the output file and rotation settings of its trace_group. The settings
 * are fixed at construction.
 */
public class TraceInfo
{    
    /**
     * Regular expression matched against the masks of incoming trace items.
     */
    private final String _mask;
    private final String _fileName;
    /**
     * Backup count passed to FileManager when the file rotates by size.
     */
    private final int _fileNumber;
    private final boolean _isDaily;
    private final boolean _isWeekly;
    /**
     * Size limit in bytes; the file is rotated once its length is greater than this.
     */
    private final long _maxSize;
    
    public TraceInfo(String mask, String fileName, int number, 
                     boolean isDaily, boolean isWeekly, long maxSize)
    {
        _mask = mask;
        _fileName = fileName;
        _fileNumber = number;
        _isDaily = isDaily;
        _isWeekly = isWeekly;
        _maxSize = maxSize;
    }

    /**
     * Get trace mask.
     *
     * @return the mask for trace information
     */
    String getMask()
    {
        return _mask;
    }
   
    /**
     * Get file name.
     *
     * @return the trace out file name
     */
    String getFileName()
    {
        return _fileName;
    }

    /**
     * Get the number of backup trace out file 
     *
     * @return number of the backup trace out
     */
    int getNumber()
    {
        return _fileNumber;
    }

    /**
     * Check if the trace out is a daily file 
     *
     * @return true, if it is daily trace out 
     *         false, it is not daily
     */
    boolean getIsDaily()
    {
        return _isDaily;
    }
     
    /**
     * Check if the trace out is a weekly file 
     *
     * @return true, if it is weekly trace out 
     *         false, it is not weekly
     */
    boolean getIsWeekly()
    {
        return _isWeekly;
    }

    /**
     * Get the max trace out file size
     *
     * @return max trace out file size
    */
    long getMaxSize()
    {
        return _maxSize;
    }

}
