/*
 * Backs a panel that shows two tables: a system table with two columns and a rack table with four.
 * The two-argument constructor takes each table as a Vector whose elements are String arrays, one
 * per column, and takes the row count from the length of the first column. prepare() gets the
 * UserTaskManager, then prepareData() allocates the column descriptors, cell grids and empty
 * selections, and loadData() fills headers and cells before the elements are refreshed. The many
 * getters and setters expose these arrays to the panel framework by element name. panelAction
 * closes the panel, opens help or posts a refresh request, depending on the button.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Vector;

public class PowerStatusBean extends PanelBean {

    /**
     * Trace mask passed on every Trace call in this class.
     */
    public static final String TRACE_MASKT = "ESFWPPMT";
    public transient HashMap hm;
    private transient UserTaskManager _utm; 
    /**
     * Element 0 holds the system names and element 1 the power names, each a String array indexed
     * by row.
     */
    public Vector m_systemTable = null;
    /**
     * Element 0 holds the rack names and elements 1 to 3 the three battery columns, each indexed
     * by row.
     */
    public Vector m_rackTable = null;
    /**
     * Stays -1 unless the constructor finds a non-empty Vector with a non-null first column;
     * prepareData sizes arrays with it, so -1 would throw NegativeArraySizeException.
     */
    public int _systemBoxRowCount = -1;
    public int _rackBoxRowCount = -1;

    /**
     * Indexed [row][column], with SYSTEMBOX_COLUMNS cells per row.
     */
    public transient ItemDescriptor m_idSystemBox[][];
    public transient ColumnDescriptor m_cdSystemBoxStructure[];
    private int m_iSystemBoxSelection[];
    private ColumnSortDescriptor m_csdSystemBox[];

    private String m_sSystemTableSystemColumn[];
    private ItemDescriptor m_idSystemTableSystemColumn[];
    private String m_sSystemTablePowerStatus[];
    private ItemDescriptor m_idSystemTablePowerStatus[];
    
    /**
     * Indexed [row][column], with RACKBOX_COLUMNS cells per row.
     */
    public transient ItemDescriptor m_idRackBox[][];
    public transient ColumnDescriptor m_cdRackBoxStructure[];
    private int m_iRackBoxSelection[];
    private ColumnSortDescriptor m_csdRackBox[];
    
    private String m_sRackTableRackNumber[];
    private ItemDescriptor m_idRackTableRackNumber[];   
    private String m_sRackTableBattery1[];
    private ItemDescriptor m_idRackTableBattery1[];
    private String m_sRackTableBattery2[];
    private ItemDescriptor m_idRackTableBattery2[];
    private String m_sRackTableBattery3[];
    private ItemDescriptor m_idRackTableBattery3[];
    
    /**
     * Fixed column counts; loadData fills exactly this many headers and cells per row, matching
     * its label lists.
     */
    public static final int SYSTEMBOX_COLUMNS = 2;
    public static final int RACKBOX_COLUMNS = 4;
    
    
    
    public Capabilities getCapabilities() {
        return null;
    }
    /**
     * Constructor
     *
     * 
     */
    public PowerStatusBean(Vector systemtable, Vector racktable) {
        super();

        // Entry and exit traces are guarded by Trace.LEVEL, while the traces inside the branches
        // run every time.
        if (1 <= Trace.LEVEL) { Trace.trace(TRACE_MASKT,"-->PowerStatusBean.PowerStatusBean(Vector table1, Vector table2)"); }

        m_systemTable = systemtable;       	// stores the passed system table values
        if(m_systemTable != null && m_systemTable.size() > 0)
        {        	 	
        	Trace.trace(TRACE_MASKT,"<->System table not null and size is "+ m_systemTable.size() );
        	// Throws ClassCastException if the first element is not a String array.
        	String[] stringarr = (String[])m_systemTable.get(0);
        	if(stringarr != null)
        		_systemBoxRowCount = stringarr.length;
        	else
        		Trace.trace(TRACE_MASKT,"<->elelment at 0 in systemtable vector is null");
        }
        
		
        m_rackTable = racktable;       	// stores the passed rack table values	
        if(m_rackTable!= null && m_rackTable.size() > 0)
        {
        	Trace.trace(TRACE_MASKT,"<->rack table not null and size is "+m_rackTable.size() );
        	String[] stringarr = (String[])m_rackTable.get(0);
        	if(stringarr != null)
        		_rackBoxRowCount = stringarr.length;
        	else
        		Trace.trace(TRACE_MASKT,"<->elelment at 0 in rasktable vector is null");
        }      
        if (1 <= Trace.LEVEL) { Trace.trace(TRACE_MASKT,"<--PowerStatusBean.PowerStatusBean(Vector table1, Vector table2)"); }

    }
    
    
	/**
	 * Leaves both tables null and both counts at -1, so prepare cannot build the tables unless
	 * both tables and counts are set some other way first.
	 */
	public PowerStatusBean()
	{    	
        	super();
    		if (1 <= Trace.LEVEL) { Trace.trace(TRACE_MASKT,"<--PowerStatusBean.PowerStatusBean()");}
    }

	
    /**
     * init
     *
     * 
     */
	public void prepare() 
	{
	    if(1 <= Trace.LEVEL) { Trace.trace(TRACE_MASKT, "-->PowerStatusBean.prepare()"); }
		_utm = getUserTaskManager();
		prepareData();
		_utm.refreshAllElements();
		if(1 <= Trace.LEVEL) { Trace.trace(TRACE_MASKT, "<--PowerStatusBean.prepare()");  }
	}

    /**
     * initialize tables
     *
     * 
     */
	public void intialiazeTables(int sysrow, int rackrow)
	{
		m_idSystemBox = new ItemDescriptor[sysrow][SYSTEMBOX_COLUMNS];
		m_idRackBox = new ItemDescriptor[rackrow][RACKBOX_COLUMNS];
	}
	
    /**
     * prepare data
     *
     * 
     */
	public void prepareData() 
	{
	    // Sized from the counts taken by the constructor.
	    m_idSystemBox = new ItemDescriptor[_systemBoxRowCount][SYSTEMBOX_COLUMNS];
	    m_idRackBox = new ItemDescriptor[_rackBoxRowCount][RACKBOX_COLUMNS];
	    
	    m_cdSystemBoxStructure = new ColumnDescriptor[SYSTEMBOX_COLUMNS];
	    m_csdSystemBox = new ColumnSortDescriptor[SYSTEMBOX_COLUMNS];
	    
	    m_cdRackBoxStructure = new ColumnDescriptor[RACKBOX_COLUMNS];
	    m_csdRackBox = new ColumnSortDescriptor[RACKBOX_COLUMNS];
	    
		// Empty selections mean no row is selected when the panel first shows.
		m_iSystemBoxSelection = new int[0]; 
		m_iRackBoxSelection = new int[0]; 	    
		// Called last because it writes into the arrays allocated above.
		loadData();   
	}

	
    /**
     * load data
     * load system and rack table data passed to this
     * modal bean into the widgets(column and row list)
     */
	public void loadData()
	{
		
		if (1 <= Trace.LEVEL) { Trace.trace(TRACE_MASKT,"-->PowerStatusBean.loaddata()"); }
    	
    	// Header labels are listed by position, and column i gets label i below.
    	Vector systemcolNames =new Vector();
    	systemcolNames.add(0,"System MTMS");
    	systemcolNames.add(1,"Power MTMS");
    	Trace.trace(TRACE_MASKT,"PowerStatusBean--> loaddata() - step1r");
    	
    	Vector rackcolNames = new Vector();
    	rackcolNames.add(0,"Rack MTMS");
    	rackcolNames.add(1,"Battery#1");
    	rackcolNames.add(2,"Battery#2");
    	rackcolNames.add(3,"Battery#3");
    	Trace.trace(TRACE_MASKT,"PowerStatusBean--> loaddata() - step2");
    	
   	    for (int i = 0; i < RACKBOX_COLUMNS; i++)
   	    {
   	        // Rack column IDs are "0" to "3"; system column IDs add "abc", giving "0abc" and
   	        // "1abc", so the two tables never share a column ID.
   	        m_cdRackBoxStructure[i] = new ColumnDescriptor(new Integer(i).toString(), (String)rackcolNames.get(i));
   	    }

   	    for (int i = 0; i < SYSTEMBOX_COLUMNS; i++)
   	    {
   	        m_cdSystemBoxStructure[i] = new ColumnDescriptor(new Integer(i).toString() +"abc", (String)systemcolNames.get(i));
   	    }
   	 
   	    Trace.trace(TRACE_MASKT,"PowerStatusBean--> loaddata() - step3");

   	 
   	 	Trace.trace(TRACE_MASKT,"PowerStatusBean--> loaddata()- step4");
	   	 
   	 	// The system Vector must hold at least two columns, or elementAt throws
   	 	// ArrayIndexOutOfBoundsException.
   	 	String[] sysnames = (String[])m_systemTable.elementAt(0);
   	 	String[] powernames = (String[])m_systemTable.elementAt(1);	   	
	   	Trace.trace(TRACE_MASKT,"PowerStatusBean--> loaddata() - step5");


	   	// Read before the row-count check, so the rack Vector must have at least one element even
	   	// when no rack rows are filled.
	   	String[] racks = (String[])m_rackTable.get(0);
	   	String[] batt1 = null;
	   	String[] batt2 = null;
	   	String[] batt3 = null;

	   	
        // System cell IDs are row digits, column digit, then the column digit again: row 2 gives
        // "200" and "211".
        for (int row = 0; row < _systemBoxRowCount; row++)
        {   String ss = new Integer(row).toString()+ new Integer(0).toString() ;
            m_idSystemBox[row][0] = new ItemDescriptor(ss+"0", sysnames[row]);
            Trace.trace(TRACE_MASKT,"System Table"+m_idSystemBox[row][0].toString());
	   	    String pm = new Integer(row).toString()+ new Integer(1).toString() ;
            m_idSystemBox[row][1] = new ItemDescriptor(pm+"1", powernames[row]);
            Trace.trace(TRACE_MASKT,"System Table"+m_idSystemBox[row][1].toString());
        }

        Trace.trace(TRACE_MASKT," PowerStatusBean System table loaded data");
         
           
	   	// An empty first rack column gives a count of 0, which leaves the rack grid with no rows
	   	// and skips the reads of the battery columns.
	   	if(_rackBoxRowCount > 0)
	   	{	   		
		   	// The rack Vector must then hold four columns, each at least _rackBoxRowCount long.
		   	batt1 = (String[])m_rackTable.get(1);
		   	batt2 = (String[])m_rackTable.get(2);
		   	batt3 = (String[])m_rackTable.get(3);		   	
	   	
	        for (int row = 0; row < _rackBoxRowCount; row++)
	        {   String ss = new Integer(row).toString()+ new Integer(0).toString() ;
	            // Rack cell IDs are row digits then column digit, without the repeated digit: row
	            // 2, column 3 gives "23".
	            m_idRackBox[row][0] = new ItemDescriptor(ss, racks[row]);
	            Trace.trace(TRACE_MASKT,"PowerStatusBean--> loaddata()loop2"+m_idRackBox[row][0].toString());
	            
	            
	   	    
		   	    String pm = new Integer(row).toString()+ new Integer(1).toString() ;
	            m_idRackBox[row][1] = new ItemDescriptor(pm, batt1[row]);
	            Trace.trace(TRACE_MASKT,"PowerStatusBean--> loaddata()loop2"+m_idRackBox[row][1].toString());
	            
	            String batt2loc = new Integer(row).toString()+ new Integer(2).toString() ;
	            m_idRackBox[row][2] = new ItemDescriptor(batt2loc, batt2[row]);
	            Trace.trace(TRACE_MASKT,"PowerStatusBean--> loaddata()loop2"+m_idRackBox[row][2].toString());
	            
                String hh = new Integer(row).toString()+ new Integer(3).toString() ;
                m_idRackBox[row][3] = new ItemDescriptor(hh, batt3[row]);
                Trace.trace(TRACE_MASKT,"PowerStatusBean--> loaddata()loop2"+m_idRackBox[row][3].toString());
	        }	   	
	   	}


	   	if (1 <= Trace.LEVEL) { Trace.trace(TRACE_MASKT,"<--PowerStatusBean.loaddata()"); }

		
	}
	
	

    /**
     * Accepts every change without checks.
     */
    public void verifyChanges() throws IllegalUserDataException
    {
    }

    /**
     * No work on load or save; the tables are built only in prepare.
     */
    public void load()
    {
    }

    public void save()
    {
    }
    
    /**
     * Returns the column descriptors of the system table.
     * 
     * @return the descriptors
     */
    public ColumnDescriptor[] getSystemBoxRowStructure() 
    {
        return m_cdSystemBoxStructure;
    }
    
    /**
     * Sets the sort criteria for all the columns of the system table.
     * 
     * @param data an object describing the sort order for each column
     *      in the table
     */
    public void setSystemBoxSortCriteria(ColumnSortDescriptor[] data) {
        m_csdSystemBox = data;
    }
    
    /**
     * Returns the sort criteria for all of the columns of the system table.
     * 
     * @return the criteria
     */
    public ColumnSortDescriptor[] getSystemBoxSortCriteria() {
        return m_csdSystemBox;
    }

    
    /**
     * setSystemBoxSelection
     *
     * 
     */
    public void setSystemBoxSelection(int[] data) throws IllegalUserDataException
    {
        m_iSystemBoxSelection = data;
    }
    
    /**
     * getSystemBoxSelection
     *
     * 
     */
    public int[] getSystemBoxSelection()
    {
        return m_iSystemBoxSelection;
    }
  
      
    /**
     * setSystemBoxRowAt
     *
     * 
     */
    public void setSystemBoxRowAt(int row, ItemDescriptor[] rowItems) throws IllegalUserDataException
    {
		if(1 <= Trace.LEVEL) {Trace.trace(TRACE_MASKT, "-->PowerStatusBean.setSystemBoxRowAt()");}
        // Replaces the whole row array; a row outside the grid throws
        // ArrayIndexOutOfBoundsException.
        m_idSystemBox[row] = rowItems;
		if(1 <= Trace.LEVEL) {Trace.trace(TRACE_MASKT, "<--PowerStatusBean.setSystemBoxRowAt()");}
	}
    
    /**
     * getSystemBoxRowAt
     *
     * 
     */

    public ItemDescriptor[] getSystemBoxRowAt(int rowNum)
    {	
    	// This trace runs at every trace level and calls toString on the row, so a null row throws
    	// NullPointerException here.
    	Trace.trace(TRACE_MASKT,"<-> PowerStatusBean.getSystemBoxRowAt()"+m_idSystemBox[rowNum].toString());
        return m_idSystemBox[rowNum];
    }
    
    /**
     * getSystemBoxRowCount
     *
     * 
     */
    public int getSystemBoxRowCount()
    {
	    if(1 <= Trace.LEVEL) {Trace.trace(TRACE_MASKT, "<-> PowerStatusBean.getSystemBoxRowCount()"+m_idSystemBox.length);}
        // Reports the grid length, which equals _systemBoxRowCount after prepareData.
        return m_idSystemBox.length;        
    }
    
    /**
     * getSystemBoxRowStatus
     *
     * always returns 3 for every row of the system table
     */
    public int getSystemBoxRowStatus()
    {
    	// The value does not depend on any row.
    	int rt = 3;
    	return rt;
    }
    
    
    /**
     * getRackBoxRowStructure
     *
     * 
     */
    public ColumnDescriptor[] getRackBoxRowStructure() 
    {
        return m_cdRackBoxStructure;
    }
    
    /**
     * Sets the sort criteria for all the columns of the rack table.
     * 
     * @param data an object describing the sort order for each column
     *      in the table
     */
    public void setRackBoxSortCriteria(ColumnSortDescriptor[] data) 
    {
        m_csdRackBox = data;
    }
    
    /**
     * Returns the sort criteria for all of the columns of the rack table.
     * 
     * @return the criteria
     */
    public ColumnSortDescriptor[] getRackBoxSortCriteria() 
    {
        return m_csdRackBox;
    }
    
    /**
     * setRackBoxSelection
     *
     * 
     */
    public void setRackBoxSelection(int[] data) throws IllegalUserDataException 
    {
        m_iRackBoxSelection = data;
    }
    
    /**
     * getRackBoxSelection
     *
     * 
     */
    public int[] getRackBoxSelection() 
    {
        return m_iRackBoxSelection;
    }
    
    /**
     * setRackBoxRowAt
     *
     * 
     */
    public void setRackBoxRowAt(int row, ItemDescriptor[] rowItems) throws IllegalUserDataException 
    {
        if(1 <= Trace.LEVEL) {Trace.trace(TRACE_MASKT, "--> PowerStatusBean.setRackBoxRowAt()");}
		// Replaces the whole row array; the row index must lie within the grid made by
		// prepareData.
		m_idRackBox[row] = rowItems;
		if(1 <= Trace.LEVEL) {Trace.trace(TRACE_MASKT, "<-- PowerStatusBean.setRackBoxRowAt()");}
    }
    
    /**
     * getRackBoxRowAt
     *
     * 
     */
    public ItemDescriptor[] getRackBoxRowAt(int row) 
    {
    	Trace.trace(TRACE_MASKT,"PowerStatusBean--> getRackBoxRowAt.. index is "+row);
		// Unlike getSystemBoxRowAt, the trace prints only the index, so a null row is returned
		// without error.
		return m_idRackBox[row];
    }
    
    /**
     * getRackBoxRowCount
     *
     * 
     */
    public int getRackBoxRowCount() 
    {
	    if(1 <= Trace.LEVEL) {Trace.trace(TRACE_MASKT, "<-> PowerStatusBean.getRackBoxRowCount(()"+m_idRackBox.length);}
        // Reports the grid length, which equals _rackBoxRowCount after prepareData.
        return m_idRackBox.length;
    }
    
    /**
     * getRackBoxRowStatus
     *
     * 
     */
    public int getRackBoxRowStatus() 
    {
    	// Same fixed status as the system table, for every row.
    	int rt = 3;
        return rt;
    }
    
    
    
    /**
     * setSystemTableSystemColumnSelection
     *
     * 
     */
    public void setSystemTableSystemColumnSelection(String[] data) throws IllegalUserDataException 
    {
        // Stored as given; the selection and list setters below only keep the array and the
        // matching getters return it unchanged.
        m_sSystemTableSystemColumn = data;
    }
    
    /**
     * getSystemTableSystemColumnSelection
     *
     * 
     */
    public String[] getSystemTableSystemColumnSelection() 
    {
        return m_sSystemTableSystemColumn;
    }

    /**
     * setSystemTableSystemColumnList
     *
     * 
     */
    public void setSystemTableSystemColumnList(ItemDescriptor[] data) throws IllegalUserDataException 
    {
        m_idSystemTableSystemColumn = data;
    }
    
    /**
     * getSystemTableSystemColumnList
     *
     * 
     */
    public ItemDescriptor[] getSystemTableSystemColumnList() 
    {
        return m_idSystemTableSystemColumn;
    }
    
    /**
     * setSystemTablePowerStatusSelection
     *
     * 
     */
    public void setSystemTablePowerStatusSelection(String[] data) throws IllegalUserDataException 
    {
        m_sSystemTablePowerStatus = data;
    }
    
    /**
     * getSystemTablePowerStatusSelection
     *
     * 
     */
    public String[] getSystemTablePowerStatusSelection() 
    {
        return m_sSystemTablePowerStatus;
    }

    /**
     * setSystemTablePowerStatusList
     *
     * 
     */
    public void setSystemTablePowerStatusList(ItemDescriptor[] data) throws IllegalUserDataException 
    {
        m_idSystemTablePowerStatus = data;
    }
    
    /**
     * getSystemTablePowerStatusList
     *
     * 
     */
    public ItemDescriptor[] getSystemTablePowerStatusList() 
    {
        return m_idSystemTablePowerStatus;
    }
    
    /**
     * setRackTableRackNumberSelection
     *
     * 
     */
    public void setRackTableRackNumberSelection(String[] data) throws IllegalUserDataException 
    {
        m_sRackTableRackNumber = data;
    }
    
    /**
     * getRackTableRackNumberSelection
     *
     * 
     */
    public String[] getRackTableRackNumberSelection() 
    {
        return m_sRackTableRackNumber;
    }

    /**
     * setRackTableRackNumberList
     *
     * 
     */
    public void setRackTableRackNumberList(ItemDescriptor[] data) throws IllegalUserDataException 
    {
        m_idRackTableRackNumber = data;
    }
    
    /**
     * getRackTableRackNumberList
     *
     * 
     */
    public ItemDescriptor[] getRackTableRackNumberList() 
    {
        return m_idRackTableRackNumber;
    }
    
    /**
     * setRackTableBattery1Selection
     *
     * 
     */
    public void setRackTableBattery1Selection(String[] data) throws IllegalUserDataException 
    {
        m_sRackTableBattery1 = data;
    }
    
    /**
     * getRackTableBattery1Selection
     *
     * 
     */
    public String[] getRackTableBattery1Selection() 
    {
        return m_sRackTableBattery1;
    }

    /**
     * setRackTableBattery1List
     *
     * 
     */
    public void setRackTableBattery1List(ItemDescriptor[] data) throws IllegalUserDataException 
    {
        m_idRackTableBattery1 = data;
    }
    
    /**
     * getRackTableBattery1List
     *
     * 
     */
    public ItemDescriptor[] getRackTableBattery1List() 
    {
        return m_idRackTableBattery1;
    }
    
    /**
     * setRackTableBattery2Selection
     *
     * 
     */
    public void setRackTableBattery2Selection(String[] data) throws IllegalUserDataException 
    {
        m_sRackTableBattery2 = data;
    }
    
    /**
     * getRackTableBattery2Selection
     *
     * 
     */
    public String[] getRackTableBattery2Selection() 
    {
        return m_sRackTableBattery2;
    }

    /**
     * setRackTableBattery2List
     *
     * 
     */
    public void setRackTableBattery2List(ItemDescriptor[] data) throws IllegalUserDataException 
    {
        m_idRackTableBattery2 = data;
    }
    
    /**
     * getRackTableBattery2List
     *
     * 
     */
    public ItemDescriptor[] getRackTableBattery2List() 
    {
        return m_idRackTableBattery2;
    }
    
    /**
     * setRackTableBattery3Selection
     *
     * 
     */
    public void setRackTableBattery3Selection(String[] data) throws IllegalUserDataException 
    {
        m_sRackTableBattery3 = data;
    }
    
    /**
     * getRackTableBattery3Selection
     *
     * 
     */
    public String[] getRackTableBattery3Selection() 
    {
        return m_sRackTableBattery3;
    }

    /**
     * setRackTableBattery3List
     *
     * 
     */
    public void setRackTableBattery3List(ItemDescriptor[] data) throws IllegalUserDataException 
    {
        m_idRackTableBattery3 = data;
    }
    
    /**
     * getRackTableBattery3List
     *
     * 
     */
    public ItemDescriptor[] getRackTableBattery3List() 
    {
        return m_idRackTableBattery3;
    }
    
    
	
	/**
	 * Dispatches on the element name; a name other than the three buttons does nothing apart from
	 * the traces.
	 */
	public void panelAction(TaskActionEvent event)
	{
	    if (1 <= Trace.LEVEL) { Trace.trace(TRACE_MASKT, "-->PowerStatusBean.panelAction(TaskActionEvent)"); }

		String eventElementName = event.getElementName();
		
		if (eventElementName.equals("Close_button")) 
		{
			// Closes the panel; nothing else runs for this event.
			dispose();

		}
		else if (eventElementName.equals("Help_button"))
		{
		    LaunchInfoCenterActionListener launcherUtil = null;
	        
	        try {
                // A null launcher is reported on standard output instead of failing, and any
                // exception is printed and swallowed so the panel stays open.
                launcherUtil = InfoCenterActionDisplayInfo.getLauncher();
                
                if (launcherUtil == null) {
                    System.out.println(" -> help launcher is null");
                }             
                else {
                    // Opens help by key, not by page.
                    launcherUtil.launchKey("PowerStatusHelpKey");
                }         
            } catch (Exception e) {
                System.out.println(e);

            }
		}
		else if (eventElementName.equals("Refresh_button")) 
		{
		    // Passes this bean with the request so the handler can reach the current tables;
		    // unlike ProgressBean, no unique source name is given.
		    PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData("button", "Refresh_button") ;
            request.setData("bean", this);
           	postTaskletRequest(request);		
		}

		
		if(1 <= Trace.LEVEL) {Trace.trace(TRACE_MASKT, "<--PowerStatusBean.panelAction(TaskActionEvent)");}
	
	}
	
	
}
