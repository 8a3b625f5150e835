package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.sfw.service.FruTableParser;
import com.ibm.esshmc.sfw.service.MmFruTableEntry;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.hsc.ccfw.service.io.effectors.PIDriveInfoCenterIsolate;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextTableAnd3ButtonGroupDataBean;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.rsct.util.CtString;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Isolation effector that builds procedure URLs and shows a table of every location and FRU
 * description in the storage facility.
 */
public class MmDriveInfoCenterIsolate extends PIDriveInfoCenterIsolate
{
    // Trace strings

    private static final String TRACE_MASKT = "EASMISOT";
    private static final String TRACE_MASKF = "EASMISOF";
    private static final String TRACE_MASKD = "EASMISOD";

    /** UI variables **/

    private Vector enclosureLocationsTable = null;
    /**
     * Holds the same rows in the same order as the displayed table, so a row index picked on the
     * panel also indexes into this table.
     */
    private Vector ccinLocationTable = null;

    //
    //---static variables
    //

    private static final ResourceBundle PROCEDURE_MAP_KEYS = ResourceBundle.getBundle("com.ibm.esshmc.sfw.effector.MmInfoCenterProcedures");

    //
    // ---effector methods
    //
    public void fire( Context effectContext ) throws EffectorException
    {
        Trace.trace( TRACE_MASKT, "-> MmDriveInfoCenterIsolate.fire" );

        try
        {
            super.fire( effectContext );

            Trace.trace(TRACE_MASKT, "-> MmDriveInfoCenterIsolate.fire" );
        } 

        catch ( EffectorException ex )
        {
            Trace.trace( TRACE_MASKT, "!-> MmDriveInfoCenterIsolate.fire Exception caught" );          
            Trace.trace( TRACE_MASKT, ex );
            throw ex;
        }
    }

    //---------------------------------------------------------------------
    // method to dynamically make a URL for the properties supplied. 
    //

    protected String makeInfoCenterURL( String procedureName, String serverName, Locale locale )
    {
        Trace.trace(TRACE_MASKT, "-> MMDriveInfoCenterIsolate.makeURL for Isolation procedure: " + procedureName + ", locale:" + locale );
        String tmpPort = "";
        String tmpPathname = "";
        String tmpPage = "";
        String returnURL = null;      

        try
        {
            tmpPort = PROCEDURE_MAP_KEYS.getString( "PORT" );
            // ResourceBundle.getString throws on a missing key instead of returning null, so a
            // missing key goes to the catch and the whole default URL is used.
            if ( tmpPort == null ) { tmpPort = "8081"; }
            tmpPathname = PROCEDURE_MAP_KEYS.getString( "PATHNAME" );
            if ( tmpPathname == null ) { tmpPathname = "/help/"; }
            else
            {
                if ( !tmpPathname.startsWith("/") )
                {
                    // The path is normalized so it always has a leading and trailing slash.
                    // Example: "help" becomes "/help/".
                    tmpPathname = "/" + tmpPathname;
                }
                if ( !tmpPathname.endsWith("/") )
                {
                    tmpPathname = tmpPathname + "/";
                }
            }
            // Procedure keys are looked up in upper case, so the procedure name is not case
            // sensitive.
            tmpPage = PROCEDURE_MAP_KEYS.getString( procedureName.toUpperCase() );
            if ( tmpPage == null ) { tmpPage = "index.jsp"; }
        }
        catch ( Exception e )
        {
            Trace.trace(TRACE_MASKF, "MMDriveInfoCenterIsolate.makeURL exception caught parsing procedures file:" + e );
            Trace.trace(TRACE_MASKF, e );
            Trace.trace(TRACE_MASKF, "MMDriveInfoCenterIsolate.makeURL using default URL " );
            returnURL = "http://" + serverName + ":8081/help/index.jsp";
        }
    
        if ( returnURL == null )
        {
            returnURL = "http://" + serverName + ":" + tmpPort + tmpPathname + tmpPage;
        }
        Trace.trace(TRACE_MASKT, "<- MMDriveInfoCenterIsolate.makeURL: " + returnURL  );
        return ( returnURL );
    }

    //------------------------------------------------------------------------------
    // - Show all of the locations and  FRUs on the system
    //

