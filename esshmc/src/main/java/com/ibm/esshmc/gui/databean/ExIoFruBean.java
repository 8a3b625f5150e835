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
 * Panel bean listing FRU location codes and descriptions from "ReturnMap", sorted by key, and
 * passing the chosen FRU with a CCIN description from "CcinMap" to the next panel.
 */
public class ExIoFruBean extends com.ibm.hwmca.fw.tasklet.PanelBean implements TaskSelectionListener
{


	/* Declare Variables Here */
    private ItemDescriptor[][] m_idTable1;
    private ColumnDescriptor[] m_cdTable1Structure;
    private int[] m_iTable1Selection;
    private String m_sricky1;
    private String m_sricky2;
    private final static int NUMBER_OF_COLUMNS=2;
    private final static String TRACE_MASKT="EGUIEIFT";
    private final static String TRACE_MASKF="EGUIEIFF";
    private final static String TRACE_MASKD="EGUIEIFD";
	private HashMap _hm;
    private UserTaskManager _utm = null;
    /**
	 * If you want to pass data into your DataBean, use this method.
	 *
	 * This is called early in the lifecycle of the DataBean during tasklet invocation.
	 *
	 * @param hmData a HashMap of data which was passed into the server tasklet from any previous panel
	 */

    public ExIoFruBean(HashMap hmData)
    {
        super();
        Trace.trace(TRACE_MASKT, "ExIoFruBean constructor called");
		_hm = hmData;
		Trace.trace(TRACE_MASKT, "ExIoFruBean constructor");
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
    public void setricky2(String param1) throws IllegalUserDataException
    {
        m_sricky2 = param1;
    }
    public String getricky2()
    {
       return m_sricky2;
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
	        Trace.trace(TRACE_MASKT, "-> ExIoFruBean.panelAction");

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
			if(elemento.equals("exchange_button"))
			{
				int index;
				// Hand the FRU and CCIN of the selected row on to the next panel
				if(m_idTable1.length == 0)
				{
					Trace.trace(TRACE_MASKT,"no selectable items");
					return;
				}
				int[] tmpSelection = getTable1Selection();
				Trace.trace(TRACE_MASKT, "selected index=" + tmpSelection[0]);
				// A selection array filled by loadTable holds zeros, so row 0 is taken until a
				// selection event arrives; only out-of-range indexes return.
				if(tmpSelection[0] < 0
				|| tmpSelection[0] > (m_idTable1.length-1))
				{
					Trace.trace(TRACE_MASKT,"nothing selected");
					return;
				}
				index = tmpSelection[0];
				HashMap hmm = (HashMap) _hm.get("ReturnMap");
				HashMap hmmc = (HashMap) _hm.get("CcinMap");
				// Both maps are sorted by key and indexed by the same table row, so row i pairs
				// the i-th FRU key with the i-th CCIN key; that pairing holds only if the two maps
				// sort into matching order.
				TreeMap	 tm = new TreeMap(hmm);
				TreeMap tmc = new  TreeMap(hmmc);
			 	Object[] aresult = tm.keySet().toArray();
			 	Object[] aresultc = tmc.keySet().toArray();
			 	String Enclosure = (String)aresult[index];
			 	String FrussDesc = (String) tm.get(aresult[index]);
			 	// If "CcinMap" has fewer keys than the chosen row index, this throws
			 	// ArrayIndexOutOfBoundsException, which is not caught here.
			 	String Ccins = (String)aresultc[index];
			 	String CcinsDesc = (String) tmc.get(aresultc[index]);
			 	Trace.trace(TRACE_MASKT, "SelectedEnclosure="+Enclosure +  "," +FrussDesc);
			 	Trace.trace(TRACE_MASKT, "SelectedCCIN=" +  CcinsDesc);
				// The FRU and the CCIN are each sent as a one-element String array, unlike the
				// plain empty string sent for other buttons.
				String[] sa =  new String[1];
				sa[0] = Enclosure;
				hm.put("SelectedFrus", sa);
				sa =  new String[1];
				sa[0] = CcinsDesc;
				hm.put("SelectedIds", sa);
			}
			else
			{
                // "SelectedIds" is left out on this path; only "SelectedFrus" is set, and to an
                // empty string.
                hm.put( "SelectedFrus", "");
                Trace.trace(TRACE_MASKT,"SelectedFrus=blank");
			}
			hm.put( "SelectedMTMS", this.getricky1());
			// The enclosure chosen on the previous panel is passed through unchanged with the MTMS
			// value.
			hm.put( "SelectedEnclosure", this.getricky2());
			hm.put( "PanelName", "ExIoFru");
			hm.put( "Button Name", elemento);
			ptr.setData("ReturnMap", hm);			postTaskletRequest( ptr);

			if(1 <= Trace.LEVEL)
	        	Trace.trace(TRACE_MASKT, "<- ExIoFruBean.panelAction");
	}
    /**
	 * If you need to initialize this DataBean just before it comes into scope, implement this method.
	 * DataBean's typically do not need to do this, but we make it discoverable
	 */

	public void prepare() {

	    if(1 <= Trace.LEVEL)
	        Trace.trace(TRACE_MASKT, "-> ExIoFruBean.prepare()");

		this.setricky1( (String) _hm.get("SelectedMTMS"));
		// Both values must be set before loadTable and the refresh so they are present when the
		// panel is drawn.
		this.setricky2( (String) _hm.get("SelectedEnclosure"));
		this.loadTable();
		_utm = getUserTaskManager();
        // The table name must match the panel's table element for selectionChanged to be called.
        _utm.addTaskSelectionListener ( this, "RickyTable1" );
        _utm.refreshAllElements();

        if(1 <= Trace.LEVEL)
	        Trace.trace(TRACE_MASKT, "<- ExIoFruBean.prepare()");

	}
    private void loadTable() {

    	if(1 <= Trace.LEVEL)
	       	 Trace.trace(TRACE_MASKT, "-> ExIoFruBean.loadTable()");

    	try
    	{
    	m_cdTable1Structure = new ColumnDescriptor[2];
		m_cdTable1Structure[0] = new ColumnDescriptor("col1", "FRU Location Code");
		m_cdTable1Structure[1] = new ColumnDescriptor("col2", "Description");

	 	HashMap hm = (HashMap) _hm.get("ReturnMap");
	 	TreeMap	 tm = new TreeMap(hm);
	 	Object[] aresult = tm.keySet().toArray();
	 	m_idTable1 = new ItemDescriptor[aresult.length][2];
	 	m_iTable1Selection = new int[aresult.length];
	 	for (int i =0; i< aresult.length; i++)
	 	{
	 		//	 The id holds both the row and the column number
	 		m_idTable1[i][0] = new ItemDescriptor (new Integer(i).toString()+ "," + new Integer(0).toString (), (String) aresult[i]);
	 		// The second column shows the map value for the same key, with the id holding row and
	 		// column, e.g. "2,1".
	 		m_idTable1[i][1] = new ItemDescriptor (new Integer(i).toString()+ "," + new Integer(1).toString (), (String) tm.get(aresult[i]));
	 		  Trace.trace(TRACE_MASKT, (String) aresult[i] + " => "+ (String) tm.get(aresult[i]));
	 	}
    	}catch(Exception e)
        {
              if(2 <= Trace.LEVEL)
	        	Trace.trace(TRACE_MASKF, "***** ExIoFruBean.loadTable Exception *****" + e);
        }
    	if(1 <= Trace.LEVEL)
	        Trace.trace(TRACE_MASKT, "<- ExIoFruBean.loadTable()");
	}
    /* (non-Javadoc)
	 * @see com.ibm.ui.framework.TaskSelectionListener#selectionChanged(com.ibm.ui.framework.TaskSelectionEvent)
	 */
	public void selectionChanged(TaskSelectionEvent tse) {
		if(1 <= Trace.LEVEL)
	        Trace.trace(TRACE_MASKT, "<- ExIoFruBean.selectionChanged");

		// Only the first selected row is used by panelAction.
		m_iTable1Selection = _utm.getSelectedRows("RickyTable1");

	}
}
