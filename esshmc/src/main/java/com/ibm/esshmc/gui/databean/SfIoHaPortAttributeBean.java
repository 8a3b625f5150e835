/*
 * Shows a read-only two-column table of attribute names and values and passes button presses back
 * to the tasklet. prepare copies the selection strings out of the map given to the constructor,
 * fills the table from that map's "ReturnMap" entries sorted by key, then has the user task
 * manager refresh every element. The framework reads the table through the Table1 getters, which
 * use the arrays that load and loadTable set. panelAction closes the panel on exit_button and for
 * any other button posts a request that carries the selection and the button name.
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
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.TreeMap;

public class SfIoHaPortAttributeBean extends PanelBean {
	
	private String selectedMtms;
	private String selectedEnclosure;
	private String selectedFru;
	private String selectedFru2;
	private ItemDescriptor table1Col1[][];
	private ColumnDescriptor m_cdTable1Structure[];
	private int m_iTable1Selection[];
	/**
	 * Input map from the constructor; prepare and loadTable read "SelectedMTMS",
	 * "SelectedEnclosure", "SelectedFru", "SelectedFrus2" and "ReturnMap" from it.
	 */
	private HashMap _hm;
	private UserTaskManager _utm = null;
	private static final int NUMBER_OF_COLUMNS = 2;
	private static final String TRACE_MASKT = "EGUIESBT";
	private static final String TRACE_MASKF = "EGUIESBF";
	private static final String TRACE_MASKD = "EGUIESBD";

	public SfIoHaPortAttributeBean(HashMap hm) {
		super();
		Trace.trace(TRACE_MASKT, "SfIoHaPortAttributeBean constructor called");
		
		_hm = hm;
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
   
  public String getricky2() {
     return selectedEnclosure;
  }
  
  public void setricky3(String selctedFru) throws IllegalUserDataException {
     this.selectedFru = selctedFru;
  }
 
 public String getricky3() {
    return selectedFru;
 }
 
 public void setricky4(String selctedFru2) throws IllegalUserDataException {
	     this.selectedFru2 = selctedFru2;
	  }
	 
 public String getricky4() {
    return selectedFru2;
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
 /**
  * Resets the table to zero rows and columns, so getTable1RowCount returns 0 and getTable1RowAt
  * has no valid index until prepare runs loadTable.
  */
 public void load() {
	  selectedMtms = "";
	  selectedEnclosure ="";
	  selectedFru ="";
	  table1Col1 = new ItemDescriptor[0][0];
	  m_cdTable1Structure = new ColumnDescriptor[0];
	  m_iTable1Selection = new int[0];		

 }
 public void save() {
 }
   
 public void prepare() {
	 if (Trace.LEVEL >= 1)
		 Trace.trace(TRACE_MASKT, "-> SfxxxBean.prepare()");
	 setricky1((String) _hm.get("SelectedMTMS"));
	 setricky2((String)_hm.get("SelectedEnclosure"));
	 setricky3((String)_hm.get("SelectedFru"));
	 String fru2s[];
	 // The value must be a String array with at least one element; only element 0 is kept, and a
	 // missing entry makes prepare throw here before loadTable runs.
	 fru2s = (String [])_hm.get("SelectedFrus2");
	 setricky4(fru2s[0]);
	 loadTable();
	 // The task manager is fetched after loadTable, so refreshAllElements redraws with the rows
	 // just built.
	 _utm = getUserTaskManager();
	 _utm.refreshAllElements();
	 
	 if (Trace.LEVEL >= 1)
		 Trace.trace(TRACE_MASKT, "<- SfxxxBean.prepare()");
 }
  
 private void loadTable() {
	 if ( Trace.LEVEL >= 1) {
		 Trace.trace( TRACE_MASKT, "-> SfxxxBean.loadTable()" );
	 }
	 try {
		 m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
		 m_cdTable1Structure[0]= new ColumnDescriptor( "col1", "Attribute Identifier");
		  m_cdTable1Structure[1]= new ColumnDescriptor( "col2", "Attribute Value");
		  HashMap resultsMap = (HashMap) _hm.get("ReturnMap");
		  // A TreeMap orders the rows by key, so the table order does not depend on HashMap
		  // iteration; for keys "b" and "a", row 0 shows "a" and its value.
		  TreeMap sortedData = new TreeMap(resultsMap);
		  Object[] keys = sortedData.keySet().toArray();
		  table1Col1 = new ItemDescriptor[keys.length][NUMBER_OF_COLUMNS];
		  // All entries start at 0, so for three keys the selection is {0, 0, 0}.
		  m_iTable1Selection = new int[keys.length];
		  for(int index=0;index<keys.length;index++) {
			  // Each item id is "row,column", so the value cell in row 2 gets the id "2,1".
			  table1Col1[index][0]= new ItemDescriptor( new Integer( index).toString() + "," + "0",(String)keys[index]);
			  table1Col1[index][1]= new ItemDescriptor( new Integer( index).toString() + "," + "1",(String)sortedData.get(keys[index]));
		  }
	  }
	 catch( Exception e) {
		 System.out.println("***** SfIoHaPortAttributeBean.loadTable Exception *****" + e);

		 if( Trace.LEVEL >= 2 ) {
			 Trace.trace( TRACE_MASKF, "***** SfxxxBean.loadTable Exception *****" + e );
		 }
	 }
	 if ( Trace.LEVEL >= 1) {
		 Trace.trace( TRACE_MASKT, "<- SfxxxBean.loadTable()" );
	 }
}

public void panelAction(TaskActionEvent e) {
	 if ( Trace.LEVEL >= 1) {
		 Trace.trace( TRACE_MASKT, "-> SfxxxBean.panelAction" );
	 }
	 String panelName="";
	 String buttonName = e.getElementName();
	 
	 // Exit closes the panel and returns without posting a request.
	 if (buttonName.equals("exit_button")) {
		 dispose();
		 return;
	 }
	  PanelTaskletRequest req = new PanelTaskletRequest();
			  
	  HashMap<String, Object> data = new HashMap<String, Object>();
	 	  
	  panelName= "SfIoHaPortAttribute";  
	  String[] selectedFrusArray = new String[1];
	  // Only the getricky3 value goes out, wrapped in a one-element array under "SelectedFrus";
	  // the getricky4 value is not sent.
	  selectedFrusArray[0] = getricky3();
	
	  data.put("SelectedMTMS",getricky1());
	  data.put("SelectedEnclosure",getricky2());
	  data.put("SelectedFrus",selectedFrusArray);
	  data.put("PanelName",panelName);
	  data.put("Button Name",buttonName);
	  
	  // The whole map travels under the "ReturnMap" key, the same key this bean reads its own rows
	  // from.
	  req.setData("ReturnMap", data);
	  postTaskletRequest(req);
	  
	 if (Trace.LEVEL >= 1)
		 Trace.trace(TRACE_MASKT, "<- SfxxxBean.panelAction");
	 return;
	 }
}
