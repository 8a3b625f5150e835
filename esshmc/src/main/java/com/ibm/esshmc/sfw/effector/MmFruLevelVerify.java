/*
 * Verifies every selected serviceable element on its own FruLevelVerifyThread, waits for all of
 * them, and then decides the effector's outcome. After the joins, a nonzero result from
 * MmProblemVerificationFilter.checkForProblems ends the effector quietly. Otherwise the first
 * exception any thread recorded is thrown, and with none the context's overall status variable is
 * set to SD.CONTINUE. A shared status dialog is shown throughout and stopped five seconds after
 * each of these outcomes.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.service.MmProblemVerificationFilter;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.FruLevelVerify;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MmFruLevelVerify
    extends FruLevelVerify
{

  private static final String TRACE_MASKT = "EASMFLVT";
  private static final String TRACE_MASKF = "EASMFLVF";
  private static final String TRACE_MASKD = "EASMFLVD";

  /**   method fire
   *
   *   this method fires the action that is associated with the FRU level verify
   *
   *   @param context - <code>Context<code>
   *
   *   @exception EffectorException - if this effector cannot be fired.
   *
   */
  /* ******************************************************************** */
  /* fire for MmFruLevelVerify */

  public void fire(Context context) throws EffectorException
  {

    if(1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "-> MmFruLevelVerify.fire");
    }

    FruLevelVerifyThread fruLevelVerifyThread = null;

    try
    {
      /* all threads for the verify operation */
      Vector fruLevelVerifyThreads = new Vector();

      Map userData = context.getUserData();

      List selectedFrusByFdfru = null;

      selectedFrusByFdfru = (List)userData.get("SELECTED_FRUS");

      Iterator frus = selectedFrusByFdfru.iterator();
      // The array has one slot per selected element and is filled by index, so element ii of the
      // list is verified by thread ii.
      ServiceableElement[] selectedFrus = new ServiceableElement[selectedFrusByFdfru.size()];

      /* put the selected FRU list into an array */
      for(int ii = 0; ii< selectedFrusByFdfru.size(); ii++ )
      {
        selectedFrus[ii] = (ServiceableElement)selectedFrusByFdfru.get(ii);
      }

      StatusDialog statusDialog = (StatusDialog)userData.get("STATUS_DIALOG");

      if ( statusDialog == null )
      {
        statusDialog = new StatusDialog();
        userData.put("STATUS_DIALOG", statusDialog );
      }

      statusDialog.show( "com/ibm/esshmc/sfw/fru/FruText","Effector.TaskInProgressTitle", "Effector.FruLevelVerifyProgress",
      30 * 60 * 1000, userData );

      // One thread object is built per element here, and all are kept in fruLevelVerifyThreads so
      // they can be joined afterwards.
      for (int i = 0; i < selectedFrus.length; i++) {
        fruLevelVerifyThread = null;

        fruLevelVerifyThread = new FruLevelVerifyThread(selectedFrus[i],
            context);

        fruLevelVerifyThreads.addElement(fruLevelVerifyThread);
      }

      Iterator verifyThreads = fruLevelVerifyThreads.iterator();
      FruLevelVerifyThread fruLevelVerify = null;
      Vector exceptions = new Vector ();
      Exception fruException = null;

      while (verifyThreads.hasNext()) {
        fruLevelVerify = (FruLevelVerifyThread) verifyThreads.next();
        // join blocks until that element's thread ends, taking them in list order, so getException
        // is read only after the thread is done.
        fruLevelVerify._thread.join();
        fruException = fruLevelVerify.getException();
        if ( fruException != null )
        {
          exceptions.add(fruException);
        }
      }

       // Checked before the collected exceptions, so a nonzero condition returns without error
       // even when some threads failed.
       int condition = MmProblemVerificationFilter.checkForProblems( userData, 180 );

        if ( condition != 0 )
        {
          Thread.sleep(5000);
          statusDialog.stop();
          return;
        }

      // Check if any exception occurred while verifying.
      if ( exceptions.size() != 0 )
      {
        // Only the first recorded exception, in list order, is thrown; any others are not thrown.
        Exception ex = (Exception) exceptions.get( 0 );
        Thread.sleep(5000);
        statusDialog.stop();
        throw new EffectorException( ex );
      }

      context.getVariable( SD.OVERALL_STATUS_VARIABLE ).setValue( SD.CONTINUE );
      Thread.sleep(5000);
      statusDialog.stop();
    }
    catch(Exception e)
    {
      if(1 <= Trace.LEVEL)
      {
        Trace.trace(TRACE_MASKT, "<-! MmFruLevelVerify.fire exception caught: "+e);
        Trace.trace(TRACE_MASKT, e);
      }

      // An EffectorException, such as the one built from a thread's exception, is rethrown as is
      // so it is not wrapped twice.
      if ( e instanceof EffectorException )
      {
        throw (EffectorException) e;
      }
      else {
        throw new EffectorException(e);
      }
    }

    if(1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "<- MmFruLevelVerify.fire");
    }
  }
}
