/*
 * Gathers service data for a storage-facility problem and formats it into a note log. Every value
 * goes into the inherited problem data map under one of the pdc_ keys below. setMMData is the
 * entry point: it derives the SF and SFI MTMS from the partition name, marks pseudo problems and
 * rewraps the event text. It then calls setPmhData, which builds a 100-entry note log through
 * buildNoteLog and registers property listeners. Data comes from RMC queries, files, a root script
 * and the console's configuration managers, and most setters store a placeholder such as
 * "Unavailable" when their source fails. Getters only read the map, so each must follow its
 * setter.
 */
package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.util.MMString;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.base.pa.domain.ConsoleAnalysisDomain;
import com.ibm.hwmca.base.pa.fedc.ConsoleFEDCKey;
import com.ibm.hwmca.base.pa.system.ConsoleSystem;
import com.ibm.hwmca.base.updates.ECStream;
import com.ibm.hwmca.fw.XMLEncodeable;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.rcs.inconn.InboundConfigData;
import com.ibm.hwmca.fw.rcs.inconn.InboundConfigManager;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.system.RemoteSystem;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.hwmca.xfw.panel.NonLocalizablePanelValue;
import com.ibm.hwmca.xfw.updates.UpdateManager;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Run-time class for a Megamouth problem.
 */
public class MMProblem extends PIProblem implements Persistable, XMLEncodeable
{
	/**
	 * Trace masks: the T mask tags entry and exit messages, the D mask tags detail data, and the F
	 * mask tags only the two date traces inside buildNoteLog.
	 */
	private static final String TRACE_MASKT = "EPAMMPRT"; //$NON-NLS-1$
	private static final String TRACE_MASKF = "EPAMMPRF"; //$NON-NLS-1$
	private static final String TRACE_MASKD = "EPAMMPRD"; //$NON-NLS-1$
	private static final String MM_PROBLEM_TYPE = "2";
	/**
	 * Description handed to the superclass by the no-argument constructor.
	 */
	private static final String MM_PROBLEM = "Megamouth Problem"; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Keys into the inherited problem data map. Each set method writes under one key and the
	 * matching get method casts the stored Object back. Most keys hold a String, while MM_CECMTMS,
	 * MM_HMCPASSWD, MM_HMCPWDFILE, MM_HMCDRVLVL, MM_FWLVL and MM_NLSMESSAGES hold Lists, so
	 * changing a stored type means changing both sides.
	 */
	public static final String MM_SFMTMS = "pdc_MMSFMTMS"; //$NON-NLS-1$
	public static final String MM_SFIMTMS  = "pdc_MMSFIMTMS"; //$NON-NLS-1$
	public static final String MM_LPARNAME  = "pdc_MMLPARNAME"; //$NON-NLS-1$
	public static final String MM_NLSMESSAGES = "pdc_MMNLSMESSAGES"; //$NON-NLS-1$
	public static final String MM_NOTELOG = "pdc_MMNOTELOG"; //$NON-NLS-1$
	public static final String MM_HMCMTMS = "pdc_MMHMCMTMS"; //$NON-NLS-1$
	public static final String MM_HMCVERSION = "pdc_MMHMCVERSION"; //$NON-NLS-1$
	public static final String MM_HMCPWDFILE = "pdc_MMHMCPWDFILE"; //$NON-NLS-1$
    public static final String MM_STORAGEREQ = "pdc_MMSTORAGEREQ"; //$NON-NLS-1$
    public static final String MM_HMCPASSWD = "pdc_MMHMCPASSWD"; //$NON-NLS-1$
    public static final String MM_EEDFILENAME = "pdc_MMEEDFNAME"; //$NON-NLS-1$
    public static final String MM_HMCNAME = "pdc_MMHMCNAME"; //$NON-NLS-1$
    public static final String MM_HMCDRVLVL = "pdc_MMHMCDRVLVL"; //$NON-NLS-1$
    public static final String MM_FWLVL = "pdc_MMFWLVL"; //$NON-NLS-1$
    public static final String MM_VRMF = "pdc_MMVRMF"; //$NON-NLS-1$
    public static final String MM_ENDCECMTMS = "pdc_MMENDCECMTMS"; //$NON-NLS-1$
    /**
     * MM_CECMTMS holds the three-element list built by setCecMTMS. MM_SF1MTMS and MM_SF2MTMS hold
     * the first lines of /tmp/mmsfmtms1 and /tmp/mmsfmtms2, or the placeholder "...-...*......."
     * when those files are missing or empty.
     */
    public static final String MM_CECMTMS = "pdc_CECMTMS";
    public static final String MM_SF1MTMS     = "pdc_SF1MTMS"; //$NON-NLS-1$
    public static final String MM_SF2MTMS     = "pdc_SF2MTMS"; //$NON-NLS-1$

    /**
     * setStorageFacilityMTMS, setFailingCecMTMS and setHmcMTMS each declare a local aString that
     * shadows this field, so their RMC results are kept in the locals and this field is not
     * touched by them.
     */
    public CtString aString;
	/**
	 * Length of the note log array that setPmhData allocates and buildNoteLog clears. The
	 * end-of-log marker is written to the literal index 99 and the FRU limit is the literal 98, so
	 * changing this value alone does not move either of them.
	 */
	public static final int MAXLINES = 100;
	
    //======================================================
    /**
     * Debug trace flag
     */
	boolean tf = false;
    
    /**
     * buildNoteLog resets and advances both counters. notelines counts printed lines, including
     * the extra lines of a multi-line event text. noteloglen is the index of the last filled note
     * log entry. The FRU section stops as soon as either counter equals 98.
     */
    int notelines = 0;
    int noteloglen = 0;
    List cecvals = null;

    //======================================================
	public MMProblem()
	{
		// Uses MM_PROBLEM as the description, so a default instance carries that fixed text until
		// the superclass changes it.
		this(MM_PROBLEM);
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<--> MMProblem() "); //$NON-NLS-1$
	}

    //======================================================
	public MMProblem(String description)
	{
		super(description);
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<--> MMProblem() constructor with description -- " + description); //$NON-NLS-1$
	}

    //======================================================
	/**
	 * Construct a MMProblem from persistent storage.
	 */
	public MMProblem(PersistentData obj) throws PersistenceException
	{
		// Restores only what the superclass reads from the stored data; the counters and the trace
		// flag of this class start from their field defaults.
		super(obj);
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<--> MMProblem() constructor with persistent data"); //$NON-NLS-1$
	}

	//======================================================
	public PersistentData getPersistentData()
	{
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<--> MMProblem.getPersistentData()"); //$NON-NLS-1$
		// Returns the superclass data unchanged; the pdc_ values live in the problem data map
		// rather than in fields of this class.
		return super.getPersistentData();
	}

	//======================================================
	public void setLparName(String lparname)
	{	
		// Stores the name without checking it; setStorageFacilityImageMTMS calls this only after
		// the name has passed its last-digit test.
		getProblemData().add(MM_LPARNAME, lparname);
		if (tf) Trace.trace(TRACE_MASKT, "<--> MMProblem.setLparName()"); //$NON-NLS-1$
	}
	//======================================================
	public String getLparName()
	{	
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<--> MMProblem.getLparName()"); //$NON-NLS-1$
		// setCecMTMS passes this value to setFailingCecMTMS, so setStorageFacilityImageMTMS
		// (through setMMData) should have stored a name before setCecMTMS runs.
		return (String)(getProblemData().get(MM_LPARNAME));
	}
	//======================================================
	public void setStorageFacilityImageMTMS(String lparName)
	{
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "--> MMProblem.setStorageFacilityImageMtms()"); //$NON-NLS-1$

		String UNAVAILABLE = "Unavailable."; //$NON-NLS-1$

