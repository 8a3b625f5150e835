/*
 * Reactivates the selected serviceable elements after a repair, then any elements the deactivate
 * step left inactive, while a shared progress dialog is shown. It reads SELECTED_FRUS and the
 * FRU_DEACTIVATED_LIST Vector from the context's user data. Each element activated from the
 * selection is removed from that Vector, so the second pass activates only leftovers. Failures
 * become an EffectorException unless MmProblemVerificationFilter reports a nonzero condition, in
 * which case the method returns normally.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.service.MmProblemVerificationFilter;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.FruLevelActivate;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MmFruLevelActivate
    extends FruLevelActivate
{

  private static final String TRACE_MASKT = "EASMFLAT";
  private static final String TRACE_MASKF = "EASMFLAF";
  private static final String TRACE_MASKD = "EASMFLAD";

  ////////////////////////////////////////////////////////////////////////
  /**
   * method fire
   *
   * this method fires the action that is associated with the FRU level activate
   *
   * @param context - <code>Context<code>
   *
   * @exception EffectorException - if this effector cannot be fired.
   *
   */
  /* ******************************************************************** */
  /* fire for MmFruLevelActivate */

  public void fire(Context context) throws EffectorException
  {

    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "-> MmFruLevelActivate.fire()");
    }
    // Declared outside the try so the finally block can stop the dialog on every exit, including
    // the early return from the catch.
    StatusDialog statusDialog = null;

    Map userData = context.getUserData();


    try
    {
      // show the status dialog
      statusDialog = (StatusDialog)userData.get("STATUS_DIALOG");

      // The dialog is kept under STATUS_DIALOG, so one left by an earlier effector in the same
      // context is reused rather than a second one opened.
      if ( statusDialog == null )
      {
        statusDialog = new StatusDialog();
        userData.put("STATUS_DIALOG", statusDialog );
      }

      // 30 * 60 * 1000 evaluates to 1,800,000, which is thirty minutes when read as milliseconds;
      // the strings name the resource bundle and its title and message keys.
      statusDialog.show( "com/ibm/esshmc/sfw/fru/FruText","Effector.TaskInProgressTitle", "Effector.FruLevelActivateProgress",
      30 * 60 * 1000, userData );

      List selectedFrus = (List) userData.get( "SELECTED_FRUS" );
      // get the vector of frus deactivated earlier
      Vector frusDeactivated = (Vector) userData.get("FRU_DEACTIVATED_LIST");

      Iterator frusToActivate = selectedFrus.iterator();
      while (frusToActivate.hasNext())
      {

        ServiceableElement serviceElement = (ServiceableElement) frusToActivate.
            next();

        serviceElement.elementLevelActivate(userData);

        // Vector.remove drops the first element equal to this one, so for a deactivated list [A,
        // B, C] and a selection [A, B] only C is left for the second pass.
        if(frusDeactivated != null)
        {
           frusDeactivated.remove(serviceElement);
        }
      }
      try
      {
        if(1 <= Trace.LEVEL)
        {
          Trace.trace(TRACE_MASKT, "fru deactivated list size: " + Integer.toString(frusDeactivated.size()));
        }

        // With no deactivate list in userData, size() throws here; the inner catch ignores that,
        // while a failure to activate the leftover elements is passed on.
        if( frusDeactivated.size() != 0 )
        {
          if(1 <= Trace.LEVEL)
            {
            Trace.trace(TRACE_MASKT, "fru deactivated list not empty");
          }
          
          //frus still left deactivated need to be activated too
          Iterator iter1 = frusDeactivated.iterator();
          while(iter1.hasNext())
          {
            ServiceableElement fruToActivate = (ServiceableElement)iter1.next();

            if(1 <= Trace.LEVEL)
            {
              Trace.trace(TRACE_MASKT, "activating fru: " + (String) fruToActivate.getProperties().get("LOCATION"));
              
            }
            fruToActivate.elementLevelActivate(userData);
          }
        }
      }
      catch(Exception e)
      {
        // A non-null list means the failure came from the leftover loop, so it goes on to the
        // outer catch; only the null-list case is traced and ignored.
        if(frusDeactivated != null)
        {
          throw e;
        }
        if(1 <= Trace.LEVEL)
        {
          Trace.trace(TRACE_MASKT, "!!  caught an exception while fru activating other frus, but ignoring");
          Trace.trace(TRACE_MASKT, e);
        }
      }

      if (1 <= Trace.LEVEL)
      {
        Trace.trace(TRACE_MASKT, "<-  MmFruLevelActivate.fire()");
      }

    }
    catch (Exception e)
    {
      if (1 <= Trace.LEVEL)
      {
        Trace.trace(TRACE_MASKT,
                    "<-! MmFruLevelActivate.fire, exception caught: " + e);
        Trace.trace(TRACE_MASKT, e);
      }

      /*
       * when a critical condition was found, end without an exception
       */
      int condition = MmProblemVerificationFilter.checkForProblems( userData, 180 );

      // A nonzero condition ends the effector normally and swallows the caught exception; the
      // finally block still runs.
      if (condition != 0)
        return;

      throw new EffectorException(e);
    }
    finally
    {
      try
      {
        // The dialog stays up three more seconds before it is stopped; an interruption here
        // becomes an EffectorException thrown from finally, replacing any exception already in
        // flight.
        Thread.sleep( 3000 );
        statusDialog.stop();
      }
      catch ( InterruptedException e )
      {
        if ( 2 <= Trace.LEVEL )
        {
          Trace.trace( TRACE_MASKF, "!- MmFruLevelActivate.fire Exception caught: " );
          Trace.trace( TRACE_MASKF, e );
        }
        throw new EffectorException( e );
      }
    }

  }
}
