/*
 * Backs a panel for choosing files to offload: files from the current target's main list (left)
 * and from a chosen directory's listing (right) are added to an offload list, which the Offload
 * button sends as a tasklet request. Initial data arrives in the constructor map and is turned
 * into ValueDescriptor arrays when prepare calls loadData; later data arrives through update,
 * keyed by a "type" entry. Button presses come into panelAction and selection changes into
 * taskCompleted, which enable or disable the add and remove buttons. offloadVector holds the
 * titles of the offload list so removeFromList can rebuild the array, and target and selectedDir
 * feed the text of each added entry.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

public class SingleFileOffloadBean extends PanelBean implements TaskNotifyCompleteListener{

	private String m_sTargetComboBox;
	private ValueDescriptor[] m_vdTargetComboBox;
	private ValueDescriptor[] m_vdFileListBoxSelection; 
	private ValueDescriptor[] m_vdFileListBox;
	private String m_sDirComboBox;
	private ValueDescriptor[] m_vdDirComboBox;
	private ValueDescriptor[] m_vdDirFileListBoxSelection;
	private ValueDescriptor[] m_vdDirFileListBox;
	private ValueDescriptor[] m_vdOffLoadListBoxSelection;
	private ValueDescriptor[] m_vdOffLoadListBox;
	/**
	 * Input map read by loadData under the keys CurrentTarget, TargetList, DirList and FileList;
	 * update replaces it when the type is "all".
	 */
	private HashMap _hm;
	/**
	 * Assigned in prepare; setFileListData, setDirFilesListBoxData and every update path call it,
	 * so prepare must have run before any of them.
	 */
	private UserTaskManager _utm = null;
	/**
	 * Gates most of the console tracing; several print calls in the list builders ignore it.
	 */
	boolean tester = true;
	String target = null;
	/**
	 * Directory prepended to right-side file names when they are added to the offload list; set
	 * from the directory combo and cleared on refresh or a target change.
	 */
	String selectedDir = null;
	/**
	 * Titles mirroring m_vdOffLoadListBox, rebuilt on each non-empty add; it stays null until the
	 * first such add.
	 */
	Vector offloadVector = null;
	
	Vector offloadList_ = new Vector();
	


