package com.ibm.esshmc.common.util;

import java.util.Comparator;

/**
 * Orders TraceInfo entries by mask, descending, so that a mask with a letter where another has a
 * wildcard ('.' or '*', which sort below letters and digits) comes first and wins the lookup.
 */
class MaskCompare implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        return ((TraceInfo) o2).getMask().compareTo(((TraceInfo) o1).getMask());
    }
}
