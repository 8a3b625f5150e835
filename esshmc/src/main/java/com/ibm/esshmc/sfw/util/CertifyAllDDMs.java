package com.ibm.esshmc.sfw.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.fru.MmIndependentFru;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Starts the ddmInstallCertify action once for each disk adapter pair of one Storage Facility,
 * then records the start time in a file.
 */
public class CertifyAllDDMs {

  private static String TRACE_MASKT;
  private static String TRACE_MASKD;
  private static String TRACE_MASKF;

  public CertifyAllDDMs(String traceMaskT, String traceMaskD, String traceMaskF)
  {
    // The masks are static, so every instance shares the ones set last.
    TRACE_MASKT = traceMaskT;
    TRACE_MASKD = traceMaskD;
    TRACE_MASKF = traceMaskF;
    trace("D", "---> CertifyAllDDMs() constructor");
    trace("D", "<--- CertifyAllDDMs() constructor");
  }

/**
 * This method is called to start the certifyAllDDMs process.  It queries the
 * resource manager for the disk adapter pairs and Storage Facility Images (SFI)
 * of the specified Storage Facility and uses the standard RMC call to initiate
 * the Certify process for each of them.
 *
 * @param sfSymSerial the Storage Facility MTMS used in the query.
 * @param timestampFile the file the start time stamp is written to.
 *
 * @throws Exception if the query or the certify request fails
 * 
 */
public void start(String sfSymSerial, String timestampFile)
 throws Exception
  {
    trace("D", "---> CertifyAllDDMs.start(...)");

    try
    {
    	// Query server, da pair and sfi of the disk adapters that belong to this sf
    	//
    	String objectName = "IBM.EssDA";
		Vector daPairSfiVector = new Vector();

	    // load the RMC class service impl 
	    RMCClassServiceImpl implObj = new RMCClassServiceImpl();


	    // set the environment for all queries on IBM.EssDA 
	    Map env = new HashMap();
	    env.put("className", "IBM.EssDA");
	    env.put("sessionScope", "DM");
	    implObj.setEnvironment(env);
			
	    // Get a list of servers and disk adapter pairs with Image mtms
	    daPairSfiVector.add("daPair");
	    daPairSfiVector.add("storageFacilityImageMTMS");
	    boolean queryforAllAttr = false;
	    Map[] daPairSfiResults = null;
        // Query server 0, then server 1; stop at the first non-null result.
        for (int i=0; i<2; i++){
        	// The serial is placed between quotes without escaping, so a value containing a quote
        	// changes the select expression.
        	String selectString = "storageFacilityMTMS == '"+sfSymSerial  + "' && server == " + i; 
        	trace("D", "-|- CertifyAllDDMs.start(...) We query the object in the next step");
        	trace("D", "-|- CertifyAllDDMs.start(...)) Object: "+ objectName);
        	trace("D", "-|- CertifyAllDDMs.start(...) stateAttributes: "+daPairSfiVector );
        	trace("D", "-|- CertifyAllDDMs.start(...) selectString: "+selectString );
        	trace("D", "-|- CertifyAllDDMs.start(...) isDomainLocal: "+ queryforAllAttr );
        	
        	// A non-null result, even an empty array, ends the loop. If both servers return null,
        	// the loop below throws NullPointerException, which the catch traces and rethrows.
        	daPairSfiResults = QueryRMC.queryResourceManager(objectName, daPairSfiVector, selectString, queryforAllAttr);
        	if (null != daPairSfiResults) {
        		trace("D", "-|- CertifyAllDDMs.start(...) Count of returned results: " + daPairSfiResults.length);
			  	break;
			} else {
			  trace("D", "-|- CertifyAllDDMs.start(...) null was returned when querying the object.");
			}
        }

        
		// Now for each returned data, create a structured data with the storage image.
		for(int arrSize=0; arrSize < daPairSfiResults.length; arrSize++) {
			// Each result map must hold daPair as CtInt32 and storageFacilityImageMTMS as
			// CtString, or the casts throw ClassCastException.
			CtInt32 daPairV = (CtInt32)(daPairSfiResults[arrSize]).get("daPair");
			String sfiNameLocal;
			// There will be '*'s in place of the '.' in IBM.EssDA names.
			sfiNameLocal = ((CtString)(daPairSfiResults[arrSize]).get("storageFacilityImageMTMS")).getData();
			// RMC returns the image name with '*' where the name has '.', so "a*b" becomes "a.b"
			// before it names the target image.
			sfiNameLocal = sfiNameLocal.replace('*', '.');
	
      trace("D", "-|- CertifyAllDDMs.start(...) About to certify ["+arrSize+"] **** DA Pair: "+daPairV.getData()+"  SFI: "+sfiNameLocal);

			// The input data holds the DA pair of the disks to be certified
			CtDataType inputDataType[] = new CtDataType[1];
			// The input holds only the DA pair; the SFI is given separately as the resource name.
			inputDataType[0] = daPairV;		
			CtStructuredData inputData = new CtStructuredData(inputDataType);
			String [] sfiNamesArray = new String[1];
			sfiNamesArray[0] = sfiNameLocal;
			String actionType = "ddmInstallCertify";
			int mcistUsage =1;

      trace("D", "-|- CertifyAllDDMs.start(...) We now call certify the disks by calling invokeAction.");
      trace("D", "-|- CertifyAllDDMs.start(...) Action Type: "+ actionType);
      trace("D", "-|- CertifyAllDDMs.start(...) ObjectName: "+ objectName);
      trace("D", "-|- CertifyAllDDMs.start(...) Storage Facility Names: "+ sfiNamesArray[0]);
      trace("D", "-|- CertifyAllDDMs.start(...) McistUsage: "+ mcistUsage);
      trace("D", "-|- CertifyAllDDMs.start(...) inputData: "+ inputData);

			Map[] result = implObj.invokeAction(actionType, objectName, sfiNamesArray, mcistUsage, inputData);
      trace("D", "-|- CertifyAllDDMs.start(...) result from invokeAction: "+ result);

			// Each pair is checked right after its call, so a failure stops the loop and leaves
			// the earlier pairs already started.
			MmIndependentFru.checkRMCResponse(result);
		}
      trace("D", "-|- CertifyAllDDMs.start(...) The certify process has been started.");
    }
    catch (Exception e)
    {
      trace("T", "-E- CertifyAllDDMs.start(...) Exception in initiateCertify() " + e.toString());
      // Rethrown before the timestamp is written, so the file is written only when every certify
      // request was started.
      throw e;
    }

		// Write the time stamp to file
		try {
			// Only FileNotFoundException is swallowed; any other IOException from write or close
			// leaves start() after certify has already begun, and the writer stays open if write
			// fails.
			FileWriter timestampFileW = new FileWriter(timestampFile);
			timestampFileW.write(getTimestamp());
			timestampFileW.flush();
			timestampFileW.close();
		}
		catch (java.io.FileNotFoundException e) {
      // just tracing the problem. Swallowing the exception.
      trace("D", "-|- CertifyAllDDMs.start(...) Problems writing timestamp to file " + timestampFile +
             " Reason: " + e.getMessage());
		}

    trace("D", "<-- CertifyAllDDMs.start(...)");
  }