    protected TextTableAnd3ButtonGroupDataBean displayAllFrus( Map userData,
                                                                             TextTableAnd3ButtonGroupDataBean db ) throws EffectorException
    {
        Trace.trace(TRACE_MASKT, "-> MmDriveInfoCenterIsolate.displayAllFrus");

        TextTableAnd3ButtonGroupDataBean dataBean = null;

        GenericGui gui =((GenericGui)userData.get( "DISPLAY_HANDLE"));

        // The tables are built only on the first call and then reused for the life of this object.
        // Later calls do not query again.
        if ( enclosureLocationsTable==null )
        {
            String systemType         = (String)userData.get( "MANAGED_SYSTEM_TYPE" );
            String systemModel         = (String)userData.get( "MANAGED_SYSTEM_MODEL" );
            String systemSerienNumber = (String)userData.get( "MANAGED_SYSTEM_SERIAL" ); 

            // Storage facility id in the form type-model*serial. It must match the RMC selection
            // string exactly.
            String storageFacilityMtms = systemType + "-" + systemModel + "*" + systemSerienNumber;

            // Show the busy dialog
 
            try{ gui.showBusyDialog( new LocalizableText( "Please wait..." ),
                                     new LocalizableText( "Gathering system FRU information..." ), userData ); }
            catch (Exception e) { }

            try
            {
                Iterator enclosureList = getEnclosureList( storageFacilityMtms ).iterator();
                
                // The tables are created only after the enclosure query returns, so an exception
                // from that query leaves them null and the next call tries again.
                enclosureLocationsTable = new Vector();
                ccinLocationTable = new Vector();

                while ( enclosureList.hasNext() )
                {
                    Iterator locationCodes = ((List)enclosureList.next()).iterator();

                    while ( locationCodes.hasNext() )
                    {
                        String locationCode = (String)locationCodes.next();

                        // Get all of the enclosure's parts 

                        FruTableParser fruParts= new FruTableParser();

                        MmFruTableEntry[] fruTable = fruParts.getFruTableEntries( locationCode );

                        // Locations that have no FRU entries add no rows.
                        if ( fruTable==null || fruTable.length==0 ){ /* Nothing here */ }
                        else    
                        {
                            for (int i=0; i< fruTable.length; i++)
                            {
                                // Table for location codes and parts descriptions

                                Vector row = new Vector();

                                row.add( fruTable[i].getLocationCode() );
                                row.add( fruTable[i].getDesc() );

                                enclosureLocationsTable.add( row );

                                // Table for location codes and parts CCIN

                                Vector rowb = new Vector();

                                rowb.add( fruTable[i].getLocationCode() );
                                rowb.add( fruTable[i].getId() );

                                ccinLocationTable.add( rowb );
                            }  // End of for loop to build the tables
                        } // End of else body
                    }  // End of while loop to go through the locations
                } // End of while loop to go through the enclosures

                // Destroy the wait dialog
     
                try{ gui.destroyBusyDialog( userData ); }
                catch (Exception e) { }
            }   // End of try block for collecting the enclosure data & building tables
            catch( Exception e)
			{
    			Trace.trace(TRACE_MASKT, "<-! MmDriveInfoCenterIsolate.displayAllFrus exception caight from getAllHardwareInfo: "+e);
      			Trace.trace( TRACE_MASKT, e );
                // If one of the loops above fails, the partly filled tables are dropped so the
                // next call rebuilds them.
                enclosureLocationsTable = null;
                ccinLocationTable = null;
                if (e instanceof EffectorException){ throw (EffectorException)e; }
       			throw new EffectorException(e);                          
    		}
            finally
            {
                // Destroy the wait dialog
     
                try{ gui.destroyBusyDialog( userData ); }
                catch (Exception e) { }
            }
        } // End of if enclosureLocationsTable==null

        // Display FRUs 

        try
        {
            db.setRowData( enclosureLocationsTable );

            dataBean =(TextTableAnd3ButtonGroupDataBean)gui.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                               db.getTemplateName(), db, userData);

            Trace.trace( TRACE_MASKD, "MmDriveInfoCenterIsolate.displayAllFrus after display, button pressed=" + dataBean.getElementName() );

            // In the event the FRU details button is pressed, continue to show the panel with the
            // FRU details shown. Else exit the loop.

            String button = dataBean.getElementName();

            // FRU Details keeps the panel open with the selection cleared. Any other button
            // returns the bean to the caller.
            while (true)
            {
                if ( button.equalsIgnoreCase( "ButtonFRUDetails" ) )
                {
                    dataBean.setFruTableSelection( new int[0] );

                    dataBean = (TextTableAnd3ButtonGroupDataBean) gui.update( dataBean, userData );

                    button = dataBean.getElementName();
                }
                else { break; }
            }
        }  // End of try block for displaying the FRUs
        catch( Exception e)
        {    
            Trace.trace(TRACE_MASKT, "<-! MmDriveInfoCenterIsolate.displayAllFrus exception caught: "+e);
            Trace.trace(TRACE_MASKT, e);
            throw new EffectorException(e);
        }

        Trace.trace(TRACE_MASKT, "<- MmDriveInfoCenterIsolate.displayAllFrus");          

