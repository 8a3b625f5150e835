/*
 * Holds one numbered group of update packages inside a CdaUpdateBundle, keeping them in a list
 * and, beside it, a sorted team of packages that name one another's package types as team mates.
 * The constructor seeds the list with the first package, and addUpdatePackage appends later ones
 * after checking whether they join the team. The group leaves CCL selection to its parent bundle
 * and calls the bundle back to drop itself once removePackage empties the list. Three walkers go
 * through each package's element list, building it on demand, to remove LPARs or CECs by location
 * code or to set a CEC's upgrade flag.
 */
package com.ibm.esshmc.sfw.cda.sfm;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.um.MmUpdateableElement;
import com.ibm.esshmc.sfw.cda.um.UpdateableCec;
import com.ibm.esshmc.sfw.cda.um.UpdateableLpar;

import java.util.Collections;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Raw Comparable, so compareTo takes Object and casts it; comparing against anything that is not a
 * CdaUpdateGroup throws ClassCastException.
 */
public class CdaUpdateGroup implements Comparable {
  
  /**
   * TRACE_MASKT tags the begin, exit and team-forming trace calls below, TRACE_MASKD the
   * step-by-step detail in addUpdatePackage.
   */
  private static final String TRACE_MASKT    = "ECDAUGPT";
  private static final String TRACE_MASKF    = "ECDAUGPF";
  private static final String TRACE_MASKD    = "ECDAUGPD";
  
  public static final String CN  = "CdaUpdateGroup";

  /**
   * The owning bundle, asked for the CCL selection and told to remove this group once its package
   * list is empty.
   */
  protected CdaUpdateBundle parentUpdateBundle; 
  protected int groupNumber;
  /**
   * Packages in the order they were added until sortPackages reorders them; holds at least one
   * package from construction until removePackage takes the last.
   */
  protected LinkedList cdaUpdatePackageList;
  /**
   * Packages from this group that matched each other by team-mate type, kept sorted after every
   * addition.
   */
  protected LinkedList packageTeam;
  
  public CdaUpdateBundle getParentUpdateBundle(){
    CdaTrace.inout(TRACE_MASKT, CN, "getParentUpdateBundle", parentUpdateBundle.toString());
    return parentUpdateBundle;
  }
    
  public CdaUpdateGroup(CdaUpdateBundle parentUpdateBundle, int groupNumber, CdaUpdatePackage cup) {
    String tmpSn = CN;
     
    // Both parentUpdateBundle and cup are dereferenced here for the trace text, so a null for
    // either throws NullPointerException before any field is set.
    CdaTrace.begin(TRACE_MASKT, CN, tmpSn, parentUpdateBundle.toString() + " , " + String.valueOf(groupNumber) + " , " + cup.toString() + ")");

    //since this is the 1st elem -> (make) the list
    cdaUpdatePackageList = new LinkedList(); //create the list
    // The first package skips the team-mate check that addUpdatePackage runs, so it joins a team
    // only when a later package names its type.
    cdaUpdatePackageList.add(cup); //add the first update
    this.groupNumber = groupNumber;
    this.parentUpdateBundle = parentUpdateBundle;
    
    packageTeam = new LinkedList();
    
    CdaTrace.exit(TRACE_MASKT, CN, tmpSn, "");
  }
  
  public void sortPackages() throws CdaException{
    CdaTrace.inout(TRACE_MASKT, CN, "sortPackages", "" );
    
    // Sorts in place by the packages' natural ordering; packageTeam is not touched and keeps its
    // own sort.
    Collections.sort(cdaUpdatePackageList);
  }
  
  public boolean isSelectedUpdateCCL(){
    String tmpSn = "isSelectedUpdateCCL"; 
    CdaTrace.begin(TRACE_MASKT, CN, tmpSn, "" );
    
    // Not stored per group: each call asks the parent bundle, so every group of one bundle gives
    // the same answer.
    boolean isSelectedUpdateCCL = parentUpdateBundle.isSelectedUpdateCCL();
    CdaTrace.exit(TRACE_MASKT, CN, tmpSn, String.valueOf(isSelectedUpdateCCL) );
    return isSelectedUpdateCCL;
  }
  
