/*
 * Builds an HTML table of the states of storage-facility resources by querying RMC classes, caches
 * the table in a data file, then passes the file's HTML and its modification time to the GUI
 * panel. startUnavailableResources stores the GUI proxy and the storage facility MTMS, then calls
 * updateUnavailableResources(false). That method reuses the cached file unless it is missing or a
 * refresh is forced. To rebuild, it writes a header and then calls queryClass for each class name,
 * trying the scopes LC, DM and SR in turn. queryClass gets rows through findResource, which drops
 * error beans with filterDataBeans. SFI_MTMS carries the image MTMS values from the image class to
 * the image-scoped classes queried after it.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtUint32;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class manages unavailable resources.
 * 
 */

public class UnavailableResourcesManager
{
	/**
	 * Caller id sent with every error dialog and with the panel display request.
	 */
	private static final String CALLER_ID = "ECUPMLM";

	/**
	 * Trace mask for normal flow messages; TRACE_MASKF below is used for failures and error
	 * details.
	 */
	public static final String TRACE_MASKT = "ECUPMLMT";
	public static final String TRACE_MASKF = "ECUPMLMF";
    public static final String UNAVAILABLE_RESOURCES_ERROR_TITLE = "ECUPMLM001";
    public static final String UNABLE_TO_INITIALIZE = "ECUPMLM008";
	/**
	 * Message ids shown by displayErrorMsg; CLASS_ERROR_TITLE is the same id as the public title
	 * constant.
	 */
	private static String CLASS_ERROR_TITLE              = UNAVAILABLE_RESOURCES_ERROR_TITLE;
	private static String UNABLE_TO_QUERY_CLASS           = "ECUPMLM002";
	private static String UNABLE_TO_DISPLAY_PANEL         = "ECUPMLM003";
	private static String UNABLE_TO_CREATE_FILE           = "ECUPMLM004";
	private static String UNABLE_TO_WRITE_FILE            = "ECUPMLM005";
	private static String UNABLE_TO_READ_FILE             = "ECUPMLM006";
	private static String UNABLE_TO_CLOSE_FILE            = "ECUPMLM007";
	/**
	 * guiMap key under which the storage facility MTMS is handed to the panel.
	 */
	private static final String MAP_KEY_CURRENT_CLASS = "selectedClass";

	public static final String UNAVAILABLE_RESOURCES_PANEL = "UnavailableResourcesPanel";
	
	protected static final String DATA_BEAN        = "dataBean";
	
	
	/**
	 * Reused for each display: cleared, then filled with the MTMS, the HTML text and the
	 * generation-time label.
	 */
	private HashMap guiMap = new HashMap();
	/**
	 * Classes queried on a rebuild, in this order; the order is also the row order in the file.
	 */
	private Vector classNames = new Vector();
	/**
	 * Class name to the attribute printed in the Identifier column. Some entries, such as
	 * IBM.EssIODrawer or IBM.EssPPS, are not in classNames, so the rebuild never queries them.
	 */
	private HashMap classIdentifierNames = new HashMap();
	/**
	 * Class name to the attribute printed in the State column. queryClass reads powerRunState as
	 * CtUint32 and every other state as CtInt32.
	 */
	private HashMap classStateNames = new HashMap();
	/**
	 * Image MTMS values collected while IBM.EssStorageFacilityImage is queried; reset to null at
	 * the start of each rebuild.
	 */
	private String [] SFI_MTMS = null;
	
	/**
	 * Both are set by startUnavailableResources; a rebuild throws InitializationException if
	 * either is still null.
	 */
	private GUIProxy _guiProxy;
	private String _storageFacilityMTMS;
	
