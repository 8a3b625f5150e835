package com.ibm.esshmc.pa.notify;

import com.ibm.esshmc.common.util.Trace;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

/**
 * The refcodes that are informational and go out as SNMP trap 13 (all others as trap 3). They are
 * read once from /opt/esshmc/data/snmptrap13.list, one refcode or refcode prefix a line ("#" starts a
 * comment); a missing file gives an empty list.
 */
public class MMSnmpTrap13List
{
    private static final String TRACE_MASKD = "EPACNOTD";
    static String listFile = "/opt/esshmc/data/snmptrap13.list";
    private static MMSnmpTrap13List instance;
    private final Vector list = new Vector();

    private MMSnmpTrap13List()
    {
        try {
            BufferedReader in = new BufferedReader(new FileReader(listFile));
            try {
                for (String line; (line = in.readLine()) != null;) {
                    line = line.trim();
                    if (line.length() > 0 && !line.startsWith("#")) list.add(line);
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKD, "MMSnmpTrap13List: " + e);
        }
    }

    public static synchronized MMSnmpTrap13List getInstance()
    {
        if (instance == null) instance = new MMSnmpTrap13List();
        return instance;
    }

    public Vector getAllList()
    {
        return list;
    }

    /** True when the refcode starts with one of the listed refcodes. */
    public boolean isInList(String refcode, Vector trap13List)
    {
        if (refcode == null || trap13List == null) return false;
        for (Object o : trap13List) {
            if (refcode.startsWith((String) o)) return true;
        }
        return false;
    }
}
