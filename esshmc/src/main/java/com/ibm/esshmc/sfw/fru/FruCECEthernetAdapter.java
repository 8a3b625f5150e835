package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.InsPrlCecEthrntAdptr;
import com.ibm.esshmc.panel.fru.RmvPrlCecEthrntAdptr;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.HMCGlobalData;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/** 
 * <!-- Begin Javadoc -->
 *
 * Extends MmCecPciFru to provide code that controls additional activities
 * to repair a CEC Ethernet adapter.
 *
 * <!-- End Javadoc -->
 *
 */
public class FruCECEthernetAdapter extends MmCecPciFru
{
    private static final String TRACE_MASKT = "EFRUCEAT";
    private static final String TRACE_MASKF = "EFRUCEAF";
    private static final String TRACE_MASKD = "EFRUCEAD";
    
    // Need to save the location of the sfp that contains this partition so
    // we don't have to continuously re-query.
    private String locationCodeSFP4 = null;
    
    /**
     * The resource bundle holds all the localized monitor and error texts used below. The MONITOR_
     * and status keys must exist in it.
     */
    public static final String FRU_BUNDLE                    = "com/ibm/esshmc/sfw/fru/FruText";
    public static final String MONITOR_TITLE                 = "MmCecSystemFru.monitorTitle";
    public static final String MONITOR_SQUADRON_S_DRIVER     = "MmCecSystemFru.monitorSquadronSDriver";
    public static final String MONITOR_COMM_PROTOCOL         = "MmCecSystemFru.monitorCommProtocol";
    public static final String MONITOR_IML                   = "MmCecSystemFru.monitorIML";
    public static final String MONITOR_SYSTEM_ON             = "MmCecSystemFru.monitorSystemOn";
    public static final String MONITOR_SYSTEM_OFF            = "MmCecSystemFru.monitorSystemOff";
    public static final String MONITOR_PARTITIONS_ON         = "MmCecSystemFru.monitorPartitionsOn";
    public static final String MONITOR_PARTITIONS_OFF        = "MmCecSystemFru.monitorPartitionsOff";
    public static final String MONITOR_SERVERS_ON            = "MmCecSystemFru.monitorServersOn";
    public static final String MONITOR_SERVERS_OFF           = "MmCecSystemFru.monitorServersOff";

    public static final String SYSTEM_NOT_OPERATING          = "MmCecSystemFru.systemNotOperating";
    public static final String SYSTEM_NOT_OFF                = "MmCecSystemFru.systemNotOff";
    public static final String SOME_PARTITIONS_NOT_ACTIVE    = "MmCecSystemFru.somePartitionsNotActive";
    public static final String NO_PARTITIONS_ACTIVE          = "MmCecSystemFru.noPartitionsActive";
    public static final String SOME_LPARS_NOT_ACTIVE         = "MmCecSystemFru.someLparsNotActive";
    public static final String NO_LPARS_ACTIVE               = "MmCecSystemFru.noLparsActive";
    public static final String SOME_PARTITIONS_NOT_DEACTIVE  = "MmCecSystemFru.somePartitionsNotDeactive";
    public static final String NO_PARTITIONS_DEACTIVE        = "MmCecSystemFru.noPartitionsDeactive";
    public static final String SOME_SERVERS_NOT_ACTIVE       = "MmCecSystemFru.someServersNotActive";
    public static final String NO_SERVERS_ACTIVE             = "MmCecSystemFru.noServersActive";
    public static final String SOME_SERVERS_NOT_DEACTIVE     = "MmCecSystemFru.someServersNotDeactive";
    public static final String NO_SERVERS_DEACTIVE           = "MmCecSystemFru.noServersDeactive";

    /**
     * The lparStatus value that marks an LPAR as booted and ready.
     */
    public static final String LPAR_AIX_READY                = "READY";

    /**
     * Queries the 'CEC Ethernet Adapter' Resource Manager class
     * for the Storage Facility Image MTMS at this adapter's location.
     * <p>
     *
     * @param  userInfo              The Map containing users entries from the HMC interface.
     * @return the Storage Facility Image MTMS.
     * @exception  RmcException      When RMC API's return a bad return code. 
     */
    public String getSFIMtms(Map userInfo) throws RmcException
    {
        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> FruCECEthernetAdapter.getSFIMtms(userInfo)");

        // Query characteristic of adapter and assign value to locationCode
        String locationCode   = (String)getProperties().get("LOCATION");
        // The location code is placed inside single quotes in the RMC selection string.
        String          whereClause = "locationCode" + "=='" + locationCode + "'";
        String [] mtms        = null;
        
        Vector v = new Vector();
        v.add("storageFacilityImageMTMS");
        try
        {
            Map [] m = QueryRMC.queryResourceManager("IBM.EssCECEthernetAdapter",
                                                     v,
                                                     whereClause,
                                                     false);
            // An empty query result is turned into an exception, so mtms[0] below always exists
            // when reached.
            if(m.length == 0)
            {
                if(Trace.LEVEL >=2)
                    Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.getSFIMtms;Objects not found.");
                throw new RmcException("Objects not found");
            }
            mtms = new String[m.length];
            for(int i = 0; i < m.length; ++i)
            {
                HashMap h = (HashMap)m[i];
                CtString ctStr = (CtString)h.get("storageFacilityImageMTMS");
                mtms[i] = new String(ctStr.getData());
            }
        }
        catch (RmcException re)
        {
            if(Trace.LEVEL >=2)
            {
                Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.getSFIMtms Exception caught: ");
                Trace.trace(TRACE_MASKF, re);
            }
            throw re;
        }

        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- FruCECEthernetAdapter.getSFIMtms()");

        // Only the first matching adapter's image MTMS is returned; any further objects found at
        // the same location are read but not used.
        return mtms[0];
    }

