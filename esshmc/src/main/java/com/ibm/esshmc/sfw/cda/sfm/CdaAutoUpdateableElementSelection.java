package com.ibm.esshmc.sfw.cda.sfm;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

import java.io.File;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

/**
 * 
 * State engine effector called during the unattended update of packages or a bundle.
 * For each iteration it selects the updateable elements to process and fires the
 * rule file of the current package:
 * 
 *	concurrent packages working in pairs: two iterations, one half of the elements each
 *	other concurrent packages: one iteration per updateable element
 *	non-concurrent packages: one iteration over all elements, team members kept together
 * 
 */
public class CdaAutoUpdateableElementSelection implements Effector{
	private final static String TRACE_MASKT = "ECDAAUST";
	private final static String TRACE_MASKF = "ECDAAUSF";
	private final static String TRACE_MASKD = "ECDAAUSD";
	public final static String CN = "CdaAutoUpdateableElementSelection";
	
	/**
	 * Fire method that is called by state engine
	 * @param context The state engine Context
	 * @throws EffectorException If fired Effector fails
	 */
	public void fire(Context context) throws EffectorException {
		String methodName = "fire";  
		LinkedList packageList = null;
		CdaUpdateBundle bundle = null;
		boolean canceled = false;
		boolean isUpdateConcurrent = false;
		boolean isPackageConcurrent = false;
		int iterations = 1;
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"");
		CdaTrace.begin(TRACE_MASKT,CN,"fire",context.toString());

