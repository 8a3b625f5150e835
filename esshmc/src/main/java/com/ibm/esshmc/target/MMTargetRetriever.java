package com.ibm.esshmc.target;

import com.ibm.esshmc.common.MMConst;
import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.install.StorageFacilityInstaller;
import com.ibm.esshmc.sfw.sff.fm.SfmException;
import com.ibm.hsc.ccfw.mom.PICec;
import com.ibm.hsc.ccfw.mom.PIFrame;
import com.ibm.hsc.websm.sfp.ServiceUtilitiesTargetRetriever;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.target.NextTargetsActionListener;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.target.TargetActionListener;
import com.ibm.hwmca.fw.target.TargetRetriever;
import com.ibm.hwmca.fw.target.TaskletTargetActionListener;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.ObjectDumperAttributes;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * TargetRetriever for the storage facility tasks. This class supplies the targets
 * and the menu actions that belong to each task.
 */
public class MMTargetRetriever implements TargetRetriever {
    
    public static final String TRACE_MASKT = "ECASMTRT";
    public static final String TRACE_MASKF = "ECASMTRF";
    public static final String TRACE_MASKD = "ECASMTRD";
    public static final String TRACE_MASKL = "ECASMTRL";
	
	
    /**
     * These settings only control how objects are dumped for debugging. The retrieval code never
     * reads them.
     */
    public ObjectDumperAttributes attrs = new ObjectDumperAttributes(
            3, // indent width
            true, // dump classnames
            true, // include superclasses
            false,                   // include values with null names
            true, // english ordering
            true, // display array contents
            true, // line wrapping

            true,                    // check for duplication
            false,                   // show accessible methods
            false,                   // remove "get" from method names
            false,                   // ignore empty lists
            false); // ignore empty collections


    // TaskIDs:
    public static final String TASK_INSTALL  = "com.ibm.hsc.websm.sfp.InstallAddRemoveHardwareTask";
    public static final String TASK_REPLACE  = "com.ibm.hsc.websm.sfp.ReplacePartsTask";
    public static final String TASK_UTILITY  = "com.ibm.hsc.websm.sfp.ServiceUtilitiesTask";
    public static final String TASK_LIC_CHG  = "com.ibm.hsc.websm.launch.ucode.UcodeMMTask";
    public static final String TASK_LIC_DSPL = "com.ibm.hsc.websm.launch.ucode.UcodeMMTask";
    
   // install states of a storage facility
   public static final int SF_NEW		 = 0;
   public static final int SF_HW_RDY    = 1;
   public static final int SF_PRF_RDY   = 2;
   public static final int SF_RDY_INST  = 3;
   public static final int SF_INST_DONE = 4;
   public static final int SF_ERROR     = 5;
   
    // resource keys
    public final static String PANEL_TITLE = "ECASMTR011";
    public final static String NEW         = "ECASMTR230";
    public final static String HW_RDY      = "ECASMTR231";
    public final static String PRF_RDY     = "ECASMTR232";
    public final static String RDY_INST    = "ECASMTR233";
    public final static String INST_DONE   = "ECASMTR234";
    public final static String ERROR       = "ECASMTR235";
    
    // package name
    public static final String PACKAGE_NAME = "esshmc";
    public static final String PACKAGE_BASE = "com.ibm.hsc.ccfw.mom";
    
    // Pull from global list
    public static final String  IBM_ESS_SF0 =  MMConst.INSTALL_TARGETS[0];
    /**
     * The index order here differs from the SF numbering. SF1 is entry 4 and SF2 to SF4 are
     * entries 1 to 3, so these constants depend on the order of INSTALL_TARGETS.
     */
    public static final String  IBM_ESS_SF1 =  MMConst.INSTALL_TARGETS[4];
    public static final String  IBM_ESS_SF2 =  MMConst.INSTALL_TARGETS[1];
    public static final String  IBM_ESS_SF3 =  MMConst.INSTALL_TARGETS[2];
    public static final String  IBM_ESS_SF4 =  MMConst.INSTALL_TARGETS[3];
	public static final String  IBM_ESS_SF5 =  MMConst.INSTALL_TARGETS[5]; 
	   
    /**
     * These values have to match the type column of utilityData, because getSecondaryActions()
     * compares them with equals().
     */
    public static final String IBM_ESS_SFI = MMConst.UTILITY_TARGETS[1];
    public static final String IBM_ESS_LPAR = MMConst.UTILITY_TARGETS[2];
    public static final String IBM_ESS_SYS = MMConst.UTILITY_TARGETS[5];
    public static final String STORAGE_PLX = MMConst.UTILITY_TARGETS[3];
    public static final String HMC_MACHINE = MMConst.UTILITY_TARGETS[4];
    
    // resource keys, column headers
    public static final String SYS_MTMS = "ECASMTR250" ;
    public static final String SYS_NAME = "ECASMTR251" ;
    public static final String INSTALL_STATE = "ECASMTR252" ;
    public static final String SYS_DESCRIPTION = "ECASMTR254" ;
    public static final String SYS_PROCESSOR = "ECASMTR256" ;
    public static final String FRAME_ASSEMBLY = "ECASMTR258" ;
    
    // prompt text
    public static final String PANEL_TEXT_SF = "ECASMTR270" ;
    public static final String PANEL_TEXT_SFI = "ECASMTR271" ;
    public static final String PANEL_TEXT_LPAR = "ECASMTR272" ;
    public static final String PANEL_TEXT_SYS = "ECASMTR273" ;
    public static final String PANEL_TEXT_SF_HMC = "ECASMTR274" ;
    public static final String PANEL_TEXT_HMC = "ECASMTR275" ;
    public static final String PANEL_TEXT_SP = "ECASMTR276" ;
    public static final String PANEL_TEXT_SF_SYS = "ECASMTR277" ;
    
    // TaskletPackage prefix
    public static final String TASKLET_PAC = "com.ibm.esshmc.gui.tasklet.";
    
    protected final static String BUNDLE = "com.ibm.esshmc.common.MMTextResource";
    protected ResourceBundle rb = ResourceBundle.getBundle(BUNDLE);

    String [][] installData;
    String [][] utilityData;
    String [][] exchData;
    
    StorageFacilityInstaller isf;
    RMCSupportProvider rmc;
    
    /**
     * This holds state across calls, so one retriever should not serve interleaved requests for
     * different tasks.
     */
    boolean foundOrphan; // gets set when orphan systems were found for the service utilities task

