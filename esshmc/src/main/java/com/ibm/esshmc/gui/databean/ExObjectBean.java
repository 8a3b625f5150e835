package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * Read-only two-column panel of attribute identifiers and values from "ReturnMap", sorted by key;
 * it registers no selection listener, so the selection array is never updated after loading.
 */
public class ExObjectBean extends com.ibm.hwmca.fw.tasklet.PanelBean
{


	/* Declare Variables Here */
    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    private int[] m_iTable1Selection;
    private String m_sricky1;
	private HashMap _hm;
    private UserTaskManager _utm = null;
    private final static int NUMBER_OF_COLUMNS=2;
    private final static String TRACE_MASKT="EGUIESBT";
    private final static String TRACE_MASKF="EGUIESBF";
    private final static String TRACE_MASKD="EGUIESBD";
    /**
	 * If you want to pass data into your DataBean, use this method.
	 *
	 * This is called early in the lifecycle of the DataBean during tasklet invocation.
	 *
	 * @param hmData a HashMap of data which was passed into the server tasklet from any previous panel
	 */

    public ExObjectBean(HashMap hmData)
    {
        super();
        Trace.trace(TRACE_MASKT, "ExObjectBean constructor called");
		this._hm = hmData;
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
			// Every button other than exit posts the same map, so the next panel tells buttons
			// apart only by "Button Name".
			hm.put( "SelectedMTMS", this.getricky1());
			hm.put( "PanelName", "ExObject");
			hm.put( "Button Name", elemento);
			// The reply goes under "ReturnMap", the key this bean reads its own input from.
			ptr.setData("ReturnMap", hm);			postTaskletRequest( ptr);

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

		// Set before the table is loaded and refreshed so the MTMS value is ready to be echoed
		// back by panelAction.
		this.setricky1( (String) _hm.get("SelectedMTMS"));
		this.loadTable();
		_utm = getUserTaskManager();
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
		m_cdTable1Structure[0] = new ColumnDescriptor("col1", "Attribute Identifier");
		m_cdTable1Structure[1] = new ColumnDescriptor("col2", "Attribute Value");

	 	HashMap hm = (HashMap) _hm.get("ReturnMap");
	 	// Sorting the keys gives a stable row order between refreshes.
	 	TreeMap	 tm = new TreeMap(hm);
	 	Object[] aresult = tm.keySet().toArray();
	 	// Each row has one cell per column; a missing map throws here and is only traced, leaving
	 	// the table unset.
	 	m_idTable1 = new ItemDescriptor[aresult.length][NUMBER_OF_COLUMNS];
	 	m_iTable1Selection = new int[aresult.length];
	 	for (int i =0; i< aresult.length; i++)
	 	{
	 		//	 The id holds both the row and the column number
	 		m_idTable1[i][0] = new ItemDescriptor (new Integer(i).toString()+ "," + new Integer(0).toString (), (String) aresult[i]);
	 		m_idTable1[i][1] = new ItemDescriptor (new Integer(i).toString()+ "," + new Integer(1).toString (), (String) tm.get(aresult[i]));
	        // Unlike the other trace calls, this one uses a fixed mask string and does not check
	        // Trace.LEVEL.
	        Trace.trace("ECASPCTT", (String) aresult[i] + " => "+ (String) tm.get(aresult[i]));
	 	}
    	}catch(Exception e)
        {
              if(2 <= Trace.LEVEL)
	        	Trace.trace(TRACE_MASKF, "***** ExxxxBean.loadTable Exception *****" + e);
        }
    	if(1 <= Trace.LEVEL)
	        Trace.trace(TRACE_MASKT, "<- ExxxxBean.loadTable()");

	}
}
