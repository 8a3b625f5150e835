/*
 * Builds and maintains one storage problem record on the console. It fills the problem data map,
 * under the pdc_ keys, with facility, image, CEC and HMC identifiers, console settings and
 * firmware levels, taken from RMC queries, local status files and helper scripts, then turns them
 * into the service note log and the summary panel rows. setMMData is the main entry point and runs
 * a fixed order: uppercase the refcode, resolve the facility and image MTMS, adjust and wrap the
 * event text, build the note log, choose the notification flags, then stamp the HMC time. Most
 * values are written by one method and read back by a later one, so a setter must run before the
 * builder or getter that uses its key. getPersistentData and the PersistentData constructor carry
 * the six extra fields plus the superclass state, and close() tries to close the serviceable
 * events and turn off attention LEDs before the superclass close.
 */
package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.util.MMRmcQuery;
import com.ibm.esshmc.pa.util.MMRunProcess;
import com.ibm.esshmc.pa.util.MMString;
import com.ibm.esshmc.pa.util.MMSummaryLog;
import com.ibm.hsc.ccfw.pa.system.PICecFsp;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.base.pa.fedc.ConsoleFEDCKey;
import com.ibm.hwmca.fw.XMLEncodeable;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.problem.ProblemClosingException;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.rcs.inconn.InboundConfigData;
import com.ibm.hwmca.fw.rcs.inconn.InboundConfigManager;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.system.RemoteSystemManager;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.hwmca.xfw.panel.NonLocalizablePanelValue;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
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
import java.util.Vector;
import java.util.regex.Pattern;

