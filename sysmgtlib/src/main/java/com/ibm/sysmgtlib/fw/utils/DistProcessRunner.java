package com.ibm.sysmgtlib.fw.utils;

import com.ibm.sysmgtlib.fw.base.AbstractSvlEntityService;
import com.ibm.sysmgtlib.fw.base.SvlServiceException;

import java.util.Map;

/**
 * Runs commands locally or, through dsh, on a remote system.
 */
public class DistProcessRunner {
	

	//////////////////////////////////////////////////
    // Public interface
	//////////////////////////////////////////////////
	
	/**
	 * Runs a distributed command on one server.
	 * 
	 * @param pSystem			Name of system; null runs the command locally.
	 * @param command			String that contains the command.
	 * @return ProcessResult object containing the results of the command.
	 * @see ProcessResult
	 */
	public ProcessResult runCommand(String pSystem, String command) {
		// Execute the command
		ProcessResult processResult = null;
		ProcessRunner processRunner = null;
		String remoteUser = new String("root");
		String commandDsh = new String("dsh ");	//default

		// are we running remote
		if (pSystem != null) {
			// We are running remote
			// Build the dsh command string
			// Is dsh in path?
			String commandFindDsh = new String("type dsh");
			processRunner = new ProcessRunner();
			processResult = processRunner.run(commandFindDsh);

			// if not, is dsh in /opt/csm/bin?
			if (processResult.getReturnCode() != 0) {
				commandFindDsh = new String("type /opt/csm/bin/dsh");
				processResult = processRunner.run(commandFindDsh);

				// if yes, prepend /opt/csm/bin to dsh command
				if (processResult.getReturnCode() == 0) {
					commandDsh = new String("/opt/csm/bin/dsh ");
				}
			}

			// add the runtime options of dsh: -z -n <system> -l <user>
			command = commandDsh.concat("-z -n '"+escapeSingleQuoted(pSystem)+"' -l "+remoteUser+" "+command);
			// add output filter
			command = command.concat(" | sed 's/^"+escapeSingleQuoted(pSystem)+"://;s/^ *//;/^$/d'"); 
		}
		processRunner = new ProcessRunner();
		processResult = processRunner.run(command);

		// if remote and error free
		if (pSystem != null &&  processResult.getReturnCode() == 0) {
			// Create a new processResult with the correct return code
			String result = processResult.getStdout();
			// find remote_command_rc
			int rcIndex = result.lastIndexOf("Remote_command_rc");
			int rc = 0;
			if (rcIndex != -1) {
				// remove rc from result
				rc = Integer.parseInt(result.substring(rcIndex + 19).trim());
				result = result.substring(0, rcIndex);
			}
			processResult = new ProcessResult(result, processResult.getStderr(), rc, processResult.getException());
		}
		return processResult;
	} // end runCommand

	/**
	 * Runs a distributed command on one server.
	 * Takes the server name from the service environment; runs locally if none is found.
	 * 
	 * @param pService			The service whose environment names the system.
	 * @param command			String that contains the command.
	 * @return ProcessResult object containing the results of the command.
	 * @see ProcessResult
	 */
	public ProcessResult runCommand(AbstractSvlEntityService pService, String command) {
		String system = null;
		Map environment = null;
		
		try {
			environment = pService.getEnvironment();
			system = (String)environment.get(SYSTEM_KEY);
		}
		catch (SvlServiceException e) {/*ignore*/}
		return runCommand(system, command);
	}
	
	/**
	 * Escapes a value for use inside a single-quoted shell argument.
	 */
	private static String escapeSingleQuoted(String pValue) {
		StringBuffer buf = new StringBuffer(pValue.length() + 8);
		for (int i = 0; i < pValue.length(); i++) {
			char ch = pValue.charAt(i);
			if (ch == '\'') {
				buf.append("'\\''");
			} else {
				buf.append(ch);
			}
		}
		return buf.toString();
	}

    public static final String SYSTEM_KEY           = "system";
}
