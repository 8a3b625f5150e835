package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsPrlDrwr10;
import com.ibm.esshmc.panel.fru.RmvPrlDrwr10;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.rsct.util.CtString;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**<p>This class is the <code>FruDevice</code> class for the Pearl disk drawer FRU device.<p> */
public class FruPearlDrawer extends MmPearlFru {

	private static final String TRACE_MASKT = "EFRUPDRT";

	/** MFCS trace flow errors, informational messages */
	private static final String TRACE_MASKF = "EFRUPDRF";

	/** MFCS trace data (CIM) */
	private static final String TRACE_MASKD = "EFRUPDRD";

	/**
	 * The drawer has no service-position step; its LPAR handling is done in the system level
	 * activate and deactivate methods instead.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean completedBean)
	{
		return null;
	}
    
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean completedBean)
	{
		return null;
        
	}
    
	/**
	 * Install has one panel; null starts it and any completed bean ends it.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean completedBean)
	{
		if (completedBean == null)
			return new InsPrlDrwr10();
		return null;
	}
    
	public CommonDataBean getNextRemoveBean(CommonDataBean completedBean)
	{
		if (completedBean == null)
			return new RmvPrlDrwr10();
		return null;
	}

  /**
   * <p>System Level Activate: activates both LPARs of the Pearl drawer for repair,
   * replace and MES install service actions.</p>
   *
   * @throws ActivateException
   */
  public void systemLevelActivate(Map managedResources) throws ActivateException
  {
    Trace.trace("EFRUPDRT", "-> FruPearlDrawer.systemLevelActivate()");

    final String ACTIVATE = "activate";
    // rvType must be present: a missing key gives a NullPointerException here, before the try
    // block can wrap it.
    String rvType = (String)managedResources.get("rvType");

    // Other action types, such as MES remove, skip LPAR activation and return quietly.
    if (rvType.equals("REPAIR_PROBLEM") || rvType.equals("REPLACE_FRU") ||
        rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("MES_INSTALL_FRU") ||
        rvType.equals("MES_INSTALL_ENCLOSURE"))
    {
      try
      {
        // LPAR 0 is activated before LPAR 1; if the first call fails, the second is never
        // attempted.
        setLparStateOnPearl(managedResources, "lpar0Name", ACTIVATE);
        setLparStateOnPearl(managedResources, "lpar1Name", ACTIVATE);
      }
      catch (Exception e)
      {
        Trace.trace("EFRUPDRD", "<-! FruPearlDrawer.systemLevelActivate, exception caught: " + e);
        Trace.trace("EFRUPDRD", e);
        // Wraps any failure, including RmcException from setLparStateOnPearl, as the checked type
        // the caller expects.
        throw new ActivateException(e);
      }
    }
    Trace.trace("EFRUPDRT", "<- FruPearlDrawer.systemLevelActivate()");
  }

  /**
   * <p>System Level Deactivate: deactivates both LPARs of the Pearl drawer for repair,
   * replace and MES remove service actions.</p>
   *
   * @throws DeactivateException
   */
  public void systemLevelDeactivate(Map managedResources) throws DeactivateException
  {
    Trace.trace("EFRUPDRT", "-> FruPearlDrawer.systemLevelDeactivate()");

    final String DEACTIVATE = "deactivate";
    String rvType = (String)managedResources.get("rvType");

    // This mirrors activate, but the MES case is remove rather than install, since only removal
    // takes the drawer out of service.
    if (rvType.equals("REPAIR_PROBLEM") || rvType.equals("REPLACE_FRU") ||
        rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("MES_REMOVE_FRU") ||
        rvType.equals("MES_REMOVE_ENCLOSURE"))
    {
      try
      {
        // LPAR 0 is deactivated before LPAR 1; a failure on LPAR 0 leaves LPAR 1 untouched.
        setLparStateOnPearl(managedResources, "lpar0Name", DEACTIVATE);
        setLparStateOnPearl(managedResources, "lpar1Name", DEACTIVATE);
      }
      catch (Exception e)
      {
        Trace.trace("EFRUPDRD", "<-! FruPearlDrawer.systemLevelDeactivate, exception caught: " + e);
        Trace.trace("EFRUPDRD", e);
        throw new DeactivateException(e);
      }
    }
    Trace.trace("EFRUPDRT", "<- FruPearlDrawer.systemLevelDeactivate()");
  }

  /**
   * <p>This method initiates a change of state on the LPAR named by the given drawer attribute.</p>
   *
   * @param managedResources - the context map
   *
   * @param lparName - the drawer attribute that holds the name of the LPAR
   *
   * @param action - the state change to request for the LPAR
   *
   *
   * @throws RmcException
   */
  public void setLparStateOnPearl(Map managedResources, String lparName, String action) throws RmcException
  {
    Trace.trace("EFRUPDRT", "-> FruPearlDrawer.setLparStateOnPearl()");

    // The location code selects which IBM.EssPearlDrawer resources are acted on.
    String location = (String) getProperties().get("LOCATION");

    /* get the RV type */
    String rvType = (String)managedResources.get("rvType");

    /* Create a new lock token, if it has not yet been set */
    String lockToken = (String) managedResources.get("lockToken");
    // The token is stored back into the shared map so both LPAR calls and later steps reuse one
    // value; it is the current time in milliseconds.
    if ( lockToken == null)  {
      lockToken = Long.toString(new Date().getTime());
      managedResources.put( "lockToken", lockToken );
    }

    try
    {
      // If no drawer matches the location, the loop below runs zero times and no state change is
      // requested, with no error raised.
      String expression = "locationCode==\"" + location + "\"";
      Vector attrs = new Vector();
      attrs.add(lparName);
      Map[] drawerRsrcAttrs = QueryRMC.queryResourceManager("IBM.EssPearlDrawer", attrs, expression, false);
      for (int i=0; i<drawerRsrcAttrs.length; i++)
      {
        HashMap drawerRsrcAttr = (HashMap)drawerRsrcAttrs[i];
        // The attribute named by lparName, such as lpar0Name, holds the partition name passed to
        // the resource action.
        String lparNameVal = ((CtString)drawerRsrcAttr.get(lparName)).getData();
        CtString[] opVarNames = {(new CtString(action))};
        ResourceActionUtilities.runLparSystemResourceAction("IBM.EssStorageFacilityPartition", "changeSFPartitionState", lparNameVal, opVarNames);
      }
    }
    catch (Exception e)
    {
      Trace.trace("EFRUPDRD", "<-! FruPearlDrawer.setLparStateOnPearl, exception caught: " + e);
      Trace.trace("EFRUPDRD", e);
      // Every failure inside the query or action is rethrown as RmcException.
      throw new RmcException(e);
    }

    Trace.trace("EFRUPDRT", "<- FruPearlDrawer.setLparStateOnPearl()");
  }
}
