/*
 * Drives power-state changes for one storage facility system from the service panels. The
 * constructor stores the facility MTMS and the GUI proxy, then at once shows the power control
 * panel for that MTMS. Each power action runs the chsysstate command for the stored MTMS and
 * reports success or failure through the proxy's message panels. Only power off first calls
 * checkServerState, which queries server resources over RMC and shows its own message whenever it
 * refuses. getManagedSystemMTMS splits the stored MTMS into a facility MTMS and an LPAR id and
 * looks up the one matching partition resource.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Interface class between the service panels and the sfw layer for
 * changing the power state of a storage facility system.
 */

public class SFSystemsManager {

  /**
   * Masks passed as the first argument to Trace.trace; the methods below use the T and D masks for
   * entry, exit and error traces.
   */
  private final static String TRACE_MASKT  = "ESUTLSMT";
  private final static String TRACE_MASKF  = "ESUTLSMF";
  private final static String TRACE_MASKD  = "ESUTLSMD";

  /**
   * Error message title for rmc error
   */
  final String rmcErrorTitle = "ESUTLLM001";

  /**
   * Error message for rmc error
   */
  final String rmcErrorMessage = "ESUTLLM002";

  /**
   * Error message title for General shutdown error
   */
  final String generalShutDownTitle = "ESUTLLM004";

  /**
   *  Error message for General shutdown error
   */
  final String generalShutDownMessage = "ESUTLLM005";

  /**
   * Set once by the constructor; every command and RMC query below targets this value.
   */
  final String _storageFacilityMTMS;
  /**
   * Used for every panel and message, starting in the constructor, so it must not be null.
   */
  final GUIProxyImpl _guiProxy;

  /**
   * Class Constructor. Initializes class member variables and invokes update()
   * @param storageFacilityMTMS : Storage Facility MTMS
   * @param guiProxy : GUI Proxy for displaying GUI panels
   */
  public SFSystemsManager( String storageFacilityMTMS, GUIProxyImpl guiProxy)
  {
    _storageFacilityMTMS = storageFacilityMTMS;
    _guiProxy = guiProxy;
    // Runs after both fields are assigned because update() reads them; a failure to show the panel
    // is only traced, so construction still succeeds.
    update();
  }


  /**
   * This method displays the system power control panel
   */
  public void update(){
    Trace.trace("ECASPCTT",
                "SystemPowerControlManager update called");
    try {
      Map targetData = new HashMap();
      targetData.put("mtms", _storageFacilityMTMS);
      Map params = new HashMap();
      // The panel gets the MTMS one level down: params maps ReturnMap to a map whose mtms key
      // holds the facility MTMS.
      params.put("ReturnMap", targetData);
      _guiProxy.displayPanel("SystemPowerControl", params, null, "SystemPowerControl");
    } catch ( Exception pdee  ) {
      // Any exception is traced and dropped here, so callers get no sign that the panel did not
      // appear.
      Trace.trace("ECASPCTT",
                  "Exception caught in SystemPowerControlManager update");
    }
  }


  /**
   * This method resets resource on error
   */
  public void resetOnError(){

  }

  /**
   * This method does Power off
   * @exception PanelDisplayException
   * @see PanelDisplayException
   */
  public void changeSystemStateToPowerOff() throws PanelDisplayException {
    Trace.trace(TRACE_MASKT,
                "-> SFSystemsManager.changeSystemStateToPowerOff");
    try {
      // Power off is only allowed when the server states permit it
      if( checkServerState( _storageFacilityMTMS ) != 0 ){
        // checkServerState has already shown its own message for every non-zero result, so this
        // returns with no further error panel.
        return;
      }
      // Passed as an argument array, so the MTMS stays a single argument; the -o value is the only
      // part that differs among the three power methods.
      String [] cmdArray  = new String[] {
        "/opt/hsc/bin/chsysstate",
        "-m",
        _storageFacilityMTMS,
        "-o",
        "off",
        "-r",
        "sys"};
      CommandLineData data = CommandLineUtilities.executeCmd(cmdArray);
      // A non-zero exit becomes a CommandLineException carrying stderr, which the catch below
      // handles within this same method.
      if ( data.getReturnCode() != 0 ){
        throw new CommandLineException(data.getStderr());
      }
      // A PanelDisplayException from this success message is not caught here and reaches the
      // caller.
      _guiProxy.showGeneralMsg("ESUTLLM006","ESUTLLM007",null);
    } catch ( CommandLineException cle) {
      Trace.trace(TRACE_MASKD,
                  "<-! SFSystemsManager.changeSystemStateToPowerOff exception caught"
                  + cle);
      try{
        // Any command failure shows the RMC error panel; only a failure to show that panel
        // escapes, as a new PanelDisplayException that does not carry the original cause.
        _guiProxy.showErrorMsg(rmcErrorTitle,rmcErrorMessage, null, false);
      } catch ( PanelDisplayException pdee ){
        Trace.trace(TRACE_MASKD,
                    "<-! SFSystemsManager.changeSystemStateToPowerOff, exception caught"
                    + pdee);
        throw new PanelDisplayException("Could not display panel");
      }
    }
    Trace.trace(TRACE_MASKT,
                "<- SFSystemsManager.changeSystemStateToPowerOff");
  }

