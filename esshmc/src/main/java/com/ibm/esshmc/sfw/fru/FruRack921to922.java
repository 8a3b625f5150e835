/*
 * Converts a storage facility rack from model 921 to 922 at system level, working through steps
 * inherited from FruRackModelConversion and static helpers in FruRack922to9A2 and SfmUpdateMemory.
 * The steps run in order: derive the new MTMS, deactivate the old one, activate the new one with
 * its rack config, and replace old-model partition resources with new-model ones. Further steps
 * handle firmware files, the config CD, AIX activation and the conversion script. It ends by
 * setting the facility install state to 4. The caller's parms map is changed so that SYSTEM_MTMS
 * holds the new MTMS.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.sff.fm.SfmUpdateMemory;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;

import java.io.File;
import java.util.Map;

public class FruRack921to922 extends FruRackModelConversion
{
	private static final String TRACE_MASKT = "EFRUMCVT";
	private static final String TRACE_MASKD = "EFRUMCVD";
	private static final String TRACE_MASKF = "EFRUMCVF";

	private static final String CN = "FruRack921to922";

	public FruRack921to922()
	{
		super();
	}

	public void systemLevelActivate(Map parms) throws ActivateException
	{
		final String funcName = "systemLevelActivate";
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> "+CN+"."+funcName+"()");

		/***********************************************
		 * bypass activate when the /opt/esshmc/data/slbypass file exists
		 ***********************************************/
		File tst = new File("/opt/esshmc/data/slbypass");
		if (tst.exists())
		{
			if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- "+CN+"."+funcName+"() BYPASSED");
			return;
		}

		try
		{
			String sfOldMTMs    = super.getSfMtms(parms);
			String newModel 	= "922";
			String sfNewMTMs	= null;
			String configFilePrefix 	= "configFile";
			String partitionFilePrefix 	= "partitionFile";
			String configFileDirVar 	= "/opt/esshmc/data/config/";
			String srcConfigFile 		= null;
			String srcConfigFileBackup	= null;
			String srcPartitionFile			= null;
			String srcPartitionFileBackup 	= null;

			// Model "922" is passed to convertOldMtmsToNewMtms, and the file paths are built from
			// the result, e.g. configFile.<newMTMS> with the backup
			// configFile.<newMTMS>.conversion.
			sfNewMTMs 			= convertOldMtmsToNewMtms(sfOldMTMs,newModel);

			srcConfigFile			= configFileDirVar+configFilePrefix+"."+sfNewMTMs;
			srcConfigFileBackup 	= srcConfigFile+".conversion";
			srcPartitionFile 		= configFileDirVar+partitionFilePrefix+"."+sfNewMTMs;
			srcPartitionFileBackup 	= srcPartitionFile+".conversion";

			// If the MTMS is unchanged, the old and new file names are the same. Both files are
			// then copied aside before the old-model resources are deactivated and removed, and
			// copied back before the new-model resources are created.
			if (sfNewMTMs.equals(sfOldMTMs))
			{
				try
				{
					copyFile(srcConfigFile,srcConfigFileBackup);
					copyFile(srcPartitionFile,srcPartitionFileBackup);
				}
				catch (CommandLineException ex)
				{
					Trace.trace(TRACE_MASKT, "Exception caught: "+ex);
					Trace.trace(TRACE_MASKT, "<-! "+CN+"."+funcName+"; rethrowing exception");
					throw new ActivateException(ex.getMessage());
				}
			}

			//
			// Deactivate
			//
			FruRack922to9A2.invokeRackSystemLevelDeactivate(sfOldMTMs);

			//
			// Activate with new model
			//
			String configVal = SfmUpdateMemory.readRackConfig(
					sfNewMTMs);

			// The activation string is the rack config read for the new MTMS with ",
			// nonconcurrent" appended.
			FruRack922to9A2.invokeRackSystemLevelActivate(sfNewMTMs,configVal+", nonconcurrent");

			/* Update the RIO rack information */
			updateRioRackInfo(parms);

			//
			// Remove partitions
			//
			if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"   "+CN+"."+funcName+"() calling remove partitions");
			// Failure comes back as false rather than an exception, so it is turned into an
			// ActivateException here; the same holds for creation below.
			boolean partitionSuccess = SfmUpdateMemory.removeOldModelResources(sfOldMTMs);
			if (!partitionSuccess)
			{
				String msg = "!- "+CN+"."+funcName+" remove partition failed.";
				if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, msg);
				throw new ActivateException(msg);
			}

			// Waits 10 seconds (10000 ms) after removal before restoring files and creating
			// resources.
			long totalMills = 10000;
			Thread.sleep(totalMills);

			if (sfNewMTMs.equals(sfOldMTMs))
			{
				try
				{
					copyFile(srcConfigFileBackup,srcConfigFile);
					copyFile(srcPartitionFileBackup,srcPartitionFile);
				}
				catch (CommandLineException ex)
				{
					Trace.trace(TRACE_MASKT, "Exception caught: "+ex);
					Trace.trace(TRACE_MASKT, "<-! "+CN+"."+funcName+"; rethrowing exception");
					throw new ActivateException(ex.getMessage());
				}
			}

			//
			// Create partitions
			//
			if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"   "+CN+"."+funcName+"() calling create partitions");
			partitionSuccess = SfmUpdateMemory.createNewModelResources(sfNewMTMs);
			if (!partitionSuccess)
			{
				String msg = "!- "+CN+"."+funcName+" create partition failed.";
				if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, msg);
				throw new ActivateException(msg);
			}

			totalMills = 10000;
			Thread.sleep(totalMills);

			/*
			 * If cec0MTMS or cec1MTMS has not been initialized, set it now.
			 */
			if (cec0MTMS==null || cec1MTMS==null)
			{
				initializeCECMTMS(parms);
			}

			copyRpcPpsFirmwareFiles(parms,"/etc/firmware/",sfOldMTMs, sfNewMTMs);

			createConfigCD(parms, sfNewMTMs, cec0MTMS, cec1MTMS);

			// Later steps read the new MTMS from parms, and the caller's map keeps this value
			// afterwards.
			parms.put("SYSTEM_MTMS", sfNewMTMs);

			setNorsStart(parms);

			if (CECFruList==null)
			{
				initSubFrus(parms);
			}
			sysLevelActivateForAIX(parms);

			callModelConversionScript(parms);

			// set the storage facility install state to 4

			String[] arg = new String[] {"sh","-c",
					"CT_MANAGEMENT_SCOPE=2 " +
					"/usr/bin/chrsrc -s " +
					"\"storageFacilityMTMS=='"+sfNewMTMs+"'\" " +
					"IBM.EssStorageFacility " +
					"storageFacilityInstallState=4"};

			// Runs chrsrc through sh -c with management scope 2, selecting the facility by the new
			// MTMS; a non-zero return code throws with the command output.
			CommandLineData data = CommandLineUtilities.executeCmd(arg);

			Trace.trace(TRACE_MASKT,
					"Output from chrsrc command: "+data.getTotalOut());

			if( data.getReturnCode() != 0 )
			{
				throw new Exception("chrsrc command failed to set the " +
						"install state to 4: "+data.getTotalOut());
			}
			else
			{
				Trace.trace(TRACE_MASKT,"chrsrc command returned successfully");
			}

			if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- "+CN+"."+funcName+"()");
		}
		catch (Exception cex)
		{
			if (1 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKT, "!<- "+CN+"."+funcName+"(), Exception caught: "+cex);
				Trace.trace(TRACE_MASKT, cex);
			}
			// Every failure is wrapped in a new ActivateException, including ActivateExceptions
			// already thrown inside the try.
			throw new ActivateException(cex);
		}

	}
}
