/*
 * Lists enclosure location codes for one machine and forwards the chosen enclosure with the
 * pressed button. prepare stores "SelectedMTMS" from the constructor map, builds a one-column
 * table from the sorted keys of "ReturnMap", and registers for selection events on "RickyTable1".
 * panelAction closes the panel on exit_button. For showfru_button or showattribute_button it maps
 * the first selected row back to its key and sends it as "SelectedEnclosure". Other buttons send
 * an empty enclosure, and every request also carries the machine value, the panel name and the
 * button name.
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

public class SfStorageBean extends PanelBean implements TaskSelectionListener{

	private ItemDescriptor table1Col1[][];
	private ColumnDescriptor m_cdTable1Structure[];
	private int m_iTable1Selection[];
	private String selectedMtms;
	private static final int NUMBER_OF_COLUMNS = 1;
	private static final String TRACE_MASKT = "EGUIESBT";
	private static final String TRACE_MASKF = "EGUIESBF";
	private static final String TRACE_MASKD = "EGUIESBD";
	/**
	 * Input map from the constructor; only "SelectedMTMS" and "ReturnMap" are read from it.
	 */
	private HashMap _hm;
	private UserTaskManager _utm = null;

	
	public SfStorageBean(HashMap hm) {
          super();
          Trace.trace(TRACE_MASKT, "SfStorageBean constructor called");
          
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
    
    public void load() {
      	 Trace.trace( TRACE_MASKT, "-> SfStorageBean.load()" );
    }

    public void save() {
    }
    
    public void panelAction(TaskActionEvent e) {
    	
   	 if ( Trace.LEVEL >= 1) {
		 Trace.trace( TRACE_MASKT, "-> SfStorageBean.panelAction" );
   	 }
   	 String panelName = "";
   	 // The empty default is replaced only on the two show buttons, after the selection checks
   	 // pass.
   	 String selectedEnclosure="";
   	 String buttonName = e.getElementName();

   	 if (buttonName.equals("exit_button")) {
		 dispose();
   		 return;
   	 }
   	 PanelTaskletRequest req = new PanelTaskletRequest();
   	 HashMap<String, Object> paramsMap = new HashMap<String, Object>();
   	  
   	  if ((buttonName.equals("showfru_button")) ||  (buttonName.equals("showattribute_button"))) {
   		   	  // The table element is stored before the selection is read, for the two show buttons
   		   	  // only.
   		   	  _utm.storeElement("RickyTable1");
   		 
   		 Trace.trace(TRACE_MASKT, "Button **clicked is = " + buttonName);
   		 
   		 if (table1Col1.length == 0) {
   			 Trace.trace(TRACE_MASKT, "no selectable items");
   			 return;
   		 }
   		 
   		 int indexSelected[] = getTable1Selection();
   		 // Only the first selected row counts; an empty selection posts nothing.
   		 if (indexSelected.length == 0) {
   			 Trace.trace(TRACE_MASKT, "nothing selected");
   			 return;
   		 }
   		 Trace.trace(TRACE_MASKT, "selected index=" + indexSelected[0]);
   		 // The first index must fall between 0 and length minus one; with four enclosures, 4 or -1
   		 // post nothing.
   		 if ((indexSelected[0] < 0) || (indexSelected[0] > (table1Col1.length-1))) {
   			 Trace.trace(TRACE_MASKT, "nothing selected");
   			 return;
   		 }
   		 
   		 int i = indexSelected[0];
   		 HashMap resultsMap = (HashMap) _hm.get("ReturnMap");
   		 // Sorting the same map again as loadTable did makes index i give the key shown in row i.
   		 TreeMap sortedData = new TreeMap(resultsMap);
   		 Object[] keys = sortedData.keySet().toArray();
   		 selectedEnclosure =(String) keys[i];
   		 Trace.trace(TRACE_MASKT, "SelectedEnclosure="+ selectedEnclosure);
   		 paramsMap.put("SelectedEnclosure",selectedEnclosure);
   	  }
   	  else {
   		 // Every other button sends an empty string, so the receiver always finds a
   		 // "SelectedEnclosure" entry.
   		 paramsMap.put("SelectedEnclosure","");
   		 Trace.trace(TRACE_MASKT, "SelectedEnclosure=blank");
   	  }
	  
   	 
   	 panelName= "SfStorage";  
   	  
   	 paramsMap.put("SelectedMTMS",getricky1());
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
   	 loadTable();
     // The manager is fetched after loadTable and before registering, so the listener and refresh
     // work on the rows just built.
     _utm = getUserTaskManager();
 	 _utm.addTaskSelectionListener(this,"RickyTable1");
 	 _utm.refreshAllElements();
 	 
    	 
      	 if ( Trace.LEVEL >= 1) {
      		 Trace.trace( TRACE_MASKT, "<- SfxxxBean.prepare()" );
      	 }	
		 
      	 
   }
    
	private void loadTable() {
		if ( Trace.LEVEL >= 1) {
			Trace.trace( TRACE_MASKT, "-> SfxxxBean.loadTable()" );
		}
		try {

			m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
			// The single column shows the "ReturnMap" keys; the map values are not displayed.
			m_cdTable1Structure[0]= new ColumnDescriptor( "col1", "Enclosure Location Code");
			
			HashMap resultsMap = (HashMap) _hm.get("ReturnMap");
			TreeMap sortedData = new TreeMap(resultsMap);
			Object[] keys = sortedData.keySet().toArray();
			table1Col1 = new ItemDescriptor[keys.length][NUMBER_OF_COLUMNS];
			// Filled with zeros, so before any selection event the first index reads 0; with three
			// enclosures, a show button without a click on the table picks row 0.
			m_iTable1Selection = new int[keys.length];
			for(int index=0;index<keys.length;index++) {
				table1Col1[index][0]= new ItemDescriptor( new Integer( index).toString() + "," + "0",(String)keys[index]);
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
    	// The framework's current selection replaces the zero-filled array set by loadTable.
    	m_iTable1Selection  = _utm.getSelectedRows("RickyTable1");
	}
   

}