    /**
     * Overrides the superclass version.
     * No additional information is needed at this time.
     * <p>
     *
     * @param  currentBean           The currentBean that is being displayed.
     * 
     * @return <null>  since there is no additional beans to display.
     */
    public CommonDataBean
        getNextSetServicePositionBean(CommonDataBean currentBean)
    {
      return null;
    }

    /**
     * Overrides the superclass version.
     * No additional information is needed at this time.
     * <p>
     *
     * @param  currentBean           The currentBean that is being displayed.
     * 
     * @return <null>  since there is no additional beans to display.
     */
    public CommonDataBean
        getNextResetServicePositionBean(CommonDataBean currentBean)
    {
      return null;
    }

    /**
     * Overrides the superclass version.
     * <p>
     *
     * @param  currentBean           The currentBean that is being displayed.
     * 
     * @return the remove bean when no bean is displayed yet, otherwise <null>.
     */
    public CommonDataBean
        getNextRemoveBean(CommonDataBean currentBean)
    {
      CommonDataBean dataBean = null ;
      // The remove panel is offered only as the first bean. Any following call returns null to end
      // the sequence.
      if (currentBean == null)
      {
        dataBean = (CommonDataBean) (new RmvPrlCecEthrntAdptr());
      }
      return dataBean;
    }

    /**
     * Overrides the superclass version.
     * <p>
     *
     * @param  currentBean           The currentBean that is being displayed.
     * 
     * @return the install bean when no bean is displayed yet, otherwise <null>.
     */
    public CommonDataBean
        getNextInstallBean(CommonDataBean currentBean)
    {
      CommonDataBean dataBean = null ;
      // The install panel is offered only as the first bean. Any following call returns null to
      // end the sequence.
      if (currentBean == null)
      {
        dataBean = (CommonDataBean) (new InsPrlCecEthrntAdptr());
      }
      return dataBean;
    }