  /**
   * This method does Power On Stand By
   * @exception PanelDisplayException
   * @see PanelDisplayException
   */
  public void changeSystemStateToPowerOnStandBy() throws PanelDisplayException {
    Trace.trace(TRACE_MASKT,
                "-> SFSystemsManager.changeSystemStateToPowerOnStandBy");
    try {
      // Same flow as power off, but with no server-state check before the command runs.
      String [] cmdArray  = new String[] {
        "/opt/hsc/bin/chsysstate",
        "-m",
        _storageFacilityMTMS,
        "-o",
        "onstandby",
        "-r",
        "sys"};
      CommandLineData data = CommandLineUtilities.executeCmd(cmdArray);
      if ( data.getReturnCode() != 0 ){
        throw new CommandLineException(data.getStderr());
      }
      _guiProxy.showGeneralMsg("ESUTLLM006","ESUTLLM007",null);
    } catch ( CommandLineException cle) {
      Trace.trace(TRACE_MASKD,
                  "<-! SFSystemsManager.changeSystemStateToPowerOnStandBy exception caught" +
                  cle);
      try{
        _guiProxy.showErrorMsg(rmcErrorTitle,rmcErrorMessage, null, false);
      } catch ( PanelDisplayException pdee ){
        Trace.trace(TRACE_MASKD,
                    "<-! SFSystemsManager.changeSystemStateToPowerOnStandBy, exception caught"
                    + pdee);
        throw new PanelDisplayException("Could not display panel");
      }
    }
    Trace.trace(TRACE_MASKT,
                "<- SFSystemsManager.changeSystemStateToPowerOnStandBy");
  }

  /**
   * This method does Power On System To Ready
   * @exception PanelDisplayException
   * @see PanelDisplayException
   */
  public void changeSystemStateToPowerOnSystemToReady() throws PanelDisplayException {
    Trace.trace(TRACE_MASKT,
                "-> SFSystemsManager.changeSystemStateToPowerOnSystemToReady");
    try {
      // Same flow as the other power methods with -o on; like power on standby, it skips the
      // server-state check.
      String [] cmdArray  = new String[] {
        "/opt/hsc/bin/chsysstate",
        "-m",
        _storageFacilityMTMS,
        "-o",
        "on",
        "-r",
        "sys"};
      CommandLineData data = CommandLineUtilities.executeCmd(cmdArray);
      if ( data.getReturnCode() != 0 ){
        throw new CommandLineException(data.getStderr());
      }
      _guiProxy.showGeneralMsg("ESUTLLM006","ESUTLLM007",null);
    } catch ( CommandLineException cle) {
      Trace.trace(TRACE_MASKD,
                  "<-! SFSystemsManager.changeSystemStateToPowerOnSystemToReady, exception caught" +
                  cle);
      try{
        _guiProxy.showErrorMsg(rmcErrorTitle,rmcErrorMessage, null, false);
      } catch ( PanelDisplayException pdee ){
        Trace.trace(TRACE_MASKD,
                    "<-! SFSystemsManager.changeSystemStateToPowerOnSystemToReady, exception caught"
                    + pdee);
        throw new PanelDisplayException("Could not display panel");
      }
    }
    Trace.trace(TRACE_MASKT,
                "<- SFSystemsManager.changeSystemStateToPowerOnSystemToReady");
  }

  /**
   * This method gets Managed System MTMS
   * @return: The managed system MTMS
   * @exception RmcException
   */
  public String getManagedSystemMTMS() throws RmcException {
    String managedSystemMTMS = null;
    Trace.trace(TRACE_MASKT,
                "-> SFSystemsManager.getManagedSystemMTMS");
    try{
       // The stored MTMS must be at least 18 characters long: characters 0 to 15 form the facility
       // MTMS, character 17 is the LPAR id and character 16 is skipped. For example, 16
       // characters, a separator and a digit give that digit as lparId. A shorter string throws
       // StringIndexOutOfBoundsException, which is not caught here.
       String lparId = _storageFacilityMTMS.substring(17, 18);
       String storageFacilityMTMS = _storageFacilityMTMS.substring(0, 16);
       boolean localFlag = true;
       Vector resourceAttribute = new Vector();
       resourceAttribute.add("managedSystemMTMS");
       // Both values are matched as quoted strings in the select filter, so the query is exactly
       // as precise as the substrings above.
       Map[] result = QueryRMC.queryResourceManager( "IBM.EssStorageFacilityPartition", resourceAttribute,
            "lparId=='" + lparId + "' " +
            "&& storageFacilityMTMS=='" + storageFacilityMTMS + "'",
            localFlag);
       // No matching partition, or more than one, counts as an RMC error.
       if (result.length != 1 ) {
           throw new RmcException();
       }
       // The attribute value is cast to CtString and unwrapped with getData().
       managedSystemMTMS = ((CtString)result[0].get("managedSystemMTMS")).getData();
    }catch(RmcException rmce){
      Trace.trace(TRACE_MASKD,
         "<-! SFSystemsManager.getManagedSystemMTMS exception caught" + rmce);
      // This handler also catches the RmcException thrown above for a wrong result count, so every
      // RmcException leaves this method wrapped in a new one.
      throw new RmcException(rmce) ;
    }
    Trace.trace(TRACE_MASKT,
                "<- SFSystemsManager.getManagedSystemMTMS");
    return managedSystemMTMS ;

  }