public  class  MMProblem	
	extends PIProblem 
	implements Persistable,
	           XMLEncodeable
{
	/**
	 * Masks passed to Trace.trace: TRACE_MASKT tags method entry and exit lines and TRACE_MASKD
	 * tags the detailed diagnostic lines.
	 */
	private static final String TRACE_MASKT= "EPAMMPRT";
	private static final String TRACE_MASKF= "EPAMMPRF";
	private static final String TRACE_MASKD= "EPAMMPRD";
	// Problem Type 2 is for MM
	private static final String MM_PROBLEM_TYPE = "2";

    /**
     * Default description that the no-argument constructor passes to the superclass.
     */
    private static final String MM_PROBLEM = "Megamouth Problem";

	/**
	 * Keys into the problem data map. Each setter stores its value under one of them and the
	 * matching getter casts it back, so the stored type must match the cast: the HMC driver level,
	 * firmware level, password, password-file and NLS message keys hold Lists, and the other keys
	 * hold Strings.
	 */
	public static final String MM_SFMTMS		= "pdc_MMSFMTMS";
	public static final String MM_SFIMTMS		= "pdc_MMSFIMTMS";
    public static final String MM_ENDCECMTMS = "pdc_MMENDCECMTMS"; //$NON-NLS-1$
	public static final String MM_LPARNAME		= "pdc_MMLPARNAME";
	public static final String MM_NLSMESSAGES	= "pdc_MMNLSMESSAGES";
	public static final String MM_NOTELOG		= "pdc_MMNOTELOG";
	public static final String MM_HMCMTMS		= "pdc_MMHMCMTMS";
	public static final String MM_HMCVERSION	= "pdc_MMHMCVERSION";
	public static final String MM_HMCPWDFILE	= "pdc_MMHMCPWDFILE";
	public static final String MM_STORAGEREQ	= "pdc_MMSTORAGEREQ";
	public static final String MM_HMCPASSWD		= "pdc_MMHMCPASSWD";
	public static final String MM_EEDFILENAME	= "pdc_MMEEDFNAME";
	public static final String MM_HMCNAME		= "pdc_MMHMCNAME";
	public static final String MM_HMCDRVLVL		= "pdc_MMHMCDRVLVL";
	public static final String MM_FWLVL			= "pdc_MMFWLVL";
	public static final String MM_BUNDLE		= "pdc_MMBUNDLE";
	public static final String MM_CECMTMS		= "pdc_CECMTMS";
	public static final String MM_REMHMC        = "pdc_REMHMC";
	public CtString aString;
	List cecvals = null;


	/**
	 * Capacity of the note log array in buildNoteLog; the event text copy and the FRU loop both
	 * stop early so the total stays within these slots.
	 */
	public static final int MAXLINES = 100;

	/**
	 * Extra trace switch: the trace calls guarded by tf run only when it is true, whatever
	 * Trace.LEVEL is.
	 */
	boolean tf = false;	
	String df = "";
	
	boolean iamprime   = false;
	boolean iamsec     = false;

	/**
	 * Tri-state flags: null means the flag was never set, and the matching is-method then reports
	 * false. They are written to the snapshot only when non-null.
	 */
	protected Boolean boolDebugTraced;
	protected Boolean boolPMHUpdated;
	protected Boolean boolTriggerEvent;
	/**
	 * Deferred service list, kept as the caller's reference and persisted when non-null.
	 */
	protected  List listDeferredService;
	/**
	 * hMCTimestamp holds the reordered time text built by setHMCTimestamp, and offloadStatus holds
	 * free text for the summary panel; both are persisted when non-null.
	 */
	protected String hMCTimestamp; 
	protected String offloadStatus; 

	/**
	 * Creates a problem with the default description.
	 */
	public MMProblem()
	{
		// Delegates to the description constructor with the fixed default text.
		this(MM_PROBLEM);
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<--> MMProblem() ");
	}

	/**
	 * Creates a problem with the given description.
	 */
	public MMProblem(String aDescription)
	{
		super(aDescription);
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<--> MMProblem() constructor with description -- " + aDescription);
	}

	/**
	 * allows super's data to be persisted
	 * 
	 * @return a representation of all of the data in an instance in a thread
	 * safe manner.
	 */
	public PersistentData getPersistentData()
	{
		// Builds a new snapshot on every call, superclass state first, then each non-null field
		// converted to contained form. Null fields stay null in the snapshot, so the restoring
		// constructor leaves them null instead of turning them into false or empty values.
		Trace.trace(TRACE_MASKT, "--> MMProblem.getPersistentData()");
		MMProblemPersistentData pd = new MMProblemPersistentData();
		pd.superClassPersistentData = super.getPersistentData();
		if (hMCTimestamp!= null) 
		{
			pd.hmcTimestampPersistentData =
				PersistenceManager.getPersistenceManager().objectToContainedForm (hMCTimestamp);
		}
		if (offloadStatus!= null) 
		{
			pd.eedOffloadStatusPersistentData =
				PersistenceManager.getPersistenceManager().objectToContainedForm (offloadStatus);
		}
		if (boolDebugTraced != null)
		{			
			pd.isDebugTracedData =
				PersistenceManager.getPersistenceManager().objectToContainedForm(boolDebugTraced);

		}
		if (boolPMHUpdated != null)
		{			
			pd.isPMHUpdatedData =
				PersistenceManager.getPersistenceManager().objectToContainedForm(boolPMHUpdated);

		}
		if (boolTriggerEvent != null)
		{			
			pd.isTriggerEventData =
				PersistenceManager.getPersistenceManager().objectToContainedForm(boolTriggerEvent);
		}

		if (listDeferredService != null)
		{			
			pd.isListDeferredServiceData =
				PersistenceManager.getPersistenceManager().objectToContainedForm(listDeferredService);

		}
		Trace.trace(TRACE_MASKT, "<-- MMProblem.getPersistentData()");
		return pd;
	}	       


	/**
	 * Restores the state that was obtained via a call to getPersistentData.
	 * 
	 * @param state some data that was obtained from a previous call to 
	 * getPersistentData.
	 * @exception PersistenceException if the data does not represent valid 
	 * state.
	 */
	public MMProblem(PersistentData state)
	throws PersistenceException
	{
		// The cast requires a snapshot made by getPersistentData of this class; any other
		// PersistentData type throws ClassCastException before any field is restored. The
		// superclass state is restored first because Java requires the super call to come first.
		super(((MMProblemPersistentData)state).superClassPersistentData);
		Trace.trace(TRACE_MASKT, "--> MMProblem(PersistentData)");

		// Each field is restored only when its snapshot entry is non-null, mirroring
		// getPersistentData, so a field that was unset when saved comes back null.
		if (((MMProblemPersistentData) state).hmcTimestampPersistentData != null) 
		{
			this.hMCTimestamp = (String) PersistenceManager.getPersistenceManager().
			containedFormToObject(((MMProblemPersistentData) state).hmcTimestampPersistentData);
		}
		if (((MMProblemPersistentData) state).eedOffloadStatusPersistentData != null) 
		{
			this.offloadStatus = (String) PersistenceManager.getPersistenceManager().
			containedFormToObject(((MMProblemPersistentData) state).eedOffloadStatusPersistentData);
		}
		if (((MMProblemPersistentData) state).isDebugTracedData != null)
		{			
			boolDebugTraced =
				(Boolean) PersistenceManager.getPersistenceManager().
					containedFormToObject(((MMProblemPersistentData) state).
						isDebugTracedData);
		}
		if (((MMProblemPersistentData) state).isPMHUpdatedData != null)
		{			
			boolPMHUpdated =
				(Boolean) PersistenceManager.getPersistenceManager().
					containedFormToObject(((MMProblemPersistentData) state).
						isPMHUpdatedData);
		}
		if (((MMProblemPersistentData) state).isTriggerEventData != null)
		{			
			boolTriggerEvent =
				(Boolean) PersistenceManager.getPersistenceManager().
					containedFormToObject(((MMProblemPersistentData) state).
						isTriggerEventData);
		}
		if (((MMProblemPersistentData) state).isListDeferredServiceData != null)
		{			
			listDeferredService =
				(List) PersistenceManager.getPersistenceManager().
					containedFormToObject(((MMProblemPersistentData) state).
						isListDeferredServiceData);
		}
		Trace.trace(TRACE_MASKT, "<-- MMProblem(PersistentData)");

	}	       


	/**
	 * Contains all of the state for this class.  All 
	 * instance variables are *echoed* into Memory and are fully
	 * recreated by the constructor that receives this parameter.
	 */    
	private static class MMProblemPersistentData
	implements PersistentData
	{
		private static final long serialVersionUID = 1;

		/**
		 * This field allows the persistence mechanism to maintain 
		 * compatibility from release to release.
		 */ 
		public int version = 1;

		/**
		 * Maintains our persistent data for our super class.
		 */ 
		public PersistentData superClassPersistentData = null;
		/**
		 * Contained forms of the six subclass fields; a null entry means the field was null when
		 * the snapshot was taken.
		 */
		public Object hmcTimestampPersistentData = null;
		public Object eedOffloadStatusPersistentData = null;
		public Object isDebugTracedData = null;
		public Object isPMHUpdatedData = null;
		public Object isTriggerEventData = null;
		public Object isListDeferredServiceData = null;

	}	



	/**
	 * Indicates whether a problem is being traced for debug
	 */
	public boolean isDebugTraced()
	{
		// A flag that was never set reads as false.
		if(boolDebugTraced!=null)
			return boolDebugTraced.booleanValue();
		else
			return false;
	}

	/**
	 * Wrapping the value makes the field non-null, so from now on it is written to the snapshot as
	 * well.
	 */
	public void setDebugTraced(boolean aBoolDebugTraced)
	{
		this.boolDebugTraced = new Boolean(aBoolDebugTraced);
	}

	/**
	 * Indicates whether a problem has updated a PMH section
	 */
	public boolean isPMHUpdated()
	{
		if(boolPMHUpdated!=null)
			return boolPMHUpdated.booleanValue();
		else
			return false;
	}

	public void setPMHUpdated(boolean aBoolPMHUpdated)
	{
		this.boolPMHUpdated = new Boolean(aBoolPMHUpdated);
	}

	/**
	 * Indicates whether a problem is sending events
	 */
	public boolean isTriggerEvent()
	{
		if(boolTriggerEvent!=null)
			return boolTriggerEvent.booleanValue();
		else
			return false;
	}

	public void setTriggerEvent(boolean aBoolTriggerEvent)
	{
		this.boolTriggerEvent = new Boolean(aBoolTriggerEvent);
	}

	/**
	 * Get the deferred service list for this problem
	 */
	public List getDeferredList()
	{
		// Returns the stored list itself, not a copy, so a caller that changes it changes this
		// problem's list; the result is null when no list was set.
		if (listDeferredService != null)
			return listDeferredService;
		else
			return null;
	}

	/**
	 * Set the deferred service list for this problem
	 */
	public void setDeferredList(List aListDeferredService)
	{
		// Keeps the caller's reference as is; later changes the caller makes are seen here and
		// persisted with the problem.
		this.listDeferredService = aListDeferredService;
	}  

	/**
	 * Free text shown as the offload status row by getPanelData, where null or empty shows as
	 * Unavailable.
	 */
	public String getOffloadStatus() {
		return offloadStatus;
	}

	public void setOffloadStatus(String offloadStatus) {
		this.offloadStatus = offloadStatus;
	}

	/**
	 * This method provides our processing before the problem 
	 * closes and removes itself from the ProblemManager.
	 * 
	 * @exception ProblemClosingException if there is a problem 
	 * preventing the close method from closing the problem.
	 */
	public void close() throws ProblemClosingException 
	{

		// All work before super.close() sits in one catch-all block, so a failure in the summary
		// log, the close script or the LED command never stops the superclass close from running.
		try
		{

			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "--> close() called on problem # " + getProblemNumber());

			if(this instanceof com.ibm.hwmca.xfw.pa.problem.CommonProblem )
			{
				// Records the close in the summary log before any cleanup is attempted.
				MMSummaryLog.logCloseProblem(this);
			}

			// The type of the primary event picks the path: SAEL problems close their RMC
			// serviceable events and use the stored facility MTMS, PEL problems use the failing
			// system's MTMS, and any other event type skips both the script and the LED step.
			CommonDataEvent aCommonData = getPrimaryDataEvent();
			if ( aCommonData instanceof SaelDataEvent )
			{
				closeRMCServiceableEvents();

				// dont turn off LEDs if BEF problem
				String sfMTMS = this.getStorageFacilityMTMS();

				if (sfMTMS == null || sfMTMS.length() == 0)
				{
					Trace.trace(TRACE_MASKT, "sfMTMS is blank for this SAEL.");
				}
				else
				{
					// Refcodes starting with BEF or BE17 leave the attention LEDs alone; every
					// other refcode with a known MTMS turns them off.
					if ( (this.getRefcode()).startsWith("BEF") || (this.getRefcode()).startsWith("BE17") )
						{
						}
					else
						{
							turnOffSFLed(sfMTMS);
						}
				}
			}
			else 
			   if ( aCommonData instanceof PelDataEvent )
			{
				// dont turn off LEDs if BEF problem
				String sfMTMS = null;
				
				// PEL problems take the MTMS from the failing system and change '/' to '*', the
				// same form setCecMTMS stores; for example ABCD-9A2/1234567 becomes
				// ABCD-9A2*1234567 before it is passed to chSfLeds.
				PASystem cec = getFailingSystem();
				
				if (cec != null)
					sfMTMS =  cec.getMTMS();
				
				if (sfMTMS != null)
					sfMTMS = sfMTMS.replace('/','*');

					if (sfMTMS == null || sfMTMS.length() == 0)
					{
						Trace.trace(TRACE_MASKT, "sfMTMS is blank for this PEL.");
					}
					else
					{
						if ( (this.getRefcode()).startsWith("BEF") || (this.getRefcode()).startsWith("BE17") )
							{
							}
						else
							{
								turnOffSFLed(sfMTMS);
							}
					}
	
			}

				
		} catch (Exception e)
		{
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "Exception caught: "+ e);

		}

		// Runs whether or not the cleanup above failed; only a ProblemClosingException from the
		// superclass close reaches the caller.
		super.close();	
		Trace.trace(TRACE_MASKT, "<-- close() called on problem # " + getProblemNumber());
	}


	/**
	 *  Runs the script that closes the RMC serviceable events.
	 */
	public void closeRMCServiceableEvents()
	{ 

		try
		{

			// run the close script 

			Vector vector = new Vector();
			// Command vector: the close script path, then the partition name and the refcode, each
			// wrapped in single spaces exactly as built here, handed to MMRunProcess in this
			// order.
			vector.add("/opt/esshmc/bin/rsMMCloseSE.pl");

			String partitionName = getPartitionName(); 
			vector.add(" "+ partitionName + " "  );
			String refCode = getRefcode();
			vector.add(" "+ refCode + " " );

			if (1 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKT,"partitionName='" + partitionName + "'");
				Trace.trace(TRACE_MASKT,"refCode='" + refCode + "'");
			}

			MMRunProcess mmrun = new MMRunProcess( vector );
			mmrun.run();
			// The return code is only traced; a nonzero value changes nothing else in the close
			// flow.
			int mmrc = mmrun.getReturnCode();

			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,"return code from rsMMCloseSE.pl is '" + mmrc + "'");


		}


		catch (Exception e)
		{
			// Failures are traced and swallowed, so close() still goes on to the LED step.
			Trace.trace(TRACE_MASKD,"Exception caught");
			Trace.trace(TRACE_MASKD,e);
		}

		return;
	}


	/**
	 * This method turns off the lights.
	 * 
	 * @param sfMTMS the mtms of the SF to turn off lights for.
	 */
	public static void turnOffSFLed(String sfMTMS)
	{
		try 
		{

			// A null or empty MTMS gives no target, so no command is run.
			if (sfMTMS == null || sfMTMS.length() == 0)
			{
				Trace.trace(TRACE_MASKD,"not turning off attn LEDs:  sfMTMS= '" + sfMTMS + "'");
				return;
			}

			Vector vector = new Vector();
			vector = new Vector();
			// Arguments form chSfLeds -o off -m <mtms>; for example ABCD-9A2*1234567 yields -o off
			// -m ABCD-9A2*1234567.
			vector.add("/opt/esshmc/bin/chSfLeds");
			vector.add("-o");
			vector.add("off");
			vector.add("-m");
			vector.add(sfMTMS);

			Trace.trace(TRACE_MASKT,"runCommandArray='" + vector + "'");

			MMRunProcess mmrun = new MMRunProcess( vector );
			mmrun.run();
			// The return code is only traced and is not passed back to the caller.
			int mmrc = mmrun.getReturnCode();

			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,"return code from chSfLeds is '" + mmrc + "'");


		} 

		catch (Exception e)
		{
			// Any failure is traced and swallowed here, so callers of this static method never see
			// an exception from it.
			Trace.trace(TRACE_MASKD,"Exception caught");
			Trace.trace(TRACE_MASKD,e);
		} 
	}


	/**
	 * Set the storage facility mtms by getting the mtms of the cec that sent the problem, and finding the sf from this cec.
	 */
	public void setStorageFacilityMTMS()
	{
		try 
		{
			// Resolves the facility MTMS in up to three lookups and stores it under MM_SFMTMS. As
			// a side step it stores the CEC MTMS through setCecMTMS, which setBundle and the IML
			// status check in buildNoteLog read later.
			Trace.trace(TRACE_MASKD,"--> setStorageFacilityMTMS()");	

			CommonDataEvent aCommonData = getPrimaryDataEvent();

			// Without a primary event or a system nothing is stored, so MM_SFMTMS keeps any
			// earlier value or stays absent.
			if (aCommonData == null)
			{
				Trace.trace(TRACE_MASKD,"getPrimaryDataEvent() returned null");	

			}
			else
			{	
				PASystem cec =  aCommonData.getSystem();
				if (cec == null)
				{
					Trace.trace(TRACE_MASKD,"cde.getSystem() returned null");
				}
				else
				{
					String sMtms = cec.getMTMS();
					Trace.trace(TRACE_MASKD,"this came from CEC='" + sMtms + "'");

					// Stored before the lookups, so the CEC MTMS is kept even when every facility
					// lookup fails.
					setCecMTMS(sMtms);

					String sfmtms = null;
					Trace.trace(TRACE_MASKD,"asking RMC for SF of this CEC");

					// First source: the RMC mapping from this CEC MTMS to its facility.
					sfmtms = MMRmcQuery.getSFMTMSFromCecMTMS(sMtms);
					Trace.trace(TRACE_MASKD,"SF of this CEC is '" + sfmtms + "'");

					if (sfmtms == null || sfmtms.length() == 0 )
					{

						// If we could not get the SF from RMC, try CIM

						if (1 <= Trace.LEVEL)
							Trace.trace(TRACE_MASKT,"failingCECMtms = '"+sMtms+"'");

						// Second source: scan the live FSP systems for one whose MTMS equals the
						// CEC MTMS and whose parent model type starts with the literal prefix
						// 2107. The facility MTMS is then the parent model type, '*' and the
						// parent serial. The loop does not stop at a match, so the last matching
						// FSP wins.
						Collection col = RemoteSystemManager.getRemoteSystemManager().getLiveSystems((new com.ibm.hsc.ccfw.pa.system.PICecFsp()).getClass());

						// find the fsp specified in the input parameter
						Iterator i = col.iterator();
						PICecFsp fsp = null;

						while (i.hasNext())
						{
							fsp = (PICecFsp)i.next();

							if (fsp.getMTMS().equals(sMtms)) 
							{
								// now we have the right fsp, get the sf of this fsp

								if (fsp.getParentSystemModelType() == null) continue;

								if (fsp.getParentSystemModelType().startsWith("2107")) 
								{
									sfmtms = fsp.getParentSystemModelType()+"*"+fsp.getParentSystemSerial(); 
									Trace.trace(TRACE_MASKD,"CIM says SF mtms = '" + sfmtms + "'");
								}
							}
						}

						// if we STILL could not get an SF (error!) get a SF from the rmc node
						if (sfmtms == null || sfmtms.length() == 0)
						{
							// Last resort: take any facility MTMS that RMC reports, not one tied
							// to this CEC.
							sfmtms = MMRmcQuery.getSFMTMS();
							Trace.trace(TRACE_MASKD,"pick any SF is '" + sfmtms + "'");
						}

					} 

					if( sfmtms != null && sfmtms.length() > 0)
					{
						// When every lookup came back empty the text unknown is stored, so the key
						// is present after any run that had an event and a system.
						this.getProblemData().add(MM_SFMTMS,sfmtms);

					}
					else
					{
						this.getProblemData().add(MM_SFMTMS,"unknown");

					}
				}
			}

			Trace.trace(TRACE_MASKD,"getCecMTMS() = '" + getCecMTMS() + "'");	
			Trace.trace(TRACE_MASKD,"<-- setStorageFacilityMTMS() = '" + getStorageFacilityMTMS() + "'");
		} 			
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKD,"Exception caught.");
			Trace.trace(TRACE_MASKD,e);
		}						
	}

	/**
	 * Set the storage facility image mtms.
	 */	
	public void setStorageFacilityImageMTMS()
	{
		try 
		{


			// Resolves the facility image MTMS and stores it under MM_SFIMTMS, or unknown when
			// nothing was found.
			String sfimtms = null;

			Trace.trace(TRACE_MASKD,"--> setStorageFacilityImageMTMS()");

			CommonDataEvent aCommonData = getPrimaryDataEvent();

			if (aCommonData == null)
			{
				Trace.trace(TRACE_MASKD,"getPrimaryDataEvent() returned null");	

			}
			else
			{			
				// SAEL problems look up the image by partition name and record that name under
				// MM_LPARNAME on the way. Other events take any image of the stored facility MTMS,
				// so setStorageFacilityMTMS must run first, as setMMData arranges.
				if (aCommonData instanceof SaelDataEvent)
				{
					String partitionName = null;

					SaelDataEvent sael = (SaelDataEvent) aCommonData;

					partitionName = sael.getPartitionName();

					if (partitionName == null || partitionName.length() <= 0)
					{
						Trace.trace(TRACE_MASKD,"partitionName is null or empty");	
					}
					else
					{
						Trace.trace(TRACE_MASKD,"this came from partition='" + partitionName + "'");
						setLparName(partitionName);
						Trace.trace(TRACE_MASKD,"asking RMC for SFI of this partition");

						sfimtms = MMRmcQuery.getSFIMTMSfromPartitionName(partitionName);
						Trace.trace(TRACE_MASKD,"SFI of this Partition is '" + sfimtms + "'");
					}
				}
				else
				{
					Trace.trace(TRACE_MASKD,"Not an SAEL, no SFI available");
					sfimtms = MMRmcQuery.getAnySFIMTMSfromSFMTMS(getStorageFacilityMTMS());
					Trace.trace(TRACE_MASKD,"getAnySFIMTMSfromSFMTMS() returned: '" + sfimtms + "'");

				}

			}

			// Unlike the facility MTMS, this key is written even when there is no primary event,
			// as unknown.
			if( sfimtms != null && sfimtms.length() > 0)
			{
				this.getProblemData().add(MM_SFIMTMS,sfimtms);
			}
			else
			{
				this.getProblemData().add(MM_SFIMTMS,"unknown");
			}
			Trace.trace(TRACE_MASKD,"<-- setStorageFacilityImageMTMS() = '" +  getStorageFacilityImageMTMS() + "'");

		} 
		catch (Exception e)
		{	
			Trace.trace(TRACE_MASKD,"exception caught:");
			Trace.trace(TRACE_MASKD,e);
		}
	}

	
	
	public void setCecMTMS(String mtms)
	{
		// Null or empty input stores nothing. Every '/' becomes '*', so ABCD-9A2/1234567 is stored
		// as ABCD-9A2*1234567 and stored CEC values always use '*' before the serial.
		if (mtms != null && mtms.length() > 0)
		{
			mtms = mtms.replace('/','*');
			this.getProblemData().add(MM_CECMTMS,mtms);
		}
	}



	public String getStorageFacilityMTMS()
	{
		// Returns what setStorageFacilityMTMS stored: an MTMS, the text unknown, or null when it
		// never stored anything.
		return (String)this.getProblemData().get(MM_SFMTMS);
	}



	public String getStorageFacilityImageMTMS()
	{
		return (String)this.getProblemData().get(MM_SFIMTMS);
	}



	public String getCecMTMS()
	{
		return (String)this.getProblemData().get(MM_CECMTMS);
	}



	public String getSFType()
	{
		// The type is the text before the first '-': ABCD-9A2*1234567 gives ABCD. With no '-' the
		// substring call throws, the exception is caught and the empty default is returned; a null
		// or empty MTMS gives the placeholder ttt.
		String sftype = "";

		try {
			String mtms = this.getStorageFacilityMTMS();
			if ( (mtms != null) &&  (mtms.length() > 0 )  )
			{
				sftype = mtms.substring(0,mtms.indexOf("-"));
			}
			else
			{
				sftype = "ttt";
			}

		}
		catch (Exception e )
		{
			Trace.trace(TRACE_MASKD,"Exception caught.");
			Trace.trace(TRACE_MASKD,e);
		}
		return sftype;
	}



	public String getSFModel()
	{

		// The model is the text between the first '-' and the first '*': ABCD-9A2*1234567 gives
		// 9A2. If either separator is missing, or '*' comes first, the substring call throws, is
		// caught, and the empty default is returned; a null or empty MTMS gives mmm.
		String sfmodel = "";

		try 
		{

			String mtms = this.getStorageFacilityMTMS();
			if ( (mtms != null) && (mtms.length() > 0 ) )
			{
				sfmodel = mtms.substring(mtms.indexOf("-")+1,mtms.indexOf("*"));
			}
			else
			{
				sfmodel = "mmm";
			}

		} catch (Exception e ) 
		{
			Trace.trace(TRACE_MASKD,"Exception caught.");
			Trace.trace(TRACE_MASKD,e);
		} 

		return sfmodel;
	}



	public String getSFSerial() 
	{	
		// The serial is everything after the first '*': ABCD-9A2*1234567 gives 1234567. With no
		// '*' the start index is 0, so the whole string comes back, for example unknown stays
		// unknown; a null or empty MTMS gives sssssss.
		String sfserial = "";
		try 
		{
			String mtms = this.getStorageFacilityMTMS();
			if ((mtms != null ) && (mtms.length() > 0) )
			{
				sfserial = mtms.substring(mtms.indexOf("*")+1);
			}
			else
			{
				sfserial = "sssssss";
			}

		}
		catch (Exception e) 
		{
			Trace.trace(TRACE_MASKD,"Exception caught.");
			Trace.trace(TRACE_MASKD,e);
		}
		return sfserial;
	}


	public void setSFData() 
	{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "--> MMProblem.setSFData()");

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-- MMProblem.setSFData()");
	}


	/**
	 * @see com.ibm.hwmca.xfw.pa.problem.CommonProblem#getPanelData()
	 */
	public List getPanelData()
	{
		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "--> MMProblem.getPanelData()");

		// Starts from the superclass rows and appends four rows in a fixed order: facility MTMS,
		// image MTMS, HMC timestamp and offload status. Each row uses its own message caption and
		// shows Unavailable when its value is null or empty.
		List rList = super.getPanelData();	

		if(3 <= Trace.LEVEL)			
			Trace.trace(TRACE_MASKD, "MMProblem.getPanelData() -- Old size =  " + rList.size());

		CaptionValuePairing cvp=null;




		if( (this.getStorageFacilityMTMS() != null ) && (this.getStorageFacilityMTMS().length() > 0) )
		{

			// if we have an sfmtms, display it                                                                                                                    
			cvp = new CaptionValuePairing(new MMPAMessageText("MPA2460"),new NonLocalizablePanelValue(this.getStorageFacilityMTMS()));
		}
		else
		{	
			cvp = new CaptionValuePairing(new MMPAMessageText("MPA2460"),new NonLocalizablePanelValue("Unavailable"));
		}
		cvp.setDisplayMode(1);
		rList.add(cvp);

		if ((this.getStorageFacilityImageMTMS() != null) && (this.getStorageFacilityImageMTMS().length() > 0))
		{
			// if we have an sfimtms, display it                                                                                                                   
			cvp = new CaptionValuePairing(new MMPAMessageText("MPA2461"),new NonLocalizablePanelValue(this.getStorageFacilityImageMTMS()));
		}
		else
		{
			cvp = new CaptionValuePairing(new MMPAMessageText("MPA2461"),new NonLocalizablePanelValue("Unavailable"));
		}
		cvp.setDisplayMode(1);
		rList.add(cvp);

		// Reads the field directly instead of calling getHMCTimestamp, so showing the panel never
		// computes a timestamp; an unset one shows as Unavailable.
		String hmcTs = this.hMCTimestamp;
		if((hmcTs != null) && (hmcTs.length() > 0))
		{
			cvp = new CaptionValuePairing(new MMPAMessageText("MPA2462"),new NonLocalizablePanelValue(hmcTs));
		}
		else
		{
			cvp = new CaptionValuePairing(new MMPAMessageText("MPA2462"),new NonLocalizablePanelValue("Unavailable"));
		}
		cvp.setDisplayMode(1);
		rList.add(cvp);


		// place EED Offload status text on the summary panel
		String ofs = this.getOffloadStatus();
		if((ofs != null) && (ofs.length() > 0))
		{
			cvp = new CaptionValuePairing(new MMPAMessageText("MPA2463"),new NonLocalizablePanelValue(ofs));
		}
		else
		{
			cvp = new CaptionValuePairing(new MMPAMessageText("MPA2463"),new NonLocalizablePanelValue("Unavailable"));
		}
		cvp.setDisplayMode(1);
		rList.add(cvp);
		if(3 <= Trace.LEVEL)			
			Trace.trace(TRACE_MASKD, "MMProblem.getPanelData() -- New size =  " + rList.size());

		if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-- MMProblem.getPanelData()");


		return rList;
	}



	public void setStorageRequest(boolean yes)
	{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"--> MMProblem.setStorageRequest()");
		this.getProblemData().add(MM_STORAGEREQ, "true");
	}



	public boolean getStorageRequest()
	{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"<-- MMProblem.getStorageRequest()");

		String storageRequest = (String)this.getProblemData().get(MM_STORAGEREQ);
		if (storageRequest.equals("true"))
			return true;
		else
			return true;
	}



	public void setHmcMTMS(int PrimSec)
	{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKD, "--> MMproblem.setHmcMTMS()");

		// Only 1 and 2 are accepted; any other value stores the marker text Error - Bad Data under
		// MM_HMCMTMS and skips the RMC query.
		if (PrimSec == 1 || PrimSec == 2)
		{
			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD,"MMProblem.setHmcMTMS() -- prim/sec = " + PrimSec);
		}
		else
		{
			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD,"MMProblem.setHmcMTMS() -- HMC is not a valid primary or secondary");
			this.getProblemData().add(MM_HMCMTMS,"Error - Bad Data");
			return;
		}

		CtInt32 PrimSecS = null;
		CtString CprmSec = null;
		PrimSecS = new CtInt32(PrimSec);
		CtString prmSec = new CtString(PrimSecS.toString());	

		if (3 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKD,"MMProblem.setHmcMTMS() -- (String) Input parameter = " + prmSec); 

		try 
		{
			// Queries the RMC resource class named in the environment map, in local session scope,
			// for the hardwareManagementConsoleMTMS attribute of the resource whose
			// hardwareManagementConsoleNumber equals the CtInt32 text of PrimSec.
			RMCResourceServiceImpl rm = new RMCResourceServiceImpl();
			HashMap hash = new HashMap();
			hash.put("className", "IBM.EssHMC");
			hash.put("sessionScope", "LC");
			rm.setEnvironment(hash);

			HashMap selectClause = new HashMap();

			Vector listOfAttributesToReturn = new Vector();
			listOfAttributesToReturn.addElement("hardwareManagementConsoleMTMS");

			selectClause.put("Static", listOfAttributesToReturn);
			selectClause.get("Static");

			String   selectPrefix = "hardwareManagementConsoleNumber==";
			String   selectSuffix = "";
			String   selectStr = selectPrefix+prmSec+selectSuffix; 

			if (tf)
				Trace.trace(TRACE_MASKD,"Select string = " + selectStr);

			Vector outhash = (Vector) rm.findByCriteria(selectStr, selectClause, null);

			if (outhash == null)
				Trace.trace(TRACE_MASKD,"No resources found in IBM.EssHMC");

			RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean)outhash.elementAt(0);

			// When several resources match, the MTMS of the last one in the result vector is kept.
			for (int j = 0; j < outhash.size(); j++) 
			{
				RMCResourceServiceDataBean thisForm = (RMCResourceServiceDataBean)outhash.elementAt(j);
				CprmSec = (CtString) thisForm.getProperty("hardwareManagementConsoleMTMS");
			}
		}
		catch (Exception Ecmd)
		{
			Trace.trace(TRACE_MASKD,"Caught exception");
			Trace.trace(TRACE_MASKD,Ecmd);
		}

		// A failed query or a missing property leaves CprmSec null, which is stored as an empty
		// string, so after a valid PrimSec the key is written rather than left absent.
		String hmcMTMS = null;
		String swString = (CprmSec == null) ? null : CprmSec.toString();


		if (swString == null || swString.length() <= 0)
			hmcMTMS = "";
		else
			hmcMTMS = swString;

		this.getProblemData().add(MM_HMCMTMS, hmcMTMS);

		if (3 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKD,"MMProblem.setHmcMTMS () -- HMC MTMS = " + hmcMTMS);

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"<-- MMProblem.setHmcMTMS()");
	}



	public String getHmcMTMS()
	{
		return (String)this.getProblemData().get(MM_HMCMTMS);
	}

	public String getBundle()
	{
		return (String)this.getProblemData().get(MM_BUNDLE);
	}


	public void setBundle()
	{
		// Default bundle text. MM_BUNDLE is written after the try block whether or not a lookup
		// threw.
		String bundle = "x.x.x.x";

		try
		{



			String sfimtms= this.getStorageFacilityImageMTMS();

			//	if there is no sfimtms, make up one
			// to make a call to MMRmcQuery.getSFIBundle(sfimtms);
			// with.

			if (sfimtms == null || sfimtms.length() == 0)
			{
				String sfmtms = this.getStorageFacilityMTMS();
				// With no image MTMS, one is derived from a 16-character facility MTMS by
				// replacing its last character with '1', for example ABCD-9A2*1234560 becomes
				// ABCD-9A2*1234561. A facility MTMS of any other length leaves the image value
				// null or empty for the lookups.
				if (sfmtms != null && sfmtms.length() == 16) 
				{

					String tt = "1";

					StringBuffer mtmsStringBuffer = new StringBuffer(sfmtms);

					mtmsStringBuffer.replace(15,16,tt);
					sfimtms = mtmsStringBuffer.toString();

					Trace.trace(TRACE_MASKT,"new sfimtms = '" + sfimtms + "'");

				}
			}
			// The RMC bundle of the image comes first; when it is empty, the history file is
			// searched by image and CEC MTMS, so the CEC MTMS stored by setStorageFacilityMTMS is
			// needed here.
			bundle = MMRmcQuery.getSFIBundle(sfimtms);

			if (bundle == null || bundle.length() == 0)
			{
				Trace.trace(TRACE_MASKT,"getting bundle info from CDA history file.");
				bundle = MMRmcQuery.getSFIBundleFromHistoryFile(sfimtms,this.getCecMTMS());

				if (bundle == null || bundle.length() == 0)
				{
					bundle = "x.x.x.x";
				}
			}
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKD,"exception caught");
			Trace.trace(TRACE_MASKD,e);
		}

		this.getProblemData().add(MM_BUNDLE,bundle);
		return;
	}






	public void setHmcVersion()
	{
		// Reads /tmp/pmhdata only when it exists, is readable and is non-empty. It stores one of
		// three results under MM_HMCVERSION: the version built from the matching line,
		// Unavailable, or File not found.
		int isNotFound = 0;
		BufferedReader filereader = null;
		ArrayList template = new ArrayList();
		String testString  = "";
		String version = "";

		File readFile      = new File("/tmp/pmhdata");
		File readDir       = new File("/tmp");

		/**
		 * Check for the file existence
		 */
		if(readDir.isDirectory() && readFile.exists() && readFile.canRead() && readFile.length() > 0)
		{
			try
			{
				filereader = new BufferedReader(new FileReader("/tmp/pmhdata"));
			}
			catch (FileNotFoundException notFoundExc)
			{
				Trace.trace(TRACE_MASKD, "MMProblem.setHmcVersion() -- File /tmp/pmhdata not found.");
				isNotFound = 1;
			}

			if(isNotFound == 1)
			{
				this.getProblemData().add(MM_HMCVERSION, "File not found.");
				return;
			}

			try
			{
				// The whole file is read into memory before parsing. An IOException is traced and
				// no version is stored by this call.
				while((testString = filereader.readLine()) != null)
				{
					template.add(testString);
				}
				filereader.close();

				if( (template != null) && (!template.isEmpty()) )
				{

					// Got the Version data
					for(int j = 0; j < template.size(); j++)
					{
						testString = (String) template.get(j);
						// The first line starting with the version prefix wins, and the loop stops
						// there.
						if(testString.startsWith("DS8000"))
						{
							if(tf) 
							{
								Trace.trace(TRACE_MASKD, "MMProblem.setHmcVersion() -- Got the VERSION string... ");
								Trace.trace(TRACE_MASKD, "-- " + testString);
							}
							break;
						}
					}
					// If the loop reached the end without a match, testString still holds the last
					// line; resetting it to empty makes the length check below produce
					// Unavailable.
					if (!testString.startsWith("DS8000")) testString = "";

					/**
					The version line looks like "DS8000 Template Level 20050823";
					the version is formed as "5.3.yyyymmdd.0" from its last field.
					 */

					int len = testString.length();

					String a = "";
					String b = "";

					// Needs a line longer than 10 characters whose last space-separated field has
					// at least 8 characters; a last field of 2005082, only 7 characters, gives
					// Unavailable.
					if(testString != null && len > 10)
					{
						String[] strArray = testString.split(" ");

						a = strArray[strArray.length - 1];

						if(a != null && a.length() > 7)
							version = "5.3." + a.substring(0, 8) + ".0";
						else
							version = "Unavailable";
					}
					else
					{
						version = "Unavailable";
					}

					if(tf) 
						Trace.trace(TRACE_MASKD, "MMProblem.setHmcVersion() -- VERSION = " + version);



					if (version != null) 
					{
						this.getProblemData().add(MM_HMCVERSION, version);
					}
					else
					{
						this.getProblemData().add(MM_HMCVERSION, "Unavailable");
					}
				}
				else
				{
					version = "Unavailable";
					this.getProblemData().add(MM_HMCVERSION, version);
				}
			}
			catch(IOException io)
			{
				Trace.trace(TRACE_MASKD, "exception caught");
				Trace.trace(TRACE_MASKD, io);
			}
		}
		else
		{
			version = "File not found.";
			this.getProblemData().add(MM_HMCVERSION, version);
		}

	}



	public String getHmcVersion()
	{
		return (String)this.getProblemData().get(MM_HMCVERSION);
	}



	public void setPasswd()
	{
		// Copies every line of /var/websm/epw into a list stored under MM_HMCPASSWD; buildNoteLog
		// reads entries 0 to 3 as the CE, remote, PE and developer settings.
		BufferedReader filereader = null;
		ArrayList template = new ArrayList();
		String testString  = "";

		File readFile = new File("/var/websm/epw");
		File readDir  = new File("/var/websm");

		if ( readFile.exists() && 
				readFile.isFile() && 
				readFile.canRead() && 
				readDir.isDirectory() && 
				readFile.length() > 0)
		{
			try 
			{ 
				filereader = new BufferedReader(new FileReader("/var/websm/epw")); 
				// reads data out of epw

			} 

			catch (FileNotFoundException notFoundExc) 
			{
				Trace.trace(TRACE_MASKD,"Passwd file /var/websm/epw not found");
				this.getProblemData().add(MM_HMCPWDFILE, template);
			}

			try 
			{
				while ( (testString = filereader.readLine()) != null   )
				{
					template.add(testString);
				}

				filereader.close();

				for (int j = 0;j< template.size();j++)
				{
					testString = (String) template.get(j); // pull out one line at a time
					if (tf) Trace.trace(TRACE_MASKD, "MMProblem.setPasswd() -- Displaying the strings in the file "); 
				}

				if ( template.size() > 0 )
				{
					this.getProblemData().add(MM_HMCPASSWD, template); // Add  pwd data to Problem Dataclass
				}
				else
				{
					if (3 <= Trace.LEVEL)
						Trace.trace(TRACE_MASKD,"MMProblem.setPasswd() -- Password file has no data. So return... ");
				}
			}

			catch (IOException  iOE) 
			{
				Trace.trace(TRACE_MASKD,"exception caught");
				Trace.trace(TRACE_MASKD,iOE);
			}
		}
		else
		{
			// When the file is missing, unreadable or empty, four Unknown entries are stored, so
			// buildNoteLog prints Unknown in all four slots.
			Trace.trace(TRACE_MASKD,"MMProblem.setPasswd() -- Password file not found.");
			for(int j = 0; j < 4; j++)
				template.add("Unknown");

			this.getProblemData().add(MM_HMCPASSWD, template);
		}
	}



	public List getPasswd()
	{
		return (List)this.getProblemData().get(MM_HMCPASSWD);
	}



	public void setHmcDrvLvl()
	{
		// Stores a two-entry list under MM_HMCDRVLVL: the driver and level parsed from
		// /tmp/pmhdata, or two Unavailable entries. The script path is only checked for existence,
		// readability and size here; it is not run.
		int isNotFound = 0;
		int debug = 1;
		BufferedReader filereader = null;
		List template = new ArrayList();
		List returnList = new ArrayList();
		String testString  = "";
		String lvl         = "";
		String drv         = "";

		File readFile = new File("/opt/ccfw/native/runAsRoot/pmh.sh");
		if ( readFile.exists() && 
				readFile.isFile() && 
				readFile.canRead() && 
				readFile.length() > 0)
		{

			File readFile2 = new File("/tmp/pmhdata");
			File readDir2  = new File("/tmp");

			if ( readDir2.isDirectory() && readFile2.exists() && readFile2.canRead() && readFile2.length() > 0)
			{
				try
				{
					filereader = new BufferedReader(new FileReader("/tmp/pmhdata"));
				}
				catch (FileNotFoundException notFoundExc)
				{
					Trace.trace(TRACE_MASKD, "MMProblem.setHmcVersion() -- File " + readFile2 + " not found.");
					isNotFound = 1;
				}

				if(isNotFound == 1)
				{
					returnList.add("Unavailable");
					returnList.add("Unavailable");
					this.getProblemData().add(MM_HMCDRVLVL, returnList);
					Trace.trace(TRACE_MASKD, "<-- MMProblem.setHmcDrvLvl");
					return;
				}

				try
				{
					while ( (testString = filereader.readLine()) != null)
					{
						template.add(testString);
					}

					filereader.close();

					if( (template != null) && (!template.isEmpty()) )
					{
						// A List that stores only the Driver and Level
						List grandList = new ArrayList();

						// Got the Driver and Level data
						for(int j = 0; j < template.size(); j++)
						{
							testString = (String) template.get(j);
							if( (testString != null) && (testString.length() > 0) )
							{
								// Collects the driver lines, starting with HMC Build, and the
								// level lines in file order into grandList.
								if(testString.startsWith("HMC Build"))  // Driver
								{
									if(debug == 1) 
									{
										Trace.trace(TRACE_MASKD, "MMProblem.setHmcDrvLvl() -- Got the Driver string... ");
										Trace.trace(TRACE_MASKD, "-- " + testString);
									}
									grandList.add(testString); // add the Driver string
								}

								if(testString.startsWith("DS8000 HMC LMC"))  // Level
								{
									if( debug == 1)
									{
										Trace.trace(TRACE_MASKD, "MMProblem.setHmcDrvLvl() -- Got the Level string... ");
										Trace.trace(TRACE_MASKD, "-- " + testString);
									}
									grandList.add(testString); // add the Level string
								}
							}
						}

						// if grandList.size() is not 2 then just return
						if(grandList.size() != 2)
						{
							Trace.trace(TRACE_MASKD, "The HMC driver list size, " + returnList.size() + 
							" is incorrect.");

							returnList.add("Unavailable");
							returnList.add("Unavailable");

							this.getProblemData().add(MM_HMCDRVLVL, returnList);
							Trace.trace(TRACE_MASKD, "<-- MMProblem.setHmcDrvlvl()" );
							return;
						}

						// Let's form the proper Hmc Driver and hmc Level
						for(int j = 0; j < grandList.size(); j++)
						{
							// form the driver
							testString = (String) grandList.get(j);

							// Driver: the last field of a line with exactly four space-separated
							// fields, so HMC Build level X123 gives X123; any other field count
							// gives Unavailable. Lines of 10 characters or fewer add nothing.
							if(testString.startsWith("HMC Build"))
							{
								if(testString.length() > 10)
								{
									String[]StrArray = testString.split(" ");

									int andyLen = StrArray.length;

									if(andyLen == 4)
									{
										drv = StrArray[andyLen - 1];     // the last element
									}
									else
									{
										drv = "Unavailable";
									}

									if( 3 <= Trace.LEVEL )
										Trace.trace(TRACE_MASKD, "MMProblem.setHmcDrvLevel() -- Driver = " + drv);
									returnList.add(drv);
								}
							}


							// form the Build Level
							if(testString.startsWith("DS8000 HMC"))
							{
								// Level: the last field of a line with exactly seven
								// space-separated fields, otherwise Unavailable. Entries are
								// appended in the order the two lines appeared in the file.
								if(testString.length() > 10)
								{
									lvl = "";
									String[]StrArray = testString.split(" ");

									int andyLen = StrArray.length;

									if(andyLen == 7)
									{
										lvl = StrArray[andyLen - 1];
									}
									else
									{
										lvl = "Unavailable";
									}

									if( 3 <= Trace.LEVEL )
										Trace.trace(TRACE_MASKD, "MMProblem.setHmcDrvLevel() -- Build level = " + lvl);

									returnList.add(lvl);
								}
							}
						}

						this.getProblemData().add(MM_HMCDRVLVL, returnList);

						if( 3 <= Trace.LEVEL )Trace.trace(TRACE_MASKD, "<-- MMProblem.setHmcLvl() " );
					}
					else
					{
						returnList.add("Unavailable");
						returnList.add("Unavailable");
						this.getProblemData().add(MM_HMCDRVLVL, returnList);
						Trace.trace(TRACE_MASKD, "<-- MMProblem.setHmcDrvLvl");
					}
				}
				catch(IOException io)
				{
					Trace.trace(TRACE_MASKD, "exception caught");
					Trace.trace(TRACE_MASKD,io);
				}

			}
			else
			{
				returnList.add("Unavailable");
				returnList.add("Unavailable");
				this.getProblemData().add(MM_HMCDRVLVL, returnList);
			}

		}
		else
		{
			Trace.trace(TRACE_MASKD, "MMProblem.setHmcDrvLvl() -- File " + 
					readFile + " not found.");
			for(int j = 0; j < 2; j++)
				returnList.add("Unavailable");
			this.getProblemData().add(MM_HMCDRVLVL, returnList);
		}

	}



	public List getHmcDrvLvl()
	{
		return (List)this.getProblemData().get(MM_HMCDRVLVL);
	}



	public void setFwLevel()
	{
		List ecList = com.ibm.hwmca.xfw.updates.UpdateManager.getUpdateManager().getTowerUpdateableComponents(); // get firmware levels
		int found = 0;
		String s = "*****";

		if (ecList.isEmpty() == false) 
		{
			Iterator i = ecList.iterator();
			while (i.hasNext() && found == 0)
			{
				com.ibm.hwmca.base.updates.ECStream x = (com.ibm.hwmca.base.updates.ECStream)i.next();
				if ( (x.getName()).equals("LinuxOS")) 
				{
					found = 1;
					String ecNumber = x.getECNumber();
					String appliedLevel = Integer.toString(x.getAppliedLevel());				
					s = ecNumber + appliedLevel;
				}			

			}
			if (tf) Trace.trace(TRACE_MASKD,"FwLevel = "+ s);			
		}
		else
		{
			if (tf) Trace.trace(TRACE_MASKD, "Error, setFwLevel() -- ecList is empty()");
		}
	}



	public void setFwLvl()
	{
		// Reads /tmp/cecout, gated on the same script check as setHmcDrvLvl. All its lines are
		// stored under MM_FWLVL when there are at least two; buildNoteLog prints the first two as
		// SRV0 and SRV1. A one-line file stores nothing, so any earlier list stays in place.
		int isNotFound = 0;
		BufferedReader filereader = null;
		List template = new ArrayList();
		List returnList = new ArrayList();
		String testString  = "";

		File readFile = new File("/opt/ccfw/native/runAsRoot/pmh.sh");
		if ( readFile.exists() && 
				readFile.isFile() && 
				readFile.canRead() && 
				readFile.length() > 0)
		{

			File readFile2 = new File("/tmp/cecout");
			File readDir2  = new File("/tmp");

			if ( readDir2.isDirectory() && readFile2.exists() && readFile2.canRead() && readFile2.length() > 0)
			{
				try
				{
					filereader = new BufferedReader(new FileReader("/tmp/cecout"));
				}
				catch (FileNotFoundException notFoundExc)
				{
					Trace.trace(TRACE_MASKD, "MMProblem.setFwLvl() -- File " + readFile2 + " not found.");
					isNotFound = 1;
				}

				if(isNotFound == 1)
				{
					returnList.add("Unavailable");
					returnList.add("Unavailable");
					this.getProblemData().add(MM_FWLVL, returnList);
					Trace.trace(TRACE_MASKD, "<-- MMProblem.setFwLvl");
					return;
				}

				try
				{
					while ( (testString = filereader.readLine()) != null)
					{
						template.add(testString);
					}

					filereader.close();

					if (template.size() > 1)
					{
						for(int i = 0; i< template.size();i++)
						{
							// Each firmware line is traced as it stands before the list is stored.
							Trace.trace(TRACE_MASKD,template.get(i));
						}
						this.getProblemData().add(MM_FWLVL, template);
					}

					if( 3 <= Trace.LEVEL )Trace.trace(TRACE_MASKD, "<-- MMProblem.setFwLvl() " );
				}
				catch(IOException io)
				{
					Trace.trace(TRACE_MASKD, "exception caught");
					Trace.trace(TRACE_MASKD,io);
				}

			}
			else
			{
				returnList.add("Unavailable");
				returnList.add("Unavailable");
				this.getProblemData().add(MM_FWLVL, returnList);
			}

		}
		else
		{
			Trace.trace(TRACE_MASKD, "MMProblem.setFwLvl() -- File " + 
					readFile + " not found.");
			for(int j = 0; j < 2; j++)
				returnList.add("Unavailable");
			this.getProblemData().add(MM_FWLVL, returnList);

		}


	}



	public List getFwLvl()
	{
		return (List)this.getProblemData().get(MM_FWLVL);
	}



	/**
	 * Check to see if I'm a primary or a secondary.
	 * @return boolean
	 */
	public boolean amIPrimary()
	{

		// The primary marker file takes precedence, so the result is true when both files exist.
		// With neither file, or on any exception, the default true is returned; only the secondary
		// file alone gives false.
		boolean find = true;
		try
		{
			File fakeFile=new File("/opt/esshmc/data/hmcprimary");
			File fakeFile2=new File("/opt/esshmc/data/hmcsecondary");
			if (fakeFile.exists())
			{
				Trace.trace(TRACE_MASKD,"/opt/esshmc/data/hmcprimary exists");
				return true;
			}
			else
			{
				if (fakeFile2.exists())
				{
					Trace.trace(TRACE_MASKD,"/opt/esshmc/data/hmcsecondary exists");
					return false;
				}
				else
				{
					Trace.trace(TRACE_MASKD,"neither /opt/esshmc/data/hmcprimary or /opt/esshmc/data/hmcsecondary exists");
					return find;
				}
			}

		}
		catch(Exception e)
		{
			Trace.trace(TRACE_MASKD,"Exception caught.");
			Trace.trace(TRACE_MASKD,e);
			return find;
		}

	}

	public int findLines(String aString)
	{
		String[] lines;

		int rnk = 0;

		// Counts lines by splitting on '\n': a\nb gives 2, and a\nb\n also gives 2 because split
		// drops trailing empty strings; null or empty input counts as 1.
		if(aString != null && aString.length() > 0)
		{
			lines = aString.split("\n");
			rnk = lines.length;
		}
		else
			rnk = 1;

		return rnk;
	}


	public String[] buildNoteLog()
	{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKD,"--> buildNoteLog() ");


		// Fills a fixed array in order: 17 header lines at indices 0 to 16, the serviceable event
		// text, a blank line, then six lines per FRU, and returns a copy trimmed to the slots
		// used. Several steps call setters first (setHmcVersion, setPasswd, setBundle,
		// setHmcDrvLvl, setFwLvl), so building the log also refreshes those problem data entries.
		int maxLines = MAXLINES;

		String noteLog[] = new String[maxLines];

		int currLine = 0;


		String workStr = "";

		//LOCAL HMC MTMS

		workStr = "";

		String mTMS1ID = "LOCAL HMC MTMS ";
		String mTMS1 = "";

		HMC hmc = HMC.getHMC();
		String type   = hmc.getMachineType();
		String model  = hmc.getMachineModel();
		String serial = hmc.getMachineSerial();

		// The local MTMS is type and model run together, then '*', then serial, so ABCD, 9A2 and
		// 1234567 give ABCD9A2*1234567. The same string is the key used to find the other HMC.
		mTMS1 = type+model+"*"+serial;


		workStr = mTMS1ID + mTMS1;

		// hmc role

		String hMCRoleID = " HMC ROLE ";
		String hMCRole = "";
		if (amIPrimary() == true) 
			hMCRole = hMCRoleID + "Primary";
		else
			hMCRole = hMCRoleID + "Secondary";

		workStr = workStr + hMCRole;

		noteLog[currLine++] = workStr;


		// remote hmc mtms
		workStr = "";

		String rmtMTMSID = "REMOTE HMC MTMS ";
		String rmtMTMS = "";
		String rmtID = " HMC ROLE ";
		String rmtRole = "";
		String rmtMtms = "";

		// The remote role is the opposite of the local one, and n/a from the lookup means there is
		// no other HMC. equals is called on the result, so the lookup must not return null.
		rmtMtms = MMRmcQuery.getOtherHMC(mTMS1);

		rmtMTMS = rmtMTMSID + rmtMtms ;	

		// remote hmc role

		if (rmtMtms.equals("n/a") ) 
		{
			rmtRole = rmtID + "n/a";
		}
		else if (amIPrimary() == false)
		{
			rmtRole = rmtID + "Primary";
		}
		else 
		{
			rmtRole = rmtID + "Secondary";
		}

		workStr = rmtMTMS + rmtRole;
		noteLog[currLine++] = workStr;



		// sal mode

		workStr = "";
		String salModeID    = "HMC INBOUND MODE ";
		String salMode      = "";
		String modemID      = "  MODEM PHONE ";
		String modemPhoneNumber = "";

		InboundConfigManager cfgM = InboundConfigManager.getInboundConfigManager();
		InboundConfigData d1 = cfgM.getInboundConfig(); 				
		// Inbound mode line: Unattended when unattended service is allowed, otherwise Attended,
		// followed by the modem phone number or Unavailable.
		boolean boo = d1.isAllowUnattendedService();

		if (boo == true)
		{
			salMode = salModeID + "Unattended";
		}
		else
		{
			salMode = salModeID + "Attended";
		}

		String modemStr =  modemID;		

		modemPhoneNumber = d1.getModemPhoneNumber();

		if ( (modemPhoneNumber == null) || (modemPhoneNumber.length() <= 0) )
			modemStr += "Unavailable \n";
		else
			modemStr += modemPhoneNumber+"\n";



		workStr = salMode + modemStr;  
		noteLog[currLine++] = workStr;




		// configuration

		workStr = "";
		String configID = "HMC INBOUND CONFIG ";
		String config = "";
		int    i      = 0;

		// Duration type 0 prints Continuous; 1 prints Automatic with the day count when it is 0 or
		// more; 2 prints Temporary with the start and end dates when both are set; any other value
		// prints Error.
		i = d1.getUnattendedDurationType();

		if (i == 0)
		{
			config = configID + "Continuous \n";
		}
		else if (i == 2)
		{
			Date  start  = d1.getUnattendedTempStart();
			Date finish = d1.getUnattendedTempEnd();

			if ( (start != null) && (finish != null) )
				config = configID + "Temporary " + start + " " + finish + "\n";
			else
				config = configID + "Temporary " + "\n";

		}
		else if (i == 1)
		{
			i = d1.getUnattendedAutoDays();

			if (i >= 0)
				config = configID + "Automatic " + i + "\n";
			else
				config = configID + "Automatic " + "\n";
		}
		else
		{
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,"MMProblem.buildPmrLog() -- Inbound Conn Configuration Error ");
			config = configID + "Error " + "\n";
		}

		workStr = config;
		noteLog[currLine++] = workStr;




		workStr = "";
		OutboundConfigManager cfgM2 = OutboundConfigManager.getOutboundConfigManager();
		OutboundConfigData d2 = cfgM2.getOutboundConfig(); 

		String outboundID = "HMC OUTBOUND CONFIG ";
		String outBound = "";
		boolean allowDial = d2.isAllowDial();
		boolean allowInternet = d2.isAllowInternet();

		// The dial and internet flags map to Modem only, Internet only, Modem and Internet, or
		// None.
		if (allowDial == true && allowInternet == false)
		{
			outBound = outboundID + "Modem only  ";
		}
		else if (allowDial == false && allowInternet == true)
		{
			outBound = outboundID + "Internet only ";
		}
		else if (allowDial == true && allowInternet == true)
		{
			outBound = outboundID + "Modem and Internet ";
		}
		else if (allowDial == false && allowInternet == false)
		{
			outBound = outboundID + "None   ";
		}
		else
		{
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,"MMProblem.buildPmrLog() -- Outbound Conn Configuration Error ");
			outBound = outboundID + "Error ";
		}

		// append the FTP offload status
		String ftpID = "    FTP: ";
		outBound += ftpID;
		try
		{
			// Appends the stdout of mmhmccmd running lssacfg -t ftpoffload -F status to the
			// outbound line; if the command fails, only the FTP label remains.
			Vector vector = new Vector();
			// query the FTP offload status

			vector.add("/opt/esshmc/bin/mmhmccmd");
			vector.add("/opt/hsc/bin/lssacfg");
			vector.add("-t");
			vector.add("ftpoffload");
			vector.add("-F");
			vector.add("status");

			MMRunProcess mmrun = new MMRunProcess( vector );
			mmrun.run();
			int mmrc = mmrun.getReturnCode();

			Trace.trace(TRACE_MASKD,"OFFLOAD STATUS rc = '" + mmrc + "'");
			String s = mmrun.getStdout();

			Trace.trace(TRACE_MASKD,"OFFLOAD STATUS = " + s + "'");	
			outBound += s + "\n";
		}
		catch(Exception e1)
		{
			Trace.trace(TRACE_MASKD,"Exception " + e1);
		}

		noteLog[currLine++] = outBound;

		// Health Monitor (WEBSM Version) 
		workStr = "";
		String hmnID        = "HMC WEBSM VERSION ";
		String hmonString   = "";

		// setHmcVersion runs first, so the line reflects the current /tmp/pmhdata. Its File not
		// found. and Unavailable texts print as they are; only a null or empty value prints Error.
		setHmcVersion();
		String swVers = this.getHmcVersion();

		if (swVers == null || swVers.length() <= 0)
			workStr = hmnID + "Error " + "\n";
		else
			workStr  = hmnID + swVers + "\n";

		noteLog[currLine++] = workStr;


		//  HMC CE Remote; FTP

		setPasswd();
		// Entries 0 and 1 of the settings list fill the CE and remote fields. A list too short for
		// an entry prints Unavailable for it, and a null entry prints Error.
		List aList =  this.getPasswd();


		String ceID     = "HMC CE ";
		String ceStr    = "";
		String remoteID  = " HMC REMOTE ";
		String remoteStr = "";

		if ( (aList == null) ||  (aList.size() <= 0) )
		{
			ceStr = ceID + "Unavailable ";
		}
		else
		{
			String ceEnable = "";
			ceEnable = (String) aList.get(0);

			if (ceEnable == null)
				ceStr = ceID + "Error ";
			else
				ceStr = ceID + ceEnable + " ";
		}



		if ( (aList == null ) ||  ( aList.size() <= 1) )
		{
			remoteStr = remoteID + "Unavailable \n";
		}

		else
		{
			String remEnable = "";
			remEnable = (String) aList.get(1);

			if (remEnable == null)
				remoteStr = remoteID + "Error \n";
			else
				remoteStr = remoteID + remEnable + "\n";

		}

		workStr = ceStr + remoteStr;  
		noteLog[currLine++] = workStr;




		//  HMC PE Remote; FTP


		String peID      = "HMC PE ";
		String peStr     = "";
		String devID     = " HMC DEVELOPER ";
		String devStr    = "";

		// Entries 2 and 3 fill the PE and developer fields under the same rules.
		if ( (aList == null ) ||  (aList.size() <= 2) )
		{
			peStr = peID + "Unavailable ";
		}
		else
		{
			String peEnable = "";
			peEnable= (String) aList.get(2);



			if (peEnable == null)
				peStr = peID + "Error ";
			else
				peStr = peID + peEnable + " ";
		}

		if ( (aList == null ) ||  (aList.size() <= 3) )
		{
			devStr = devID + "Unavailable  \n";
		}
		else
		{
			String devEnable = "";
			devEnable= (String) aList.get(3);


			if (devEnable == null)
				devStr = devID + "Error \n";
			else
				devStr = devID + devEnable + " \n";

		}


		workStr = peStr + devStr;
		noteLog[currLine++] = workStr;




		
		// setBundle runs first; an empty or null bundle still prints the x.x.x.x placeholder.
		setBundle();
		String bundle = this.getBundle();

		workStr = "";

		String b = "2107 BUNDLE ";
		String bun = "";

		if (bundle == null || bundle.length() <= 0)
			bun = b + "x.x.x.x\n";
		else
			bun = b + bundle + "\n";

		workStr = bun;
		noteLog[currLine++] = workStr;
		

		// setHmcDrvLvl runs first, and hmValue is then read at index 0 as the driver and index 1
		// as the LMC level, so it needs a stored list of at least two entries.
		setHmcDrvLvl();
		// These checks only trace whether the data files are present; they change nothing in the
		// log.
		File readFile = new File("/tmp/pmhdata");
		File readFile2 = new File("/tmp/cecout");


		if(readFile.exists() && readFile.length() > 0)
		{
			if(tf) Trace.trace(TRACE_MASKD, "File " + readFile + " does exist now ... ");
		}

		if(readFile2.exists() && readFile2.length() > 0)
		{
			Trace.trace(TRACE_MASKD, "File " + readFile2 + " does exist now ... ");
		}



		List hmValue = null;
		String hmId = "";
		String hmStr = "";
		String nmId = "  LMC LEVEL ";
		hmValue = this.getHmcDrvLvl();
		hmId = "HMC DRIVER "; 
		hmStr += hmId + (String) hmValue.get(0);
		noteLog[currLine++] = hmStr +nmId + (String) hmValue.get(1) + "\n" ;




		List ecValue = null;
		String ecId = "";
		String ecNm = "  SRV1 ";
		this.setFwLvl();
		ecValue = this.getFwLvl();
		ecId = "FIRMWARE LEVEL SRV0 ";
		String srv0 = "";
		String srv1 = "";
		// With fewer than two firmware lines, both servers print Unavailable.
		if ( (ecValue == null) || (ecValue.size() <= 1) )
		{
			srv0 = "Unavailable";
			srv1 = "Unavailable";
		}
		else
		{
			srv0 = (String) ecValue.get(0);
			srv1 = (String) ecValue.get(1);
		}

		noteLog[currLine++] = ecId + srv0 + ecNm + srv1 + "\n";
		// Blank separator between the console lines and the partition lines.
		noteLog[currLine++] = " \n";




		workStr = "";

		String pNameStrID = "PARTITION NAME ";
		String pNameStr = "";

		pNameStr = pNameStrID + this.getPartitionName();
		workStr = pNameStr + "\n";

		noteLog[currLine++] = workStr;





		workStr = "";

		String phostStrID = "PARTITION HOST NAME ";
		String phostStr = "";

		phostStr = this.getPartitionHostName();
		// The host name is printed as returned; string concatenation prints a null value as the
		// text null.
		workStr = phostStrID + phostStr + "\n";

		noteLog[currLine++] = workStr;



		// PMH needs IML status of the CIM that is being reported on.
		// If not a cim, place "Not Applicable"
		workStr = "";
		String pImlStr = "PARTITION STATUS ";

		// The partition status is filled from rsChkImlStatus.pl only when the image MTMS, CEC MTMS
		// and partition name all pass the format checks; otherwise it reads Not Applicable.
		try
		{
			Trace.trace(TRACE_MASKD,"IML STATUS START: Obtaining IML status");

			Vector imlStatusCommand = new Vector();

			String imlsfi = this.getStorageFacilityImageMTMS();
			String imlCEC = this.getCecMTMS();
			String imlPname = this.getPartitionName();

			//Do some sanity checking using regular expressions to keep from
			// sending bogus inputs into the perl script.  If the values don't match
			// what we expect, then don't call script.
			//  
			//                                   type     -   model  sep   serial  
			boolean okIML1 = Pattern.compile("[0-9A-Za-z]{4}[-]{1}[0-9A-Za-z]{3}[\\/\\*]{1}[0-9A-Za-z]{7}").matcher(imlsfi).matches();
			// Accepted forms: an MTMS like ABCD-9A2*1234567 or ABCD-9A2/1234567 (4, 3 and 7
			// letters or digits), and a partition name like SF1234567ESS01. An image value of
			// unknown fails the first check and gives Not Applicable.
			boolean okIML2 = Pattern.compile("[0-9A-Za-z]{4}[-][0-9A-Za-z]{3}[\\/\\*]{1}[0-9A-Za-z]{7}").matcher(imlCEC).matches();
			boolean okIML3 = Pattern.compile("[Ss][Ff][0-9A-Za-z]{7}[Es][Ss][Ss][0-9A-Fa-f]{2}").matcher(imlPname).matches();


			if(!okIML1)
			{ 
				workStr += "Not Applicable.";
				Trace.trace(TRACE_MASKD,"IML STATUS: *************************************");
				Trace.trace(TRACE_MASKD,"IML STATUS: Invalid SFI MTMS. Not calling rsChkImlStatus.pl");
				Trace.trace(TRACE_MASKD,"IML STATUS: sfi = "+imlsfi);
				Trace.trace(TRACE_MASKD,"IML STATUS: cecmtms = "+imlCEC);
				Trace.trace(TRACE_MASKD,"IML STATUS: partition name = "+imlPname);
				Trace.trace(TRACE_MASKD,"IML STATUS: *************************************");
			}
			else if(!okIML2)
			{ 
				workStr += "Not Applicable.";
				Trace.trace(TRACE_MASKD,"IML STATUS: *************************************");
				Trace.trace(TRACE_MASKD,"IML STATUS: Invalid CEC MTMS. Not calling rsChkImlStatus.pl");
				Trace.trace(TRACE_MASKD,"IML STATUS: sfi = "+imlsfi);
				Trace.trace(TRACE_MASKD,"IML STATUS: cecmtms = "+imlCEC);
				Trace.trace(TRACE_MASKD,"IML STATUS: partition name = "+imlPname);
				Trace.trace(TRACE_MASKD,"IML STATUS: *************************************");
			}
			else if(!okIML3)
			{ 
				workStr += "Not Applicable.";
				Trace.trace(TRACE_MASKD,"IML STATUS: *************************************");
				Trace.trace(TRACE_MASKD,"IML STATUS: Invalid Partition Name. Not calling rsChkImlStatus.pl");
				Trace.trace(TRACE_MASKD,"IML STATUS: sfi = "+imlsfi);
				Trace.trace(TRACE_MASKD,"IML STATUS: cecmtms = "+imlCEC);
				Trace.trace(TRACE_MASKD,"IML STATUS: partition name = "+imlPname);
				Trace.trace(TRACE_MASKD,"IML STATUS: *************************************");
			}
			else
			{

				if (imlsfi == null || imlsfi.length() == 0 || imlCEC == null || imlCEC.length() == 0 || imlPname == null || imlPname.length() == 0)
				{
					workStr += "Not Applicable.";
					Trace.trace(TRACE_MASKD,"IML STATUS: *************************************");
					Trace.trace(TRACE_MASKD,"IML STATUS: Found 'null'/blank value(s). Not calling rsChkImlStatus.pl");
					Trace.trace(TRACE_MASKD,"IML STATUS: sfi = "+imlsfi);
					Trace.trace(TRACE_MASKD,"IML STATUS: cecmtms = "+imlCEC);
					Trace.trace(TRACE_MASKD,"IML STATUS: partition name = "+imlPname);
					Trace.trace(TRACE_MASKD,"IML STATUS: *************************************");
				}
				else
				{


					Trace.trace(TRACE_MASKD,"IML STATUS: sfi = "+imlsfi);
					Trace.trace(TRACE_MASKD,"IML STATUS: cecmtms = "+imlCEC);
					Trace.trace(TRACE_MASKD,"IML STATUS: partition name = "+imlPname);

					// Script arguments go in the order image MTMS, partition name, CEC MTMS; the
					// script's stdout plus a newline becomes the status text.
					imlStatusCommand.add("/opt/esshmc/bin/rsChkImlStatus.pl");
					imlStatusCommand.add(imlsfi);
					imlStatusCommand.add(imlPname);
					imlStatusCommand.add(imlCEC);


					// run the IML status script
					MMRunProcess mmrun1 = new MMRunProcess( imlStatusCommand );
					mmrun1.run();
					int rcImlStatus = mmrun1.getReturnCode();


					Trace.trace(TRACE_MASKD,"IML STATUS rc = '" + rcImlStatus + "'");
					String imlRet = mmrun1.getStdout();

					Trace.trace(TRACE_MASKD,"IML STATUS = " + imlRet + "'");
					workStr += imlRet + "\n";

					Trace.trace(TRACE_MASKD,"IML STATUS END: Obtaining IML status");
				}// end if sfi/cecmtms was non-null or had a length


			}// end if sfi/cecmtms was proper format

		}
		catch (Exception e1)
		{
			Trace.trace(TRACE_MASKD,"IML STATUS: Exception " + e1);
		}

		noteLog[currLine++] = pImlStr + workStr;
	


		workStr = "";

		String fRtStrID = "FIRST REPORTED TIME ";
		String fRtStr = "";

		String ft = Long.toString(this.getFirstReportedTimestamp());



		// The printed time comes from getProblemTimeStamp in the default locale's date and time
		// formats, with every comma replaced by a space.
		Date d = new Date(this.getProblemTimeStamp());
		DateFormat df1 = DateFormat.getDateInstance();
		DateFormat df2 = DateFormat.getTimeInstance();

		fRtStr = df1.format(d) + " " + df2.format(d) ;

		fRtStr = fRtStr.replace(',',' ');

		workStr = fRtStrID + fRtStr + "\n";

		noteLog[currLine++] = workStr;



		workStr = "";

		String refCodeStrID = "REFCODE ";

		String refCodeStr = "";

		refCodeStr = this.getRefcode();
		// Prints the stored refcode, which setMMData has already uppercased when the log is built
		// from there.
		workStr = refCodeStrID + refCodeStr + "\n";

		noteLog[currLine++] = workStr;


		workStr = "";

		String stextStrID = "SERVICEABLE EVENT TEXT \n";
		String stextStr = "";
		// toString is called on the event text, so it must be non-null here. bbb is its line count
		// from findLines, or 1 when the text is empty.
		String tempstrr = this.getServiceableEventText().toString();

		int bbb = 0;

		if ((tempstrr != null) && (tempstrr.length() > 0))
		{
			bbb = findLines(tempstrr);
			workStr =  stextStrID + tempstrr;
		}
		else
		{
			workStr = stextStrID + "(No Serviceable Event Text for this problem.)\n";
			bbb = 1;
		}


		// The header and text lines are copied only while currLine is below 98, keeping the last
		// two slots for the blank line and at least one FRU line.
		String[] splitstrr = workStr.split("\\n");

		// Index of the text header, 17 after the header section. With 3 text lines the blank line
		// lands at min(17 + 1 + 3, 98) = 21, and FRU output starts at 22.
		int textStart = currLine;
		for (int j = 0; j<splitstrr.length && currLine < maxLines - 2; j++)
		{
			noteLog[currLine++] = splitstrr[j];
		}

		// blank line after the header line and the bbb text lines, as
		// many as fit with room for it and the FRU line
		currLine = Math.min(textStart + 1 + bbb, maxLines - 2);
		noteLog[currLine++] = " \n";



		// fru info
		workStr = "";

		// With no parts, a single No Frus to display. line is written.
		List fruListAll = this.getParts();

		int k = 0;

		if(fruListAll!=null)
		{
			k = fruListAll.size();
		}

		if (k == 0) 
		{
			workStr = "No Frus to display. \n";
			noteLog[currLine++] = workStr;
		}
		else
		{
			// each FRU takes six lines; stop before they would not fit
			for (i = 0; i<k && currLine <= 94; i++)
			{
				// Each FRU writes exactly six lines, so one started at index 94 ends at 99, the
				// last slot. Every part is cast to PIFru, so the list must hold only that type.
				CommonPaFru xx = (CommonPaFru)fruListAll.get(i);

				PIFru p = (PIFru)xx;

				workStr = "";

				String gString = "FRU group ";



				String zz =  p.getReplacementGroup();


				// Replacement groups H, M and L print as HIGH, MEDIUM and LOW; any other code
				// prints as it is, and the group must be non-null.
				if(zz.equals("H"))
				{
					gString= gString + "HIGH";
				}
				else if(zz.equals("M"))
				{
					gString= gString + "MEDIUM";
				}
				else if(zz.equals("L"))
				{
					gString= gString + "LOW";
				}
				else
				{
					gString= gString + zz;
				}


				gString+= "  FRU class ";

				// Classes 1 to 4 and 9 to 0xC print by name; any other value prints RESERVED
				// followed by the decimal number, so 5 gives RESERVED5.
				int x = p.getFruClass();


				// Define FRU Classes 
				final int  FC_FRU = 0x1; 
				final int  FC_CODE_FRU =0x2;  
				final int  FC_CONFIGURATION_ERROR = 0x3;  
				final int  FC_ISOLATE_PROCEDURE = 0x4;  
				final int  FC_EXTERNAL_FRU = 0x9;
				final int  FC_EXTERNAL_CODE_FRU = 0xA;
				final int  FC_TOOL = 0xB; 
				final int  FC_SYMBOLIC_PROCEDURE = 0xC; 






				if (x == FC_FRU)
				{
					gString = gString + "FRU";
				}
				else if (x == FC_CODE_FRU)
				{	
					gString = gString +"CODE_FRU";
				}
				else if (x == FC_CONFIGURATION_ERROR)
				{	
					gString = gString +"CONFIGURATION_ERROR";
				}
				else if (x == FC_ISOLATE_PROCEDURE)
				{
					gString = gString +"ISOLATE_PROCEDURE";
				}
				else if (x == FC_EXTERNAL_FRU)
				{
					gString = gString + "EXTERNAL_FRU";
				}
				else if (x == FC_EXTERNAL_CODE_FRU)		 
				{	
					gString = gString + "EXTERNAL_CODE_FRU";
				}
				else if (x == FC_TOOL)
				{	
					gString = gString + "TOOL";
				}
				else if (x == FC_SYMBOLIC_PROCEDURE)
				{	
					gString = gString + "SYMBOLIC_PROCEDURE"; 
				}
				else 
				{	
					gString = gString + "RESERVED" + new Integer(x).toString();
				}


				gString += "\n";

				noteLog[currLine++] = gString;



				String pnString = "FRU Part Number ";

				String pnTemp = p.getPartNumber();

				if (pnTemp == null || pnTemp.length() == 0)
				{
					pnString += "Unavailable";
				}
				else
				{
					// A fixed set of part numbers gets a capacity and speed note appended; every
					// other part number prints as it is.
					if (pnTemp.equals("22R1770"))
					{
						pnString += pnTemp+ " (73 GB, 15K RPM)";
					}
					else if  (pnTemp.equals("22R1558"))
					{
						pnString += pnTemp+ " (146 GB, 10K RPM)";
					}
					else if  (pnTemp.equals("22R1559"))
					{
						pnString += pnTemp+ " (300 GB, 10K RPM)";
					}
					else if  (pnTemp.equals("22R5488"))
					{
						pnString += pnTemp+ " (73 GB, 15K RPM)";
					}
					else if  (pnTemp.equals("22R5489"))
					{
						pnString += pnTemp+ " (146 GB, 10K RPM)";
					}
					else if  (pnTemp.equals("22R5492"))
					{
						pnString += pnTemp+ " (146 GB, 15K RPM)";
					}
					else if  (pnTemp.equals("22R5491"))
					{
						pnString += pnTemp+ " (300 GB, 10K RPM)";
					}
					else
					{
						pnString += pnTemp;
					}



				}

				pnString += "  FRU CCIN ";

				PIFru y = (PIFru)xx;

				String ccin = null;

				ccin = y.getCCIN();

				if (ccin != null && ccin.length() != 0 )
				{
					pnString += ccin+"\n";
				}
				else
				{	 
					pnString += "Unavailable\n";
				}

				noteLog[currLine++] = pnString;		


				pnString = "FRU Serial Number ";



				String snumber = "";


				//				if value='null', there is no serial number at all.

				snumber = xx.getSerialNumber();

				if (snumber == null || snumber.length() <=0)
				{
					pnString += "Unavailable\n";
				}
				else
				{
					pnString += snumber+"\n";
				}


				noteLog[currLine++] = pnString;		

				pnString = "FRU Location Code ";

				String refcodeStr = this.getRefcode();

				ArrayList listOfLocations = xx.getLocationList();

				String locationString = "";

				// An empty list, or an empty or blank first entry, prints Unavailable. Every other
				// entry is printed followed by a space.
				if(listOfLocations == null || listOfLocations.size() == 0 )
				{
					pnString += "Unavailable";
				}
				else
				{
					for (int ii = 0; ii<listOfLocations.size(); ii++)
					{
						locationString = (String)listOfLocations.get(ii);

						// First time thru, get first location string;
						// if its 'null' or zero length, say "Unavailable".
						//
						// On subsequent loops, assume if there are more
						// than 1 known location, just print what we have.

						if (ii == 0 && (locationString == null || locationString.trim().length() ==0 ))
						{
							pnString += "Unavailable";
						}
						else
						{
							pnString += locationString+ " ";
						}
					}
				}

				pnString += "\n";

				noteLog[currLine++] = pnString;		




				pnString = "FRU Previous PMH ";


				// The previous PMH, previous problem number and previous report data are fixed N/A
				// texts.
				String previousPMH          = "N/A";


				String previousProbNum      = "N/A";


				String previousPROBData     = "N/A";


				pnString += previousPMH;
				pnString += "  Prev ProbNum ";
				pnString += previousProbNum;
				pnString += "  PrevRep Data ";
				pnString += previousPROBData;

				noteLog[currLine++] = pnString;		

				noteLog[currLine++] = " \n";

			}          
		}

		// Copies only the slots used; any slot in that range that was never written stays null in
		// the result.
		String[] noteOut = new String[currLine];

		for (int inx = 0; inx<currLine; inx++)
		{
			if(noteLog[inx] != null)
				noteOut[inx] = noteLog[inx];
		}


		if (1 <= Trace.LEVEL)
		{

			Trace.trace(TRACE_MASKD,"Displaying the NoteLog2...                     ");
			Trace.trace(TRACE_MASKD,"-----------------------------------------------");

			for (int ind = 0; ind<noteOut.length; ind++)
			{
				Trace.trace(TRACE_MASKD,"Notelog2[" + ind + "]='" + noteOut[ind]);       	
			}

			Trace.trace(TRACE_MASKD,"-----------------------------------------------");
		}
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-- MMProblem.buildNoteLog()");

		return noteOut;
	}


	/**
	 * Sets the nls messages for the mm problem.
	 * 
	 * @param msgList the list msgList 
	 */
	public void setMMNlsMessages(List msgList)
	{
		// Stores the caller's list; getMMNlsMessages later converts it to a String array, so it
		// must hold only Strings.
		this.getProblemData().add(MM_NLSMESSAGES,msgList);
	}


	/**
	 * This method returns the nls messages for the mm problem.
	 */
	public String[] getMMNlsMessages()
	{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "--> MMProblem.getMMNlsMessages()");

		List nlsList =  (List) this.getProblemData().get(MM_NLSMESSAGES);

		// A null or empty list returns null rather than an empty array.
		if ( (nlsList == null) || (nlsList.size() == 0) )
		{
			if ( 3 <= Trace.LEVEL )
				Trace.trace(TRACE_MASKD, "MMProblem.getMMNlsMessages() -- List sz = " + ((nlsList == null) ? 0 : nlsList.size()));
			return null;
		}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-- MMProblem.getMMNlsMessages()");
		// toArray into a String array throws ArrayStoreException if any element is not a String.
		return (String[]) nlsList.toArray(new String[nlsList.size()]);
	}



	public void getProblemManager()
	{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "--> MMProblem.getProblemManager()");

		// Returns nothing; it registers listeners with the ProblemManager, a new MMDataListener on
		// every call, plus an MMProblemNumListener when the refcode is default or starts with BE.
		// Any exception is traced only at trace level 3 or above and is not passed on.
		ProblemManager pm = null;

		String refcodeStr = "";

		refcodeStr = this.getRefcode();

		pm = null;
		try
		{
			pm = ProblemManager.getProblemManager();
			if (pm != null)
			{
				if (3 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKD, "MMProblem.getPM() -- Problem Mgr not null. Set the listener");

				if (refcodeStr.equals("default") || refcodeStr.startsWith("BE") )
				{
					pm.addPropertyChangeListener(new MMProblemNumListener());
				}
				pm.addPropertyChangeListener(new MMDataListener());
			}

		}
		catch(Exception e1)
		{
			if (3 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKD, "MMProblem.getPM() -- Got an exception");
				Trace.trace(TRACE_MASKD, e1);
			}
		}

		if(pm == null)
		{
			if (3 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKD, "Problem Manager is null.");
				Trace.trace(TRACE_MASKD, "<-- MMProblem.getProblemManager()");
			}
		}
		else
		{
			Trace.trace(TRACE_MASKD, "<-- MMProblem.getProblemManager()");
		}
	}


	
	public String readEEDFileType(String arefcode)
	{
		// Looks up the file type for a refcode in /opt/esshmc/data/eedfiletype. Each line holds
		// the refcode, one separator character, then the type from index 9, so the line BE123456
		// trace with refcode BE123456 gives trace. A missing or unreadable file returns eed.
		int isNotFound = 0;
		BufferedReader filereader = null;
		List template = new ArrayList();
		String testString  = "";
		String eedtyp = "eed";
		String b = "";
		String a = "";

		File readFile = new File("/opt/esshmc/data/eedfiletype");

		if ( readFile.exists() && 
				readFile.isFile() && 
				readFile.canRead() && 
				readFile.length() > 0)
		{

			try
			{
				filereader = new BufferedReader(new FileReader("/opt/esshmc/data/eedfiletype"));
			}
			catch (FileNotFoundException notFoundExc)
			{
				Trace.trace(TRACE_MASKD, "MMProblem.readEEDFileType() -- File " + readFile + " not found.");
				isNotFound = 1;
			}

			if(isNotFound == 1)
			{
				Trace.trace(TRACE_MASKD, "<-- MMProblem.readEEDFileType()");
				return eedtyp;
			}

			try
			{
				while ( (testString = filereader.readLine()) != null)
				{
					template.add(testString);
				}

				filereader.close();

				if( (template != null) && (!template.isEmpty()) )
				{
					// look up the file type for the refcode
					for(int j = 0; j < template.size(); j++)
					{
						testString = (String) template.get(j);
						if(tf) Trace.trace(TRACE_MASKD, "Typelist[" + j + "] = " + testString);
						if( (testString != null) && (testString.length() > 8) )
						{
							// startsWith matches a prefix, and the first matching line wins. Each
							// non-matching line sets eed, so a file with no match also gives eed.
							if(testString.startsWith(arefcode)) 
							{
								a = testString.substring(9);
								Trace.trace(TRACE_MASKD, "The required type for " + arefcode + " = " + a);
								break;
							}
							a = "eed";
						}
						else
						{
							a = "eed";
						}
					}
				}

				if( 3 <= Trace.LEVEL )Trace.trace(TRACE_MASKD, "<-- MMProblem.readEEDFileType() " );
				return a;
			}
			catch(IOException io)
			{
				Trace.trace(TRACE_MASKD, "exception caught");
				Trace.trace(TRACE_MASKD,io);
			}
			return a;
		}
		
		  else
		  {    
			  Trace.trace(TRACE_MASKD, "MMProblem.readEEDFileType() -- File " + readFile + " not found.");
			  return eedtyp;
		  }
		 
	  }


	/**
	 * This method constructs the EED file name.
	 * 
	 * @param the file type
	 * 
	 * @return the file name that will be transferred.
	 */
	
	public String seteedFilename(String filetyp) 
	{

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"--> MMProblem.seteedFilename() ");

		// Builds the file name as facility.company.problem.pmh.time.cl9.type.zip; for example
		// ABCD9A21234567.Alpha_Beta__Gam.42.NOPMH.071112083000.cl9.eed.zip.
		String sfmtms       = "";
		String sfserialnum  = "";
		String adCompany	= "";
		String probNum	    = "";
		String pmhStr 		= "";
		String strr           = "";
		String fname        = "";
		String cl           = "cl9";
		String b            = "";
		String a            = "";
		String c            = "";
		String d            = "";

		sfmtms = this.getStorageFacilityMTMS();

		if (sfmtms == null || sfmtms.length() == 0) 
		{
			sfserialnum = "Unavailable" ;
		}

		// Keeps only the letters and digits of the facility MTMS, so ABCD-9A2*1234567 becomes
		// ABCD9A21234567 and unknown stays unknown.
		if ( sfmtms != null && sfmtms.length() > 0)
		{

			StringBuffer str = new StringBuffer(sfmtms);
			StringBuffer out = new StringBuffer();
			for(int i = 0; i < str.length(); i++)
			{
				char cr = str.charAt(i);
				if(Character.isDigit(cr) || Character.isLetter(cr))
					out.append(cr);
			}
			sfserialnum = out.toString().trim();
		}

		adCompany = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo().getAdminCompany();

		if(adCompany != null && adCompany.length() > 0 )
		{
			Trace.trace(TRACE_MASKD, "Admin Company Name = " + adCompany);
		}

		// Limit the character set
		if(adCompany != null && adCompany.length() > 15)
		{
			// Names longer than 15 characters are cut to 15, then each character that is not a
			// letter or digit becomes '_', so Alpha Beta, Gamma Delta becomes Alpha_Beta__Gam.
			// Shorter names get only the replacement, and a null or empty name gives Unavailable.
			adCompany = adCompany.substring(0, 15);
			StringBuffer compStr = new StringBuffer(adCompany);
			for(int i = 0; i < adCompany.length(); i++)
			{
				char tc = compStr.charAt(i);
				if( !(Character.isDigit(tc)) && !(Character.isLetter(tc)))
				{
					compStr.setCharAt(i, '_');
				}
			}

			adCompany = compStr.toString();

		}
		else if(adCompany != null && adCompany.length() > 0 )
		{ 
			StringBuffer compStr = new StringBuffer(adCompany);
			for(int i = 0; i < compStr.length(); i++)
			{
				char tc = compStr.charAt(i);
				if( !(Character.isDigit(tc)) && !(Character.isLetter(tc)))
				{
					compStr.setCharAt(i, '_');
				}
			}

			adCompany = compStr.toString();
		}
		else
		{
			adCompany = "Unavailable";
		}

		b = adCompany;

		int p = this.getProblemNumber();

		b = "";
		// A positive problem number is written in decimal, for example 42; zero or a negative
		// value gives Unavailable.
		if ( p > 0 )
		{
			probNum = Integer.toString(p);
		}
		else
		{
			probNum = "Unavailable";
		}

		if (probNum == null || probNum.length() == 0)
			probNum = "Error";

		a = "";

		// A null or empty PMH number is written as NOPMH.
		pmhStr = this.getPMH();

		if ( (pmhStr != null) && (pmhStr.length() > 0)  )
		{
			pmhStr = this.getPMH();
		}
		else
		{
			pmhStr = "NOPMH";
		}

		c = "";

		Calendar aCal = new GregorianCalendar();
		SimpleDateFormat sdf;
		// "HH" is the 24-hour hour. For example, 14:05:09 on 3 May 2006 gives "060503140509".
		sdf = new SimpleDateFormat("yyMMddHHmmss");
		String s = sdf.format(aCal.getTime());

		if(s!=null && s.length() > 0)
		{
			a = s;
		}
		else
		{
			a = "Unavailable";
		}

		cl = "cl9";
		b = "";
		String refcode = this.getRefcode();

		// Only refcodes starting with BE consult the type file; all others, and a null refcode,
		// use eed.
		if (refcode != null && refcode.startsWith("BE") ) 
		{
			d = readEEDFileType(refcode);
			b = "";
		}
		else
		{
			d = "eed";
		}

		c = "zip";
		strr  = sfserialnum + "." + adCompany + "." + probNum + "." + pmhStr + "." ;
		fname = a + "." + cl + "." + d + "." + c;
		strr += fname;
		strr = strr.trim();

		if(tf) Trace.trace(TRACE_MASKD, "The EED file name is = " + strr);

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"<-- MMProblem.seteedFilename()");

		return ( (strr !=null && strr.length() > 0) ? strr : "" );

	}




	public void setHmcMtms()
	{
		HMC hmc = HMC.getHMC();

		// Get HMC mtms. 
		String type   = hmc.getMachineType();

		String model  = hmc.getMachineModel();

		String serial = hmc.getMachineSerial();

		String mTMS = type+model+serial;

		Trace.trace(TRACE_MASKD, "HMC Mtms = " + mTMS) ;

	}


	public void setMMData() 
	{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "--> MMProblem.setMMData()");

		// Uppercases the refcode first, because the BEF and BE prefix checks in isPseudoProblem,
		// seteedFilename, getProblemManager and close are case-sensitive. The refcode must be
		// non-null.
		Trace.trace(TRACE_MASKT, "--> START: CHANGING REF CODE TO UPPERCASE.");
		String upperCaseRefCode = getRefcode();
		Trace.trace(TRACE_MASKT, "upperCaseRefCode == " + upperCaseRefCode);
		String upCase = upperCaseRefCode.toUpperCase();
		Trace.trace(TRACE_MASKT, "upCase = " + upCase);
		setRefcode(upCase);
		Trace.trace(TRACE_MASKT, "<-- END: CHANGING REF CODE TO UPPERCASE.");

		// The facility comes before the image: the non-SAEL image lookup uses the facility MTMS,
		// and setStorageFacilityMTMS also stores the CEC MTMS that setBundle and buildNoteLog
		// read.
		setStorageFacilityMTMS();
		setStorageFacilityImageMTMS();

		// BEF problems get the pseudo problem text

		if(this.isPseudoProblem())
		{
			// The pseudo-problem text is added before prepareTextString runs, so the added text is
			// wrapped along with the rest.
			this.setMMPseudoProblemText();
		}

		this.prepareTextString();

		// Generates the data for the MM pmh
		setPmhData();

		// Generates the notify and call home data 
		setMMNotifyAndCallHome();

		// indicate that this problem should have its data sent home as well
		setReplicatable(true);
		
		//stamp problem with the HMC's time when SAEL was created.
		setHMCTimestamp();
	
		Trace.trace(TRACE_MASKT, "<-- MMProblem.setMMData()");

	}
	
	/**
	 * Parses out the date information and returns it in a list
	 * @param a
	 * 
	 * @return List of parsed date tokens
	 */
	public List parseTimeStamp(String aString, String delimiter)
	{
		// Splits on single spaces and drops empty tokens, so a run of spaces leaves no empty
		// entries: Sep  22 gives [Sep, 22]. Null or empty input gives an empty list.
		List timeElements = new ArrayList();
		int debug = 1;

		if(aString != null && aString.length() > 0)
		{
			String[] accum =
				aString.split(" ");


			for(int j = 0; j < accum.length; j++)
			{
				accum[j] = accum[j].trim();

				if ( accum[j].length() > 0 )
				{
					//Throw away whitespace
					if( debug == 1) Trace.trace(TRACE_MASKD, "fields[" + j + "] = " + accum[j]);
					timeElements.add(accum[j]);
				}
			}
			return timeElements;
		}
		else
		{
			if(3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "MMProblem.getHMCTimestamp() -- Received no tokens for processing.");
			return timeElements;         // if date information is not found
		}
	}


	/**
	 * Parses out the HMC TimeReceived information and packages it for the MM pmh
	 * @return String of the formatted time date
	 */
	public String getHMCTimestamp()
	{
		// Computes the timestamp on first use; once set, including after restore from persistent
		// data, it is returned unchanged.
		if (null == this.hMCTimestamp)
			this.setHMCTimestamp();
		
		return hMCTimestamp; 
	}
	/**
	 * Parses out the HMC TimeReceived information and packages it for the MM pmh
	 */
	private void setHMCTimestamp()
	{   
		// Built in two passes from getServiceableEventCreationTimestamp. Date.toString gives EEE
		// MMM dd HH:mm:ss zzz yyyy, so token 4 is the zone, which is appended to the
		// default-locale date-time text. The tokens of that text are then reordered as 3, 4, 5,
		// two spaces, 0, 1, 2. Both passes need enough tokens or get throws
		// IndexOutOfBoundsException, and the exact text depends on the default locale.
		String ts = "";
		boolean debug1 = false;
		List justTimeList = new ArrayList();  // hmc time list without zone and year
		List timeTsList   = new ArrayList();  // hmc timestamp list with zone and year
		Date  d = new Date((getServiceableEventCreationTimestamp()));
		String hmc_time1              = d.toString();
		// hmc_time2 is in the AM/PM format and my want to use it if 24hr format is too technical
		String hmc_time2 = DateFormat.getDateTimeInstance().format(d);
		if (debug1)
		{  
			Trace.trace(TRACE_MASKD, "HMC Time [Zone]             = " + d);
			Trace.trace(TRACE_MASKD, "HMC Time [AM/PM]            = " + hmc_time2);  
		}
		
		/*
		 * Date chunks look like (without quotes)"Fri Sep 22 19:39:24 MDT 2006"
		 * Java docs tell us this will always be in this order.
		 * Below, char [ 0 =day-of-week, 1 = Month, 2 = day-of-month, 3 = hh:mm:ss, 4 = time zone, 5 = Year ] 
		 */
		justTimeList = parseTimeStamp(hmc_time1, " ");
		/*   Combine HMC time and date to make, in AM/PM format  
		 *   just for readability, the order of information is surrounded in &&. 
		 */
		hmc_time1 = hmc_time2.trim()+" "+justTimeList.get(4);
	   
		if(3 <= Trace.LEVEL)Trace.trace(TRACE_MASKD, "MMProblem.getHMCTimestamp() -- HMC Timestamp = " + hmc_time1);
		
		timeTsList = parseTimeStamp(hmc_time1, " ");
		
		/* 
		 * Info currently laid out [Time] [AM/PM] [Zone] [Month] [Day-of-month] [Year]
		 * pmhmc is looking for the following date order (without quotes) "MMM DD HH:MM:SS ZZZZ YYYY"
		 */      
		hmc_time1 = timeTsList.get(3) +" " + timeTsList.get(4) +" " + timeTsList.get(5)
		+"  " + timeTsList.get(0) +" " + timeTsList.get(1) +" " + timeTsList.get(2);
		
		if(3 <= Trace.LEVEL)Trace.trace(TRACE_MASKD, "MMProblem.getHMCTimestamp() -- HMC Timestamp = " + hmc_time1 );
		
		// repack String so pmhmc tool can read it 
		this.hMCTimestamp = hmc_time1.trim();
	}

	public void setPmhData() 
	{

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "--> MMProblem.setPmhData() ");

		setStorageRequest(true); // def = true all the time
		boolean sReq = this.getStorageRequest();

		if (3 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKD,"MMProblem.setMMData() -- Storage Request = "+ sReq);

		// Builds the note log, which also refreshes the HMC version, settings, bundle, driver and
		// firmware entries, and stores it; the listeners are then registered through
		// getProblemManager.
		this.setPmrNoteLog(this.buildNoteLog());

		this.getProblemManager();

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-- MMProblem.setPmhData() ");

	}

	public void setFEDCKey() 
	{
		// Rebuilds the key from the current one: Integer.toHexString(0x30) gives 30 as the first
		// argument, the current log class is passed second, then the current refcode and
		// extension. getFEDCKey must return non-null.
		ConsoleFEDCKey fedc;
		fedc = getFEDCKey();
		String logClass = fedc.getLogClass();
		String logIntClass =  Integer.toHexString(0x30); // convert value to hex
		String refCode = getRefcode();
		String extension = fedc.getExtension();
		if (3 <= Trace.LEVEL) 
		{
			Trace.trace(TRACE_MASKD, "logClass = " + logIntClass);
			Trace.trace(TRACE_MASKD, "logType = " + logClass);
			Trace.trace(TRACE_MASKD, "refcode = " + refCode);
			Trace.trace(TRACE_MASKD, "extension = " + extension);
		}
		super.setFEDCKey(new ConsoleFEDCKey(logIntClass, logClass, refCode, extension));
	}

	public boolean isPseudoProblem()
	{
		// True only for refcodes starting with BEF; the check is case-sensitive, which is why
		// setMMData uppercases first.
		String rkeysrc = this.getRefcode();

		if (rkeysrc.startsWith("BEF") )
		{
			return true;
		}
		else 
		{
			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD,"not a SRC=BEFyzzzz problem.");
			return false;
		}	

	} 


	public void setMMPseudoProblemText()
	{
		try
		{
			// With no existing text, the pseudo text replaces it; otherwise it is appended after a
			// period and a space.
			String pseudoProbText = "This is an informational message on 2107 for sending home data. This ServiceableEvent record should be closed.";

			String pText = null;
			String copy = null;

			if (this.getServiceableEventText() != null)
				pText = this.getServiceableEventText().toString();
			else
				pText = null;

			if ( (pText == null) || (pText.length() == 0) )
			{
				this.setServiceableEventText(pseudoProbText);
			}
			else
			{
				copy = pText+ ". "+ pseudoProbText;  
				this.setServiceableEventText(copy);
			}

			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD,"BEF problem, appended pseudo problem text.");  


		}
		catch (Exception Epse)
		{
			Trace.trace(TRACE_MASKD,"Exception caught.");
			Trace.trace(TRACE_MASKD,Epse);
		}	

		return;
	}


	public void setMMNotifyAndCallHome()
	{
		// Only SAEL events are handled; for any other event the notification type and the
		// call-home and notify flags stay as they were.
		String saelNotificationType = "";

		if (getPrimaryDataEvent() instanceof SaelDataEvent)
		{
			SaelDataEvent saelEvent = (SaelDataEvent)getPrimaryDataEvent();
			saelNotificationType = saelEvent.getSaelNotificationString();

			if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"MMProblem.setMMNotifyAndCallHome() -- Notification Type = " + saelNotificationType);

			String sevStr = null;

			sevStr = this.getSymptomString();

			Trace.trace(TRACE_MASKD,"getSymptomString() = '" + sevStr + "'");

			if(sevStr!=null)
			{
				int len = sevStr.length();

				// An 80-character symptom string can change the SAEL type through the character at
				// index 71. A '2' adds customer notify: CallHomeOnly becomes Yes, and Neither or
				// No becomes NotifyOnly. A '3' removes it: Yes becomes CallHomeOnly, NotifyOnly
				// becomes No. Any other length or character leaves the type unchanged.
				if ( len == 80)
				{
					char c70 = sevStr.charAt(71);	

					if (c70 == '2')
					{
						Trace.trace(TRACE_MASKD,"saelNotificationType='" + saelNotificationType + "'");

						if (saelNotificationType.equals("CallHomeOnly"))
						{
							saelNotificationType = "Yes";
						}
						else if (saelNotificationType.equals("Neither") || saelNotificationType.equals("No"))
						{
							saelNotificationType = "NotifyOnly";
						}
						Trace.trace(TRACE_MASKD,"NOW saelNotificationType='" + saelNotificationType + "'");
					}
					else if (c70 == '3')
					{
						Trace.trace(TRACE_MASKD,"saelNotificationType='" + saelNotificationType + "'");

						if (saelNotificationType.equals("Yes"))
						{
							saelNotificationType = "CallHomeOnly";
						}
						else if (saelNotificationType.equals("NotifyOnly"))
						{
							saelNotificationType = "No";
						}
						Trace.trace(TRACE_MASKD,"NOW saelNotificationType='" + saelNotificationType + "'");
					}
				} // end if
				else
				{
					Trace.trace(TRACE_MASKD,"len = '" +len+"'");

				}
			}

			//
			if(saelNotificationType.equals("Yes"))
			{
				// Display call home required notification
				this.setNotificationType(new com.ibm.hwmca.fw.util.LocalizableText("Call Home and Customer Notify Required"));
				// The known types set the flags: Yes sets call home and notify, NotifyOnly sets
				// only notify, CallHomeOnly sets only call home, and Neither or No set neither.
				this.setCallHome(true);
				this.setNotifyCustomer(true);
			}
			else if (saelNotificationType.equals("NotifyOnly"))
			{
				// Display notification required notification
				this.setNotificationType(new com.ibm.hwmca.fw.util.LocalizableText("Service Action (customer notification) Required"));
				this.setCallHome(false);
				this.setNotifyCustomer(true);
			}
			else if (saelNotificationType.equals("CallHomeOnly"))
			{
				// Display call home required notification
				this.setNotificationType(new com.ibm.hwmca.fw.util.LocalizableText("Call Home Required"));
				this.setCallHome(true);
				this.setNotifyCustomer(false);
			}
			else if (saelNotificationType.equals("Neither"))
			{
				// Display no call home or customer notification notification
				this.setNotificationType(new com.ibm.hwmca.fw.util.LocalizableText("No Call Home or Customer Notify Required"));
				this.setCallHome(false);
				this.setNotifyCustomer(false);
			}
			else if (saelNotificationType.equals("No"))
			{
				// Display no call home or customer notification notification
				this.setNotificationType(new com.ibm.hwmca.fw.util.LocalizableText("No Call Home or Customer Notify Required"));
				this.setCallHome(false);
				this.setNotifyCustomer(false);
			}
			else
			{
				// An unrecognised type keeps the existing flags and only picks the notification
				// text that matches them; when both flags are set, the text is left as it was.
				Trace.trace(TRACE_MASKD,"MMProblem.setMMNotifyAndCallHome() -- Notification type UNKNOWN !!! ");
				Trace.trace(TRACE_MASKD,"call home flag='" + this.isCallHome() + "'");
				Trace.trace(TRACE_MASKD,"notify flag='" + this.isNotifyCustomer() + "'");

				if ( (!this.isCallHome())  && (this.isNotifyCustomer() ))
				{
					this.setNotificationType(new com.ibm.hwmca.fw.util.LocalizableText("Service Action (customer notification) Required"));                                                          
				}
				else if ( (this.isCallHome())  && (!this.isNotifyCustomer() ))
				{
					this.setNotificationType(new com.ibm.hwmca.fw.util.LocalizableText("Call Home Required"));                                                          
				}
				else if ( (!this.isCallHome())  && (!this.isNotifyCustomer() ))
				{
					this.setNotificationType(new com.ibm.hwmca.fw.util.LocalizableText("No Call Home or Customer Notify Required"));                                                          
				}
				else if ( (!this.isCallHome())  && (!this.isNotifyCustomer() ))
				{
					this.setNotificationType(new com.ibm.hwmca.fw.util.LocalizableText("No Call Home or Customer Notify Required"));                                                          
				}

			}

			if (3 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKD,"input='" +saelNotificationType+"'");
				Trace.trace(TRACE_MASKD,"notificationType='" + this.getNotificationType()  +"'");
				Trace.trace(TRACE_MASKD,"call home flag='" + this.isCallHome() + "'");
				Trace.trace(TRACE_MASKD,"notify flag='" + this.isNotifyCustomer() + "'");
			}

		}

		return;

	}



	/**
	 * Inserts newlines into the serviceable event text
	 */
	public void prepareTextString()
	{
		if (3 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKD, "--> prepareTextString()");

		String input = null;
		String output = null;

		// Wraps the event text with MMString.insertNewlines at width 71 and stores the result
		// back, since buildNoteLog copies the text line by line. The event text must be non-null.
		final int maxlen = 71;

		// Get original sevent text and put newlines in it.  
		// Pmh does not wrap text.

		input = this.getServiceableEventText().toString();

		output = MMString.insertNewlines(input,maxlen);
		setServiceableEventText(output);

		if (3 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKD, "<-- prepareTextString()");
	}

	public String getFruLocationListString()
	{
		// Writes one line per part: Fru, its number counting from 1, then Loc= and its locations
		// joined by commas, so two parts give Fru1Loc=A1,A2 and Fru2Loc=B1 on separate lines. Any
		// exception is traced and the text built so far is returned.
		String locList="";
		try
		{
			if (3 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKD,"--> getFruLocationListString");
			}

			String locationString = "";
			java.util.List parts = getParts();
			if(parts!=null)
			{

				for(int i = 0; i < parts.size(); i++)
				{
					CommonPaFru fru = (CommonPaFru)parts.get(i);
					locList = locList + "Fru" + (i+1) + "Loc=" ;

					String commaString = "";
					ArrayList locList2 = fru.getLocationList();

					for(int j=0; j < locList2.size(); j++)
					{
						if(j > 0) commaString = commaString.concat(",");
						String ls = (String)locList2.get(j);
						commaString = commaString.concat(ls);
					}
					locList = locList + commaString + '\n';
				}
			}
			if (3 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKD,"<-- getFruLocationListString");
			}
		} 

		catch (Exception e)
		{
			Trace.trace(TRACE_MASKD,"Exception caught.");
			Trace.trace(TRACE_MASKD,e);
		}

		return locList;
	}

	//======================================================
	public void setLparName(String lparname)
	{	
		// Stores the name as given, including null or empty.
		getProblemData().add(MM_LPARNAME, lparname);
		if (tf) Trace.trace(TRACE_MASKT, "<--> MMProblem.setLparName()"); //$NON-NLS-1$
	}
	//======================================================
	public String getLparName()
	{	
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<--> MMProblem.getLparName()"); //$NON-NLS-1$
		return (String)(getProblemData().get(MM_LPARNAME));
	}

	public String getFailingCecMTMS()
	{
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<--> MMProblem.getFailingCecMTMS()"); //$NON-NLS-1$
		// Returns what setFailingCecMTMS stored, or null when it never ran.
		return (String)(getProblemData().get(MM_ENDCECMTMS));
	}

	public void setFailingCecMTMS(String lparname)
	{
		// Looks up managedSystemMTMS of the RMC partition resource whose lparName equals the given
		// name and stores it under MM_ENDCECMTMS. Every path stores a String, empty when the name
		// is empty, nothing is found or the query fails.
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

				// When several resources match, the property of the last one is used.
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

			// The result is taken only when the property, the bean and the result vector are all
			// non-null; anything else stores the empty string.
			cecmtms =  ""; //$NON-NLS-1$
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
			getProblemData().add(MM_ENDCECMTMS, ""); //$NON-NLS-1$
			Trace.trace(TRACE_MASKD, "MMProblem.setFailingCecMTMS() -- Returning because lparname is unavailable."); //$NON-NLS-1$
		}
	}

	public List parseEEDFilenames(String eedfilenames)
	{	
		// Splits a comma-separated list, trims each name and drops empty ones, so a.zip, ,b.zip
		// gives [a.zip, b.zip]. Null or empty input gives an empty list, and the traced branch
		// returns the same list.
		List tmplist = new ArrayList();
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
}
