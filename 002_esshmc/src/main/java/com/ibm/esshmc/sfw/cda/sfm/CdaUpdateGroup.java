package com.ibm.esshmc.sfw.cda.sfm;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.um.MmUpdateableElement;
import com.ibm.esshmc.sfw.cda.um.UpdateableLpar;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class represents a group of packages that needs to be updated
 * at the same time.<br>
 * The object uses a <code>LinkedList</code> of packages. <br>
 * 
 */
public class CdaUpdateGroup implements Comparable{


    private static final String TRACE_MASKT = "ECDAUGPT";
    private static final String TRACE_MASKF = "ECDAUGPF";
    private static final String TRACE_MASKD = "ECDAUGPD";
    public static final String CN = "CdaUpdateGroup";

    /* A list of CdaUpdatePackages */
    protected LinkedList cdaUpdatePackageList;

    /* The group number of this group */
    protected int groupNumber;


    /* The LIC Update parent bundle */
    protected CdaUpdateBundle parentUpdateBundle;

    /* A list of CdaUpdatePackages that perform a LIC join */
    protected LinkedList packageTeam;

    /* Public methods */
    public CdaUpdateBundle getParentUpdateBundle(){   
        CdaTrace.inout(TRACE_MASKT, CN, "getParentUpdateBundle", parentUpdateBundle.toString());
        return parentUpdateBundle;
    }


    /**
     * -----------------------------------------------------<br>
     * CdaUpdateGroup(CdaUpdateBundle parentUpdateBundle,<br>
     *                int groupNumber,<br>
     *                CdaUpdatePackage cup)<br>
     * -----------------------------------------------------<br>
     * Constructor
     *
     * @param  parentUpdateBundle parent bundle
     * @param  groupNumber the group number
     * @param  cup the first update package of the group
     */

    public CdaUpdateGroup(CdaUpdateBundle parentUpdateBundle, int groupNumber, CdaUpdatePackage cup){

        String methodName = "CdaUpdateGroup";

        // Every argument is dereferenced for the trace text, so a null bundle or package fails
        // here with a NullPointerException before any field is set.
        CdaTrace.begin(TRACE_MASKT, CN, methodName, parentUpdateBundle.toString() + " , " +
                String.valueOf(groupNumber) + " , " + cup.toString() + ")");

        // The group always holds at least one package; removePackage detaches the group from its
        // bundle once the list becomes empty.
        cdaUpdatePackageList = new LinkedList();
        cdaUpdatePackageList.add(cup);
        this.groupNumber = groupNumber;
        this.parentUpdateBundle = parentUpdateBundle;

        // The team starts empty and gains members only in addUpdatePackage, so the first package
        // of the group is never a team member until a later package names its type as a team mate.
        this.packageTeam = new LinkedList();

        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
        return;


    }


    /**
     * ---------------------------<br>
     * void sortPackages()<br>
     * ---------------------------<br>
     * Sort the packages within the object
     *
     * @throws CdaException
     */

    public void sortPackages() throws CdaException{

        CdaTrace.inout(TRACE_MASKT,CN, "sortPackages", "");
        // Relies on CdaUpdatePackage being Comparable; the team list is sorted separately and is
        // not affected here.
        Collections.sort(cdaUpdatePackageList);

    }

    /**
     * ---------------------------------<br>
     * isSelectedUpdateCCL()<br>
     * ---------------------------------<br>
     * Are we using CCL or INY<br>
     * Delegates to the parent bundle
     *
     * @return the parent bundle's selection
     */


