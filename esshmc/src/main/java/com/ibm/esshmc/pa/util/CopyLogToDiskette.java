package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogBlock;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.xfw.pa.event.CommonServiceEvent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;

/**
 *
 * This class appends the log blocks of events
 * that contain logs to the FSP error log file.
 *
 */
public class CopyLogToDiskette
{

	private static final String TRACE_MASKT = "EPACLTDT";

	private static final String TRACE_MASKF = "EPACLTDF";

	private static final String TRACE_MASKD = "EPACLTDD";

   /**
    * Appends the log blocks of the given event to the FSP error log file.
    */
	public static void copyPEL(PelDataEvent event)
    {
	   Trace.trace(TRACE_MASKD, "--> copyPEL()");

		try
        {
            // open new file with write and append support
		   File f1 = new File("/var/esshmc/log/fspErrors.log");
           // FileWriter in append mode would create the file anyway. The parent directory is never
           // created, so a missing directory throws and is only traced.
           if(!f1.exists()) f1.createNewFile();
           FileWriter fw =
              new FileWriter(f1, true);
           BufferedWriter writer = new BufferedWriter(fw);
           try
           {
           // The separator line is written even when the event holds no Log. In that case the
           // writer is closed in the finally block below, so the separator still reaches the file.
           writer.write("---------\n");

           // The cast throws ClassCastException for events that are not CommonServiceEvent. That
           // exception is caught below, and nothing is written.
           Object eventData = ((CommonServiceEvent)event).getData();

           if (eventData instanceof Log)
           {

            // walk through each of the blocks
            // for each log block, we will add another entry to the log
            LogBlock[] allLogBlocks = ((Log) eventData).getLogBlocks();


            for (int li = 0; li < allLogBlocks.length; li++)
            {

               // get the next log block to write to the log
               Object blockData = allLogBlocks[li].getData();
             // "[B" is the JVM class name of byte[]. Other block payloads are skipped. A null
             // payload throws and ends the whole copy.
             if (blockData.getClass().getName().equals("[B"))
             {
               // for each byte array write one header line with the following pattern
               // HMCTime=%HMCTime \tCEC=%mtms \tBlockID=%BlockID \tRefcode=%refcode \tSize=%size
               // followed by a hex dump of the data

               String firstLine = new String();
               String secondLine = new String();


               byte[] bytearray = (byte[]) blockData;

               // The timestamp is taken when the log is written, not when the event happened.
               long startTime = new Date().getTime();
               secondLine += firstLine + "HMCTime=" +
               MMTimeFormat.longToStringTimestamp(startTime)+ "\t";

               PASystem sys = event.getFailingEnclosureSystem();
               String system = new String();
               if( sys != null ) system = sys.getMTMS();
               secondLine += "CEC=" + system + "\t";
               secondLine += "BlockID=" + HexString.toHex(allLogBlocks[li].getBlockId()) + "\t";
               secondLine += "Refcode=" + event.getRefcode() + "\t";
               secondLine += "Size=" + HexString.toHex(bytearray.length) + "\n";

               firstLine = secondLine +
                  HexString.toHex( bytearray, 0, bytearray.length, 4, 16, true);
               // Each block gets a header line, a hex dump, and a blank line after it.
               writer.write(firstLine + "\n\n");
             }
             else
             {
                Trace.trace(TRACE_MASKD, "obj2 is NOT a byte array.");
             }


            } // end of for loop

            // after writing the lines, close the file.
            writer.close();
            // If anything above throws, the finally block below still closes the writer and file.
            fw.close();
          }
           }
           finally
           {
              writer.close();
           }
		} catch (Exception e1)
        {
			Trace.trace(TRACE_MASKD, "Exception caught.");
			Trace.trace(TRACE_MASKD, e1);
       }
		Trace.trace(TRACE_MASKD, "<-- copyPEL()");
	}
}
