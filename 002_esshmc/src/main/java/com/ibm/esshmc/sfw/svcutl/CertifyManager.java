package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.databean.CertifyDiskdata;
import com.ibm.esshmc.sfw.util.CertifyAllDDMs;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtInt32;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * This Class is for the Certify Dialogs and functions.
 */

public class CertifyManager
{
   //-------------------------------------------
   // constants

   private static final String TRACE_MASKT = "ESULHHRT";
   private static final String TRACE_MASKF = "ESULHHRF";
   private static final String TRACE_MASKD = "ESULHHRD";
   private HashMap hmout;
   private int memberDisksCount=0;

   /**
    * hmout is built once and reused by every CheckDDMStatus call. "Rows" stays the same HashSet
    * object and is cleared in place on each call.
    */
   public CertifyManager()
   {
      trace("D", "--> CertifyManager() Constructor");
      hmout= new HashMap();
      hmout.put("Date", "unknown");
      hmout.put("MemberDiskCount", new Integer(0));
      HashSet rows = new HashSet();
      hmout.put("Rows", rows);
      trace("D", "<-- CertifyManager() Constructor");
   }

   public void CheckDDMStatus( GUIProxyImpl _gui, String storageFacilityMTMS)
   throws java.lang.Exception
   {
	   trace("D", "--> CheckDDMStatus(...) for storage facility: "+storageFacilityMTMS);

	   LineNumberReader lr = null;
	   try
	   {
		   // The first line of this file is the date the last certify started. A missing file is
		   // normal before the first certify, and an empty first line gives 'unknown'.
		   lr = new LineNumberReader(new FileReader("/opt/esshmc/data/config/Start_of_last_certify.txt"));
		   String line = lr.readLine();
		   if (line== null || line.length()==0)
		   {
			   hmout.put("Date", "unknown");
		   }
		   else
		   {
			   hmout.put("Date", line);
		   }
	   } catch (java.io.FileNotFoundException fnf)
	   {
		   hmout.put("Date", "unknown");
		   trace("D", "-|- CheckDDMStatus(...) the file /opt/esshmc/data/config/Start_of_last_certify.txt was not found (not a real problem)");
		   //we haven't issued Certify yet. Don't throw the exception.
	   }
	   finally
	   {
		   if (lr != null)
			   lr.close();
	   }


	   //Here we query the IBM.EssDDM resource.

	   //--------------------------------------

	   // variable definition
	   Map[] rmcout = null;

	   boolean isDomainLocal = false;

	   Vector stateAttributes = new Vector();
	   stateAttributes.add("state");
	   stateAttributes.add("diskUsage");
	   stateAttributes.add("diskCapacity");
	   stateAttributes.add("diskRPM");

	   // The MTMS is pasted into the RMC select string between single quotes.
	   String selectString = new String("storageFacilityMTMS == '"+storageFacilityMTMS+"'");

	   //now, we actually query the resource
	   trace("D", "-|- CheckDDMStatus(...) We query the object in the next step");
	   trace("D", "-|- CheckDDMStatus(...) Object: "+"IBM.EssDDM");
	   trace("D", "-|- CheckDDMStatus(...) stateAttributes: "+stateAttributes);
	   trace("D", "-|- CheckDDMStatus(...) selectString: "+selectString);
	   trace("D", "-|- CheckDDMStatus(...) isDomainLocal: "+isDomainLocal);
	   rmcout = QueryRMC.queryResourceManager("IBM.EssDDM",
			   stateAttributes,
			   selectString,
			   isDomainLocal);
	   trace("D", "-|- CheckDDMStatus(...) Count of returned results: "+ rmcout.length);

	   if (rmcout.length == 0)
	   {
		   trace("D", "-|- CheckDDMStatus(...) Error, no Elements were returned by the query!");
		   // it is an ERROR if no elements were returned!
	   }

	   //get the HashSet from the HashMap
	   HashSet rows = (HashSet)hmout.get("Rows");
	   // Rows must be cleared so buckets from an earlier call are not counted twice. The same
	   // applies to memberDisksCount just below.
	   rows.clear();   //clear the HashSet, so values from the last function call won't affect us.

	   int ddmCount = 0;
	   memberDisksCount=0;
	   boolean exceptionOccured=false;

	   for (int i=0; i<rmcout.length; i++)
	   {
		   int state = ((CtInt32)rmcout[i].get("state")).getData();
		   int diskUsage = ((CtInt32)rmcout[i].get("diskUsage")).getData();
		   int diskCapacity = ((CtInt32)rmcout[i].get("diskCapacity")).getData();
		   int diskRPM = ((CtInt32)rmcout[i].get("diskRPM")).getData();
		   trace("D", "-|- CheckDDMStatus(...) DDM No:" +i+ " state:" +state+ " usage:" + diskUsage + " capacity:" +diskCapacity+ " RPM:" +diskRPM);
		   // A disk reporting zero RPM or zero capacity stops the whole scan. The error message is
		   // shown instead of the table, even if some buckets were already filled.
		   if (diskRPM == 0 || diskCapacity == 0)
		   {
			   exceptionOccured=true;
			   break;
		   }

		   // usage 4 marks a member disk
		   if (diskUsage==4)
			   memberDisksCount++;

		   ddmCount++;
		   boolean bucketFound = false;

		   for (Iterator sIterator = rows.iterator(); sIterator.hasNext();)   //iterate all rows
		   {
			   CertifyDiskdata dData = (CertifyDiskdata) sIterator.next();
			   // A disk joins the first bucket whose capacity and speed are both within plus or
			   // minus 20 percent, bounds not included. For example, a 146000 bucket accepts disks
			   // over 116800 and under 175200. Which bucket wins depends on HashSet iteration
			   // order.
			   if ( (dData.capacity *1.2 > diskCapacity) &&
					   (dData.capacity *0.8 < diskCapacity) &&
					   (dData.speed *1.2    > diskRPM)      &&
					   (dData.speed *0.8    < diskRPM) )
			   {
				   trace("D", "-|- CheckDDMStatus(...) bucket found for DDM No:" +i+ " "+"Bucket capacity: "+dData.capacity+" "+"Bucket Speed:"+dData.speed );
				   bucketFound = true;
				   // state 5 is certify, states 9 and 10 count as bad
				   if (state == 5)
					   dData.certify_count ++;                        //update the counters
				   else if ((state == 9 ) ||
						   (state == 10))
					   dData.bad_count ++;
				   else
					   dData.good_count++;

				   int  disksCount = (dData.certify_count + dData.bad_count + dData.good_count);
				   // This is a running mean done in integer arithmetic, so it truncates. A bucket
				   // at 146000 with one disk, plus a second disk of 147000, becomes
				   // (146000*1+147000)/2 = 146500. As the mean moves, the bucket's ±20% window
				   // moves with it.
				   dData.capacity = ((dData.capacity * (disksCount -1) + diskCapacity) / disksCount ); //replace the capacity&speed values with the weighted average
				   dData.speed = ((dData.speed * (disksCount -1) + diskRPM) / disksCount ); //of the disk values in this bucket
				   break;
			   }
		   }

		   if (bucketFound==false)    // no bucket for that disk found, so a new one has to be created
		   {
			   CertifyDiskdata dData = new CertifyDiskdata();
			   dData.capacity = diskCapacity;
			   dData.speed = diskRPM;
			   trace("D", "-|- CheckDDMStatus(...) creating new bucket for DDM No:"+ i + "Bucket capacity: "+dData.capacity+" "+"Bucket Speed:"+dData.speed );
			   if (state == 5)
				   dData.certify_count ++;
			   else if ((state == 9 ) ||
					   (state == 10))
				   dData.bad_count ++;
			   else
				   dData.good_count++;
			   //create the new entry with the disk information in rows
			   rows.add(dData);
		   }
	   }

	   if (exceptionOccured==false)
	   {
		   trace("D", "-|- CheckDDMStatus(...) now Creating the row names for the table.");
		   for (Iterator sIterator = rows.iterator(); sIterator.hasNext();)   // now we create the row names.
		   {
			   CertifyDiskdata dData = (CertifyDiskdata) sIterator.next();
			   // Capacity is rounded down to a multiple of 10 GB, assuming the values are in MB.
			   // For example, 146500 becomes 146, then 140, giving "140GB  15k rpm" for 15000 RPM.
			   dData.name = Integer.toString((dData.capacity / 1000 / 10 ) * 10);
			   dData.name = dData.name + "GB  ";
			   dData.name = dData.name + Integer.toString(dData.speed / 1000);
			   dData.name = dData.name + "k rpm";
			   trace("D", "-|- CheckDDMStatus(...) row name: "+dData.name);
		   }

		   hmout.put("MemberDiskCount", new Integer(memberDisksCount));
		   trace("D", "-|- CheckDDMStatus(...) Displaying the panel.");
		   _gui.displayPanel("Panel2", hmout, null, "nothing");
		   trace("D", "<-- CheckDDMStatus(...)");
	   }
	   else //if there was an exception
	   {
		   trace("D", "-|- CheckDDMStatus(...) there was an error, one or more disks have diskCapacity or diskRPM of zero");
		   _gui.showErrorMsg("ESULHHR001", "ESULHHR002", "ESULHHR", false);
	   }
   }