  /**
   * Returns 0 only when this server reports state "1" and an IBM.EssServer of the same storage
   * facility reports state 0 with a non-empty locationCode. Every other outcome shows a message
   * panel and returns -1, so callers need only test for non-zero.
   */
  public int checkServerState( String mtms ) {
      Trace.trace(TRACE_MASKD,
                "-> SFSystemsManager.checkServerState target=" + mtms );

      try {
        SfUtilityManagerAttributes sfUtilityManagerAttributes = new SfUtilityManagerAttributes();
        sfUtilityManagerAttributes.setScopeLocal( false );

        // The target server must report state '1'
        Map[] entry = sfUtilityManagerAttributes.getAttributes( "IBM.EssServer", "locationCode like \"" + mtms + "-%\"" );

        String state = null;
        // Only entry[0] among the matched servers is examined; any other matches are ignored.
        if( entry == null || entry.length == 0 ){
           Trace.trace(TRACE_MASKD,
                "   SFSystemsManager.checkServerState : no server" );
            _guiProxy.showGeneralMsg("ESUTLLM001", "ESUTLLM033", null);
            return -1;
        }
        // The state attribute is cast to String; a value of another type throws
        // ClassCastException, which ends up in the catch below and gives -1.
        state = (String) (entry[0]).get("state");
        if( state == null || state.equals("") ){
           Trace.trace(TRACE_MASKD,
                "   SFSystemsManager.checkServerState : get state error" );
            _guiProxy.showGeneralMsg("ESUTLLM001", "ESUTLLM033", null);
            return -1;
        } else {
            Trace.trace(TRACE_MASKD,
                        "   SFSystemsManager.checkServerState state=" + state  );
        }
        // This is a string comparison: only exactly "1" passes, so for example "0" or "2" shows
        // ESUTLLM031 and refuses.
        if( !state.equals("1")){
              Trace.trace(TRACE_MASKD,
                "   SFSystemsManager.checkServerState : Power Off an SF System is not allowed because the Logical Partition is not in a Quiesced State." );
           _guiProxy.showGeneralMsg("ESUTLLM001", "ESUTLLM031", null);
           return -1;
        }
        // '0'=Good State
        entry = sfUtilityManagerAttributes.getAttributes( "IBM.EssServer", "state=0 && storageFacilityMTMS=\""
                + (entry[0]).get("storageFacilityMTMS") + "\"" );
        if( entry == null || entry.length == 0 ){
              Trace.trace(TRACE_MASKD,
                "   SFSystemsManager.checkServerState : good state server does not exit" );
           _guiProxy.showGeneralMsg("ESUTLLM001", "ESUTLLM033", null);
           return -1;
        }
        // The variable state is reused to hold the partner server's locationCode, and an empty
        // value counts as no partner found.
        state = (String) (entry[0]).get("locationCode");
        if( state == null || state.equals("") ){
              Trace.trace(TRACE_MASKD,
                "   SFSystemsManager.checkServerState : Power off this SF System is not allowed because the other system is not in good state." );
            _guiProxy.showGeneralMsg("ESUTLLM001", "ESUTLLM032", null);
            return -1;
        } else {
            Trace.trace(TRACE_MASKD,
                        "<- SFSystemsManager.checkServerState : good state other system is " + state );
        }
      } catch ( Exception e ) {
        // Any exception lands here, including a failed showGeneralMsg inside the try, and the
        // generic message is then shown once more before returning -1.
        Trace.trace(TRACE_MASKT,
                    "<- SFSystemsManager.checkServerState Exception caught : " + e );
        try{
           _guiProxy.showGeneralMsg("ESUTLLM001", "ESUTLLM033", null);
        } catch ( Exception e3 ) {
                 // A second display failure is only traced, so the method still returns -1 instead
                 // of throwing.
                 Trace.trace(TRACE_MASKT,
                      "<-! SFSystemhsManager.checkServerState PanelDisplayException caught with in the Exception: " + e3);
        }
        return -1;
      }
  
      Trace.trace(TRACE_MASKD,
                "<- SFSystemsManager.checkServerState : check state is OK!" );
      return 0;
  }
}
