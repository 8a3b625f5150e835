/*
 * Describes one menu action for targets. It holds a display name, the target class types the
 * action applies to, and an optional list of sub-actions, all read through the getters. The
 * constructor builds its own copies of the name and types, and the sub-action list stays null
 * until setChildren is called.
 */
package com.ibm.esshmc.target;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.target.TargetActionListener;
import com.ibm.hwmca.fw.util.LocalizableText;

public class CodeManageUtilListener implements TargetActionListener {

	public static final String TRACE_MASKT = "ECASCMUT";

	public static final String TRACE_MASKF = "ECASCMUF";

	public static final String TRACE_MASKD = "ECASCMUD";
	
	
		TargetActionListener[] cascadeMenu;
		LocalizableText displayName;
		ClassId[] targetTypes; 
	
		public CodeManageUtilListener(LocalizableText text, ClassId[] targetTypes) {
		if ( Trace.LEVEL >= 1 )
		    Trace.trace(TRACE_MASKT, "CodeManageUtilListener -> constructor");

		displayName = new LocalizableText(text.getBundleName(), text.getKey());
		// A new array is filled with new ClassId objects, so replacing elements in the caller's
		// array later does not change the types this listener reports.
		this.targetTypes = new ClassId[targetTypes.length];
		for(int i = 0; i < targetTypes.length; i++){
			this.targetTypes[i] = new ClassId(targetTypes[i].getPackageName(), targetTypes[i].getClassName());
		}
		if ( Trace.LEVEL >= 1 )
		    Trace.trace(TRACE_MASKT, "CodeManageUtilListener <- constructor");
	}

	public void performAction(Target[] selectedItems) {
	}
	
	
	public LocalizableText getActionName() {
		if (Trace.LEVEL >= 3)
			Trace.trace(TRACE_MASKD, new StringBuffer().append("CodeManageUtilListener:getActionName() returns: ").append(displayName).toString());
		return displayName;
	}
	
	public ClassId[] getAllowedTypes() {
		return targetTypes;
	}	
	
	/**
	 * Returns null until setChildren has been called, and returns the very array that was passed
	 * in.
	 */
	public TargetActionListener[] getSubActions() {
		return cascadeMenu;
	}
	public void setChildren(TargetActionListener[] children) {
		cascadeMenu = children;
	}		
}