    /**
     * Performs the base class activation and then monitors the activation
     * of the partitions, LPARS and servers.
     * <p>
     *
     * @param  userInfo           Map from the HMC interface containing user entries.
     * @exception  ActivateException When activate fails.
     */
    public void applicationLevelActivate(Map userInfo) 
        throws ActivateException
    {
        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> FruCECEthernetAdapter.applicationLevelActivate()");

        // See if there is a dummy activate. If so, then return 
        File bypassFile = new File("/opt/esshmc/data/albypass");
        // When /opt/esshmc/data/albypass exists, activation is skipped entirely and reported as successful,
        // with neither the base class nor any monitoring run.
        if(bypassFile.exists() == true)
        {
            if(Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<- FruCECEthernetAdapter.applicationLevelActivate() BYPASSED");
            return;
        }

        try 
        {
            // Let the base class perform it's duties.
            super.applicationLevelActivate(userInfo);

            // Monitor the activation of the Card.
            monitorActivate(userInfo);
        } 
        catch (ActivateException e)
        {
            if(Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.applicationLevelActivate() Exception caught: " + e);
                Trace.trace(TRACE_MASKF, e);
            }

            // The caught exception is wrapped in a new ActivateException rather than rethrown as
            // is.
            throw new ActivateException(e);
        }
      
        if(Trace.LEVEL >= 1)
             Trace.trace(TRACE_MASKT, "<- FruCECEthernetAdapter.applicationLevelActivate()");

    }

    /**
     * Deactivates the Storage Facility Partition and verifies
     * that its LPARS are no longer running.
     * <p>
     *
     * @param  userInfo           Map from the HMC interface containing user entries.
     * @exception  DeactivateException      When systemOff fails. 
     */
    public void systemLevelDeactivate(Map userInfo) 
        throws DeactivateException
    {
        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> FruCECEthernetAdapter.systemLevelDeactivate(userInfo)");
	   
        // See if there is a dummy activate. If so, then return 
        File bypassFile = new File("/opt/esshmc/data/slbypass");
        // When /opt/esshmc/data/slbypass exists, deactivation returns before the SFP is touched and before the
        // base class deactivation runs.
        if(bypassFile.exists() == true)
        {
            if(Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<- FruCECEthernetAdapter.systemLevelDeactivate() BYPASSED");
            return;
        }

        // Get the Dialog
        StatusDialog dialog = (StatusDialog)userInfo.get("STATUS_DIALOG");
        // The dialog is given 9 minutes (9 * 60 * 1000 = 540000 ms). That is longer than the
        // 300000 ms partition wait below, so the dialog outlasts the monitor.
        dialog.show(FRU_BUNDLE, MONITOR_TITLE, MONITOR_PARTITIONS_OFF, 9 * 60 * 1000, userInfo);
        
        // Deactivate the Storage Facility Partition
        try
        {

          setStateOnStorageFacilityPartition("deactivate", userInfo);
        

        } catch (RmcException e) {
          if(Trace.LEVEL >= 2)
          {
            Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.systemLevelDeactivate Exception caught : After trying SFP off.");
            Trace.trace(TRACE_MASKF, e);
          }
          throw new DeactivateException(e);
        }

        // Monitor the state of all the 'Storage Facility Partition' Resource Class.
    	  String[] partitionStates = null;
        final String desiredState = "Not Activated";
        // 300 * 1000 ms is 5 minutes, which means 30 polls at 10 seconds each.
        final int MONITOR_TIMEOUT1 = 300 * 1000;
        
        try
        {
            partitionStates = monitorStorageFacilityPartitions(desiredState, MONITOR_TIMEOUT1, userInfo);
        }
        catch(CommandLineException e)
        {
            dialog.stop();
            throw new DeactivateException(e);
        }
        catch(InterruptedException e)
        {
            dialog.stop();
            throw new DeactivateException(e);
        }
        catch(RmcException e)
        {
            dialog.stop();
            throw new DeactivateException(e);
        }
        
        int numberOfPartitions = partitionStates.length;
        int activePartitionCount = 0;
  	    // See if partitions are deactivated
        for(int i = 0; i < partitionStates.length; i++)
        {
            // The counter here counts partitions that reached "Not Activated", even though its
            // name says active.
            if(partitionStates[i].equals(desiredState))
            {
                ++activePartitionCount;
                if(Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "  FruCECEthernetAdapter.systemLevelDeactivate: Partition[" + i + "] Not Activated");
            }
            else
                if(Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "  FruCECEthernetAdapter.systemLevelDeactivate: Partition[" + i + "] Still running.");            
        } //for(int i = 0; i < partitionStates.length; i++)

        // Did any partitions turn off?
        if(activePartitionCount == 0)
        {
            String msg = (new LocalizableText(FRU_BUNDLE, NO_PARTITIONS_DEACTIVE)).toString();
            if(Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "   FruCECEthernetAdapter.systemLevelDeactivate: " + msg);
            dialog.stop();  
            throw new DeactivateException(msg);
        }
        
        // See if all partitions turned off.
        if(activePartitionCount < numberOfPartitions)
        {
            String msg = (new LocalizableText(FRU_BUNDLE, SOME_PARTITIONS_NOT_DEACTIVE)).toString();
            if(Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "   FruCECEthernetAdapter.systemLevelDeactivate: " + msg);
            dialog.stop();  
            throw new DeactivateException(msg);
        }
        
	// LPARs are flagged REPAIR only after every partition is confirmed off. Any failure here still
	// aborts the deactivation before the base class runs.
	try
	{
       setStatusForAIXBoot(userInfo);
        
	}catch(Exception e)	
        {
          if(Trace.LEVEL >= 2)
          {
            Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.systemLevelDeactivate Exception caught : After setting flag for AIX boot.");
            Trace.trace(TRACE_MASKF, e);
	  }
          throw new DeactivateException(e);
	}
        
        // Deactivate succeded. Kill the dialog.
        dialog.stop();
        // Base class deactivation runs last, only after the SFP is off and its LPARs are flagged.
        super.systemLevelDeactivate(userInfo);

        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- FruCECEthernetAdapter.systemLevelDeactivate()");
    }

    /**
     * Activates the Storage Facility Partition and monitors the activation of the partitions, 
     * LPARS, and servers.
     * <p>
     *
     * @param  userInfo           Map from the HMC interface containing user entries.
     * @exception  ActivateException When activate fails.  
     */
    public void systemLevelActivate(Map userInfo) 
        throws ActivateException
    {
        Trace.trace(TRACE_MASKT, "-> FruCECEthernetAdapter.systemLevelActivate(userInfo)");

        // See if there is a dummy activate. If so, then return 
        File bypassFile = new File("/opt/esshmc/data/slbypass");
        // This uses the same /opt/esshmc/data/slbypass flag as systemLevelDeactivate, so one file bypasses
        // both system-level directions.
        if(bypassFile.exists() == true)
        {
            Trace.trace(TRACE_MASKT, "<- FruCECEthernetAdapter.systemLevelActivate() BYPASSED");
            return;
        }
        
        // The base class activation runs first, then the SFP is switched on and monitored.
        super.systemLevelActivate(userInfo);
        
	String rvType = (String)userInfo.get("rvType");
	Trace.trace(TRACE_MASKT, "   FruCECEthernetAdapter.systemLevelActivate()  actionType=" + rvType);

        // Activate the Storage Facility Partition
        try
        {
            String partitionState = "activate";
            // A failed RMC action is wrapped as ActivateException, so monitoring is never started
            // for an SFP that was not switched on.
            setStateOnStorageFacilityPartition(partitionState, userInfo);

        } catch (RmcException e) {
          Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.systemLevelActivate Exception caught : After trying SFP on.");
          Trace.trace(TRACE_MASKF, e);
          throw new ActivateException(e);
        }

        // Monitor the activation of the partitions, LPARS and servers.
        monitorActivate(userInfo);

        Trace.trace(TRACE_MASKT, "<- FruCECEthernetAdapter.systemLevelActivate()");
    }

    /**
     * Sets the state of the Storage Facility Partition that contains
     * this adapter.
     * <p>
     *
     * @param  nextState The state in which the partition has to be set.
     * @param  userInfo Map from the HMC interface containing user entries.
     * @exception  RmcException When the RMC API's return a bad return code. 
     */
    protected void setStateOnStorageFacilityPartition (String nextState, Map userInfo) throws RmcException
    {
      if (Trace.LEVEL >= 1) Trace.trace( TRACE_MASKT, "-> FruCECEthernetAdapter.setStateOnStorageFacilityPartition(" + nextState + ")");
      
      // Get the location of the sfp we are concerned about due to it's mtms
      // Query for the SFP/partition with the particular mtms and get the associated location.

      String locationCode = null;

      // Query characteristic of adapter and assign value to locationCode
      locationCode   = (String)getProperties().get("LOCATION");

      try 
      {
        // Get the location code of the Ethernet Adapter in the STorage Facility Partition
        if (locationCodeSFP4 == null)
        {
          locationCode = getLocSFP4Eth( userInfo );
          locationCodeSFP4 = locationCode;
        }
        else
          locationCode = locationCodeSFP4;
      }
      catch (RmcException e) {
        if(Trace.LEVEL >= 2)
        {
          Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.setStateOnStorageFacilityPartition Exception caught: RMC exception");
          Trace.trace(TRACE_MASKF, e);
        }
        // Both RMC and general failures reach callers as RmcException, so callers only need to
        // handle one type.
        throw new RmcException(e);
      }
      catch (Exception e) {
        if(Trace.LEVEL >= 2)
        {
          Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.setStateOnStorageFacilityPartition Exception caught: Exception");
          Trace.trace(TRACE_MASKF, e);
        }
        throw new RmcException(e);
        
      }
      String state = nextState;

      // Create the RMC call to the storage facility partition class.
      CtDataType[] resourceAction = new CtDataType[2];
      resourceAction[0] = new CtString(locationCode);
      resourceAction[1] = new CtString(state);
      ResourceActionUtilities.runManagedSystemClassAction("IBM.EssStorageFacilityPartition",
                                                          "changeSFPartitionState",
                                                          resourceAction);
       
      if(Trace.LEVEL >= 1)
        Trace.trace(TRACE_MASKT, "<- FruCECEthernetAdapter.setStateOnStorageFacilityPartition()");
    }

    /**
     * Sets the status flag of the LPARs of the Storage Facility Partition
     * to 'REPAIR' for the AIX boot.
     * <p>
     *
     * @param  userInfo           Map from the HMC interface containing user entries.
     * @exception  CommandLineException When a command fails.
     * @exception  InterruptedException When Thread is interrupted.
     * @exception  RmcException When the lpar names can't be retrieved.
     */

    private void setStatusForAIXBoot(Map userInfo) 
           throws CommandLineException, InterruptedException, RmcException
    {
        if(Trace.LEVEL >= 1){
        // for debugging:
           Trace.trace(TRACE_MASKD, "-> FruCECEthernetAdapter.setStatusForAIXBoot()");
           Trace.trace(TRACE_MASKD, "->    userInfo:");
        }
		String totalOut = "";

	String[] lparNames = null;
	
	try
	{
		lparNames = getLparNames(userInfo);
	}
	catch(RmcException e) 
        {
	  	throw e;
        }
	 

        // Set the partitions to 'REPAIR'
        // Filter on Resource Class 'IBM.EssHMCGlobalData'
        // with the field 'lparStatus' set to 'REPAIR'
        String[] setStatusCommand = new String[5];

        // The argument order is chrsrc -s <selection> <class> <attribute=value>. Slot 2 is filled
        // per LPAR inside the loop.
        setStatusCommand[0] = "/usr/bin/chrsrc";
        setStatusCommand[1] = "-s";

        setStatusCommand[3] = "IBM.EssHMCGlobalData";
        setStatusCommand[4] = "lparStatus=REPAIR"; 
        
	// Each LPAR of the partition is updated separately by its own chrsrc selection on lparName. A
	// non-zero exit for any of them stops the loop and leaves the remaining LPARs unchanged.
	for(int i = 0; i < lparNames.length; ++i) 
	{
          setStatusCommand[2] = ("lparName" + "==" + "\"" + lparNames[i] + "\"");
          CommandLineUtilities.executeCmd(setStatusCommand); // execute the command to get the content.
          String setStatusString = "";
          for(int j = 0; j < setStatusCommand.length; j++)
              setStatusString += setStatusCommand[j] + " ";
          if(Trace.LEVEL >= 1)
          {
              Trace.trace(TRACE_MASKT, " FruCECEthernetAdapter.setStatusForAIXBoot:");
              Trace.trace(TRACE_MASKT, "     command: " + setStatusString);
          }
          CommandLineData commandLineOutput = CommandLineUtilities.executeCmd(setStatusCommand);

          // Only the return code decides success. Stdout is traced but not checked.
          if(commandLineOutput.getReturnCode() != 0)
          {
              String returnVal = commandLineOutput.getTotalOut();
              if(Trace.LEVEL >= 1)
              {
                  Trace.trace(TRACE_MASKT, "   FruCECEthernetAdapter.setStatusForAIXBoot: " + returnVal);
                  Trace.trace(TRACE_MASKT, "     commandLineOutput.getReturnCode(): " + commandLineOutput.getReturnCode());
                  Trace.trace(TRACE_MASKT, "     commandLineOutput.getStdout(): " + commandLineOutput.getStdout());
              }
              String msg = (new LocalizableText(FRU_BUNDLE, NO_SERVERS_ACTIVE)).toString();
              throw new CommandLineException(msg + commandLineOutput.getStderr());
          }
       
          String returnData = commandLineOutput.getStdout();
          if(Trace.LEVEL >= 1)
          {
              Trace.trace(TRACE_MASKT, " FruCECEthernetAdapter.setStatusForAIXBoot ");
              Trace.trace(TRACE_MASKT, " FruCECEthernetAdapter.setStatusForAIXBoot Return data: " +returnData);
          }
	}
        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKD, "<- FruCECEthernetAdapter.setStatusForAIXBoot()");

    }

    /**
     * Monitors the activation of all the partitions, LPARS, the
     * communication protocol and the IML of the servers.
     * <p>
     *
     * @param  userInfo           Map from the HMC interface containing user entries.
     * @exception  ActivateException When monitor fails.
     *
     */

    private void monitorActivate(Map userInfo) 
        throws ActivateException
    {
        // Get the Dialog
        StatusDialog dialog = (StatusDialog)userInfo.get("STATUS_DIALOG");

        // Monitor the state of all the 'Storage Facility Partition' Resource Class.
        dialog.show(FRU_BUNDLE, MONITOR_TITLE, MONITOR_PARTITIONS_ON, 30 * 60 * 1000, userInfo);
        String[] partitionStates = null;
        final String desiredState = "Running";
        // 30 * 10 * 1000 ms is 300000 ms, or 5 minutes (30 polls). This is shorter than the
        // 30-minute dialog shown just above.
        final int MONITOR_TIMEOUT = 30 * 10 * 1000;
        
        try
        {
            partitionStates = monitorStorageFacilityPartitions(desiredState, MONITOR_TIMEOUT, userInfo);
        }
        catch(CommandLineException e)
        {
            dialog.stop();
            throw new ActivateException(e);
        }
        catch(InterruptedException e)
        {
            dialog.stop();
            throw new ActivateException(e);
        }
        catch(RmcException e)
        {
            dialog.stop();
            throw new ActivateException(e);
        }
        
        // The activation checks run in a fixed order: partitions Running, then LPAR status READY,
        // then communication to each server, then IML completion. Each stage stops the dialog and
        // throws before the next one starts.
        int numberOfPartitions = partitionStates.length;
        int activePartitionCount = 0;
	    
	    if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "  FruCECEthernetAdapter.monitorActivate: numberOfPartitions=" + numberOfPartitions );
        
        for(int i = 0; i < partitionStates.length; i++)
        {
            if(partitionStates[i].equals(desiredState))
            {
                ++activePartitionCount;
                if(Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "  FruCECEthernetAdapter.monitorActivate: Partition[" + i + "] running");
            }
            else
                if(Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "  FruCECEthernetAdapter.monitorActivate: Partition[" + i + "] NOT running");
        } //for(int i = 0; i < partitionStates.length; i++)

        // Did any partitions turn on?
        if(activePartitionCount == 0)
        {
            String msg = (new LocalizableText(FRU_BUNDLE, NO_PARTITIONS_ACTIVE)).toString();
            if(Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "   FruCECEthernetAdapter.monitorActivate: " + msg);
            dialog.stop();  
            throw new ActivateException(msg);
        }
       
        // See if all partitions turned on.
        if(activePartitionCount < numberOfPartitions)
        {
            String msg = (new LocalizableText(FRU_BUNDLE, SOME_PARTITIONS_NOT_ACTIVE)).toString();
            if(Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "   FruCECEthernetAdapter.monitorActivate: " + msg);
            dialog.stop();  
            throw new ActivateException(msg);
        }
       
        // The LPARS are turned on. Now, monitor the boot of each LPAR
        dialog.show(FRU_BUNDLE, MONITOR_TITLE, MONITOR_SQUADRON_S_DRIVER, 30 * 60 * 1000, userInfo);
        int numberOfLpars = 0;
        int lparsReady = 0;

        
	/*
         * Getting the lpar names
         * 
         */
	String[] lparNames = null;
	
	try
	{
		lparNames = getLparNames(userInfo);
	}
	 
        catch(RmcException e) 
        {
            dialog.stop();
            throw new ActivateException(e);
        } 

        // Monitor the global data class.
        HMCGlobalData[] classData = null;

        try
        {
            classData = QueryRMC.monitorHMCGlobalData(lparNames);
        }
        catch(RmcException e) 
	{
            dialog.stop();
            throw new ActivateException(e);
        }

        numberOfLpars = classData.length;
        for(int i = 0; i < classData.length; i++)
        {
            // An LPAR counts as booted only when its lparStatus is exactly "READY". This is the
            // value the deactivate path replaced with "REPAIR".
            if(classData[i].getLparStatus().equals(LPAR_AIX_READY))
            {
                ++lparsReady;
                if(Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "  FruCECEthernetAdapter.monitorActivate: LPAR[" + i + "] READY");
            }
            else
                if(Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "  FruCECEthernetAdapter.monitorActivate: LPAR[" + i + "] Not READY");            
        } //for(int i = 0; i < classData.length; i++)

        // Did any LPARS boot?
        if(lparsReady == 0)
        {
            String msg = (new LocalizableText(FRU_BUNDLE, NO_LPARS_ACTIVE)).toString();
            if(Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "   FruCECEthernetAdapter.monitorActivate: " + msg);
            dialog.stop();  
            throw new ActivateException(msg);
        }
        
        // See if all LPARS are ready.
        if(lparsReady < numberOfPartitions)
        {
            String msg = (new LocalizableText(FRU_BUNDLE, SOME_LPARS_NOT_ACTIVE)).toString();
            if(Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "   FruCECEthernetAdapter.monitorActivate: " + msg);
            dialog.stop();  
            throw new ActivateException(msg);
        }

        // The LPARS are ready. Now, monitor the communication link between
        // this interface and each LPAR 
        String mmcecMTMS = null;
        String[] lparId = null;
        String[] lparName = null;
        boolean[] queryResults = null;
        dialog.show(FRU_BUNDLE, MONITOR_TITLE, MONITOR_COMM_PROTOCOL, 30 * 60 * 1000, userInfo);
        try
        {
            
            // Any failure getting the management CEC MTMS aborts activation. As in the other
            // stages, the dialog is stopped on this path.
            mmcecMTMS = getManagementCecMtms(userInfo);
        }
        catch(Exception e)
	{
            if(Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.monitorActivate Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            dialog.stop();
            throw new ActivateException(e);
        }

        try 
        {
            String[] serverSelectStrings = getSelectStringForServer(userInfo);
            String[] managementCecMtmsArray = new String[serverSelectStrings.length];
            String[] lparIdArray = new String[serverSelectStrings.length];
            
            for(int i = 0; i < serverSelectStrings.length; i++)
            {
                // Every server is queried against the same management CEC MTMS, so this array only
                // repeats one value per select string.
                managementCecMtmsArray[i] = mmcecMTMS;
                // Skip 'lparId=="' to the first character of the id
                int lparIdStart = serverSelectStrings[i].indexOf("lparId") + 9;
                // The id is taken up to the closing quote.
                lparIdArray[i] = serverSelectStrings[i].substring(lparIdStart, serverSelectStrings[i].indexOf("\"", lparIdStart));
            }
            
            queryResults = QueryRMC.monitorRM(managementCecMtmsArray,lparIdArray,serverSelectStrings);
        }
        catch(RmcException e) 
        {
            dialog.stop();
            throw new ActivateException(e);
        }

        int totalServers = queryResults.length;
        int numberOfServersConnected = 0;

        // Now, monitor and wait for the Storage Facility
        // IML task to complete
        int[] serverStatus = null;
        int imlComplete = 0;

        dialog.show(FRU_BUNDLE, MONITOR_TITLE, MONITOR_IML, 30 * 60 * 1000, userInfo);
        try
        {
            serverStatus = QueryRMC.monitorIml(getSelectStringForServer(userInfo));
        }
        catch(RmcException e) 
        {
            dialog.stop();
            throw new ActivateException(e);
        }

        int totalServers1 = serverStatus.length;

        for (int i = 0; i < serverStatus.length; i++)
         {
            // A status of 0 marks a server whose IML is complete. Any other value counts as not
            // complete.
            if (serverStatus[i] == 0)
            {  
                ++imlComplete;
                Trace.trace(TRACE_MASKT, "  FruCECEthernetAdapter.monitorActivate: Server[" + i + "] IML complete.");
            }
        }
             
        // Requires every server to report IML complete. Otherwise the dialog is stopped and an
        // ActivateException is thrown.
        checkErrorStatus(totalServers1,imlComplete,dialog);
        

        // Activate succeded. Kill the dialog.
        dialog.stop();
    }

    /**
     * Checks the count of servers with the indicated status and throws an
     * ActivateException if not all of the servers have it.
     * <p>
     *
     * @param totalServers The total number of servers checked.
     * @param serverOnCount The count of servers with the indicated status.
     * @param dialog The dialog to dismiss if exception occurs.
     *
     */
    private void checkErrorStatus (int totalServers, int serverOnCount, StatusDialog dialog) throws ActivateException
    {
        // See if any servers are turned on.
        if(serverOnCount == 0)
        {
            String msg = (new LocalizableText(FRU_BUNDLE, NO_SERVERS_ACTIVE)).toString();
            Trace.trace(TRACE_MASKT, "   FruCECEthernetAdapter.checkErrorStatus: " + msg);
            dialog.stop();  
            throw new ActivateException(msg);
        }
       
        // See if all of the servers were turned on.
        if(serverOnCount < totalServers)
        {
            String msg = (new LocalizableText(FRU_BUNDLE, SOME_SERVERS_NOT_ACTIVE)).toString();
            Trace.trace(TRACE_MASKT, "   FruCECEthernetAdapter.checkErrorStatus: " + msg);
            dialog.stop();  
            throw new ActivateException(msg);
        }

    }
    
    /**
     * Queries the state of each LPAR of the Storage Facility Partition
     * until all have reached the desired state, or a timeout has occurred.
     * <p>
     *
     * @param  desiredState          The state that is signifies a completion.
     * @param  timeout               The maximum time in milliseconds to wait for the desired state.
     * @param  userInfo              The Map containing users entries from the HMC interface.
     * @return the last queried state of each LPAR.
     * @exception CommandLineException When the lssyscfg call failed.
     * @exception InterruptedException When Thread is interrupted.
     * @exception RmcException       When an RMC call fails.
     */
    private String[] monitorStorageFacilityPartitions(String desiredState, int timeout, Map userInfo) 
      throws CommandLineException, InterruptedException, RmcException
    {
        if(Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKD, "-> FruCECEthernetAdapter.monitorStorageFacilityPartitions()");
            Trace.trace(TRACE_MASKD, "->    desiredState:" + desiredState);
            Trace.trace(TRACE_MASKD, "->    timeout:" + timeout);
            Trace.trace(TRACE_MASKD, "->    userInfo:");
        }

        String totalOut = "";

        // Calculate the number of queries to send.
        int count = timeout/(10*1000);
        String currentState = null;

	/*
         * Getting the system name
         * 
         */
	String mmcecMTMS = null;

	try
	{
		mmcecMTMS = getManagementCecMtms(userInfo);
	}
	catch(Exception e)
	{
	    if(Trace.LEVEL >= 2)
	    {
		Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.monitorStorageFacilityPartitions Exception caught: ");
		Trace.trace(TRACE_MASKF, e);
	    }
	    throw new RmcException(e);
	}
	
	/*
         * Getting the lpar names
         * 
         */

	String[] lparNames = null;

	try
	{
		lparNames = getLparNames(userInfo);
	}
	catch(RmcException e) 
	{
		throw e;
	}
			
	String [] currentStates = new String [lparNames.length];
        
 	String[] queryCommand = new String[9];
        queryCommand[0] = "/opt/hsc/bin/lssyscfg";
        queryCommand[1] = "-r";
        queryCommand[2] = "lpar";
        queryCommand[3] = "-m";
        queryCommand[4] = mmcecMTMS;
        queryCommand[5] = "--filter";
        queryCommand[7] = "-F";
        queryCommand[8] = "state";  

        // The command is:
        // /opt/hsc/bin/lssyscfg -r lpar -m <mmcecMTMS> --filter "lpar_names=<lparName>" -F state

        do 
        {
	    
	    // Assumed true until any LPAR reports a state other than the desired one. The loop then
	    // ends early only when every LPAR matches in the same pass.
	    boolean stateCheck = true;
	    for (int i = 0; i < lparNames.length; i++)
	    {
	    

              // The filter is the seventh argument, and it is the only one that changes per LPAR.
              // The quotes are part of the argument value itself, not shell quoting.
              queryCommand[6] = "\"" + "lpar_names=" + lparNames[i] + "\"";    
		
              CommandLineData commandLineOutput = CommandLineUtilities.executeCmd(queryCommand);

              String queryString = "";
              for(int j = 0; j < queryCommand.length; j++)
                  queryString += queryCommand[j] + " ";
           
              if(Trace.LEVEL >= 1)
              {
                  Trace.trace(TRACE_MASKT, " FruCECEthernetAdapter.monitorStorageFacilityPartitions:");
                  Trace.trace(TRACE_MASKT, "     command: " + queryString);
              }

              // A non-zero exit from lssyscfg for any single LPAR aborts the whole monitor at once
              // rather than retrying on the next pass.
              if(commandLineOutput.getReturnCode() != 0)
              {
                  String returnVal = commandLineOutput.getTotalOut();
                  if(Trace.LEVEL >= 1)
                  {
                      Trace.trace(TRACE_MASKT, "   FruCECEthernetAdapter.monitorStorageFacilityPartitions: " + returnVal);
                      Trace.trace(TRACE_MASKT, "     commandLineOutput.getReturnCode(): " + commandLineOutput.getReturnCode());
                  }
                  String msg = (new LocalizableText(FRU_BUNDLE, NO_SERVERS_ACTIVE)).toString();
                  throw new CommandLineException(msg + commandLineOutput.getStderr());
              }

              // Trimmed so that a trailing newline from the command output does not defeat the
              // equals() check against desiredState.
              currentState = commandLineOutput.getStdout().trim();
              if(Trace.LEVEL >= 1)
              {
                   Trace.trace(TRACE_MASKT, " FruCECEthernetAdapter.monitorStorageFacilityPartitions ");
                  Trace.trace(TRACE_MASKD, " FruCECEthernetAdapter.monitorStorageFacilityPartitions   count: " + count);
                  Trace.trace(TRACE_MASKT, " FruCECEthernetAdapter.monitorStorageFacilityPartitions desired State: " + desiredState);
                  Trace.trace(TRACE_MASKT, " FruCECEthernetAdapter.monitorStorageFacilityPartitions Current State: " + currentState);
              }
	      // Each pass overwrites the slot for this LPAR, so the returned array holds only the
	      // latest pass. If the loop times out, some entries may still differ from desiredState.
	      currentStates[i] = currentState;
           
              if(! currentState.equals(desiredState))
	           stateCheck = false;
           }
	   if (stateCheck)
           {
              break;      
           }
            
           // Each pass waits 10000 milliseconds, the same 10-second step that count is
           // derived from before the loop starts.
           Thread.sleep(10*1000); 
           
           // Ends the wait after the computed number of sleeps. The while condition below is then
           // redundant with this check, but both stop at zero.
           if(--count <= 0)
           {
                if(Trace.LEVEL >= 1)
                {
                    Trace.trace(TRACE_MASKT, " FruCECEthernetAdapter.monitorStorageFacilityPartitions ");
                    Trace.trace(TRACE_MASKT, "    Time out happened.");
                }
                break;
           }
   
        } while(count > 0);
    
        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKD, "<- FruCECEthernetAdapter.monitorStorageFacilityPartitions()");