    public MMTargetRetriever() 
    {   
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever - CConstructor->");
        // The three tables are read once per retriever. Their rows are {id, text key, tasklet,
        // target type}, and the methods below index them that way.
        installData = MMConst.getInstallData();   
        utilityData = MMConst.getUtilityData();
        exchData    = MMConst.getExchData();
        isf        = new StorageFacilityInstaller();
        rmc        = new RMCSupportProvider();  
        // The tables are dumped only at trace level 3 or higher.
        if(Trace.LEVEL >= 3)
        {
            traceArray(installData );
            Trace.trace(TRACE_MASKD,"$$$$$$$$$$$$$$");
            traceArray(utilityData );
            Trace.trace(TRACE_MASKD,"$$$$$$$$$$$$$$");
            traceArray(exchData );
            Trace.trace(TRACE_MASKD,"$$$$$$$$$$$$$$");
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever - Constructor<-");
    }
    
    /**
     * getTarget() 
     * @param taskID - the taskID
     * @param targets - the selected primary target list
     * @return Target[] Holds the target list 
     * 
     * Return the Target(s) for the taskID 
     */
    public Target[] getTargets(String taskID, Target[] targets)
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever:getTargets()->");
        if(Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"getTarget():taskid=" + taskID );

        Target []   mytargets = null;
        Target []   mytargets2 = null;
        List        targetList = null;
        
        // getActions() reads this flag, so for the service utilities task getTargets() has to run
        // before getActions() or the base actions are left out.
        foundOrphan = false;  // re-initialize each time through
        
        // The install list is the only one built with preIP true, so it also holds facilities that
        // are not yet installed, and the rows carry the install state.
        if(taskID.equals(TASK_INSTALL)){	// the install task
            targetList = getStorageFacility(taskID, true);
            mytargets = toTargetArray(targetList);            
        } else if(taskID.equals(TASK_LIC_CHG)){   // the license change task
            targetList = getStorageFacility(taskID, false);
            // Only the first entry of the HMC array is added here, and only when it is not null.
            // The HMC pick list in getSecondaryTargets() adds every entry instead.
            mytargets2  = rmc.getHMCMachine(taskID);
            // getStorageFacility() returns null when discovery finds nothing, so an empty list is
            // created here to still offer the HMC.
            if (targetList == null) targetList = new ArrayList(1);
            if (mytargets2[0] != null) targetList.add(mytargets2[0]);
            mytargets = toTargetArray(targetList);
        } else if(taskID.equals(TASK_LIC_DSPL)){    // the license display task
            targetList = getStorageFacility(taskID, false);
            mytargets = toTargetArray(targetList);
        } else if(taskID.equals(TASK_REPLACE)){		// the replace parts task
            targetList = getStorageFacility(taskID, false);
            mytargets = toTargetArray(targetList); 
        } else if(taskID.equals(TASK_UTILITY)){	// the service utilities task
        	targetList = getStorageFacility(taskID, false); // get the installed SF targets
        	// A null facility list still lets the orphan systems through.
        	if(targetList == null) targetList = new ArrayList();
        	
        	
        	mytargets2 = getOrphanSystems(taskID);	// get any orphan systems - if present
        	// The base actions are added only when at least one orphan system came back, because
        	// only those targets need the standard service utility actions.
        	if(mytargets2 != null && mytargets2.length != 0){
            	foundOrphan = true;	// getActions() then adds the base actions
        		for (int j = 0; j < mytargets2.length; j++) {
        			// A CEC without a matching frame leaves a null in the orphan array, so nulls
        			// are skipped here.
        			if (mytargets2[j] != null) targetList.add(mytargets2[j]);
        		}
        	}
        	mytargets = toTargetArray(targetList);
        } else {
            // get the 2ndLevel menu's Target list
            mytargets = getSecondaryTargets(taskID, targets);
            
        }
        
        // Sorting the target list
        mytargets = removenull(mytargets);        
        Target[] mytargetSort = null;
        // With zero or one target there is nothing to sort, and sort() reads tgrem[0], which an
        // empty array does not have.
        if( ( mytargets != null ) && ( mytargets.length > 1 ) ){
            mytargetSort = sort(mytargets);
        }
        else{
            mytargetSort = mytargets;
        }
            
        // tracing the target list information
        if( Trace.LEVEL >= 3 ){
            if(mytargetSort !=null){
                for( int i = 0; i < mytargetSort.length; i++) {
                    if( mytargetSort[i] != null )
                        Trace.trace(TRACE_MASKD,"Returned Target:" + i + "- " + mytargetSort[i].getName() ); 
                    else
                        Trace.trace(TRACE_MASKD,"Returned Target: " + i + "-null ");    
                }
            }else{
                Trace.trace(TRACE_MASKD,"Returned Target: null");
            }
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever:getTarget()<- found orphan=" + foundOrphan );
        return mytargetSort;
    }

    /**
     * getActions()
     * @param taskID - the target type
     * @return TargetActionListener[] Holds the menu action item list 
     *
     * This method returns the list of action listener for the launched task.
     * the taskID is passed to this method and the method returns the list of
     * action listeners for the task.
     * 
     */
    public TargetActionListener[] getActions(String taskID)
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever:getActions()->");
        if(Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"getActions():taskid=" + taskID );
        TargetActionListener [] actionListeners = null;
        ClassId[]        ids = null;
        LocalizableText  text = null;
        ServiceUtilitiesTargetRetriever baseTR = null; // needed for orphan systems
 
        List actionList = new ArrayList();
        if (taskID.equals(TASK_INSTALL)){
            int nextId = 0;
            // Each installData row is laid out as {listener id, text key, tasklet class suffix,
            // target type}.
            for (int i=0;i<installData.length;i++){
                // The first mapped listener accepts three install targets, so it can run against
                // facilities in more than one install state. The second mapped listener accepts
                // two. Every other row accepts only the type in its own column 3.
                if (installData[i][0].equals(MMConst.INSTALL_LISTENER_MAP[0][0])){
                    ids = new ClassId[3];
                    ids[0] = new ClassId(PACKAGE_NAME, MMConst.INSTALL_TARGETS[0]);
                    ids[1] = new ClassId(PACKAGE_NAME, MMConst.INSTALL_TARGETS[4]);
                    ids[2] = new ClassId(PACKAGE_NAME, MMConst.INSTALL_TARGETS[5]);
                }
                else if (installData[i][0].equals(MMConst.INSTALL_LISTENER_MAP[0][1])){
                    ids = new ClassId[2];
                    ids[0] = new ClassId(PACKAGE_NAME, MMConst.INSTALL_TARGETS[0]);
                    ids[1] = new ClassId(PACKAGE_NAME, MMConst.INSTALL_TARGETS[3]);
                }
                else
                {
                    ids = new ClassId[1];
                    ids[0] = new ClassId(PACKAGE_NAME, installData[i][3]);
                }
                // Each action is appended at nextId, which always equals the list size, so rows
                // keep their order from installData.
                actionList.add(nextId, 
                        new TaskletTargetActionListener(TASKLET_PAC + installData[i][2], // Tasklet class name 
                                new LocalizableText(BUNDLE, installData[i][1]), // action text
                                ids,                                                  // AllowedTypes
                                1));  // Applicable target numbers	   
                nextId++;   
            }
            
            if (Trace.LEVEL >= 3){
                // Only the first allowed type is traced, even for listeners that accept more than
                // one.
                for (int i=0;i<nextId;i++){
                    TaskletTargetActionListener listener = (TaskletTargetActionListener) actionList.get(i);
                    String mesg1 = listener.getActionName().toString();
                    mesg1=mesg1+"  "+listener.getAllowedTypes()[0].getFullClassName();
                    Trace.trace(TRACE_MASKD,mesg1.toString());
                }
            }
            
            actionListeners= toListenerArray(actionList);
        } else if (taskID.equals(TASK_LIC_CHG)){  	// license change
            int nextId = 0; 
            // LIC_CHG_DATA has a fixed layout. Rows 0 to 4 are plain actions, row 5 is the parent,
            // and rows 6 to 9 are its children. Changing the table means changing LicRows and
            // LicChild along with it.
            int LicRows   = 5;			// number of plain rows before the parent entry
            int LicChild  = 4;			// number of child entries
            for (int i=0;i<LicRows;i++){
                int fields = MMConst.LIC_CHG_DATA[i].length;
                int count = 0;
                // Fields 0 to 2 are the id, the text key and the tasklet, and every field from
                // index 3 on is an allowed target type. For example, a row with 5 fields gives 2
                // ClassIds, taken from fields 3 and 4.
                ids = new ClassId[fields - 3];		// skip the 3 leading fields
                while ((count+3) < fields ) {
                    ids[count] = new ClassId(PACKAGE_NAME, MMConst.LIC_CHG_DATA[i][count+3]);
                    count++;
                }
                actionList.add(nextId, 
                        new TaskletTargetActionListener(TASKLET_PAC + MMConst.LIC_CHG_DATA[i][2], // Tasklet class name 
                                new LocalizableText(BUNDLE, MMConst.LIC_CHG_DATA[i][1]), // action text
                                ids,                                                  // AllowedTypes
                                1));  // Applicable target numbers	   
                nextId++;   
            }
 
            // parent entry holding the code management utilities
            ids = new ClassId[2];
            // The parent row must hold at least two target types, in fields 3 and 4.
            ids[0] = new ClassId(PACKAGE_NAME, MMConst.LIC_CHG_DATA[LicRows][3]);  
            ids[1] = new ClassId(PACKAGE_NAME, MMConst.LIC_CHG_DATA[LicRows][4]);
            text   = new LocalizableText(BUNDLE, MMConst.LIC_CHG_DATA[LicRows][1]);
            CodeManageUtilListener ucodeActionListener = new CodeManageUtilListener( text, ids );  // create listener obj with list of children
            
            TargetActionListener[] childListener = new TargetActionListener[LicChild];
            // now get the child listener items
            int k = 0;
            for (int i=0;i<LicChild;i++){
                // The children start right after the parent row. With LicRows = 5 they are rows 6,
                // 7, 8 and 9.
                k = i+LicRows+1;
                ids    = new ClassId[1];
                // Only the first target type of each child row is used.
                ids[0] = new ClassId(PACKAGE_NAME, MMConst.LIC_CHG_DATA[k][3]);
                childListener[i] =  
                    new TaskletTargetActionListener(TASKLET_PAC + MMConst.LIC_CHG_DATA[k][2], // Tasklet class name 
                            new LocalizableText(BUNDLE, MMConst.LIC_CHG_DATA[k][1]), // action text
                            ids,                                                  // AllowedTypes
                            1);  // Applicable target numbers	   
            }
            
            ucodeActionListener.setChildren(childListener);
   
            // The parent with its children is placed after the five plain actions, as the last
            // entry.
            actionList.add(nextId, ucodeActionListener);
            nextId++;
            
            if (Trace.LEVEL >= 3){
                for (int i=0;i<actionList.size();i++){
                    TargetActionListener listener = (TargetActionListener) actionList.get(i);
                    String mesg1 = listener.getActionName().toString();
                    Trace.trace(TRACE_MASKD,"LIC listener:" + i + "- " + mesg1.toString());
                }
            }
 
            actionListeners = toListenerArray(actionList);
        } else if (taskID.equals(TASK_LIC_DSPL)){ // license display
            // no actions
        } else if (taskID.equals(TASK_REPLACE)){	// the replace parts task
            int nextId = 0;
            for (int i=0;i<exchData.length;i++){
                ids    = new ClassId[1];
                ids[0] = new ClassId(PACKAGE_NAME, exchData[i][3]);
                actionList.add(nextId, 
                        new TaskletTargetActionListener(TASKLET_PAC + exchData[i][2], // Tasklet class name 
                                new LocalizableText(BUNDLE, exchData[i][1]), // action text
                                ids,                                                  // AllowedTypes
                                1));  // Applicable target numbers	   
                nextId++;   
            }
            
            if (Trace.LEVEL >= 3){
                TaskletTargetActionListener listener = null;
                for (int i=0;i<nextId;i++){
                    listener = (TaskletTargetActionListener) actionList.get(i);
                    String mesg1 = listener.getActionName().toString();
                    mesg1=mesg1+"  "+listener.getAllowedTypes()[0].getFullClassName();
                    Trace.trace(TRACE_MASKD,mesg1.toString());
                }
            }
            
            actionListeners = toListenerArray(actionList);

        } else if (taskID.equals(TASK_UTILITY)){  // service utilities task
            int nextId = 0;
            for (int i=0;i<utilityData.length;i++){
            	// only the installed storage facility actions
            	if(utilityData[i][3].equals(IBM_ESS_SF4)){
                    ids    = new ClassId[1];
                    ids[0] = new ClassId(PACKAGE_NAME, utilityData[i][3]);
                    // no tasklet: the action opens the next pick list
                    if (utilityData[i][2] == null) {
                        NextTargetsActionListener nxt = 
                                new NextTargetsActionListener(this, 
                                    new LocalizableText(BUNDLE, utilityData[i][1]), // action text
                                    ids,   // AllowedTypes
                                    utilityData[i][1],
                                    false,
                                    1);
                        if(Trace.LEVEL >= 3) {
                            String msg="AllowedType="+utilityData[i][3]+"\n";
                            String tmesg = msg + "Display ResourceId="+utilityData[i][1];
                            Trace.trace(TRACE_MASKD,"getActions():NextTarget " + tmesg.toString() );
                        }
                        actionList.add(nextId, nxt);
                        nextId++;
                    }
                    else {
                        // this is a tasklet
                        TaskletTargetActionListener listener = 
                        new TaskletTargetActionListener(utilityData[i][2], // Tasklet class name 
                                new LocalizableText(BUNDLE, utilityData[i][1]), // action text
                                ids,                                                  // AllowedTypes
                                1);  // Applicable target numbers	   
            
                        if(Trace.LEVEL >= 3){
                            String msg="AllowedType="+utilityData[i][3]+"\n";
                            String tmesg = msg + "TaskletName="+utilityData[i][2]+"\n";
                            tmesg = tmesg + "Display ResourceId="+utilityData[i][1];
                            Trace.trace(TRACE_MASKD,"getActions():listener " + tmesg.toString());
                        }
            
                        actionList.add(nextId, listener);
                        nextId++;
                    }
            	}
            }
            // These actions get null allowed types, so they do not depend on a selected target.
            for(int indx=0; indx<MMConst.NoTARGET_ACTION.length; indx++){
                TaskletTargetActionListener listener = 
            		new TaskletTargetActionListener( MMConst.NoTARGET_ACTION[indx][2],	// classname
            				                         new LocalizableText(BUNDLE, MMConst.NoTARGET_ACTION[indx][1]), // action text
            				                         null,                                 // AllowedTypes
            				                         1);  // Applicable target numbers
            	actionList.add(nextId, listener);	
            	nextId++;
            }
            // The base actions are appended after this class's own actions, so they show up last
            // in the menu.
            if (foundOrphan) 
            {   // orphan systems are in the target list, so provide the standard list as well
            	// get the standard actions
            	baseTR = new ServiceUtilitiesTargetRetriever();
            	TargetActionListener[] base = baseTR.getActions(taskID);
            	// This loop assumes the base retriever returns a non-null array.
            	for (int i=0;i<base.length;i++) {
                    actionList.add(nextId, base[i]);   
                    if( Trace.LEVEL >= 3 ) {
            			String msg="ActionName="+base[i].getActionName().toString()+"\n";
            			ClassId[] iStr = base[i].getAllowedTypes();
            			if (iStr != null) {
            				for (int j = 0; j < iStr.length; j++) {
            				   msg = msg + "AllowedTypes=" + iStr[j].getClassName() + "\n";
            				}
            			} else {
            				msg = msg + "AllowedTypes= null" + "\n";
            			}
  
            			Trace.trace(TRACE_MASKD,"Got base listener: " + msg );
            		}
                    nextId++;
            	}
            }
            actionListeners = toListenerArray(actionList);
        } else {
            // get 2nd level listeners -- these are atomic actions for finer selection
            actionListeners = getSecondaryActions( taskID );
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever:getActions()<-");
        return actionListeners;
    }
    
    public LocalizableText getPanelTitle(String taskID)
    {
        return new LocalizableText(BUNDLE, PANEL_TITLE);
    }
    
    public LocalizableText getPanelText(String task)
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever:getPanelText()->");
        // the prompt shown in the dialog
        LocalizableText text = null;
        // ACTION_LISTENER[n][1] holds the second-level taskIDs that the NextTargets actions pass
        // back in. Both the index order here and the index order in getSecondaryTargets() and
        // getSecondaryActions() depend on that table.
        if( task.equals(  MMConst.ACTION_LISTENER[1][1] ) )
        {
            text =  new LocalizableText(BUNDLE, PANEL_TEXT_SFI);
        }
        else if( task.equals(  MMConst.ACTION_LISTENER[2][1] ) )
        {
            text =  new LocalizableText(BUNDLE, PANEL_TEXT_LPAR);
        }
        else if( task.equals(  MMConst.ACTION_LISTENER[3][1] ) )
        {
            text =  new LocalizableText(BUNDLE, PANEL_TEXT_SYS);
        }
        else if( task.equals(  MMConst.ACTION_LISTENER[4][1] ) )		// HMC pick list
        {
            text =  new LocalizableText(BUNDLE, PANEL_TEXT_SF_HMC);
        }
        else if( task.equals(  MMConst.ACTION_LISTENER[5][1] ) )
        {
            text =  new LocalizableText(BUNDLE, PANEL_TEXT_HMC);
        }
        else if( task.equals(  MMConst.ACTION_LISTENER[6][1] ) )
        {
            text =  new LocalizableText(BUNDLE, PANEL_TEXT_SP);
        }
        else if( task.equals( TASK_UTILITY ) )
        {   // for the 0 level pick list, use specialized text
            text =  new LocalizableText(BUNDLE, PANEL_TEXT_SF_SYS);
        }
        else if( task.equals( TASK_LIC_CHG ) )		// SF and HMC pick list for the license change
        {
            text =  new LocalizableText(BUNDLE, PANEL_TEXT_SF_HMC);
        }
        else
       {
            text =  new LocalizableText(BUNDLE, PANEL_TEXT_SF);
       }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever:getPanelText()<-");
        return text;
    }
    
