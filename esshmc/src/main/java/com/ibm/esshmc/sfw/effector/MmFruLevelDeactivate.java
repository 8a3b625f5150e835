/*
 * Deactivates each selected serviceable element in list order while a shared progress dialog is
 * shown. It then records the elements it deactivated under FRU_DEACTIVATED_LIST in user data. That
 * Vector is what the matching activate effector reads to find elements still left inactive. Any
 * failure is traced and wrapped in an EffectorException.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.FruLevelDeactivate;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MmFruLevelDeactivate
    extends FruLevelDeactivate
{

  private static final String TRACE_MASKT = "EASMFLDT";
  private static final String TRACE_MASKF = "EASMFLDF";
  private static final String TRACE_MASKD = "EASMFLDD";

  /////////////////////////////////////////////////////////////////////
  /**   method fire
   *
   *   this method fires the action that is associated with the FRU level deactivate
   *
   *   @param context - <code>Context<code>
   *
   *   @exception EffectorException - if this effector cannot be fired.
   *
   */
  /* ******************************************************************** */
  /* fire for MmFruLevelDeactivate */

  public void fire(Context context)
    throws EffectorException
  {

    if(1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "-> MmFruLevelDeactivate.fire()");
    }
    // Kept outside the try so finally can stop the dialog whichever way the method exits.
    StatusDialog statusDialog = null;

    try
    {
      Map userData = context.getUserData();

      statusDialog = (StatusDialog)userData.get("STATUS_DIALOG");

      // Reuses a dialog stored under STATUS_DIALOG by an earlier effector, or creates one and
      // stores it for later effectors.
      if ( statusDialog == null )
      {
        statusDialog = new StatusDialog();
        userData.put("STATUS_DIALOG", statusDialog );
      }

      statusDialog.show( "com/ibm/esshmc/sfw/fru/FruText","Effector.TaskInProgressTitle", "Effector.FruLevelDeactivateProgress",
      30 * 60 * 1000, userData );

      // A new Vector on every fire, so it holds only this run's elements, in the order they were
      // deactivated.
      Vector fruDeactivatedList = new Vector();

      List selectedFrus = (List)userData.get("SELECTED_FRUS");

      Iterator frusToDeactivate = selectedFrus.iterator();

      // The list is stored only after this loop finishes; if an element throws, the exception
      // leaves before the store and this run writes no FRU_DEACTIVATED_LIST.
      while(frusToDeactivate.hasNext())
      {
        ServiceableElement serviceElement = (ServiceableElement)frusToDeactivate.next();

        serviceElement.elementLevelDeactivate(userData);

        // Added only after elementLevelDeactivate returns, so an element whose deactivation throws
        // is not recorded.
        fruDeactivatedList.add(serviceElement);

        if(1 <= Trace.LEVEL)
        {
          Trace.trace(TRACE_MASKT, "adding fru to fruDeactivatedList: " + (String) serviceElement.getProperties().get("LOCATION") );
        }
      }

      //save this in the userData so we know what frus are deactivated
      userData.put("FRU_DEACTIVATED_LIST", fruDeactivatedList);

      if(1 <= Trace.LEVEL)
      {
        Trace.trace(TRACE_MASKT, "<-  MmFruLevelDeactivate.fire()");
      }
    }
    catch (Exception e)
    {
      if (1 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKT, "<-! MmFruLevelDeactivate.fire, exception caught: " + e);
        Trace.trace(TRACE_MASKT, e);
      }

      throw new EffectorException(e);
    }
    finally
    {
      try
      {
        // Waits three seconds before stopping the dialog, on success and failure alike; an
        // interruption here is rethrown as an EffectorException.
        Thread.sleep( 3000 );
        statusDialog.stop();
      }
      catch ( InterruptedException e )
      {
        if ( 2 <= Trace.LEVEL )
        {
          Trace.trace( TRACE_MASKF, "!- MmFruLevelFDeactivate.fire Exception caught: " );
          Trace.trace( TRACE_MASKF, e );
        }
        throw new EffectorException( e );
      }
    }
  }
}