  /**
   * Builds the current time stamp as yyyy/MM/dd HH:mm:ss.SSS
   *
   */
  public static String getTimestamp(){
    String ts = "";
    try {
			GregorianCalendar cal = new GregorianCalendar();
			ts = cal.get(Calendar.YEAR)+"/";
			// Prefixes a zero and keeps the last two characters, so month 3 gives "03" and month
			// 11 gives "11"; Calendar months start at 0, hence the +1.
			ts = ts+ ("0"+(cal.get(Calendar.MONTH)+1)).substring(("0"+(cal.get(Calendar.MONTH)+1)).length()-2)+"/";
			ts = ts+ ("0"+(cal.get(Calendar.DAY_OF_MONTH))).substring(("0"+(cal.get(Calendar.DAY_OF_MONTH))).length()-2)+" ";

			ts = ts+ ("0"+(cal.get(Calendar.HOUR_OF_DAY))).substring(("0"+(cal.get(Calendar.HOUR_OF_DAY))).length()-2)+":";
			ts = ts+ ("0"+(cal.get(Calendar.MINUTE))).substring(("0"+(cal.get(Calendar.MINUTE))).length()-2)+":";
			ts = ts+ ("0"+(cal.get(Calendar.SECOND))).substring(("0"+(cal.get(Calendar.SECOND))).length()-2)+".";
			// Two zeros and the last three characters give millisecond 7 as "007" and 45 as "045".
			ts = ts+ ("00"+(cal.get(Calendar.MILLISECOND))).substring(("00"+(cal.get(Calendar.MILLISECOND))).length()-3);

    } catch (Exception e) {
      trace("D", "-E- CertifyAllDDMs.getTimestamp() Problems creating the date and time string: " + e.getMessage());
      // On any failure the caller gets an empty string, never null.
      ts = "";
    }

		return ts;

  }
  
  //****************************************************
  private static void trace(String tType, String tString)
  {
  	// The type is matched by its last letter: T needs level 1, F level 2, D level 3. Since T is
  	// tested first, a type ending in T is never checked for D or F.
  	if (1 <= Trace.LEVEL && tType.endsWith("T"))
      Trace.trace(TRACE_MASKT, tString);
    else if (3 <= Trace.LEVEL && tType.endsWith("D"))
      Trace.trace(TRACE_MASKD, tString);
    else if (2 <= Trace.LEVEL && tType.endsWith("F"))
      Trace.trace(TRACE_MASKF, tString);
  }  
}
