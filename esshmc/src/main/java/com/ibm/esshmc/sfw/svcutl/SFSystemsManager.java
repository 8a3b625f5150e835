/*
 * Changes the power state of one storage facility system, which the constructor receives as an
 * MTMS string, and tells the user the outcome through the GUI proxy. Each of the three power
 * methods runs the chsysstate command with a different -o value and treats a non-zero return code
 * as a failure. The power-off path first runs checkServerState, which queries RMC server resources
 * and shows a message for each reason it refuses. getManagedSystemMTMS cuts the stored MTMS into a
 * partition id and a facility MTMS to look up the managed system through an RMC query.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class SFSystemsManager
{
    //To set trace options 
    private static final String TRACE_MASKT = "ESUTLSMT"; //trace
    /**
     * Trace masks: the T mask tags entry and exit traces, written when Trace.LEVEL is at least 1,
     * and the D mask tags data and exception traces, written when Trace.LEVEL is at least 3.
     */
    private static final String TRACE_MASKF = "ESUTLSMF"; //trace function
    private static final String TRACE_MASKD = "ESUTLSMD"; //trace data
    //text resource keys
    final String rmcErrorTitle = "ESUTLLM001";
    /**
     * Error messages are looked up by these keys. The title key is also reused by checkServerState
     * as the title of its refusal messages.
     */
    final String rmcErrorMessage = "ESUTLLM002";
    final String generalShutDownTitle = "ESUTLLM004";
    final String generalShutDownMessage = "ESUTLLM005";
    
    /**
     * Target of every command and query in this class. getManagedSystemMTMS reads fixed character
     * positions from it, so it must be at least 18 characters long.
     */
    final String _storageFacilityMTMS;
    final GUIProxyImpl _guiProxy;
    
    /**
     * Constructing the manager has a side effect: update() runs at once and asks the GUI proxy to
     * display the SystemPowerControl panel.
     */
    public SFSystemsManager(String storageFacilityMTMS
            , GUIProxyImpl guiProxy)
    {
        _storageFacilityMTMS = storageFacilityMTMS;
        _guiProxy = guiProxy;
        
        update();
    }
    
    public void update()
    {
        Trace.trace("ECASPCTT", "SystemPowerControlManager update called");
        try
        {
            // The panel gets its parameters as a nested map, with the MTMS under "mtms" inside the
            // "ReturnMap" entry. Any exception is only traced, so a panel that fails to display
            // does not stop construction.
            HashMap returnMap = new HashMap();
            returnMap.put("mtms", _storageFacilityMTMS );
            
            HashMap params = new HashMap();
            params.put("ReturnMap", returnMap);
            _guiProxy.displayPanel("SystemPowerControl", params, null, "SystemPowerControl");
            
        }catch(Exception ex){
            Trace.trace ("ECASPCTT", "Exception caught in SystemPowerControlManager update");
        }
    }
    
    public void resetOnError()
    {
        
    }
        
   /**
    * 0 - Power Off 
    */
    @SuppressWarnings("unchecked")
	public void changeSystemStateToPowerOff() throws PanelDisplayException
    {
        if( 1 <= Trace.LEVEL )
            Trace.trace (TRACE_MASKT, "-> SFSystemsManager.changeSystemStateToPowerOff");
                
        // The power-off path alone is gated by checkServerState. A non-zero result returns early,
        // after that method has already shown its own message, and the exit trace is skipped.
        try
        {
            //Check server state before power off the storage facility
            if (checkServerState(_storageFacilityMTMS) != 0)
                return;

            String mtms = _storageFacilityMTMS;
            String status = "off";
            // The command line is built as an argument array, not a single string, so the MTMS is
            // passed as one argument. Here "-o off" selects power off, and "-r sys" applies it to
            // the system.
            String[] args = new String[]{"/opt/hsc/bin/chsysstate"
                    , "-m", mtms, "-o", status, "-r", "sys"};
            CommandLineData clData = CommandLineUtilities.executeCmd(args);

            // A non-zero return code becomes a CommandLineException that carries stderr. The catch
            // below turns it into the generic RMC error message. A PanelDisplayException thrown by
            // the success message is not caught here and reaches the caller.
            if (clData.getReturnCode() != 0 )
                throw new CommandLineException(clData.getStderr());
            
            //display successful message
            _guiProxy.showGeneralMsg("ESUTLLM006", "ESUTLLM007", null);
        }catch(CommandLineException cle){
            if( 3 <= Trace.LEVEL )
                Trace.trace (TRACE_MASKD, "<-! SFSystemsManager.changeSystemStateToPowerOff exception caught" + cle);
            
            try {
                _guiProxy.showErrorMsg(rmcErrorTitle, rmcErrorMessage, null, false);
                
            } catch (PanelDisplayException e) {
                if( 3 <= Trace.LEVEL )
                    Trace.trace (TRACE_MASKD, "<-! SFSystemsManager.changeSystemStateToPowerOff, exception caught" + e);
                // The original panel exception is only traced. The caller receives a new
                // PanelDisplayException with a fixed text.
                throw new PanelDisplayException("Could not display panel");
            }
        }
        
        if( 1 <= Trace.LEVEL )
            Trace.trace (TRACE_MASKT, "<- SFSystemsManager.changeSystemStateToPowerOff");
    }
    
    /**
     * 1 - Power On and Power On To Stand By
     */
     @SuppressWarnings("unchecked")
	public void changeSystemStateToPowerOnStandBy() throws PanelDisplayException
     {
         if( 1 <= Trace.LEVEL )
             Trace.trace (TRACE_MASKT, "-> SFSystemsManager.changeSystemStateToPowerOnStandBy");
            
         try
         {
             String mtms = _storageFacilityMTMS;
             String status = "onstandby";
             // Same flow as power off, but "-o onstandby" is passed, and no server-state check
             // comes first.
             String[] args = new String[]{"/opt/hsc/bin/chsysstate"
                     , "-m", mtms, "-o", status, "-r", "sys"};
             CommandLineData clData = CommandLineUtilities.executeCmd(args);

             if (clData.getReturnCode() != 0 )
                 throw new CommandLineException(clData.getStderr());
             
             //display successful message
             _guiProxy.showGeneralMsg("ESUTLLM006", "ESUTLLM007", null);
         }catch(CommandLineException cle){
             if( 3 <= Trace.LEVEL )
                 Trace.trace (TRACE_MASKD, "<-! SFSystemsManager.changeSystemStateToPowerOnStandBy exception caught" + cle);
             
             try {
                 _guiProxy.showErrorMsg(rmcErrorTitle, rmcErrorMessage, null, false);
                 
             } catch (PanelDisplayException e1) {
                 
                 if( 3 <= Trace.LEVEL )
                     Trace.trace(TRACE_MASKD, "<-! SFSystemsManager.changeSystemStateToPowerOnStandBy, exception caught" + e1);
                 
                 throw new PanelDisplayException("Could not display panel");
             }
         }
         
         if( 1 <= Trace.LEVEL )
             Trace.trace (TRACE_MASKT, "<- SFSystemsManager.changeSystemStateToPowerOnStandBy");
     }
     
    /**
    * 2 - Power On to System Ready
    */
    @SuppressWarnings("unchecked")
	public void changeSystemStateToPowerOnSystemToReady() throws PanelDisplayException
    {
        if( 1 <= Trace.LEVEL )
            Trace.trace (TRACE_MASKT, "-> SFSystemsManager.changeSystemStateToPowerOnSystemToReady");
        
        try
        {
            String mtms = _storageFacilityMTMS;
            String status = "on";
            // Same flow again with "-o on". Success and failure show the same message keys as the
            // other two power methods.
            String[] args = new String[]{"/opt/hsc/bin/chsysstate"
                    , "-m", mtms, "-o", status, "-r", "sys"};
            CommandLineData clData = CommandLineUtilities.executeCmd(args);
       
            if (clData.getReturnCode() != 0 )
                throw new CommandLineException(clData.getStderr());
            
            _guiProxy.showGeneralMsg("ESUTLLM006", "ESUTLLM007", null);
        }catch(CommandLineException cle){
            if( 3 <= Trace.LEVEL )
                Trace.trace (TRACE_MASKD, "<-! SFSystemsManager.changeSystemStateToPowerOnSystemToReady, exception caught" + cle);
            
            try {
                _guiProxy.showErrorMsg(rmcErrorTitle, rmcErrorMessage, null, false);
                
            } catch (PanelDisplayException e1) {
                
                if( 3 <= Trace.LEVEL )
                    Trace.trace(TRACE_MASKD, "<-! SFSystemsManager.changeSystemStateToPowerOnSystemToReady, exception caught" + e1);
                
                throw new PanelDisplayException("Could not display panel");
            }
        }
        
        if( 1 <= Trace.LEVEL )
            Trace.trace (TRACE_MASKT, "<- SFSystemsManager.changeSystemStateToPowerOnSystemToReady");
    }
    
    /**
     * Looks up the managed system that holds the partition named by the stored MTMS. The RMC query
     * must match exactly one partition. An RmcException from the query, or from that count check,
     * is traced and rethrown wrapped in a new RmcException.
     */
    public String getManagedSystemMTMS() throws RmcException
    {
        String methodName = null;
        if( 1 <= Trace.LEVEL )
            Trace.trace (TRACE_MASKT, "-> SFSystemsManager.getManagedSystemMTMS");

        String mtms = null;
        
        try{
            // The partition id is the single character at index 17, and the facility MTMS is the
            // first 16 characters. Index 16 is not used. A string shorter than 18 characters
            // throws StringIndexOutOfBoundsException, which this method does not catch.
            String lparId = _storageFacilityMTMS.substring(17,18);
            String storageFacilityMTMS =  _storageFacilityMTMS.substring(0,16);
            
            //Query the EssStorageFacilityPartition class to get the managed system mtms
            Vector attribs = new Vector();
            attribs.add("managedSystemMTMS");
         
            //Build the query based on the following parameters
            final boolean queryOnLocal = true;
            final String nameSpace = "IBM.EssStorageFacilityPartition";
            // With a partition id of 1 and facility MTMS F, the constraint reads: lparId=='1' &&
            // storageFacilityMTMS=='F'.
            final String constraint = "lparId" + "=='" + lparId  + "'"
                                        + " && "
                                        + "storageFacilityMTMS" + "=='" + storageFacilityMTMS  + "'";
         
           // The last argument, true, limits the query to the local scope, unlike
           // checkServerState, which turns local scope off.
           Map[] attributeMapArray = QueryRMC.queryResourceManager(nameSpace, attribs, constraint, queryOnLocal); 
 
           // No matching partition, or more than one, is treated as an RMC error, not resolved by
           // picking one.
           if (attributeMapArray.length != 1)
           {
                   throw new RmcException();
           }
         
           // The attribute value comes back as an RSCT CtString, and getData() unwraps it to the
           // plain string that is returned.
           mtms = ((CtString) attributeMapArray[0].get("managedSystemMTMS")).getData();
           
        }catch(RmcException re){
            if( 3 <= Trace.LEVEL )
                Trace.trace (TRACE_MASKD, "<-! SFSystemsManager.getManagedSystemMTMS exception caught" + re);
           
            throw new RmcException(re);
        }
        
        if( 1 <= Trace.LEVEL )
            Trace.trace (TRACE_MASKT, "<- SFSystemsManager.getManagedSystemMTMS");
       
        return mtms;
           
    }
    
    /**
	 * Checks that the to-be-shutdown server is in state 1 and that a server of the same
	 * storage facility in good state (state 0) exists. On failure a message is shown to the user.
	 * 
	 * @param  mtms	the to-be-shutdown server mtms
	 * @return 0 if the state check passes, -1 otherwise
	 */
    public int checkServerState(String mtms)
    {
        if (3 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKD, "-> SFSystemsManager.checkServerState target=" + mtms);
        String state;
        Map[] mapArray;
        try
        {
            // Scope is set to non-local before any query, so servers outside the local scope can
            // match.
            SfUtilityManagerAttributes attr = new SfUtilityManagerAttributes();
            attr.setScopeLocal(false);
            // Finds the target server by its location code prefix, the given MTMS followed by a
            // dash. For MTMS M, this matches any locationCode that begins "M-". Only the first
            // match is examined.
            mapArray = attr.getAttributes("IBM.EssServer", "locationCode like \"" + mtms + "-%\"");

            // No match fails the check with the general error message key ESUTLLM033, and the
            // method returns -1.
            if ((mapArray == null) || (mapArray.length == 0))
            {
                if (3 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKD, "   SFSystemsManager.checkServerState : no server");
                
                _guiProxy.showGeneralMsg(rmcErrorTitle, "ESUTLLM033", null);
                return -1;
            }
            //get state of this server
            state =  (String)mapArray[0].get("state");
            // A missing or empty state also fails with ESUTLLM033. Only the exact string "1"
            // passes the next test. Any other state shows ESUTLLM031 instead.
            if ((state == null) || (state.equals("")))
            {
                if (3 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKD, "   SFSystemsManager.checkServerState : get state error");
                
                _guiProxy.showGeneralMsg(rmcErrorTitle, "ESUTLLM033", null);
                return -1;
            }
            if (3 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKD, "   SFSystemsManager.checkServerState state=" + state);

            //the to-be-shutdown-server is not in state 1
            if (!state.equals("1"))
            {
                // The second query reads storageFacilityMTMS from the target's first result before
                // mapArray is reassigned. It then looks for a server of the same facility whose
                // state is 0.
                if (3 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKD, "   SFSystemsManager.checkServerState : " +
                            "Power Off an SF System is not allowed because the Logical Partition is not in a Quiesced State.");
                
                _guiProxy.showGeneralMsg(rmcErrorTitle, "ESUTLLM031", null);
                return -1;
            }

            //get good state server of the same storage facility
            mapArray = attr.getAttributes("IBM.EssServer", "state=0 && storageFacilityMTMS=\""
                    + mapArray[0].get("storageFacilityMTMS") + "\"");
            
            //the good state server does not exist
            if ((mapArray == null) || (mapArray.length == 0))
            {
                // No state-0 server in the facility fails with ESUTLLM033.
                if (3 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKD, "   SFSystemsManager.checkServerState : good state server does not exit");
                
                _guiProxy.showGeneralMsg(rmcErrorTitle, "ESUTLLM033", null);
                return -1;
            }
           
            //get the location of the other server
            String locationCode = (String)mapArray[0].get("locationCode");
            // The check passes only if the first state-0 server has a non-empty locationCode. An
            // empty value shows ESUTLLM032.
            if ((locationCode == null) || (locationCode.equals("")))
            {
                if (3 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKD, "   SFSystemsManager.checkServerState : " +
                            "Power off this SF System is not allowed because the other system is not in good state.");
                
                _guiProxy.showGeneralMsg(rmcErrorTitle, "ESUTLLM032", null);
                return -1;
            }
            if (3 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKD, "<- SFSystemsManager.checkServerState : good state other system is "
                        + locationCode);
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKT, "<- SFSystemsManager.checkServerState Exception caught : "+ e);
            
            // Any exception, including a PanelDisplayException from an earlier showGeneralMsg,
            // lands here. The fallback message is ESUTLLM033, and if that message also fails the
            // exception is only traced, so the method still returns -1 and never throws.
            try {
                _guiProxy.showGeneralMsg(rmcErrorTitle, "ESUTLLM033", null);
            } catch (Exception re) {
                Trace.trace(TRACE_MASKT, "<-! SFSystemhsManager.checkServerState PanelDisplayException caught with in the Exception: "+ re);
            }
            return -1;
        }
        
        if (3 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKD, "<- SFSystemsManager.checkServerState : check state is OK!");

        // 0 is returned only when every step above passed: the target is found with state "1", and
        // a state-0 server with a location code exists in the same facility.
        return 0;
    }
}
