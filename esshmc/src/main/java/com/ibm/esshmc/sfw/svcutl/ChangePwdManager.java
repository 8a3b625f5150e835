/*
 * Lets a logged-in user pick one of five fixed account names and set a new password for it, then
 * records an encoded copy in /var/websm/epw. The GUI drives it in order. showUsers stores the GUI
 * proxy and MTMS and shows the user selection panel, showTextEntries shows the entry panel, and
 * updateUserPassword validates the input and calls changePassword. changePassword runs an external
 * script that reads the password on standard input. It then encodes the password with a PWCrypter
 * built from the serial taken from the MTMS, and rewrites that user's line in the epw file.
 * resetOnError clears the shared state.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.tasklet.IChangePwdConstants;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
* ChangeUserPasswordManager provides mechanisms to change passwords.<br>
*/

public class ChangePwdManager implements IChangePwdConstants
{
	// Manager specific trace information
	private static final String CALLER_ID = "ECASCUP";
	/**
	 * Each trace mask is the caller id plus one letter. In this class T marks normal flow and F
	 * marks failures.
	 */
	public static final String TRACE_MASKT = CALLER_ID + 'T';
	public static final String TRACE_MASKF = CALLER_ID + 'F';
	public static final String TRACE_MASKD = CALLER_ID + 'D';
	
	private static final String MMHMCCMD = "/opt/esshmc/bin/mmhmccmd";
	private static final String CMD_CHHMCUSR = "/opt/hsc/bin/chhmcusr";
	private static final String CMD_CHPASSWD = "/opt/esshmc/bin/runchpasswd";		
	
	private static final String FILE_EPW = "/var/websm/epw";
	
	// Return codes.
	private static final int NO_ERROR = 0;
	/**
	 * Values returned by updateUserPassword: 0 for success, 1 for rejected input, 2 for a failed
	 * script.
	 */
	private static final int INVALID_INPUT = 1;
	private static final int INTERNAL_ERROR = 2;
	
	private static final String SUCCESS_TITLE = "ECASCUP001";
	private static final String SUCCESS_MSG_CE = "ECASCUP002";
	private static final String SUCCESS_MSG_PE = "ECASCUP003";
	private static final String SUCCESS_MSG_CUS = "ECASCUP004";
	private static final String SUCCESS_MSG_DEV = "ECASCUP005";
	private static final String SUCCESS_MSG_REM = "ECASCUP006";

	private static final String ERROR_TITLE = "ECASCUP007";
	private static final String ERROR_MSG = "ECASCUP008";
	
	private static final String ERROR_TITLE_INVALIDUSER = "ECASCUP009";
	private static final String ERROR_MSG_INVALIDUSER = "ECASCUP010";

	private static final String ERROR_TITLE_INVALID_PASSWD = "ECASCUP011";
	private static final String ERROR_MSG_INVALIDINPUT = "ECASCUP012";
	private static final String ERROR_MSG_INVALIDSIZE = "ECASCUP013";
	private static final String ERROR_MSG_UNMATCHEDINPUT = "ECASCUP014";
	
	/**
	 * The keys match allUsers_, so every user that passes validation has a success message.
	 */
	private static final HashMap successMsg = new HashMap();
	private static final HashMap epwpos; //position of user's password in the file "/var/websm/epw"

	static {
		successMsg.put("CE", SUCCESS_MSG_CE);
		successMsg.put("PE", SUCCESS_MSG_PE);
		successMsg.put("customer", SUCCESS_MSG_CUS);
		successMsg.put("developer", SUCCESS_MSG_DEV);
		successMsg.put("remote", SUCCESS_MSG_REM);

		// Each user's encoded password is on the line with this zero-based index in the epw file;
		// e.g. PE is the third line.
		epwpos = new HashMap();
		epwpos.put("CE", new Integer(0));
		epwpos.put("remote", new Integer(1));
		epwpos.put("PE", new Integer(2));
		epwpos.put("developer", new Integer(3));
		epwpos.put("customer", new Integer(4));
	}
		
	/**
	 * These are the only names accepted as the logged-in or the selected user. List.contains
	 * compares them case-sensitively.
	 */
	private static List allUsers_ = Arrays.asList(new String[]{"customer", "CE", "PE", "developer", "remote"});
	
	// instance variables
	private GUIProxy guiProxy_;
	private String storageFacilityMTMS_;