  public void addUpdatePackage(CdaUpdatePackage cup){
    String tmpSn = "addUpdatePackage"; 
    
    CdaTrace.begin(TRACE_MASKT, CN, tmpSn, cup.toString() );
    
   
    //Package Team section
    CdaTrace.entry(TRACE_MASKD, CN, tmpSn, "Checking for potential teams" );
    boolean teamCreated = false;
    // Team mates are package type names; null means the package names none and the whole team
    // section is skipped.
    String[] currentTeamMates = cup.getTeamMates();
    if ( currentTeamMates != null ) {
      CdaTrace.entry(TRACE_MASKD, CN, tmpSn, 
                     "Package " + cup.toString() + "has team mates");
      // Tries each named type in order; for example with team mates {"A","B"} and a list holding
      // only a type "b" package, "A" finds nothing, "B" matches case-insensitively, and the team
      // gains that package and cup.
      for (int iTeamMate=0; iTeamMate < currentTeamMates.length && !teamCreated; iTeamMate++ ) {
        ListIterator li = cdaUpdatePackageList.listIterator(0);
        while (li.hasNext() && !teamCreated) {
          CdaUpdatePackage memberToCheck = (CdaUpdatePackage)li.next();
          // Only packages already in the list are checked, since cup is appended afterwards, so a
          // package never matches itself.
          if ( currentTeamMates[iTeamMate].equalsIgnoreCase( memberToCheck.getPackageType()) ) {
            //team forming messages
            if ( !packageTeam.contains(memberToCheck) ) {
              CdaTrace.entry(TRACE_MASKT, CN, tmpSn, 
                             "At least 2 team members are present: creating the team");
              CdaTrace.entry(TRACE_MASKT, CN, tmpSn, 
                             "  adding " +  memberToCheck.getPackageType());
              packageTeam.add(memberToCheck);
            }
            CdaTrace.entry(TRACE_MASKT, CN, tmpSn, 
                           "  adding " +  cup.getPackageType());
            packageTeam.add(cup);
            Collections.sort(packageTeam);
            // Ends both loops, so only the first matching member is paired with cup even if other
            // list members also match.
            teamCreated = true;
          }
        }
      }
    }
    //Package Team section end
    
    CdaTrace.entry(TRACE_MASKD, CN, tmpSn, "Adding the package to the list." );
    //let's add the update package to the end of the list
    cdaUpdatePackageList.add(cup);
    
    CdaTrace.exit(TRACE_MASKT, CN, tmpSn, "");
    return;
  }
  
  public String toString() {
    StringBuffer logPrefix = new StringBuffer();
    logPrefix.append("(group: ");
    logPrefix.append(String.valueOf(groupNumber) + ") [");
    
    // Builds text such as "(group: 2) [p1 p2 ]", each package followed by a space inside the
    // brackets.
    ListIterator li = cdaUpdatePackageList.listIterator(0); 
    while( li.hasNext() ) {
      CdaUpdatePackage updatePackage = (CdaUpdatePackage) li.next();
      logPrefix.append(updatePackage.toString() + " ");
    }
    logPrefix.append("]");
    return new String(logPrefix);
  }
  
  /*
   * Returns the group number
   */
  public int getGroupNumber() {
    CdaTrace.inout(TRACE_MASKT, CN, "getGroupNumber", String.valueOf(this.groupNumber) );
  
    return this.groupNumber; 
  }
  
  public int compareTo( Object obj ) {
    
    String tmpSn = "compareTo";
    int theComparison = 0; 
    
    CdaUpdateGroup theObject = (CdaUpdateGroup)obj;
    
    // Difference of group numbers, so group 3 against group 5 gives -2 and groups sort in
    // ascending number order.
    theComparison = this.groupNumber - theObject.getGroupNumber();  
    
    CdaTrace.inout(TRACE_MASKT, CN, tmpSn, String.valueOf(theComparison) );
    return theComparison;
  }
  