    public String getPanelHelpInfo(String task)
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever:getPanelHelpInfo()->");
        // No help is offered for any task.
        return null;
    }
    
    /** 
     * returns the column headings to be used in the tablular UI
     * @param task - String name of the taskId - used to provide selective headings
     *            based on task
     * @return LocalizableText[] - list of the column headers
     */    
    public LocalizableText[] getColumnHeaders(String task) {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever:getColumnHeaders()->" + " " + task);
        LocalizableText[] headers = null;
        // The header count has to match the column data set in getStorageFacility(). Install rows
        // have two columns: the MTMS and the state.
        if (task.equals(TASK_INSTALL)) 
        {
        	headers = new LocalizableText[2];
        	headers[0] = new LocalizableText( BUNDLE, SYS_MTMS );
        	headers[1] = new LocalizableText( BUNDLE, INSTALL_STATE );
        } 
        else if (task.equals(TASK_UTILITY) || task.equals(TASK_LIC_CHG) ||
        		task.equals( MMConst.ACTION_LISTENER[0][1] ) ||
        		task.equals( MMConst.ACTION_LISTENER[4][1] ) ||
				task.equals( MMConst.ACTION_LISTENER[5][1] ) ) 
        {
        	// These are filled in reverse index order. The columns read description, MTMS and
        	// name, which matches the three-column rows built in getStorageFacility().
        	headers = new LocalizableText[3];
        	headers[2] = new LocalizableText(BUNDLE, SYS_NAME);  // System name
        	headers[1] = new LocalizableText( BUNDLE, SYS_MTMS );
        	headers[0] = new LocalizableText(BUNDLE, SYS_DESCRIPTION);  // Description
        } 
        else if (task.equals( MMConst.ACTION_LISTENER[3][1] )) 
        {
            // the CEC targets use the base headers
        	ServiceUtilitiesTargetRetriever baseTR = new ServiceUtilitiesTargetRetriever();
        	headers = baseTR.getColumnHeaders(task);
        } 
        else 
        {
        	// This single column matches the one-column rows that getStorageFacility() builds for
        	// the replace parts task.
        	headers = new LocalizableText[1];
        	headers[0] = new LocalizableText( BUNDLE, SYS_MTMS );
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever:getColumnHeaders()<-");
        return headers;
     }                
 
    /**
     * getSecondaryTargets() - return a list of targets to be used for second-level pick list
     * 
     * This method returns the list of Second Level Targets for the launched task.
     * the taskID is passed to this method and the method returns the
     * list for lower level SF, SFI, Lpar, sys, HMC and storage plex selection lists
     */
    private Target[] getSecondaryTargets( String taskID, Target[] targets) 
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever:getSecondaryTargets()->");
        if(Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"getSecondaryTargets():taskid=" + taskID );
        
        Target myTargets[] = null;
        
        if( taskID.equals( MMConst.ACTION_LISTENER[0][1] ) )  // SFCode
        {
            List targetList = getStorageFacility(taskID, false);
            myTargets = toTargetArray(targetList);
        }
        else  if ( taskID.equals( MMConst.ACTION_LISTENER[1][1] ) )  // SFI
        {	// get SF Images
            // targets is the selection from the previous pick list and is passed on as the scope
            // of the query.
            myTargets = toTargetArray( rmc.getStorageFacilityImage(targets) );
        }
        else  if ( taskID.equals( MMConst.ACTION_LISTENER[2][1] ) )  // Lpar
        {
            myTargets = toTargetArray( rmc.getStoragePartition(targets) );
        }
        else  if ( taskID.equals( MMConst.ACTION_LISTENER[3][1] ) ) // Sys
        {
        	List servUtlList = rmc.getStorageFacilitySystem(targets);
        	// Returning null here skips the trace of the target list further down.
        	if (servUtlList == null) return null;
            // build the Target[] to be returned
            ServiceUtilitiesTargetRetriever baseTR = new ServiceUtilitiesTargetRetriever();
            Target[] baseTarget = baseTR.getTargets(TASK_UTILITY, null);
            
            int ilim = 0;
            if (baseTarget != null) ilim = baseTarget.length;

            if( Trace.LEVEL >= 3 ) Trace.trace (TRACE_MASKD, "getSecondaryTargets(): " + ilim + " targets from base TR");
  
            Map framemap = new HashMap();					// collect the frames
            Map cecmap = new HashMap();					// collect the Cecs	
            
            // The base names are used as they stand. RMC names may use asterisks, so each one is
            // also tried with slashes below.
            for (int j = 0; j < ilim; j++) {	// separate into 2 lists- Cecs have 'mtms' key, frames have 'F'+MMTMS 
            	// A frame's name carries an 'F' in front of the MTMS, so both kinds share one key
            	// format apart from that prefix. For example, a CEC named "A/B" and a frame named
            	// "FA/B" go into separate maps.
            	String key = baseTarget[j].getName().toString();	// 'name' should be MTMS in both cases
    			if( Trace.LEVEL >= 3 ) Trace.trace (TRACE_MASKD, "get Target mtms=" + key );
            	Object tdata = baseTarget[j].getData();
            	if (tdata instanceof PICec ) {
            		cecmap.put((Object) key, baseTarget[j]);	// CEC
            	} else if (tdata instanceof PIFrame ) {
            		framemap.put((Object) key, baseTarget[j]);	// Frame
            	}
            }
            
            List targetList = new ArrayList();	// collect the RMC targets
            int len    = servUtlList.size();	
 
            for (int i=0; i<len; i++)
            {
      		Object mobj = null;
      		Object fobj = null;
               // compare the MTMS in RMC to the mtms from CIMOM
               String mapkey = ((Target)servUtlList.get(i)).getName().toString(); 	// key:
            	// keys may differ - slash vs asterisk
            	String mapkey2 = mapkey.replace('*','/'); // change * to /
            	if( Trace.LEVEL >= 3 ) Trace.trace(TRACE_MASKD, "Looking to add target CEC/Frame with MTMS " + mapkey + " or " + mapkey2 );
            	mobj = cecmap.get((Object) mapkey);
            	if (mobj == null) {
            		mobj = cecmap.get((Object) mapkey2);
            	}
            	fobj = framemap.get((Object) ('F' + mapkey) );
            	if (fobj == null) {
            		fobj = framemap.get((Object) ('F' + mapkey2) );
            	}	
            	// The CEC is added before its frame, so in an unsorted list each frame follows its
            	// CEC. getTargets() sorts afterwards anyway.
            	if (mobj != null) targetList.add(mobj); 	// add the matching CEC object from the targets
            	if (fobj != null) targetList.add(fobj);	// add the matching Frame
            }

            myTargets = toTargetArray(targetList);	// generate the array of CECs, Frames that are of interest
        } else if (taskID.equals( MMConst.ACTION_LISTENER[4][1] )) {	// the HMC pick list
        	List targetList = getStorageFacility(taskID, false);	// first list of SFs to start with
        	if (targetList == null) targetList = new ArrayList();
        	
        	Target[] mytargets2  = rmc.getHMCMachine(taskID);		// add the HMC to the list
        	// Unlike the license change task, every HMC entry is added here, nulls included.
        	// getTargets() drops the nulls later.
        	for (int i = 0; i < mytargets2.length; i++) {
        		targetList.add(mytargets2[i]);
        	}
            myTargets = toTargetArray( targetList );
        } else if (taskID.equals( MMConst.ACTION_LISTENER[5][1] )) {
            myTargets = rmc.getHMCMachine(taskID);
        } else if (taskID.equals( MMConst.ACTION_LISTENER[6][1] )) {	// the storage plex
            // A single-entry array is created even when getStoragePlex() returns null.
            // getTargets() then reduces it to an empty array.
            myTargets = new Target[1];
            myTargets[0] = rmc.getStoragePlex();
        }

        else 
        {
            // An unknown taskID gives null targets.
            Trace.trace(TRACE_MASKF,"getSecondaryTargets(): unknown menu item");
        }
                
        String title = null;

        if(myTargets !=null){
            for( int i = 0; i < myTargets.length; i++) {
                if( myTargets[i] != null ){
                    title = myTargets[i].getName().toString(); 
                    if (Trace.LEVEL >= 3) 
                        Trace.trace(TRACE_MASKD,"getSecondaryTargets"+i+": "+title);
                }
            }
        }
        else if( Trace.LEVEL >= 2) {
            Trace.trace(TRACE_MASKF,"getSecondaryTargets: No targets returned");
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever:getSecondaryTargets()<-");
        return myTargets;
    }
    
    /**
     * getSecondaryActions()
     * @param taskID - the target type
     * @return TargetActionListener[] Holds the menu action item list 
     *
     * This method returns the list of Second Level action listeners for the launched task.
     * the taskID is passed to this method and the method returns the list of
     * action listeners for the next selection list
     */
    public TargetActionListener[] getSecondaryActions(String taskID)
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever:getSecondaryActions()->");
        if(Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"getSecondaryActions():taskid=" + taskID );
       
        TargetActionListener [] actionListeners = null;
        ClassId[]        ids = null;
        LocalizableText  text = null;
 
        List actionList = new ArrayList();
        boolean addHMC = false;						// also offer the HMC actions
        
        // map the menu item to the target type of its actions
        String targetType = null;
        if(taskID.equals( MMConst.ACTION_LISTENER[0][1] ))
        {
            // ACTION_LISTENER[0] and [4] both map to installed facilities. Only [4] also adds the
            // HMC actions.
            targetType = IBM_ESS_SF4;
        } else if (taskID.equals( MMConst.ACTION_LISTENER[1][1] ))
        {
            targetType = IBM_ESS_SFI;
        } else if (taskID.equals( MMConst.ACTION_LISTENER[2][1] ))
        {
            targetType = IBM_ESS_LPAR;
        } else if (taskID.equals( MMConst.ACTION_LISTENER[3][1] ))
        {
            targetType = IBM_ESS_SYS;
        } else if (taskID.equals( MMConst.ACTION_LISTENER[4][1] ))	{// SF for the HMC 
            targetType = IBM_ESS_SF4;
            addHMC = true;
        } else if (taskID.equals( MMConst.ACTION_LISTENER[5][1] ))
        {
            targetType = HMC_MACHINE;
        } else if (taskID.equals( MMConst.ACTION_LISTENER[6][1] ))
        {
            targetType = STORAGE_PLX;
        }

        if( Trace.LEVEL >= 3 )Trace.trace(TRACE_MASKD,"getSecondaryActions():target=" + targetType + " addHMC=" + addHMC );

        ClassId targetId = null;
        int nextId = 0;
        for (int i=0;i<utilityData.length;i++){
            // If taskID matches no ACTION_LISTENER entry, targetType stays null and this line
            // throws as soon as utilityData has a row.
            if (utilityData[i][3].equals(targetType)){
                ids    = new ClassId[1];
                // System targets are base objects, so their ClassId uses the base package rather
                // than PACKAGE_NAME.
                if( targetType.equals(IBM_ESS_SYS) ){
                    targetId = new ClassId(PACKAGE_BASE, utilityData[i][3]);	// override
                }else{
                    targetId = new ClassId(PACKAGE_NAME, utilityData[i][3]);	// use this as default
                }
                ids[0] = targetId;
                // no tasklet: the action opens the next pick list
                text = new LocalizableText(BUNDLE, utilityData[i][1]);
                if (utilityData[i][2] == null) {
                    NextTargetsActionListener nxt = 
                        new NextTargetsActionListener(this, 
                            text, // action text
                            ids,   // AllowedTypes
                            utilityData[i][1],
                            false,
                            1);
 
                    if(Trace.LEVEL >= 3){
                        String msg="AllowedType="+utilityData[i][3]+"\n";
                        String tmesg = msg+ "Display ResourceId="+utilityData[i][1];
                        Trace.trace(TRACE_MASKD,"getSecondaryActions():NextTarget " + tmesg.toString() );
                    }
                    actionList.add(nextId, nxt);
                    nextId++;
                }
                else {
                    // this is a tasklet
                    TaskletTargetActionListener listener = 
                        new TaskletTargetActionListener(utilityData[i][2], // Tasklet class name 
                            text, // action text
                            ids,                                                  // AllowedTypes
                            1);  // Applicable target numbers	   

                    if(Trace.LEVEL >= 3){
                        String msg="AllowedType="+utilityData[i][3]+"\n";
                        String tmesg = msg + "TaskletName="+utilityData[i][2]+"\n";
                        tmesg = tmesg + "Display ResourceId="+utilityData[i][1];
                        Trace.trace(TRACE_MASKD,"getSecondaryActions():SF listener " + tmesg.toString() );
                    }

                    actionList.add(nextId, listener);
                    nextId++;
                }
            }
        }
        
        // the HMC actions are placed in front of the SF actions
        if(addHMC){
            // hmcId starts at 0, so the HMC actions are inserted ahead of the facility actions, in
            // table order.
            int hmcId = 0;
            for (int i=0;i<utilityData.length;i++){
                if (utilityData[i][3].equals(HMC_MACHINE)){
                    ids    = new ClassId[1];
                    ids[0] = new ClassId(PACKAGE_NAME, utilityData[i][3]);
                    if (utilityData[i][2] == null) {
                        NextTargetsActionListener nxt = 
                            new NextTargetsActionListener(this, 
                                new LocalizableText(BUNDLE, utilityData[i][1]), // action text
                                ids,   // AllowedTypes
                                utilityData[i][1],
                                false,
                                1);
                        // This branch traces without checking the trace level.
                        String msg="AllowedType="+utilityData[i][3]+"\n";
                        String tmesg = msg + "Display ResourceId="+utilityData[i][1];
                        Trace.trace(TRACE_MASKD,"getSecondaryActions():NextTarget " + tmesg.toString() );
                        actionList.add(hmcId, nxt);
                        hmcId++;
                    }
                    else {
                        // this is a tasklet
                        TaskletTargetActionListener listener = 
                            new TaskletTargetActionListener(utilityData[i][2], // Tasklet class name 
                                new LocalizableText(BUNDLE, utilityData[i][1]), // action text
                                ids,                                                  // AllowedTypes
                                1);  // Applicable target numbers
                        String msg="AllowedType="+utilityData[i][3]+"\n";
                        String tmesg = msg + "TaskletName="+utilityData[i][2]+"\n";
                        tmesg = tmesg + "Display ResourceId="+utilityData[i][1];
                        Trace.trace(TRACE_MASKD,"getSecondaryActions():listeners " + tmesg.toString() );
                        actionList.add(hmcId, listener);
                        hmcId++;
                    }
                }
            }
        }

        // for systems, add the standard utilities from CIMOM
        if( targetType.equals(IBM_ESS_SYS) ){
            ServiceUtilitiesTargetRetriever baseTR = new ServiceUtilitiesTargetRetriever();
            TargetActionListener[] base = baseTR.getActions(TASK_UTILITY);
            for (int j=0; j<base.length;j++){
                String tmesg = base[j].getActionName().toString();
                // skip the actions that do not apply here
                if(tmesg.startsWith("Create Serviceable") || 
                    tmesg.startsWith("View Network") ||
                    tmesg.startsWith("System Attention") ||
                    tmesg.startsWith("Power On/Off") ) {
                    continue;
                }
                // The base utilities are appended after this class's own actions.
                actionList.add( base[j] );
            }
            if( Trace.LEVEL >= 3 ){
                for (int j=0;j<actionList.size();j++){
                    Trace.trace(TRACE_MASKD,"getSecondaryActions() add base util: " + ( (TargetActionListener) actionList.get(j) ).getActionName());
                }
            }
        }
       
        actionListeners = toListenerArray(actionList);

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever:getSecondaryActions()<-");
        return actionListeners;
    }
	
    /**
     * getStorageFacility( String taskID, boolean preIP )
     * 
     * returns a list of StorageFacilities that meet the criteria
     * - for the install task, the SF in any state
     * - for the service utilities and replace tasks, the SF in state 3 or 4
     * - for all other tasks, the SF in state 4
     * 
     * If the discovery fails, the list holds just one target with the
     * localized message as name.
     */
    private List getStorageFacility(String taskID, boolean preIP) 
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever:getStorageFacility()-> taskid=" + taskID);
        
        List result = null;
        Vector sfData = null;
        List list = null;
        int ilim = 0;
        int state = -1;
        RMCResourceServiceDataBean rsdb = null;
        Map props = null;
        RMCResourcePrimaryKeyImpl rpk = null;
        Object data = null;
        String mymtms = null;
        Target bobTarget = null;
        
        try{
            // preIP is passed straight to discovery. Only the install task asks with true.
            sfData = (Vector) isf.discoverStorageFacility( preIP );
        } catch (SfmException e) {
            // When discovery fails, the caller gets a one-entry list instead of null. It holds a
            // placeholder target whose name is the error text, and its column count matches that
            // task's headers: two columns for install, one for replace, three otherwise.
            LocalizableText[] bobHeader;
            if (taskID.equals(TASK_INSTALL)) {
                bobHeader = new LocalizableText[2];
                bobHeader[0] = new LocalizableText(BUNDLE, "ECATMTR014");	// error text in the first column
                bobHeader[1] = new LocalizableText("");	// no install state
            } else if (taskID.equals(TASK_REPLACE)) {
                bobHeader = new LocalizableText[1];
                bobHeader[0] = new LocalizableText(BUNDLE, "ECATMTR014");	// error text in the first column
            } else {
                bobHeader = new LocalizableText[3];
                bobHeader[0] = new LocalizableText(BUNDLE, "ECATMTR014");	// error text in the first column
                bobHeader[1] = new LocalizableText("");
                bobHeader[2] = new LocalizableText("");
            }
            // This MTMS is only a placeholder for the error row and does not identify a facility.
            String tMTMS = "12345";	// fake name
            String tmsg = "No target returned due to an internal error";	// default message
            try {
                // If the bundle lacks the key, the English default above is kept.
                tmsg = rb.getString("ECATMTR014");
            } catch (MissingResourceException mre) {	       		
            }
            bobTarget = new Target( new ClassId(PACKAGE_NAME, IBM_ESS_SF1), tmsg, tMTMS );
            bobTarget.setColumnData(bobHeader);
            list = new ArrayList(1);
            list.add(bobTarget);
            return list;
        }
        
        // Null, not an empty list, tells the caller that discovery returned nothing. The callers
        // above replace it with an empty list where they need one.
        if (sfData == null) {
            if( Trace.LEVEL >= 3 ) {
                Trace.trace(TRACE_MASKD, "getStorageFacility()<-: returns null, no SF targets found");
            }
            return result;
        }
                    
        ilim = sfData.size();	// initialize list for number of found SFs
        list = new ArrayList(ilim);
        
        for (int i = 0; i < ilim; i++) {
            rsdb     = (RMCResourceServiceDataBean) sfData.elementAt(i);
            props	   = rsdb.getProperties();
            // Each bean must carry both properties with these types, or the cast or the null
            // access throws and ends the whole call.
            state    = ((CtInt32) props.get(
                    "storageFacilityInstallState")).getData();
            mymtms   = ((CtString) props.get("storageFacilityMTMS")).
            toString();
            rpk      = (RMCResourcePrimaryKeyImpl) rsdb.getPrimaryKey();
            // The data string is the RMC resource handle in double quotes.
            data     = new StringBuffer().append("\"").append(rpk.getResourceHandle().toString()).append("\"").toString();
            
            // Prepare the list based on the invoking action
            if(taskID.equals(TASK_INSTALL)){	// all states possible
                LocalizableText[] bobHeader = new LocalizableText[2];	
                bobHeader[0] = new LocalizableText(mymtms);
                // The install state chooses the target type, so only the actions whose allowed
                // types include that state are enabled for the row.
                switch(state) {
                case SF_NEW:
                    bobHeader[1] = new LocalizableText(BUNDLE, NEW);
                    bobTarget = new Target( new ClassId(PACKAGE_NAME, IBM_ESS_SF0), mymtms, (String) data, rsdb );
                    break;
                case SF_HW_RDY:
                    bobHeader[1] = new LocalizableText(BUNDLE, HW_RDY);
                    bobTarget = new Target( new ClassId(PACKAGE_NAME, IBM_ESS_SF1), mymtms, (String) data, rsdb );
                    break;
                case SF_PRF_RDY:
                    bobHeader[1] = new LocalizableText(BUNDLE, PRF_RDY);
                    bobTarget = new Target( new ClassId(PACKAGE_NAME, IBM_ESS_SF2), mymtms, (String) data, rsdb );
                    break;
                case SF_RDY_INST:
                    bobHeader[1] = new LocalizableText(BUNDLE, RDY_INST);
                    bobTarget = new Target( new ClassId(PACKAGE_NAME, IBM_ESS_SF3), mymtms, (String) data, rsdb );
                    break;
                case SF_INST_DONE:
                    bobHeader[1] = new LocalizableText(BUNDLE, INST_DONE);
                    bobTarget = new Target( new ClassId(PACKAGE_NAME, IBM_ESS_SF4), mymtms, (String) data, rsdb );
                    break;
                case SF_ERROR:
                    bobHeader[1] = new LocalizableText(BUNDLE, ERROR);
                    bobTarget = new Target( new ClassId(PACKAGE_NAME, IBM_ESS_SF5), mymtms, (String) data, rsdb );
                    break;
                default:
                    bobHeader[1] = new LocalizableText(BUNDLE, "ECATMTR014");
                    // An unexpected state gets the error type, but with a fixed name and data and
                    // no bean, so actions cannot reach a real facility through it.
                    bobTarget = new Target( new ClassId(PACKAGE_NAME, IBM_ESS_SF5), "SF in unknown state - error", "12345" );
                    break;
                }
                bobTarget.setColumnData(bobHeader);
                list.add(bobTarget);
            } 
            else if(taskID.equals(TASK_UTILITY)){		// only installed SFs
            	// handle the 3 column case

            	LocalizableText[] bobHeader = new LocalizableText[3];
                // The first column shows the facility type, not a description, and the machine
                // type column stays empty.
                bobHeader[0] = new LocalizableText(IBM_ESS_SF4);
                bobHeader[2] = new LocalizableText("");	// no machine type
                // Service utilities also lists facilities that are ready to install, but gives
                // them the installed type so that the installed actions apply.
                if( (state == SF_INST_DONE) || (state == SF_RDY_INST)) {
                    bobHeader[1] = new LocalizableText(mymtms);
                    bobTarget = new Target( new ClassId(PACKAGE_NAME, IBM_ESS_SF4), mymtms, (String) data, rsdb );
                    bobTarget.setColumnData(bobHeader);
                    list.add(bobTarget);
                }
            	
            } else if (taskID.equals(TASK_REPLACE)){	// no new SFs
                LocalizableText[] bobHeader = new LocalizableText[1];
                // The replace parts task also accepts the ready-to-install state.
                if( (state == SF_INST_DONE) ||(state == SF_RDY_INST)) {
                    bobHeader[0] = new LocalizableText(mymtms);
                    bobTarget = new Target( new ClassId(PACKAGE_NAME, IBM_ESS_SF4), mymtms, (String) data, rsdb );
                    bobTarget.setColumnData(bobHeader);
                    list.add(bobTarget);
                } 
            } else {	// all other tasks: only SFs with the install done
           	    LocalizableText[] bobHeader = new LocalizableText[3];
                bobHeader[0] = new LocalizableText(IBM_ESS_SF4);
                bobHeader[2] = new LocalizableText("");	// no machine type
                // Every other task lists only facilities whose install is complete.
                if( state == SF_INST_DONE) {
                    bobHeader[1] = new LocalizableText(mymtms);
                    bobTarget = new Target( new ClassId(PACKAGE_NAME, IBM_ESS_SF4), mymtms, (String) data, rsdb );
                    bobTarget.setColumnData(bobHeader);
                    list.add(bobTarget);
                }	
            }
        }
        result = list;
        if( Trace.LEVEL >= 3 ) {
            for( int i = 0; i < result.size(); i++) {
                Trace.trace(TRACE_MASKD,"getStorageFacility: "+((Target) result.get(i)).getName());	    
            }
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever:getStorageFacility()<-");
        return result;
    }
    
    /**
     * getOrphanSystems()
     * @param taskID - the task to get systems for
     * @return Target[] Holds the target list 
     * 
     * Return the list of Systems (CECS/Frames) from the CIMOM database whose
     * MTMS is not among the systems known to RMC.
     * Each orphan CEC is added together with its frame.
     */
    private Target[] getOrphanSystems(String taskID) {
    	if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever:getOrphanSystems()->");
    	Target[] baseTarget = null;
    	String[] rmcMTMS = null;
    	Vector rmcSystems = null;
        String cimTarget = null;
        String mobj = null;
        Object tdata = null;
        String type = null;
        String fobj = null;

        List targetList = new ArrayList();	// to hold Cecs and Frames
    	// first get the standard CIMOM list
    	ServiceUtilitiesTargetRetriever baseTR = new ServiceUtilitiesTargetRetriever();
        // The base retriever is asked with the caller's taskID, which is the service utilities
        // task.
        baseTarget = baseTR.getTargets(taskID, null);
        int ilim = 0; 
        if (baseTarget != null) ilim = baseTarget.length;
        
        if ( Trace.LEVEL >= 3 ) 
        	Trace.trace (TRACE_MASKD, "getOrphanSystems(): found " + ilim + " Targets from CIMOM");
        
        // get  the system list from RMC
        rmcSystems = rmc.getStorageFacilitySystem();
        if (rmcSystems == null) {
        	Trace.trace (TRACE_MASKF, "getOrphanSystems()-> found no systems from RMC");
        	// Without RMC data every base target is returned as an orphan, unfiltered and
        	// including frames.
        	return baseTarget;	// possible error condition
        }
        
        int rmclim = rmcSystems.size();
        if ( Trace.LEVEL >= 3 )
        	Trace.trace (TRACE_MASKD, "getOrphanSystems()-> found " + rmclim + " systems from RMC");
        rmcMTMS = new String[rmclim];
        if (rmclim > 0) {
        	for (int i = 0; i < rmclim; i++) {
        		// get the MTMS
        		RMCResourceServiceDataBean rsdb = ((RMCResourceServiceDataBean)rmcSystems.elementAt(i));
                Map props = rsdb.getProperties();
                // RMC MTMS values are expected with asterisks, which is why the base names are
                // converted below.
                rmcMTMS[i] = ((CtString) props.get("managedSystemMTMS")).toString();
                
        	}
        	
        	if ( Trace.LEVEL >= 3 ){
           		for (int i = 0; i < rmclim; i++){
                    Trace.trace (TRACE_MASKD, "System MTMS found from RMC: |" + rmcMTMS[i] + "|");
           		}
        	}   
       	}	
        
        // for every target - see if you can match MTMS to a system in the RMC list
        // build a list of un-matched targets
        Map framemap = new HashMap();					// collect the frames
        // a Frame is identified by cast to com.ibm.hsc.ccfw.mom.PIFrame
        // a Cec is identified by cast to com.ibm.hsc.ccfw.mom.PICec 
        Map cecmap = new HashMap();					// collect the Cecs		

        for (int j = 0; j < ilim; j++){	
        	// Base names use '/', so they are converted to '*' before comparing with RMC. For
        	// example, "2107/922/X" becomes "2107*922*X".
        	cimTarget = baseTarget[j].getName().toString().replace('/','*');	// must always convert to asterisks
        	tdata = baseTarget[j].getData();
        	if (tdata instanceof PICec ) {
        		type = "PICec";
        		cecmap.put((Object) cimTarget, baseTarget[j]);	// CEC
        	} else if (tdata instanceof PIFrame ) {
        		type = "PIFrame";
        		framemap.put((Object) cimTarget, baseTarget[j]);	// Frame
        	}
        	if ( Trace.LEVEL >= 3 ) 
        		Trace.trace (TRACE_MASKD, "from CIMOM " + type + " object");
        }
        // step through Cecs and compare to list from RMC
        Object[] temp = cecmap.keySet().toArray();
        int boblim = temp.length;
        for (int b = 0; b < boblim; b++) {
        	boolean hasmatch = false;	// flag to show we found a match
        	String test = (String) temp[b];
        	if ( Trace.LEVEL >= 3 ) 
        		Trace.trace (TRACE_MASKD, "CEC MTMS found from CIMOM: |" + test + "|");
            for (int c = 0; c < rmclim; c++) {
            	// The comparison is exact and case-sensitive.
            	if (test.equals(rmcMTMS[c])) {
            		hasmatch = true;
                	break;
            	}
            }
            if (! hasmatch) {	// the CEC is not known to RMC - add it and its frame to the target list
        		if ( Trace.LEVEL >= 3 ) 
        			Trace.trace (TRACE_MASKD, "Found orphan MTMS=" + test);
           		mobj = test;
           		fobj = "F" + test;
          		targetList.add((Target) cecmap.get((Object) mobj));	// add the matching CEC object from the targets
           		// If the orphan CEC has no frame under "F" plus its key, null is added.
           		// getTargets() skips it.
           		targetList.add((Target) framemap.get((Object) fobj));	// add the matching Frame
            }
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"MMTargetRetriever:getOrphanSystems()<-");
        return toTargetArray(targetList);
    }

    /**
     * toListenerArray(List list) utility to convert from List to array of listeners
     */
    private TargetActionListener [] toListenerArray(List list){
        // The result has the list's order and size, and null elements are copied as null.
        if (list == null) return null;
        TargetActionListener [] listeners = new TargetActionListener[list.size()];
        ListIterator itr = list.listIterator();
        int i=0;
        while(itr.hasNext()){
            listeners[i] = (TargetActionListener) itr.next();
            i++;
        }
        return listeners;
    }
    
    /**
     * toTargetArray(List list) utility to convert from List to array of targets
     */
    private Target[] toTargetArray(List list){
        // A null list gives null, so callers have to expect a null array.
        if (list == null) return null;
        Target[] targets = new Target[list.size()];
        ListIterator itr = list.listIterator();
        int i=0;
        while(itr.hasNext()){
            targets[i] = (Target) itr.next();
            i++;
        }
        return targets;
    }
    
    /**
     * sort() - sorts the targets by name
     * @param targets
     * @return the sorted targets
     */
    private Target[] sort( Target[] targets ){
        Target[] tgsort = null;
        Target[] tgmin  = null;
        Target[] tgrem  = null;

        if( targets == null ) 
            return null;
        int len = targets.length;

        // This is a selection sort. Each pass moves the smallest remaining name into the next free
        // slot of tgsort, and the last leftover target fills the final slot. For example, names C,
        // A, B give A, then B, and C is left over. The cost is quadratic in the number of targets.
        tgsort = new Target[len];
        tgrem  = targets;

        for(int i=0; i<len-1; i++){
            tgmin = findMinimum(tgrem,tgsort);
            tgrem = tgmin;
        }
        // This needs len >= 1. An empty array would fail here.
        tgsort[len-1] = tgrem[0];

        return tgsort;
    }

    /**
     * removenull() - drops the null entries
     * @param targets
     * @return the targets without null entries
     */
    private Target[] removenull( Target[] targets ){
        Target[] tgnew = null;
        Target[] tgret = null;
        ArrayList aList = new ArrayList();
        Target   temp   = null;

        // The order of the non-null entries is kept.
        if( targets == null ) return null;

        for(int i=0; i<targets.length; i++){
            temp = targets[i];
            if( temp != null ){
                aList.add(temp);
            }
        }

        int size = aList.size();
        tgnew = new Target[size];

        for(int j=0; j<size; j++){
            tgnew[j] = (Target) aList.get(j);
        }

        tgret = tgnew;
        return tgret;
    }
    
    /**
     * findMinimum() - moves the target with the smallest name into the first
     * free slot of newlist
     * @param oldlist
     * @param newlist
     * @return the remaining targets
     */
    private Target[] findMinimum( Target[] oldlist, Target []newlist){

        // oldlist must be non-empty and its entries non-null, or getName() throws.
        int oldlen = oldlist.length;
        int newlen = oldlen - 1;

        Target [] newtg = new Target[newlen];

        String curname = null;
        String minname = null;

        int lessRet = 0;
        int minixm = 0;
        Target newtg2 = null;

        // Names are compared with String.compareTo, so uppercase sorts before lowercase and "10"
        // before "9".
        minname = oldlist[0].getName().toString();

        for(int i=1; i<oldlen; i++){
            curname = oldlist[i].getName().toString();

            // A null minimum name counts as larger, so any later name replaces it.
            if( minname == null )
                lessRet = 1;
            else
                lessRet = minname.compareTo(curname);

            // Only a strictly smaller name replaces the minimum, so among equal names the earliest
            // one is picked and equal names keep their input order.
            if( lessRet > 0 ){
                minixm  = i;
                minname = curname;
            }
        }

        // a line for sorted list
        int lennew = newlist.length;
        // The minimum goes into the first null slot. This only works because newlist starts all
        // null and is filled from the front.
        for(int k=0; k<lennew; k++){
            newtg2 = newlist[k];
            if( newtg2 == null ){
                newlist[k] = oldlist[minixm];
                break;
            }
        }

        // copy the remaining targets
        for(int j=0; j<minixm; j++){
            newtg[j] = oldlist[j];
        }
        for(int m=minixm+1; m<oldlen; m++){
            newtg[m-1] =  oldlist[m];
        }

        return newtg;
    }

    /**
     * Utility function called only for trace, while debugging
     * @param data - 2d array with some Strings
     */
    private void traceArray(String[][] data)
    {
        String line ="";
        for( int i = 0; i < data.length; i++)
        {
            line ="";
            // Exactly four columns are traced, so every row must have at least four entries.
            for(int j = 0; j < 4; j++) {
                line = line + data[i][j] + ":"; 
            }
            Trace.trace(TRACE_MASKD, line);
        }
    }   
    
    /**
     * Utility function mostly called while debugging
     * @param data - 2d array with some Strings
     */
    private void printArray(String[][] data)
    {
        for( int i = 0; i < data.length; i++) 
        {
            // Like traceArray(), this reads four fields per row, and it writes to standard output
            // rather than to the trace.
            for(int j = 0; j < 4; j++) {
                System.out.print(data[i][j]);
                System.out.print("%");
            }
            System.out.print("\n");
        }
    }
    
}