	/**
	* Call back method to display the panel which shows the user id selections.<br>
	*
	*/	
	public void showUsers(GUIProxy guiProxy, String storageFacilityMTMS, String loggedInUser)
	throws PanelDisplayException
	{
		try {	
			// Update the instance vars
			this.guiProxy_ = guiProxy;
			this.storageFacilityMTMS_ = storageFacilityMTMS;
			// only the users loggedin as one of "allusers" is allowed to change password
			if ((loggedInUser == null) || !allUsers_.contains(loggedInUser)) {
				guiProxy_.showErrorMsg(ERROR_TITLE_INVALIDUSER, ERROR_MSG_INVALIDUSER, CALLER_ID, false);
				Trace.trace(TRACE_MASKT, "--ChangeUserPasswordManager.showUsers: ERROR- user: " + (loggedInUser==null? "NULL" : loggedInUser) + "is not allowed to change password.");
				return;
			}
				
			HashMap panelMap = new HashMap();
			panelMap.put("PANELMAP_KEY_LOGGEDINUSER", loggedInUser);
			
			guiProxy_.displayPanel("UserIdSelectionPanel", panelMap, null, CALLER_ID);			
		} catch(Exception e) {
			// Any failure, including a null guiProxy, is rethrown as PanelDisplayException
			// carrying the full stack text.
			throw new PanelDisplayException(getStackTraceString(e));
		}					
	}	
	/**
	* Call back method to display the password text entry panel.<br>
	*/
	public void showTextEntries(HashMap panelMap) throws PanelDisplayException {
		// Relies on showUsers having set guiProxy_; otherwise this throws NullPointerException.
		guiProxy_.displayPanel("PasswordTextEntryPanel", panelMap, null, CALLER_ID);
	}
		
	/**
	* Call back method to validate user input and update password.<br>
	*/
	public int updateUserPassword(HashMap dataMap) throws PanelDisplayException {
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<<-ChangeUserPasswordManager.updateUserPassword");
			
		int rc = NO_ERROR;
			
		// Each validation failure has already shown its own message, so only the code 1 is
		// returned here. Unexpected exceptions are traced and wrapped.
		try {
			// First validate the user's input
			// this checks character set and size validity
			// as well as matching input values
			if (!isUserInputValid(dataMap)) {			
				rc = INVALID_INPUT;
			}			
			else {
				rc = changePassword(dataMap);
			}
		} catch (Exception e) {	
			Trace.trace(TRACE_MASKF, "**ChangeUserPasswordManager.updateUserPassword caught error: " + 
									getStackTraceString(e));		
			throw new PanelDisplayException(getStackTraceString(e));
		}
							
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<<-ChangeUserPasswordManager.updateUserPassword");
		return rc;
	}
	
	private boolean isUserInputValid(HashMap dataMap) throws PanelDisplayException {
		boolean rc = true;
			
		String newPassword = (String)dataMap.get("DATAMAP_KEY_NEWPASSWORD");
		String verifiedPassword = (String)dataMap.get("DATAMAP_KEY_VERIFIEDPASSWORD");
		String selectedUser = (String)dataMap.get("DATAMAP_KEY_SELECTEDUSER");
		
		// An unknown or null selected user is treated as an error, not as bad input, so it throws
		// instead of returning false.
		if (!allUsers_.contains(selectedUser)) {
			Trace.trace(TRACE_MASKT, "--ChangeUserPasswordManager.isUserInputValid: ERROR- username: " + selectedUser + " not in the list of users allowed to change password");		
			
			throw new PanelDisplayException("User: " + selectedUser + "is not in the list of users allowed" +
											" to change the password");
		}
		
		// The checks run in this order and stop at the first failure: length of at least 6, then a
		// match with the verify field, then PWCrypter's character check. A null new password
		// throws here.
		if (newPassword.length() < 6) {
			guiProxy_.showErrorMsg(ERROR_TITLE_INVALID_PASSWD, ERROR_MSG_INVALIDSIZE, CALLER_ID, true);	
			
			Trace.trace(TRACE_MASKT, "--ChangeUserPasswordManager.isUserInputValid: BAD LENGTH, password length is: " + newPassword.length());		
			return false;
		}
					
		if (!newPassword.equals(verifiedPassword)) {
			guiProxy_.showErrorMsg(ERROR_TITLE_INVALID_PASSWD, ERROR_MSG_UNMATCHEDINPUT, null, true);	
			
			Trace.trace(TRACE_MASKT, "--ChangeUserPasswordManager.isUserInputValid: UNMATCHING PASSWORDS");		
			return false;
		}
		
		if (!PWCrypter.isInputValid(newPassword)) {
			guiProxy_.showErrorMsg(ERROR_TITLE, ERROR_MSG_INVALIDINPUT, null, true);
			
			Trace.trace(TRACE_MASKT, "--ChangeUserPasswordManager.isUserInputValid: INVALID CHARACTERS IN PASSWORD ");		
			return false;
		} 						
		return rc;
	}
	