		// The SFI MTMS is the SF MTMS with its last character replaced by the last character of
		// the partition name, and that character must be a digit. Null or empty names skip every
		// query and store the UNAVAILABLE constant for both MTMS keys.
		if ((lparName != null) && (lparName.length() > 0))
		{
			if (tf)
			{
				Trace.trace(TRACE_MASKD, "MMProblem.setStorageFacilityImageMTMS() -- Input value to method is : "); //$NON-NLS-1$
				Trace.trace(TRACE_MASKD, "Lpar name = " + lparName); //$NON-NLS-1$
			}
			int length = lparName.length();
			if (length > 0)
			{
				// A name whose last character is not a digit stores "Unavailable" for both the SF
				// and SFI MTMS. It returns before setLparName and before any RMC query, so no
				// partition name is recorded by this call.
				if (!Character.isDigit(lparName.charAt(length - 1)))
				{
					if (Trace.LEVEL >=3 )
					{
						Trace.trace(TRACE_MASKD, "MMProblem.setStorageFacilityImageMTMS() -- Lparname last char not a digit."); //$NON-NLS-1$
						Trace.trace(TRACE_MASKD, "<-- MMProblem.setStorageFacilityImageMTMS()"); //$NON-NLS-1$
					}
					getProblemData().add(MM_SFMTMS, "Unavailable"); //$NON-NLS-1$
					getProblemData().add(MM_SFIMTMS, "Unavailable"); //$NON-NLS-1$
					return;
				}
				// ok, so set lpar name
				setLparName(lparName);
			}
			// Now we will need the SF MTMS to construct SFI MTMS which is needed in the PMR
			setStorageFacilityMTMS(lparName);
			// setStorageFacilityMTMS on the line above has just stored either the failing-system
			// MTMS or the RMC result, or "" when both failed. Reading it back here picks up
			// whichever was stored.
			String sfMTMS = getStorageFacilityMTMS();
			if ((sfMTMS != null) && (sfMTMS.length() > 0))
			{
				// Worked example: SF MTMS "2107-922*1234560" with partition name "part1" gives
				// carray ending in '1', so the SFI MTMS becomes "2107-922*1234561". Only the final
				// character changes and the length stays the same.
				char nib = (lparName.charAt(lparName.length() - 1));
				// The SFI MTMS is the SF MTMS with its last character replaced by the last digit of the lpar name.
				int l = sfMTMS.length();
				char[] carray = (sfMTMS.toCharArray());
				carray[l-1] = nib;
				String sfimtms = String.valueOf(carray);
				if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.getStorageFacilityImageMTMS() -- SFI MTMS  = " + sfimtms); //$NON-NLS-1$
				getProblemData().add(MM_SFIMTMS, sfimtms);
				if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<-- MMProblem.getStorageFacilityImageMTMS() "); //$NON-NLS-1$
				return;
			}
			else
			{
				// An empty SF MTMS replaces the "" just stored by setStorageFacilityMTMS with
				// "Unavailable". Later readers such as setVrmf and seteedFilename then see a
				// non-empty value that lacks the '-' and '*' separators.
				getProblemData().add(MM_SFMTMS, "Unavailable"); //$NON-NLS-1$
				getProblemData().add(MM_SFIMTMS, "Unavailable"); //$NON-NLS-1$
				if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "Unable to acquire valid value for SF MTMS... "); //$NON-NLS-1$
				if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "<-- MMProblem.setStorageFacilityImageMTMS "); //$NON-NLS-1$
				return;
			}
		}
		else
		{
			// bad data...
			if (Trace.LEVEL >= 3 )
			{
				Trace.trace(TRACE_MASKD, "MMProblem.setStorageFacilityImageMTMS() -- Invalid lparName"); //$NON-NLS-1$
				Trace.trace(TRACE_MASKD, "<-- MMProblem.setStorageFacilityImageMTMS()"); //$NON-NLS-1$
			}
			// No RMC call is made on this path, and MM_LPARNAME keeps whatever it held before.
			getProblemData().add(MM_SFMTMS, UNAVAILABLE);
			getProblemData().add(MM_SFIMTMS, UNAVAILABLE);
		}
	}

	//======================================================
	// This is the nominal SF image MTMS needed by the PMR for support
	public String getStorageFacilityImageMTMS()
	{
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<-> MMProblem.getStorageFacilityImageMTMS()"); //$NON-NLS-1$
		// Shown by getPanelData under caption MPA2461. It is empty or absent only if
		// setStorageFacilityImageMTMS has not run, because every path through that method writes
		// this key.
		return (String)(getProblemData().get(MM_SFIMTMS));
	}
	//======================================================
	// This is the actual SF MTMS of the the SF on which the CE is working on
	public String getStorageFacilityMTMS()
	{
		if (tf) Trace.trace(TRACE_MASKT, "<-> MMProblem.getStorageFacilityMTMS()"); //$NON-NLS-1$
		// Read by getsfType, getsfModel, getsfSerial, setVrmf, seteedFilename and getPanelData.
		// The parsers among them expect the type-model*serial shape produced by the failing system
		// or by RMC.
		return (String)(getProblemData().get(MM_SFMTMS));
	}

	//======================================================
	public void setStorageFacilityMTMS(String lparname)
	{
		// Starts empty so that, when there is no remote failing system, the 2107 test below fails
		// and RMC is queried.
		String rmcSfMtms = ""; //$NON-NLS-1$
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "--> MMProblem.setStorageFacilityMTMS () "); //$NON-NLS-1$

		// Check and see whether the SF SRC code comes back with an 
		// associated failing system -- this will be the SF MTMS.

        PASystem failingSystem = this.getFailingSystem();

        if ((failingSystem != null) && (failingSystem instanceof RemoteSystem))
        {
            // The failing system's MTMS has each '/' replaced by '*'. For example,
            // "2107-922/1234560" becomes "2107-922*1234560", which is the form getSFModel and
            // getSFSerial split on.
            rmcSfMtms = failingSystem.getMTMS().replace('/', '*');
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKD, "MMProblem.setStorageFacilityMTMS() -- SF MTMS (failing system) = " + rmcSfMtms); //$NON-NLS-1$
            getProblemData().add(MM_SFMTMS, rmcSfMtms);
        } 
        // A 2107 MTMS from the failing system is kept; otherwise
        // make a RMC call to get the SF MTMS.
        if ((rmcSfMtms != null) && (rmcSfMtms.length() > 0) && (rmcSfMtms.startsWith("2107"))) //$NON-NLS-1$
        {
            // A value starting with "2107" from the failing system is final. Any other
            // failing-system value has already been stored, but it is overwritten below by the RMC
            // result, or by "" when the partition name is empty.
            return;
        }
	    // The partition name is needed to build the RMC selection string, so without one the else
	    // branch stores "".
	    if ((lparname != null) && (lparname.length() > 0))
	    {
		    //-------------------------------------------------------
		    // Make a RMC call
		    //-------------------------------------------------------

		    if (tf) Trace.trace(TRACE_MASKD, "--> Going to call RMC to get the SF MTMS"); //$NON-NLS-1$
		    Vector rmcrsdbs = null;
		    CtString aString = null;
		    RMCResourceServiceDataBean dbean = null;
		    try
		    {
			    RMCResourceServiceImpl rmcrs = new RMCResourceServiceImpl();
			    java.util.HashMap hm = new java.util.HashMap();
			    // Queries the EssStorageFacilityPartition resource class in local scope for
			    // resources whose lparName equals the given name. Only the static
			    // storageFacilityMTMS attribute is requested, and the name is quoted in the
			    // selection.
			    hm.put("className","IBM.EssStorageFacilityPartition"); //$NON-NLS-1$ //$NON-NLS-2$
			    hm.put("sessionScope", "LC"); //$NON-NLS-1$ //$NON-NLS-2$
			    rmcrs.setEnvironment(hm);
			    HashMap hm2 = new HashMap(); 
			    java.util.Vector propertynames = new java.util.Vector();
			    propertynames.addElement("storageFacilityMTMS");			 //$NON-NLS-1$
			    hm2.put("Static", propertynames); //$NON-NLS-1$
			    hm2.get("Static"); //$NON-NLS-1$

			    rmcrsdbs = (Vector)(rmcrs.findByCriteria("lparName='" + lparname + "'", hm2, null)); //$NON-NLS-1$ //$NON-NLS-2$
			    RMCResourceServiceDataBean dbean2 = (RMCResourceServiceDataBean)rmcrsdbs.elementAt(0);

			    // When several resources match, each pass overwrites dbean and aString, so the
			    // last resource in the returned vector supplies the value.
			    for (int i = 0; i < rmcrsdbs.size(); i++)
			    {
				    dbean = (RMCResourceServiceDataBean)(rmcrsdbs.elementAt(i));
				    aString = (CtString)(dbean.getProperty("storageFacilityMTMS")); //$NON-NLS-1$
			    }
		    }
		    catch (Exception e)
		    {
			    if (tf) Trace.trace(TRACE_MASKD, "*** Catching the RMC exception while getting RMC SF MTMS *** "); //$NON-NLS-1$
		    }
		    if (tf)
		    {
			    if (rmcrsdbs == null)
				{
					Trace.trace(TRACE_MASKD, "rmcrsdbs is null"); //$NON-NLS-1$
				}
			    if (aString == null)
				{
					Trace.trace(TRACE_MASKD, "aString is null"); //$NON-NLS-1$
				}
			    if (dbean == null)
				{
					Trace.trace(TRACE_MASKD, "dbean is null"); //$NON-NLS-1$
				}
		    }

		    String sfmtms =  ""; //$NON-NLS-1$
		    // A value is kept only when the query produced a vector, a bean and a property. Every
		    // other outcome stores "", which getsfType turns into "..." and setVrmf turns into
		    // "Unavailable".
		    if ((aString != null) && (dbean != null) && (rmcrsdbs != null))
            {
			    sfmtms = aString.toString();
            }
		    else
		    {
			    sfmtms = ""; //$NON-NLS-1$
		    }
		    if (sfmtms == null)
		    {
			    sfmtms = ""; //$NON-NLS-1$
		    }
		
		    getProblemData().add(MM_SFMTMS, sfmtms);
		    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.setStorageFacilityMTMS() -- SF MTMS = " + sfmtms); //$NON-NLS-1$
		    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<-- MMProblem.setStorageFacilityMTMS()"); //$NON-NLS-1$

		    return;
  	    }
		else
		{
			// An empty name stores "" here, which overwrites a non-2107 failing-system MTMS stored
			// earlier in this call.
			getProblemData().add(MM_SFMTMS, ""); //$NON-NLS-1$
		}
	}

	public String getFailingCecMTMS()
	{
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<--> MMProblem.getFailingCecMTMS()"); //$NON-NLS-1$
		// Returns the managed system MTMS written by setFailingCecMTMS, which is "" when the
		// partition name was missing or the query failed.
		return (String)(getProblemData().get(MM_ENDCECMTMS));
	}

	public void setFailingCecMTMS(String lparname)
	{
		// Follows the same RMC pattern as setStorageFacilityMTMS on the same resource class. Here
		// it reads managedSystemMTMS from the partition matching the name and stores it under
		// MM_ENDCECMTMS instead.
		String cecmtms =  ""; //$NON-NLS-1$
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "--> MMProblem.setFailingCecMTMS()"); //$NON-NLS-1$
		if ((lparname != null) && (lparname.length() > 0))
		{
			//-------------------------------------------------------
			// Make a RMC call
			//-------------------------------------------------------

			if (tf) Trace.trace(TRACE_MASKD, "--> Going to call RMC to get the Cec MTMS"); //$NON-NLS-1$
			Vector rmcrsdbs = null;
			CtString aString = null;
			RMCResourceServiceDataBean dbean = null;
			try
			{
				RMCResourceServiceImpl rmcrs = new RMCResourceServiceImpl();
				java.util.HashMap hm = new java.util.HashMap();
				hm.put("className","IBM.EssStorageFacilityPartition"); //$NON-NLS-1$ //$NON-NLS-2$
				hm.put("sessionScope", "LC"); //$NON-NLS-1$ //$NON-NLS-2$
				rmcrs.setEnvironment(hm);
				HashMap hm2 = new HashMap(); 
				java.util.Vector propertynames = new java.util.Vector();
				propertynames.addElement("managedSystemMTMS");			 //$NON-NLS-1$
				hm2.put("Static", propertynames); //$NON-NLS-1$
				hm2.get("Static"); //$NON-NLS-1$

				rmcrsdbs = (Vector)(rmcrs.findByCriteria("lparName='" + lparname + "'", hm2, null)); //$NON-NLS-1$ //$NON-NLS-2$
				if (rmcrsdbs == null)
				{
					cecmtms = ""; //$NON-NLS-1$
				}	
				RMCResourceServiceDataBean dbean2 = (RMCResourceServiceDataBean)rmcrsdbs.elementAt(0);

				// The last matching resource's managedSystemMTMS wins, just as in
				// setStorageFacilityMTMS.
				for (int i = 0; i < rmcrsdbs.size(); i++)
				{
					dbean = (RMCResourceServiceDataBean)(rmcrsdbs.elementAt(i));
					aString = (CtString)(dbean.getProperty("managedSystemMTMS")); //$NON-NLS-1$
				}
			}
			catch (Exception e)
			{
				if (tf) Trace.trace(TRACE_MASKD, "*** Catching the RMC exception while getting RMC Cec MTMS *** "); //$NON-NLS-1$
				cecmtms = ""; //$NON-NLS-1$
			}
			if (tf)
			{
				if (rmcrsdbs == null)
				{
					Trace.trace(TRACE_MASKD, "rmcrsdbs is null"); //$NON-NLS-1$
				}
				if (aString == null)
				{
					Trace.trace(TRACE_MASKD, "aString is null"); //$NON-NLS-1$
				}
				if (dbean == null)
				{
					Trace.trace(TRACE_MASKD, "dbean is null"); //$NON-NLS-1$
				}
			}

			cecmtms =  ""; //$NON-NLS-1$
			// The stored value depends only on whether the query produced a vector, a bean and a
			// property. Any missing piece stores "", and setCecMTMS then builds its blank list.
			if ((aString != null) && (dbean != null) && (rmcrsdbs != null))
			{
				cecmtms = aString.toString();
			}
			else
			{
				cecmtms = ""; //$NON-NLS-1$
			}
			if (cecmtms == null)
			{
				cecmtms = ""; //$NON-NLS-1$
			}
			getProblemData().add(MM_ENDCECMTMS, cecmtms);
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.setFailingCecMTMS() -- Cec MTMS = " + cecmtms); //$NON-NLS-1$
			if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<-- MMProblem.setFailingCecMTMS()"); //$NON-NLS-1$
			return;
		}
		else
		{
			// This trace is unconditional, unlike the level-guarded traces elsewhere in this
			// method.
			getProblemData().add(MM_ENDCECMTMS, ""); //$NON-NLS-1$
			Trace.trace(TRACE_MASKD, "MMProblem.setFailingCecMTMS() -- Returning because lparname is unavailable."); //$NON-NLS-1$
		}
	}

	public List getCecMTMS()
	{
		// Returns [type, model, serial] parsed by setCecMTMS, or three blank strings when no
		// failing CEC MTMS was found.
		return (List) (getProblemData().get(MM_CECMTMS));
	}

    //======================================================
	public void setCecMTMS()
	{
		// Runs the RMC query first using the stored partition name. If setStorageFacilityImageMTMS
		// has not stored a name, the failing CEC MTMS is "" and the blank list is stored.
		setFailingCecMTMS(this.getLparName());
		String fams = getFailingCecMTMS();
		List clist = new ArrayList();
		String cecmtms;
		String lcemodel;
		String cecserial;

		if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.getFailingCecMTMS() -- 1. " + fams); //$NON-NLS-1$

		if ((fams != null) && (fams.length() > 0))
		{
			// Splits on the first '-' and the first '*': "9117-570*1234567" yields "9117", "570"
			// and "1234567". A non-empty value without both separators, or with '*' before '-',
			// makes substring throw StringIndexOutOfBoundsException, and this method does not
			// catch it.
			cecmtms = fams.substring(0, fams.indexOf("-")); //$NON-NLS-1$

            lcemodel = fams.substring(fams.indexOf("-") + 1, fams.indexOf("*")); //$NON-NLS-1$ //$NON-NLS-2$
            
            cecserial = fams.substring(fams.indexOf("*") + 1); //$NON-NLS-1$

			if (cecmtms != null)
				clist.add(cecmtms);
			else
				clist.add(" "); //$NON-NLS-1$
			if (lcemodel != null)
				clist.add(lcemodel);
			else
				clist.add(" "); //$NON-NLS-1$
			if (cecserial != null)
				clist.add(cecserial);
			else
				clist.add(" "); //$NON-NLS-1$

			if (tf)
			{
				for (int i = 0; i < clist.size(); i++)
				{
					Trace.trace(TRACE_MASKD, "---" + clist.get(i) + "  "); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			getProblemData().add(MM_CECMTMS, clist);
			return;
		}
		else
		{
			// Blank strings of widths 4, 3 and 7 stand in for type, model and serial, keeping the
			// list at three elements for callers that index it.
			clist.add("    "); //$NON-NLS-1$
			clist.add("   "); //$NON-NLS-1$
			clist.add("       "); //$NON-NLS-1$
			getProblemData().add(MM_CECMTMS, clist);
		}
	}

	public String getsfType()
	{
		String failingSystemMTMS = this.getStorageFacilityMTMS();
		String sfType =  ""; //$NON-NLS-1$
		// The type is the text before the first '-'. A value without '-', including "" and null,
		// yields "...", which matches the SF placeholder's type part.
		if ((failingSystemMTMS != null) && (failingSystemMTMS.indexOf("-") >= 0)) //$NON-NLS-1$
		{
			sfType = failingSystemMTMS.substring(0, failingSystemMTMS.indexOf("-")); //$NON-NLS-1$
		}
		else
		{
			sfType = "..."; //$NON-NLS-1$
		}
		return sfType;
	}
    
	public String getsfModel()
	{
		String failingSystemMTMS = this.getStorageFacilityMTMS();
		String sfModel =  ""; //$NON-NLS-1$
		if ((failingSystemMTMS != null) && (failingSystemMTMS.length() > 0))
		{
            // The model is the text between the first '-' and the first '*'. Only emptiness is
            // checked, so a value such as "Unavailable", stored by setStorageFacilityImageMTMS,
            // makes substring throw here. An empty value yields "...".
            sfModel = failingSystemMTMS.substring(failingSystemMTMS.indexOf("-") + 1, failingSystemMTMS.indexOf("*")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
			sfModel = "..."; //$NON-NLS-1$
		}
		return sfModel;
	}
	public String getsfSerial()
	{
		String failingSystemMTMS = this.getStorageFacilityMTMS();
		String sfSerial =  ""; //$NON-NLS-1$
		if ((failingSystemMTMS != null) && (failingSystemMTMS.length() > 0))
		{
			// The serial is everything after the first '*'. When '*' is absent, indexOf returns
			// -1, so the whole string is returned; "Unavailable" therefore comes back unchanged.
			sfSerial = failingSystemMTMS.substring(failingSystemMTMS.indexOf("*") + 1); //$NON-NLS-1$
		}
		else
		{
			sfSerial = "......."; //$NON-NLS-1$
		}
		return sfSerial;
	}
    

	public String getSFType(String mtms)
	{
        // Same splitting as above, on a caller-supplied value with no checks: mtms must be
        // non-null and contain '-' before '*'. The placeholder "...-...*......." splits into
        // "...", "..." and ".......".
        return mtms.substring(0, mtms.indexOf("-")); //$NON-NLS-1$
	}

	public String getSFModel(String mtms)
	{
        return mtms.substring(mtms.indexOf("-") + 1, mtms.indexOf("*")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getSFSerial(String mtms)
	{
        return mtms.substring(mtms.indexOf("*") + 1); //$NON-NLS-1$
	}


	// Read the SF MTMS from the first line of /tmp/mmsfmtms1.
	public void setSF1MTMS()
	{
		// Stores the first line of /tmp/mmsfmtms1 under MM_SF1MTMS. A missing directory, a missing
		// or unreadable file, or an empty file each store "...-...*.......", which getSFType,
		// getSFModel and getSFSerial can still split.
		String linestring = ""; //$NON-NLS-1$
		BufferedReader br = null;
		int x = 0;
        ArrayList sf = new ArrayList();
		File fptr = new File("/tmp/mmsfmtms1"); //$NON-NLS-1$
		// Open the file to be processed  
		File dir = new File("/tmp"); //$NON-NLS-1$
		if (dir.isDirectory())
		{
			// The length test rejects zero-byte files only. A file holding just a newline passes,
			// readLine returns "", and "" is stored as the MTMS.
			if (fptr.exists() && fptr.canRead() && fptr.length() > 0)
			{
				try
				{
					br = new BufferedReader(new FileReader("/tmp/mmsfmtms1")); //$NON-NLS-1$
				}
				catch (FileNotFoundException e)
				{
					Trace.trace(TRACE_MASKD, "MMProblem.setSFMtms() -- File " + fptr + " not found."); //$NON-NLS-1$ //$NON-NLS-2$
					x = 1;
				}
				// If we catch the exception, return to the caller.
				if (x == 1)
				{
					getProblemData().add(MM_SF1MTMS, "...-...*......."); //$NON-NLS-1$
					return;
				}

				try
				{
					// Read in the MTMS string from the /tmp file.
					while ((linestring = br.readLine()) != null)
					{
						sf.add(linestring);
					}
					br.close();
					for (int y = 0; y < sf.size(); y++)
						Trace.trace(TRACE_MASKD, "SF1MTMS --> " + sf.get(y)); //$NON-NLS-1$

					if (sf.size() >= 1)
					{
						String sfmtms1 = (String)sf.get(0);
						getProblemData().add(MM_SF1MTMS, sfmtms1);
						return;
					}
					else
					{
						// There is no info...
						getProblemData().add(MM_SF1MTMS, "...-...*......."); //$NON-NLS-1$
						return;
					}
				}
				catch (IOException e)
				{
				}
				// After an IOException while reading, this call writes nothing to MM_SF1MTMS, so
				// any earlier value remains.
				return;
			}
			else
			{
				// There is no info...
				getProblemData().add(MM_SF1MTMS, "...-...*......."); //$NON-NLS-1$
			}
		}
		else
		{
			// There is no info...
			getProblemData().add(MM_SF1MTMS, "...-...*......."); //$NON-NLS-1$
		}
	}
		
	/**
	 * Get the MTMS of the 1st MM SF.
	 */
	public String getSF1MTMS()
	{
		return (String) (getProblemData().get(MM_SF1MTMS));
	}

	// Read the SF MTMS from the first line of /tmp/mmsfmtms2.
	public void setSF2MTMS()
	{
		// Mirrors setSF1MTMS for /tmp/mmsfmtms2 and MM_SF2MTMS, with the same placeholder. The
		// only difference is that its per-line trace is guarded by tf.
		String linestring = ""; //$NON-NLS-1$
		BufferedReader br = null;
		int x = 0;
		File fptr = new File("/tmp/mmsfmtms2"); //$NON-NLS-1$
        ArrayList sf = new ArrayList();

		// Open the file to be processed  
		File dir = new File("/tmp"); //$NON-NLS-1$
		if (dir.isDirectory())
		{
			if (fptr.exists() && fptr.canRead() && fptr.length() > 0)
			{
				try
				{
					br = new BufferedReader(new FileReader("/tmp/mmsfmtms2")); //$NON-NLS-1$
				}
				catch (FileNotFoundException e)
				{
					Trace.trace(TRACE_MASKD, "MMProblem.setSF2Mtms() -- File " + fptr + " not found."); //$NON-NLS-1$ //$NON-NLS-2$
					x = 1;
				}
		
				// If we catch the exception, return to the caller.
				if (x == 1)
				{
				getProblemData().add(MM_SF2MTMS, "...-...*......."); //$NON-NLS-1$
				return;
				}
				try
				{
					// Read in the MTMS string from the /tmp file.
					while ((linestring = br.readLine()) != null)
					{
						sf.add(linestring);
					}
					br.close();
					for (int y = 0; y < sf.size(); y++)
					{
						if (tf) Trace.trace(TRACE_MASKD, "SF2MTMS --> " + sf.get(y)); //$NON-NLS-1$
					}

					if (sf.size() > 0)
					{
						String sfmtms2 = (String)sf.get(0);
						getProblemData().add(MM_SF2MTMS, sfmtms2);
						return;
					}
					else
					{
						// There is no info...
						getProblemData().add(MM_SF2MTMS, "...-...*......."); //$NON-NLS-1$
						return;
					}
				}
				catch (IOException e)
				{
				}
				return;
			}
			else
			{
				// There is no info...
				getProblemData().add(MM_SF2MTMS, "...-...*......."); //$NON-NLS-1$
			}
		}
		else
		{
			// There is no info...
			getProblemData().add(MM_SF2MTMS, "...-...*......."); //$NON-NLS-1$
		}
	}

	/**
	 * Get the MTMS of the 2nd MM SF.
	 */
	public String getSF2MTMS()
	{
		// Returns the first line of /tmp/mmsfmtms2 or the placeholder, as written by setSF2MTMS.
		// getPanelData shows it only when both the SF MTMS and SF1 are empty.
		return (String) (getProblemData().get(MM_SF2MTMS));
	}

	/**
	 * Get the SF MTMS values from the MM CIMOM.
	 */

	public void setSFData()
	{
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "--> MMProblem.setSFData()"); //$NON-NLS-1$

		int rc = 0;
		// The script is skipped only when SF1 already starts with "2107". Until setSF1MTMS has
		// stored such a value, every call runs the script and rereads both files.
		String failingSystemMTMS = getSF1MTMS();

		// If the SF1MTMS already has the 2107 signature, skip the CIMOM query script.
		if ((failingSystemMTMS == null) || (failingSystemMTMS.length() <= 0) || (!failingSystemMTMS.startsWith("2107"))) //$NON-NLS-1$
		{

			if (tf) Trace.trace(TRACE_MASKD, "MMProblem.setSFData() -- We are going to query the CIMOM now... "); //$NON-NLS-1$

			// mmsfmtms.sh writes the SF MTMS strings to /tmp/mmsfmtms1 and /tmp/mmsfmtms2.
			try
			{
				// The exit code is only traced. setSF1MTMS and setSF2MTMS run whatever the code
				// is, reading whatever the files hold at that moment.
				rc = RootProcess.executeProgram("mmsfmtms.sh"); // runs mmsfmtms.sh as root. //$NON-NLS-1$
			}
			catch (Exception e)
			{
				// A thrown exception is turned into rc -1 so it takes the same trace path as a
				// non-zero exit.
				Trace.trace(TRACE_MASKD, e);
				rc = -1;
			}
			if (rc == 0)
			{
				Trace.trace(TRACE_MASKD, "MMProblem.setSFData() -- Good rc = " + rc); //$NON-NLS-1$
			}
			else
			{
				Trace.trace(TRACE_MASKD, "MMProblem.setSFData() -- Call to mmsfmtms.sh returned rc = " + rc); //$NON-NLS-1$
			}
			// Always set the list, even if it's empty -- just to be safe.
			setSF1MTMS();
			setSF2MTMS();
		}
		else
		{
			// don't query the SF MTMS because it was already acquired
			Trace.trace(TRACE_MASKD, "MMProblem.setSFData() -- No CIMOM query done, as SF MTMS = " + failingSystemMTMS); //$NON-NLS-1$
		}
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<-- MMProblem.setSFData()"); //$NON-NLS-1$
	}

	//======================================================
	public List getPanelData()
	{
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "--> MMProblem.getPanelData()"); //$NON-NLS-1$

		// ask the super class for its values, then append the MM ones...
		List panelDataList  = super.getPanelData();
		// Appends two rows after whatever the superclass returns, so their position depends on the
		// superclass list.
		if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.getPanelData() -- Old size =  " + panelDataList.size()); //$NON-NLS-1$
		CaptionValuePairing cvp = null;

		// MPA2460 shows the first non-empty value among the SF MTMS, SF1 and SF2. The SF1
		// placeholder "...-...*......." counts as non-empty, so once setSFData has run, a missing
		// SF MTMS shows that placeholder rather than "Unavailable".
		if ((getStorageFacilityMTMS() != null) && (getStorageFacilityMTMS().length() > 0))
		{
			cvp = (new CaptionValuePairing(new MMPAMessageText("MPA2460"), //$NON-NLS-1$
                                           new NonLocalizablePanelValue(
                                           getStorageFacilityMTMS())));
		}
		else if ((getSF1MTMS() != null) && (getSF1MTMS().length() > 0))
		{
			cvp = (new CaptionValuePairing(new MMPAMessageText("MPA2460"), //$NON-NLS-1$
                                           new NonLocalizablePanelValue(getSF1MTMS())));
		}
		else if ((getSF2MTMS() != null) && (getSF2MTMS().length() > 0))
		{
			cvp = (new CaptionValuePairing(new MMPAMessageText("MPA2460"), //$NON-NLS-1$
                                           new NonLocalizablePanelValue(getSF2MTMS())));
		}
		else
		{
			cvp = (new CaptionValuePairing(new MMPAMessageText("MPA2460"), //$NON-NLS-1$
                                           new NonLocalizablePanelValue(
                                           "Unavailable"))); //$NON-NLS-1$
		}
		cvp.setDisplayMode(1);
		panelDataList.add(cvp);
		// MPA2461 shows the SFI MTMS, which includes the "Unavailable" forms stored by
		// setStorageFacilityImageMTMS. The literal fallback is used only when the key is null or
		// empty.
		if ((getStorageFacilityImageMTMS()!=null) && (getStorageFacilityImageMTMS().length()>0))
		{
			cvp = (new CaptionValuePairing(new MMPAMessageText("MPA2461"), //$NON-NLS-1$
                                           new NonLocalizablePanelValue(
                                           getStorageFacilityImageMTMS())));
		}
		else
		{
			cvp = (new CaptionValuePairing(new MMPAMessageText("MPA2461"), //$NON-NLS-1$
                                           new NonLocalizablePanelValue(
                                           "Unavailable"))); //$NON-NLS-1$
		}
		cvp.setDisplayMode(1);
		panelDataList.add(cvp);
		if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.getPanelData() -- New size =  " + panelDataList.size()); //$NON-NLS-1$
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<-- MMProblem.getPanelData()"); //$NON-NLS-1$
		return panelDataList;
	}

	public void setStorageRequest(boolean storageRequest)
	{
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "--> MMProblem.setStorageRequest()");
        // Stores the text "true" rather than a Boolean, so getStorageRequest reads it back as a
        // String.
        getProblemData().add(MM_STORAGEREQ, "true");
    } 

    // returns "true"to the caller, as the data value there is an Object instance
    // which is a String.
    // 
    public boolean getStorageRequest()
	{
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<-- MMProblem.getStorageRequest()");
        String booleanString = (String)(getProblemData().get(MM_STORAGEREQ));
        // setPmhData calls setStorageRequest immediately before this method, so the key holds
        // "true" when this is reached from there.
        if (booleanString.equals("true")) return true;
        else
			return true;
	} 

	public void setHmcMTMS(int primSec)
	{
		String hmcMTMS = ""; //$NON-NLS-1$
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKD, "--> MMproblem.setHmcMTMS()"); //$NON-NLS-1$
		// Only 1 and 2, the values getHmcIsPrimSec returns for primary and secondary, lead to an
		// RMC query. Any other number stores "Error - Bad Data" under MM_HMCMTMS.
		if ((primSec == 1) || (primSec == 2))
		{
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.setHmcMTMS() -- prim/sec = " + primSec); //$NON-NLS-1$

			CtInt32 aint32 = new CtInt32(primSec);
			java.util.Iterator iter = null;
			CtString aString = null;

			// The console number goes through CtInt32 and CtString and is placed unquoted after
			// "==" in the selection on hardwareManagementConsoleNumber. This differs from the
			// quoted lparName selections elsewhere in the file.
			CtString hmcPrimSec = new CtString(aint32.toString());
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.setHmcMTMS() -- (String) Input parameter = " + hmcPrimSec); //$NON-NLS-1$
			try
			{
				RMCResourceServiceImpl rmcrs = new RMCResourceServiceImpl();
				java.util.HashMap hm = new java.util.HashMap();
				hm.put("className","IBM.EssHMC"); //$NON-NLS-1$ //$NON-NLS-2$
				hm.put("sessionScope", "LC"); //$NON-NLS-1$ //$NON-NLS-2$
				rmcrs.setEnvironment(hm);
				HashMap hm2 = new HashMap(); 
				java.util.Vector propertynames = new java.util.Vector();
				propertynames.addElement("hardwareManagementConsoleMTMS"); //$NON-NLS-1$
				hm2.put("Static", propertynames); //$NON-NLS-1$
				hm2.get("Static"); //$NON-NLS-1$

				String selection = ( "hardwareManagementConsoleNumber==" + hmcPrimSec + "" );  //$NON-NLS-1$ //$NON-NLS-2$
				if (tf) Trace.trace(TRACE_MASKD, "Select string = " + selection); //$NON-NLS-1$
				Vector rmcrsdbs = null;
				rmcrsdbs = (Vector)(rmcrs.findByCriteria(selection, hm2, null));
				// A null result is only traced. The elementAt call that follows then throws, the
				// empty catch absorbs it, and "" is stored.
				if (rmcrsdbs == null)
				{
					Trace.trace(TRACE_MASKD, "No resources found in IBM.EssHMC"); //$NON-NLS-1$
				}

				RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean)rmcrsdbs.elementAt(0);

				// With several matching consoles, the last bean's hardwareManagementConsoleMTMS is
				// kept.
				for (int i = 0; i < rmcrsdbs.size(); i++)
				{
					iter = null;
					aString = null;
					dbean = (RMCResourceServiceDataBean)(rmcrsdbs.elementAt(i));
					aString = (CtString)(dbean.getProperty("hardwareManagementConsoleMTMS")); //$NON-NLS-1$
				}
			}
			catch (Exception e)
			{

			}

			// Any failure leaves aString null and stores "". buildNoteLog prints that value as it
			// is for a secondary console and prints "Unavailable" for a primary one.
			hmcMTMS = (aString != null) ? aString.toString() : ""; //$NON-NLS-1$
			if (hmcMTMS == null || hmcMTMS.length() <=0)
			{
				hmcMTMS = ""; //$NON-NLS-1$
			}
			getProblemData().add(MM_HMCMTMS, hmcMTMS);
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.setHmcMTMS () -- HMC MTMS = " + hmcMTMS); //$NON-NLS-1$
			if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<-- MMProblem.setHmcMTMS()"); //$NON-NLS-1$
		}
		else
		{
			String bogus = "Error - Bad Data"; //$NON-NLS-1$
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.setHmcMTMS() -- HMC is not a valid primary or secondary"); //$NON-NLS-1$
			getProblemData().add(MM_HMCMTMS, bogus);
		}
	}
	public String getHmcMTMS()
	{
		// Returns the MTMS from setHmcMTMS: a console MTMS, "", or "Error - Bad Data".
		return (String)(getProblemData().get(MM_HMCMTMS));
	}

    public String getVrmf()
	{
        return (String)(getProblemData().get(MM_VRMF));
    }

	public void setVrmf()
	{
		// Stores the running image level for the storage facility under MM_VRMF. It reads
		// MM_SFMTMS, so setStorageFacilityMTMS must have run first, and values that are empty or
		// start with "9" store "Unavailable" without a query.
		String vrmfString = ""; //$NON-NLS-1$

		// Make a RMC call to get the 2107 machines VRMF.
		String failingSystemMTMS = getStorageFacilityMTMS();

		// We want to check that the SF MTMS value is valid before asking RMC for SFI VRMF
		if ((failingSystemMTMS != null) && (failingSystemMTMS.length() > 0) && (!failingSystemMTMS.startsWith("9")))	 //$NON-NLS-1$
		{
			// Queries EssServerPartition in DM scope for resources whose storageFacilityMTMS
			// equals the stored SF MTMS, then invokes queryRunningImageLevel on each match.
			try
			{
				RMCResourceServiceImpl rmcrs = new RMCResourceServiceImpl();

				java.util.HashMap hmEnvirons = new java.util.HashMap();
				hmEnvirons.put("className","IBM.EssServerPartition"); //$NON-NLS-1$ //$NON-NLS-2$
				hmEnvirons.put("sessionScope", "DM"); //$NON-NLS-1$ //$NON-NLS-2$
				rmcrs.setEnvironment(hmEnvirons);

				HashMap hmPropGroups = new HashMap(); 
				Vector vStaticAtts = new Vector();
				vStaticAtts.addElement("storageFacilityMTMS");			 //$NON-NLS-1$
				hmPropGroups.put("Static", vStaticAtts); //$NON-NLS-1$

				Collection rsdbs = rmcrs.findByCriteria("storageFacilityMTMS=='" + failingSystemMTMS + "'", hmPropGroups, null); //$NON-NLS-1$ //$NON-NLS-2$
				// An empty result sets "Unavailable", and the loop then has nothing to visit, so
				// that value is stored at the end. A null result sets the same value before
				// iterator() throws, and the catch path stores it too.
				if ((rsdbs == null) || (rsdbs.size() == 0))
				{
					vrmfString = "Unavailable"; //$NON-NLS-1$
					Trace.trace(TRACE_MASKD, "MMProblem.setVrmf() -- Resource not found."); //$NON-NLS-1$
				}
				Iterator i = rsdbs.iterator();
				while (i.hasNext())	
				{
					RMCResourceServiceDataBean rsdb = (RMCResourceServiceDataBean)i.next();	
					RMCResourcePrimaryKeyImpl rsdbPK = (RMCResourcePrimaryKeyImpl)rsdb.getPrimaryKey();	

					// create the input structure of the action
					CtDataType[] actionInput = new CtDataType[1];
					// The action takes a single string argument, "SFI", wrapped in a
					// CtStructuredData. It is sent to each resource by its primary key.
					actionInput[0] = new CtString("SFI"); //$NON-NLS-1$
					CtStructuredData sd = new CtStructuredData(actionInput);

					// invoke the action
					Map[] returnData = rmcrs.invokeAction("queryRunningImageLevel", rsdbPK, sd); //$NON-NLS-1$

					// An empty response array stores "Unavailable" and returns immediately, so any
					// remaining matched resources are not asked.
					if (returnData.length == 0)
					{
						vrmfString = "Unavailable"; //$NON-NLS-1$
						getProblemData().add(MM_VRMF, vrmfString);
						Trace.trace(TRACE_MASKD, "MMProblem.setVrmf() -- queryRunningImageLevel failed."); //$NON-NLS-1$
						return;
					}

					// Now get return structured data
					for (int i1 = 0; i1 < returnData.length; i1++)
					{
						HashMap hmOutput = (HashMap)returnData[i1];
						// Responses with a ResponseError entry, or with an rc other than "0",
						// leave vrmfString unchanged. If no response succeeds, "" is stored, and
						// buildNoteLog then prints its default "5.0.0".
						if ((hmOutput != null) && (((String)hmOutput.get("ResponseError")) == null)) //$NON-NLS-1$
						{
							String rc = ((CtInt32)hmOutput.get("rc")).toString(); //$NON-NLS-1$
							if (rc.toString().equals("0")) //$NON-NLS-1$
							{
								vrmfString = ((CtString)hmOutput.get("VRMF")).toString(); //$NON-NLS-1$
								if ((vrmfString != null) && (vrmfString.length() > 0))
								{
									getProblemData().add(MM_VRMF, vrmfString);
									Trace.trace(TRACE_MASKD, "MMProblem.setVrmf() -- vrmf = " + vrmfString); //$NON-NLS-1$
								}
								else
								{
									vrmfString = "Unavailable"; //$NON-NLS-1$
									getProblemData().add(MM_VRMF, vrmfString);
								}
							}
							else
							{
								Trace.trace(TRACE_MASKD, "MMProblem.setVrmf() -- queryRunningImageLevel gave bad rc."); //$NON-NLS-1$
							}
						}
					} // for loop
				} // while loop over the iterator
			}  // try
			catch (Exception e)
			{
			}
			// Stores the last value vrmfString reached. With several resources the last successful
			// VRMF wins, and an exception mid-loop keeps whatever value had been set by then.
			getProblemData().add(MM_VRMF, vrmfString);
			return;
		}
		else
		{
			// This branch also covers the "Unavailable" written by setStorageFacilityImageMTMS,
			// since that string is non-empty but is not checked here; it goes to RMC, matches
			// nothing, and ends as "Unavailable".
			getProblemData().add(MM_VRMF, "Unavailable"); //$NON-NLS-1$
			Trace.trace(TRACE_MASKD, "MMProblem.setVrmf() -- invalid value of SF MTMS or, " + failingSystemMTMS + " So return..."); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
	}

	public void setHmcVersion()
	{
		int x = 0;
		BufferedReader br = null;
        ArrayList mmulist = new ArrayList();
		String MMHMCVERSION = ""; //$NON-NLS-1$

		// Reads /usr/websm/bin/mmserver and stores the text of its first line that starts with
		// "VERSION". A missing directory, or a missing, unreadable or empty file, stores "File
		// mmserver not found.".
		File fptr = new File("/usr/websm/bin/mmserver"); //$NON-NLS-1$
		// Open the file to be processed  
		File dir = new File("/usr/websm/bin"); //$NON-NLS-1$
		if (dir.isDirectory())
		{
			if ((fptr.exists()) && (fptr.canRead()) && (fptr.length() > 0))
			{
				try
				{
					br = new BufferedReader(new FileReader("/usr/websm/bin/mmserver")); //$NON-NLS-1$
				}
				catch (FileNotFoundException e)
				{
					Trace.trace(TRACE_MASKD, "MMProblem.setHmcVersion() -- File /usr/websm/bin/mmserver not found."); //$NON-NLS-1$
					x = 1;
				}

				// If we catch the exception, return to the caller.
				if (x == 1)
				{
					getProblemData().add(MM_HMCVERSION, "File mmserver not found."); //$NON-NLS-1$
					return;
				}
				try
				{

					// Read in the lines of the mmserver file.
					String readline = ""; //$NON-NLS-1$
					while ((readline = br.readLine()) != null)
					{
						mmulist.add(readline);
					}
					br.close();
	
					String aline = ""; //$NON-NLS-1$
					int len = 0;
					String versionString = ""; //$NON-NLS-1$
					for (int z = 0; z < mmulist.size(); z++)
					{
						aline = (String)mmulist.get(z);
						if (aline.startsWith("VERSION")) //$NON-NLS-1$
						{
							if (tf) Trace.trace(TRACE_MASKD, "MMProblem.setHmcVersion() -- Got the VERSION string... "); //$NON-NLS-1$
							if (tf) Trace.trace(TRACE_MASKD, "-- " + aline); //$NON-NLS-1$
							break;
						}
					}
					// When no line starts with VERSION, the loop ends with aline holding the last
					// line read, so it is cleared here before slicing.
					if (!aline.startsWith("VERSION")) aline = ""; //$NON-NLS-1$ //$NON-NLS-2$
					len = aline.length();

					// Keeps the text from index 8 onward, so "VERSION=5.1.0" yields "5.1.0". Lines
					// of 9 characters or fewer yield "", which buildNoteLog prints as "Error".
					if (aline != null && len > 9)
					{
						versionString = aline.substring(8, aline.length() );
					}
					if (tf) Trace.trace(TRACE_MASKD, "MMProblem.setHmcVersion() -- VERSION = " + versionString); //$NON-NLS-1$

					if (versionString != null)
					{
						MMHMCVERSION = versionString;
						getProblemData().add(MM_HMCVERSION, MMHMCVERSION);
						return;
					}
					else
					{
						MMHMCVERSION = "Error processing VERSION value."; //$NON-NLS-1$
						getProblemData().add(MM_HMCVERSION, MMHMCVERSION);
					}
				}
				catch (IOException e)
				{
					// After an IOException, MM_HMCVERSION is not written by this call.
					e.printStackTrace();
				}
				return;
			}
			else
			{
				// The not-found text is non-empty, so buildNoteLog prints it as the version
				// instead of "Error".
				getProblemData().add(MM_HMCVERSION, "File mmserver not found."); //$NON-NLS-1$
			}
		}
		else
		{
			getProblemData().add(MM_HMCVERSION, "File mmserver not found."); //$NON-NLS-1$
		}
	}

	public String getHmcVersion()
	{
		return (String)(getProblemData().get(MM_HMCVERSION));
	}

	//======================================================
	public void setPasswd()
	{
		BufferedReader br = null;
        ArrayList mmulist = new ArrayList();
		File fptr = new File("/var/websm/epw"); //$NON-NLS-1$
		File dir = new File("/var/websm"); //$NON-NLS-1$

		// Requires a readable, non-empty regular file. Each line becomes one list element under
		// MM_HMCPASSWD, and buildNoteLog reads elements 0 to 3 into its CE, REMOTE, PE and
		// DEVELOPER fields.
		if ((fptr.exists()) && (fptr.isFile()) && (fptr.canRead()) && (dir.isDirectory()) && (fptr.length() > 0))
		{
			try
			{
				br = new BufferedReader(new FileReader("/var/websm/epw")); //$NON-NLS-1$
			}
			catch (FileNotFoundException e)
			{
				// The empty list is stored under MM_HMCPWDFILE, a key that getPasswd does not
				// read.
				Trace.trace(TRACE_MASKD, "Passwd file /var/websm/epw not found"); //$NON-NLS-1$
				getProblemData().add(MM_HMCPWDFILE, mmulist);
			}
			try
			{
				String readline = ""; //$NON-NLS-1$

				while ((readline = br.readLine()) != null)
				{
					mmulist.add(readline);
				}
				br.close();
				String aword = ""; //$NON-NLS-1$
				// The loop traces only line numbers, never the line contents.
				for (int z = 0; z < mmulist.size(); z++)
				{
					aword = (String)mmulist.get(z);
					if (tf) Trace.trace(TRACE_MASKD, "MMProblem.setPasswd() -- Displaying the strings in the file "); //$NON-NLS-1$
					if (tf) Trace.trace(TRACE_MASKD, "-- line " + (z + 1)); //$NON-NLS-1$
				}
				// With no lines, nothing is stored, so getPasswd returns whatever MM_HMCPASSWD
				// held before.
				if (mmulist.size() > 0)
				{
					getProblemData().add(MM_HMCPASSWD, mmulist);
				}
				else
				{
					if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.setPasswd() -- Password file has no data. So return... "); //$NON-NLS-1$
					return;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return;
		}
		else
		{
			Trace.trace(TRACE_MASKD, "MMProblem.setPasswd() -- Password file not found."); //$NON-NLS-1$
			// A missing file gives four "Unknown" entries, one for each field buildNoteLog reads.
			for (int i = 0; i < 4; i++)
			{
				mmulist.add("Unknown"); //$NON-NLS-1$
			}
			getProblemData().add(MM_HMCPASSWD, mmulist);
		}
	}
	public List getPasswd()
	{
		return (List)(getProblemData().get(MM_HMCPASSWD));
	}
    //======================================================
	public void setHmcDrvLvl()
	{
		int x = 0;
		BufferedReader br = null;
        List mmlist = new ArrayList();
        List hmcdlist = new ArrayList();
		String MMHMCDRVLVL = ""; //$NON-NLS-1$

		File fptr = new File("/opt/ccfw/native/runAsRoot/pmh.sh"); //$NON-NLS-1$
		// Proceeds only when the pmh.sh script exists, but it does not run it. It reads
		// /tmp/pmhdata, which must already exist. Missing or unreadable files store the
		// two-element list ["Unavailable", "Unavailable"].
		if ((fptr.exists()) && (fptr.isFile()) && (fptr.canRead()) && (fptr.length() > 0))
		{
			File pmhFile = new File("/tmp/pmhdata"); //$NON-NLS-1$
			if (new File("/tmp").isDirectory() && pmhFile.exists() && pmhFile.canRead() && pmhFile.length() > 0) //$NON-NLS-1$
			{
				try
				{
					br = new BufferedReader(new FileReader("/tmp/pmhdata")); //$NON-NLS-1$
				}
				catch (FileNotFoundException e)
				{
					Trace.trace(TRACE_MASKD, "MMProblem.setHmcVersion() -- File " + pmhFile + " not found."); //$NON-NLS-1$ //$NON-NLS-2$
					x = 1;
				}

				// If we catch the exception, return to the caller.
				if (x == 1)
				{
					hmcdlist.add("Unavailable");
					hmcdlist.add("Unavailable");
					getProblemData().add(MM_HMCDRVLVL, hmcdlist);
					Trace.trace(TRACE_MASKD, "<-- MMProblem.setHmcDrvLvl"); //$NON-NLS-1$
					return;
				}
				try
				{
					// Read in the list pmhdata string from the /tmp file.
					String readline = ""; //$NON-NLS-1$
					while ((readline = br.readLine()) != null)
					{
						mmlist.add(readline);
					}
					br.close();
	
					String aline = ""; //$NON-NLS-1$
					int len = 0;
					String versionString = ""; //$NON-NLS-1$
					List tmplist = new ArrayList();
					for (int z = 0; z < mmlist.size(); z++)
					{
						aline = (String)mmlist.get(z);

						// Only line index 3 (if it starts with "HMC Driver") and line index 4 are
						// collected. Fewer lines, or a different fourth line, leave tmplist with
						// fewer than two entries, and both values become "Unavailable".
						if (z == 3 && aline.startsWith("HMC Driver") ) //$NON-NLS-1$
						{
							if (tf) Trace.trace(TRACE_MASKD, "MMProblem.setHmcDrvLvl() -- Got the Driver string... "); //$NON-NLS-1$
							if (tf) Trace.trace(TRACE_MASKD, "-- " + aline); //$NON-NLS-1$
							tmplist.add(aline);
						}
						if ( z == 4 )
						{
							if (tf) Trace.trace(TRACE_MASKD, "MMProblem.setHmcDrvLvl() -- Got the Level string... "); //$NON-NLS-1$
							if (tf) Trace.trace(TRACE_MASKD, "-- " + aline); //$NON-NLS-1$
							tmplist.add(aline);
						}
					}
					if (tmplist.size() != 2)
					{
						Trace.trace(TRACE_MASKD, "The HMC driver list size, " + hmcdlist.size() + " is incorrect."); //$NON-NLS-1$ //$NON-NLS-2$
						hmcdlist.add("Unavailable");
						hmcdlist.add("Unavailable");
						getProblemData().add(MM_HMCDRVLVL, hmcdlist);
						Trace.trace(TRACE_MASKD, "<-- MMProblem.setHmcDrvlvl()"); //$NON-NLS-1$
						return;
					}
					else
					{
						String HMCDRIVER = ""; //$NON-NLS-1$
						String HMCLEVEL = ""; //$NON-NLS-1$
						String HMCVAL = ""; //$NON-NLS-1$
						for (int k = 0; k < tmplist.size(); k++)
						{
							HMCVAL = (String)tmplist.get(k);
							if ((HMCVAL.startsWith("HMC Driver")) && (HMCVAL.length() > 10)) //$NON-NLS-1$
							{
								// The driver is the 16 characters at indices 11 to 26, just past
								// the 11-character "HMC Driver " prefix. A line shorter than 27
								// characters throws StringIndexOutOfBoundsException, which the
								// IOException catch does not handle.
								HMCDRIVER = HMCVAL.substring(11,27);
								if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.setHmcDrvLevel() -- Driver = " + HMCDRIVER); //$NON-NLS-1$
								hmcdlist.add(HMCDRIVER);
							}
							if (k == 1)
							{
								// The build level is the fifth line from index 27 to its end, so
								// that line must be at least 27 characters long.
								HMCLEVEL = HMCVAL.substring(27, HMCVAL.length());
								if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.setHmcDrvLevel() -- Build level = " + HMCLEVEL); //$NON-NLS-1$
								hmcdlist.add(HMCLEVEL);
							}
						}
						// On success the list holds [driver, build level]. buildNoteLog reads
						// exactly those two positions for its HMC DRIVER and LMC LEVEL fields.
						getProblemData().add(MM_HMCDRVLVL, hmcdlist);
						if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "<-- MMProblem.setHmcLvl() "); //$NON-NLS-1$
						return;
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				return;
			}
			else
			{
				hmcdlist.add("Unavailable");
				hmcdlist.add("Unavailable");
				getProblemData().add(MM_HMCDRVLVL, hmcdlist);
			}
		}
		else
		{
			Trace.trace(TRACE_MASKD, "MMProblem.setHmcDrvLvl() -- File " + fptr + " not found."); //$NON-NLS-1$ //$NON-NLS-2$
			for (int i = 0; i < 2; i++)
			{
				hmcdlist.add("Unavailable"); //$NON-NLS-1$
			}
			getProblemData().add(MM_HMCDRVLVL, hmcdlist);
		}
	}
	public List getHmcDrvLvl()
	{
		return (List)(getProblemData().get(MM_HMCDRVLVL));
	}

	//======================================================
	public void setFwLevel()
	{
		// Looks for the first updateable component named "LinuxOS" and joins its EC number with
		// its applied level in decimal. For example, EC number "X" at level 3 gives "X3". "*****"
		// remains when no match is found, and the value is traced when tf is set.
		List ecList = UpdateManager.getUpdateManager().getTowerUpdateableComponents();
		String FwLevel = "*****"; //$NON-NLS-1$

		if (!ecList.isEmpty())
		{
			boolean ecFound = false;
			Iterator ecIt = ecList.iterator();
			while (ecIt.hasNext() && !ecFound)
			{
				ECStream aPartition = (ECStream)ecIt.next();
				if (aPartition.getName().equals("LinuxOS")) //$NON-NLS-1$
				{
					ecFound = true;
					String fw = aPartition.getECNumber();
					String fwLevel = Integer.toString(aPartition.getAppliedLevel());
					FwLevel = fw + fwLevel;
				}
			}
			if (tf) Trace.trace(TRACE_MASKD, "FwLevel = " + FwLevel); //$NON-NLS-1$
		}
		else
		{
			if (tf) Trace.trace(TRACE_MASKD, "Error, setFwLevel() -- ecList is empty()"); //$NON-NLS-1$
		}
	}

	public void setFwLvl()
	{
		int x = 0;
		BufferedReader br = null;
        List mmlist = new ArrayList();
        List fwlist = new ArrayList();
		String MMFWLEVEL = ""; //$NON-NLS-1$

		File fptr = new File("/opt/ccfw/native/runAsRoot/pmh.sh"); //$NON-NLS-1$
		if ((fptr.exists()) && (fptr.isFile()) && (fptr.canRead()) && (fptr.length() > 0))
		{
			File cecFile = new File("/tmp/cecout"); //$NON-NLS-1$
			if (new File("/tmp").isDirectory() && cecFile.exists() && cecFile.canRead() && cecFile.length() > 0) //$NON-NLS-1$
			{
				try
				{
					br = new BufferedReader(new FileReader("/tmp/cecout")); //$NON-NLS-1$
				}
				catch (FileNotFoundException e)
				{
					Trace.trace(TRACE_MASKD, "MMProblem.setFwLvl() -- File " + cecFile + " not found."); //$NON-NLS-1$ //$NON-NLS-2$
					x = 1;
				}

				// If we catch the exception, return to the caller.
				if (x == 1)
				{
					fwlist.add("Unavailable");
					fwlist.add("Unavailable");
					getProblemData().add(MM_FWLVL, fwlist);
					Trace.trace(TRACE_MASKD, "<-- MMProblem.setFwLvl"); //$NON-NLS-1$
					return;
				}
				try
				{
					// Read in the list cecout string from the /tmp file.
					String readline = ""; //$NON-NLS-1$

					while ((readline = br.readLine()) != null)
					{
						fwlist.add(readline);
					}
					br.close();

					// A one-line file stores nothing, leaving MM_FWLVL as it was. buildNoteLog
					// prints "Unavailable" for both servers whenever the list has fewer than two
					// entries.
					if (fwlist.size() > 1)
					{
						for (int k = 0; k < fwlist.size(); k++)
							Trace.trace(TRACE_MASKD, fwlist.get(k));
						getProblemData().add(MM_FWLVL, fwlist);
					}
					if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "<-- MMProblem.setFwLvl() "); //$NON-NLS-1$
					return;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				return;
			}
			else
			{
				fwlist.add("Unavailable");
				fwlist.add("Unavailable");
				getProblemData().add(MM_FWLVL, fwlist);
			}
		}
		else
		{
			Trace.trace(TRACE_MASKD, "MMProblem.setFwLvl() -- File " + fptr + " not found."); //$NON-NLS-1$ //$NON-NLS-2$
			for (int i = 0; i < 2; i++)
			{
				fwlist.add("Unavailable"); //$NON-NLS-1$
			}
			getProblemData().add(MM_FWLVL, fwlist);
		}
	}

	public List getFwLvl()
	{
		return (List)(getProblemData().get(MM_FWLVL));
	}

    //======================================================
	public int getHmcIsPrimSec()
	{
        File hmcPrimFile;

        File dir = new File("/opt/esshmc/data"); //$NON-NLS-1$
		if (dir.isDirectory())
        {
            hmcPrimFile = new File("/opt/esshmc/data/hmcprimary"); //$NON-NLS-1$
            File hmcSecFile = new File("/opt/esshmc/data/hmcsecondary"); //$NON-NLS-1$
            // Returns 1 when hmcprimary exists and at least one marker is a regular file, 2 when
            // only hmcsecondary is a regular file, and 255 when neither marker qualifies or the
            // directory is missing. The primary marker wins when both are present.
            if ( (hmcPrimFile.exists() && hmcPrimFile.isFile()) || (hmcSecFile.exists() && hmcSecFile.isFile()) )
            {
                int primSec = 10;
                if (hmcPrimFile.exists()) primSec = 1;
                else primSec = 2;
                if (tf)
                {
                    if (primSec == 1) Trace.trace(TRACE_MASKD, "MMProblem.getHmcIsPrimSec() -- HMC is primary");	 //$NON-NLS-1$
                    else
                        if (primSec == 2) Trace.trace(TRACE_MASKD, "MMProblem.getHmcIsPrimSec() -- HMC is secondary");	 //$NON-NLS-1$
                        else Trace.trace(TRACE_MASKD, "Error... HMC is neither prim or sec, number = " + primSec);	 //$NON-NLS-1$
                }
                return primSec;
            }
            else
            {
                Trace.trace(TRACE_MASKD, "MMProblem.getHmcIsPrimSec() -- Directory /opt/esshmc/data/hmcprimary does not exist."); //$NON-NLS-1$
                return 255;
            }
        }
		else
		{
			Trace.trace(TRACE_MASKD, "MMProblem.getHmcIsPrimSec() -- Directory /opt/esshmc/data does not exist.");
			return 255;
		}
	}

    //======================================================
	public int findLines(String linestring)
	{
		int onelessline = 0;

		// Counts lines by splitting on "\n". String.split drops trailing empty strings, so
		// "a\nb\n" gives 2 and a string of only newlines gives 0. Null or "" gives 1.
		if ((linestring != null) && (linestring.length() > 0))
		{
			String[] astring = linestring.split("\n"); //$NON-NLS-1$
			onelessline = astring.length ;
		}
		else
		{
			onelessline = 1;
		}
		return onelessline; 
	}

    //======================================================
	public String[] buildNoteLog(String[] msglog)
	{
		// Clears the first MAXLINES entries, so msglog must have at least 100 elements. Entries
		// left unfilled stay "", and setPmhData trims the trailing ones.
		for (int j = 0; j < MAXLINES; j++)
		{
			msglog[j] = ""; //$NON-NLS-1$
		}

		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKD, "--> buildNoteLog() "); //$NON-NLS-1$

		String noteLogData = ""; //$NON-NLS-1$
		String hmc_name = "LOCAL HMC MTMS "; //$NON-NLS-1$
		int primsec = 10;

		// The role is looked up three times in this method, and each lookup rereads the marker
		// files.
		primsec = this.getHmcIsPrimSec();
		String console = "";

		if (primsec == 255)
		{
			// we cannot get prim or sec...going to take a different path.....
			if (tf) Trace.trace(TRACE_MASKD, "Primary HMC MTMS = " + console);	 //$NON-NLS-1$
			hmc_name  = hmc_name + console + " "; //$NON-NLS-1$
		}
		else
		if (primsec == 1)
		{
			//-------------------------------------------------
			// If primary HMC check the local console domname
			//-------------------------------------------------
			String cemtms = ""; //$NON-NLS-1$
			// setHMCDomNames ignores its argument and stores the local console MTMS with letters
			// and digits only, or "Unavailable". RMC is asked for console 1's MTMS only when that
			// stored value is empty.
			setHMCDomNames(cemtms);
			cemtms = getHMCDomNames();
			if ((cemtms == null) || (cemtms.length()) <= 0) 
			{
				if (tf) Trace.trace(TRACE_MASKD, "Going to call RMC to get primary HMC MTMS");
				//----------------------------------------------------
				// Sorry -- we have to do it the hard way, call RMC.
				//----------------------------------------------------
				setHmcMTMS(primsec);
				cemtms = getHmcMTMS();
			
				if (cemtms != null && cemtms.length() > 0)
					hmc_name  = hmc_name + cemtms + " "; //$NON-NLS-1$
				else
					hmc_name  = hmc_name + "Unavailable "; //$NON-NLS-1$
			}
			else
			{
				if (tf) Trace.trace(TRACE_MASKD, "Primary HMC MTMS = " + cemtms);	 //$NON-NLS-1$
				hmc_name  = hmc_name + cemtms + " "; //$NON-NLS-1$
			}
		}
		else
		if (primsec == 2)
		{
			// A secondary console shows the MTMS that RMC reports for console number 2, which can
			// be "" when the query fails.
			setHmcMTMS(primsec);
			console = getHmcMTMS();
			hmc_name  = hmc_name + console + " "; //$NON-NLS-1$
		}
		else
		{
			// error
			hmc_name  = hmc_name + "Unknown "; //$NON-NLS-1$
		}
		if (tf)
			Trace.trace(TRACE_MASKD, msglog[0]);
		noteLogData =  hmc_name;

		//---------------------------------------------------------------------------------
		// Insert HMC Role
		//---------------------------------------------------------------------------------

		hmc_name = noteLogData + " HMC ROLE "; //$NON-NLS-1$
		primsec = 10;
		primsec = this.getHmcIsPrimSec();
		String hmcrole = ""; //$NON-NLS-1$

		if (primsec == 255)
		{
			// error
			hmcrole = "Unknown \n"; //$NON-NLS-1$
		}
		else if (primsec == 1)
		{
			// primary
			hmcrole = "Primary \n"; //$NON-NLS-1$
		}
		else if (primsec == 2)
		{
			// secondary
			hmcrole = "Secondary \n"; //$NON-NLS-1$
		}
		else
		{
			// error
			hmcrole = "Unknown \n"; //$NON-NLS-1$
		}
		//  store info into an array 
		msglog[0] = hmc_name + hmcrole;

		// Insert HMC REMOTE MTMS

		String hmcremotename = "REMOTE HMC MTMS "; //$NON-NLS-1$
		String somecemtmss = ""; //$NON-NLS-1$
		int primsec2 = this.getHmcIsPrimSec();

		if (primsec2 == 2)
		{
			setHmcMTMS(primsec2);
			somecemtmss = getHmcMTMS(); 
			hmcremotename = hmcremotename + somecemtmss + "\n"; //$NON-NLS-1$
			
		}
		else if (primsec2 == 1)
		{
			hmcremotename = hmcremotename + "Unavailable  \n"; //$NON-NLS-1$
		}
		else if (primsec2 == 255)
		{
			// We cannot get the prim or sec value
			hmcremotename = hmcremotename + "Unknown \n"; //$NON-NLS-1$
		}
		else
		{
			// We cannot get the prim or sec value
			hmcremotename = hmcremotename + "Unknown \n"; //$NON-NLS-1$
		}

		//  store info into an array 
		msglog[1] = hmcremotename;
		if (tf)
			Trace.trace(TRACE_MASKD, msglog[1]);

		InboundConfigData inboundData = InboundConfigManager.getInboundConfigManager().getInboundConfig();
        Date today = new Date();
        if (tf) Trace.trace(TRACE_MASKF, "Date... now = " + today);	 //$NON-NLS-1$

		//-----------------------------------------------------------
		// Insert INBOUND MODE and MODEM PHONE #
		//-----------------------------------------------------------

		String inboundModeName  = ""; //$NON-NLS-1$
		inboundModeName = "HMC INBOUND MODE "; //$NON-NLS-1$
		if (inboundData.isAllowUnattendedService())
			inboundModeName += "Unattended"; //$NON-NLS-1$
		else
			inboundModeName += "Attended"; //$NON-NLS-1$
		inboundModeName += "  MODEM PHONE "; //$NON-NLS-1$
		String inboundModemNumber = inboundData.getModemPhoneNumber();
		if ((inboundModemNumber != null) && (inboundModemNumber.length() > 0))
			inboundModeName = inboundModeName + inboundModemNumber + "\n"; //$NON-NLS-1$
		else
			inboundModeName = inboundModeName + "Unavailable \n"; //$NON-NLS-1$

		//  store info into an array 
		msglog[2] = inboundModeName;
		if (tf) Trace.trace(TRACE_MASKD, msglog[2]);

		String inboundValue  = ""; //$NON-NLS-1$
		String inboundConfig  = ""; //$NON-NLS-1$
		int inboundType = inboundData.getUnattendedDurationType();
        if (inboundType == 0)
		{
			inboundConfig = "HMC INBOUND CONFIG Continuous \n"; //$NON-NLS-1$
        }
        else
        if (inboundType == 2)
        {
            // figure out the temporary start date/time and end date/time
			Date inStart = inboundData.getUnattendedTempStart();
			Date inEnd = inboundData.getUnattendedTempEnd();
			if (inStart != null && inEnd != null)
			{
				inboundConfig = "HMC INBOUND CONFIG Temporary " + inStart + " " + inEnd + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				inboundConfig = "HMC INBOUND CONFIG Temporary \n"; //$NON-NLS-1$
			}
        }
        else
        if (inboundType == 1)
        {
			inboundValue = "Automatic"; 
            int autoDays = inboundData.getUnattendedAutoDays();
			if (autoDays >= 0)
			{
				inboundValue += " " + autoDays + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
				inboundValue +=  " \n"; //$NON-NLS-1$

			//  store info into an array 
			inboundConfig = "HMC INBOUND CONFIG " + inboundValue; //$NON-NLS-1$
        }
        else
        {
			if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "MMProblem.buildPmrLog() -- Inbound Conn Configuration Error "); //$NON-NLS-1$
			inboundConfig = "HMC INBOUND CONFIG Error \n"; //$NON-NLS-1$
        }

		//  store info into an array 
		msglog[3] = inboundConfig;

		// ----------------------------------------------------------------------------------   
		// We will go into the outbound data obj.
		OutboundConfigData outboundData = OutboundConfigManager.getOutboundConfigManager().getOutboundConfig();
        today = new Date();
        if (tf) Trace.trace(TRACE_MASKF, "Date... now = " + today);	 //$NON-NLS-1$

		//-----------------------------------------------------------
		// Insert OUTBOUND CONFIG
		//-----------------------------------------------------------

		String outboundName  = ""; //$NON-NLS-1$
		String outboundMode  = ""; //$NON-NLS-1$
		outboundMode = "HMC OUTBOUND CONFIG "; //$NON-NLS-1$
        
        if (outboundData.isAllowDial() && !outboundData.isAllowInternet())
        {
            outboundName = outboundMode + "Modem only  \n"; //$NON-NLS-1$
        }
        else
        if (!outboundData.isAllowDial() && outboundData.isAllowInternet())
        {
            outboundName = outboundMode + "Internet only \n"; //$NON-NLS-1$
        }
        else
        if (outboundData.isAllowDial() && outboundData.isAllowInternet())
        {
            outboundName = outboundMode + "Modem and Internet \n"; //$NON-NLS-1$
        }
        else
        if (!outboundData.isAllowDial() && !outboundData.isAllowInternet())
        {
            outboundName = outboundMode + "None   \n"; //$NON-NLS-1$
        }
        else
        {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "MMProblem.buildPmrLog() -- Outbound Conn Configuration Error "); //$NON-NLS-1$
			outboundName = outboundMode + "Error \n"; //$NON-NLS-1$
        }

		//  store info into an array 
		msglog[4] = outboundName;
		if (tf) Trace.trace(TRACE_MASKD, msglog[4]);

		//---------------------------------------------------------------------------------
		// Insert HMC WEBSM VERSION
		//---------------------------------------------------------------------------------

		String cemtms = "HMC WEBSM VERSION ";
		setHmcVersion();
		String webvalue = getHmcVersion();

		if (webvalue != null && webvalue.length() > 0)
			cemtms  = cemtms + webvalue + "\n"; //$NON-NLS-1$
		else
			cemtms  = cemtms + "Error \n"; //$NON-NLS-1$

		//  store info into an array 
		msglog[5] = cemtms;

		//---------------------------------------------------------------------------------
		// Insert HMC CE
		//---------------------------------------------------------------------------------

		String cePasswd = "HMC CE "; //$NON-NLS-1$
		// Read in the passwd data file.
		setPasswd();
		List passwd = getPasswd();
		if ((passwd == null) || (passwd.size() == 0)) 
		{
			Trace.trace(TRACE_MASKD, "MMProblem.buildNoteLog() -- Password list is invalid. "); //$NON-NLS-1$
		}

		if ((passwd != null) && (passwd.size() > 0))
		{
			// Collect the CE, if present.
			String cepwd = ""; //$NON-NLS-1$
			cepwd = (String)(passwd.get(0));
			if (cepwd != null)
			{
				cePasswd += cepwd + " "; //$NON-NLS-1$
			}
			else
			{
				cePasswd += "Error "; //$NON-NLS-1$
			}
		}
		else
		{
			cePasswd += "Unavailable "; //$NON-NLS-1$
		}

		//----------------------------------------------------------------------------------
		// Insert HMC REMOTE
		//----------------------------------------------------------------------------------

		String rusername = cePasswd + " HMC REMOTE "; //$NON-NLS-1$
		String rpasswd = ""; //$NON-NLS-1$

		// if there are *more* than 1 username specified....
		if ((passwd != null) && (passwd.size() > 1))
		{
			rpasswd = (String)(passwd.get(1));
			if (rpasswd != null)
			{
				rpasswd = rusername + rpasswd;
				rpasswd += "\n"; //$NON-NLS-1$
			}
			else
			{
				rpasswd = rusername + "Error \n"; //$NON-NLS-1$
			}
		}
		else
		{
			rpasswd = rusername + "Unavailable \n"; //$NON-NLS-1$
		}
		//  store info into an array 
		msglog[6] = rpasswd;


		String prtPasswd = "HMC PE "; //$NON-NLS-1$
		// if there are at least 3 elements in the list...
		if ((passwd != null) && (passwd.size() > 2))
		{
			String pepwd = ""; //$NON-NLS-1$
			pepwd = (String)(passwd.get(2));
			if (pepwd != null)
			{
				prtPasswd  += pepwd + " "; //$NON-NLS-1$
			}
			else
			{
				prtPasswd += "Error "; //$NON-NLS-1$
			}
		} 
		else
		{
			prtPasswd = prtPasswd + "Unavailable "; //$NON-NLS-1$
		}

		prtPasswd += " HMC DEVELOPER "; //$NON-NLS-1$
		// if there are at least 4 elements in the list
		if ((passwd != null) && (passwd.size() > 3))
		{
			String devpwd = ""; //$NON-NLS-1$
			devpwd = (String)(passwd.get(3));
			if (devpwd != null)
			{
				prtPasswd += devpwd + " \n"; //$NON-NLS-1$
			}
			else
			{
				prtPasswd += "Error \n"; //$NON-NLS-1$
			}
		}
		else
		{
			prtPasswd += "Unavailable  \n"; //$NON-NLS-1$
		}
		//  store info into an array 
		msglog[7] = prtPasswd;

		//---------------------------------------------------------------------------------
		// Insert Serviceable event type
		//---------------------------------------------------------------------------------

		String svt = "SERVICEABLE EVENT TEXT \n"; //$NON-NLS-1$
		int numlines = 0;
		String svevent = ""; //$NON-NLS-1$
		svevent = getServiceableEventText();

		if (svevent != null && svevent.length() > 0)
		{
			numlines = findLines(svevent);
			svt += svevent ;
		}
		else
		{
			svt += "  \n"; //$NON-NLS-1$
			numlines = 1;
		}

		//  store info into an array 
		msglog[8] = svt;
		// Adds the nine entries 0 to 8. For a three-line event text, notelines becomes 12 here,
		// and the five single-line additions for entries 14 to 18 bring it to 17 before the FRU
		// section.
		numlines += 9;
		notelines = numlines;

		// Reads /tmp/pmhdata into MM_HMCDRVLVL. The two existence checks that follow only trace
		// whether that file and /tmp/cecout are present.
		setHmcDrvLvl();
		File pmhPtr = new File("/tmp/pmhdata"); //$NON-NLS-1$
		File fwvrmfPtr = new File("/tmp/cecout"); //$NON-NLS-1$

		if (pmhPtr.exists() && pmhPtr.length() > 0 && tf)
		{
			Trace.trace(TRACE_MASKD, "File " + pmhPtr + " does exist now ... "); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (fwvrmfPtr.exists() && fwvrmfPtr.length() > 0)
		{
			Trace.trace(TRACE_MASKD, "File " + fwvrmfPtr + " does exist now ... "); //$NON-NLS-1$ //$NON-NLS-2$
		}

		this.setVrmf();
		String vrmf = getVrmf();
		String vrmfString = ""; //$NON-NLS-1$
		String twovrmf = "2107 VRMF "; //$NON-NLS-1$
		if (vrmf != null && vrmf.length() > 0)
		{
			vrmfString = twovrmf + vrmf + "\n"; //$NON-NLS-1$
		}
		else
		{
			vrmfString = twovrmf + "5.0.0  \n"; //$NON-NLS-1$
		}

		msglog[9] = vrmfString;

		// Elements 0 and 1 are read without a size check, so setHmcDrvLvl must have stored at
		// least two entries. Its IOException path stores none.
		List hmcDrvLvl = getHmcDrvLvl();

		//--------------------------
		// HMC DRIVER LVL
		//--------------------------
		String driverlvl = "HMC DRIVER "; //$NON-NLS-1$
		String llvl = ""; //$NON-NLS-1$
		// get first string (driver)
		String driver = (String)hmcDrvLvl.get(0);
		driverlvl = driverlvl + driver;

		driverlvl += "  LMC LEVEL "; //$NON-NLS-1$
		// get second string (build level)
		llvl = (String)hmcDrvLvl.get(1);
		llvl = llvl + "\n"; //$NON-NLS-1$
		driverlvl += llvl;
		msglog[10] = driverlvl;
		setFwLvl();
		//---------------------------------------------------------------------------------
		// Insert FIRMWARE LEVEL SRV0 SRV1
		//---------------------------------------------------------------------------------

		String fw_level = "FIRMWARE LEVEL SRV0 "; //$NON-NLS-1$
		List fwlist = new ArrayList();
		fwlist = getFwLvl();
		String srv0 = "Unavailable"; //$NON-NLS-1$
		String srv1 = "Unavailable"; //$NON-NLS-1$
		
		if (fwlist != null && fwlist.size() > 1)
		{
			srv0 = (String)fwlist.get(0);
			srv1 = (String)fwlist.get(1);
		}
		fw_level += srv0 + "  SRV1 " + srv1 + "\n"; //$NON-NLS-1$ //$NON-NLS-2$

		// Entry 11 was cleared to "" at the start, so this concatenation yields just the firmware
		// line, for example "FIRMWARE LEVEL SRV0 a  SRV1 b\n".
		msglog[11] = msglog[11] + fw_level;

		msglog[12] = "    \n";
		//---------------------------------------------------------------------------------
		// Insert REFCODE
		//---------------------------------------------------------------------------------

		String refcodestr = "REFCODE "; //$NON-NLS-1$
		String refcodeval = ""; //$NON-NLS-1$
		// The refcode is concatenated with "\n", so a null refcode prints as "null".
		refcodeval = this.getRefcode();
		refcodeval += "\n"; //$NON-NLS-1$
		refcodestr = refcodestr + refcodeval;
		msglog[13] = refcodestr;

		//---------------------------------------------------------------------------------
		// Insert SERV EVENT TEXT
		//---------------------------------------------------------------------------------

		String SERV = "SERV EVENT TEXT "; //$NON-NLS-1$
		String servtxt = ""; //$NON-NLS-1$
		servtxt = this.getShortDescription();
		servtxt += "\n"; //$NON-NLS-1$
		servtxt = SERV + servtxt;

		msglog[14] = servtxt;

		this.notelines = this.notelines + 1;

		//---------------------------------------------------------------------------------
		// Insert PARTITION NAME
		//---------------------------------------------------------------------------------

		String LPARna = "PARTITION NAME "; //$NON-NLS-1$
		// get lpar name
		String lpar = ""; //$NON-NLS-1$
		lpar = this.getPartitionName();
		lpar += "\n"; //$NON-NLS-1$
		lpar = LPARna + lpar;
		msglog[15] = lpar;

		this.notelines = this.notelines + 1;

		//---------------------------------------------------------------------------------
		// Insert HOST NAME
		//---------------------------------------------------------------------------------

		String hostName = "PARTITION HOST NAME "; //$NON-NLS-1$
		// get lpar hostname
		String lhost = ""; //$NON-NLS-1$
		lhost = this.getPartitionHostName();
		lhost += "\n"; //$NON-NLS-1$
		lhost = hostName + lhost;
		msglog[16] = lhost;

		this.notelines = this.notelines + 1;

		//---------------------------------------------------------------------------------
		// Insert FIRST REPORTED TIME
		//---------------------------------------------------------------------------------

		String timestamp = "FIRST REPORTED TIME "; //$NON-NLS-1$

		Long.toString(getFirstReportedTimestamp());
		Date date1 = new Date(this.getProblemTimeStamp());
            // Create a default formatter.  
		DateFormat df = DateFormat.getDateInstance();
		DateFormat dt = DateFormat.getTimeInstance();
            // Use the formatter to display the date.  
		timestamp += (df.format(date1) + " " + dt.format(date1)).replace(',', ' ') + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		msglog[17] = timestamp;

		this.notelines = this.notelines + 1;

		msglog[18] = "        \n";

		this.notelines = this.notelines + 1;

		// the FRU lines start after index 18
		this.noteloglen = 18;

		// At this point entries 0 to 18 are filled and noteloglen is 18, so the first FRU's first
		// line goes to entry 19.
		Trace.trace(TRACE_MASKD, "Number of lines in notelog = " + this.notelines); //$NON-NLS-1$
		//---------------------------------------------------------------------------------
		// Now iterate through the fru list and grab relevant data
		//---------------------------------------------------------------------------------
		int numofparts = this.getPartCount();
		List vparts = this.getParts();

		boolean fake = false;

		if (fake && vparts == null)
		{
             vparts = new ArrayList();
			 vparts.add("FRU1--- "); //$NON-NLS-1$
			 vparts.add("FRU2--- "); //$NON-NLS-1$
			 vparts.add("FRU3--- "); //$NON-NLS-1$
			 vparts.add("FRU4--- "); //$NON-NLS-1$
			 vparts.add("FRU5--- "); //$NON-NLS-1$
			 vparts.add("FRU6--- "); //$NON-NLS-1$
			 vparts.add("FRU7--- "); //$NON-NLS-1$
		}

		int realnumofparts = 0;
		// With no parts, entry 19 reads "No Frus to display. \n" and the loop body never runs.
		if (vparts != null && vparts.size() > 0)
			realnumofparts = vparts.size();
		else 
			msglog[this.noteloglen + 1] = "No Frus to display. \n"; //$NON-NLS-1$

		if (numofparts != realnumofparts)
		{
			Trace.trace(TRACE_MASKD, "Notelog fruparts discrepancy  " + numofparts + " <-------> " + realnumofparts); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// The FRU lines stop at index 98; index 99 holds the end marker.
		for (int i = 0; i < realnumofparts; i++)
		{
			if (realnumofparts == 0)
			{
				msglog[this.noteloglen + 1] = "No Frus to display."; //$NON-NLS-1$
				break;
			}
			
			// Both counters rise by one per entry and are compared with ==, so the first to reach
			// 98 writes the end marker to entry 99 and stops the loop. A long event text can start
			// notelines above 98, and then only noteloglen stops it. With noteloglen, 13 FRUs fill
			// entries 19 to 96, and the 14th stops after writing its class line at 97.
			if ((this.notelines == 98) || (this.noteloglen == 98))
			{
				msglog[99] = "******************** END OF NOTELOG ******************** \n"; //$NON-NLS-1$
				Trace.trace(TRACE_MASKD, "****************** NOTELOG DISPLAY LIMIT REACHED ******************* \n"); //$NON-NLS-1$				
				break;
			}

			// Each element is cast to both CommonPaFru and PIFru, so every element of getParts
			// must be a PIFru.
			CommonPaFru part = (CommonPaFru) vparts.get(i);
			PIFru exttpart = (PIFru)part;
			
			//--------------------------
			// R E P L A C E M E N T   G R O U P 
			//--------------------------
			String replgroup = "FRU group "; //$NON-NLS-1$
			// Each FRU adds up to six entries: group and class, part number and CCIN, serial,
			// location codes, the previous-PMH line, and a blank separator. Each addition first
			// advances both counters and checks the limit.
			String RGroup = exttpart.getReplacementGroup();
			replgroup = replgroup + RGroup + "  FRU class "; //$NON-NLS-1$

			//--------------------------
			// C L A S S 
			//--------------------------
			String fruclass = ""; //$NON-NLS-1$
			int fclass = exttpart.getFruClass();
			fruclass = Integer.toString(fclass);
			fruclass += "\n"; //$NON-NLS-1$
			fruclass = replgroup + fruclass;
			this.noteloglen += 1;
			this.notelines += 1;
			if ((this.notelines == 98) || (this.noteloglen == 98))
			{
				Trace.trace(TRACE_MASKD, "****************** NOTELOG DISPLAY LIMIT REACHED ******************* \n"); //$NON-NLS-1$
				msglog[99] = "******************** END OF NOTELOG ******************** \n"; //$NON-NLS-1$
				break;
			}
			msglog[this.noteloglen] = fruclass;

			//--------------------------
			// P A R T N U M
			//--------------------------
			String parnum = "FRU Part Number "; //$NON-NLS-1$
			String P = part.getPartNumber();
			parnum = parnum + P + "  FRU CCIN "; //$NON-NLS-1$

			String ccin = ""; //$NON-NLS-1$
			PIFru tpart = (PIFru)part;
			ccin = tpart.getCCIN();

			ccin += "\n"; //$NON-NLS-1$
			ccin = parnum + ccin;
			this.noteloglen += 1;
			this.notelines += 1;
			if ((this.notelines == 98) || (this.noteloglen == 98))
			{
				Trace.trace(TRACE_MASKD, "****************** NOTELOG DISPLAY LIMIT REACHED ******************* \n"); //$NON-NLS-1$
				msglog[99] = "****************** END OF NOTELOG ******************** \n"; //$NON-NLS-1$
				break;
			}
			msglog[this.noteloglen] = ccin;

			//--------------------------
			// S E R I A L
			//--------------------------
			String serial = "FRU Serial Number "; //$NON-NLS-1$
			String S = ""; //$NON-NLS-1$
			S = part.getSerialNumber();
			// A null or empty serial prints "Unavailable".
			if ((S != null) && (S.length() > 0))
			{
				S += "\n"; //$NON-NLS-1$
				S = serial + S;
			}
			else
			{
				S = serial + "Unavailable\n"; //$NON-NLS-1$
			}

			//store in an array
			this.noteloglen += 1;
			this.notelines += 1;
			if ((this.notelines == 98) || (this.noteloglen == 98))
			{
				Trace.trace(TRACE_MASKD, "****************** NOTELOG DISPLAY LIMIT REACHED ******************* \n"); //$NON-NLS-1$
				msglog[99] = "****************** END OF NOTELOG ******************** \n"; //$NON-NLS-1$
				break;
			}
			msglog[this.noteloglen] = S;

			//--------------------------
			// L O C A T I O N   C O D E
			//--------------------------
			String LocationCode = "FRU Location Code "; //$NON-NLS-1$
			String LC = ""; //$NON-NLS-1$
			List vlocationCodes = part.getLocationList();

			if (fake)
			{
				vlocationCodes = new ArrayList();
				vlocationCodes.add("abcdefghi"); //$NON-NLS-1$
				vlocationCodes.add("jklmnop-qrst"); //$NON-NLS-1$
				vlocationCodes.add("Uvwxy.z"); //$NON-NLS-1$
			}
			// Location codes are each followed by two spaces, so ["U1", "U2"] gives "FRU Location
			// Code U1  U2  \n". size() is called before the null test, so getLocationList must not
			// return null.
			if ((vlocationCodes.size() > 0) && (vlocationCodes != null))
			{
				for (int jt = 0; jt < vlocationCodes.size(); jt++)
				{
					LC = (String)vlocationCodes.get(jt);
					LocationCode += LC + "  ";
				}
			} 
			else
			{
				LocationCode += ""; //$NON-NLS-1$
			}

			LocationCode += "\n"; //$NON-NLS-1$
			this.noteloglen += 1;
			this.notelines += 1;
			if ((this.notelines == 98) || (this.noteloglen == 98))
			{
				Trace.trace(TRACE_MASKD, "****************** NOTELOG DISPLAY LIMIT REACHED ******************* \n"); //$NON-NLS-1$
				msglog[99] = "****************** END OF NOTELOG ******************** \n"; //$NON-NLS-1$
				break;
			}
			msglog[this.noteloglen] = LocationCode;

			//--------------------------
			// P R E V  P M H 
			//--------------------------
			String prevpmh = ""; //$NON-NLS-1$
			String prevpmhnum = ""; //$NON-NLS-1$
			String prevpmhsve = ""; //$NON-NLS-1$
			String prevpmhrep = ""; //$NON-NLS-1$
			String prevpmh_str = ""; //$NON-NLS-1$
			// The previous-PMH fields are fixed "N/A" text and carry no trailing newline, unlike
			// the other FRU entries.
			prevpmh = "FRU Previous PMH " + "N/A"; //$NON-NLS-1$ //$NON-NLS-2$
			prevpmhnum = "  Prev ProbNum " + "N/A"; //$NON-NLS-1$ //$NON-NLS-2$
			prevpmhsve = "  PrevRep Data " + "N/A"; //$NON-NLS-1$ //$NON-NLS-2$
			prevpmh_str = prevpmh + prevpmhnum + prevpmhsve;
		
			this.noteloglen += 1;
			this.notelines += 1;
			if ((this.notelines == 98) || (this.noteloglen == 98))
			{
				Trace.trace(TRACE_MASKD, "****************** NOTELOG DISPLAY LIMIT REACHED ******************* \n"); //$NON-NLS-1$
				msglog[99] = "****************** END OF NOTELOG ******************** \n"; //$NON-NLS-1$
				break;
			}
			msglog[this.noteloglen] = prevpmh_str;

			//--------------------------
			// S E P A R A T O R 
			//--------------------------
			this.noteloglen += 1;
			this.notelines += 1;
			if ((this.notelines == 98) || (this.noteloglen == 98))
			{
				Trace.trace(TRACE_MASKD, "****************** NOTELOG DISPLAY LIMIT REACHED ******************* \n"); //$NON-NLS-1$
				msglog[99] = "****************** END OF NOTELOG ******************** \n"; //$NON-NLS-1$
				break;
			}
			msglog[this.noteloglen] = "   \n"; //$NON-NLS-1$
		}

		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKD, "Displaying the NoteLog ...                     "); //$NON-NLS-1$
			Trace.trace(TRACE_MASKD, "-----------------------------------------------"); //$NON-NLS-1$
			// The dump skips empty entries and entries 6 and 7, which hold lines of the epw file.
			for (int x2 = 0; x2 < msglog.length; x2++)
			{
					if ((msglog[x2].length() > 0) && (x2 != 6) && (x2 != 7))
						Trace.trace(TRACE_MASKD, msglog[x2]);
				}
			Trace.trace(TRACE_MASKD, "-----------------------------------------------"); //$NON-NLS-1$
		}
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<-- MMProblem.buildNoteLog()"); //$NON-NLS-1$
		return msglog;
	}

    //=====================================================
	/**
	 *  This method is used to set the Nls message list into the MMProblem
	 *  object, so that you can obtain it from the Problem Manager.
	 * 
	 *  @param      msgs - list of string Nls messages
	 */
	public void setMMNlsMessages(List msgs)
	{
		// Stores the list as given. getMMNlsMessages later copies it into a String array, so every
		// element must be a String.
		getProblemData().add(MM_NLSMESSAGES, msgs);
	}

	/**
	 *  This method is used to get the Nls message list from the MMProblem
	 *  object.  
	 * 
	 *  @return     String[] - array of string Nls messages
	 */
	public String[] getMMNlsMessages()
	{
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "--> MMProblem.getMMNlsMessages()"); //$NON-NLS-1$

		List msgs = (List)(getProblemData().get(MM_NLSMESSAGES));
		// A null or empty list returns null rather than an empty array, so callers must check for
		// null.
		if (msgs == null || msgs.size() == 0) 
		{
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.getMMNlsMessages() -- List sz = " + (msgs == null ? 0 : msgs.size())); //$NON-NLS-1$
			return null;
		}
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<-- MMProblem.getMMNlsMessages()"); //$NON-NLS-1$
		return (String[])msgs.toArray(new String [msgs.size()]); 
	}
    //=====================================================
	public void getProblemManager()
	{
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "--> MMProblem.getProblemManager()"); //$NON-NLS-1$

		ProblemManager pm = null;

		try
		{
			pm = ProblemManager.getProblemManager();
			if (pm != null)
			{
				if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.getPM() -- Problem Mgr not null. Set the listener"); //$NON-NLS-1$
				// Each call registers three new listener objects. setPmhData calls this every time
				// it runs, so repeated runs add further listeners.
				pm.addPropertyChangeListener(new MMProblemNumListener());
				pm.addPropertyChangeListener(new MMServiceListener());
				pm.addPropertyChangeListener(new MMDataListener());
			}
		}
		catch (Exception e)
        {
            if (Trace.LEVEL >= 3) 
            {
                Trace.trace(TRACE_MASKD, "MMProblem.getPM() -- Got an exception");
                Trace.trace(TRACE_MASKD, e);
            }
        }
        
		if (pm == null)
        {
            if (Trace.LEVEL >= 3)
            {   
                Trace.trace(TRACE_MASKD, "Problem Manager is null."); //$NON-NLS-1$
                Trace.trace(TRACE_MASKD, "<-- MMProblem.getProblemManager()"); //$NON-NLS-1$
            }
        }
		else Trace.trace(TRACE_MASKD, "<-- MMProblem.getProblemManager()"); //$NON-NLS-1$
	}

    //=====================================================
	public String seteedFilename(String eedfname)
	{
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "--> MMProblem.seteedFilename() "); //$NON-NLS-1$
		// Builds a file name of the form sfid.company.problem.pmh.yyMMddHHmmss.cl9.type.zip from
		// this problem's data. The eedfname argument is overwritten before use, so it does not
		// affect the result.
		String sfid = ""; //$NON-NLS-1$

		String mtmsOnly = ""; //$NON-NLS-1$
		mtmsOnly = this.getStorageFacilityMTMS();
		if (mtmsOnly == null || mtmsOnly.length() == 0)
		{
			sfid = "Unavailable";
		}

		if (mtmsOnly != null && mtmsOnly.length() > 0)
		{
			StringBuffer mtmsobj = new StringBuffer(mtmsOnly);

			// filter out the - and * from the mtms
			StringBuffer tmpmtms = new StringBuffer();
			// sfid keeps only letters and digits, so "2107-922*1234560" becomes "21079221234560".
			// A missing or empty SF MTMS gives "Unavailable".
			for (int i = 0; i < mtmsobj.length(); i++)
			{
				char c = mtmsobj.charAt(i);
				if (Character.isDigit(c) || Character.isLetter(c))
				{
					tmpmtms.append(c);
				}
			}
			sfid = tmpmtms.toString();
			sfid = sfid.trim( );
		}
		
		String Company  = ""; //$NON-NLS-1$
		String CompanyTemp = ""; //$NON-NLS-1$
		Company = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo().getAdminCompany();
		if (Company != null && Company.length() > 0)
			Trace.trace(TRACE_MASKD, "Admin Company Name = " + Company); //$NON-NLS-1$
		
		// A company name longer than 15 characters is cut to its first 15. Then every character
		// that is not a letter or digit becomes '_', so "Ab Cd-1" becomes "Ab_Cd_1"; unlike sfid,
		// characters are replaced rather than removed. A missing name gives "Unavailable".
		if (Company != null && Company.length() > 15)
		{
			// filter out the illegal chars from the assumed company name...
			String CompanyandLevel = Company.substring(0, 15);
			StringBuffer bad = new StringBuffer(CompanyandLevel);
			for (int i = 0; i < CompanyandLevel.length(); i++)
			{
				char c = bad.charAt(i);
				if (!Character.isDigit(c) && !Character.isLetter(c))
				{
					bad.setCharAt(i, '_');
				}
			}
			CompanyTemp = bad.toString();
		}
		else if (Company != null  && Company.length() > 0)
		{
			// filter out the illegal chars from the assumed company name...
			StringBuffer bad2 = new StringBuffer(Company);
			for (int i = 0; i < Company.length(); i++)
			{
				char c2 = bad2.charAt(i);
				if (!Character.isDigit(c2) && !Character.isLetter(c2))
				{
					bad2.setCharAt(i, '_');
				}
			}
			CompanyTemp = bad2.toString();
		}
		else
		{
			CompanyTemp = "Unavailable"; //$NON-NLS-1$
		}
		String probnum_str = ""; //$NON-NLS-1$
		int probnum = this.getProblemNumber();
		// Problem numbers of zero or below print "Unavailable".
		if (probnum > 0)
			probnum_str = Integer.toString(probnum);
		else 
			probnum_str = "Unavailable"; //$NON-NLS-1$

		if (probnum_str == null || probnum_str.length() == 0)
		{
			probnum_str = "Error"; //$NON-NLS-1$
		}
		String pmh = ""; //$NON-NLS-1$
		pmh = this.getPMH();
		if (pmh == null || pmh.length() <= 0)
			{
				pmh = "NOPMH";
			}

		String datetime = ""; //$NON-NLS-1$
		// The 12-digit timestamp uses the current local time in the yyMMddHHmmss pattern.
		Calendar cal = new GregorianCalendar();
		SimpleDateFormat bdb = new SimpleDateFormat("yyMMddHHmmss"); //$NON-NLS-1$
		datetime = bdb.format(cal.getTime());
		if (datetime == null || datetime.length() <= 0)
		{
			datetime = "Unavailable"; //$NON-NLS-1$
		}

		String depname = "cl9"; //$NON-NLS-1$

		// the file type depends on the refcode
		String refcode = ""; //$NON-NLS-1$
		String reftype = ""; //$NON-NLS-1$

		refcode = this.getRefcode();
        // Refcode "BEF00010" selects "pubkr" and any other value selects "eed". equals is called
        // before the null test, so getRefcode must not return null here.
        if (refcode.equals("BEF00010")) reftype = "pubkr";
        else if (refcode == null) reftype = "eed";
        else reftype = "eed";

		// suffix string
		String suffix = "zip"; //$NON-NLS-1$

		// For example, sfid "21079221234560", company "Ab_Cd_1", problem 42 and no PMH give
		// "21079221234560.Ab_Cd_1.42.NOPMH.", followed by the 12-digit time and ".cl9.eed.zip".
		String mmSupportFile1 = sfid + "." + CompanyTemp + "." + probnum_str + "." + pmh + "."; //$NON-NLS-1$ //$NON-NLS-2$

		String mmSupportFile2 = datetime  + "." + depname + "." + reftype + "." + suffix; //$NON-NLS-1$ //$NON-NLS-2$
		eedfname = mmSupportFile1 + mmSupportFile2;
		eedfname = eedfname.trim();
		if (tf) Trace.trace(TRACE_MASKD, "The EED file name is = " + eedfname); //$NON-NLS-1$
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<-- MMProblem.seteedFilename()"); //$NON-NLS-1$
		if (eedfname != null && eedfname.length() > 0)
		{
			return eedfname;
		}
		else
		{
			String tmp = ""; //$NON-NLS-1$
			return tmp;
		}
	}

	//=====================================================
	public void setHMCDomNames(String lclConsoleNameOnly)
	{
		String lclConsole = "";

		// The argument is ignored. The MTMS comes from the console system of the analysis domain
		// registered under CAD_DOMAINID, and an empty MTMS becomes "Unavailable".
		ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain)DomainManager.getDomainManager().get(ConsoleAnalysisDomain.CAD_DOMAINID);
		ConsoleSystem cs = cad.getConsoleSystem();

		lclConsole = cs.getMTMS();
		if (lclConsole == null || lclConsole.length() == 0)
		{
			lclConsole = "Unavailable";
		}
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKD, "MMProblem.setHMCDomNames() -- Local Console is = " + cs.getMTMS()); //$NON-NLS-1$

		
		// Removes '-', '*' and every other character that is not a letter or digit, so
		// "7042-CR4*1234567" is stored as "7042CR41234567". "Unavailable" passes through
		// unchanged, so buildNoteLog falls back to RMC only if the filtering leaves nothing.
		if (lclConsole != null && lclConsole.length() > 0)
		{
			StringBuffer mtmsobj = new StringBuffer(lclConsole);

			// filter out the - and * from the mtms
			StringBuffer tmpmtms = new StringBuffer();
			for (int i = 0; i < mtmsobj.length(); i++)
			{
				char c = mtmsobj.charAt(i);
				if (Character.isDigit(c) || Character.isLetter(c))
				{
					tmpmtms.append(c);
				}
			}
			lclConsole = tmpmtms.toString();
			lclConsole = lclConsole.trim( );
		}
		getProblemData().add(MM_HMCNAME, lclConsole);
		return;
	}

	public String getHMCDomNames()
	{
		return (String)(getProblemData().get(MM_HMCNAME));
	}

	public List parseEEDFilenames(String eedfilenames)
	{	
		List tmplist = new ArrayList();
		// Splits on commas, trims each piece and drops empty ones, so "a.zip, ,b.zip" gives
		// ["a.zip", "b.zip"]. Null or empty input returns an empty list, not null.
		if (eedfilenames != null && eedfilenames.length() > 0 )
		{
			String [] eedfnames = eedfilenames.split(",");  //$NON-NLS-1$
			for (int i = 0; i < eedfnames.length; i++)
			{
				eedfnames[i] = eedfnames[i].trim();
				if ((eedfnames[i].length() > 0))
				{
					if (tf)
						Trace.trace(TRACE_MASKD, "fields[" + i + "] = " + eedfnames[i]);
					tmplist.add(eedfnames[i]);
				}
			}
			if (Trace.LEVEL >= 3)
			{
				for (int j = 0; j < tmplist.size(); j++)
				{
					Trace.trace(TRACE_MASKD, "MMProblem.parseEEDFilenames() -- EED Filenames are : "); //$NON-NLS-1$
					Trace.trace(TRACE_MASKD, tmplist.get(j));
				}
				return tmplist;
			}
			else return tmplist;
		}
		else
		{
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.parseEEDFilenames() -- Received no files for processing."); //$NON-NLS-1$
			return tmplist;
		}

	}

	public void setHmcMtms()
	{
		// Joins type, model and serial with no separators and traces the result; nothing is
		// written to the problem data.
		HMC hmc = HMC.getHMC();
		String type = hmc.getMachineType();
		String model = hmc.getMachineModel();
		String serial = hmc.getMachineSerial();
		String mtms = type + model + serial;
		Trace.trace(TRACE_MASKD, "HMC Mtms = " + mtms); //$NON-NLS-1$
	}

	public void setMMData()
	{
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "--> MMProblem.setMMData()"); //$NON-NLS-1$

		// The order of steps matters. The SF and SFI MTMS must be stored before setPmhData,
		// because setVrmf reads them while the note log is built. The pseudo-problem prefix is
		// added before rewrapping so that it is wrapped too. Both text steps come before
		// setPmhData so the note log copies and counts the final text.
		String lparname = getPartitionName();
		if (lparname != null && lparname.length() > 0)
		{
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.setMMData() -- Lpar Name = " + lparname); //$NON-NLS-1$
		setStorageFacilityImageMTMS(lparname);
		}

		// Each call on a BEF problem prepends the pseudo-problem text again, so running setMMData
		// twice on one problem doubles that prefix.
		if (this.isPseudoProblem())
		{
			this.setMMPseudoProblemText();
		}

		this.prepareTextString();
		this.setPmhData();
		this.setMMNotifyAndCallHome();
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<-- MMProblem.setMMData()"); //$NON-NLS-1$
	}
	//=====================================================
	public void setPmhData()
	{
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "--> MMProblem.setPmhData() "); //$NON-NLS-1$

        // Stores "true" under MM_STORAGEREQ before the note log is built; the value read back is
        // only traced here.
        setStorageRequest(true);
        boolean isStorage = this.getStorageRequest();
        if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.setMMData() -- Storage Request = " + isStorage);


		//---------------------------------------------------------------------------------
		// PMH DATA
		//---------------------------------------------------------------------------------

		String notlg[] = new String[MAXLINES];
		// buildNoteLog fills the fresh 100-entry array and also resets notelines and noteloglen.
		notlg = buildNoteLog(notlg);

		// copy the entries up to the last non-empty one into an array of just the size needed.
		int used = MAXLINES;
		while ((used > 0) && (notlg[used - 1].length() == 0)) used--;
		// Copies entries up to the last non-empty one. If entry 24 is the last filled, used is 25
		// and entries 0 to 24 are copied; any empty entries before it are kept.
		String notesnow[] = new String[used];
		for (int y = 0; y < notesnow.length; y++)
		{
			notesnow[y] = notlg[y];
		}
		if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "MMProblem.setMMData() -- Number of lines in Notelog = " + notesnow.length); //$NON-NLS-1$

		// The trimmed copy, not the 100-entry array, becomes the PMR note log.
		this.setPmrNoteLog(notesnow);

		if (tf)
		{
			Trace.trace(TRACE_MASKD, "--------------------------------------"); //$NON-NLS-1$
			for (int zz = 0; zz < notesnow.length; zz++)
			{
				Trace.trace(TRACE_MASKD, notesnow[zz]);
			}
			Trace.trace(TRACE_MASKD, "--------------------------------------"); //$NON-NLS-1$
		}

		this.getProblemManager();
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<-- MMProblem.setPmhData() "); //$NON-NLS-1$
	}

    //=====================================================
    public void setFEDCKey()
    {
        // The cast requires the current key to be a ConsoleFEDCKey. Integer.toHexString(48) gives
        // "30", which becomes the log type. The new key keeps the old log class and extension and
        // takes its refcode from getRefcode.
        ConsoleFEDCKey mfk = (ConsoleFEDCKey) getFEDCKey();
        String logType = Integer.toHexString(48);
                
        String logClass = mfk.getLogClass();

        String refc = getRefcode();
        String extension = mfk.getExtension();
        if (Trace.LEVEL >= 3)
        {
            Trace.trace(TRACE_MASKD, "logClass = " + logType);
            Trace.trace(TRACE_MASKD, "logType = " + logClass);
            Trace.trace(TRACE_MASKD, "refcode = " + refc);
            Trace.trace(TRACE_MASKD, "extension = " + extension);
        }

        super.setFEDCKey(new ConsoleFEDCKey(logType,logClass,refc, extension));
    }

    //=====================================================
	public boolean isPseudoProblem()
	{
		// A refcode such as "BEF00010" marks a pseudo problem. getRefcode must not return null
		// here, since startsWith is called on it directly.
		String refcode = this.getRefcode();
		if (refcode.startsWith("BEF")) return true; //$NON-NLS-1$
		else if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "not a SRC=BEFyzzzz problem."); //$NON-NLS-1$
		return false;
	}
    
    //=====================================================
	public void setMMPseudoProblemText()
	{
		// Prepends the fixed text to the current event text. setMMData calls this before
		// prepareTextString, so the prefix is rewrapped along with the rest.
		setServiceableEventText("This problem is a 'pseudo problem'. This problem was opened " +
			"for the sole purpose of sending home data, should not be repaired, and should be closed: " +
			getServiceableEventText());
		if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "BEF problem, prepended pseudo problem text."); //$NON-NLS-1$
	}
    
    //=====================================================
	public void setMMNotifyAndCallHome()
	{
		// Now do the data for call home and customer notification.
		String input = this.getNotificationType().toString();  // Yes, NotifyOnly, CallHomeOnly, Neither
		// Maps the current notification text to the two flags. "Yes" sets both, "NotifyOnly" sets
		// only customer notify, "CallHomeOnly" sets only call home, and "Neither" clears both.
		// Each match also replaces the notification text, and any other text leaves the type and
		// both flags unchanged.
		if (input.equals("Yes"))  //$NON-NLS-1$
		{
			setNotificationType(new LocalizableText("Call Home Required")); //$NON-NLS-1$
			setCallHome(true);
			setNotifyCustomer(true);
		}
		else if (input.equals("NotifyOnly")) //$NON-NLS-1$
		{
			setNotificationType(new LocalizableText("Service Action (customer notification) Required")); //$NON-NLS-1$
			setCallHome(false);
			setNotifyCustomer(true);
		}
		else if (input.equals("CallHomeOnly")) //$NON-NLS-1$
		{
			setNotificationType(new LocalizableText("Call Home and Customer Notify Required")); //$NON-NLS-1$
			setCallHome(true);
			setNotifyCustomer(false);
		}
		else if (input.equals("Neither")) //$NON-NLS-1$
		{
			setNotificationType(new LocalizableText("No Call Home or Customer Notify Required")); //$NON-NLS-1$
			setCallHome(false);
			setNotifyCustomer(false);
		}
		if (Trace.LEVEL >= 3) 
		{
            Trace.trace(TRACE_MASKD, "input='" + input + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			Trace.trace(TRACE_MASKD, "notificationType='" + this.getNotificationType() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			Trace.trace(TRACE_MASKD, "call home flag='" + this.isCallHome() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			Trace.trace(TRACE_MASKD, "notify flag='" + this.isNotifyCustomer() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

    //=====================================================
    public void prepareTextString()
    {
        if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "--> prepareTextString()");
        
        // Passes a width of 71 to MMString.insertNewlines and stores the result as the new event
        // text. buildNoteLog later splits that text on "\n" to count its lines, so this must run
        // before setPmhData.
        int newline = 71;  /* 72 - 1 */
        setServiceableEventText(MMString.insertNewlines(getServiceableEventText(), newline ));
        if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "<-- prepareTextString()");
    }

    //=====================================================
    public String getFruLocationListString()
    {
        if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "--> getFruLocationListString");
        
        String retLocationText = ""; //$NON-NLS-1$
        String lineOfText = "";
        
        List fruList = this.getParts();
        
        // Builds one line per FRU, numbered from 1, with "Loc=" followed by the location codes
        // joined by commas. Two FRUs with ["U1", "U2"] and [] give "Fru1Loc=U1,U2\nFru2Loc=\n".
        // getParts and every location list must be non-null.
        for (int idx=0; idx<fruList.size(); idx++)
        {
            CommonPaFru aFru = (CommonPaFru) fruList.get(idx);
            lineOfText = "";
            
            retLocationText += "Fru" + (idx+1) + "Loc=";
            
            // lineOfText is reset for each FRU, so codes never carry over from the previous part.
            ArrayList locList = aFru.getLocationList();
            
            for (int jdx=0; jdx<locList.size(); jdx++)
            {
               if (jdx > 0)
               {
                  lineOfText = lineOfText.concat(",");
               }
               
               lineOfText = lineOfText.concat((String) locList.get(jdx));
            }
            
            retLocationText += lineOfText + '\n';
        }
        
        if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "<-- getFruLocationListString");
        
        return retLocationText;
    }
}
