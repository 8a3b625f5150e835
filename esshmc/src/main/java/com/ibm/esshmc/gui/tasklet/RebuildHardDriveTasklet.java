/*
 * Rebuilds the hard drive of the LPAR behind the first selected target. On the initial request the
 * target name is turned into an LPAR name, and StorageFacilityInstaller.rebuildHardDrive runs with
 * an LPAR GUI proxy. The installer is created lazily and kept in a field so that cleanupOnError
 * can ask it to reset. Non-initial requests are only traced.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.install.StorageFacilityInstaller;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

public class RebuildHardDriveTasklet extends MMPanelTasklet
{
  public final static String TRACE_MASKT = "EGUIRHTT";
  public final static String TRACE_MASKF = "EGUIRHTF";
  public final static String TRACE_MASKD = "EGUIRHTD";

    // Instance variables
    private String _targetName;
    /**
     * Stays null until an initial request passes the name check; while null, cleanupOnError does
     * nothing beyond tracing.
     */
    private StorageFacilityInstaller _installer = null;


public RebuildHardDriveTasklet()
{
    if (Trace.LEVEL >= 1) 
        Trace.trace(TRACE_MASKT,
         "<->RebuildHardDriveTasklet - ctor " );
    this.gui = new LparGUIProxy(this);

    // Trace the classloader and parent classloader
    ClassLoader cl = this.getClass().getClassLoader();
    // Records which class loader loaded this tasklet and that loader's parent.
    Trace.trace(TRACE_MASKT, "Loaded by "+cl+"(child of "+cl.getParent()+")");
}

    /*
     * This method is invoked when an exception or error is thrown by a panel
     * processor. The tasklet is in charge of putting the system back to a
     * stable state.
     */
    public void cleanupOnError()
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,
            "<->RebuildHardDriveTasklet.cleanupOnError ()");

        // Request for StorageFacilityInstaller to clean up.
        if (_installer != null)
        {
            // Reset is requested only once rebuildHardDrive has had an installer to run on.
            _installer.resetOnError();
        }
        
    }

    public void handleRequest(PanelTaskletRequest request,
            PanelTaskletResponse response) throws TaskletException
    {

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,
                "->RebuildHardDriveTasklet.handleRequest()");

        if (request.isInitialRequest())
        {   
            this._targetName = this.getSelectedTargets()[0].getName().toString();
            Trace.trace(TRACE_MASKT,"RebuildHardDriveTasklet.handleRequest () target is "+"["+_targetName+"]");
            // Need to check if it's in new format already.
            
            String LparName = composeLparNameIfNecessary(_targetName);
            // A null result means the name is neither "SF"-prefixed nor in the two-part format.
            // The method then returns without creating the installer and without terminating the
            // response.
            if (LparName == null) {
               Trace.trace(TRACE_MASKF,"Malformed Target Name "+"["+_targetName+"]");
               return;
            } 

            if (_installer == null)
            {
                _installer = new StorageFacilityInstaller();
            }

            try 
                {
                  _installer.rebuildHardDrive(LparName, this.gui);
                }
            catch (PanelDisplayException ex)
                {
                  // Display failures propagate as a TaskletException; other exceptions are traced
                  // and terminate the task.
                  throw new TaskletException(ex.getMessage());
                }
            catch (Exception ex)
                {
                  Trace.trace(TRACE_MASKF, 
                     "Caught Exception from Processmanager: "+ex.getMessage()); 
                  response.terminate();
                  return;
                }
            
        }
        
        
        if (Trace.LEVEL >= 1)
        Trace.trace(TRACE_MASKT,
            "<-RebuildHardDriveTasklet.handleRequest()");    

    }
    
    
    /**
     * Returns names that start with "SF" unchanged. Otherwise it expects "A - B" with A 16
     * characters and B 18 characters, and builds "SF" + A from index 9 + "ESS" + server number +
     * first character of B. Example: A "0123456789ABCDEF" and B "1xQQQQQQQQQQQQQQQQ", with server
     * number 2, give "SF9ABCDEFESS21". It returns null for any other shape.
     */
    protected String composeLparNameIfNecessary(String targetName) 
    { 
		
		if (Trace.LEVEL >= 1)
        Trace.trace(TRACE_MASKT, "->composeLparNameIfNecessary ("+targetName+")");
		

        //If Name is in the new format, return
        String lparName = targetName;
        if (!lparName.startsWith("SF"))
        {
            // Splits on the literal " - "; three or more parts, or a missing separator, fail the
            // length check below.
            String[] tnames = lparName.split(" - ");
            // Invalid Target Name Format passed in
            if (tnames.length != 2) 
				return null;

            if ((tnames[0].length() != 16) || (tnames[1].length() != 18)) 
				return null;

            String s_mtms = tnames[0];
            String sn = s_mtms.substring(9);
            // The character at index 1 of the second part is skipped, and the 16 characters from
            // index 2 form the managed-system MTMS.
            String lparId = tnames[1].substring(0,1);
            String m_mtms = tnames[1].substring(2);                                             
        	// The server number is looked up from both MTMS values and appended as a decimal
        	// integer.
        	int essnum = StorageFacilityManager.findStorageFacilityServerNumber(s_mtms, m_mtms);
        	lparName = "SF" + sn + "ESS" + essnum + lparId;
			
			Trace.trace(TRACE_MASKD, 
						"LPAR Name ["+lparName+"] generated from"+
						" StorageFacilityMTMS: "+s_mtms+
						" serialNumber: "+sn+
						" lparId: "+lparId+
						" managedSystemMTMS: "+m_mtms);  
        }

    	return lparName;    
        
	}
}