	private int changePassword(HashMap dataMap) throws PanelDisplayException {
		int rc = NO_ERROR;		
			
		try {			
			String newPassword = (String)dataMap.get("DATAMAP_KEY_NEWPASSWORD");
			String selectedUser = (String)dataMap.get("DATAMAP_KEY_SELECTEDUSER");								
			String[] cmd;
			String cmdString;
			
			// developer and remote are changed through a different script. No command trace is
			// written for them. Both scripts read the password from their standard input, so it is
			// not in the process list.
			if (selectedUser.equals("developer") || selectedUser.equals("remote")) {
				cmd = new String[] { MMHMCCMD, CMD_CHPASSWD, selectedUser};
			}
			else {
				cmd = new String[] { MMHMCCMD, CMD_CHHMCUSR, "-u", selectedUser, "-t", "passwd"};
				// cmdString is built only for the trace and holds no password.
				cmdString = MMHMCCMD + " " + CMD_CHHMCUSR + " -u " + selectedUser + " -t passwd";
				
				Trace.trace(TRACE_MASKT, "--ChangeUserPasswordManager.changePassword: command others = " + cmdString);			
			}						
			
			boolean ret = false;						
			// A failed script shows the generic error and returns 2, and nothing is written to the
			// epw file.
			if (!(ret=execCommand(cmd, newPassword))){
				guiProxy_.showErrorMsg(ERROR_TITLE, ERROR_MSG, CALLER_ID, false);	
				rc= INTERNAL_ERROR;
			}
			else
			{						
				Trace.trace(TRACE_MASKT, "--ChangeUserPasswordManager.updateUserPassword: successfully executed change passwd script" );
					
				// update password in /var/websm/epw
				String hmcms;		
				// From here the epw update is best effort. Each failure only sets ret to false and
				// is traced, and the success message below is shown either way because the script
				// has already changed the password.
				if ((hmcms = getHMCMS()) == null) {
					ret = false;
					Trace.trace(TRACE_MASKF, "--ChangeUserPasswordManager.updateUserPassword: Could not find the HMC serial number");		
				}
				else {	
					PWCrypter pwcrypter = new PWCrypter(hmcms);
					String encryptedPasswd = null;
					try {
						encryptedPasswd = pwcrypter.encode(newPassword);						
					} catch (Exception e) {
						ret = false;
						Trace.trace(TRACE_MASKF,  "Error occured while encrypting password: " + getStackTraceString(e));							
					}
					// ret is still true here only if encoding did not throw.
					if (ret && encryptedPasswd != null) {
						if (!storeEncryptedPassword(encryptedPasswd, selectedUser))
							Trace.trace(TRACE_MASKF, "--ChangeUserPasswordManager.updateUserPassword: Could not store password");							
						else
							Trace.trace(TRACE_MASKF, "--ChangeUserPasswordManager.updateUserPassword: Successfully stored password");							
					}
				}
				
				guiProxy_.showGeneralMsg(SUCCESS_TITLE, (String)successMsg.get(selectedUser), null);						
				rc = NO_ERROR;				
			}					
		} catch(Exception e) {
			throw new PanelDisplayException(getStackTraceString(e));
		}
			
		return rc;
	}
	
	/**
	 * Runs cmd directly, without a shell, and writes input plus a newline to its standard input.
	 * It closes that stream so the script sees end of input, then blocks until the script exits.
	 * Returns true only for exit code 0 and false on any exception.
	 */
	private boolean execCommand(String[]cmd, String input) {				
		boolean ret;
		Runtime rt = Runtime.getRuntime();
		Process proc = null;

		try {
			proc = rt.exec(cmd);
			proc.getOutputStream().write((input + "\n").getBytes());
			proc.getOutputStream().close();
			int rc = proc.waitFor();
			if (rc != 0) {
				ret = false;
				Trace.trace(TRACE_MASKF, "--ChangeUserPasswordManager.execCommand: NonZero rc = " + rc);				
			}
			else ret = true;
		}catch (IOException e) {
			ret = false;
			Trace.trace(TRACE_MASKF, "ChangeUserPasswordManager.execCommand:" +
				"Caught IOException when running the script: " + getStackTraceString(e));
		} catch (SecurityException e) {
			ret = false;
			Trace.trace(TRACE_MASKF, "ChangeUserPasswordManager:execCommand " +
				"Caught SecurityException when running the script: " + getStackTraceString(e));				
		} catch (Exception e) {
			ret = false;
			Trace.trace(TRACE_MASKF, "ChangeUserPasswordManager:" +
				"Caught Exception when running the script: " + getStackTraceString(e));
		}
		return ret;
	}	
	
