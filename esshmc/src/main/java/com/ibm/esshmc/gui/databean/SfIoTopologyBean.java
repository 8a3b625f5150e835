/*
 * Lists location codes with their description and current topology, and lets the user pick one row
 * to pass on. prepare reads the selection from the constructor map, builds the three-column table
 * from "ReturnMap" sorted by key with topology looked up in "topologyMap", and registers this bean
 * as the selection listener for "RickyTable1". selectionChanged keeps m_iTable1Selection in step
 * with the rows the user picks. panelAction closes the panel on exit_button. Any other button
 * posts a request, and continue_button also adds the chosen key as "SelectedFrus2", the entry
 * SfIoHaPortAttributeBean.prepare reads.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.TreeMap;

public class SfIoTopologyBean extends PanelBean implements TaskSelectionListener{

	private ItemDescriptor table1Col1[][];
	private ColumnDescriptor m_cdTable1Structure[];
	private int m_iTable1Selection[];
	private String selectedMtms;
	private String selectedEnclosure;
	private String selectedFru;
	private static final int NUMBER_OF_COLUMNS = 3;
	private static final String TRACE_MASKT = "EGUIESBT";
	private static final String TRACE_MASKF = "EGUIESBF";
	private static final String TRACE_MASKD = "EGUIESBD";
	/**
	 * Input map from the constructor; "ReturnMap" gives the location-to-description rows and
	 * "topologyMap" the topology for each location.
	 */
	private HashMap _hm;
	private UserTaskManager _utm = null;

	
	public SfIoTopologyBean(HashMap hm) {
		super();
		Trace.trace(TRACE_MASKT, "SfIoTopologyBean constructor called");
        _hm = hm;
	}

    public void setTable1Selection(int[] toSet) throws IllegalUserDataException {
        this.m_iTable1Selection = toSet;
    } 

    public int[] getTable1Selection() {
        return m_iTable1Selection;
    }

    public void setTable1RowAt(int row, ItemDescriptor[] toSet) throws IllegalUserDataException {
        table1Col1[row] = toSet;
    }

    public ItemDescriptor[] getTable1RowAt(int row) {
        return (table1Col1[row]);
    }

    public int getTable1RowCount() {
        return table1Col1.length;
    }

    public int getTable1RowStatus() {
        return 3;
    }

    public ColumnDescriptor[] getTable1RowStructure() {
        return m_cdTable1Structure;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
    }
    
    public void setricky1(String selctedMtms) throws IllegalUserDataException {
        this.selectedMtms = selctedMtms;
    }
    
    public String getricky1() {
    	return selectedMtms;
    }
    
	public void setricky2(String selctedEnclsoure) throws IllegalUserDataException {
	    this.selectedEnclosure = selctedEnclsoure;
	}
    
    public void setricky3(String selctedFru) throws IllegalUserDataException {
        this.selectedFru = selctedFru;
    }	
    
	public String getricky2() {
		return selectedEnclosure;
	}
	
	public String getricky3() {
		return selectedFru;
	}
    
    /**
     * load leaves every field unset; the table arrays only exist after prepare calls loadTable, so
     * the row getters depend on prepare having run.
     */
    public void load() {
    }

    public void save() {
    }
    
    public void panelAction(TaskActionEvent e) {
    	
   	 if ( Trace.LEVEL >= 1) {
		 Trace.trace( TRACE_MASKT, "-> SfxxxBean.panelAction" );
   	 }
   	 String panelName = "";
   	 String buttonName = e.getElementName();

   	 if (buttonName.equals("exit_button")) {
		 dispose();
   		 return;
   	 }
   	 
   	 HashMap<String, Object> paramsMap = new HashMap<String, Object>();
   	 
   	 if (buttonName.equals("continue_button")) {
   		 // An empty table leaves nothing to pick, so continue posts no request.
   		 if (table1Col1.length == 0) {
   			 Trace.trace(TRACE_MASKT, "no selectable items");
   			 return;
   		 }
   		 
   		 int indexSelected[] = getTable1Selection();
   		 Trace.trace(TRACE_MASKT, "selected index=" + indexSelected[0]);
   		 // Only the first selected index counts, and it must be a real row; with 3 rows, only 0 to
   		 // 2 pass.
   		 if ((indexSelected[0] < 0) || (indexSelected[0] > (table1Col1.length-1))) {
   			 Trace.trace(TRACE_MASKT, "nothing selected");
   			 return;
   		 }
   		 int i = indexSelected[0];
   		 HashMap selfrus = (HashMap)_hm.get("ReturnMap");
   		 // The same map is sorted again the same way as in loadTable, so index i gives the key
   		 // shown in row i; this holds only while "ReturnMap" is unchanged since prepare.
   		 TreeMap sortedSelfrus = new TreeMap(selfrus);
   		 Object[] keys = sortedSelfrus.keySet().toArray();
   		 String selectedKey =(String) keys[i];
   		 String selectedData =(String) sortedSelfrus.get(keys[i]);
   		 Trace.trace(TRACE_MASKT, "SelectedData=" + selectedKey+","+selectedData);
   		 // The key goes out as a one-element array because the receiving bean reads element 0 of
   		 // "SelectedFrus2".
   		 String frus2[] = new String[1];
   		 frus2[0] = selectedKey;
   		 paramsMap.put("SelectedFrus2", frus2);
   		 String id2[] = new String[1];
   		 // "SelectedIds2" is sent as a one-element array holding null.
   		 id2[0] = null;
   		 paramsMap.put("SelectedIds2", id2);
   	 }
   	 
   	 PanelTaskletRequest req = new PanelTaskletRequest();
  
	  // Buttons other than exit and continue reach this point without the "SelectedFrus2" and
	  // "SelectedIds2" entries.
	  panelName= "SfIoTopology";  
	  
	  paramsMap.put("SelectedMTMS",getricky1());
	  paramsMap.put("SelectedEnclosure",getricky2()); 
	  String selectedFrusArray[] =new String[1]; 
	  selectedFrusArray[0]=getricky3();
	  paramsMap.put("SelectedFrus",selectedFrusArray);
	  paramsMap.put("PanelName",panelName);
	  paramsMap.put("Button Name",buttonName);
	  
	  req.setData("ReturnMap", paramsMap);
	  postTaskletRequest(req);
   	 
    	 
   	 if (Trace.LEVEL >= 1)
   		 Trace.trace(TRACE_MASKT, "<- SfxxxBean.panelAction");
   	 return;
    }

    public void prepare() {
      	 if ( Trace.LEVEL >= 1) {
      		 Trace.trace( TRACE_MASKT, "-> SfxxxBean.prepare()" );
      	 }
   	 setricky1((String) _hm.get("SelectedMTMS"));
	 setricky2((String)_hm.get("SelectedEnclosure"));
   	 String fru1s[];
   	 fru1s = (String [])_hm.get("SelectedFrus");
   	 // "SelectedFrus" must be a String array with at least one element; only the first is kept.
   	 setricky3(fru1s[0]);
   	 loadTable();
   	 _utm = getUserTaskManager();
 	 // Registering for "RickyTable1" makes the framework call selectionChanged when the user picks
 	 // rows in that table.
 	 _utm.addTaskSelectionListener(this,"RickyTable1");
 	 _utm.refreshAllElements();
 	 
    	 
      	 if ( Trace.LEVEL >= 1) {
      		 Trace.trace( TRACE_MASKT, "<- SfxxxBean.prepare()" );
      	 }	
		 
      	 
   }
    
   
	private void loadTable() {
		if ( Trace.LEVEL >= 1) {
			Trace.trace( TRACE_MASKT, "-> SfxxxBean.loadTable()" );
			System.out.println("-> SfxxxBean.loadTable():test");			
		}
		try {
			m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
			m_cdTable1Structure[0]= new ColumnDescriptor( "col1", "Location Code");
			m_cdTable1Structure[1]= new ColumnDescriptor( "col2", "Description");
			m_cdTable1Structure[2]= new ColumnDescriptor( "col3", "Current Topology");
			
			HashMap selfrus = (HashMap)_hm.get("ReturnMap");
			HashMap selLocs = (HashMap)_hm.get("topologyMap");
			TreeMap sortedSelfrus = new TreeMap(selfrus);
			Object[] keys = sortedSelfrus.keySet().toArray();
	    	// Rows follow the sorted key order, so row index and key index agree, which
	    	// panelAction relies on.
	    	table1Col1 = new ItemDescriptor[keys.length][NUMBER_OF_COLUMNS];

	    	// preselect the first row
	    	int table1Selection[] = {0};
      
	    	// The first row is preselected only when there are rows; with an empty map the
	    	// selection stays as it was, and continue then stops at the empty-table check before
	    	// reading it.
	    	if ((keys != null) && (keys.length > 0))
	    		setTable1Selection(table1Selection);
			for(int index=0;index<keys.length;index++) {
				// A location missing from "topologyMap" gets a null topology cell; a missing
				// "topologyMap" throws and is caught below.
				String topology = (String)selLocs.get((String)keys[index]);
				
				table1Col1[index][0]= new ItemDescriptor( new Integer( index).toString() + "," + "0",(String)keys[index]);
				table1Col1[index][1]= new ItemDescriptor( new Integer( index).toString() + "," + "1",(String)sortedSelfrus.get( keys[index]));
				// Item ids follow "row,column", so the topology cell in row 1 is "1,2".
				table1Col1[index][2]= new ItemDescriptor( new Integer( index).toString() + "," + "2",topology);
				System.out.println("Adding Row : " + table1Col1[index][0] + ", " + table1Col1[index][1] + ", " + table1Col1[index][2]);
				}
		}
		catch( Exception e) {
			
			if( Trace.LEVEL >= 2 ) {
				Trace.trace( TRACE_MASKF, "***** SfxxxBean.loadTable Exception *****" + e );
			}
		}
		if ( Trace.LEVEL >= 1) {
			Trace.trace( TRACE_MASKT, "<- SfxxxBean.loadTable()" );
		}
	}

	public void selectionChanged(TaskSelectionEvent taskselectionevent) {
    	if ( Trace.LEVEL >= 1) {
    		Trace.trace( TRACE_MASKT, "<- SfxxxBean.selectionChanged"); 
    	}
    	// The selection is replaced with the rows the task manager reports for "RickyTable1".
    	m_iTable1Selection  = _utm.getSelectedRows("RickyTable1");
	}
   

}