public SingleFileOffloadBean (HashMap hm) {
		_hm = hm; 
		
	}
    public ValueDescriptor[] getTargetComboBoxList() {
        return m_vdTargetComboBox;
    }
    public void setTargetComboBox(String sTargetComboBox) throws IllegalUserDataException {
        m_sTargetComboBox = sTargetComboBox;
       }

	public String getTargetComboBox() {
		return m_sTargetComboBox; 
	}

    public void setFileListBoxList(ValueDescriptor[] vdFileListBox)
            throws IllegalUserDataException {
        m_vdFileListBox = vdFileListBox;
    }
    public ValueDescriptor[] getFileListBoxList() {
         return m_vdFileListBox;
    }	
    public void setFileListBoxSelection(ValueDescriptor[] vdFileListBoxSelection)
             throws IllegalUserDataException {
         m_vdFileListBoxSelection = vdFileListBoxSelection;
     }
     public ValueDescriptor[] getFileListBoxSelection() {
         return m_vdFileListBoxSelection;
     }
     public ValueDescriptor[] getDirComboBoxList() {
         return m_vdDirComboBox;
     }
     public void setDirComboBox(String sDirComboBox) throws IllegalUserDataException {
         m_sDirComboBox = sDirComboBox;
     }
 	public String getDirComboBox() {
		return m_sDirComboBox; 
	}
    public void setDirFileListBoxList(ValueDescriptor[] vdDirFileListBox)
            throws IllegalUserDataException {
        m_vdDirFileListBox = vdDirFileListBox;
    }	
    public ValueDescriptor[] getDirFileListBoxList() {
        return m_vdDirFileListBox;
    }	
    public void setDirFileListBoxSelection(ValueDescriptor[] vdDirFileListBoxSelection)
         throws IllegalUserDataException {
     m_vdDirFileListBoxSelection = vdDirFileListBoxSelection;
 }
 public ValueDescriptor[] getDirFileListBoxSelection() {
     return m_vdDirFileListBoxSelection;
 }
   public void setOffLoadListBoxList(ValueDescriptor[] vdOffLoadListBox)
         throws IllegalUserDataException {
       m_vdOffLoadListBox = vdOffLoadListBox;
   }	
   public ValueDescriptor[] getOffLoadListBoxList() {
       return m_vdOffLoadListBox;
   }	   
   public void setOffLoadListBoxSelection(ValueDescriptor[] vdOffLoadListBoxSelection)
        throws IllegalUserDataException {
    m_vdOffLoadListBoxSelection = vdOffLoadListBoxSelection;
   }
   public ValueDescriptor[] getOffLoadListBoxSelection() {
    return m_vdOffLoadListBoxSelection;
   }
	
	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {
	}

	public void load() {
	}

	public void save() {

	}

	public void panelAction(TaskActionEvent ta) {
		
		if(tester) System.out.println("-> SingleFileOffloadBean.panelAction");
		  String em = ta.getElementName();
		  String command = ta.getActionCommand();
		  // Either the Cancel_Button element or a CANCEL action command closes the panel without
		  // posting anything.
		  if (em.equals("Cancel_Button")|| command.equals("CANCEL")) {
		    dispose();
		    return;
		  } else if (em.equals("Help_Button")) {
		    if(tester) System.out.println("<- SingleFileOffloadBean.panelAction");
		    return;
		  } else {
		   // post tasklet
		   PanelTaskletRequest request = new PanelTaskletRequest();
		   // Stays true for Offload, Refresh and any element not named below, so those post the
		   // request at the bottom with an empty ReturnMap added; the add, view and remove
		   // branches clear it.
		   boolean postRequest= true;
		   HashMap retMap = new HashMap();
		   
		   if(em.equals("AddToOffLoadList_Left_Button")) {
			   // Left-side entries are prefixed with the current target only.
			   setOffloadListBoxData(getFileListBoxSelection(), "left");
			   postRequest=false;
			   _utm.refreshAllElements();
			   
		   }else if(em.equals("AddToOffLoadList_Right_Button")) {
			   // Takes the directory now shown in the combo; changing the combo drops the
			   // directory listing and disables this button, so any listing still shown belongs to
			   // this directory.
			   selectedDir=m_sDirComboBox;
			   setOffloadListBoxData(getDirFileListBoxSelection(), "right");
			   postRequest=false;
			   _utm.refreshElement("OffLoadListBox");
	 		   
		   }else if(em.equals("Offload_Button")) {
			   
			   // Sends the titles of every entry in the offload list, not only the selected ones;
			   // with a null or empty list the method returns without posting anything or tracing
			   // its exit.
			   ValueDescriptor[] listBoxSelections = getOffLoadListBoxList();
			   if(listBoxSelections != null && listBoxSelections.length > 0) {
				   int count = listBoxSelections.length;
				   if(tester)System.out.println("Offlaod list lenght is = " +count);
				   Vector offlist = new Vector();
				   for (int i = 0 ; i < count; i++) {
					   offlist.add(listBoxSelections[i].getTitle());
				   }
				    
			    request.setData("button", em);
				request.setData("offloadlist", offlist);
			    
			   }else {
				    				   
				   return;
			   }
			   
		   }else if(em.equals("Refresh_Button")) {
			   request.setData("button", em);
			   selectedDir=null;
		   }else if(em.equals("ViewDirContents_Button")) {
			   String view_Directory = getDirComboBox(); 
			   selectedDir = view_Directory;
			   _utm.storeElement("OffLoadListBox");
			   request.setData("target", target);
			   request.setData("selectedDir", view_Directory);
			   request.setData("button", em);
			   // This request is posted here, so postRequest is cleared to keep it from going out
			   // again below.
			   postTaskletRequest(request);
			   postRequest=false;
			   
		   }else if(em.equals("Remove_Button")) {
			   
			   _utm.storeElement("OffLoadListBox");
			   
			   // Removes the selected titles from offloadVector and rebuilds the list array, so
			   // the following refresh shows the shorter list.
			   removeFromList( getOffLoadListBoxSelection());
			   _utm.refreshAllElements();
			   postRequest=false;
			   
		 }

		    if (postRequest) {
		     request.setData("ReturnMap",retMap);
		      postTaskletRequest(request);
		    }
		  }
		  if(tester) System.out.println("<- SingleFileOffloadBean.panelAction");
		  return;
		  
		
	}

	/**
	 * @see com.ibm.hwmca.fw.tasklet.PanelBean#prepare()
	 */
	public void prepare() {
		// loadData runs after _utm is assigned, since its setFileListData call needs _utm.
		if(tester) System.out.println("-> SingleFileOffloadBean.prepare()");
		_utm = getUserTaskManager();
		loadData();		
     
        // Registering these five elements is what routes their selection changes to taskCompleted.
        _utm.addTaskNotifyCompleteListener(this, "TargetComboBox");
        _utm.addTaskNotifyCompleteListener(this, "FileListBox");
        _utm.addTaskNotifyCompleteListener(this, "DirFileListBox");
        _utm.addTaskNotifyCompleteListener(this, "DirComboBox");
        _utm.addTaskNotifyCompleteListener(this, "OffLoadListBox");
        _utm.refreshAllElements();
        
		if(tester) System.out.println("<- SingleFileOffloadBean.prepare()");
		
	}

	
	private void loadData() {
		if(tester) System.out.println("-> SingleFileOffloadBean.loadTable()");
		try{
					
			target = (String)_hm.get("CurrentTarget");
			Vector targetList = (Vector)_hm.get("TargetList");
			Vector dirList = (Vector) _hm.get("DirList");
			LinkedHashMap fileList=(LinkedHashMap)_hm.get("FileList");
			
			// These checks only print; a null targetList then throws at size(), the catch below
			// prints the exception, and the directory and file lists are not built.
			if(target == null) System.out.println("target is null"); 
			if(targetList == null) System.out.println("targetList is null");
			if(dirList == null) System.out.println("DirList is null"); 
			if (fileList == null ) System.out.println("fileList is null"); 
			//***** set target list ****
			
			m_vdTargetComboBox = new ValueDescriptor[targetList.size()];
			for (int i = 0; i < targetList.size(); i++) {
				m_vdTargetComboBox[i]=new ValueDescriptor("target"+i, (String) targetList.elementAt(i));
			}
			
			// The combo starts on the current target, which taskCompleted later compares against
			// to detect a change.
			m_sTargetComboBox=target;
			
			//***** set directory list  using the data ****
			setDirListData(dirList);
			//***** set FileListBox using the data ****
		    setFileListData(fileList);
			
			
		}catch(Exception e){
			if(tester)System.out.println("***** SingleFileOffloadBean.loadTable Exception *****"+e);
		}
		if(tester) System.out.println("<- SingleFileOffloadBean.loadTable()");
		
	}


	/**
	 * Builds the left file list from the map's keys in iteration order, which for a LinkedHashMap
	 * is insertion order. Null or empty input becomes a single NO FILES entry. If any key is NO
	 * FILES or ERROR the left add button is disabled; otherwise it is enabled and the first file
	 * preselected, e.g. keys a.log, b.log give file0 a.log, file1 b.log and a selection of a.log.
	 */
	private void setFileListData (HashMap fileList) {
		System.out.println("->setFileListData()");
		boolean nofiles = false;
		if(fileList == null || fileList.size() <= 0) {
			fileList = new HashMap();
			fileList.put("NO FILES", "NO FILES");
		}
		Set keys = fileList.keySet();
		int size = keys.size();
		System.out.println("length is "+ size);
		Iterator dirIt= keys.iterator();
		
		m_vdFileListBox = new ValueDescriptor[size];
		int count=0;
		while(dirIt.hasNext() && count<size) {
			
			String fileName=(String)dirIt.next();
			if(fileName.equals("NO FILES") || fileName.equals("ERROR")) {
				nofiles = true;
			}
			System.out.println("Adding to list box " + count +" : " +fileName);
			m_vdFileListBox[count]=new ValueDescriptor("file"+count, fileName);
			count++;
		}	
		if(nofiles) {
			_utm.setEnabled("AddToOffLoadList_Left_Button", false);
		}else {
			_utm.setEnabled("AddToOffLoadList_Left_Button", true);
			ValueDescriptor[] selectionValues = new ValueDescriptor[1];
			selectionValues[0] = m_vdFileListBox[0];
			setFileListBoxSelection(selectionValues);
		}
		
		System.out.println("<-setFileListData()");
	}

	/**
	 * Null or empty input yields a single NONE entry; the combo value and selectedDir are set to
	 * element 0 on every pass, so the combo starts on the first entry, e.g. /a, /b give dir0 /a,
	 * dir1 /b with /a chosen.
	 */
	private void setDirListData(Vector dirList) {

			if(dirList == null || dirList.size()<=0) {
				dirList = new Vector();
				dirList.add("NONE");
				if(tester) System.out.println("setDirListData():Directory list is null");
			}
			m_vdDirComboBox = new ValueDescriptor[dirList.size()];
			System.out.println("setDirListData():A");
			for (int i = 0; i < dirList.size(); i++) {
				System.out.println("setDirListData():"+ i);
				m_vdDirComboBox[i] = new ValueDescriptor("dir"+i, 
						(String) dirList.elementAt(i));
				m_sDirComboBox = (String)dirList.elementAt(0);
				selectedDir=m_sDirComboBox;
				}

	}




	/**
	 * Called for the five elements registered in prepare; each branch stores its element before
	 * reading the bean field that belongs to it.
	 */
	public void taskCompleted(TaskNotifyCompleteEvent te) {
		if(tester) System.out.println("-> SingleFileOffloadBean.taskCompleted()");
		
		String element = te.getElementName();
		boolean selectionState = false;
		if(tester) System.out.println("<- SingleFileOffloadBean.taskCompleted() : element="+element);
		if(element.equals("TargetComboBox")) {
			
			_utm.storeElement("OffLoadListBox");
			_utm.storeElement("TargetComboBox");
			
			// Only a real change clears selectedDir and posts a target_changed request carrying
			// the new target.
			if(target.equals(m_sTargetComboBox)) {
				//no change; return.
				return;
			}
			
			target = m_sTargetComboBox;
			selectedDir = null;
			PanelTaskletRequest request = new PanelTaskletRequest();
			   request.setData("button", "target_changed");
			   request.setData("target", target);			   
			   postTaskletRequest(request);
			
		}else if (element.equals("DirComboBox")) {
			_utm.storeElement("DirComboBox");
			
			// The listing belongs to the previous directory, so it is dropped and the right add
			// button disabled until a new listing is set through setDirFilesListBoxData.
			m_vdDirFileListBox = null;
			_utm.setEnabled("AddToOffLoadList_Right_Button", false);
			_utm.refreshAllElements();	
			
		
		}else if(element.equals("DirFileListBox")) {
			 _utm.storeElement("DirFileListBox");
			 ValueDescriptor[] list = getDirFileListBoxSelection();
			 // The right add button is enabled only when the first selected title is a real file,
			 // not the NO FILES or ERROR placeholder, and not when nothing is selected.
			 if(list.length > 0) {
				 if(list[0].getTitle().equals("NO FILES") || list[0].getTitle().equals("ERROR")){
					 selectionState = false;
				 }else {
					 selectionState = true;
				 }
			 }else {
				 selectionState = false; 
			 }
			 _utm.setEnabled("AddToOffLoadList_Right_Button", selectionState);
		}else if(element.equals("FileListBox")) {
			_utm.storeElement("FileListBox");
			ValueDescriptor[] list = getFileListBoxSelection();
			// Same placeholder check as for DirFileListBox, except that an empty selection leaves
			// the left add button enabled.
			if(list.length > 0 ) {
				if(list[0].getTitle().equals("NO FILES") || list[0].getTitle().equals("ERROR")){
					 selectionState = false;
				 }else {
					 selectionState = true;
				 }
			}else {
				selectionState = true;
			}
			_utm.setEnabled("AddToOffLoadList_Left_Button", selectionState);
		}else if(element.equals("OffLoadListBox")) {
			_utm.storeElement("OffLoadListBox");			
				// Remove is enabled only while at least one offload entry is selected.
				if(getOffLoadListBoxSelection().length > 0) {
					_utm.setEnabled("Remove_Button", true);
				}else {
					_utm.setEnabled("Remove_Button", false);
				}
				
			
		}
		
	}
	/**
	 * Fills the right-hand directory listing; update calls it for the dirfiles type and refreshes
	 * afterwards. Null or empty input gives a single NO FILES entry and returns with the right add
	 * button disabled. Otherwise a NO FILES or ERROR key disables the button, and without one the
	 * first file is preselected and the button enabled.
	 */
	public void setDirFilesListBoxData(LinkedHashMap dirFilesList, String dirName) {
		boolean nofiles = false;
		selectedDir = dirName;
		
		if(dirFilesList == null || dirFilesList.size() == 0) {
			
			m_vdDirFileListBox = new ValueDescriptor[1];
			m_vdDirFileListBox[0] = new ValueDescriptor("NOFILES", "NO FILES");
			
			_utm.setEnabled("AddToOffLoadList_Right_Button", false);
			return;
		}
		
		Set keys = dirFilesList.keySet();
		int size = keys.size();
		System.out.println("length is "+ size);
		Iterator dirIt= keys.iterator();
		
		m_vdDirFileListBox = new ValueDescriptor[size];
		int count=0;
		while(dirIt.hasNext() && count<size) {
			
			String fileName=(String)dirIt.next();
			if(fileName.equals("ERROR") || fileName.equals("NO FILES")) {
				nofiles = true;
			}
			if(tester) System.out.println("Adding to list box " + count +" : " +fileName);
			m_vdDirFileListBox[count]=new ValueDescriptor("dirfile"+count, fileName);
			count++;
		}	
		if(nofiles) {
			_utm.setEnabled("AddToOffLoadList_Right_Button", false);
		}else {
			ValueDescriptor[] selectionValues = new ValueDescriptor[1];
			selectionValues[0] = m_vdDirFileListBox[0];
			setDirFileListBoxSelection(selectionValues);
			_utm.setEnabled("AddToOffLoadList_Right_Button", true);
		}
		
	}
	
	/**
	 * Builds a new offload array of the old entries plus one per selection, and rebuilds
	 * offloadVector to match. Old entries are copied by title; new ones are target, two spaces, a
	 * colon, two spaces, then for the right side selectedDir joined directly to the file title.
	 * For example target T1, selectedDir /logs/ and title a.log give "T1  :  /logs/a.log"; from
	 * the left, "T1  :  a.log". One existing entry plus two selections gives three slots, new ones
	 * at indexes 1 and 2.
	 */
	public void setOffloadListBoxData(ValueDescriptor[] listBoxSelections, String selection) {
	
		// The vector is reset only when there are new selections, so an empty add leaves it as
		// it was.
		if(tester) System.out.println("->setOffloadListBoxData()");
		
		if (listBoxSelections != null && listBoxSelections.length>0) {
			offloadVector = new Vector();
			
			 int totalCount = 0 ;
			 ValueDescriptor[] offload_list = getOffLoadListBoxList();
			 int offLoadListBoxCount = 0; 
			  
			 //get count of elements in the offload list box
			 if (offload_list != null) {
				 offLoadListBoxCount = offload_list.length;
				 System.out.println("Current offlaod list count="+offLoadListBoxCount);
				 totalCount = totalCount + offLoadListBoxCount;
				  
			 }else {
				 if(tester) System.out.println("Current offlaod list is empty");
			 }
			 
			 int selectionCount = listBoxSelections.length;
			 
			 totalCount = totalCount + selectionCount;
			 if(tester)System.out.println("<->setOffloadListBoxData(): total count:"+totalCount);
			 m_vdOffLoadListBox = new ValueDescriptor[totalCount];
			 //copy any existing elements to the new array
			 for (int i=0; i < offLoadListBoxCount; i++) {
				  m_vdOffLoadListBox[i] = new ValueDescriptor("OffLoad:"+i,offload_list[i].getTitle());
				  offloadVector.add(offload_list[i].getTitle());
			 }
			 
			 // i walks the new slots after the copied entries while j walks the selections from 0.
			 for (int i = offLoadListBoxCount, j =0 ; i<totalCount; i++,j++) {
				 
				 String offFile = null;
				 if(selection.equals("right")) {
					 offFile =target+"  :  "+selectedDir+listBoxSelections[j].getTitle();

				 }else {
					 offFile =target+"  :  "+listBoxSelections[j].getTitle();
				 }
				 m_vdOffLoadListBox[i] = new ValueDescriptor("Offload:"+i,offFile);
				 offloadVector.add(offFile);

			 }
			 if(tester) System.out.println("<-setOffloadListBoxData()");
			
		}else {
			if(tester) System.out.println("<-setOffloadListBoxData(): no new values selected");
		}
	}

	
	/**
	 * Expects a HashMap whose type entry picks the update; a missing type returns at once and
	 * unknown types fall through doing nothing.
	 */
	public void update(Object data) {
	
		
		HashMap hm = (HashMap)data;
		String dataType = (String) hm.get("type");
		if(dataType == null) return;
		if(dataType.equals("all")) {
			// Replaces the input map and rebuilds the target, directory and file lists; no refresh
			// is called here.
			_hm = hm;
			loadData();
		}else if(dataType.equals("dirfiles")) {
			
			LinkedHashMap dirFilesList = (LinkedHashMap) hm.get("dirFilesList");
			// This local shadows the field; setDirFilesListBoxData then assigns the field from it.
			String  selectedDir = (String)hm.get("selectedDir");
			setDirFilesListBoxData(dirFilesList,selectedDir); 
			_utm.refreshAllElements();
		}else if(dataType.equals("targetchange")) {
			
			target = (String)hm.get("CurrentTarget");
			Vector dirList = (Vector)hm.get("DirList");
			
			LinkedHashMap fileList = (LinkedHashMap)hm.get("FileList");			
			// Rebuilds both lists for the new target and drops the directory listing, which
			// belonged to the old target.
			setFileListData(fileList);
			setDirListData(dirList);
			m_sTargetComboBox=target;
			
			m_vdDirFileListBox = null;
			_utm.setEnabled("AddToOffLoadList_Right_Button", false);
			
			_utm.refreshAllElements();
			
			
		}else if(dataType.equals("clear_offloadlist")) { 
			
			// Only the array is cleared; offloadVector keeps its titles until the next non-empty
			// add rebuilds it from the empty list.
			m_vdOffLoadListBox = null;
			_utm.refreshAllElements();
		}
		
	}
	
	/**
	 * Removes each selected title from offloadVector by equals, first match only, printing whether
	 * it was found; the array is then rebuilt from what remains, in vector order. A null or empty
	 * selection changes nothing.
	 */
	private void removeFromList(ValueDescriptor[] selected) {
		
		if(tester) System.out.println("-> removeFromList()");
		if(selected!= null && selected.length > 0 ) {
			for (int i=0; i < selected.length; i++) {
				if(offloadVector.remove(selected[i].getTitle())) {
					System.out.println("Successfully removed ");
				}else {
					System.out.println("Falied to removed ");
				}
			}
			
			m_vdOffLoadListBox = new ValueDescriptor[offloadVector.size()];
			for (int i=0; i < offloadVector.size(); i++) {
				 m_vdOffLoadListBox[i] = new ValueDescriptor("Offload "+i,(String)offloadVector.elementAt(i));
			}
			if(tester) System.out.println("Latest offload list size = "+ m_vdOffLoadListBox.length);
		}else {
			if(tester) System.out.println("<-> removeFromList(): selected list is empty");
		}
		
	}


}
