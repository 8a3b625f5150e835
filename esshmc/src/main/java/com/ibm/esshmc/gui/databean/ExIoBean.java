package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * Panel bean listing one column of enclosure location codes taken from the keys of the incoming
 * "ReturnMap", sorted in natural key order so row numbers stay stable between loading the table
 * and handling a button.
 */
public class ExIoBean extends com.ibm.hwmca.fw.tasklet.PanelBean implements TaskSelectionListener
{


	/* Declare Variables Here */
    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    private int[] m_iTable1Selection;
    private String m_sricky1;
    private final static int NUMBER_OF_COLUMNS=1;
    private final static String TRACE_MASKT="EGUIESBT";
    private final static String TRACE_MASKF="EGUIESBF";
    private final static String TRACE_MASKD="EGUIESBD";
	private HashMap _hm;
    private UserTaskManager _utm = null;
    /**
	 * If you want to pass data into your DataBean, use this method.
	 *
	 * This is called early in the lifecycle of the DataBean during tasklet invocation.
	 *
	 * @param hmData a HashMap of data which was passed into the server tasklet from any previous panel
	 */

    public ExIoBean(HashMap hmData)
    {
        super();
        Trace.trace(TRACE_MASKT, "ExIoBean constructor called");
		_hm = hmData;
	}

    public void setTable1Selection(int[] index) throws IllegalUserDataException
    {
        m_iTable1Selection = index;

    }
    public int[] getTable1Selection()
    {
       return m_iTable1Selection;
    }
    public void setTable1RowAt(int index, ItemDescriptor[] row) throws IllegalUserDataException
    {
        m_idTable1[index] = row;
    }
    public ItemDescriptor[] getTable1RowAt(int index)
    {
        return m_idTable1[index];
    }
    public int getTable1RowCount()
    {
        return m_idTable1.length;
    }

    public int getTable1RowStatus() {
		// The fixed status value 3 is returned for every row.
		return 3;
	}

    public ColumnDescriptor[] getTable1RowStructure()
    {
        return m_cdTable1Structure;
    }
    public com.ibm.ui.framework.Capabilities getCapabilities()
    {
        return null;
    }
    public void verifyChanges() throws IllegalUserDataException
    {

    }
    public void setricky1(String param1) throws IllegalUserDataException
    {
        m_sricky1 = param1;
    }
    public String getricky1()
    {
       return m_sricky1;
    }
    // this is called in the server before any getter and setter calls
    // this is generally used to do the whole swath of work behind the scenes for way more efficient
    // and deterministic gather of your inputs.
    // early in the lifecycle of the DataBean during tasklet invocation (before getters and setters)
    public void load() {
    }
    //	this is called in the server after all the getter and setter calls
    // this is generally used to do the whole swath of work behind the scenes for way more efficient
    // and deterministic sending of your outputs
    public void save() {
    }
    public void panelAction( com.ibm.ui.framework.TaskActionEvent tae ) {
        if(1 <= Trace.LEVEL)
	        Trace.trace(TRACE_MASKT, "-> ExxxxBean.panelAction");

			String elemento = tae.getElementName();

			// Shut down the whole dialog if exit button is pushed
			if (elemento.equals("exit_button"))
			{
				dispose();
				return;
			}

			PanelTaskletRequest ptr = new PanelTaskletRequest();

			// This must be a new HashMap
			HashMap hm = new HashMap();
			if(elemento.equals("fru_button"))
			{
				int index;
				// Hand the enclosure of the selected row on to the next panel
				if(m_idTable1.length == 0)
				{
					Trace.trace(TRACE_MASKT,"no selectable items");
					return;
				}
				int[] tmpSelection = getTable1Selection();
				Trace.trace(TRACE_MASKT, "selected index=" + tmpSelection[0]);
				// A selection array filled by loadTable holds zeros, so before any selection event
				// row 0 counts as selected; only a negative or too large index stops here.
				if(tmpSelection[0] < 0
				|| tmpSelection[0] > (m_idTable1.length-1))
				{
					Trace.trace(TRACE_MASKT,"nothing selected");
					return;
				}
				index = tmpSelection[0];
				HashMap hmm = (HashMap) _hm.get("ReturnMap");
				TreeMap	 tm = new TreeMap(hmm);
			 	Object[] aresult = tm.keySet().toArray();
                // The row index maps to the key because this TreeMap sorts the same keys the same
                // way as loadTable did; a plain HashMap iteration would not keep that match.
                hm.put( "SelectedEnclosure", (String)aresult[index]);
			}
			else
			{
				// Every other button still posts, with an empty enclosure, so the next panel
				// always finds the key.
				hm.put( "SelectedEnclosure", "");
				Trace.trace(TRACE_MASKT,"SelectedEnclosure=blank");
			}
			hm.put( "SelectedMTMS", this.getricky1());
			hm.put( "PanelName", "ExIo");
			hm.put( "Button Name", elemento);
			// The next panel receives its data under "ReturnMap", the same key this bean reads its
			// own input from.
			ptr.setData("ReturnMap", hm);
			postTaskletRequest( ptr);

			if(1 <= Trace.LEVEL)
	        	Trace.trace(TRACE_MASKT, "<- ExxxxBean.panelAction");
	}
    /**
	 * If you need to initialize this DataBean just before it comes into scope, implement this method.
	 * DataBean's typically do not need to do this, but we make it discoverable
	 */