  /*
   * Get the LinkedList of CdaUpdatePackages
   */
  public LinkedList getUpdatePackageList() {
    CdaTrace.begin(TRACE_MASKT, CN, "getUpdatePackageList" , "" );
     
    // LinkedList.clone is shallow: callers may add or remove entries in the copy without touching
    // the group, but the package objects are shared.
    LinkedList cdaUpdatePackageListCopy = (LinkedList) this.cdaUpdatePackageList.clone();
    
    CdaTrace.exit(TRACE_MASKT, CN, "getUpdatePackageList" , "<List of packages>" );
    return( cdaUpdatePackageListCopy );  
  }


  /*
   * Remove a Package from the Group
   */
  public void removePackage( CdaUpdatePackage cdaUpdatePackage ) {
  
    String tmpSn = "removePackage";
    
    CdaTrace.begin(TRACE_MASKT, CN, tmpSn, cdaUpdatePackage.getPackageType() );
    
    /*
     * Remove the package from the group's lists
     */
    this.cdaUpdatePackageList.remove(cdaUpdatePackage);
    // Removing from both lists keeps the team a subset of the package list; a package not present
    // leaves both lists unchanged.
    this.packageTeam.remove(cdaUpdatePackage);
    /*
     * Call back to the bundle to remove the group if this group was empty
     */
    if ( this.cdaUpdatePackageList.isEmpty() ) {
      /*
       * If there are no more updates in this group, Notify the parent bundle
       * to remove this group from list
       */
      this.parentUpdateBundle.removeGroup( this );
    }

    CdaTrace.exit(TRACE_MASKT, CN, tmpSn, "" );
  }
  
  public LinkedList getPackageTeam(){
    CdaTrace.inout(TRACE_MASKT, CN, "getPackageTeam", ""); 
    // Shallow copy, like getUpdatePackageList, so the team's order and membership cannot be
    // changed through the returned list.
    return (LinkedList) packageTeam.clone();
  }
  

  /*
   * Remove any UpdateableLpar's that match the LparLocationCode
   */
  public void removeUpdateableLpar(String lparLocationCode) throws CdaException {

    String tmpSn = "removeUpdateableLpar";
    
    CdaTrace.begin(TRACE_MASKT, CN, tmpSn, "");
     
    /*
     * Cycle thru the update packages.
     */
    for ( ListIterator updatePackageListIterator = this.cdaUpdatePackageList.listIterator(0); 
          updatePackageListIterator.hasNext();
        ) {
      CdaUpdatePackage curCdaUpdatePackage =(CdaUpdatePackage)updatePackageListIterator.next(); 

      // Element lists are built lazily, so a package whose list is still empty is built first and
      // then searched.
      if ( curCdaUpdatePackage.updateableElementList.isEmpty() ) {
        curCdaUpdatePackage.buildElementList();
      }
      for ( ListIterator updateableElementListIterator =  curCdaUpdatePackage.updateableElementList.listIterator(0);
            updateableElementListIterator.hasNext();
          ) {
        
        MmUpdateableElement curMmUpdateableElement = (MmUpdateableElement)updateableElementListIterator.next();
        
        if ( curMmUpdateableElement instanceof UpdateableLpar ) {
           UpdateableLpar curUpdateableLpar = (UpdateableLpar)curMmUpdateableElement;
           
           CdaTrace.entry(TRACE_MASKT, CN, tmpSn, 
                          "Found updateableLpar :" + curUpdateableLpar.getServerLocationCode() );
           
           // Matching ignores case; a null lparLocationCode makes equalsIgnoreCase return false,
           // so nothing is removed.
           if ( curUpdateableLpar.getServerLocationCode().equalsIgnoreCase(lparLocationCode) ) {
             CdaTrace.entry(TRACE_MASKT, CN, tmpSn, 
                            "Matching location code: " 
                            + curUpdateableLpar.getServerLocationCode()
                            + " - removing " );
             /*
             * Remove the LPAR from the list
             */
             updateableElementListIterator.remove(); 
           }
        }
      }
      
    }
        
    
    
    CdaTrace.exit(TRACE_MASKT, CN, tmpSn, "");
  }
  