	/**
	 * Runs cmd through CommandLineUtilities and returns true only when the return code is 0.
	 * Otherwise it traces the code and stderr.
	 */
	private boolean executeScript(String[] cmd) 
	throws PanelDisplayException {
		boolean ret = false;
		
		try {		
			CommandLineData cld = CommandLineUtilities.executeCmd(cmd);	
			
			int returnCode;			
			if ((returnCode = cld.getReturnCode()) != NO_ERROR) {
				String errMsg = cld.getStderr();
				ret = false;
				Trace.trace(TRACE_MASKF, "--ChangeUserPasswordManager.executeScript: Return code " + 
					returnCode +						
					" is NonZero: " + errMsg);				
			}
			else
				ret = true;				
		} catch (CommandLineException cle) {
			ret = false;
			Trace.trace(TRACE_MASKF, "ChangeUserPasswordManager:" +
				"Caught CommandLineException when running the script: " + getStackTraceString(cle));							
		} catch (Exception e) {
			ret = false;
			Trace.trace(TRACE_MASKF, "ChangeUserPasswordManager:" +
				"Caught CommandLineException when running the script: " + getStackTraceString(e));							
		}
		
		return ret;
		}
	
	/**
	 * Returns the seven characters after the first '*' of the MTMS, but only when they are also
	 * its last seven characters. For example, "ABCD-EFG*1234567" gives "1234567", while
	 * "ABCD-EFG*12345678" or a string too short gives null. Needs showUsers to have set the MTMS.
	 */
	public String getHMCMS() {
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<<-ChangeUserPasswordManager.getHMCMS");
			
		String ret = null;
		String mtms = storageFacilityMTMS_.trim();
		int i = mtms.indexOf("*");
		
		try {
			String serial = mtms.substring(i+1, i+8);
			if (serial.equals(mtms.substring(mtms.length()-7)))
				ret = serial;
		} catch (IndexOutOfBoundsException e) {
			ret = null;
			Trace.trace(TRACE_MASKF, "ChangeUserPasswordManager.getHMCMS: Error parsing serial number " +
				getStackTraceString(e));				
		} catch (Exception e) {
			ret = null;
			Trace.trace(TRACE_MASKF, "ChangeUserPasswordManager.getHMCMS: Error parsing serial number " +
				getStackTraceString(e));				
		}		
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<<-ChangeUserPasswordManager.getHMCMS");
		return ret;
	}
	
	private boolean storeEncryptedPassword(String encryptedPassword, String username) {
		boolean ret=false;
		try {
			BufferedReader br=new BufferedReader(new FileReader(FILE_EPW));
			String s;
			int position=0;
			// Line positions are zero-based and come from epwpos. An unknown user makes this
			// throw, and the method returns false.
			int loc = ((Integer)epwpos.get(username)).intValue();
			StringBuffer sb = new StringBuffer();
			while((s=br.readLine())!=null) {
				// Only the user's line is replaced and every other line is copied. A newline is
				// added after each line, including the last.
				if(loc == position) {
					s = encryptedPassword;
					ret = true;			
				}
				sb.append(s);
				sb.append("\n");				
				position++;
			}
			br.close();
			
			// The file is rewritten only when it had a line at the user's index. For example, a
			// three-line file leaves developer (index 3) unstored, and the method returns false.
			if (ret) {				
				PrintWriter pw = new PrintWriter(new FileWriter(FILE_EPW, false));
				synchronized (pw) {
					pw.print(sb.toString());
					pw.close();
				}
				Trace.trace(TRACE_MASKT, "<<-ChangeUserPasswordManager.storeEncryptedPassword: " +
					" Successfully updated file " + FILE_EPW + ".");					
			} else {
				Trace.trace(TRACE_MASKT, "<<-ChangeUserPasswordManager.storeEncryptedPassword: " +
					"Could not store password. Check file " + FILE_EPW+".");
			}
		} catch (FileNotFoundException  e){
			ret=false;
			Trace.trace(TRACE_MASKF, "ChangeUserPasswordManager.storeEncryptedPassword: " +
				"File " + FILE_EPW+ " not found: " + getStackTraceString(e));				
		} catch (IOException e) {
			ret=false;
			Trace.trace(TRACE_MASKF, "ChangeUserPasswordManager.storeEncryptedPassword: " +
				"Error reading or writing file: " + getStackTraceString(e));				
		} catch (Exception e) {
			ret = false;
			Trace.trace(TRACE_MASKF, "ChangeUserPasswordManager.storeEncryptedPassword: " +
				"caught Exception: " +getStackTraceString(e));				
		}
		
		return ret;
	}
	
	/**
	 * Drops the proxy and MTMS, so showUsers must run again before the other callbacks.
	 */
	public void resetOnError() {
		guiProxy_ = null;
		storageFacilityMTMS_ = null;
	}

	/**
	 * Builds the exception text followed by one stack frame per line. The result is used in traces
	 * and in PanelDisplayException messages.
	 */
	private String getStackTraceString(Exception e) {
		String tmp = e.toString() + "\n";
		StackTraceElement[] stacks = e.getStackTrace();
		for (int i=0; i< stacks.length; i++) {
			tmp = tmp + stacks[i].toString() + "\n";
		}
		
		return tmp;
	}						
}
