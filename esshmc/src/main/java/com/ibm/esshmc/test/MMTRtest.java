/*
 * Prints, for one task class, the action listeners and targets that an MMTargetRetriever returns.
 * main picks the class from the first argument ("install", "utility" or anything else) and passes
 * it to work. work prints each listener through display. For the utility task only, it also prints
 * the listeners of seven more class names taken from MMConst.ACTION_LISTENER. Finally it prints
 * every target's name, class, key, two RMC properties and resource handle.
 */
package com.ibm.esshmc.test;

import com.ibm.esshmc.common.MMConst;
import com.ibm.esshmc.target.MMTargetRetriever;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.target.NextTargetsActionListener;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.target.TargetActionListener;
import com.ibm.hwmca.fw.target.TaskletTargetActionListener;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MMTRtest {
		/**
		 * Created once in the constructor and used by every call of work.
		 */
		MMTargetRetriever tr = null;
		int  keepgoing = 0;
		
		public  MMTRtest(){
			tr = new MMTargetRetriever();
		}
		/**
		 * Needs at least one argument; any value other than "install" or "utility" selects the
		 * microcode task class.
		 */
		public static void main(String[] ss){
			MMTRtest Mytest = new MMTRtest();
			String className = null;
			if (ss[0].equals("install"))
				className = "com.ibm.hsc.websm.sfp.InstallAddRemoveHardwareTask";
			else if (ss[0].equals("utility"))
				className = "com.ibm.hsc.websm.sfp.ServiceUtilitiesTask";
			else
				className = "com.ibm.hsc.websm.launch.ucode.UcodeMMTask";
			Mytest.work(className);
		}
		
		public void work(String className){
			TargetActionListener[] action = tr.getActions(className);
			Target[] targets = null;
			boolean isNextTargetsActionListener = false;
			int i,j;
			
			// keepgoing is incremented once per call of work, before the loop runs. Each listener
			// must be one of the two listener types: any other type prints a message and ends the
			// JVM with exit status 1 before display is reached.
			for (keepgoing++, i=0; i<action.length; i++){
				isNextTargetsActionListener = false;
				if (action[i] instanceof TaskletTargetActionListener)
					System.out.println("====TaskletTargetActionListener====");
				else if (action[i] instanceof NextTargetsActionListener){
					System.out.println("====NextTargetsActionListener====");
					isNextTargetsActionListener = true;
				}
				else{
					System.out.println("What is this?");
					System.exit(1);
				}
				display(action[i]);
			} //end for i
			
			// This if governs only the for loop that follows. The extra listeners are listed for
			// the utility task alone, while the target listing below runs for every class name.
			if (className.equals("com.ibm.hsc.websm.sfp.ServiceUtilitiesTask"))
			for (i=0; i<7; i++){
				// Column 1 of each of the first seven rows of MMConst.ACTION_LISTENER is used as a
				// class name, and its listeners replace action. The same type check and exit rule
				// apply.
				action=tr.getActions(MMConst.ACTION_LISTENER[i][1]);
				for (j=0; j<action.length; j++){
					isNextTargetsActionListener = false;
					if (action[j] instanceof TaskletTargetActionListener)
						System.out.println("----TaskletTargetActionListener----");
					else if (action[j] instanceof NextTargetsActionListener){
						System.out.println("----NextTargetsActionListener----");
						isNextTargetsActionListener = true;
					}
					else{
						System.out.println("What is this?");
						System.exit(1);
					}
					display(action[j]);
				} // end for j
			} // end for i
				// Targets are fetched with a null second argument. Each target's getData must be
				// an RMCResourceServiceDataBean, or the cast below throws ClassCastException.
				targets = tr.getTargets(className, null);
				for (i=0; i<targets.length; i++){
					System.out.println("## From Target ##");
					System.out.println(targets[i].getName().toString());
					String logicalname = (String)targets[i].getObjectId().getKeyProperty("key");
					ClassId cid = targets[i].getObjectId().getClassId();
					System.out.println(cid.getClassName());
					System.out.println("key in ObjectId: "+logicalname);
				
					System.out.println(" ## From RMCDataBean directly");
					RMCResourceServiceDataBean format1 = (RMCResourceServiceDataBean)targets[i].getData();
					Map map = format1.getProperties();
					String propertyName = null;
					CtString os = null, name = null, name2 = null;
					
					// property keys
					Set key_set = map.keySet();
					Iterator iter_key = key_set.iterator();
					// Only the MTMS string and the install-state integer are printed; other
					// property keys are read and skipped, in the order of the map's key set.
					while (iter_key.hasNext()) {
						propertyName = (String)iter_key.next();
						if (propertyName.equals("storageFacilityMTMS")){
							name = (CtString)map.get(propertyName);
							System.out.println(propertyName + "="+name.toString());
						}
						// installState
						else if (propertyName.equals("storageFacilityInstallState"))
						{
							CtInt32 rstate = (CtInt32)map.get(propertyName);
							System.out.println(propertyName + "="+rstate.getData());
						}
					}

				// handle
				RMCResourcePrimaryKeyImpl rsrcPK = (RMCResourcePrimaryKeyImpl)format1.getPrimaryKey();
				// The handle comes from the bean's primary key, which must be an
				// RMCResourcePrimaryKeyImpl. It is printed once per target, after that target's
				// properties.
				CtString cHandle = rsrcPK.getResourceHandle();
				System.out.println("handle="+cHandle.toString());
				} //end for i

		}//end work
		
		/**
		 * Prints the action name and the short class name of the first allowed type, or null for
		 * that name when getAllowedTypes returns null.
		 */
		public void display(TargetActionListener al){
			String ActName = al.getActionName().toString();
			ClassId[] allowed_array = al.getAllowedTypes();
			// Only the first allowed type is shown, so an empty array throws
			// ArrayIndexOutOfBoundsException. The actions that need no target have none (null).
			String shortClassName = allowed_array == null ? null : allowed_array[0].getClassName();
			String fullClassName = allowed_array == null ? null : allowed_array[0].getFullClassName();

			System.out.print("   ActionName "+ActName+" $$$\t");
			System.out.println("Classname "+shortClassName);
		}//end display
}