		try {
			
			// Both deactivation lists are reset on every fire, so entries from an earlier package
			// never carry over into this run.
			Map hashMap = context.getUserData();
			hashMap.put("CDA_DEACTIVATED_APPLICATIONS", new LinkedList());
			hashMap.put("CDA_DEACTIVATED_UPDATEABLE_ELEMENTS", new LinkedList());
			LinkedList selectedElements = new LinkedList();
			LinkedList cclUpdateableElements = new LinkedList();
			
			packageList = (LinkedList)hashMap.get("CDA_UPDATE_PACKAGE");
			// Only the first package's flags choose the selection mode and the rule file. An empty
			// list throws NoSuchElementException, which is rethrown as a CdaException.
			CdaUpdatePackage updatePackage= (CdaUpdatePackage)packageList.getFirst();

			CdaTrace.entry(TRACE_MASKT,CN,methodName,"Current Package is:"+updatePackage.toString());
			bundle = updatePackage.getParentUpdateBundle();
			// Marks the bundle as in progress with the estimated total activate time. The finally
			// block always resets it to COMPLETE with a time of 0, even on failure.
			bundle.updateProgress(packageList,"",CdaUpdatePackage.calculateTotalPackageActivateTime(packageList),CdaSD.IN_PROGRESS);
			
			// get the state engine xml file needed for current package
			File ruleFile = new File(System.getProperty("CONSOLE_PATH")+"/"+updatePackage.resolveUpdateableElementsRuleFile());
			
			// If the update package is concurrent, set the iteration counts:
			if (updatePackage.isUpdateConcurrent()){
				CdaTrace.entry(TRACE_MASKT,CN,methodName,"Update is concurrent.");
				isPackageConcurrent = true;
				// Working in pairs means two passes. In each pass, every package contributes one
				// half of its element list.
				isUpdateConcurrent = updatePackage.allUpdateableElementsWorkingInPair();
				if(isUpdateConcurrent){
					CdaTrace.entry(TRACE_MASKD,CN,methodName,"The updateable elements of that package need to be updated in cluster mode (always 1/2 up a time).");
					iterations = 2;
				}else{
					CdaTrace.entry(TRACE_MASKD,CN,methodName,"The updateable elements of that package will be update one after the other.");
					// order the element list of the concurrent packages:
					cclUpdateableElements = buildFullCclUpdateableElementList(packageList);
					// One pass per element. With no elements, iterations is 0, the loop never runs
					// and the rule file is not fired.
					iterations = cclUpdateableElements.size(); 
				}
				
			}else{
				// not necessary for non concurrent packages...
				CdaTrace.entry(TRACE_MASKT,CN,methodName,"Update is non concurrent.");
			}
			
			for (int i=1; i<=iterations && !canceled;i++){
				/**
				 * -step1: set/write the updateable element list for each effector depending on the package type:
				 */
				if(updatePackage.isUpdateConcurrent()){
					if(isUpdateConcurrent){ // we have a cluster and need to update 1/2 of the partners up a time:
						CdaTrace.entry(TRACE_MASKD,CN,methodName,"ordering the updateable elemnts in 'cluster style' for the update. Step "+String.valueOf(i)+" of 2");
						selectedElements = buildHalfCclUpdateableElementList(packageList,i);
					}else{
						// The log shows i-1, so the first step prints as "0 of n-1". Only the log
						// counts from zero; the loop itself runs from 1.
						CdaTrace.entry(TRACE_MASKD,CN,methodName,"ordering the updateable elements in 'linear style' for the update. Step "+String.valueOf(i-1)+" of "+String.valueOf(iterations-1));
						// The same list object is cleared and refilled on each pass, so the map
						// entry always holds exactly one element.
						selectedElements.clear();
						selectedElements.add(cclUpdateableElements.get(i-1));
					}
				}else{
					// for non concurrent lists:
					selectedElements = parseNcclPackageList(packageList, (LinkedList) hashMap.get("UPDATE_PACKAGE_TEAM"));
				}

				hashMap.put("CDA_SELECTED_UPDATEABLE_ELEMENT", selectedElements);   

				/**
				 * step2: run the rule file of the package through the state engine
				 */

				CdaServiceActionStateEngine.fire(ruleFile, hashMap);
				// EXIT continues with the next iteration, a canceled updateable element
				// is skipped, any other cancel level cancels the whole update
				String cancelLevel = (String)hashMap.get(CdaSD.KEY_CANCEL_LEVEL);
				// Assumes the state engine always leaves a cancel level behind. A missing value
				// throws NullPointerException here. After EXIT the key is reset to null, so the
				// next pass again depends on the engine setting it.
				if (cancelLevel.equalsIgnoreCase(CdaSD.EXIT)){
					CdaTrace.entry(TRACE_MASKT, CN, methodName, "Iteration went smoothly... continuing");
					hashMap.put(CdaSD.KEY_CANCEL_LEVEL, null);
				}else if (cancelLevel.equalsIgnoreCase(CdaSD.CANCEL_UPDATEABLE_ELEMENT_TYPE)){
					// the updateable element was canceled: go on with the next iteration
				}else {
					// we need to set the overall status to this level before canceling the update
					CdaTrace.entry(TRACE_MASKT, CN, methodName, "CDA Framework is canceling the update: "+cancelLevel);
					canceled = true;
					// Stores the cancel level as the overall status before the loop ends, so later
					// steps can see why the update stopped.
					context.getVariable(CdaSD.OVERALL_STATUS_VARIABLE).setValue(cancelLevel);
				}
			}
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
			CdaException ce;
			if(e instanceof CdaException)
				ce = (CdaException)e;
			else	
				ce = new CdaException(e);
			ce.setSrcPackage("E");
			ce.setSrcEffector("3");
			// Reports "concurrent" when the current package is updated concurrently.
			ce.setSrcConcurrent(isPackageConcurrent);
			throw ce;
		} finally {
			if(bundle != null)
				bundle.updateProgress(packageList,"",0L,CdaSD.COMPLETE);
			CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
		}
	}

	
	
	
	/**
	 * Parse a non-concurrent package list.
	 * When a package of the team leader's type is found, the whole team is
	 * added at that position, so the result can be streamed through as if
	 * there was no team.
	 * @param packages The LinkedList of packages
	 * @param members The LinkedList of packages in the team
	 * @return The parsed linked list, containing the elemt sorted according to priorities and teams
	 * @throws CdaException This effector failed
	 */
	private LinkedList parseNcclPackageList(LinkedList packages, LinkedList members) throws CdaException{
		String teamType = null;
		int listCount=0;
		int tmpcount =0;
		LinkedList tempElements = new LinkedList();
		LinkedList orderedElements = new LinkedList();
		String methodName = "parseNcclPackageList";  
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"UpdatePackageList, PackageTeam");

		try {
			// establish the team type
			if(!members.isEmpty()){
				// members of that team
				CdaUpdatePackage cup;
				// get the type of the team leader:
				cup = (CdaUpdatePackage)members.getFirst();
				teamType = cup.getPackageType();
				CdaTrace.entry(TRACE_MASKT,CN,methodName,"There is a team: team leader type:"+teamType);
			}
			
			// listCount tracks the iterator position so the iterator can be moved past team
			// members that have already been added.
			ListIterator listIterator = packages.listIterator(listCount);
			// parse each package
			while(listIterator.hasNext()){
				CdaUpdatePackage cup = (CdaUpdatePackage)listIterator.next();
				
				//increment count:
				listCount++;
				//Establish the type of the current package
				String packageType= cup.getPackageType();
							
				// teamType stays null when there is no team, and equalsIgnoreCase(null) is false.
				// So with no team, every package goes through the single-package path.
				if(packageType.equalsIgnoreCase(teamType)){
					// do we have a team?
					CdaTrace.entry(TRACE_MASKD,CN,methodName,"Processing a team leader: parsing the whole team");
					// we parse the whole members list into the orderedElements
					buildNcclUpdateableElementList( members,  orderedElements);
					// Skips the rest of the team, assuming the members directly follow the leader.
					// For example, with the leader at position 2 (listCount=3) and 3 members,
					// listCount becomes 5. The value is capped at size so listIterator does not
					// throw.
					listCount = listCount+members.size()-1;
					// set new list pointer
					if(packages.size()<listCount) listCount = packages.size();
					listIterator = packages.listIterator(listCount);
				}else{
					// no team: parse the current package on its own
					CdaTrace.entry(TRACE_MASKD,CN,methodName,"No team: parsing the current package:"+cup.toString());
					tempElements.add(cup);
					buildNcclUpdateableElementList( tempElements,  orderedElements);

				}
				// tempElements is reused, so it must be empty before the next package.
				tempElements.clear();
			}
			CdaTrace.entry(TRACE_MASKD,CN,methodName,"all updateable elemts sorted... ready for the update");
			
		}
		catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN, methodName, "", e);
			e.printStackTrace();
			throw new CdaException(e.getMessage());
		}

		CdaTrace.exit(TRACE_MASKT,CN,methodName,"Non concurrent Package List parsed");

		return orderedElements;
	}
	
	/**
	 * Build an ordered list of updateable elements, assume the package list is properly ordered
	 * suitable for a 1 by 1 update.
	 * @param packages The LinkedList of packages
	 * @return The parsed and ordered LinkedList
	 * @throws CdaException This effector failed
	 */
	private LinkedList buildFullCclUpdateableElementList(LinkedList packages)throws CdaException{
		// All elements, package by package, in list order, suitable for one element per pass.
		LinkedList orderedUEList = new LinkedList();
		LinkedList tempUEListForEnd = null;
		String methodName = "buildFullCclUpdateableElementList";  
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"List of packages");
		// Get a list iterator for the linked list of packages
		ListIterator listIterator = packages.listIterator(0);
		// Now process each package
		while(listIterator.hasNext())
		{
			// Get a package
			CdaUpdatePackage cup = (CdaUpdatePackage)listIterator.next();
			try{
				// Get the list of updateable elements in the package
				tempUEListForEnd = cup.getElementList();
			}catch (CdaException e){CdaTrace.error(TRACE_MASKT,CN, methodName, "trying to recover", e);
				// try to rebuild the list for this updateable element
				cup.buildElementList();
				try{
					// get the list of updateable elements in the package
					tempUEListForEnd = cup.getElementList();
				}catch (CdaException ce){
					CdaTrace.error(TRACE_MASKT,CN, methodName, "Recovery failed!", e);
					ce.setSrcPackage("E");
					ce.setSrcEffector("3");
					ce.setSrcConcurrent(cup.isUpdateConcurrent());
					throw ce;
				}
			}
			// all elements:
			partialTransferUpdateableElements(tempUEListForEnd, 0, tempUEListForEnd.size(), orderedUEList);
		}

		CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
		return orderedUEList;
	}
	
	/**
	 * Build an ordered list of updateable elements, which contains a
	 * list proper for 1/2 of the updatelable elements, suitable for a
	 * cluster update. Assume the package list is properly ordered.
	 * @param packages The LinkedList of packages
	 * @param half 1 for first half or 2 for second half of a pair of working partners
	 * @return A LinkeList for a certain half of a pair
	 * @throws CdaException The effector has failed
	 */
	private LinkedList buildHalfCclUpdateableElementList(LinkedList packages, int half) throws CdaException{
		LinkedList orderedUEList = new LinkedList();
		LinkedList tempUEListForEnd = null;
		String methodName = "buildHalfCclUpdateableElementList";  
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"Linked list of packages, half# "+String.valueOf(half));
		// Get a list iterator for the linked list of packages
		ListIterator listIterator = packages.listIterator(0);
		// Now process each package
		while(listIterator.hasNext())
		{
			// Get a package
			CdaUpdatePackage cup = (CdaUpdatePackage)listIterator.next();
			try{
				// Get the list of updateable elements in the package
				tempUEListForEnd = cup.getElementList();
			}catch (CdaException e){CdaTrace.error(TRACE_MASKT,CN, methodName, "trying to recover", e);
				// Try to rebuild the list for this updateable element
				cup.buildElementList();
				try{
					// Get the list of updateable elements in the package
					tempUEListForEnd = cup.getElementList();
				}catch (CdaException ce){
					CdaTrace.error(TRACE_MASKT,CN, methodName, "Recovery failed!", e);
					ce.setSrcPackage("E");
					ce.setSrcEffector("3");
					ce.setSrcConcurrent(cup.isUpdateConcurrent());
					throw ce;
				}
			}
			
			// The first half is [0, size/2) and the second is [size/2, size). With 5 elements that
			// gives 2 and 3, so an odd element falls into the second half.
			if (half == 1){
				// first half:
				partialTransferUpdateableElements(tempUEListForEnd, 0, (tempUEListForEnd.size()/2), orderedUEList);

			}else{
				// second half:
				partialTransferUpdateableElements(tempUEListForEnd, tempUEListForEnd.size()/2, tempUEListForEnd.size(), orderedUEList);
			}
		}

		CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
		return orderedUEList;
	}
	/**
	 * Build a list of updateable elements, which the first half of 
	 * updateable elemts will be updated first.
	 * @param packages The LinkedList of packages
	 * @param orderedUEList The ordered LinkedList
	 * @throws CdaException The effector has failed
	 */
	private void buildNcclUpdateableElementList(LinkedList packages, LinkedList orderedUEList) throws CdaException{
		LinkedList tempUEListForEnd = null;
		String methodName = "buildNcclUpdateableElementList";  
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"PackageList , resultList");

		// Get a list iterator for the linked list of packages
		ListIterator listIterator = packages.listIterator(0);
		// Now process each package
		while(listIterator.hasNext())
		{
			// Get a package
			CdaUpdatePackage cup = (CdaUpdatePackage)listIterator.next();
			try{
				// Get the list of updateable elements in the package
				tempUEListForEnd = cup.getElementList();
			}catch (CdaException e){CdaTrace.error(TRACE_MASKT,CN, methodName, "trying to recover", e);
				cup.buildElementList();
				try{
					tempUEListForEnd = cup.getElementList();
				}catch (CdaException ce){CdaTrace.error(TRACE_MASKT,CN, methodName, "Recovery failed", e);
					ce.setSrcPackage("E");
					ce.setSrcEffector("3");
					ce.setSrcConcurrent(cup.isUpdateConcurrent());
					throw ce;
				}
			}
			// first half:
			partialTransferUpdateableElements(tempUEListForEnd, 0, (tempUEListForEnd.size()/2), orderedUEList);

		}
		
		listIterator = packages.listIterator(0);
		// Now process each package
		while(listIterator.hasNext())
		{
			// Get a package
			CdaUpdatePackage cup = (CdaUpdatePackage)listIterator.next();
			// Get the list of updateable elements in the package
			tempUEListForEnd = cup.getElementList();
			// second half:
			partialTransferUpdateableElements(tempUEListForEnd, tempUEListForEnd.size()/2, tempUEListForEnd.size(), orderedUEList);
		}
		CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
	}
	
	/**
	 * Copy the elements from start (inclusive) to end (exclusive) into another list
	 * @param fullUElist The LinkedList to copy from
	 * @param start The index of the first element to copy
	 * @param end The index after the last element to copy
	 * @param repartedUElist The LinkedList to be populated
	 */
	private void partialTransferUpdateableElements(LinkedList fullUElist, int start, int end, LinkedList repartedUElist){
		String methodName = "partialTransferUpdateableElements";  
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"LinkedList, "+String.valueOf(start)+" , "+String.valueOf(end)+" , LinkedList");
		int i = start;
		ListIterator ListIterator = fullUElist.listIterator(i);
		// process the elements:
		while(i<end){
			repartedUElist.add(ListIterator.next());
			i++;
		}
		CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
	}


}
