/*
 * Static helpers for the CDA code. They run actions on RMC server partition resources, push a file
 * or a shell command to an LPAR through class actions on the service event class, read and write
 * the cda status properties of a storage facility image, quiesce an SFI, run local utility
 * scripts, and convert between bytes and hex text. The class holds no mutable state beyond
 * constant tables. Each RMC method builds its own service object and sets its environment before
 * querying or invoking. Most failures are wrapped in CdaException, and trace begin/exit calls
 * bracket most methods.
 */
package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class CdaUtilities
{
  //Trace Defs
  private static final String TRACE_MASKT = "ECDACUTT";
  private static final String TRACE_MASKF = "ECDACUTF";
  /**
   * TRACE_MASKD is used only for the query detail in getDataBeanCdaStatusOnLpar; every other trace
   * call in the class uses TRACE_MASKT.
   */
  private static final String TRACE_MASKD = "ECDACUTD";

  /**
   * Passed as the class-name argument to every trace call.
   */
  public static final String CN = "CdaUtilities";

  /**
   * Invokes the named action on each server partition resource whose ActivePeerDomain and
   * LocationCode match, passing value as the only parameter. It returns 0 when no response carries
   * a ResponseError, and 1 when at least one does. Any exception from the lookup or the action is
   * rethrown as CdaException.
   */
  public static int essServerPartitionResourceAction(String action, 
						     String peerDomain, String locationCode, String value) throws CdaException
  {
      final String methodName = "essServerPartitionResourceAction";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, action + peerDomain + locationCode + value);

      int retCode = 0;
      
      Map[] results = null;

      // Set up RMC resource manager connection
      RMCResourceServiceImpl cResSvc = new RMCResourceServiceImpl();

      try
	{
	  // The class name and DM scope must be set on the service before findByCriteria, because the
	  // query runs against whatever environment is current.
	  Map resMgrEnv = new HashMap();
	  resMgrEnv.put("className", "IBM.EssServerPartition");
	  resMgrEnv.put("sessionScope", "DM");
	  cResSvc.setEnvironment(resMgrEnv);

	  // Both values are placed between single quotes exactly as given, so a resource must match
	  // the peer domain and the location code at the same time.
	  Collection cc = cResSvc.findByCriteria("ActivePeerDomain='" + peerDomain + "' && LocationCode='" + locationCode + "'", null);
	  Iterator it = cc.iterator();
	  
	  while (it.hasNext())
	    {
	      // invoke the action on each matching partition
	      RMCResourceServiceDataBean resDataBean = (RMCResourceServiceDataBean) it.next();
	      // A one-element structured parameter wraps value; it is rebuilt for each matching
	      // partition.
	      CtDataType[] parmlist = new CtDataType[1];
	      parmlist[0] = new CtString(value);
              CtStructuredData actionData = new CtStructuredData(parmlist);

	      results = cResSvc.invokeAction(action, resDataBean.getPrimaryKey(), actionData);
	      // A partition whose response carries a ResponseError makes the method return 1; a failed
	      // RMC call reaches the caller as a CdaException.
	      if (results != null && results.length > 0 && results[0].get("ResponseError") != null)
		{
		  // Once set to 1, retCode stays 1 even if later partitions succeed, and the loop still
		  // invokes the action on every remaining match.
		  retCode = 1;
		  CdaTrace.entry(TRACE_MASKT, CN, methodName, action + " Failed.");
		}
	    }

	  CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	} // for successful try of executing the action
      catch(Exception e)
	{
	  CdaTrace.error(TRACE_MASKT, CN, methodName, "exception caught");
	  CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	  // There is no finally block, so the exit trace is written here before the wrapped exception
	  // leaves the method.
	  throw new CdaException(e);
	}

      // When no partition matches, the loop body never runs and 0 is returned without any action
      // being invoked.
      return retCode;
  }
  
  /**
   * Runs an action with a caller-built parameter list on the server partitions matching the peer
   * domain and location code, and returns the action's responses. Unlike
   * essServerPartitionResourceAction, it does not inspect the responses; the caller must check
   * them for errors.
   */
  public static Map[] essResourceAction(String action, String peerDomain, String locationCode, CtDataType[] parmlist) throws CdaException
  {
      final String methodName = "essResourceAction";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, action);

      int retCode = 0;
      Collection cc = null;
      Map[] results = null;

      // Set up RMC resource manager connection
      RMCResourceServiceImpl cResSvc = new RMCResourceServiceImpl();

      try
	{
	  Map resMgrEnv = new HashMap();
	  resMgrEnv.put("className", "IBM.EssServerPartition");
	  resMgrEnv.put("sessionScope", "DM");
	  cResSvc.setEnvironment(resMgrEnv);

	  cc = cResSvc.findByCriteria("ActivePeerDomain='" + peerDomain + "' && LocationCode='" + locationCode + "'", null);

	  // This check fires for zero matches as well as for several, but it only writes a trace
	  // entry; processing goes on either way.
	  if (cc.size() != 1)
          {
	      CdaTrace.error(TRACE_MASKT, CN, methodName, "Collection has more than one element!"); 
	  }

	  Iterator it = cc.iterator();
	  
	  while (it.hasNext())
	    {
	      RMCResourceServiceDataBean resDataBean = (RMCResourceServiceDataBean) it.next();	      
	      CtStructuredData actionData = new CtStructuredData(parmlist);
	      // results is overwritten on each pass, so with several matches only the last partition's
	      // responses are returned; with none, null is returned.
	      results = cResSvc.invokeAction(action, resDataBean.getPrimaryKey(), actionData);
	    }
	  
	  CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}
      catch(Exception e)
	{
	  CdaTrace.error(TRACE_MASKT, CN, methodName, "exception caught");
	  CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	  throw new CdaException(e);
	}

      return results;
  }  
  
	/**
		copyFileToLpar
		@param + lparLocationCode: 	Location code (case sensitive) of LPAR to copy file to
		@param + localFilename: full path to local machine file to copy to remote machine
		@param + remoteFilename: full path to remote machine where file should be copied
		
		copyFileToLpar copies a file from the local HMC machine to a remote LPAR.
		
		Returns the responses of the putFileToPartition action.
	*/
	public static Map[] copyFileToLpar(String lparLocationCode, String localFilename, String remoteFilename) throws CdaException
	{
		final String methodName = "copyFileToLpar";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");		
		CdaTrace.entry(TRACE_MASKT, CN, methodName, "lparLocationCode: " + lparLocationCode);
		CdaTrace.entry(TRACE_MASKT, CN, methodName, "localFilename: " + localFilename);
		CdaTrace.entry(TRACE_MASKT, CN, methodName, "remoteFilename: " + remoteFilename);
		
		Map[] results;
		int rc = 0;
		RMCClassServiceImpl cService = null;
	
		try {
			//Create the class service
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "Creating cService instance");
			cService = new RMCClassServiceImpl();
			
			//Create the Map object(s)
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "Creating HashMap");
			Map cServiceEnv = new HashMap();

			//Create and set sessionScope in the cServiceEnv map
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "Setting LC_SCOPE");
			// This method uses LC session scope; the runCmdOnPartition callers below use SR.
			cServiceEnv.put("sessionScope","LC");
			
			//Set Environment in cService
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "Setting Environment");
			cService.setEnvironment(cServiceEnv);

			//Extract ServerType from lparLocationCode
			int hyphenIndex = lparLocationCode.indexOf("-");
			int asteriskIndex = lparLocationCode.lastIndexOf("*");
			int lastHyphenIndex = lparLocationCode.lastIndexOf("-");
			// The location code is split by position. For example, with "TTTT-MMM*SSSSSSS-V5",
			// hyphenIndex is 4, so ServerType is "TTTT"; asteriskIndex is 8, so ServerModel is
			// "MMM"; lastHyphenIndex is 16, so cecMs is "SSSSSSS"; and LparId starts two past the
			// last hyphen, giving "5". A code with no hyphen, fewer than four characters before
			// the first hyphen, or no '*' between two hyphens makes substring throw, and the catch
			// below turns that into a CdaException.
			String ServerType = lparLocationCode.substring(hyphenIndex-4, hyphenIndex);
			String ServerModel = lparLocationCode.substring(hyphenIndex+1, asteriskIndex);
			String ServerMt = ServerType + "-" + ServerModel;
			String cecMs = lparLocationCode.substring(asteriskIndex+1,lastHyphenIndex);
			//Extract LparId from lparLocationCode
			String LparId = lparLocationCode.substring(lastHyphenIndex+2);
			// The prefix is always exactly "00" with no padding to a fixed width, so "5" becomes
			// "005" and "12" becomes "0012".
			LparId = "00"+ LparId;
				
			// cecMt is the same type-model string as ServerMt and is sent as the machine type
			// parameter.
			String cecMt = ServerMt;
			
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "ServerType: " + ServerType);
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "ServerModel: " + ServerModel);
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "ServerMt: " + ServerMt);
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "cecMt: " + cecMt);
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "cecMs: " + cecMs);
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "lparId: " + LparId);

			
			//Setup the methods arguments here
			String ResourceClass;
			String[] ResourceNames;
			String ActionName;
			String op = "";
			int ValidateOnly;
	
			//Set up the parameter list			
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "Setting up CtDataType parameterList");
			CtString[] lparIdArray = new CtString[1];
			lparIdArray[0] = new CtString(LparId);
			
			// The structured data is positional, so these seven entries must stay in this order: a
			// leading integer 1, the machine type, the serial, the LPAR id list, the local path,
			// the remote path and an empty op string.
			CtDataType[] parameterList = new CtDataType[7];
			parameterList[0] = new CtInt32(1);
			parameterList[1] = new CtString(cecMt);
			parameterList[2] = new CtString(cecMs);
			// Here the LPAR id goes in as a one-element array with type code 19, whereas the
			// runCmdOnPartition callers pass it as a plain string.
			parameterList[3] = new CtArray(19, lparIdArray);
			parameterList[4] = new CtString(localFilename);
			parameterList[5] = new CtString(remoteFilename);
			parameterList[6] = new CtString(op);
	
			//Set up the actionData CtStructuredData object
			ValidateOnly = 0;
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "Setting up actionData");
			CtStructuredData actionData = new CtStructuredData(parameterList);
	
			ActionName = "putFileToPartition";			
			ResourceClass = "IBM.ServiceEvent";
			ResourceNames = null;
			
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "Calling cService.invokeAction");
			
			// This is a class-level action, so no resource names are given. ValidateOnly 0 asks
			// for the action to be run rather than only checked.
			results = cService.invokeAction(ActionName, ResourceClass, ResourceNames,
			        ValidateOnly, actionData);
			
		} 
		catch (Exception e) {
			// The exit trace carries the exception text. The wrapped exception then replaces
			// whatever the RMC call or the location-code parsing threw.
			CdaTrace.exit(TRACE_MASKT, CN, methodName, "Exception caught: " + e);
			throw new CdaException(e);
		}

		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		return results;
	}
	
	/**
	 * Maps a value from 0 to 15 to its lowercase hex digit; hexToString indexes it once per
	 * nibble.
	 */
	static char[] hexChar = {'0', '1', '2', '3', '4', '5', '6', '7',
							 '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	/**
	 * Converts each byte to two lowercase hex digits, high nibble first, so the output is always
	 * twice as long as the input. For example, {0x3C, -1} gives "3cff", and an empty array gives
	 * an empty string.
	 */
	public static String hexToString(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i=0; i<b.length; i++) {
			// The mask is applied before the unsigned shift, so a negative byte such as -1 yields
			// index 15 rather than a negative index from sign extension.
			sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
			sb.append(hexChar[b[i] & 0x0f]);
		}

		return sb.toString();
	}

	/**
	 * The inverse of hexToString: each pair of hex digits becomes one byte, and both upper- and
	 * lowercase digits are accepted. For example, "3Cff" gives {0x3C, -1}.
	 */
	public static byte[] stringToHex(String s) throws CdaException {
		byte[] b;
		int len = s.length();

		// An odd length is rejected up front, because the loop reads characters in pairs and would
		// otherwise read one past the end.
		if ((len & 1) != 0) {
			throw new CdaException("stringToHex requires an even number of hex characters");
		}

		b = new byte[len/2];
		for (int i=0,j=0; i<len; i+=2,j++) {
			// For "3C", charToNibble gives 3 and 12, so (3 << 4) | 12 = 60 = 0x3C. Values above
			// 127, such as "ff", wrap to negative bytes through the cast.
			b[j] = (byte)((charToNibble(s.charAt(i)) << 4) |
						  (charToNibble(s.charAt(i+1))));
		}

		return b;
	}

	/**
	 * Returns 0 to 15 for one hex digit. Any other character throws, so the -1 initial value is
	 * never returned.
	 */
	private static int charToNibble(char c) throws CdaException {
		int nibble = -1;
		if ('0' <= c && c <= '9') {
			nibble = c - '0';
		} else if ('a' <= c && c <= 'f') {
			nibble = c - 'a' + 10;
		} else if ('A' <= c && c <= 'F') {
			nibble = c - 'A' + 10;
		} else {
			throw new CdaException("Invalid hex character: " + c);
		}
		return nibble;
	}

	/**
	 * Treats both arrays as big-endian two's-complement integers and XORs them; the shorter one is
	 * sign-extended on the left. An empty array makes the BigInteger constructor throw
	 * NumberFormatException, which is not caught here.
	 */
	public static byte[] switchBit(byte [] busByte, byte [] masterSwitchByte) {
		BigInteger oldBytes = new BigInteger(busByte);
		BigInteger newBytes = new BigInteger(masterSwitchByte);
		// toByteArray returns the minimal two's-complement form, so the result can be shorter than
		// the inputs. For example, {0x01, 0x02} XOR {0x01, 0x00} is 2, which comes back as the
		// single byte {0x02}.
		return oldBytes.xor(newBytes).toByteArray();
	}

	/**
	 * Blocks the calling thread for the given number of seconds. An interruption, or any other
	 * failure from sleep, is rethrown as CdaException.
	 */
	public static void cdaSleep(int seconds) throws CdaException {
		final String methodName = "cdaSleep";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "Sleep duration " + seconds);

		int rc = 0;

		try 
		{
			// The multiplication is done in int, so values above 2147483 seconds overflow to a
			// negative delay. A negative delay makes Thread.sleep throw IllegalArgumentException,
			// which the second catch wraps.
			Thread.sleep(seconds * 1000);
		}
		catch (InterruptedException ie) 
		{
			CdaTrace.error(TRACE_MASKT, CN, methodName, "InteruptedException caught: " + ie);
			throw new CdaException(ie);
		}
		catch (Exception e) 
		{
			CdaTrace.exit(TRACE_MASKT, CN, methodName, "Exception caught: " + e);
			throw new CdaException(e);
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "Done sleeping");
	}
	
	
	/**
	 * Asks the partition named by the location code to run a fixed script through the
	 * runCmdOnPartition class action, and returns the action's responses. The location code is
	 * parsed exactly as in copyFileToLpar, and the same substring exceptions apply.
	 */
	public static Map[] startSharkCode(String lparLocationCode) throws CdaException
	{
		int rc = 0;
		// Every trace entry for this method is written under the action name rather than under
		// startSharkCode.
		final String methodName = "runCmdOnPartition";
		Map[] results = null;
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");		
		CdaTrace.entry(TRACE_MASKT, CN, methodName, "lparLocationCode: " + lparLocationCode);
		
		try 
		{
			//Create the class service
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "Creating cService instance");
			RMCClassServiceImpl cService = new RMCClassServiceImpl();
			
			//Create the Map object(s)
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "Creating HashMap");
			Map cServiceEnv = new HashMap();
	
			//Create and set sessionScope in the cServiceEnv map
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "Setting SR_SCOPE");
			// SR scope is used for runCmdOnPartition here and in
			// enableStorageEnclosureUpdateAtIML; copyFileToLpar uses LC instead.
			cServiceEnv.put("sessionScope","SR");
			
			//Set Environment in cService
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "Setting Environment");
			cService.setEnvironment(cServiceEnv);
	
			//Extract ServerType from lparLocationCode
			int hyphenIndex = lparLocationCode.indexOf("-");
			int asteriskIndex = lparLocationCode.lastIndexOf("*");
			int lastHyphenIndex = lparLocationCode.lastIndexOf("-");
			String ServerType = lparLocationCode.substring(hyphenIndex-4, hyphenIndex);
			String ServerModel = lparLocationCode.substring(hyphenIndex+1, asteriskIndex);
			String ServerMt = ServerType + "-" + ServerModel;
			
			String cecMs = lparLocationCode.substring(asteriskIndex+1,lastHyphenIndex);
            //Extract LparId from lparLocationCode
			String LparId = lparLocationCode.substring(lastHyphenIndex+2);
			LparId = "00"+ LparId;	
			String cecMt = ServerMt;
			
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "ServerType: " + ServerType);
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "ServerModel: " + ServerModel);
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "ServerMt: " + ServerMt);
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "cecMt: " + cecMt);
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "cecMs: " + cecMs);
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "lparId: " + LparId);
			
			//Set up the parameter list			
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "Setting up CtDataType parameterList");
			CtString[] lparIdArray = new CtString[1];
			lparIdArray[0] = new CtString(LparId);
		    // This action takes eight positional entries: the leading 1, the machine type, the
		    // serial, the LPAR id as a plain string, an integer 0, the command, an output file
		    // name and a file attribute string.
		    CtDataType[] parameterList = new CtDataType[8];
	
			parameterList[0] = new CtInt32(1);
			parameterList[1] = new CtString(cecMt);
			parameterList[2] = new CtString(cecMs);
			parameterList[3] = new CtString(LparId);			
			parameterList[4] = new CtInt32(0);    	    
			// The command, output file name and attribute string are fixed here;
			// enableStorageEnclosureUpdateAtIML uses the same layout with a different command and
			// output name.
			parameterList[5] = new CtString("/usr/lpp/searas/bin/rsCdaIML");
			parameterList[6] = new CtString("cdaIML.out");
			parameterList[7] = new CtString("FILE_PERM=777;FILE_OWNER=root;FILE_GROUP=system");
			

			//Set up the actionData CtStructuredData object
			int ValidateOnly = 0;
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "Setting up actionData");
			CtStructuredData actionData = new CtStructuredData(parameterList);
	
			String ResourceClass;
			String[] ResourceNames;
			String ActionName;
			
			ActionName = "runCmdOnPartition";
			ResourceClass = "IBM.ServiceEvent";
			ResourceNames = null;
			
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "Calling cService.invokeAction");
	
			results = cService.invokeAction(ActionName, ResourceClass, ResourceNames,
			        ValidateOnly, actionData);
		} 
		catch (Exception e) 
		{
			CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
			CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
			throw new CdaException(e);
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		return results;
	}
    
    /**
     * Writes one named property on the storage facility image whose MTMS matches, by staging the
     * change on the bean and then pushing it with setProperties.
     */
    public static void setCdaStatusOnLpar(String sfiMtMS, String propertyName, String propertyValue) throws CdaException
    {
      // The lookup sits outside the try, so its CdaException, raised when there is not exactly one
      // match, reaches the caller unwrapped.
      RMCResourceServiceDataBean dataBean = getDataBeanCdaStatusOnLpar(sfiMtMS);
      try
	{
	  // The value is only staged on the bean at this point; nothing reaches RMC until
	  // setProperties runs below.
	  dataBean.storePendingChange(propertyName, new CtString(propertyValue));

	  RMCResourceServiceImpl cResSvc = new RMCResourceServiceImpl();
	  
	  Map resMgrEnv = new HashMap();
	  resMgrEnv.put("className", "IBM.EssStorageFacilityImage");
	  resMgrEnv.put("sessionScope", "DM");
	  cResSvc.setEnvironment(resMgrEnv);

	  // A fresh service gets the same class and DM scope used for the lookup before the staged
	  // change is written.
	  cResSvc.setProperties(dataBean, null);
	}
      catch(Exception ex)
	{
	  throw new CdaException(ex);
	}
    }
    
    /**
     * Same as the single-property overload, except that every entry of the map is staged at once
     * and all of them are written in one setProperties call.
     */
    public static void setCdaStatusOnLpar(String sfiMtMS, Map map) throws CdaException
    {
      RMCResourceServiceDataBean dataBean = getDataBeanCdaStatusOnLpar(sfiMtMS);
      try
	{
	  dataBean.storePendingChanges(map);

	  RMCResourceServiceImpl cResSvc = new RMCResourceServiceImpl();
	  
	  Map resMgrEnv = new HashMap();
	  resMgrEnv.put("className", "IBM.EssStorageFacilityImage");
	  resMgrEnv.put("sessionScope", "DM");
	  cResSvc.setEnvironment(resMgrEnv);

	  cResSvc.setProperties(dataBean, null);
	}
      catch(Exception ex)
	{
	  throw new CdaException(ex);
	}
    }

	/**
	 * Finds the single storage facility image whose MTMS equals the argument, fetching the eight
	 * cda status attributes as the Static property group. It throws CdaException when the count is
	 * not exactly one, or when the first attribute comes back null.
	 */
	public static RMCResourceServiceDataBean getDataBeanCdaStatusOnLpar(String sfiMtMS) throws CdaException
        {
                // The trace label differs from the method name; traces for this method appear
                // under that label.
                final String methodName = "cdaGenericQueryServiceObjectRM";
                CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		//Initialize the query with the static attributes
		Vector attrs = new Vector();
		//Add the corresponding ESP property to the query
                attrs.add("cdaCommittedBundleVrmf");
		attrs.add("cdaUpdateBundleVrmf");
		attrs.add("cdaUpdatePhaseEffector");
		attrs.add("cdaUpdatePhaseManagedSystemMTMS");
		attrs.add("cdaUpdatePhasePackage");
		attrs.add("cdaUpdatePhaseRecoveryMap");
		attrs.add("cdaUpdatePhaseSRC");
		attrs.add("cdaUpdateStatus");

		RMCResourceServiceImpl cResSvc = new RMCResourceServiceImpl();
		try
                {
			Map resMgrEnv = new HashMap();
			resMgrEnv.put("className", "IBM.EssStorageFacilityImage");
			resMgrEnv.put("sessionScope", "DM");

			//Build the query
			String select_where = new String("storageFacilityImageMTMS == '" + sfiMtMS + "'");
			cResSvc.setEnvironment(resMgrEnv);
			Map propertyGroupSpecs = new HashMap();
			// Only the attributes listed in attrs are requested, so the returned bean carries just
			// these static properties.
			propertyGroupSpecs.put("Static", attrs);

			//Submit the query
			Collection cc = cResSvc.findByCriteria(select_where, propertyGroupSpecs, null);
			CdaTrace.entry(TRACE_MASKD, CN, methodName, "Query ="+select_where + " on " +
				"IBM.EssStorageFacilityImage with SCOPE = DM, Returned " + String.valueOf(cc.size()) + " element(s).");

			// Zero matches and several matches are both errors, and the message includes the
			// actual count.
			if (cc.size() != 1){
				throw new CdaException("returned number of " + "StorageFacilityImage" + " with the MTMS : " + sfiMtMS + " " + cc.size());
			}
			
                        //Take the single matching image
			Iterator it = cc.iterator();
			RMCResourceServiceDataBean dataBean = (RMCResourceServiceDataBean) it.next();
			
			// Only cdaCommittedBundleVrmf, the first element added, is checked; the other seven
			// may still be null.
			if (dataBean.getProperty((String)attrs.firstElement()) == null)
                        {
                                throw new CdaException("No StorageFacilityImage matching this MTMS:"+sfiMtMS);
			}
			return dataBean;

		} catch (Exception e) {
                        CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
                        // A CdaException thrown inside the try is rethrown as is, so it is not
                        // wrapped a second time.
                        if (e instanceof CdaException)
                                throw (CdaException)e;
                        else
                                throw new CdaException(e);
                } finally
                {
                        // Running the exit trace in finally means it is written on the success
                        // path and on every error path.
                        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
                }
        }


        /**
         * Returns the cda status attributes of the single storage facility image with the given
         * MTMS as one map, using the shared QueryRMC helper instead of an RMC service object. A
         * null result or a count other than one throws CdaException.
         */
        public static Map getCdaStatusOnLpar(String sfiMtMS) throws CdaException
        {

          final String methodName = "getCdaStatusOnLpar";
          CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
          Map[] results = null;
          try
	  {
		//Initialize the query with the static attributes
		Vector attrs = new Vector();
		//Add the corresponding ESP property to the query
		attrs.add("cdaCommittedBundleVrmf");
		attrs.add("cdaUpdateBundleVrmf");
		attrs.add("cdaUpdatePhaseEffector");
		attrs.add("cdaUpdatePhaseManagedSystemMTMS");
		attrs.add("cdaUpdatePhasePackage");
		attrs.add("cdaUpdatePhaseRecoveryMap");
		attrs.add("cdaUpdatePhaseSRC");
		attrs.add("cdaUpdateStatus");


            // Call QueryRMC.cdaGenericQueryServiceObjectRM to complete the query
            results = QueryRMC.cdaGenericQueryServiceObjectRM(attrs, "IBM.EssStorageFacilityImage", "storageFacilityImageMTMS", sfiMtMS);
            
			if (results == null)
            {
                throw new CdaException("No StorageFacilityImage matching this MTMS:"+sfiMtMS);
            }
			if (results.length != 1)
            {
                throw new CdaException("returned number of " + "StorageFacilityImage" + " with the MTMS : " + sfiMtMS + " " + results.length);
			}
            // At this point exactly one element exists, so index 0 is the only result.
            return results[0];
         } catch (Exception e)
         {
             if (e instanceof CdaException)
                 throw (CdaException)e;
             else
                 throw new CdaException(e);
         }
         finally
         {
             CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
         }
    }

	//Returns the exit code of the utility script
	public static int enableCdaFrameworkStepByStepMode(boolean enable) throws CdaException
	{
		// Runs the local utility script with "on" or "off" appended to the StepByStep flag, and
		// returns the exit code reported by ProcessRunner.
		final String methodName = "enableCdaFrameworkStepByStepMode";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, String.valueOf(enable));
		String prefixString = "/opt/esshmc/bin/rsCdaUtilities.sh -FrameworkStepByStep ";
		String cmds = "";
		
		if (enable){
			cmds = prefixString + "on";			
		}
		else{
			cmds = prefixString + "off";
		}
		
		int result;
		
		// A CdaException from run is rethrown unchanged; any other exception is wrapped. In both
		// cases the exit trace is skipped.
		ProcessRunner pr = new ProcessRunner(cmds);
		try
		{
			result = pr.run();
		}
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
			if (e instanceof CdaException)
				throw (CdaException)e;
			else
				throw new CdaException(e);
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(result));
		return result;
	}
    
    /**
     * Creates or removes a marker file on the partition named by the location code, using the same
     * runCmdOnPartition action and parameter layout as startSharkCode, and returns the action's
     * responses.
     */
    public static Map[] enableStorageEnclosureUpdateAtIML(String lparLocationCode, boolean enable) throws CdaException
    {
      int rc = 0;
      final String methodName = "enableStorageEnclosureUpdateAtIML";
      Map[] results = null;
      CdaTrace.begin(TRACE_MASKT, CN, methodName, "");		
      CdaTrace.entry(TRACE_MASKT, CN, methodName, "lparLocationCode: " + lparLocationCode);
	      
      try 
	{
	  String cmd = "";
	  // true sends a touch of the marker file and false sends an rm. The command runs on the
	  // partition, not on the local machine.
	  if (enable)
	    {
	      cmd = "touch /var/adm/ras/rsISSEnclIMLApply";
	    }
	  else
	    {
	      cmd = "rm /var/adm/ras/rsISSEnclIMLApply";
	    }
																						      
	  //Create the class service
	  CdaTrace.entry(TRACE_MASKT, CN, methodName, "Creating cService instance");
	  RMCClassServiceImpl cService = new RMCClassServiceImpl();
				      
	  //Create the Map object(s)
	  CdaTrace.entry(TRACE_MASKT, CN, methodName, "Creating HashMap");
	  Map cServiceEnv = new HashMap();
						      
	  //Create and set sessionScope in the cServiceEnv map
	  CdaTrace.entry(TRACE_MASKT, CN, methodName, "Setting SR_SCOPE");
	  cServiceEnv.put("sessionScope","SR");
														      
	  //Set Environment in cService
	  CdaTrace.entry(TRACE_MASKT, CN, methodName, "Setting Environment");
	  cService.setEnvironment(cServiceEnv);
																														      
	  //Extract ServerType from lparLocationCode
	  int hyphenIndex = lparLocationCode.indexOf("-");
	  int asteriskIndex = lparLocationCode.lastIndexOf("*");
	  int lastHyphenIndex = lparLocationCode.lastIndexOf("-");
	  String ServerType = lparLocationCode.substring(hyphenIndex-4, hyphenIndex);
	  String ServerModel = lparLocationCode.substring(hyphenIndex+1, asteriskIndex);
	  String ServerMt = ServerType + "-" + ServerModel;				      
	  String cecMs = lparLocationCode.substring(asteriskIndex+1,lastHyphenIndex);
	  //Extract LparId from lparLocationCode
	  String LparId = lparLocationCode.substring(lastHyphenIndex+2);
	  LparId = "00"+ LparId;		
	  String cecMt = ServerMt;
	  CdaTrace.entry(TRACE_MASKT, CN, methodName, "ServerType: " + ServerType);
	  CdaTrace.entry(TRACE_MASKT, CN, methodName, "ServerModel: " + ServerModel);
	  CdaTrace.entry(TRACE_MASKT, CN, methodName, "ServerMt: " + ServerMt);
	  CdaTrace.entry(TRACE_MASKT, CN, methodName, "cecMt: " + cecMt);
	  CdaTrace.entry(TRACE_MASKT, CN, methodName, "cecMs: " + cecMs);
	  CdaTrace.entry(TRACE_MASKT, CN, methodName, "lparId: " + LparId);								      												      
	  //Set up the parameter list			
	  CdaTrace.entry(TRACE_MASKT, CN, methodName, "Setting up CtDataType parameterList");
	  CtString[] lparIdArray = new CtString[1];
	  lparIdArray[0] = new CtString(LparId);
	  CtDataType[] parameterList = new CtDataType[8];
																								
	  parameterList[0] = new CtInt32(1);
	  parameterList[1] = new CtString(cecMt);
	  parameterList[2] = new CtString(cecMs);
	  parameterList[3] = new CtString(LparId);			
	  parameterList[4] = new CtInt32(0);    	    
	  parameterList[5] = new CtString(cmd);
	  // The output file name is distinct from the one used by startSharkCode.
	  parameterList[6] = new CtString("cdaSEenable.out");
	  parameterList[7] = new CtString("FILE_PERM=777;FILE_OWNER=root;FILE_GROUP=system");				        																												
																								      
	  //Set up the actionData CtStructuredData object
	  int ValidateOnly = 0;
	  CdaTrace.entry(TRACE_MASKT, CN, methodName, "Setting up actionData");
	  CtStructuredData actionData = new CtStructuredData(parameterList);																				
	  String ResourceClass;
	  String[] ResourceNames;
	  String ActionName;
																								      
	  ActionName = "runCmdOnPartition";
	  ResourceClass = "IBM.ServiceEvent";
	  ResourceNames = null;
																													      
	  CdaTrace.entry(TRACE_MASKT, CN, methodName, "Calling cService.invokeAction");
																								      
	  results = cService.invokeAction(ActionName, ResourceClass, ResourceNames,
					  ValidateOnly, actionData);
	} 
      catch (Exception e) 
	{
	  CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
	  CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	  throw new CdaException(e);
	}
      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
      return results;
    }

    /**
     * Runs the quiesceSFI action for the given SFI and returns normally unless the first response
     * carries a ResponseError. Every failure leaves as a CdaException marked with SRC specifics
     * "01" and as not maskable.
     */
    public static void quiesceSfi(String sfiMtms) throws CdaException
    {
	final String methodName = "quiesceSfi";
	CdaTrace.begin(TRACE_MASKT, CN, methodName, "SFI: " + sfiMtms);
	
	try 
	{
	    //Attempt to quiesce SFI
	    Map[] responses = ResourceActionUtilities.runSfiResourceAction("IBM.EssServer","quiesceSFI", sfiMtms, null);
	    
	    // An empty response array is treated as success. A non-empty array whose first response
	    // has no ResponseError also passes, but without the success trace.
	    if (responses.length > 0)
	    {
		Map resp = responses[0];
		String responseError = (String) resp.get("ResponseError");
				
		if (responseError != null)
		{
		    // The returnCode entry is cast to CtInt32. If it is missing, the resulting
		    // NullPointerException is caught below and wrapped like any other failure.
		    int rc = ((CtInt32) resp.get("returnCode")).getData();
		    			
		    CdaTrace.error(TRACE_MASKT, CN, methodName, "rc='" + rc + "' QuiesceSfi Failed: " + responseError);		
		    throw new CdaException("QuiesceSfi Failed: " + responseError);
		}
	    }
	    else
	    {
		CdaTrace.entry(TRACE_MASKT, CN, methodName, "QuiesceSfi successful: ");
	    }	    
	}
	catch (Exception e)
	{
	    CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
	    CdaException cdaException;
	    if (e instanceof CdaException)
		cdaException = (CdaException)e;
	    else
		cdaException = new CdaException(e);
	    
	    // Because this is done in the catch, both the ResponseError failure above and any
	    // exception from the action call get the same SRC marking.
	    cdaException.setSrcSpecifics("01");
            cdaException.setSrcMaskable(false);
	    
	    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	    throw cdaException;
	}	
    }
	
    /**
     * Runs a local script and returns the last line it printed on standard output. The method
     * returns an empty string when the script exits non-zero, prints nothing, or fails to start,
     * because every exception is caught and only traced.
     */
    public static String getHmcMtms()
    {
	final String methodName = "getHmcMtms";
	CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	
	String mtms = "";
	Process p = null;

	try
        {
	    p = Runtime.getRuntime().exec("/opt/esshmc/bin/rsCdaUtilities.sh -getHmcMtms");
	    // The method waits for the script to finish before checking its exit code and reading its
	    // output.
	    p.waitFor();

	    // On a non-zero exit, whatever stderr holds is joined without separators into the
	    // exception message; the catch below then traces it and swallows it.
	    if (p.exitValue() != 0)
            {
		String s = "";
		BufferedReader stderr = new BufferedReader(new InputStreamReader(p.getErrorStream()));
		while (stderr.ready()) 
                {
		    s = s + stderr.readLine();
		}
		stderr.close();
		p.getInputStream().close();
		p.getOutputStream().close();
		throw new CdaException(s);
	    }

	    BufferedReader stdout = new BufferedReader(new InputStreamReader(p.getInputStream()));
	    // Each line read replaces the previous one, so only the last line survives; the loop reads
	    // only while ready reports buffered data.
	    while (stdout.ready()) 
            {
		mtms = stdout.readLine();
	    }
	    stdout.close();
	    p.getErrorStream().close();
	    p.getOutputStream().close();
	}
	catch(Exception e)
        {
	    // The exception is traced and not rethrown, so callers must treat an empty string as
	    // failure.
	    CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception caught on HMC MTMS", e);
	}
	finally
        {
	    // The process is destroyed on both paths once it has been created; p stays null only if
	    // exec itself failed.
	    if (p != null)
		p.destroy();
	}

	CdaTrace.exit(TRACE_MASKT, CN, "displayHmcLevels()", "");

	return mtms;
    }
}
