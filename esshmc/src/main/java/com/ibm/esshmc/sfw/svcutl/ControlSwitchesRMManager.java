/*
 * Reads and writes the rsControls switch settings of one storage facility image, found as an
 * IBM.EssStorageFacilityImage RMC resource by its MTMS. Reads go through enumerate, which queries
 * RMC in DM scope and hands each match to showResourcePropertyValues. That method stores the
 * matched value in _sfi or splits the rsControls text into token, and getState or getSfi then
 * return those fields. setState writes a new value by running chrsrc through /bin/sh with a
 * command string from genCommand. getSwitchValue reads a single attribute through RMCJavaHelper
 * instead.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.RMCJavaHelper;
import com.ibm.rsct.util.CtDataType;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class ControlSwitchesRMManager
{
	private String _storageFacilityMTMS;
	private String _current_status;
	private int		_set_result;
	/**
	 * _sfi and token are filled only as side effects of showResourcePropertyValues, which runs
	 * once per resource found by enumerate; both stay null when nothing matched.
	 */
	private String _sfi;
	private String[] token;
	public static final String TRACE_MASKT = "ECASSFIT";
	
	/**
	 * Manual entry point: builds a manager for a fixed MTMS, sends one fixed value list through
	 * setState and exits the JVM.
	 */
	public static void main (String[] args)
	{
		ControlSwitchesRMManager rmmgr = new ControlSwitchesRMManager("2107-922*1300370");

            rmmgr.setState("[0,0,0,1,0,16,16,0,1,2,2,2,0]");
            
            System.exit(0);
	}
	
	public ControlSwitchesRMManager (String storageFacilityMTMS)
	{	
		Trace.trace(TRACE_MASKT, "->ControlSwitchesRMManager.ControlSwitchesRMManager Constructor");

		_storageFacilityMTMS = storageFacilityMTMS;
		
		Trace.trace(TRACE_MASKT, "<-ControlSwitchesRMManager.ControlSwitchesRMManager Constructor SF="+_storageFacilityMTMS);
	}	
	/**
	 * Returns 0 when the shell command exits with 0 and -1 when it exits otherwise. A
	 * CommandLineException is traced and yields -1, while other runtime exceptions reach the
	 * caller.
	 */
	public int setState(String rsControls)
	{
            Trace.trace(TRACE_MASKT, "-> ControlSwitchesRMManager.setState with rsControl");

            int result = -1;
            try {
		String[] cmd = new String[3];

                // The command goes through /bin/sh -c because genCommand builds one string whose
                // quoting only a shell interprets.
                cmd[0] = "/bin/sh";
                cmd[1] = "-c";
                cmd[2] = genCommand(rsControls);

                CommandLineData clData = CommandLineUtilities.executeCmd(cmd);

                if (clData.getReturnCode() != 0) {
                        throw new CommandLineException(clData.getStderr());
                }
                else {
                    Trace.trace(TRACE_MASKT, "-> ControlSwitchesRMManager.setState, success");
                    // return success result
                    result = 0;
                }
            }
            catch (CommandLineException e) {
                // Note this message in trace file.
				Trace.trace(TRACE_MASKT, "<-! ControlSwitchesRMManager.setState exception caught"+e);
            }
	    return result;
	}
	public String genCommand(String rsControls)
	{
            Trace.trace(TRACE_MASKT, "-> ControlSwitchesRMManager.genCommand");
            // _sfi is set only by getSfi or another enumerate call on this instance, so on a fresh
            // manager this traces null.
            Trace.trace(TRACE_MASKT, "-> ControlSwitchesRMManager.genCommand sfi="+_sfi);
            String chrsrcCommand = "";

            try {
                    // Values are single-quote escaped since the command runs through /bin/sh
                    chrsrcCommand = "/usr/bin/chrsrc -s 'storageFacilityImageMTMS=\"" + escapeSingleQuotes(_storageFacilityMTMS) + "\"' -a IBM.EssStorageFacilityImage '" + escapeSingleQuotes(rsControls) + "'";
                    Trace.trace(TRACE_MASKT, "-> ControlSwitchesRMManager.genCommand ="+chrsrcCommand);
            }
            catch (Exception e) {

                    // This trace is written only when Trace.LEVEL is at least 3, and the method
                    // then returns an empty string.
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKT, "<-! ControlSwitchesRMManager.setState, exception caught" + e);
                    }
            }
            return chrsrcCommand;
	}

	private static String escapeSingleQuotes(String value)
	{
		// String.valueOf turns null into the text null. Each quote becomes '\'', which ends the
		// quoted run, adds a backslash-escaped quote and starts a new run, so a'b becomes a'\''b.
		return String.valueOf(value).replace("'", "'\\''");
	}

	public String[] getState()
	{
            
		// The peer domain name is the MTMS with '*' replaced by '.', so 2107-922*1300370 gives
		// 2107-922.1300370; a resource must meet both conditions to match.
		String predicate = _storageFacilityMTMS.replace('*','.');
		String rsControlsTmp = "storageFacilityImageMTMS=='"+_storageFacilityMTMS+"' && ActivePeerDomain=='"+predicate+"'";
		Trace.trace(TRACE_MASKT, "-> ControlSwitchesRMManager.getState search="+rsControlsTmp);
		
		// rsControls is one of the static attributes of the sfi.
		Vector attribute_set = new Vector();
		attribute_set.add("rsControls");
		
		// The returned collection is ignored; the result comes from token, set by
		// showResourcePropertyValues for each match. With several matches the last one wins, and
		// with none token stays null.
		enumerate("IBM.EssStorageFacilityImage", rsControlsTmp, attribute_set, null);
		return token;
	}
        
	/**
	 * The value of one switch of the sfi, an attribute of its IBM.EssStorageFacilityImage resource
	 * (e.g. rsEncryptionEnabled, "1" when set); null when the sfi or the switch is not found.
	 */
	public String getSwitchValue(String name)
	{
		Vector attribute_set = new Vector();
		attribute_set.add(name);
		// Unlike getState, only the MTMS is matched here.
		Collection c = RMCJavaHelper.findResource("IBM.EssStorageFacilityImage",
				"storageFacilityImageMTMS=='" + _storageFacilityMTMS + "'", attribute_set, null, "DM");
		// Only the first resource is read; an empty or null collection, or a missing property,
		// gives null.
		Object value = (c == null || c.isEmpty()) ? null : ((RMCResourceServiceDataBean) c.iterator().next()).getProperty(name);
		Trace.trace(TRACE_MASKT, "<-> ControlSwitchesRMManager.getSwitchValue(" + name + ")=" + value);
		return value == null ? null : value.toString();
	}

	public String getSfi()
	{
            String rsControlsTmp = "storageFacilityImageMTMS='" + _storageFacilityMTMS+ "'";
            Trace.trace(TRACE_MASKT, "-> ControlSwitchesRMManager.getState search="+rsControlsTmp);

		Vector attribute_set = new Vector();
		attribute_set.add("storageFacilityImageMTMS");
               
		// Each call also rewrites token: the loop in showResourcePropertyValues stops at
		// storageFacilityImageMTMS with rsControls still empty, so token becomes a zero-length
		// array.
		enumerate("IBM.EssStorageFacilityImage", rsControlsTmp, attribute_set, null);

		return _sfi;
	}
	/**
	 * Queries RMC for resources of rsClass matching the predicate rsControls, fetching the named
	 * static and dynamic attributes, and passes each match to showResourcePropertyValues. Returns
	 * the collection, or null when any step throws.
	 */
	public Collection enumerate (String rsClass,
									String rsControls,
									Vector staticList,
									Vector dynamicList )
	{		
		Collection resources=null;

		try {

			int countArrays = 0;
			String predicate = rsControls;

			RMCResourceServiceImpl svc = new RMCResourceServiceImpl();		
			
			HashMap env = new HashMap();
			env.put("className", rsClass);
			// Queries run in DM session scope, the same scope getSwitchValue passes to
			// RMCJavaHelper.
			env.put("sessionScope", "DM");
			svc.setEnvironment(env);
			
			Map attrs = new HashMap();
			// A null list leaves its key out of the attribute map.
			if (staticList != null) 
			{
                            attrs.put("Static", staticList);
			}
			if (dynamicList != null) 
			{
                            attrs.put("Dynamic", dynamicList);
			}
			
			String sortString = null;
			resources = svc.findByCriteria(predicate, attrs, null);
			
			// countArrays counts the loop passes and is traced next to resources.size for
			// comparison.
			for (Iterator i=resources.iterator(); i.hasNext(); countArrays++) 
			{
                            RMCResourceServiceDataBean rsdb = (RMCResourceServiceDataBean) i.next();

                            showResourcePropertyValues(rsdb);
			}		
			Trace.trace(TRACE_MASKT, "ControlSwitchesRMManager.enumerate : collection count: "+countArrays+", resources.size="+resources.size());

		} 
		catch (Exception e) {
			Trace.trace(TRACE_MASKT, "ControlSwitchesRMManager.enumerate : Exception: "+e);
			resources = null;
		}
		
		return (resources);
	}
	
	public void showResourcePropertyValues (final RMCResourceServiceDataBean rsdb)
	{			
		try {			
			Trace.trace(TRACE_MASKT, "ControlSwitchesRMManager.showResourcePropertyValues");
    
			String rsControls="";
			
			// Get Property key/value pairs 
			Map allProperties = rsdb.getProperties();
			
			Set keyset = allProperties.keySet();
			
			// The loop stops at the first of the two wanted keys it meets; property order comes
			// from the map's key set.
			for (Iterator r=keyset.iterator(); r.hasNext();) 
			{
				String key = (String) r.next();
				Trace.trace(TRACE_MASKT, "ControlSwitchesRMManager.showResourcePropertyValues : key="+key);

				Object value = allProperties.get(key);						
				
				// Property values are RSCT CtDataType objects; their string form is used.
				
				if (key.equals("storageFacilityImageMTMS")) {
					_sfi = ((CtDataType) value).toString();
					Trace.trace(TRACE_MASKT, "ControlSwitchesRMManager.showResourcePropertyValues : hit sfi="+_sfi);
					break;
				}
				if (key.equals("rsControls")) {
					rsControls = ((CtDataType) value).toString();
					Trace.trace(TRACE_MASKT, "ControlSwitchesRMManager.showResourcePropertyValues : hit controls="+rsControls);
					break;
				}				
			}
			// The delimiter argument is a set of characters, so both space and '/' split the value
			// and repeats count once; commas and brackets are not delimiters. For example, a/b c
			// yields a, b and c.
			StringTokenizer st = new StringTokenizer(rsControls, " // ");
			int count = st.countTokens();
                            // token is replaced with a new array on every call, including a
                            // zero-length one when no rsControls key was seen.
                            token = new String[count];
                            for(int i = 0; i < count; i++) {
                                token[i] = st.nextToken();
                                Trace.trace(TRACE_MASKT, "ControlSwitchesRMManager.showResourcePropertyValues : token[" + i + "]=" + token[i]);
                            }	
		} 
		catch (Exception e) {
			Trace.trace(TRACE_MASKT, "ControlSwitchesRMManager.showResourcePropertyValues : Exception: "+e);
		}
	}
}