    public boolean isSelectedUpdateCCL(){

        String methodName = "isSelectedUpdateCCL";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        boolean retVal = parentUpdateBundle.isSelectedUpdateCCL();
        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(retVal));
        return retVal;

    }


    /**
     * -----------------------------------------------------------<br>
     * void addUpdatePackage(CdaUpdatePackage cup)<br>
     * -----------------------------------------------------------<br>
     * Add a new package to the list.<br>
     * <br>
     * This function implements the grouping logic: it can be done
     * in many ways in this simple implementation we use the team mates
     * attribute used to describe the packages team arrangements <br>
     *
     * @param  cup the new update package
     */


    public void addUpdatePackage(CdaUpdatePackage cup){

        String methodName = "addUpdatePackage";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, cup.toString());


        CdaTrace.entry(TRACE_MASKD, CN, methodName, "Checking for potential teams");

        // Are there any team mates?

        String teamMates[] = cup.getTeamMates();
        // A null teamMates array means the package joins the group without forming a team; an
        // empty array has the same effect.
        Iterator lip = null;

        if (teamMates != null){

            CdaTrace.entry(TRACE_MASKD, CN, methodName, "Package " + cup.toString() + "has team mates");

            for(int i = 0; i < teamMates.length; i++){

                // The search restarts from the head for every team mate name, and only the first
                // package whose type matches is joined for that name.
                lip = cdaUpdatePackageList.listIterator(0);
                boolean foundTeamMate = false;

                while(lip.hasNext() && !foundTeamMate){

                    CdaUpdatePackage ncup = (CdaUpdatePackage) lip.next();

                    // Type names match case-insensitively, so "abc" and "ABC" join the same team.
                    if (teamMates[i].equalsIgnoreCase(ncup.getPackageType())){

                        CdaTrace.entry(TRACE_MASKD, CN, methodName, "At least 2 team members are present: creating the team");

                        // The existing mate and the new package are each added only once, even
                        // when the new package names several present types.
                        if (!packageTeam.contains(ncup)){

                            packageTeam.add(ncup);

                        }

                        if (!packageTeam.contains(cup)){

                            packageTeam.add(cup);

                        }
                        // The team is kept sorted after every join so callers see it in package
                        // order.
                        Collections.sort(packageTeam);

                        foundTeamMate = true;

                    }

                }

            }

        }

        CdaTrace.entry(TRACE_MASKD, CN, methodName, "Adding the package to the list.");
        // The new package is added after the search, so a package is never matched against itself.
        cdaUpdatePackageList.add(cup);
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
        return;

    }


    /**
     * ---------------------------------<br>
     * String toString();<br>
     * ---------------------------------<br>
     * Prints the contents of the object. <br>
     *
     * @return the group number and its packages
     */

    public String toString(){
        StringBuffer sb = new StringBuffer("(group: ");
        String line = "";
        line += String.valueOf(groupNumber) + ") [";
        sb.append(line);
        Iterator lip = cdaUpdatePackageList.listIterator(0);
        while(lip.hasNext()){
            CdaUpdatePackage ncup = (CdaUpdatePackage) lip.next();

            line = ncup.toString() + " ";
            sb.append(line);
        }
        line = "]";
        sb.append(line);
        return new String(sb);
    }

    /**
     * ---------------------------------<br>
     * int getGroupNumber();<br>
     * ---------------------------------<br>
     * Gets the group number that was used for ordering the groups. <br>
     *
     * @return the group number
     */

    public int getGroupNumber(){  
        CdaTrace.inout(TRACE_MASKT, CN, "getGroupNumber", String.valueOf(groupNumber));
        return groupNumber;
    }


    /**
     * --------------------------------------------------------<br>
     * int compareTo(Object o)<br>
     * --------------------------------------------------------<br>
     * Compare update groups. <br>
     *
     * @return the difference between the group numbers of
     * the current object, and the passed argument  
     * @param o the CdaUpdateGroup to compare with
     */

    public int compareTo(Object o){

        String methodName = "compareTo";
        int diff = 0;

        // Downcast
        CdaUpdateGroup updateGroup = (CdaUpdateGroup) o;
        // Plain subtraction of group numbers; e.g. 3 and 7 give -4. Values far apart in sign, such
        // as Integer.MAX_VALUE and -1, overflow and reverse the order.
        diff = this.groupNumber - updateGroup.getGroupNumber();

        CdaTrace.inout(TRACE_MASKT, CN, methodName, String.valueOf(diff));

        return diff;

    }

    /**
     * ---------------------------------<br>
     * getUpdatePackageList()<br>
     * ---------------------------------<br>
     * Get the update packages of this group<br>
     *
     * @return a clone of the package list
     */


    public LinkedList getUpdatePackageList(){

        String methodName = "getUpdatePackageList";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        // A shallow clone: callers may reorder or shrink the returned list without touching the
        // group, but the package objects are shared.
        LinkedList retVal = (LinkedList) cdaUpdatePackageList.clone();

        CdaTrace.exit(TRACE_MASKT, CN, methodName, "<List of packages>");

        return retVal;
    }

    /**
     * ---------------------------------------------<br>
     * void removePackage(CdaUpdatePackage cup)<br>
     * ---------------------------------------------<br>
     * Removes the package from the list.<br>
     * An emptied group is removed from the parent bundle.<br>
     *
     * @param cup the package to remove
     */


    public void removePackage(CdaUpdatePackage cup){

        String methodName = "removePackage";

        CdaTrace.begin(TRACE_MASKT, CN, methodName, cup.getPackageType());
        cdaUpdatePackageList.remove(cup);
        packageTeam.remove(cup);

        // An emptied group unlinks itself from its parent bundle; a package that was not in the
        // list still triggers this if the list was already empty.
        if (cdaUpdatePackageList.isEmpty())
            parentUpdateBundle.removeGroup(this);

        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
        return;

    }


    /**
     * ---------------------------------------------<br>
     * getPackageTeam()<br>
     * ---------------------------------------------<br>
     * Returns a clone of the list of CdaUpdatePackage objects  
     * that should be updated together. <br>
     *
     * @return a linked list of CdaUpdatePackage objects
     */


    public LinkedList getPackageTeam(){

        CdaTrace.inout(TRACE_MASKT, CN, "getPackageTeam", "");
        return (LinkedList) packageTeam.clone();
    }



    /**
     * ---------------------------------<br>
     * Removes the updateable LPARs with the given location code
     * from the element lists of all packages<br>
     * ---------------------------------<br>
     *
     * @param updateableLparLocCode The update lparlocation code
     * @throws CdaException 
     */

    public void removeUpdateableLpar(String updateableLparLocCode) throws CdaException{

        String methodName = "removeUpdateableLpar";
        CdaTrace.begin(TRACE_MASKT,CN, methodName, "");

        Iterator cupIt = cdaUpdatePackageList.listIterator(0);
        while(cupIt.hasNext()) {

            CdaUpdatePackage cup = (CdaUpdatePackage) cupIt.next();

            // The element list is built lazily, so an empty list is rebuilt before the search;
            // LPARs removed here can come back only through a later rebuild.
            if (cup.updateableElementList.isEmpty())
                cup.buildElementList();

            Iterator lip = cup.updateableElementList.listIterator(0);
            while(lip.hasNext()){

                MmUpdateableElement me = (MmUpdateableElement) lip.next();

                if (me instanceof UpdateableLpar){

                    UpdateableLpar lpar = (UpdateableLpar) me;


                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "Found updateableLpar :"+ lpar.getServerLocationCode());

                    // Location codes compare case-insensitively; every matching LPAR in every
                    // package is removed, not only the first.
                    if ( (lpar.getServerLocationCode()).equalsIgnoreCase(updateableLparLocCode) ){

                        CdaTrace.entry(TRACE_MASKT, CN, methodName, "Matching location code: "+lpar.getServerLocationCode() + " - removing ");
                        // Removal goes through the iterator so the traversal stays valid while the
                        // list shrinks.
                        lip.remove();

                    }

                }

            }

        } 

        CdaTrace.exit(TRACE_MASKT,CN, methodName, "");
    }

}
