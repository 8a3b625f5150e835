/*
 * Shows a tree of storage ranks and turns the user's picks into tasklet requests. The name, title
 * and sfiId setters must run before prepare(), which adds a root node, a "Problem Ranks" group and
 * a "Normal Ranks" group to "RankTree", then fills each group from its name and title arrays.
 * prepare() registers the bean as the tree's selection listener, so selectionChanged() keeps the
 * chosen rank in selRank and enables Repair or Rebuild from the state text in that node's title.
 * panelAction() sends the button's command, plus selRank for Repair or Rebuild, in a uniquely
 * sourced request, or opens help.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.AbstractDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.NodeDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

public class RepairRankBean extends PanelBean implements TaskSelectionListener
{	
	private static final String SFI_ICON = "com/ibm/esshmc/gui/icon/mm_sfi.gif";
	private static final String RANK_ICON = "com/ibm/esshmc/gui/icon/mm_rank.gif";
	private static final String ARRAY_ICON = "mm_array.gif";
	private static final String INFO_ICON = "mm_info.gif";
	private static final String NORMAL = "Normal"; // NLS_FOR_DATA
	private static final String INACCESSIBLE = "Inaccessible"; // NLS_FOR_DATA
	private static final String FAILED = "Failed"; // NLS_FOR_DATA
	private static final String REPAIRING = "Repairing"; // NLS_FOR_DATA
	private static final String FORMATTED = "Repairing Formatted"; // NLS_FOR_DATA
	private static final String HELP_KEY = "RepairRankPanelHelp"; 
	private String m_sRanksSFI;
	private NodeDescriptor[] m_ndRanksSFI;
	private NodeDescriptor[] m_ndRanksSFISelection;
	private String m_sMessage;
	private String[] prbRankNames;
	private String[] prbRankTitles;
	private String[] nmlRankNames;
	private String[] nmlRankTitles;
	private static final String SFI_NAME = "SFI";
	/**
	 * Title of the root node, which stays this text unless setSfiId() is called before prepare().
	 */
	private String sfiId = "No Rank Selection Necessary";
	private NodeDescriptor prbRanks = null;
	private NodeDescriptor nmlRanks =  null;
	private NodeDescriptor[] normalRanks;
	public UserTaskManager _utm;
	public boolean isLastGMDRepair;
	/**
	 * Shared by every instance; only getUniqueSource() changes it, under the class lock.
	 */
	private static int sourceCounter = 0;
	private String selRank;
	
	public void panelAction(TaskActionEvent taskAction) {
		String actionCmd = taskAction.getActionCommand();
		System.out.println("command is: "+ actionCmd);
		// A "CANCEL" command is refused by throwing instead of posting a request; "CancelButton"
		// is posted like the other buttons.
		if (actionCmd.equals("CANCEL")) {
			throw new IllegalUserDataException("sorry, can't do this!");
		} else if(actionCmd.equals("RepairButton") || actionCmd.equals("RebuildButton")) {
			//get the data from the panel and set to the tasklet.
			PanelTaskletRequest ptr=new PanelTaskletRequest(getUniqueSource());
			ptr.setData("command", actionCmd);
			// selRank holds the first name from the last tree selection, or null if nothing has
			// been selected yet.
			ptr.setData("rank", selRank);
			postTaskletRequest(ptr);
		} else if(actionCmd.equals("RLRButton") || actionCmd.equals("RefreshButton") || actionCmd.equals("CancelButton")) {
			PanelTaskletRequest ptr=new PanelTaskletRequest(getUniqueSource());
			ptr.setData("command", actionCmd);
			postTaskletRequest(ptr);
		} else if (taskAction.getActionCommand().equals("HelpButton")) {
			System.out.println("Help button clicked and helpkey is:"+HELP_KEY);
			LaunchInfoCenterActionListener lau=null;
    			try {
				
					lau = InfoCenterActionDisplayInfo.getLauncher();
	    			if (lau == null) {
	           		 System.out.println("InfoCenter launcher error");
	    			} else {
	    				lau.launchKey(HELP_KEY);
	    			}
				
    			} catch(Exception e) {
    				System.out.println("Help exception: " + e.getMessage());
    			}
		}
	}
	
	public void prepare() {
		prbRanks = new NodeDescriptor("PRB_RANKS","Problem Ranks");		
		nmlRanks = new NodeDescriptor("NML_RANKS","Normal Ranks");

		_utm = getUserTaskManager();
		// Without this registration selectionChanged() never runs, and Repair and Rebuild stay
		// disabled.
		_utm.addTaskSelectionListener(this, "RankTree");
		
		// it should be selected only after a selection has been done in the tree
		_utm.setEnabled("RepairButton", false);
		_utm.setEnabled("RebuildButton", false);
		_utm.setEnabled("RLRButton", false);
		// In this mode the tree holds one info node titled with sfiId and no rank groups, RLR is
		// the only button turned on, and Refresh is turned off.
		if (isLastGMDRepair){
			_utm.setEnabled("RLRButton", true);
			_utm.setEnabled("RefreshButton", false);
			NodeDescriptor rankNode = new NodeDescriptor(SFI_NAME, sfiId, INFO_ICON, INFO_ICON);
			_utm.addNode("RankTree", null, null, rankNode);
			return;
		}
		NodeDescriptor rankNode = new NodeDescriptor(SFI_NAME, sfiId, SFI_ICON, SFI_ICON);
		rankNode.setExpandRequested(true);
		_utm.addNode("RankTree", null, null, rankNode);
		
		
		prbRanks.setExpandRequested(true);
		nmlRanks.setExpandRequested(false);
		// "SFI" is the id SFI_NAME gave the root node, so both groups hang under it.
		_utm.addNode("RankTree", "SFI", null, prbRanks);
		_utm.addNode("RankTree", "SFI", null, nmlRanks);
		
		if (prbRankNames != null){
		    int l = prbRankNames.length;
			int n = prbRankTitles.length;
			// Only as many nodes as the shorter array allows are built; with 3 names and 2 titles,
			// m is 2 and the third name is dropped. This assumes the titles array was set whenever
			// the names array was.
			int m = l < n ? l : n;
			System.out.println("l="+l+" n="+n+" m="+m);
		    m_ndRanksSFI = new NodeDescriptor[m];
			for(int i=0; i < m; i++) {
		        m_ndRanksSFI[i] = new NodeDescriptor(prbRankNames[i], prbRankTitles[i], RANK_ICON, RANK_ICON);
		        _utm.addNode("RankTree", "PRB_RANKS", null, m_ndRanksSFI[i]);
			}
		}		
			
		if (nmlRankNames != null){
		    int l = nmlRankNames.length;
			int n = nmlRankTitles.length;
			int m = l < n ? l : n;
		    normalRanks = new NodeDescriptor[m];
			for(int i=0; i < m; i++) {
		        normalRanks[i] = new NodeDescriptor(nmlRankNames[i], nmlRankTitles[i], RANK_ICON, RANK_ICON);
		        _utm.addNode("RankTree", "NML_RANKS", null, normalRanks[i]);
			}
		}		
	}
	
	public void selectionChanged(TaskSelectionEvent taskTable){
		String[] rankNames = _utm.getSelectedElementNames("RankTree");
		if (rankNames != null) {
			for (int j = 0; j < rankNames.length; j ++) {
				System.out.println("Element "+j+" Name got from UTM is: " + rankNames[j]);
			}
			// Only the first selected name is kept; when the framework returns null, selRank keeps
			// its previous value.
			selRank = rankNames[0];
		}
		String datastate = null;
		AbstractDescriptor[] ad = _utm.getSelectedElements("RankTree");
		if (ad == null) {
			System.out.println("selectedNode is null");
		} else {	
			// Only the first selected node's title sets the buttons; for a title "R3 (Failed)" the
			// state is "Failed".
			datastate = getDatastate(ad[0].getTitle());
			System.out.println("dataState is|" + datastate + "|");
			// Inaccessible enables Repair only, Repairing Formatted enables Rebuild only, Failed
			// enables Repair only, and Repairing or any other text disables both.
			if (datastate.equals(INACCESSIBLE)) {
	   			_utm.setEnabled("RepairButton", true);
	   			_utm.setEnabled("RebuildButton", false);
	   			// Group1 is refreshed after each change so the new enabled states are shown.
	   			_utm.refreshElement("Group1");
			}	else if (datastate.equals(FORMATTED)) {
	   			_utm.setEnabled("RebuildButton", true);
	   			_utm.setEnabled("RepairButton", false);
	   			_utm.refreshElement("Group1");
			}	else if (datastate.equals(REPAIRING)) {
	   			_utm.setEnabled("RebuildButton", false);
	   			_utm.setEnabled("RepairButton", false);
	   			_utm.refreshElement("Group1");
			}	else if (datastate.equals(FAILED)) {
	   			_utm.setEnabled("RebuildButton", false);
	   			_utm.setEnabled("RepairButton", true);
	   			_utm.refreshElement("Group1");
			}	else {
	   			_utm.setEnabled("RebuildButton", false);
	   			_utm.setEnabled("RepairButton", false);
	   			_utm.refreshElement("Group1");
			}	
		}
	}
	
	public static synchronized String getUniqueSource()
	  {
	    // Gives "RepRankB0", "RepRankB1" and so on, so no two requests from any instance share a
	    // source name.
	    return "RepRankB" + sourceCounter++;
	  }


	/**
	 * Set Selected Rank's.
	 * 
	 * @param selection the selected Rank(s).
	 */
	public void setRanksSFISelection(NodeDescriptor[] selection){
		m_ndRanksSFISelection = selection;
	}

	/**
	 * Get the selected Rank(s).
	 * 
	 * @return the selection after the tree for Rank(s) is displayed.
	 */
	public NodeDescriptor[] getRanksSFISelection(){
		return m_ndRanksSFISelection;
	}
	
	/** 
	 * Set the name of which Rank(s) are to be listed.
	 *
	 */
	public void setRanksSFITreeParent(String n){
		m_sRanksSFI = n;
	}
	
	/**
	 * Get the problem rank nodes of the tree.
	 * 
	 * @return the problem rank nodes.
	 */
	public NodeDescriptor[] getRanksSFIChildren(){
		return m_ndRanksSFI;
	}

	public void setSfiId(String ti) {
		// Keeps its own String built from ti; a null ti throws NullPointerException.
		sfiId = new String(ti);
	}

	public void setprbRankNames(String[] n){
		// Each setter copies the array element by element, so later changes to the caller's array
		// do not reach the tree; a null array throws when its length is read.
		int l = n.length;
		prbRankNames = new String[l];
		for(int i=0; i < l; i++) {
			prbRankNames[i] = new String(n[i]);
		}
	}
	
	public void setprbRankTitles(String[] n){
		int l = n.length;
		prbRankTitles = new String[l];
		for(int i=0; i < l; i++) {
			prbRankTitles[i] = new String(n[i]);
		}
	}
	public void setnmlRankNames(String[] n){
		int l = n.length;
		nmlRankNames = new String[l];
		for(int i=0; i < l; i++) {
			nmlRankNames[i] = new String(n[i]);
		}
	}
	
	public void setnmlRankTitles(String[] n){
		int l = n.length;
		nmlRankTitles = new String[l];
		for(int i=0; i < l; i++) {
			nmlRankTitles[i] = new String(n[i]);
		}
	}
	
	/**
	 * Get the capabilities of the bean. <code>null</code> means
	 * no special settings.
	 *
	 * @return the bean's capabilities.
	 */
	public Capabilities getCapabilities(){
		return null;
	}
	
	/**
	 * Validates the data in the bean.
	 *
	 * @exception IllegalUserDataException if some of the
	 * validations are not successful.
	 */
	public void verifyChanges() throws IllegalUserDataException{
		// nothing to verify
	}
	
	/**
	 * Set a illegal useer message to be displayed.
	 * 
	 * @param msg the message to be displayed.
	 */
	public void setMessage(String msg) throws IllegalUserDataException{
		m_sMessage = new String(msg);
	}
	
	/**
	 * Get the illegal user message displayed.
	 * 
	 * @return the message displayed.
	 */
	public String getMessage(){
		return m_sMessage;
	}
	
	/**
	 * called each time the task is executed to reload your data.
	 */
	public void load(){ 
	}
	
	/**
	 * called when the results of your processing must be saved.
	 */
	public void save(){}

	/*
	 * get the state information between the parentheses of a node title
	 */
	 private final String getDatastate(String str) {
		// Takes the first '(' and the first ')' in the title.
		int start = str.indexOf('(');
		int end = str.indexOf(')');

		// Without a '(' or with ')' at index 0 or 1, the whole title is returned, and
		// selectionChanged() then disables both buttons unless the title is itself a state word.
		// Otherwise "R3 (Failed)" gives start 3 and end 10, and the substring is "Failed".
		if (start < 0 || end <= 1)
			return str;
		else
			return str.substring(start + 1, end);
	 }
}