	/**
	 * Sets up the queried class names and the identifier and state
	 * attribute names used for each class.
	 */
	public UnavailableResourcesManager()
		throws PanelDisplayException
	{
		// Each class added here needs entries in both maps below, because queryClass calls
		// toString() on the map lookups and a missing key gives a NullPointerException.
		classNames.add("IBM.EssStorageFacility");
		classNames.add("IBM.EssStorageFacilityImage");
		classNames.add("IBM.EssServer");
		classNames.add("IBM.EssStorageFacilitySystem");
		classNames.add("IBM.EssArray");
		classNames.add("IBM.EssRank");
		classNames.add("IBM.EssSegmentPool");
		classNames.add("IBM.EssCECDDM");
		classNames.add("IBM.EssDA");
		classNames.add("IBM.EssFCIC");
		classNames.add("IBM.EssStorageEnclosureBackplane");
		classNames.add("IBM.EssHA");
		classNames.add("IBM.EssHAPort");
		classNames.add("IBM.EssLogicalVolume");
		classNames.add("IBM.EssDDM");
		
		
		//identifier attribute of each class
		classIdentifierNames.put("IBM.EssStorageFacility", "storageFacilityMTMS");
		classIdentifierNames.put("IBM.EssStorageFacilityImage", "storageFacilityImageMTMS");
		classIdentifierNames.put("IBM.EssServer", "lparId");
		classIdentifierNames.put("IBM.EssStorageFacilitySystem", "managedSystemMTMS");
		classIdentifierNames.put("IBM.EssCECDDM", "cecDdmType");
		classIdentifierNames.put("IBM.EssIODrawer", "ioDrawerMTMS");

		classIdentifierNames.put("IBM.EssHA", "serialNumber");
		classIdentifierNames.put("IBM.EssHAPort", "logicalName");
		classIdentifierNames.put("IBM.EssDA", "serialNumber");
		classIdentifierNames.put("IBM.EssFCIC", "serialNumber");
		classIdentifierNames.put("IBM.EssStorageEnclosureBackplane", "enclosureMTMS");
		classIdentifierNames.put("IBM.EssDDM", "serialNumber");
		classIdentifierNames.put("IBM.EssRPC", "rackEnclosureMTMS");
		classIdentifierNames.put("IBM.EssPPS", "serialNumber");
		classIdentifierNames.put("IBM.EssBattery", "serialNumber");
		classIdentifierNames.put("IBM.EssFanSense", "serialNumber");
		classIdentifierNames.put("IBM.EssFanTray", "partNumber");
		classIdentifierNames.put("IBM.EssArray", "array");
		classIdentifierNames.put("IBM.EssRank", "rank");
		classIdentifierNames.put("IBM.EssSegmentPool", "segmentPool");
		classIdentifierNames.put("IBM.EssLogicalVolume", "logicalVolumeNumber");

		//state attribute of each class
		classStateNames.put("IBM.EssStorageFacility", "powerState");
		classStateNames.put("IBM.EssStorageFacilityImage", "state");
		classStateNames.put("IBM.EssServer", "state");
		classStateNames.put("IBM.EssStorageFacilitySystem", "powerRunState");
		classStateNames.put("IBM.EssCECDDM", "state");
		classStateNames.put("IBM.EssIODrawer", "processorComplex");
		
		classStateNames.put("IBM.EssHA", "state");
		classStateNames.put("IBM.EssHAPort", "state");
		classStateNames.put("IBM.EssDA", "state");
		classStateNames.put("IBM.EssFCIC", "state");
		classStateNames.put("IBM.EssStorageEnclosureBackplane", "state");
		classStateNames.put("IBM.EssDDM", "state");
		classStateNames.put("IBM.EssRPC", "???");
		classStateNames.put("IBM.EssPPS", "???");
		classStateNames.put("IBM.EssBattery", "???");
		classStateNames.put("IBM.EssFanSense", "???");
		classStateNames.put("IBM.EssFanTray", "???");
		classStateNames.put("IBM.EssArray", "status");
		classStateNames.put("IBM.EssRank", "dataState");
		classStateNames.put("IBM.EssSegmentPool", "status");
		classStateNames.put("IBM.EssLogicalVolume", "dataState");
	}