        return currentStates;
    }

    /**
     * Gets the locationcode of each server partition with given SFI MTMS.
     * <p>
     *
     * @param  sfImageMTMS   The given mtms of the lhl cec.
     * @return the location codes of server partitions.
     * @exception  RmcException      When RMC API's return a bad return code. 
     */
    public String [] getLocationFromServerPartition(String sfImageMTMS) throws RmcException
    {
        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> FruCECEthernetAdapter.getLocationFromServerPartition(userInfo)");

        String          whereClause = "storageFacilityImageMTMS" + "=='" + sfImageMTMS + "'";
        String [] serverCodes = null;
        
        Vector v = new Vector();
        v.add("locationCode");
        try
        {
            Map [] m = QueryRMC.queryResourceManager("IBM.EssServerPartition",
                                                     v,
                                                     whereClause,
                                                     false);
            // No server partitions for the image is an error, so callers always receive at least
            // one location.
            if(m.length == 0)
            {
                if(Trace.LEVEL >=2)
                    Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.getLocationFromServerPartition;Objects not found.");
                throw new RmcException("Objects not found");
            }
            serverCodes = new String[m.length];
            for(int i = 0; i < m.length; ++i)
            {
                HashMap h = (HashMap)m[i];
                CtString ctStr = (CtString)h.get("locationCode");
                serverCodes[i] = new String(ctStr.getData());
            }
        }
        catch (RmcException re)
        {
            if(Trace.LEVEL >=2)
            {
                Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.getLocationFromServerPartition Exception caught: ");
                Trace.trace(TRACE_MASKF, re);
            }
            throw new RmcException(re);
        }

        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- FruCECEthernetAdapter.getLocationFromServerPartition()");

        return serverCodes;
    }

    /**
     * Gets the selection string for the server from the storage facility
     * partition location code.
     * <p>
     *
     * @param  userInfo              Used to get the location code of the storage facility partition. 
     * @return the selection strings, one for each partition.
     * @exception  RmcException      When no partition object is found or an RMC call fails.
     */
    protected String[] getSelectStringForServer (Map userInfo) throws RmcException 
    {
        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> FruCECEthernetAdapter.getSelectStringForServer()");
        
        // Create the attribute vector. 
        Vector attrVector = new Vector();
        attrVector.add("lparName");
        attrVector.add("lparId");
        attrVector.add("storageFacilityMTMS");
        String locationCode = null;
        

        try
        {
            // Get the location code of the Ethernet Adapter in the STorage Facility Partition
            if (locationCodeSFP4 == null)
              locationCode = getLocSFP4Eth( userInfo );
            else
              locationCode = locationCodeSFP4;

        } catch (Exception e) {
          if(Trace.LEVEL >= 2)
          {
            Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.getSelectStringForServer Exception caught: trying location code of SFP.");
            Trace.trace(TRACE_MASKF, e);
          }
          throw new RmcException(e);
        }

        // Create the select string
        String terminalWhere = "locationCode" + "=='" + locationCode + "'";

        // Search for the 'Storage Facility Partition' resource class.
        Map [] partition = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", attrVector, terminalWhere, true);
        
        // An empty result is treated as a failure, because every later step needs at least one
        // partition to select servers for.
        if(partition == null || partition.length < 1)
        {
            if(Trace.LEVEL >= 2)
                Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.getSelectStringForServer Exception caught getting Partition attributes.");
            throw new RmcException("Could not get get a partition object(s) for the locationCode: " + locationCode );
        }

	String[] selectStrings = new String[partition.length];

        for(int i = 0; i < partition.length; i++)
        {
            Map h = partition[i];

            String lparName = ((CtString)h.get("lparName")).getData();
            String lparId = ((CtString)h.get("lparId")).getData();
            String mtms = ((CtString)h.get("storageFacilityMTMS")).getData();

            if(Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT, "   Partition[" + i + "]: ");
                Trace.trace(TRACE_MASKT, "     lparName: " + lparName);
                Trace.trace(TRACE_MASKT, "     lparId: " + lparId);
                Trace.trace(TRACE_MASKT, "     storageFacilityMtms: " + mtms);
            }

            StringBuffer selectBuffer = new StringBuffer();
            // Builds a selection of the form storageFacilityMTMS=="m" &&lparName=="n"
            // &&lparId=="i". monitorActivate depends on the lparId=="... part of this layout to
            // extract the id.
            selectBuffer.append("storageFacilityMTMS").append("=="). append("\"").append(mtms);
            selectBuffer.append("\"").append(" &&");
            selectBuffer.append("lparName").append("==").append("\"").append(lparName);
            selectBuffer.append("\"").append(" &&");
            selectBuffer.append("lparId").append("==").append("\"").append(lparId);
            selectBuffer.append("\"");
            
            selectStrings[i] = selectBuffer.toString();
            if(Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "     Created SelectStringForEssServer["+i+"]: " + selectStrings[i]);
   	}

        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- FruCECEthernetAdapter.getSelectStringForServer()");
        return selectStrings;

    }

    private String getLocSFP4Eth( Map userInfo ) throws RmcException, Exception
    {
      if(Trace.LEVEL >= 1)
        Trace.trace(TRACE_MASKT, "-> FruCECEthernetAdapter.getLocSFP4Eth()");

      String locCode = null;
      String locCodeSP[] = null; 
      String serverPartitionLocation[] = null;
      String MTMS = null;

      try
      {
        // Two chained RMC lookups: first the image MTMS at this adapter's location, then all
        // server partitions of that image.
        serverPartitionLocation = getLocationFromServerPartition(getSFIMtms(userInfo));
      }
      catch(RmcException e) {
        if(Trace.LEVEL >= 2)
        {
          Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.getLocSFP4Eth Exception caught: After trying to get location of server partition.");
          Trace.trace(TRACE_MASKF, e);
        }
        throw new RmcException(e);
      }

      // Pick the server partition location that belongs to the management CEC
      MTMS = getManagementCecMtms( userInfo );
      for(int i = 0; i < serverPartitionLocation.length; i++) {
        // Selects the server partition whose location code begins with the management CEC MTMS. If
        // several match, the last one in the array is kept, because the loop does not break.
        if (serverPartitionLocation[i].startsWith(MTMS))
          locCode = serverPartitionLocation[i];
      }
      // No server partition on the management CEC means there is no location to address the
      // Storage Facility Partition by, so callers cannot continue.
      if( locCode == null )
      {
        if(Trace.LEVEL >= 2)
          Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.getLocSFP4Eth : location code of SFP not found.");
        throw new RmcException("LocationCode is not found.");
      }
      if(Trace.LEVEL >= 1)
        Trace.trace(TRACE_MASKT, "<- FruCECEthernetAdapter.getLocSFP4Eth(): " + locCode);
      return locCode;
    }



    /**
    * Grabs the list of lpars of the storage facility partitions
    * <p>
    *
    * @param  userInfo              Used to get the location code of the storage facility partition. 
    * @exception  RmcException      When an RMC call fails.
    * @return a list of the LPARs of the storage facility partitions
    */

    private String [] getLparNames (Map userInfo) throws RmcException
    {       

        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> FruCECEthernetAdapter.getLparNames()");

        String locationCode = null;

        try
        {
          // Get the location code of the Ethernet Adapter in the STorage Facility Partition
          if (locationCodeSFP4 == null)
          {
            locationCode = getLocSFP4Eth( userInfo );
            locationCodeSFP4 = locationCode;
          }
          else
            locationCode = locationCodeSFP4;
        } catch (Exception e) {
          if(Trace.LEVEL >= 2)
          {
            Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.getLparNames Exception caught: ");
            Trace.trace(TRACE_MASKF, e);
          }
          throw new RmcException(e);
        }

        // Create an attribute vector that just want the 
        // lparName field
        Vector attrNames =  new Vector();
        attrNames.add("lparName");

        // Create a where clause based on
        // the location code of the storage facility partition.
        
        String terminalWhere = "locationCode" + "=='" + locationCode + "'";
        
        String[] lparNames;
        try 
        {
            Map [] attrValue = QueryRMC.queryResourceManager( "IBM.EssStorageFacilityPartition", attrNames, terminalWhere, true);
            
            // Zero partition objects is reported as an error rather than returned as an empty
            // array, so callers never loop over no LPARs.
            if(attrValue.length == 0)
            {
                if(Trace.LEVEL >= 2)
                    Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.getLparNames; RMC Error: Storage Facility Partition Objects not found.");
                throw new RmcException("RMC Error: Storage Facility Partition Objects not found");
            }
            
            lparNames = new String[attrValue.length];
            
            for(int i = 0; i < attrValue.length; ++i) 
            {
                Map h = attrValue[i];
                lparNames[i] = ((CtString)h.get("lparName")).getData();
            }
        } 
        catch (RmcException e)
        {
            if(Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF, "!- FruCECEthernetAdapter.getLparNames Exception caught Trying to ge Storage Facility Partition Object: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new RmcException(e);
        }
            
        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- FruCECEthernetAdapter.getLparNames(): " + lparNames);
    
        return lparNames;

    }
} 
// class FruCECEthernetAdapter.
