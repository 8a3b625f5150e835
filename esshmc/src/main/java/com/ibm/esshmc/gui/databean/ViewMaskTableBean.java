package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

/**
 * Panel bean that shows a volume mask table or a volume map table.
 */
public class ViewMaskTableBean extends PanelBean
{
    private transient UserTaskManager _utm;
    private HashMap _map;
	/**
	 * Chosen once in the constructor. It decides row count, label padding and how bitMapArray is
	 * read.
	 */
	private boolean _isMask = true;
	private String _panelID = "VolumeMaskTable";

	public static final String   TRACE_MASKT = "ECASSFIT";  // Method trace
	public static final String   TRACE_MASKF = "ECASSFIF";  // Field trace
	public static final String   TRACE_MASKD = "ECASSFID";  // Data trace

	/**
	 * One label column plus 16 value columns, one for each hex digit position.
	 */
	public static final int ATTRIBUTES_COLUMNS = 17;
	/**
	 * Header for column 0 and for the 16 hex value columns. Its length must equal
	 * ATTRIBUTES_COLUMNS.
	 */
	private static final String[] COLUMN_NAMES = {"00","0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};

	/**
	 * Flag text for a set bit in a mask row.
	 */
	private static final String YES = "+";
	/**
	 * Flag text for a clear bit in a mask row.
	 */
	private static final String NO = "-";

	// START of Panel Content Data area
	private String m_sMainLable;
	private String m_sTableHeaderLable;

	private ItemDescriptor m_idMaskTable[][];
	private ColumnDescriptor m_cdMaskTableStructure[];
	private int m_iMaskTableSelection[];

	private String m_sColumn1[];
	private ItemDescriptor m_idColumn1[];

	private String m_sColumn2[];
	private ItemDescriptor m_idColumn2[];

	private String m_sColumn3[];
	private ItemDescriptor m_idColumn3[];

	private String m_sColumn4[];
	private ItemDescriptor m_idColumn4[];

	private String m_sColumn5[];
	private ItemDescriptor m_idColumn5[];

	private String m_sColumn6[];
	private ItemDescriptor m_idColumn6[];

	private String m_sColumn7[];
	private ItemDescriptor m_idColumn7[];

	private String m_sColumn8[];
	private ItemDescriptor m_idColumn8[];

	private String m_sColumn9[];
	private ItemDescriptor m_idColumn9[];

	private String m_sColumn10[];
	private ItemDescriptor m_idColumn10[];

	private String m_sColumn11[];
	private ItemDescriptor m_idColumn11[];

	private String m_sColumn12[];
	private ItemDescriptor m_idColumn12[];

	private String m_sColumn13[];
	private ItemDescriptor m_idColumn13[];

	private String m_sColumn14[];
	private ItemDescriptor m_idColumn14[];

	private String m_sColumn15[];
	private ItemDescriptor m_idColumn15[];

	private String m_sColumn16[];
	private ItemDescriptor m_idColumn16[];

	private String m_sColumn17[];
	private ItemDescriptor m_idColumn17[];


	// END of Panel Content Data area

    /**
     * Creates the bean for the given data map. A type of "map" selects
     * the volume map table, any other type the volume mask table.
     */
    public ViewMaskTableBean(HashMap map, String type)
    {
    	if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,"-->ViewMaskTableBean(HashMap)");

        _map = map;
		// Throws NullPointerException when type is null. Only the exact lowercase "map" selects
		// the map table.
		if (type.equals("map")){
            Trace.trace(TRACE_MASKT, "This is a Map table");
			_isMask=false;
			_panelID="VolumeMapTable";
		} else {
            Trace.trace(TRACE_MASKT, "This is a Mask table");
		}
       if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,"<--ViewMaskTableBean(HashMap)");
    }

	public void setMainLable(String sMainLable) throws IllegalUserDataException
	{
		this.m_sMainLable=sMainLable;
	}

	public String getMainLable()
	{
		return m_sMainLable;
	}

	// Starting of setter and getter methods for the EntryField "TableHeaderLable"
	

	public void setTableHeaderLable(String sTableHeaderLable) throws IllegalUserDataException
	{
		this.m_sTableHeaderLable=sTableHeaderLable;
	}

	public String getTableHeaderLable()
	{
		return m_sTableHeaderLable;
	}

	// End of setter and getter methods for the EntryField "TableHeaderLable"

	// Starting of setter and getter methods for the Table "MaskTable"

	/**
	 * Does nothing; the whole table is always held by this bean.
	 */
	public void setMaskTableRowsToBeRetrieved(int firstRowIndex, int numberOfRows)
	{
	}

	public void setMaskTableSelection(int[] iMaskTableSelection) throws IllegalUserDataException
	{
		this.m_iMaskTableSelection=iMaskTableSelection;
	}

	public int[] getMaskTableSelection()
	{
		return m_iMaskTableSelection;
	}

	public void setMaskTableRowAt(int index, ItemDescriptor[] idMaskTable) throws IllegalUserDataException
	{
		// Replaces one whole row. The index must be within the rows built by setTableData.
		this.m_idMaskTable[index]=idMaskTable;
	}

	public ItemDescriptor[] getMaskTableRowAt(int index)
	{
		return m_idMaskTable[index];
	}

	/**
	 * If the table is not virtual this method shall return
	 * the number of rows that are in the table on server side.
	 * 
	 */
	public int getMaskTableRowCount()
	{
		// Throws NullPointerException if called before prepare has built the table.
		return this.m_idMaskTable.length;
	}

	/**
	 * Returns the status of the row count.
	 */
	public int getMaskTableRowStatus()
	{
        // Fixed row status reported to the framework, whatever the table holds.
        return 3;
	}

    /**
     * Returns the column structure of the table.
     */
    public ColumnDescriptor[] getMaskTableRowStructure()
    {
         return m_cdMaskTableStructure;
    }
	
	// End of setter and getter methods for the Table "MaskTable"

	// Starting of setter and getter methods for the ComboBox "Column1"
	

	public void setColumn1Selection(String sColumn1[]) throws IllegalUserDataException
	{
		this.m_sColumn1=sColumn1;
	}

	public String[] getColumn1Selection()
	{
		return m_sColumn1;
	}

	public void setColumn1List(ItemDescriptor[] idColumn1) throws IllegalUserDataException
	{
		this.m_idColumn1=idColumn1;
	}

	public ItemDescriptor[] getColumn1List()
	{
		return m_idColumn1;
	}
	
	// End of setter and getter methods for the ComboBox "Column1"

	// Starting of setter and getter methods for the ComboBox "Column2"
	

	public void setColumn2Selection(String sColumn2[]) throws IllegalUserDataException
	{
		this.m_sColumn2=sColumn2;
	}

	public String[] getColumn2Selection()
	{
		return m_sColumn2;
	}

	public void setColumn2List(ItemDescriptor[] idColumn2) throws IllegalUserDataException
	{
		this.m_idColumn2=idColumn2;
	}

	public ItemDescriptor[] getColumn2List()
	{
		return m_idColumn2;
	}
	
	// End of setter and getter methods for the ComboBox "Column2"

	// Starting of setter and getter methods for the ComboBox "Column3"
	

	public void setColumn3Selection(String sColumn3[]) throws IllegalUserDataException
	{
		this.m_sColumn3=sColumn3;
	}

	public String[] getColumn3Selection()
	{
		return m_sColumn3;
	}

	public void setColumn3List(ItemDescriptor[] idColumn3) throws IllegalUserDataException
	{
		this.m_idColumn3=idColumn3;
	}

	public ItemDescriptor[] getColumn3List()
	{
		return m_idColumn3;
	}
	
	// End of setter and getter methods for the ComboBox "Column3"

	// Starting of setter and getter methods for the ComboBox "Column4"
	

	public void setColumn4Selection(String sColumn4[]) throws IllegalUserDataException
	{
		this.m_sColumn4=sColumn4;
	}

	public String[] getColumn4Selection()
	{
		return m_sColumn4;
	}

	public void setColumn4List(ItemDescriptor[] idColumn4) throws IllegalUserDataException
	{
		this.m_idColumn4=idColumn4;
	}

	public ItemDescriptor[] getColumn4List()
	{
		return m_idColumn4;
	}
	
	// End of setter and getter methods for the ComboBox "Column4"

	// Starting of setter and getter methods for the ComboBox "Column5"
	

	public void setColumn5Selection(String sColumn5[]) throws IllegalUserDataException
	{
		this.m_sColumn5=sColumn5;
	}

	public String[] getColumn5Selection()
	{
		return m_sColumn5;
	}

	public void setColumn5List(ItemDescriptor[] idColumn5) throws IllegalUserDataException
	{
		this.m_idColumn5=idColumn5;
	}

	public ItemDescriptor[] getColumn5List()
	{
		return m_idColumn5;
	}
	
	// End of setter and getter methods for the ComboBox "Column5"

	// Starting of setter and getter methods for the ComboBox "Column6"
	

	public void setColumn6Selection(String sColumn6[]) throws IllegalUserDataException
	{
		this.m_sColumn6=sColumn6;
	}

	public String[] getColumn6Selection()
	{
		return m_sColumn6;
	}

	public void setColumn6List(ItemDescriptor[] idColumn6) throws IllegalUserDataException
	{
		this.m_idColumn6=idColumn6;
	}

	public ItemDescriptor[] getColumn6List()
	{
		return m_idColumn6;
	}
	
	// End of setter and getter methods for the ComboBox "Column6"

	// Starting of setter and getter methods for the ComboBox "Column7"
	

	public void setColumn7Selection(String sColumn7[]) throws IllegalUserDataException
	{
		this.m_sColumn7=sColumn7;
	}

	public String[] getColumn7Selection()
	{
		return m_sColumn7;
	}

	public void setColumn7List(ItemDescriptor[] idColumn7) throws IllegalUserDataException
	{
		this.m_idColumn7=idColumn7;
	}

	public ItemDescriptor[] getColumn7List()
	{
		return m_idColumn7;
	}
	
	// End of setter and getter methods for the ComboBox "Column7"

	// Starting of setter and getter methods for the ComboBox "Column8"
	

	public void setColumn8Selection(String sColumn8[]) throws IllegalUserDataException
	{
		this.m_sColumn8=sColumn8;
	}

	public String[] getColumn8Selection()
	{
		return m_sColumn8;
	}

	public void setColumn8List(ItemDescriptor[] idColumn8) throws IllegalUserDataException
	{
		this.m_idColumn8=idColumn8;
	}

	public ItemDescriptor[] getColumn8List()
	{
		return m_idColumn8;
	}
	
	// End of setter and getter methods for the ComboBox "Column8"

	// Starting of setter and getter methods for the ComboBox "Column9"
	

	public void setColumn9Selection(String sColumn9[]) throws IllegalUserDataException
	{
		this.m_sColumn9=sColumn9;
	}

	public String[] getColumn9Selection()
	{
		return m_sColumn9;
	}

	public void setColumn9List(ItemDescriptor[] idColumn9) throws IllegalUserDataException
	{
		this.m_idColumn9=idColumn9;
	}

	public ItemDescriptor[] getColumn9List()
	{
		return m_idColumn9;
	}
	
	// End of setter and getter methods for the ComboBox "Column9"

	// Starting of setter and getter methods for the ComboBox "Column10"
	

	public void setColumn10Selection(String sColumn10[]) throws IllegalUserDataException
	{
		this.m_sColumn10=sColumn10;
	}

	public String[] getColumn10Selection()
	{
		return m_sColumn10;
	}

	public void setColumn10List(ItemDescriptor[] idColumn10) throws IllegalUserDataException
	{
		this.m_idColumn10=idColumn10;
	}

	public ItemDescriptor[] getColumn10List()
	{
		return m_idColumn10;
	}
	
	// End of setter and getter methods for the ComboBox "Column10"

	// Starting of setter and getter methods for the ComboBox "Column11"
	

	public void setColumn11Selection(String sColumn11[]) throws IllegalUserDataException
	{
		this.m_sColumn11=sColumn11;
	}

	public String[] getColumn11Selection()
	{
		return m_sColumn11;
	}

	public void setColumn11List(ItemDescriptor[] idColumn11) throws IllegalUserDataException
	{
		this.m_idColumn11=idColumn11;
	}

	public ItemDescriptor[] getColumn11List()
	{
		return m_idColumn11;
	}
	
	// End of setter and getter methods for the ComboBox "Column11"

	// Starting of setter and getter methods for the ComboBox "Column12"
	

	public void setColumn12Selection(String sColumn12[]) throws IllegalUserDataException
	{
		this.m_sColumn12=sColumn12;
	}

	public String[] getColumn12Selection()
	{
		return m_sColumn12;
	}

	public void setColumn12List(ItemDescriptor[] idColumn12) throws IllegalUserDataException
	{
		this.m_idColumn12=idColumn12;
	}

	public ItemDescriptor[] getColumn12List()
	{
		return m_idColumn12;
	}
	
	// End of setter and getter methods for the ComboBox "Column12"

	// Starting of setter and getter methods for the ComboBox "Column13"
	

	public void setColumn13Selection(String sColumn13[]) throws IllegalUserDataException
	{
		this.m_sColumn13=sColumn13;
	}

	public String[] getColumn13Selection()
	{
		return m_sColumn13;
	}

	public void setColumn13List(ItemDescriptor[] idColumn13) throws IllegalUserDataException
	{
		this.m_idColumn13=idColumn13;
	}

	public ItemDescriptor[] getColumn13List()
	{
		return m_idColumn13;
	}
	
	// End of setter and getter methods for the ComboBox "Column13"

	// Starting of setter and getter methods for the ComboBox "Column14"
	

	public void setColumn14Selection(String sColumn14[]) throws IllegalUserDataException
	{
		this.m_sColumn14=sColumn14;
	}

	public String[] getColumn14Selection()
	{
		return m_sColumn14;
	}

	public void setColumn14List(ItemDescriptor[] idColumn14) throws IllegalUserDataException
	{
		this.m_idColumn14=idColumn14;
	}

	public ItemDescriptor[] getColumn14List()
	{
		return m_idColumn14;
	}
	
	// End of setter and getter methods for the ComboBox "Column14"

	// Starting of setter and getter methods for the ComboBox "Column15"
	

	public void setColumn15Selection(String sColumn15[]) throws IllegalUserDataException
	{
		this.m_sColumn15=sColumn15;
	}

	public String[] getColumn15Selection()
	{
		return m_sColumn15;
	}

	public void setColumn15List(ItemDescriptor[] idColumn15) throws IllegalUserDataException
	{
		this.m_idColumn15=idColumn15;
	}

	public ItemDescriptor[] getColumn15List()
	{
		return m_idColumn15;
	}
	
	// End of setter and getter methods for the ComboBox "Column15"

	// Starting of setter and getter methods for the ComboBox "Column16"
	

	public void setColumn16Selection(String sColumn16[]) throws IllegalUserDataException
	{
		this.m_sColumn16=sColumn16;
	}

	public String[] getColumn16Selection()
	{
		return m_sColumn16;
	}

	public void setColumn16List(ItemDescriptor[] idColumn16) throws IllegalUserDataException
	{
		this.m_idColumn16=idColumn16;
	}

	public ItemDescriptor[] getColumn16List()
	{
		return m_idColumn16;
	}
	
	// End of setter and getter methods for the ComboBox "Column16"

	// Starting of setter and getter methods for the ComboBox "Column17"
	

	public void setColumn17Selection(String sColumn17[]) throws IllegalUserDataException
	{
		this.m_sColumn17=sColumn17;
	}

	public String[] getColumn17Selection()
	{
		return m_sColumn17;
	}

	public void setColumn17List(ItemDescriptor[] idColumn17) throws IllegalUserDataException
	{
		this.m_idColumn17=idColumn17;
	}

	public ItemDescriptor[] getColumn17List()
	{
		return m_idColumn17;
	}
	
	// End of setter and getter methods for the ComboBox "Column17"

    /*
     * (non-Javadoc)
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#getCapabilities()
     */
    public Capabilities getCapabilities()
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#verifyChanges()
     */
    public void verifyChanges() throws IllegalUserDataException
    {
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#load()
     */
    public void load()
    {
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#save()
     */
    public void save()
    {
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#prepare()
     */
    public void prepare()
    {
    	if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,"-->ViewMaskTableBean.prepare()");

        // The user task manager must be fetched before buildTableHeaderLable, which writes the
        // caption through _utm. The table is built before refreshAllElements so the refresh shows
        // the new rows.
        _utm = getUserTaskManager();
		setTableData();		
	    buildTableHeaderLable();
		_utm.refreshAllElements();

    	if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,"<--ViewMaskTableBean.prepare()");

    } 

    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#panelAction(com.ibm.ui.framework.TaskActionEvent)
     */
    public void panelAction(TaskActionEvent tae)  
    {
    	if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,"->ViewMaskTableBean.panelAction() ");

		PanelTaskletRequest data  = null;

        String elementName = tae.getElementName();
        //Create a PanelTaskletRequest on the user panel's behalf
		if ( elementName.equals("Previous_button") ) {
			data = new PanelTaskletRequest();
			// The panel is disposed first, and then a request carrying the button name is posted
			// so the tasklet can go to the previous panel.
			dispose();
			data.setData("button", elementName );
			postTaskletRequest( data);
		} else if ( elementName.equals("Exit_button")  ) {
			dispose();

		} else if ( elementName.equals("Help_button")  ) {
    		// The help launcher may be null or fail to load. Either case is reported on standard
    		// output and the panel stays open.
    		LaunchInfoCenterActionListener helpAction = null;
    		try{
    			helpAction =InfoCenterActionDisplayInfo.getLauncher();
    		} catch(Exception e) {
    			System.out.println(e);
    		}

			if (helpAction ==null) {
				System.out.println("Help Launcher is null");
			} else {
				helpAction.launchKey("VolumeMaskpanelHelpKey");
			}

			// Returns before the exit trace, so the help action never logs the method exit.
			return;

		} else {
			// unsupported action
			if (1 <= Trace.LEVEL)
            	Trace.trace(TRACE_MASKT,"Error: Invalid button attribute name in ViewPropertiesBean");
		}

    	if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,"<-- ViewMaskTableBean.panelAction()");
    }

	public void setTableData() {
    	if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,"--> ViewMaskTableBean.setTableData()");

		int numRows = 0;
		String[] oneLineRow = null;
		int count = 0;

		String[] bitMapArray = (String[]) _map.get("bitMapArray");  // GET THE MAP

		// Throws NullPointerException when the map has no "bitMapArray" entry. An empty array
		// gives a mask table with no rows.
		numRows = bitMapArray.length; 

		String[] colOneRow;


		// But number of LUN's is not directly related to number of rows.
		if (_isMask) {
			// Mask rows are labelled from 4096 generated labels, but only bitMapArray.length rows
			// are built. A bit map longer than 4096 entries would overrun colOneRow.
			colOneRow = generateFirstColumnData(4096);
			m_idMaskTable = new ItemDescriptor[numRows][ATTRIBUTES_COLUMNS];
		} else {
			// The map table is always 16 rows by 16 value columns. bitMapArray is read flat with
			// 256 entries, one cell per entry, so a shorter array throws
			// ArrayIndexOutOfBoundsException.
			colOneRow = generateFirstColumnData(16);
			m_idMaskTable = new ItemDescriptor[16][ATTRIBUTES_COLUMNS];
		}


		Trace.trace(TRACE_MASKT,"Number of rows = "+numRows);

		m_cdMaskTableStructure = new ColumnDescriptor[ATTRIBUTES_COLUMNS];
		for(int i = 0; i < ATTRIBUTES_COLUMNS; i++ ) {
					m_cdMaskTableStructure[i] =
							new ColumnDescriptor(new Integer(i).toString(),COLUMN_NAMES[i]);
		}

		if (_isMask) {

			count = 0;
			for(int row = 0; row < numRows; row++ ) {

				// Item ids are row, column and a running count joined with no separator. Row 1 col
				// 12 and row 11 col 2 both start "112", and the trailing count is what keeps them
				// apart. Keep count increasing per cell when changing this loop.
				String idString = new StringBuffer()
							.append(new Integer(row).toString())
							.append(new Integer(0).toString())
							.append(new Integer(count).toString())
							.toString();
				m_idMaskTable[row][0] = new ItemDescriptor(idString, colOneRow[row].toString());
				count++;

				// Each mask row string is expanded into 16 "+" or "-" flags, which fill columns 1
				// through 16. convertIntoRowData returns null for an empty string, and that makes
				// the loop below throw NullPointerException.
				oneLineRow = convertIntoRowData(bitMapArray[row]);

				for(int col=1; col<ATTRIBUTES_COLUMNS; col++) {

					idString = new StringBuffer()
								.append(new Integer(row).toString())
								.append(new Integer(col).toString())
								.append(new Integer(count).toString())
								.toString();
					m_idMaskTable[row][col] = new ItemDescriptor(idString, oneLineRow[col-1].toString());
					count++;
				}
			}

       	} else {

			count = 0;
			for(int row = 0; row < 16; row++ ) {

				String idString = new StringBuffer()
							.append(new Integer(row).toString())
							.append(new Integer(0).toString())
							.append(new Integer(count).toString())
							.toString();
				m_idMaskTable[row][0] = new ItemDescriptor(idString, colOneRow[row].toString());
				// Unlike the mask branch, count is not increased for column 0. In this branch
				// count is both the id suffix and the index into bitMapArray, so it must advance
				// only once per value cell. Row r, col c reads entry r*16 + (c-1), e.g. row 2 col
				// 1 reads entry 32.
				Trace.trace(TRACE_MASKT,"adding at "+row+",0 = "+colOneRow[row]);

				for(int col=1; col<ATTRIBUTES_COLUMNS; col++) {

					// Map cell ids get a leading "x" so they cannot match the mask-table id form.
					idString = new StringBuffer()
								.append("x")
								.append(new Integer(row).toString())
								.append(new Integer(col).toString())
								.append(new Integer(count).toString())
								.toString();
					m_idMaskTable[row][col] = new ItemDescriptor(idString, bitMapArray[count].toString());
					Trace.trace(TRACE_MASKT,"adding at "+row+","+col+" = "+bitMapArray[count]);
					count++;
				}
			}
			
			Trace.trace(TRACE_MASKT,"Count is : "+count);
		}

    	if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,"<-- ViewMaskTableBean.setTableData()");

	}

	/**
	 * Builds the row labels of the first column as hex numbers followed by "x";
	 * for a mask table they are padded to three digits.
	 */
	public String[]  generateFirstColumnData(int numBytes) {
        // This trace and the per-label traces below are not guarded by Trace.LEVEL. They run on
        // every call, which is 8192 trace calls for a mask table.
        Trace.trace(TRACE_MASKT,"--> ViewMaskTableBean.generateFirstColumnData()");

		String [] data = new String[numBytes];
		String hexString = "";
		int hexStringLength = 0;


		for (int loop=0; loop<numBytes; loop++ ) {

			hexString = Integer.toHexString(loop);

			Trace.trace(TRACE_MASKT, "Hex value of "+loop+" is "+hexString);

			hexStringLength=hexString.length();

			if (_isMask) {
				if (hexStringLength==1) {
					data[loop]=new String("00"+hexString+"x");
				} else if (hexStringLength==2) {
					data[loop]=new String("0"+hexString+"x");
				} else {
					data[loop]=new String(hexString+"x");
				}
			} else {
					data[loop]=new String(hexString+"x");

			}
		}

		for (int loop=0; loop<numBytes; loop++ ) {
			Trace.trace(TRACE_MASKT,"Col 1 Row "+loop+" is "+data[loop]);
		}

        Trace.trace(TRACE_MASKT,"<-- ViewMaskTableBean.generateFirstColumnData()");

		return data;
	}

	/**
	 * Expands the first four characters of a hex string into 16 flags, most significant bit first.
	 * Each character gives four flags, "+" for a set bit and "-" for a clear one. For example "A"
	 * gives + - + -, and "1F00" gives - - - + + + + + - - - - - - - -.
	 */
	public String[] convertIntoRowData(String byteData) {

		String rowData[] = new String[16];
		int  k=0;


		// Empty input returns null rather than an array. A string shorter than four characters
		// throws StringIndexOutOfBoundsException at charAt.
		if (byteData.length() <=0) {
			return (null);
		}

		for (int i=0; i<4; i++) {

			char c1 = byteData.charAt(i);

			if (c1 == '0') {
				for (int z = 0; z <4; z++) {
					rowData[k++] = NO;
				}
			}  else if (c1 == '1'){
				for (int z = 0; z <3; z++) {
					rowData[k++] = NO;
				}
				rowData[k++] = YES;
			} else if (c1 == '2'){
				rowData[k++] = NO;
				rowData[k++] = NO;
				rowData[k++] = YES;
				rowData[k++] = NO;
			} else if (c1 == '3'){
				rowData[k++] = NO;
				rowData[k++] = NO;
				rowData[k++] = YES;
				rowData[k++] = YES;
			} else if (c1 == '4'){
				rowData[k++] = NO;
				rowData[k++] = YES;
				rowData[k++] = NO;
				rowData[k++] = NO;
			} else if (c1 == '5'){
				rowData[k++] = NO;
				rowData[k++] = YES;
				rowData[k++] = NO;
				rowData[k++] = YES;
			} else if (c1 == '6'){
            	rowData[k++] = NO;
            	rowData[k++] = YES;
            	rowData[k++] = YES;
            	rowData[k++] = NO;
			} else if (c1 == '7'){
            	rowData[k++] = NO;
				for (int z = 0; z <3; z++) {
					rowData[k++] = YES;
				}
			} else if (c1 == '8'){
            	rowData[k++] = YES;
				for (int z = 0; z <3; z++) {
					rowData[k++] = NO;
				}
			} else if (c1 == '9'){
            	rowData[k++] = YES;
            	rowData[k++] = NO;
            	rowData[k++] = NO;
            	rowData[k++] = YES;
			} else if (c1 == 'A'){
            	rowData[k++] = YES;
            	rowData[k++] = NO;
            	rowData[k++] = YES;
            	rowData[k++] = NO;
			} else if (c1 == 'B'){
            	rowData[k++] = YES;
            	rowData[k++] = NO;
            	rowData[k++] = YES;
            	rowData[k++] = YES;
			} else if (c1 == 'C'){
            	rowData[k++] = YES;
            	rowData[k++] = YES;
            	rowData[k++] = NO;
            	rowData[k++] = NO;
			} else if (c1 == 'D'){
            	rowData[k++] = YES;
            	rowData[k++] = YES;
            	rowData[k++] = NO;
            	rowData[k++] = YES;
			} else if (c1 == 'E'){
            	for (int z = 0; z <3; z++) {
					rowData[k++] = YES;
				}
            	rowData[k++] = NO;
			} else if (c1 == 'F'){
            	for (int z = 0; z <4; z++) {
					rowData[k++] = YES;
				}
			}

		} // end for

			StringBuffer sb = new StringBuffer();
		for (int i=0; i<rowData.length; i++) {
			sb.append(rowData[i]);
		}

       	Trace.trace(TRACE_MASKT,"Full row is "
			+sb.toString());

		return rowData;
	}

	public void buildTableHeaderLable(){
        Trace.trace(TRACE_MASKT,"--> ViewMaskTableBean.buildTableHeaderLable()");

		String sfi = null;
		String volumeGroup = null;
		String segmentPool = null;
		String rank = null;
		String selectionLevel = "volumeGroup";

		sfi = (String) _map.get("selectedSfi");

		volumeGroup = (String) _map.get("selectedVolumeGroup");
		// Without a selected volume group the caption shows the segment pool and rank instead. If
		// those entries are absent the text reads "null".
		if (volumeGroup==null) {
			selectionLevel = "rank";
			segmentPool = (String) _map.get("selectedSegmentPool");
			rank = (String) _map.get("selectedRank");
		}

		// The caption is HTML so the bold arrow separators render.
		StringBuffer sb = new StringBuffer("<html>Selected SFI: "+sfi+"<b>--></b>");

		if ( selectionLevel.equals("volumeGroup")) {
			sb.append("Selected VolumeGroup: "+volumeGroup);
		} else if ( selectionLevel.equals("rank")) {
			sb.append("Selected SegmentPool: "+segmentPool+"<b>--></b>");
			sb.append("Selected Rank: "+rank);
		}
		sb.append("</html>");

		// Uses _utm, so this method must run after prepare has fetched the user task manager.
		_utm.setCaptionText("TableHeaderLable", sb.toString());

        Trace.trace(TRACE_MASKT,"<-- ViewMaskTableBean.buildTableHeaderLable()");
	}

}