	/**
	 * This function causes the Unavailable Resources panel to
	 * be displayed by the GUI.
	 */
	public void startUnavailableResources(GUIProxy guiProxy, String storageFacilityMTMS)
		throws PanelDisplayException
	{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "UnavailableResourcesManager.startnavailableResources(GUIProxy, "
					+storageFacilityMTMS+") beginning");
		// Stored before the update, which needs both values when it rebuilds the file and uses the
		// proxy to display the panel.
		_guiProxy = guiProxy;
		_storageFacilityMTMS = storageFacilityMTMS;
		try
		{
			// false: an existing data file is displayed as it is, without querying RMC.
			updateUnavailableResources(false);
		}
		catch (InitializationException e)
		{
			// Reached only when the rebuild finds the proxy or MTMS null, which here means a null
			// argument was passed in.
			Trace.trace(TRACE_MASKT,
					"UnavailableResourcesManager.startUnavailableResources() while calling updateUnavailableResources(false) --> Exception caught: " +getStackTraceString(e));
			displayErrorMsg(UNAVAILABLE_RESOURCES_ERROR_TITLE, UNABLE_TO_INITIALIZE, CALLER_ID, true);
			throw new PanelDisplayException(e.getMessage());
		}
	}

	
	/**
	 * This function updates the file and causes the Unavailable Resources panel to
	 * be redisplayed by the GUI.
	 */
	public void updateUnavailableResources(boolean forceFileUpdate) throws PanelDisplayException, InitializationException
	{
		BufferedWriter bwriter;
		BufferedReader breader;
		FileWriter fwriter;
		FileReader freader = null;
		String curLine;
		
		// The file name does not depend on the MTMS, so an unforced call shows whatever table was
		// last written, for any storage facility.
		String HM_FILE_DIR = "/opt/esshmc/data/config/";
		String HM_FILE_NAME = "UnavailableResources.dat";
		String htmlString;
			
		File file = new File(HM_FILE_DIR + HM_FILE_NAME);
		
		// Existence is checked once; a true result with forceFileUpdate false skips the whole
		// rebuild branch.
		boolean fileExists = file.exists();

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.updateUnavailableResources() beginning: "
					+"refresh = "+forceFileUpdate);

		//
		// Check data files
		//
		if(fileExists && !forceFileUpdate)
		{
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.updateUnavailableResources(): file exists already: " +
						"do nothing & continue to display on GUI");
		}
		else
		{
			//create the file first....
			
			try
			{
				// FileWriter creates the file or truncates an existing one, so the old table is
				// lost from this point.
				fwriter = new FileWriter(file);
				bwriter = new BufferedWriter(fwriter);
			}
			catch(IOException e)
			{
			
			Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.updateUnavailableResources() IOException " +
					"caught while createing BufferedWriter from new FileWriter");
			//the file cannot be created...
			//display error
			displayErrorMsg(CLASS_ERROR_TITLE, UNABLE_TO_WRITE_FILE, CALLER_ID, true);
			// A create failure shows a dialog and is converted; nothing has been written yet, so
			// there is nothing to clean up.
			throw new PanelDisplayException(e.getMessage());
				
			}
						
			//object successfully created, use it...
			boolean completed = false;
			// The completed flag and the finally block below make any early exit close the writer
			// and delete the partial file. Without this, a later unforced call would display a
			// truncated table.
			try
			{

			try
			{
				// Header row with the three column titles: Class Name, Identifier and State.
				bwriter.write("<html>\n\t<table>\n\t\t<tr align=\"left\">\n " +
						"\t\t\t<td width=\"150\">\n\t\t\t\t<b> Class Name </b>\n\t\t\t</td>\n" +
						"\t\t\t<td width=\"200\">\n\t\t\t\t<b> Identifier </b>\n\t\t\t</td>\n" +
						"\t\t\t<td width=\"50\">\n\t\t\t\t<b> State </b>\n\t\t\t</td>\n" +
						"\t\t</tr>\n");
			}
			catch(IOException e)
			{
				Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.updateUnavailableResources() IOException " +
						"caught while writing file header");
				//display error
				displayErrorMsg(CLASS_ERROR_TITLE, UNABLE_TO_WRITE_FILE, CALLER_ID, true);
				throw new PanelDisplayException(e.getMessage());
			}
			
			//write to the file the info for each class name
			
			if(_guiProxy == null || _storageFacilityMTMS == null)
			{
				// Thrown after the header is written; the finally block then deletes the partial
				// file, and the checked exception reaches the caller.
				throw new InitializationException(this, "UnavailableResourcesManager.updateUnavailableResources(): UnavailableResourcesManager not initialized.");
			}
			
			// Cleared so image MTMS values from an earlier rebuild are not reused if the image
			// query yields nothing this time.
			SFI_MTMS = null;
			for(int i = 0; i < classNames.size(); i++)
			{
				String className = (String)classNames.elementAt(i);
				try
				{
						
					if (1 <= Trace.LEVEL)
					{
						Trace.trace(TRACE_MASKT, "UnavailableResourcesManager.updateUnavailableResources(): calling " +
							"queryClass on ###################" + className);
					}
					
					// queryClass returns false when LC or DM finds nothing, so the next scope is
					// tried. In SR it writes an EXCEPTION row and returns true, so at most three
					// queries run per MTMS. Example: LC empty gives false; DM finds rows, writes
					// them and returns true, and the loop stops.
					String scopes[] = new String[3];
					
					scopes[0] = "LC";
					scopes[1] = "DM";
					scopes[2] = "SR";

					int k = 0;
					boolean done;
					
					//if class is one of these used storage facility image mtms
					if(className.equalsIgnoreCase("IBM.EssArray") || className.equalsIgnoreCase("IBM.EssRank") ||
						className.equalsIgnoreCase("IBM.EssSegmentPool") || className.equalsIgnoreCase("IBM.EssLogicalVolume")
						|| className.equalsIgnoreCase("IBM.EssCECDDM"))
					{
						// SFI_MTMS is filled only while IBM.EssStorageFacilityImage is queried, so
						// that class must stay ahead of the image-scoped classes in classNames; if
						// it is moved later or returns no rows, SFI_MTMS is still null here and
						// this loop is skipped.
						for(int j = 0; SFI_MTMS != null && j < SFI_MTMS.length; j++)
						{
							// The scope search restarts for each image MTMS. With two images, a
							// class can take up to six queries and gets rows for each image.
							for(done = false, k = 0; k < 3 && done == false; k++)
							{
								done = queryClass(SFI_MTMS[j], className, bwriter, scopes[k]);
							}
						}
					}
					//all other classes use storage facility mtms
					else
					{
						for(done = false, k = 0; k < 3 && done == false; k++)
						{
							// Non-image classes are filtered by the storage facility MTMS given to
							// startUnavailableResources.
							done = queryClass(_storageFacilityMTMS, className, bwriter, scopes[k]);
						}
					}
							
				}
				catch (PanelDisplayException e)
				{
					// Only PanelDisplayException is caught. The extra dialog appears on top of any
					// dialog queryClass already showed, and e is rethrown unchanged; the finally
					// block still deletes the partial file.
					Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.updateUnavailableResources() " +
							"Exception caught while querying class " + className);
					Trace.trace(TRACE_MASKF, e);
					//setup error panel
					displayErrorMsg(CLASS_ERROR_TITLE, UNABLE_TO_QUERY_CLASS, CALLER_ID, true);

					if (e instanceof PanelDisplayException)
					{
						throw (PanelDisplayException)e;
					}

					throw new PanelDisplayException(e.getMessage());

				}
			}
			
			//done writing to writer
			
			try
			{
				// completed is set only after the tail is written and close succeeds, so a failing
				// close also discards the file.
				bwriter.write("\t</table>\n</html>");
				bwriter.close();
				completed = true;
			}
			catch(IOException e)
			{
				Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.updateUnavailableResources() IOException " +
						"caught while writing file tail or closing file");
				//display error
				displayErrorMsg(CLASS_ERROR_TITLE, UNABLE_TO_CLOSE_FILE, CALLER_ID, true);
				throw new PanelDisplayException(e.getMessage());
			}
			}
			finally
			{
				// Close errors are ignored here, because the exception already in flight is the
				// one reported.
				if(!completed)
				{
					try
					{
						bwriter.close();
					}
					catch(IOException e)
					{
						// already failing; the original error is reported
					}
					file.delete();
				}
			}
		}
		
		// clear guiMap
		guiMap.clear();
		
		//need to read in info from file then display the unavailable resources panel
		try
		{
			// The file is read back even right after writing it, so both paths display the file's
			// content.
			freader = new FileReader(file);
			breader = new BufferedReader(freader);
			htmlString = new String();
			curLine = new String();
			
			// readLine drops line terminators, so the lines are joined with no newlines between
			// them.
			while((curLine = breader.readLine()) != null)
			{
				htmlString += curLine;
			}		
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.updateUnavailableResources(): htmlString = "+htmlString);
			
		}
		catch(IOException e)
		{
			Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.updateUnavailableResources() " +
					"IOException while reading the file");
			//display error
			displayErrorMsg(CLASS_ERROR_TITLE, UNABLE_TO_READ_FILE, CALLER_ID, true);
			throw new PanelDisplayException(e.getMessage());
		}
		finally
		{
			// Closing the FileReader releases the file; the BufferedReader around it holds no
			// other resource.
			if(freader != null)
			{
				try
				{
					freader.close();
				}
				catch(IOException e)
				{
					// nothing more to do
				}
			}
		}
		
		//get date
		long ms = file.lastModified();
		String generationTime = new StringBuffer("This data was generated at ").append(new Date(ms).toString()).toString();
		
		//update GUIMap
		guiMap.put(MAP_KEY_CURRENT_CLASS, _storageFacilityMTMS);
		// Label keys read by the panel: the HTML table and the generation-time text.
		guiMap.put("UnavailableResourcesLabel", htmlString);
		guiMap.put("UnavailableResourceDateLabel", generationTime);
		
		//display unavailable resources panel

		_guiProxy.displayPanel(UNAVAILABLE_RESOURCES_PANEL, guiMap, null, CALLER_ID);

	}
	
	/**
	 * No state to roll back; guiMap and SFI_MTMS are rebuilt on the next update.
	 */
	public void resetOnError()
	{
		// nothing to do
	}

    /**
     * This function is used to generate a stack trace printout in a String.
     */
    private String getStackTraceString(Exception e)
    {
        // Joins toString() of the exception and of each stack frame, one per line, for the trace
        // in startUnavailableResources.
        String msg = e.toString() +"\n";
        StackTraceElement[] stack = e.getStackTrace();
        for (int i = 0; i < stack.length; ++i)
        {
            StackTraceElement el = stack[i];
            msg += el.toString() + "\n";
        }
        return msg;
    }
    
	/**
	 * Thrown when the manager is used before it has been initialized.
	 */
	public static class InitializationException extends Exception
	{

		private final UnavailableResourcesManager owner;
		/**
		 * Package-private, so only code in this package can create it; updateUnavailableResources
		 * throws it when not started.
		 */
		InitializationException(UnavailableResourcesManager owner, String msg)
		{
			super(msg);
			this.owner = owner;
		}
	}
	
	
	
	/**
	 * This method queries RMC for the given class and writes the result
	 * rows to the given writer.
	 *
	 *@param scope The session scope to query with ("LC", "DM" or "SR").
	 *@return false if nothing was found and the next scope should be tried.
	 */
	protected boolean queryClass(String mtmsString, String className, BufferedWriter bwriter, String scope)
		throws PanelDisplayException
	{
		StringBuffer queryString;
		
		if (1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.queryClass() beginning for class " +
					className);
			Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.queryClass() beginning using MTMS " +
					mtmsString);
			Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.queryClass() beginning using scope " +
					scope);
		}
		
		// These five classes are scoped by storage facility image. The list must match the one in
		// updateUnavailableResources, which passes them image MTMS values.
		if(className.equalsIgnoreCase("IBM.EssArray") 
				|| className.equalsIgnoreCase("IBM.EssRank")
				|| className.equalsIgnoreCase("IBM.EssSegmentPool")
				|| className.equalsIgnoreCase("IBM.EssLogicalVolume")
				|| className.equalsIgnoreCase("IBM.EssCECDDM"))
		{
			queryString = new StringBuffer("storageFacilityImageMTMS");
		}
		else
		{
			queryString = new StringBuffer("storageFacilityMTMS");
		}
		
		queryString.append(" == ");
		// Example: class IBM.EssRank with image MTMS m gives the criteria storageFacilityImageMTMS
		// == 'm'. The value is inserted as it is, between single quotes.
		queryString.append(new StringBuffer().append("'").append(mtmsString).append("'").toString());
		String query = new String(queryString);
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.queryClass(): query = "+query);
		
		RMCResourceServiceImpl rmc;
		String identifierValue;
		CtDataType ctItem;
		String identifierName;
		String stateName;
		int stateValue;
		

		rmc = new RMCResourceServiceImpl();

			//get correct names
			identifierName = (classIdentifierNames.get(className).toString());
			stateName = (classStateNames.get(className).toString());
			
			if (1 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.queryClass(): identifierName = "+identifierName);
				Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.queryClass(): stateName = "+stateName);
			}

			Collection dataBeans;
			//if class is EssCECDDM or EssNVC use static only
			if(className.equalsIgnoreCase("IBM.EssCECDDM") || className.equalsIgnoreCase("IBM.EssNVC"))
			{
				dataBeans = findResource(className,query, true, false, scope);
			}
			//if any other class, use static and dynamic
			else
			{
				dataBeans = findResource(className,query, true, true, scope);
			}
			if (1 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.queryClass(): done calling " +
					"findResource()");
			}
			
			// A null from findResource, which means the query threw, counts as empty. SR is the
			// last scope, so a placeholder row is written with the class name in the Identifier
			// column, and true stops the scope loop.
			if((dataBeans == null || dataBeans.isEmpty()) && scope.equalsIgnoreCase("SR"))
			{
				try
				{
					bwriter.write("\t\t<tr align=\"left\">\n\t\t\t" +
						"<td> EXCEPTION </td>\n\t\t\t" +
						"<td> " + className + " </td>\n" +
						"\t\t\t<td> EXCEPTION </td>\n" +
						"\t\t\t<td> EXCEPTION </td>\n" +
						"\t\t</tr>\n");
					if (1 <= Trace.LEVEL)
					{
						Trace.trace(TRACE_MASKT, "UnavailableResourcesManager.queryClass(): " +
							"queryResult is EMPTY!!! Done writing ERROR" +
							" to file");
					}	
					return true;
				}
				catch(IOException e2)
				{
					Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.queryClass() " +
						"IOException caught while writing ERROR to file");
					//display error
					displayErrorMsg(CLASS_ERROR_TITLE, UNABLE_TO_WRITE_FILE, CALLER_ID, true);
					throw new PanelDisplayException(e2.getMessage());
				}
			}

			// false tells the caller to retry the same class and MTMS with the next scope.
			if((dataBeans == null || dataBeans.isEmpty()) && scope.equalsIgnoreCase("LC"))
			{
				return false;
			}
			
			if((dataBeans == null || dataBeans.isEmpty()) && scope.equalsIgnoreCase("DM"))
			{
				return false;
			}
			
			//if no exceptions occured and queryResult not empty:
			Iterator iterator = dataBeans.iterator();
			
			// Replaced each time the image class returns beans; the array has one slot per bean
			// and is filled in iteration order.
			if(className.equalsIgnoreCase("IBM.EssStorageFacilityImage"))
			{
				SFI_MTMS = new String[dataBeans.size()];
			}
			int i = 0;
			
			try
			{
				while(iterator.hasNext())
				{
					RMCResourceServiceDataBean rmc_bean = (RMCResourceServiceDataBean)iterator.next();
					
					//the return type can vary (int or string)

					//get value at key
					ctItem = (CtDataType)rmc_bean.getProperty(identifierName);
		
					// Found item.  Since it's an object, we must do quite a
					// bit of casting to extract the real data from it

					if(identifierName.equalsIgnoreCase("array") || identifierName.equalsIgnoreCase("rank") || identifierName.equalsIgnoreCase("segmentPool"))
					{
						identifierValue = String.valueOf(((CtInt32)ctItem).getData());
						if (2 <= Trace.LEVEL)
						{
							Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.queryClass() done " +
								"processing ARRAY/RANK/SEGMENTPOOL identifierValue = " + identifierValue);
						}
					}
					else
					{
						identifierValue = ((CtString)ctItem).getData();
						if (2 <= Trace.LEVEL)
						{
							Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.queryClass() done " +
								"processing identifierValue = " + identifierValue);
						}
					}
					
					// Collects each image MTMS for the image-scoped classes queried later in the
					// same rebuild.
					if(className.equalsIgnoreCase("IBM.EssStorageFacilityImage"))
					{
						SFI_MTMS[i] = identifierValue;
						i++;	
					}
					
					//get value at State key
					ctItem = (CtDataType)rmc_bean.getProperty(stateName);

					if (1 <= Trace.LEVEL)
						Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.queryClass(): ctState.getType() = "
								+ctItem.getType() + " ** " + ctItem.CT_UINT32);
					// powerRunState is read as CtUint32 and narrowed with intValue(), so a value
					// above the int range prints as a negative number.
					if(stateName.equalsIgnoreCase("powerRunState"))
					{
						stateValue = ((CtUint32)ctItem).getData().intValue();
						if (1 <= Trace.LEVEL)
							Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.queryClass(): done processing " +
								"powerRunState stateValue = " + stateValue);
					}
					else
					{
						stateValue = ((CtInt32)ctItem).getData();
						if (1 <= Trace.LEVEL)
							Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.queryClass(): done processing " +
								"stateValue = " + stateValue);
					}
					
					
					String value = null;
					if(stateValue != 0)
					{
						value = "BAD";
					}
					else
					{
						value = "OK";
					}
						
					// One row per bean: class name, identifier value, and the raw state as
					// name=number, for example state=0.
					bwriter.write("\t\t<tr align=\"left\">\n\t\t\t" +
							"<td> " + className + " </td>\n" +
							"\t\t\t<td> " + identifierValue + " </td>\n" +
							"\t\t\t<td> " + stateName + "=" + stateValue + " </td>\n" +
							"\t\t</tr>\n");
				}
			}
			catch(IOException e)
			{
				// A write failure shows a dialog here; the catch in updateUnavailableResources
				// then shows a second one for the failed class query.
				Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.queryClass() " +
						"IOException caught while writing to file");
				//display error
				displayErrorMsg(CLASS_ERROR_TITLE, UNABLE_TO_WRITE_FILE, CALLER_ID, true);
				throw new PanelDisplayException(e.getMessage());
			}
			catch(Exception e)
			{
				// Any other failure, such as a bad cast or a missing property, is converted
				// without a dialog of its own.
				Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.queryClass() " + 
						"other exception caught while writing to file");
				throw new PanelDisplayException(e.getMessage());
			}
			// Rows were written (the bean collection was non-empty), so the caller stops trying
			// further scopes.
			return true;
	}
	
	/**
	 * This method finds a specific resource given the managed resource and a search criteria.
	 *
	 * @param managedResource The RMC class name to query.
	 * @param criteria The selection criteria.
	 * @param isStatic Whether static attributes are requested.
	 * @param isDynamic Whether dynamic attributes are requested.
	 * @param sessionScope The RMC session scope.
	 * @return the data beans without errors, or null on failure.
	 */
	public Collection findResource(String managedResource, String criteria, boolean isStatic, boolean isDynamic, String sessionScope) {
		if (1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.findResource() beginning: "
					+"static = "+isStatic);
			Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.findResource() beginning: "
					+"dynamic = "+isDynamic);
			Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.findResource() beginning: "
					+"scope = "+sessionScope);
		}
		Collection dataBeans = null;
		try {

			RMCResourceServiceImpl rmcRSS = new RMCResourceServiceImpl();
			
			//set environment for RMCResourceServicesDataBean
			HashMap env = new HashMap();
			
			// The environment passes the RMC class and session scope to the resource service
			// before the query.
			env.put ("className",managedResource);
			env.put("sessionScope",sessionScope);
			rmcRSS.setEnvironment (env);
			
//			  Define qualifiers.
			Vector eLevelv = new Vector();
			// Attribute levels requested: Static, Dynamic or both, as chosen by queryClass.
			if(isStatic)
				eLevelv.add("Static");
			if(isDynamic)
				eLevelv.add("Dynamic");
			
			// Runs the criteria query; null is passed for the third argument.
			dataBeans = rmcRSS.findByCriteria(criteria,eLevelv,null);
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "UnavailableResourcesManager.findResource(): done calling " +
					"findByCriteria()");
			// Beans carrying errors are removed, so a successful query can still return an empty
			// collection.
			dataBeans = filterDataBeans(dataBeans);
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "UnavailableResourcesManager.findResource(): exit");


		} catch (Exception e)
		{
			Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.findResource() " +
					"Exception caught querying class " + managedResource);
			Trace.trace(TRACE_MASKF, e);
			// Any failure, including in the filter, is traced and turned into null; queryClass
			// treats null the same as no rows.
			return null;
		}
		
		return dataBeans;
	}
	
	
	/**
	 * Returns a new Vector with the beans whose error vector is null or empty, in iteration order;
	 * a null input returns null. Error beans are left out and, at trace level 2, their error ids
	 * and messages are traced.
	 */
	public Collection filterDataBeans(Collection dataBeans)
	{
		if(dataBeans == null)
		{
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "UnavailableResourcesManager.filterDataBeans(): databean is NULL");
			return null;
		}
		
		Iterator iterator = dataBeans.iterator();
		Vector filteredBeans = new Vector();
		
		while(iterator.hasNext())
		{
			RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean)iterator.next();

			Vector errors = bean.getErrors();
			
			if(errors == null || errors.size() == 0)
				filteredBeans.add(bean);

			else
			{
				if (2 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.filterDataBeans() Error databean " +
							"found");
				//for each error, print a message
				try
				{
					// The loop runs even when trace level is below 2. A failure while reading an
					// entry is only traced, so the beans already kept are still returned.
					for(int i = 0; i < errors.size(); i++)
					{
						RMCErrorInfo errorInfo = (RMCErrorInfo)errors.get(i);
						if (2 <= Trace.LEVEL)
							Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.filterDataBeans() " +
									errorInfo.getErrorId() + " : " + errorInfo.getErrorMessage());
					}
				}
				catch(Exception e)
				{
					Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.filterDataBeans() " +
							"Exception caught while displaying error vector");
					Trace.trace(TRACE_MASKF, e);
				}
			}
		}
		
		return filteredBeans;
	}
	
    /**
     * Display an error message to the user.
     */
    protected void displayErrorMsg(String title, String info, String callerId, boolean b)
    {
        try {
			// Failures while showing the dialog, including a null proxy before
			// startUnavailableResources, are only traced, so the caller's own exception still
			// propagates.
			_guiProxy.showErrorMsg(title, info, callerId, b);
		} catch (Exception e) {
            Trace.trace(TRACE_MASKF,"UnavailableResourcesManager.displayErrorMsg Exception caught: ");
            Trace.trace(TRACE_MASKF, e);
		}
    }
    


}
