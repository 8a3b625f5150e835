/*
 * Backs a framework panel that shows, for a CUIR vary on or vary off, one table row per non-null
 * host CPU entry reported against each port. The constructor keeps the port list and the vary
 * identity from the bean data map. The framework then calls load, which reads the display strings
 * from the resource bundle and allocates the column, selection and sort arrays. After that it
 * calls prepare, which fetches the user task manager, sets the two captions, builds the rows and
 * refreshes the panel. loadTable writes into the column array that load allocated and translates
 * host responses through the bundle that load opened, so load must run before prepare.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class CuirDetailsBean extends CommonDataBean {

    //  Elements within the Table.
    private transient ItemDescriptor[][]             m_idCuirDetailsTable;
    /**
     * One descriptor per column, where column i has the id i as text, "0" to "8"; load allocates
     * the array and loadTable fills it.
     */
    private transient ColumnDescriptor[]             m_cdCuirDetailsTableStructure;
    /**
     * Indices of the selected rows; load starts it empty and the framework replaces it through the
     * setter.
     */
    private          int[]                           m_iCuirDetailsTableSelection;
    /**
     * Sort criteria with one slot per column; load allocates all nine slots as null.
     */
    private transient ColumnSortDescriptor[]         m_csdCuirDetailsTable;

    /**
     * Vector of HashMaps, one per port, each holding parallel String arrays (hostCPU, hostSerial
     * and so on) plus a single portLocation string; it comes from the "panelBean" entry of the
     * constructor map.
     */
    private Vector _portDataVector = null;
    /**
     * Compared with "On" to choose the caption pair; any other value selects the vary off text.
     */
    private String _cuirVaryOnOffIdentity = null;
    /**
     * Transient, so it is not serialized; prepare sets it afresh on every call before it is used.
     */
    private transient UserTaskManager _utm = null;

    // constants
    private static final int NUMBER_OF_COLUMNS = 9;

    // trace
    private static final String TRACE_MASKT = "EGUICDBT";
    /**
     * Used only on the fallback path in load, when a resource key is missing.
     */
    private static final String TRACE_MASKF = "EGUICDBF";
    private static final String TRACE_MASKD = "EGUICDBD";

    // resources
    private transient ResourceBundle _resBundle;

    /**
     * Opened in load both for the panel strings and, later in loadTable, to translate each host
     * response key.
     */
    private static final String RES_BUNDLE_NAME =
        "com/ibm/esshmc/gui/auiml/CuirResourceBundle";

    /**
     * Keys 1 and 2 supply the vary off captions and keys 3 and 4 the vary on captions, as chosen
     * in initializeCUIRDetailsPanel.
     */
    private static final String CUIR_DETAILS_PANEL_DESCRIPTION_STRING1 =
         "CUIRDetailsPanelString1";
    private static final String CUIR_DETAILS_PANEL_DESCRIPTION_STRING2 =
         "CUIRDetailsPanelString2";
    private static final String CUIR_DETAILS_PANEL_DESCRIPTION_STRING3 =
         "CUIRDetailsPanelString3";
    private static final String CUIR_DETAILS_PANEL_DESCRIPTION_STRING4 =
         "CUIRDetailsPanelString4";

    /**
     * These nine column keys map, in order, to table columns 0 through 8 in loadTable.
     */
    private static final String CPU_COLUMN = "CPUColumn";
    private static final String SERIAL_COLUMN = "SerialColumn";
    private static final String LPAR_COLUMN = "LPARColumn";
    private static final String CHPID_COLUMN = "ChPIDColumn";
    private static final String LOCATION_CODE_COLUMN =
        "LocationCodeColumn";
    private static final String SSID_COLUMN = "SSIDColumn";
    private static final String HOST_RESPONSE_COLUMN =
        "HostResponseColumn";
    private static final String HOST_CHANNEL_SSID_COLUMN =
        "HostChannelSSIDColumn";
    private static final String HOST_SUB_CHANNEL_SID_COLUMN =
        "HostSubChannelSIDColumn";

    private static final String PREVIOUS_BUTTON = "PreviousButton";
    private static final String HELP_BUTTON = "HelpButton";
    private static final String CUIR_DETAILS_PANEL_TITLE =
        "CUIRDetailsPanelTitle";

    private String  _cuirDetailsPanelDescriptionString1;
    private String  _cuirDetailsPanelDescriptionString2;
    private String  _cuirDetailsPanelDescriptionString3;
    private String  _cuirDetailsPanelDescriptionString4;

    private String  _cpuColumn;
    private String  _serialColumn;
    private String  _lparColumn;
    private String  _chpidColumn;
    private String  _locationCodeColumn;
    private String  _ssidColumn;
    private String  _hostResponseColumn;
    private String  _hostChannelSSIDColumn;
    private String  _hostSubChannelSIDColumn;

    private String _previousButton;
    private String _helpButton;
    private String  _cuirDetailsPanelTitle;

    /**
     * Element ids of the two caption lines on the panel; each receives one description string.
     */
    private static final String APANEL_STRING1 = "String1";
    private static final String APANEL_STRING2 = "String2";

    public CuirDetailsBean(HashMap beanData)
    {
        // Only stores the two inputs. A panelBean entry that is not a Vector, or an identity that
        // is not a String, fails the cast with ClassCastException, and a missing key leaves its
        // field null.
        Trace.trace(TRACE_MASKT, "-> CuirDetailsBean.CuirDetailsBean()");

        // ports and port data 
        _portDataVector = (Vector) beanData.get("panelBean");

        // whether this is a vary on or a vary off
        _cuirVaryOnOffIdentity = (String) beanData.get("cuirVaryOnOffIdentity");

        Trace.trace(TRACE_MASKT, "<- CuirDetailsBean.CuirDetailsBean()");
    }

    private void initializeCUIRDetailsPanel()
    {
        // Requires prepare to have set _utm and load to have filled the description strings; the
        // identity must be non-null because equals is called on it. Example: "On" shows strings 3
        // and 4, while "Off" or any other text shows strings 1 and 2.
        Trace.trace(TRACE_MASKT, "-> CuirDetailsBean.initializeCUIRDetailsPanel()");

        if (_cuirVaryOnOffIdentity.equals("On"))
        {
            _utm.setCaptionText(APANEL_STRING1,
                                _cuirDetailsPanelDescriptionString3);
            _utm.setCaptionText(APANEL_STRING2,
                                _cuirDetailsPanelDescriptionString4);
        }
        else
        {
            _utm.setCaptionText(APANEL_STRING1,
                                _cuirDetailsPanelDescriptionString1);
            _utm.setCaptionText(APANEL_STRING2,
                                _cuirDetailsPanelDescriptionString2);
        }

        // Captions are set before the table is built, so the single refreshAllElements in prepare
        // shows both together.
        loadTable();

        Trace.trace(TRACE_MASKT,
                    "<- CuirDetailsBean.initializeCUIRDetailsPanel()");
    }


    /**
     *  Populate the table 
     */
    private void loadTable()
    {
        // Builds the column structure, then walks the ports twice: a counting pass sizes the row
        // array, and a fill pass writes the rows in port order.
        Trace.trace(TRACE_MASKT, "-> CuirDetailsBean.loadTable()");

        String[] dataRow = new String[NUMBER_OF_COLUMNS];
        // Position in this list becomes the column index and its id below.
        Vector columnNames = new Vector();
        // 0 based
        columnNames.add(0, _cpuColumn);
        columnNames.add(1, _serialColumn);
        columnNames.add(2, _lparColumn);
        columnNames.add(3, _chpidColumn);
        columnNames.add(4, _locationCodeColumn);
        columnNames.add(5, _ssidColumn);
        columnNames.add(6, _hostResponseColumn);
        columnNames.add(7, _hostChannelSSIDColumn);
        columnNames.add(8, _hostSubChannelSIDColumn);

        // Column 4, for example, gets the id "4" and the location code heading. This writes into
        // the array that load allocated, so calling it before load would hit a null array.
        for (int columnNameCount = 0; columnNameCount < NUMBER_OF_COLUMNS; columnNameCount++)
        {
            // Placeholder only; the fill pass overwrites every slot of dataRow for each row.
            dataRow[columnNameCount] = new String();
            m_cdCuirDetailsTableStructure[columnNameCount] =
                new ColumnDescriptor((new Integer(columnNameCount)).toString(),
                                     (String)columnNames.get(columnNameCount));
        }

        HashMap portData = null;

        // vector of hashmaps
        int sizeOfVector = _portDataVector.size();
        // Next table row to write; it advances only when a row is actually written, so after the
        // fill pass it equals numRows.
        int rowCount = 0;

        Trace.trace(TRACE_MASKT, "   sizeOfVector: " + Integer.toString(sizeOfVector));

        String[] lengthCheck = null;
        int numRows = 0;

        // Counting pass; _portDataVector must be non-null, and an empty vector gives zero rows.
        // Only non-null hostCPU entries count, so a port whose hostCPU is {x, null, y} adds 2
        // rows.
        for (int portCount = 0; portCount < sizeOfVector; portCount++)
        {
            portData = (HashMap)_portDataVector.elementAt(portCount);
            lengthCheck = (String[])portData.get("hostCPU");

            if (lengthCheck != null)
            {
                for (int j = 0; j < lengthCheck.length; j++)
                {
                    if (lengthCheck[j] != null)
                    {
                        numRows++;
                    }
                }
            }
        }

        Trace.trace(TRACE_MASKT, "   numRows: " + Integer.toString(numRows));

        // The table gets one row per non-null hostCPU entry, summed over all ports. For example,
        // two ports with three and two CPUs give five rows, each NUMBER_OF_COLUMNS wide. A port
        // without a hostCPU array adds no rows.
        m_idCuirDetailsTable = new ItemDescriptor[numRows][NUMBER_OF_COLUMNS];

        for(int i = 0; i < sizeOfVector; i++)
        {
            portData = (HashMap)_portDataVector.elementAt(i);

            String[] hostCPU = (String[])portData.get("hostCPU");

            // Ports without a hostCPU array are skipped, matching the counting pass.
            if (hostCPU != null)
            {
                // These arrays run parallel to hostCPU: index k in each describes the same host
                // entry, so each must be non-null and at least as long as hostCPU for the reads
                // below.
                String[] hostSerial = (String[])portData.get("hostSerial");
                String[] hostLPAR = (String[])portData.get("hostLPAR");
                String[] hostChPID = (String[])portData.get("hostChPID");
                // One location per port, repeated in column 4 of every row from that port.
                String  portLocationCode = (String)portData.get("portLocation");

                String[] hostSSID = (String[])portData.get("hostSSID");
                String[] hostResponse = (String[])portData.get("hostResponse");

                String[] hostChannelSSID = (String[])portData.get("hostChannelSSID");
                String[] hostSubChannelSID = 
                    (String[])portData.get("hostSubChannelSID");

                // The length traces dereference every array, so a port with hostCPU but a missing
                // companion array fails here before any of its rows is written.
                Trace.trace(TRACE_MASKT, "   hostCPU length: " + Integer.toString(hostCPU.length));
                Trace.trace(TRACE_MASKT, "   hostSerial length: " + Integer.toString(hostSerial.length));
                Trace.trace(TRACE_MASKT, "   hostLPAR length: " + Integer.toString(hostLPAR.length));
                Trace.trace(TRACE_MASKT, "   hostChPID length: " + Integer.toString(hostChPID.length));

                Trace.trace(TRACE_MASKT, "   hostSSID length: " + Integer.toString(hostSSID.length));
                Trace.trace(TRACE_MASKT, "   hostResponse length: " + Integer.toString(hostResponse.length));
                Trace.trace(TRACE_MASKT, "   hostChannelSSID length: " + Integer.toString(hostChannelSSID.length));
                Trace.trace(TRACE_MASKT, "   hostSubChannelSID length: " + Integer.toString(hostSubChannelSID.length));

                // Each index of hostCPU is a candidate row; an entry whose CPU is null is dropped
                // even if the other arrays hold values at that index.
                for (int rowCount1 = 0; rowCount1 < (hostCPU.length) ; rowCount1++)
                {
                    dataRow[0] = hostCPU[rowCount1];
                    dataRow[1] = hostSerial[rowCount1];
                    dataRow[2] = hostLPAR[rowCount1];
                    dataRow[3] = hostChPID[rowCount1];                    
                    dataRow[4] = portLocationCode;
                    dataRow[5] = hostSSID[rowCount1];
                    dataRow[6] = hostResponse[rowCount1];
                    dataRow[7] = hostChannelSSID[rowCount1];
                    dataRow[8] = hostSubChannelSID[rowCount1];
                    
                    // Same null test as the counting pass; keeping the two identical keeps
                    // rowCount within the numRows rows allocated.
                    if (dataRow[0] != null)
                    {
                        String tmp = new String();                        
                        // The response must be a key in the bundle that load opened. getString
                        // throws MissingResourceException for an unknown key and
                        // NullPointerException for null, and neither is caught here.
                        Trace.trace(TRACE_MASKT, " hostResponse: " + dataRow[6]);
                        // host response is a resource key; show its translated text
                        dataRow[6] = _resBundle.getString(dataRow[6]);
                        Trace.trace(TRACE_MASKT, " new hostResponse: " + dataRow[6]);

                        for (int j = 0; j < NUMBER_OF_COLUMNS; j++)
                        {
                            // The item id is the row index followed by the column digit, so row
                            // 12, column 3 gives "123". Because the column is always a single
                            // digit, ids stay distinct across the table.
                            tmp = (new Integer(rowCount)).toString() + 
                                (new Integer(j)).toString();

                            m_idCuirDetailsTable[rowCount][j] = 
                                 new ItemDescriptor (tmp, dataRow[j]);
                            Trace.trace(TRACE_MASKT, " CuirDetailsBean.loadTable()" + 
                                        String.valueOf (dataRow[j]) + 
                                        "Column no" + " " + j);
                        }
                        // Advanced only for written rows, so a skipped CPU entry leaves no gap in
                        // the table.
                        rowCount++;
                    }
                }
            }
        }

        Trace.trace(TRACE_MASKT, "<- CuirDetailsBean.loadTable()");
    }


    /**
     * This method returns name of the template loaded for this bean
     */
    public String getTemplateName()
    {
        Trace.trace(TRACE_MASKT, "<-> CuirDetailsBean.getTemplateName()");

        // Name of the panel template that the framework pairs with this bean.
        return "CUIRDetailsPanel";
    }


    public void setCuirDetailsTableSortCriteria (ColumnSortDescriptor [] m_csdCuirDetailsTable)
    {
        // Stores the framework's array as given, without checking its length against the nine
        // columns.
        this.m_csdCuirDetailsTable = m_csdCuirDetailsTable;
    }


    public ColumnSortDescriptor [] getCuirDetailsTableSortCriteria ()
    {
        return m_csdCuirDetailsTable;
    }

    /**
     * The method setCuirDetailsTableSelection sets the Selection for the Table.
     */
    public void setCuirDetailsTableSelection(int[] m_iCuirDetailsTableSelection)
        throws IllegalUserDataException
    {
        // Stored without validation; nothing here throws the declared exception.
        this.m_iCuirDetailsTableSelection = m_iCuirDetailsTableSelection;
    }


    /**
     * The method getCuirDetailsTableSelection returns the Selection for
     * the table.
     */
    public int[] getCuirDetailsTableSelection()
    {
        return m_iCuirDetailsTableSelection;
    }

    /**
     * The method setCuirDetailsTableRowAt sets the particular Row for the table.
     */
    public void setCuirDetailsTableRowAt(int   rowIndex,
                                          ItemDescriptor[] row)
                        throws IllegalUserDataException  
    {
        Trace.trace(TRACE_MASKT, "<-> CuirDetailsBean.setCuirDetailsTableRowAt()");
        // Replaces a whole row in place. rowIndex must lie between 0 and the row count minus one,
        // or the array access throws, and prepare must already have built the table.
        m_idCuirDetailsTable[rowIndex] = row;
    }


    /**
     * The method getCuirDetailsTableRowAt returns the particular Row for the table.
     */
    public ItemDescriptor[] getCuirDetailsTableRowAt(int rowIndex)
    {
        // Same bounds as the setter; the caller receives the live row array, so changes to it show
        // in the table.
        return m_idCuirDetailsTable[rowIndex];
    }


    /**
     * The method getCuirDetailsTableRowCount returns the total number of rows in the table.
     */
    public int getCuirDetailsTableRowCount()
    {
        // This is the allocated row count, the non-null hostCPU entries summed across ports.
        return m_idCuirDetailsTable.length;
    }


    /**
     * The method getCuirDetailsTableRowStatus returns the status of the table rows.
     */
    public int getCuirDetailsTableRowStatus() 
    {
        // Fixed value, independent of the rows or the selection.
        return 3;
    }


    /**
     * The method getCuirDetailsTableRowStructure returns the structure for this table.
     */
    public ColumnDescriptor[] getCuirDetailsTableRowStructure()
    {
        // Null until load runs; the descriptors in it are filled by loadTable during prepare.
        return m_cdCuirDetailsTableStructure;
    }


    /**
     * Another required method for the data bean - not needed for this panel
     * so we should return null 
     */
    public Capabilities getCapabilities()
    {
        Capabilities myCaps = null;
        return myCaps;
    }


    /**
     * This method is called by the framework whenever a value is updated on a panel element.
     * The data bean is assumed to have overridden the appropriate setter method.
     */
    public void verifyChanges() throws IllegalUserDataException
    {
    }


    /**
     * This method is called by the framework when the data bean is loaded for this panel.
     * Initialize the data bean with the appropriate base values at creation time.
     */
    public void load()
    {
        Trace.trace(TRACE_MASKT, "-> CuirDetailsBean.load()");

        // initialize the strings
        try
        {
            // Every string the panel shows comes from this bundle. A single missing key jumps to
            // the catch, which replaces all of them with placeholders, including any already read.
            _resBundle = ResourceBundle.getBundle(RES_BUNDLE_NAME);
            _cuirDetailsPanelDescriptionString1 = 
                _resBundle.getString(CUIR_DETAILS_PANEL_DESCRIPTION_STRING1);
            _cuirDetailsPanelDescriptionString2 = 
                _resBundle.getString(CUIR_DETAILS_PANEL_DESCRIPTION_STRING2);
            _cuirDetailsPanelDescriptionString3 = 
                _resBundle.getString(CUIR_DETAILS_PANEL_DESCRIPTION_STRING3);
            _cuirDetailsPanelDescriptionString4 = 
                _resBundle.getString(CUIR_DETAILS_PANEL_DESCRIPTION_STRING4);

            _cpuColumn =_resBundle.getString(CPU_COLUMN);
            _serialColumn =_resBundle.getString(SERIAL_COLUMN);
            _lparColumn =_resBundle.getString(LPAR_COLUMN);
            _chpidColumn =_resBundle.getString(CHPID_COLUMN);
            _locationCodeColumn =_resBundle.getString(LOCATION_CODE_COLUMN);
            _ssidColumn =_resBundle.getString(SSID_COLUMN);
            _hostResponseColumn =_resBundle.getString(HOST_RESPONSE_COLUMN);
            _hostChannelSSIDColumn =_resBundle.getString(HOST_CHANNEL_SSID_COLUMN);
            _hostSubChannelSIDColumn =_resBundle.getString(HOST_SUB_CHANNEL_SID_COLUMN);

            //Get buttons text
            _previousButton =_resBundle.getString(PREVIOUS_BUTTON);
            _helpButton =_resBundle.getString(HELP_BUTTON);

            // main panel title
            _cuirDetailsPanelTitle = 
                _resBundle.getString(CUIR_DETAILS_PANEL_TITLE);
        }
        catch(MissingResourceException mre)
        {
            Trace.trace(TRACE_MASKF, "***** CuirDetailsBean *****");
            // Fetched again because the first fetch may have succeeded before a key was missing.
            // If the bundle itself cannot be found, this call throws the same exception again and
            // it leaves load.
            _resBundle = ResourceBundle.getBundle(RES_BUNDLE_NAME);

            // Fallback texts used when any key is missing; they keep the same split, with 1 and 2
            // for vary off and 3 and 4 for vary on.
            _cuirDetailsPanelDescriptionString1 = 
                "<If the host response failed, go to the " +
                "operating system at the appropriate CPU" +
                " and vary off the channel path to the host port.>";
            _cuirDetailsPanelDescriptionString2 = 
                 "<Select Previous to return to the Vary Off screen.>";
            _cuirDetailsPanelDescriptionString3 = 
                "<If the host response failed, go to the " +
                "operating system at the appropriate CPU" +
                " and vary on the channel path to the host port.>";
            _cuirDetailsPanelDescriptionString4 = 
                 "<Select Previous to return to the Vary On screen.>";
                
            // Fallback column headings, in the same order as the column keys.
            _cpuColumn =  "<CPU>"; 
            _serialColumn =  "<Serial>";
            _lparColumn =  "<LPAR>";
            _chpidColumn =  "<ChPID>";
            _locationCodeColumn =  "<Location Code>";
            _ssidColumn =  "<SSID>";
            _hostResponseColumn =  "<Host Response>";
            _hostChannelSSIDColumn =  "<Host Channel SSID>";
            _hostSubChannelSIDColumn =  "<Host Sub Channel SID>";

            // button text
            _previousButton =  "<Previous>";
            _helpButton =  "<Help>";

            // title
            _cuirDetailsPanelTitle =  "<CUIR Details>";
        }

        // Allocated here rather than in loadTable, so each prepare overwrites the same nine slots.
        m_cdCuirDetailsTableStructure = 
            new ColumnDescriptor [NUMBER_OF_COLUMNS];

        // No row is selected when the panel first shows.
        m_iCuirDetailsTableSelection = new int[0];


        // Nine empty sort slots, one per column, until the framework sets criteria.
        m_csdCuirDetailsTable= new ColumnSortDescriptor[NUMBER_OF_COLUMNS];
        Trace.trace(TRACE_MASKT, "<- CuirDetailsBean.load()");
    }


    /**
     * This method is called by the framework whenever the data bean is showing
     * the panel. Used to initialize the data bean with values retrieved from
     * the status data bean or from the user.
     */
    public void prepare()
    {
        Trace.trace(TRACE_MASKT, "-> CuirDetailsBean.prepare()");

        // Fetched on every prepare so the manager is current for the captions and the refresh
        // below.
        _utm = getUserTaskManager();

        // Rebuilds the captions and the whole table from the stored port data each time the panel
        // is shown.
        initializeCUIRDetailsPanel ();

        // refresh the panel as a whole
        _utm.refreshAllElements();

        Trace.trace(TRACE_MASKT, "<- CuirDetailsBean.prepare()");
    }


    /**
     * This method is called by the framework when the data bean gets saved. The
     * intent is to provide a way to save changes at the end of an undo sequence
     */
    public void save()
    {
    }
}