  /*
   * Remove any UpdateableCecs that match the location code passed in.
   */
  public void removeUpdateableCec(String cecLocationCode) throws CdaException {

    String tmpSn = "removeUpdateableLpar";
    
    CdaTrace.begin(TRACE_MASKT, CN, tmpSn, "");
     
    /*
     * Cycle thru the update packages.
     */
    for ( ListIterator sflUpdatePackageListIterator = this.cdaUpdatePackageList.listIterator(0); 
          sflUpdatePackageListIterator.hasNext();
        ) {
      CdaUpdatePackage curCdaUpdatePackage =(CdaUpdatePackage)sflUpdatePackageListIterator.next(); 

      // Same lazy build as in removeUpdateableLpar, so a CEC can be found in a package whose list
      // was never built.
      if ( curCdaUpdatePackage.updateableElementList.isEmpty() ) {
        curCdaUpdatePackage.buildElementList();
      }
      /*
       * Cycle thru the MmUpdateable list looking for the cel
       */
      for ( ListIterator updateableElementListIterator =  curCdaUpdatePackage.updateableElementList.listIterator(0);
            updateableElementListIterator.hasNext();
          ) {
        
        MmUpdateableElement curMmUpdateableElement = (MmUpdateableElement)updateableElementListIterator.next(); 
        if ( curMmUpdateableElement instanceof UpdateableCec ) {
          // check the one we have against the location code passed in
          UpdateableCec curUpdateableCec = (UpdateableCec)curMmUpdateableElement; 
          
          CdaTrace.entry(TRACE_MASKT, CN, tmpSn, 
                         "Found updateableCec :" + curUpdateableCec.getLocationCode() );
 
          // CECs are matched on getLocationCode, not on the server location code used for LPARs,
          // ignoring case.
          if ( curUpdateableCec.getLocationCode().equalsIgnoreCase(cecLocationCode) ) {
            CdaTrace.entry(TRACE_MASKT, CN, tmpSn, 
                           "Matching location code: " 
                           + curUpdateableCec.getLocationCode()
                           + " - removing " );
            /*
            * Remove the CEL from the list
            */
            updateableElementListIterator.remove(); 
          }
        }
      }
      
    }
    
    CdaTrace.exit(TRACE_MASKT, CN, tmpSn, "");
  }
  
 /*
   * Set the Upgrade Flag for any UpdateableCecs that match the code passed in.
   */
  public void setUpdateableCecUpgradeFlag(String cecLocationCode, boolean upgradeFlag) throws CdaException {

    String tmpSn = "setUpdateableCecUpgradeFlag";
    
    CdaTrace.begin(TRACE_MASKT, CN, tmpSn, "");
     
    /*
     * Cycle thru the update packages.
     */
    for ( ListIterator sflUpdatePackageListIterator = this.cdaUpdatePackageList.listIterator(0); 
          sflUpdatePackageListIterator.hasNext();
        ) {
      CdaUpdatePackage curCdaUpdatePackage =(CdaUpdatePackage)sflUpdatePackageListIterator.next(); 

      // The lazy build here also means setting a flag can populate element lists that were still
      // empty.
      if ( curCdaUpdatePackage.updateableElementList.isEmpty() ) {
        curCdaUpdatePackage.buildElementList();
      }
      /*
       * Cycle thru the MmUpdateable list looking for the cel
       */
      for ( ListIterator updateableElementListIterator =  curCdaUpdatePackage.updateableElementList.listIterator(0);
            updateableElementListIterator.hasNext();
          ) {
        
        MmUpdateableElement curMmUpdateableElement = (MmUpdateableElement)updateableElementListIterator.next(); 
        if ( curMmUpdateableElement instanceof UpdateableCec ) {
          // check the one we have against the location code passed in
          UpdateableCec curUpdateableCec = (UpdateableCec)curMmUpdateableElement; 
          
          CdaTrace.entry(TRACE_MASKT, CN, tmpSn, 
                         "Found updateableCec :" + curUpdateableCec.getLocationCode() );
 
          if ( curUpdateableCec.getLocationCode().equalsIgnoreCase(cecLocationCode) ) {
            CdaTrace.entry(TRACE_MASKT, CN, tmpSn, 
                           "Matching location code: " 
                           + curUpdateableCec.getLocationCode()
                           + " - removing " );
            /*
            * Set the flag
            */
            curUpdateableCec.setUpgradeFlag(upgradeFlag);
          }
        }
      }
      
    }
    
    CdaTrace.exit(TRACE_MASKT, CN, tmpSn, "");
  }
}