   public void initiateCertify(GUIProxyImpl _gui, String storageFacilityMTMS)
   throws java.lang.Exception
   {
	   // This flag is set but never read in this method.
	   boolean StorageFacilityActivationRequired = true;
	   trace("D", "--> initiateCertify(...) for storage facility: "+storageFacilityMTMS);
	   CertifyAllDDMs certifyAllDDMs = new CertifyAllDDMs(TRACE_MASKT,TRACE_MASKD,TRACE_MASKF);
	   certifyAllDDMs.start(storageFacilityMTMS);
	   trace("D", "<-- initiateCertify(...)");
   }

   public void quit()
   {
      trace("D", "--> CertifyManager.quit()");
      trace("D", "<-- CertifyManager.quit()");
   }


   //--------- Tracing --------------------//
   private static void trace(String traceSubtype, String traceString)
   {
      // The subtype is matched on its last letter. Because of the else-if chain, at most one mask
      // is traced per call. "D" output needs Trace.LEVEL of 3 or higher.
      if ( Trace.LEVEL >= 1  &&  traceSubtype.endsWith("T") )
      {
         Trace.trace(TRACE_MASKT, traceString);
      }
      else if ( Trace.LEVEL >= 3  &&  traceSubtype.endsWith("D") )
      {
         Trace.trace(TRACE_MASKD, traceString);
      }
      else if ( Trace.LEVEL >= 2  &&  traceSubtype.endsWith("F") )
      {
         Trace.trace(TRACE_MASKF, traceString);
      }
   }
}