        return( dataBean );
    }  // end of displayAllFrus 

    //--------------------------------------------------------------------------------
    // - Returns a list of enclosures found in the storage facility
    //

    protected List getEnclosureList( String storageFacilityMtms )
    {
        Trace.trace(TRACE_MASKT, "-> MmDriveInfoCenterIsolate.getEnclosureList");          

        List returnList = new ArrayList();

        // Get CEC-Drawers  

        List listToAdd = getEnclosureLocations( storageFacilityMtms, 
            "IBM.EssCECDrawer", true );            
        // The list holds one location list per resource class, in this order: CEC drawers, I/O
        // drawers, storage enclosures, racks.
        returnList.add( listToAdd );

        // Get I/O drawers

        listToAdd = getEnclosureLocations( storageFacilityMtms,
            "IBM.EssIODrawer", true );
        returnList.add(listToAdd);

       // Get storage enclosures

       listToAdd = getEnclosureLocations( storageFacilityMtms,
             "IBM.EssStorageEnclosure",false );

       returnList.add(listToAdd);

       listToAdd = getEnclosureLocations( storageFacilityMtms,
          "IBM.EssRack",true );

       returnList.add(listToAdd);

       Trace.trace(TRACE_MASKT, "<- MmDriveInfoCenterIsolate.getEnclosureList");          

       return( returnList );
    }  // End of getEnclosureList

    //--------------------------------------------------------------------------------
    // - Method to return all locations in the resource class
    //

    protected List getEnclosureLocations ( String storageFacilityMtms, 
        String resourceClass, boolean checkEmpty )
    {
        Trace.trace(TRACE_MASKT, "-> MmDriveInfoCenterIsolate.getEnclosureLocations(" + storageFacilityMtms +", "+ resourceClass + ")");

        // The following block performs an RMC query to get a list of all 
        // enclosure location codes in a given storage facility.
    
        // Properties list to pass to query

        Vector properties = new Vector();
        properties.add( "locationCode" );

        Map[] rowData = null;

        // Select only the rows of the given storage facility

        String selectionString = "storageFacilityMTMS" + "=='" + storageFacilityMtms + "'";

        try
        {
        // Do an RMC query

            rowData = QueryRMC.queryResourceManager(
                   resourceClass,
                   properties,
                   selectionString,
                   checkEmpty );
 
            if ( rowData.length == 0 ) // Error
            {
                Trace.trace(TRACE_MASKF, "!- MmDriveInfoCenterIsolate; RMC Error: Objects not found.");
            }
        }
        catch( Exception e ) { }

        // Don't do anything if errors; simply return nothing
                  
        List returnValue = new ArrayList();

        // rowData stays null when the query throws. An empty array also produces an empty list.
        if ( rowData != null )
        {
            for (int index = 0; index < rowData.length; index++)
            {
                returnValue.add( ((CtString)rowData[index]
                        .get( "locationCode" ))
                        .getData() );
            }  // End of for loop
        }
    
        Trace.trace(TRACE_MASKT, "-> MmDriveInfoCenterIsolate.getEnclosureLocations()");          
        return (returnValue);
    }  // End of getEnclosureLocations

    // --------------------------------------------------------------------------------
    // Given a row position, resolve the CCIN from the panel table 
    //
    
    protected String resolveCCIN( TextTableAnd3ButtonGroupDataBean db, int selectedIndex)
    {
        Trace.trace(TRACE_MASKT, "-> MmDriveInfoCenterIsolate.resolveCCIN, selectedRowIndex: "+ Integer.toString(selectedIndex) );      
        // An index equal to the table size gets past this check and then throws in elementAt
        // below. A negative index is not checked.
        if (selectedIndex > ccinLocationTable.size()){
            Trace.trace(TRACE_MASKT, " should never get here!!  selectedIndex > ccinLocationTable size ");
            return null;
        }


        Vector selectedRow = db.getFruTableVectorRowAt(selectedIndex);
        String subLocToCompare = selectedRow.elementAt(0).toString();
        Trace.trace(TRACE_MASKT, new StringBuffer(" selected location code:  ").append(subLocToCompare).toString());

        // The CCIN is taken by position, not by location code. A mismatch is only traced, and the
        // CCIN from that row is still returned.
        Vector compareRow = (Vector) ccinLocationTable.elementAt(selectedIndex);
        String compareCompSubLoc = (String) compareRow.elementAt(0);
        Trace.trace(TRACE_MASKT, new StringBuffer("location code:  ").append(compareCompSubLoc).toString());
        if (subLocToCompare.equals(compareCompSubLoc)){
            Trace.trace(TRACE_MASKT, "location codes match!!! ");
        } else{
            Trace.trace(TRACE_MASKT, "location codes do not match!!!!  ");

        }	
        String foundCCIN =(String)compareRow.elementAt(1);
        Trace.trace(TRACE_MASKT, "<-MmDriveInfoCenterIsolate.resolveCCIN  returning: "+foundCCIN);
        return(foundCCIN);        
      
    } //end method
    
} // End of Class
