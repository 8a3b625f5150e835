package com.ibm.esshmc.common.util;

import com.ibm.hwmca.fw.util.ObjectDumperAttributes;

import java.util.Date;

/**
 * Holds a single trace request. The time and thread are recorded when the object is created, not
 * when it is written.
 */
public class TraceObject 
{
    /** Mask */
    private final String _mask;

    /** A mark */
    private final String _prefix;

    /** Object to be traced */
    private final Object _obj; 

    /** Attributes for object dumper */
    private final ObjectDumperAttributes _attribs;

    /** Trace out time stamp */
    private long _time;

    /** Trace out date attribute */
    private Date _date = null;

    /** Thread id for trace item */
    private int _id;

    /**
     * Trace object.
     * @param mask Trace Mask.
     * @param prefix A mark.
     * @param obj Object to be dumped.
     * @param attribs Attributes for object.
     */
    public TraceObject(String mask,
                       String prefix,
                       Object obj,
                       ObjectDumperAttributes attribs)
    {

        _mask = mask;
        _prefix = prefix;
        _obj = obj;
        _attribs = attribs;

        // The time is taken here, so the trace line shows when the call happened even if writing
        // happens later.
        _time = System.currentTimeMillis();
        _id = ThreadId.get();
    }

    /**
     * Get mask.
     * @return Mask.
     */
    String getMask()
    {
        return _mask;
    }

    /**
     * Get date attribute.
     * @return Date attribute.
     */
    Date getDate()
    {
        // Created lazily and then cached; getPrefix compares the Date by value to count items that
        // share the same millisecond.
        if (_date == null)
        {
            _date = new Date(_time);
        }

        return _date;
    }

    /**
     * Get trace out object.
     * @return Trace out object.
     */
    Object getObject()
    {
        return _obj;
    }

    /**
     * Get prefix.
     * @return Prefix for each trace out line.
     */
    Object getPrefix()
    {
        return _prefix;
    }

    /**
     * Get attributes
     * @return ObjectDumperAttributes
     */
    ObjectDumperAttributes getAttribs()
    {
        return _attribs;
    }
    
    /**
     * Get thread id
     * @return thread id
     */
    int getId()
    {
    	return _id;
    }
}