	public void prepare() {

	    if(1 <= Trace.LEVEL)
	        Trace.trace(TRACE_MASKT, "-> ExxxxBean.prepare()");

		// Must run before loadTable and the refresh so the MTMS value is set when the panel is
		// drawn and when a button later echoes it back.
		this.setricky1( (String) _hm.get("SelectedMTMS"));
		this.loadTable();
		_utm = getUserTaskManager();
        // The table name must match the panel's table element, or selectionChanged never fires and
        // the selection stays at its initial zeros.
        _utm.addTaskSelectionListener ( this, "RickyTable1" );
        _utm.refreshAllElements();

        if(1 <= Trace.LEVEL)
	        Trace.trace(TRACE_MASKT, "<- ExxxxBean.prepare()");

	}
    private void loadTable() {

    	if(1 <= Trace.LEVEL)
	       	 Trace.trace(TRACE_MASKT, "-> ExxxxBean.loadTable()");

    	try
    	{
    	m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
		m_cdTable1Structure[0] = new ColumnDescriptor("col1", "Enclosure Location Code");

	 	HashMap hm = (HashMap) _hm.get("ReturnMap");
	 	TreeMap	 tm = new TreeMap(hm);
	 	Object[] aresult = tm.keySet().toArray();
	 	// Rows are sized to the key count; if the map is missing the exception below is only
	 	// traced and the table fields stay as they were.
	 	m_idTable1 = new ItemDescriptor[aresult.length][NUMBER_OF_COLUMNS];
	 	m_iTable1Selection = new int[aresult.length];
	 	for (int i =0; i< aresult.length; i++)
	 	{
	 		//	 The id holds both the row and the column number
	 		m_idTable1[i][0] = new ItemDescriptor (new Integer(i).toString()+ "," + new Integer(0).toString (), (String) aresult[i]);
	 	}
    	} catch(Exception e) {
             if(2 <= Trace.LEVEL)
	        	Trace.trace(TRACE_MASKF, "***** ExxxxBean.loadTable Exception *****" + e);
         }
     	if(1 <= Trace.LEVEL)
	        Trace.trace(TRACE_MASKT, "<- ExxxxBean.loadTable()");

	}
    /* (non-Javadoc)
	 * @see com.ibm.ui.framework.TaskSelectionListener#selectionChanged(com.ibm.ui.framework.TaskSelectionEvent)
	 */
	public void selectionChanged(TaskSelectionEvent tse) {
		if(1 <= Trace.LEVEL)
	        Trace.trace(TRACE_MASKT, "<- ExxxxBean.selectionChanged");

		// Replaces the array sized in loadTable with the framework's current selection; only its
		// first entry is used.
		m_iTable1Selection = _utm.getSelectedRows("RickyTable1");

	}
}
