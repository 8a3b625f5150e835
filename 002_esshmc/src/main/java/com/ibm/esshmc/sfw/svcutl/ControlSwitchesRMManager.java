/*
 * Applies a control-switch string to one storage facility by running a shell command, and reports
 * whether the command exited with 0. setState wraps genCommand's text in /bin/sh -c and hands it
 * to CommandLineUtilities. genCommand quotes both the MTMS and the controls string so that each
 * stays a single shell word.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.hwmca.fw.util.Trace;

public class ControlSwitchesRMManager  {

    private String _storageFacilityMTMS;
    private String _current_status;
    private int    _set_result;

    /**
     * Standalone run that applies a sample controls string to a sample MTMS, then exits.
     */
    public static void main(String args[]) {

		ControlSwitchesRMManager manager = new ControlSwitchesRMManager("2107-922*1300370");
		String rsControls = "[0,0,0,1,0,16,16,0,1]";
		manager.setState(rsControls);

		System.exit(0);
    }

    public ControlSwitchesRMManager(String storageFacilityMTMS) {
    
		System.out.println("->ControlSwitchesRMManager.ControlSwitchesRMManager Constructor");
	
		_storageFacilityMTMS = storageFacilityMTMS;
		
        System.out.println("<-ControlSwitchesRMManager.ControlSwitchesRMManager Constructor");
    }

    public int setState(String rsControls) {
		Trace.trace("ESUTLSMT","-> ControlSwitchesRMManager.setState with rsControl" );
		// Stays -1 unless the command runs and returns 0. A nonzero exit is turned into a
		// CommandLineException carrying stderr, which is caught below.
		int rc = -1;

		try {
			String cmdString;
			cmdString = "/bin/sh";                            
			String cmd[] = new String[3];
			cmd[0] = cmdString;
			cmd[1] = "-c";
			cmd[2] = genCommand(rsControls);

			CommandLineData cld = CommandLineUtilities.executeCmd(cmd);
			if (cld.getReturnCode() != 0) {
				throw new CommandLineException(cld.getStderr());
			}
			Trace.trace("ESUTLSMT","-> ControlSwitchesRMManager.setState, success" );
			rc = 0;
			
		} catch (CommandLineException cle) {
			Trace.trace("ESUTLSMT","<-! ControlSwitchesRMManager.setState exception caught"+cle );
		} 
	    return rc;
    }

    public String genCommand(String rsControls) {
		Trace.trace("ESUTLSMT","-> ControlSwitchesRMManager.genCommand");
		String fullCommand = "";

	try {  

	    // The MTMS sits in double quotes inside the single-quoted selector, with its single quotes
	    // escaped. rsControls becomes its own single-quoted argument.
	    fullCommand = "/usr/bin/chrsrc -s 'storageFacilityMTMS=\"" + escapeSingleQuoted(_storageFacilityMTMS) + "\"' -a IBM.EssStorageFacilityImage " + shellQuote(rsControls);
	    Trace.trace("ESUTLSMT","-> ControlSwitchesRMManager.genCommand ="+fullCommand);
	}catch (Exception e)
	{
	    Trace.trace("ESUTLSMT","<-! ControlSwitchesRMManager.setState, exception caught"+e );
	}
	return fullCommand;
    }

    // Makes a value safe for use inside a single-quoted shell word.
    private static String escapeSingleQuoted(String value) {
	// Each ' becomes '\'' (close quote, escaped quote, reopen), so a'b wrapped by shellQuote gives
	// 'a'\''b'. A null value becomes the text null.
	return String.valueOf(value).replace("'", "'\\''");
    }

    // Wraps a value as a single shell word.
    private static String shellQuote(String value) {
	return "'" + escapeSingleQuoted(value) + "'";
    }

}
