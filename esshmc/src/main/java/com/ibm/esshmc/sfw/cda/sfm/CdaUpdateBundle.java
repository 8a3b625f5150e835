package com.ibm.esshmc.sfw.cda.sfm;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.lib.CdaImagePackage;
import com.ibm.esshmc.sfw.cda.lib.CdaReleaseBundle;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.esshmc.sfw.cda.um.CdaUpdatePackageAix;
import com.ibm.esshmc.sfw.cda.um.CdaUpdatePackageAixEfix;
import com.ibm.esshmc.sfw.cda.um.CdaUpdatePackageAixPtf;
import com.ibm.esshmc.sfw.cda.um.CdaUpdatePackageDa;
import com.ibm.esshmc.sfw.cda.um.CdaUpdatePackageDdm;
import com.ibm.esshmc.sfw.cda.um.CdaUpdatePackageHa;
import com.ibm.esshmc.sfw.cda.um.CdaUpdatePackageHmc;
import com.ibm.esshmc.sfw.cda.um.CdaUpdatePackageNvc;
import com.ibm.esshmc.sfw.cda.um.CdaUpdatePackagePower;
import com.ibm.esshmc.sfw.cda.um.CdaUpdatePackageSe;
import com.ibm.esshmc.sfw.cda.um.CdaUpdatePackageSfi;
import com.ibm.esshmc.sfw.cda.um.CdaUpdatePackageSq;
import com.ibm.esshmc.sfw.cda.um.MmUpdateableElement;
import com.ibm.esshmc.sfw.cda.um.UpdateableCec;
import com.ibm.esshmc.sfw.cda.um.UpdateableLpar;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds the concurrent and non-concurrent package groups built from one release bundle.
 * selectedUpdateIsCCL picks which pair of lists every later call works on. It also keeps the
 * progress log and dialog state, the alternate-warmstart allowance and the workaround flags.
 */
public class CdaUpdateBundle
{

    // Trace definitions
    private static final String TRACE_MASKT = "ECDAUBLT";
    private static final String TRACE_MASKF = "ECDAUBLF";
    private static final String TRACE_MASKD = "ECDAUBLD";
    public static final String  CN          = "CdaUpdateBundle";

    // Update groups
    // Lists from the library for the selected update. Contains group of CCL
    // packages.
    private LinkedList          cdaUpdateGroupListCcl;

    // Lists from the library for the selected update. Contains group of Non
    // concurrent packages.
    private LinkedList          cdaUpdateGroupListNccl;

    // Package used for the selected update
    private LinkedList          packageCclPresent       = new LinkedList();
    private LinkedList          packageNcclPresent      = new LinkedList();

    // File source for the update
    private File                fileName;

    // sfi id of the update
    private String              sfiId;

    // Lock Key at Storage Facility if update is in progress
    private String              lockKey;

    // Parent request Manager
    private CdaRequestManager   parentRequestManager;

    // Selected update
    private boolean             selectedUpdateIsCCL;

    // Keep track of Progress
    private LinkedList          progressInformation;

    public HashMap              packagesDownloadTargets;
    public HashMap              packagesExtractTargets;

    // Whether the update was started standalone
    protected boolean           standalone;

    // Remaining alternate warmstarts allowed
    protected int               warmstartCounter;

    // Limit for altwarmstart
    protected static int        TOTAL_WARMSTART_ALLOWED = 2;

    // Mode of CDA as set from options panel
    protected int               cdaMode;

    // Release Bundle
    private CdaReleaseBundle    sourceReleaseBundle;

    // Progress dialog state and time estimation
    protected long              originalTimeStamp       = 0;
    protected boolean           gui_not_opened          = true;
    public boolean              gui_dead                = false;
    protected long              originalEstimatedTime   = 0;
    protected long              previousStatusUpdate    = 0;
    protected long              previousTaskEstimation  = 0;
    protected Map               workArounds;

    /**
     * Get the LinkedList of Update Groups for this Update Bundle based on
     * whether the user selected the CCL or the non CCL list of packages.
     * 
     * @return the group list before the selection of the update packages.
     **/
    public LinkedList getGroupList()
    {
        // Returns the stored list itself, not a copy, so callers change this bundle when they
        // change the list.
        CdaTrace.begin(TRACE_MASKT, CN, "getGroupList", "");
        LinkedList rc = null;

        if (selectedUpdateIsCCL) {
            CdaTrace.entry(TRACE_MASKD, CN, "getGroupList", "Update is concurrent.");
            rc = cdaUpdateGroupListCcl;
        } else {
            CdaTrace.entry(TRACE_MASKD, CN, "getGroupList", "Update is non concurrent.");
            rc = cdaUpdateGroupListNccl;
        }

        CdaTrace.exit(TRACE_MASKT, CN, "getGroupList", "List matching the update: is it empty? " + String.valueOf(rc.isEmpty()));
        return rc;
    } // getGroupList

    /**
     * Get the lock key currently owned by CDA
     * 
     * @return the lock key currently owned by CDA
     * @throws CdaException
     *             if the key has not been initialized.
     **/
    public String getLockKey() throws CdaException
    {
        CdaTrace.begin(TRACE_MASKT, CN, "getLockKey", "");

        if (lockKey == null) {
            throw new CdaException("The lock key has not been initialized!");
        }

        CdaTrace.exit(TRACE_MASKT, CN, "getLockKey", String.valueOf(lockKey));
        // Throws until setLockKey has been called; the constructor leaves the key null.
        return new String(lockKey);
    } // getLockKey

    /**
     * Define the lock key currently owned by CDA
     **/
    public void setLockKey(String lk)
    {
        CdaTrace.inout(TRACE_MASKT, CN, "setLockKey", String.valueOf(lk));
        // A null argument throws NullPointerException, so this method cannot clear the key.
        lockKey = new String(lk);
    } // setLockKey

    /**
     * Get the sfi Id of the Update
     * 
     * @return the sfi Id of the Update
     **/
    public String getSfiId()
    {
        CdaTrace.exit(TRACE_MASKT, CN, "getSfiId", sfiId);
        return sfiId;
    } // getSfiId

    /**
     * Define the sfi Id of the Update
     * 
     * @param id
     *            is the sfi Id of the Update
     **/
    public void setSfiId(String id)
    {
        CdaTrace.inout(TRACE_MASKT, CN, "setSfiId", id);
        this.sfiId = id;
    } // setSfiId

    /**
     * Construct an Update Bundle from a Release Bundle for the Target Machine
     * 
     * @param sourceReleaseBundle
     *            is the Release Bundle on which this Update Bundle will be
     *            based
     * @param parentRequestManager
     *            is the Parent Request Manager
     * @throws CdaException
     *             if the creation of the update groups has failed.
     **/
    public CdaUpdateBundle(CdaReleaseBundle sourceReleaseBundle, CdaRequestManager parentRequestManager) throws CdaException
    {
        CdaTrace.begin(TRACE_MASKT, CN, "CdaUpdateBundle", sourceReleaseBundle.toString() + " ,  request manager reference");
        try
        {
            // Both lists are built at once so the mode can be switched later without going back to
            // the library. Each build also sets that mode's package list field.
            cdaUpdateGroupListCcl = buildGroupList(sourceReleaseBundle, true);
            cdaUpdateGroupListNccl = buildGroupList(sourceReleaseBundle, false);
            fileName = sourceReleaseBundle.getFile();
            lockKey = null;
            this.parentRequestManager = parentRequestManager;
            // The request manager gets a reference to this bundle before construction is finished.
            this.parentRequestManager.setUpdateBundle(this);
            selectedUpdateIsCCL = false; // Default is not concurrent
            sfiId = null;
            this.sourceReleaseBundle = sourceReleaseBundle;

            progressInformation = new LinkedList();
            packagesDownloadTargets = new HashMap();
            packagesExtractTargets = new HashMap();
            standalone = false;
            warmstartCounter = TOTAL_WARMSTART_ALLOWED;
            cdaMode = CdaSD.CDA_PHASE_DISTRIBUTE_ONLY;
            originalEstimatedTime = 0;
            originalTimeStamp = 0;
            previousTaskEstimation = 0;
            workArounds = new HashMap();
        } catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, "CdaUpdateBundle", "", e);
            if (e instanceof CdaException) {
                throw (CdaException) e;
            } else {
                // Any exception that is not a CdaException is replaced by one without a cause, so
                // its type and message reach only the trace.
                throw new CdaException("Unknown error!");
            }
        }

        CdaTrace.exit(TRACE_MASKT, CN, "CdaUpdateBundle", "");
    }

    /**
     * Build the list of Groups for concurrent and non concurrent based on list
     * of packages.
     * 
     * @param concurrent
     *            indicates whether its building a concurrent list.
     * @throws CdaException
     *             if the creation of the packages failed.
     **/
    private LinkedList buildGroupList(CdaReleaseBundle cr, boolean concurrent) throws CdaException
    {

        LinkedList cdaUpdateGroupList = new LinkedList();
        CdaUpdatePackage cup = null;
        int pkgGrp = 0;
        final String METHOD = "buildGroupList";
        LinkedList updatePkgList = new LinkedList();
        int theGroup = 0;
        CdaImagePackage imagePkg = null;

        CdaTrace.begin(TRACE_MASKT, CN, METHOD, cr.toString() + " , " + String.valueOf(concurrent));

        try
        {

            // Each package type found in the library becomes at most one package. A type whose
            // group lookup fails, or whose type is not in the chain below, is skipped rather than
            // failing the whole build.
            HashMap libraryPkgs = cr.getUpdatePackageList();
            Set libraryPkgKeys = libraryPkgs.keySet();
            Iterator packageTypeIter = libraryPkgKeys.iterator();
            while (packageTypeIter.hasNext()) {
                String packageType = (String) packageTypeIter.next();
                imagePkg = (CdaImagePackage) libraryPkgs.get(packageType);
                CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Retrieved from Library: " + "package [" + packageType + "] image[" + imagePkg.getPackageType() + "]");
                // Parse the group number following the '.' of the group info
                try
                {
                    String pkgGrpString = cr.findPackageGroup(packageType, concurrent);
                    // The group string is cut after the first '.', and the part after it must
                    // parse as an integer. With no '.', indexOf gives -1 and the whole string is
                    // parsed instead. A null group or a non-numeric remainder throws, and that
                    // marks the package as unknown.
                    String pkgGrpTemp = pkgGrpString.substring(pkgGrpString.indexOf('.')+1);
                    pkgGrp = Integer.parseInt(pkgGrpTemp);
                } catch (Exception e)
                {
                    CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Unknown package: " + "ignoring it.");
                    // Clearing packageType keeps the creation chain from running. Clearing cup
                    // keeps a package built on an earlier pass from being added a second time.
                    packageType = null;
                    cup = null;
                    pkgGrp = 0;
                }
                if (packageType != null) {
                    if (packageType.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX)) {
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Creating Package Aix");
                        cup = new CdaUpdatePackageAix(this, imagePkg, cr.findPackageVRMF(packageType), cr.isPackageDownloadable(packageType), pkgGrp, cr
                                .findPackageRules(packageType, concurrent));
                    } else if (packageType.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)) {
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Creating Package Aix-PTF");
                        cup = new CdaUpdatePackageAixPtf(this, imagePkg, cr.findPackageVRMF(packageType), cr.isPackageDownloadable(packageType), pkgGrp, cr
                                .findPackageRules(packageType, concurrent));
                    } else if (packageType.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX)) {
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Creating Package Aix-Efix");
                        cup = new CdaUpdatePackageAixEfix(this, imagePkg, cr.findPackageVRMF(packageType), cr.isPackageDownloadable(packageType), pkgGrp, cr
                                .findPackageRules(packageType, concurrent));
                    } else if (packageType.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_DA)) {
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Creating Package DA");
                        cup = new CdaUpdatePackageDa(this, imagePkg, cr.findPackageVRMF(packageType), cr.isPackageDownloadable(packageType), pkgGrp, cr
                                .findPackageRules(packageType, concurrent));
                    } else if (packageType.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_DDM)) {
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Creating Package DDM");
                        cup = new CdaUpdatePackageDdm(this, imagePkg, cr.findPackageVRMF(packageType), cr.isPackageDownloadable(packageType), pkgGrp, cr
                                .findPackageRules(packageType, concurrent));
                    } else if (packageType.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_HA)) {
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Creating Package HA");
                        cup = new CdaUpdatePackageHa(this, imagePkg, cr.findPackageVRMF(packageType), cr.isPackageDownloadable(packageType), pkgGrp, cr
                                .findPackageRules(packageType, concurrent));
                    } else if (packageType.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_HMC)) {
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Creating Package HMC");
                        cup = new CdaUpdatePackageHmc(this, imagePkg, cr.findPackageVRMF(packageType), cr.isPackageDownloadable(packageType), pkgGrp, cr
                                .findPackageRules(packageType, concurrent));
                    } else if (packageType.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_NVC)) {
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Creating Package NVC");
                        cup = new CdaUpdatePackageNvc(this, imagePkg, cr.findPackageVRMF(packageType), cr.isPackageDownloadable(packageType), pkgGrp, cr
                                .findPackageRules(packageType, concurrent));
                    } else if (packageType.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_POWER)) {
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Creating Package POWER");
                        cup = new CdaUpdatePackagePower(this, imagePkg, cr.findPackageVRMF(packageType), cr.isPackageDownloadable(packageType), pkgGrp, cr
                                .findPackageRules(packageType, concurrent));
                    } else if (packageType.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SE)) {
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Creating Package SE");
                        cup = new CdaUpdatePackageSe(this, imagePkg, cr.findPackageVRMF(packageType), cr.isPackageDownloadable(packageType), pkgGrp, cr
                                .findPackageRules(packageType, concurrent));
                    } else if (packageType.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Creating Package SFI");
                        cup = new CdaUpdatePackageSfi(this, imagePkg, cr.findPackageVRMF(packageType), cr.isPackageDownloadable(packageType), pkgGrp, cr
                                .findPackageRules(packageType, concurrent));
                    } else if (packageType.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SQ)) {
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Creating Package SQUADRON");
                        cup = new CdaUpdatePackageSq(this, imagePkg, cr.findPackageVRMF(packageType), cr.isPackageDownloadable(packageType), pkgGrp, cr
                                .findPackageRules(packageType, concurrent));
                    } else {
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Package not supported.");
                        cup = null;
                    }
                } // if package type != null

                // cup still holds the package built on this pass. Every branch that reaches here
                // sets it again: a new package, or null for an unknown or unsupported type.
                if (cup != null) {
                    updatePkgList.add(cup);
                    // Add the package to the appropriate group
                    CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Affecting the package to a group");
                    // The group id is the integer part of the whole group string, so "3.2" gives
                    // group 3. The value after the dot, parsed earlier, becomes the package's
                    // position inside its group. Packages whose strings share an integer part
                    // share one group.
                    theGroup = (int) Double.parseDouble(cr.findPackageGroup(packageType, concurrent));
                    CdaUpdateGroup tempGroup = searchGroup(cdaUpdateGroupList, theGroup);
                    if (tempGroup == null) {
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD, "The group does not exist: " + "creating a new one");
                        CdaUpdateGroup cug = new CdaUpdateGroup(this, theGroup, cup);
                        // The package keeps a link back to its group. setPackageList and
                        // getHmcGroup later reach the group through that link.
                        cup.setParentUpdateGroup(cug);
                        cdaUpdateGroupList.add(cug);
                    } else {
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD, "The group exist: adding" + " the package");
                        tempGroup.addUpdatePackage(cup);
                        cup.setParentUpdateGroup(tempGroup);
                        // The group is sorted again after each add, so its packages stay ordered
                        // whatever order the library map returns them in.
                        tempGroup.sortPackages();
                    }

                    if (concurrent) {
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Affecting the packages to " + "the concurrent list");
                        // The field is given the whole running list, so after the loop it holds
                        // every package built for this mode. If no package was built, the field is
                        // never set and stays the empty list it starts with.
                        packageCclPresent = updatePkgList;
                    } else {
                        CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Affecting the packages to the " + "non concurrent list");
                        packageNcclPresent = updatePkgList;
                    }

                    // Sort the list of groups.
                    Collections.sort(cdaUpdateGroupList);
                } // Package is different than null
            } // for each package type
        } catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, METHOD, "", e);
            if (e instanceof CdaException) {
                throw (CdaException) e;
            } else {
                throw new CdaException(e);
            }
        }

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
        return cdaUpdateGroupList;
    }

    /**
     * Search the reference to an Update Group in the LinkedList based on the
     * group Id.
     * 
     * @param list
     *            is the linked list to look for the group.
     * @return the group matching the Group ID or null.
     **/
    private CdaUpdateGroup searchGroup(LinkedList list, int id)
    {
        CdaUpdateGroup tempGroup = null;
        boolean projectionFound = false;

        CdaTrace.begin(TRACE_MASKT, CN, "searchGroup", "List of the Groups");

        // Search the proper group if it exists.
        if (!list.isEmpty()) {
            ListIterator groupIter = list.listIterator(0);
            // Stops at the first group with a matching number. buildGroupList creates one group
            // per number, so at most one matches.
            while (groupIter.hasNext() && !projectionFound) {
                CdaUpdateGroup cg = (CdaUpdateGroup) groupIter.next();
                if (cg.getGroupNumber() == id) {
                    projectionFound = true;
                    tempGroup = cg;
                }
            } // While
        } // If

        CdaTrace.exit(TRACE_MASKT, CN, "searchGroup", "Group found =" + String.valueOf(projectionFound));

        return tempGroup;
    } // searchGroup

    /**
     * Get the list of package types based on the selected update lists.
     * 
     * @return the package types of the selected list, without the hmc group.
     **/
    public String[] getPackageList()
    {
        LinkedList packages = null;
        final String METHOD = "getPackageList";
        int count = 0;

        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");

        // Remove the hmc group from both lists, restoring the selection
        // afterwards

        boolean isSelected = selectedUpdateIsCCL;
        selectedUpdateIsCCL = false;

        // Remove the group from the non concurrent list if it exists

        if (getHmcGroup() != null) {
            // Removing the HMC group also removes its packages from the package list, so the array
            // returned below never lists HMC packages, in either mode.
            removeGroup(getHmcGroup());
        }

        // Now do the ccl

        selectedUpdateIsCCL = true;

        if (getHmcGroup() != null) {
            removeGroup(getHmcGroup());
        }

        selectedUpdateIsCCL = isSelected;

        if (selectedUpdateIsCCL) {
            CdaTrace.entry(TRACE_MASKT, CN, METHOD, "Working on the concurrent package list");
            packages = packageCclPresent;
        } else {
            CdaTrace.entry(TRACE_MASKT, CN, METHOD, "Working on the non concurrent package list");
            packages = packageNcclPresent;
        }

        // The array follows the package list order. setPackageList reads its boolean array by the
        // same positions, so a caller's flags line up with these entries.
        String[] rtn = new String[packages.size()];

        Iterator iter = packages.listIterator(0);
        while (iter.hasNext()) {
            CdaUpdatePackage cup = (CdaUpdatePackage) iter.next();
            rtn[count++] = new String(cup.getPackageType());
        }

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "List of Packages");
        return rtn;

    } // getPackageList()

    /**
     * User selects the packages to be installed. Selected packages that do not
     * require an update are dropped.
     * 
     * @param selectedPackages
     *            is an array of boolean representing packages to be installed.
     * @throws CdaException
     *             if the selection fails.
     **/
    public void setPackageList(boolean[] selectedPackages) throws CdaException
    {
        final String METHOD = "setPackageList";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "array of booleans");
        try
        {
            setPackageList(selectedPackages, false);
        } catch (CdaException ce)
        {
            CdaTrace.error(TRACE_MASKT, CN, METHOD, "", ce);
            throw ce;
        }
        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");

    }

    /**
     * User selects the packages to be installed.
     * 
     * @param selectedPackages
     *            is an array of boolean representing packages to be installed.
     * @param mrmCheckRequest
     *            when false, selected packages that do not require an update
     *            are dropped.
     * @throws CdaException
     *             if the selection fails.
     **/
    public void setPackageList(boolean[] selectedPackages, boolean mrmCheckRequest) throws CdaException
    {
        final String METHOD = "setPackageList";
        LinkedList packages = null;
        int count = 0;

        // selectedPackages must hold at least as many entries as the selected package list; a
        // shorter array throws ArrayIndexOutOfBoundsException. The array is changed in place when
        // entries are unselected.
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "selected packages: [" + selectedPackages.toString() + "]");

        // Browse package Lists for correction
        if (selectedUpdateIsCCL) {
            CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Browsing the list of concurrent packages");
            packages = packageCclPresent;
        } else {
            CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Browsing the list of non concurrent packages.");
            packages = packageNcclPresent;
        }

        // Unselect the selected packages whose update is not required.

        Iterator mrmCheck = packages.listIterator(0);
        // Skipped completely when mrmCheckRequest is true. A selected package is then kept even
        // when its update is not required.
        while (!mrmCheckRequest && mrmCheck.hasNext()) {
            CdaUpdatePackage pkg = (CdaUpdatePackage) mrmCheck.next();

            // A package counts as not required only when its flag matches CdaSD.FALSE, ignoring
            // case. Any other value leaves the selection as it is.
            if (selectedPackages[count] && pkg.isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE)) {
                CdaTrace.entry(TRACE_MASKT, CN, METHOD, "Update not required, removing package " + pkg.packageType);
                selectedPackages[count] = false;
            }

            ++count;
        }

        // Remove the packages that are not selected

        Iterator iter = packages.listIterator(0);
        // The count starts over so the second pass reads the flags by the same positions as the
        // first. That only works while both passes walk the same, unchanged list.
        count = 0;

        while (iter.hasNext()) {
            CdaUpdatePackage cup = (CdaUpdatePackage) iter.next();
            // check for package status and remove from list accordingly
            if (!selectedPackages[count++]) {
                CdaTrace.entry(TRACE_MASKD, CN, METHOD, "removing unused package: " + cup.toString());
                // The package is taken out of its parent group first and then out of the package
                // list, so the group and the list keep holding the same packages.
                cup.getParentUpdateGroup().removePackage(cup);
                // Removing through the iterator is what allows the list to change during the walk.
                // Calling packages.remove here would throw ConcurrentModificationException on the
                // next step.
                iter.remove();
            }
        }

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
    } // setPackageList

    /**
     * Query the status of the choice of Update List
     * 
     * @return indicates whether the Update selected is the CCL update.
     **/
    public boolean isSelectedUpdateCCL()
    {
        CdaTrace.inout(TRACE_MASKT, CN, "isSelectedUpdateCCL", String.valueOf(selectedUpdateIsCCL));
        return selectedUpdateIsCCL;
    } // isSelectedUpdateCCL

    /**
     * Select which update will be run either CCL or NCCL
     * 
     * @param rc
     *            indicates whether its run a CCL.
     **/
    public void setSelectedUpdateIsCCL(boolean rc)
    {
        CdaTrace.inout(TRACE_MASKT, CN, "setSelectedUpdateIsCCL", String.valueOf(rc));
        selectedUpdateIsCCL = rc;
    } // setSelectedUpdateIsCCL

    /**
     * Method that returns the hmc group.
     * 
     * @return the hmc update group if it exists null otherwise
     **/
    public CdaUpdateGroup getHmcGroup()
    {
        CdaUpdateGroup updateGroup = null;
        final String METHOD = "getHmcGroup";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");

        LinkedList packages = null;

        if (selectedUpdateIsCCL) {
            CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Browsing the concurrent list of packages");
            packages = packageCclPresent;
        } else {
            CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Browsing the non concurrent list of packages");
            packages = packageNcclPresent;
        }

        // Find the group of the first hmc package

        Iterator iter = packages.listIterator(0);

        // Stops at the first HMC package found. Its group is the one returned, even if other HMC
        // packages belong to other groups.
        while (updateGroup == null && iter.hasNext()) {
            CdaUpdatePackage cup = (CdaUpdatePackage) iter.next();
            if (cup.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_HMC)) {
                updateGroup = cup.getParentUpdateGroup();
            } // if this is a HMC group
        } // for each package

        if (updateGroup != null) {
            CdaTrace.exit(TRACE_MASKT, CN, METHOD, updateGroup.toString());
        } else {
            CdaTrace.exit(TRACE_MASKT, CN, METHOD, "null");
        }

        return updateGroup;
    } // getHmcGroup

    /**
     * String representing the Update Bundle
     * 
     * @return the string representing this Update Bundle
     **/
    public String toString()
    {
        StringBuffer sb = new StringBuffer("<bundle :");

        // Only the list for the current mode is checked for null, because getGroupList would fail
        // on a null list.
        if (((selectedUpdateIsCCL && cdaUpdateGroupListCcl == null) || (!selectedUpdateIsCCL && cdaUpdateGroupListNccl == null))) {
            return new String("<bundle with empty group>");
        } else {
            LinkedList tempGroups = getGroupList();
            if (tempGroups.isEmpty()) {
                sb.append("empty");
            }
            ListIterator iter = tempGroups.listIterator(0);
            while (iter.hasNext()) {
                CdaUpdateGroup cug = (CdaUpdateGroup) iter.next();
                sb.append(cug.toString());
            }
        }
        sb.append(">");

        return new String(sb);
    } // toString

    /**
     * Remove a group and its packages from the selected lists.
     * 
     * @param group
     *            the group to be removed
     **/
    public void removeGroup(CdaUpdateGroup group)
    {
        final String METHOD = "removeGroup";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, group.toString());

        LinkedList groups = null;
        LinkedList packages = null;

        if (selectedUpdateIsCCL) {
            CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Removing the group from the concurrent list");
            groups = cdaUpdateGroupListCcl;
            packages = packageCclPresent;
        } else {
            CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Removing the group from the non concurrent list");
            groups = cdaUpdateGroupListNccl;
            packages = packageNcclPresent;
        }

        // Remove the packages of the group from the package list

        Iterator iter = group.getUpdatePackageList().listIterator(0);

        while (iter.hasNext()) {
            packages.remove(iter.next());
        }

        // Remove the group

        groups.remove(group);

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");

    } // removeGroup

    /**
     * Add the description of progress and actionable events to the store in a
     * linked list
     * 
     * @param progressMessage
     *            is the message formatted.
     **/
    public void addProgressInformation(String progressMessage)
    {
        CdaTrace.inout(TRACE_MASKT, CN, "addProgressInformation", progressMessage);
        progressInformation.add(progressMessage);
    } // addProgressInformation

    /**
     * Build the array of strings to be passed to the GUI to populate the log
     * table.
     * 
     * @return an array containing the list of progress messages stored so
     *         far.
     **/
    public String[] getAllProgressInformation()
    {
        final String METHOD = "getAllProgressInformation";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");
        // The log is copied into a new array, so the GUI gets a snapshot that later additions do
        // not change.
        String[] logTable = new String[progressInformation.size()];

        for (int i = 0; i < logTable.length; i++) {
            logTable[i] = (String) progressInformation.get(i);
        }

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
        return logTable;
    } // getAllProgressInformation

    /**
     * Return the last string of progress information for this package
     * 
     * @return the last string of progress information for this package or an
     *         empty string if the log is empty.
     **/
    public String getLastProgressInformation()
    {
        final String METHOD = "getLastProgressInformation";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");

        String status = "";

        if (!progressInformation.isEmpty()) {
            status = (String) progressInformation.getLast();
        }

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, status);
        return status;
    } // getLastProgressInformation

    /**
     * Format the string to be added to the progress string. [<timestamp> -
     * <packageType(s)>: <message> <status>]
     * 
     * @param packageTypes
     *            is the list of types that will be updated in this round.
     * @param message
     *            is the information string describing the activity in progress.
     * @param estimatedTime
     *            the estimated time for the task, in seconds.
     * @param status
     *            is the task status (i.e., complete, in progress).
     * 
     * @return the information formatted.
     **/
    public String formatProgressString(String packageTypes, String message, long estimatedTime, String status)
    {
        String TS1 = "";
        final String METHOD = "formatProgressString";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, packageTypes + " , " + message + " , " + String.valueOf(estimatedTime) + " , " + status);

        Calendar now = Calendar.getInstance();
        String month = null;
        String date = null;
        String hour = null;
        String minute = null;

        // Calendar.MONTH runs from 0 to 11. Below 9 the shown month (value plus 1) is a single
        // digit, so a leading zero is added. For example, a value of 2 is shown as "03".
        if (now.get(Calendar.MONTH) < 9) {
            month = "0" + String.valueOf(now.get(Calendar.MONTH) + 1);
        } else {
            month = String.valueOf(now.get(Calendar.MONTH) + 1);
        }

        if (now.get(Calendar.DAY_OF_MONTH) < 10) {
            date = "0" + String.valueOf(now.get(Calendar.DAY_OF_MONTH));
        } else {
            date = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
        }

        if (now.get(Calendar.HOUR_OF_DAY) < 10) {
            hour = "0" + String.valueOf(now.get(Calendar.HOUR_OF_DAY));
        } else {
            hour = String.valueOf(now.get(Calendar.HOUR_OF_DAY));
        }

        if (now.get(Calendar.MINUTE) < 10) {
            minute = "0" + String.valueOf(now.get(Calendar.MINUTE));
        } else {
            minute = String.valueOf(now.get(Calendar.MINUTE));
        }

        // Gives, for example, "2024/03/07-09:05 - AIX : message". The time uses the local time
        // zone of the default Calendar.
        StringBuffer sb = new StringBuffer(String.valueOf(now.get(Calendar.YEAR)) + "/" + month + "/" + date + "-" + hour + ":" + minute + " - " + packageTypes + ": " + message);

        // Calculate estimated time in minutes
        String estimation = "";
        // Integer division rounds down, so 119 s is shown as 1 min and anything under 60 s as 0
        // min.
        estimation = String.valueOf(estimatedTime / 60);
        TS1 = new String(" : Estimated time " + estimation + "min");

        // The estimated time is shown only for IN_PROGRESS. Any status that matches none of the
        // known values is added as it is.
        if (status.equalsIgnoreCase(CdaSD.PREPARING)) {
            sb.append(" : Preparing the update ");
        } else if (status.equalsIgnoreCase(CdaSD.IN_PROGRESS)) {
            sb.append(" : Updating" + TS1);
        } else if (status.equalsIgnoreCase(CdaSD.COMPLETE) || status.equalsIgnoreCase(CdaSD.ACTIVATE_COMPLETE)) {
            sb.append(" : Complete");
        } else if (status.equalsIgnoreCase(CdaSD.SUSPENDED)) {
            sb.append(" : Suspended");
        } else {
            sb.append(" : " + status);
        }

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, sb.toString());
        return sb.toString();
    } // formatProgressString

    /**
     * Update the progress status acting on a package of packages
     * 
     * @param pkg
     *            list of packages.
     * @param message
     *            is the information string describing the activity in progress.
     * @param estimatedTime
     *            the estimated time for the task.
     * @param status
     *            is the task status (i.e., complete, in progress).
     **/
    public void updateProgress(LinkedList pkg, String message, long estimatedTime, String status)
    {
        final String METHOD = "updateProgress";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "list of packages , " + message + " , " + String.valueOf(estimatedTime) + " , " + status);

        StringBuffer pkgTypes = new StringBuffer();
        ListIterator aug = pkg.listIterator(0);
        while (aug.hasNext()) {
            CdaUpdatePackage cup = (CdaUpdatePackage) aug.next();
            pkgTypes.append(cup.getPackageType() + " ");
        }

        // first add to the log
        addProgressInformation(formatProgressString(pkgTypes.toString(), message, estimatedTime, status));

        try
        {
            if (gui_dead) {
                // the dialog can no longer be reached: only the log is kept
            } else {
                // if the gui has not been opened then open it now
                if (gui_not_opened) {
                    // The flag is cleared before the dialog is opened. If the open throws, the
                    // catch sets it back and marks the GUI dead.
                    gui_not_opened = false;
                    originalTimeStamp = new Date().getTime();
                    previousStatusUpdate = originalTimeStamp;
                    originalEstimatedTime = estimatedTime;
                    CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Opening progress dialog");
                    getGuiProxy().startProgressDlg(CdaSD.UPDATE_PROGRESS_TITLE, getAllProgressInformation(), "mmprgd", originalEstimatedTime);
                } else {
                    CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Updating progress dialog");
                    // adjust the remaining estimation with the time elapsed
                    // since the previous status update
                    long justNow = new Date().getTime();
                    // a previous task estimation exists only after the first
                    // update of the dialog
                    if (previousTaskEstimation > 0) {
                        // The remaining estimate changes by the seconds elapsed since the last
                        // update, minus the estimate given for the previous task. Example: 600 s
                        // left, 120 s elapsed, previous task estimate 300 s gives 600 + 120 - 300
                        // = 420. A result of zero or less is ignored, so the estimate only changes
                        // while it stays positive.
                        long newEstimation = originalEstimatedTime + ((justNow - previousStatusUpdate) / 1000) - previousTaskEstimation;
                        if (newEstimation > 0) {
                            originalEstimatedTime = newEstimation;
                        }
                    }
                    getGuiProxy().updateProgressDlg(getAllProgressInformation(), "mmprgd", originalEstimatedTime);
                    // This call's estimate is stored so the next update can take it off the
                    // remaining time.
                    previousTaskEstimation = estimatedTime;
                    previousStatusUpdate = justNow;
                }
            }

        } catch (Exception pe)
        {
            // The progress dialog can no longer be reached
            CdaTrace.error(TRACE_MASKT, CN, METHOD, pe.getMessage(), pe);
            // After any GUI failure the dialog is never opened or updated again for this bundle.
            // Progress messages are still logged.
            gui_not_opened = true;
            gui_dead = true;
        }

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
    } // updateProgress

    /**
     * Close the progress dialog if it is open and reset the progress timing.
     **/
    public void closeProgress()
    {
        final String METHOD = "closeProgress";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");
        try
        {
            // endProgressDlg is called only for a dialog that was opened and is still reachable.
            if (gui_not_opened || gui_dead) {
                // no dialog to close
            } else {
                getGuiProxy().endProgressDlg("mmprgd");
            }
            // Setting gui_not_opened back lets the next updateProgress open a new dialog and
            // restart the timing. gui_dead is not cleared here, so a dead GUI stays dead.
            gui_not_opened = true;
            originalTimeStamp = 0;
            previousTaskEstimation = 0;
            previousStatusUpdate = 0;
        } catch (Exception e)
        {
            // If closing fails, the GUI is marked dead. The timing values are then left as they
            // were, because the reset lines are skipped.
            gui_dead = true;
        }

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
    } // closeProgress

    /**
     * Method to get the MTMS of the Target Machine that the Request Manager
     * parentRequestManager is targeted at
     * 
     * @return the SFI MTMS that this Update Bundle will be run on
     **/
    public String getStorageFacilityMTMS()
    {
        CdaTrace.inout(TRACE_MASKT, CN, "getStorageFacilityMTMS", "");
        return parentRequestManager.getTargetMtms();
    } // getStorageFacilityMTMS

    /**
     * Get the parent request manager and therefore GUI Proxy of the same MM
     * Storage Facility
     * 
     * @return the GUI Proxy for this request manager
     **/
    public GUIProxy getGuiProxy()
    {
        CdaTrace.inout(TRACE_MASKT, CN, "getGuiProxy", "");
        return parentRequestManager.getGuiProxy();
    } // getGuiProxy

    /**
     * Method to get whether the update was started standalone.
     * 
     * @return the standalone flag
     **/
    public boolean isUpdateStartedStandalone()
    {
        CdaTrace.inout(TRACE_MASKT, CN, "isUpdateStartedStandalone", String.valueOf(standalone));
        return standalone;
    } // isUpdateStartedStandalone

    /**
     * Method to get define how update is started
     * 
     * @param st
     *            indicates the status of the standalone command.
     **/
    public void setUpdateStartedStandalone(boolean st)
    {
        CdaTrace.inout(TRACE_MASKT, CN, "setUpdateStartedStandalone", String.valueOf(st));
        standalone = st;
    } // setUpdateStartedStandalone

    /**
     * Method to reset the warmstartCounter as required for alternate warmstart.
     **/
    public void resetWarmstartCounter()
    {
        CdaTrace.inout(TRACE_MASKT, CN, "resetWarmstartCounter", String.valueOf(TOTAL_WARMSTART_ALLOWED));
        warmstartCounter = TOTAL_WARMSTART_ALLOWED;
    } // resetWarmstartCounter

    /**
     * Method to signal that an alternate warmstart has occured.
     * 
     * @throws CdaException
     *             if the number of allowed warmstarts is exceeded.
     **/
    public void warmstartOccured() throws CdaException
    {
        // With TOTAL_WARMSTART_ALLOWED at 2, the first two calls bring the counter down to 0 and
        // the third call throws. The counter never goes below zero.
        if (warmstartCounter == 0) {
            throw new CdaException("Number of allowed warmstarts exceeded!", "F", "F", true, false, "06");
        }

        warmstartCounter--;
    } // warmstartOccured

    /**
     * Method to set the mode according to the options panel.
     * 
     * @param theMode
     *            is the mode requested by the user.
     **/
    public void setCdaMode(int theMode) throws CdaException
    {
        final String METHOD = "setCdaMode";
        cdaMode = theMode;
        CdaTrace.inout(TRACE_MASKT, CN, METHOD, String.valueOf(cdaMode));
    } // setCdaMode

    /**
     * Retrieve the mode currently set.
     * 
     * @returns theMode is the mode requested by the user.
     **/
    public int getCdaMode()
    {
        CdaTrace.inout(TRACE_MASKT, CN, "getCdaMode", String.valueOf(cdaMode));
        return cdaMode;
    } // getCdaMode

    /**
     * Method to get the request manager objects.
     * 
     * @returns CdaRequestManager the request manager objects.
     **/
    public CdaRequestManager getRequestManager()
    {
        CdaTrace.inout(TRACE_MASKT, CN, "getRequestManager", "");
        return parentRequestManager;

    }

    /**
     * Method to retrieve the vrmf from the source release bundle.
     * 
     * @returns String is the VRMF.
     **/
    public String getVRMF()
    {
        final String METHOD = "getVRMF";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");
        String vrmf = sourceReleaseBundle.getVRMF();
        CdaTrace.exit(TRACE_MASKT, CN, METHOD, vrmf);
        return vrmf;
    }

    /**
     * Return an array of strings that are the location codes for LPARS from
     * all update packages in this update that can be updated.
     * 
     * @return the array of String that are each partition server location
     *         codes
     * @throws CdaException
     **/
    public String[] getUpdateableLparLocationCodes() throws CdaException
    {
        String METHOD = "getUpdateableLparLocationCodes";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");
        LinkedList pkgs;
        if (selectedUpdateIsCCL) {
            pkgs = packageCclPresent;
        } else {
            pkgs = packageNcclPresent;
        }
        // use a map so if there are repeats we don't get them in the array
        Map lpTable = new HashMap();
        Iterator i = pkgs.listIterator(0);
        while (i.hasNext()) {

            CdaUpdatePackage cup = (CdaUpdatePackage) i.next();

            LinkedList uel = cup.updateableElementList;
            // A package whose element list is empty builds it on demand. The same list object is
            // then read, so buildElementList has to fill that list rather than replace it.
            if (uel.isEmpty()) {
                cup.buildElementList();
            }
            // get the lpars from the updateable elements of each package
            Iterator elements = uel.listIterator(0);
            while (elements.hasNext()) {
                MmUpdateableElement mue = (MmUpdateableElement) elements.next();
                if (mue instanceof UpdateableLpar) {
                    UpdateableLpar lpar = (UpdateableLpar) mue;
                    lpTable.put(lpar.getServerLocationCode(), lpar.getServerLocationCode());
                }
            } // while
        } // while

        // now create an array containing these location codes

        String[] results = new String[lpTable.size()];
        Iterator keys = lpTable.keySet().iterator();
        int index = 0;
        while (keys.hasNext()) {
            results[index] = (String) keys.next();
            index++;
        }

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
        return results;
    }

    /**
     * Removes the UpdateableLpar with the given location code from every
     * update group of the selected update.
     * 
     * @param locationCode
     *            the location code of the UpdateableLpar to be removed
     * @throws CdaException
     **/
    public void removeUpdateableLpar(String locationCode) throws CdaException
    {
        String METHOD = "removeUpdateableLpar";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");
        Iterator groups = getGroupList().listIterator(0);
        while (groups.hasNext()) {
            CdaUpdateGroup group = (CdaUpdateGroup) groups.next();
            // Each group of the selected mode removes the LPAR itself. A location code that
            // matches nothing is simply not found, group by group.
            group.removeUpdateableLpar(locationCode);
        }

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
    }

    /**
     * Reset all update required flags for this Update Bundle and clear the
     * workarounds
     **/
    public void resetUpdateRequired()
    {

        String METHOD = "resetUpdateRequired";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");

        List presentPackages;
        if (selectedUpdateIsCCL) {
            presentPackages = packageCclPresent;
        } else {
            presentPackages = packageNcclPresent;
        }
        Iterator packageIterator = presentPackages.listIterator(0);
        while (packageIterator.hasNext()) {
            CdaUpdatePackage pkg = (CdaUpdatePackage) packageIterator.next();
            pkg.resetUpdateRequired();
        }

        // Workaround flags are cleared along with the update-required flags. Both are reset only
        // for the packages of the selected mode.
        workArounds.clear();

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
    }

    /**
     * Method to retrieve the workarounds that have been recorded during an
     * update
     * 
     * @return <code>Map</code> containing workarounds
     */
    public Map getWorkArounds()
    {
        return workArounds;
    }

    /**
     * Sets a workaround flag indicating if a workaround was used or not
     * 
     * @param change
     *            String representing the workaround
     * @param value
     *            <code>Boolean</code> if the workaround was used
     */
    public void setaWorkAround(String change, Boolean value)
    {
        // Later calls with the same key replace the stored value. A null value reads back as not
        // activated.
        workArounds.put(change, value);
    }

    /**
     * Retrieves the boolean flag indicating if a workaround was used
     * 
     * @param change
     *            String representing the workaround
     * @return <code>boolean</code> indicating whether it was used or not
     */
    public boolean isaWorkAroundActivated(String change)
    {
        String METHOD = "isaWorkAroundActivated";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");
        Boolean value;
        boolean flag;
        try
        {
            value = (Boolean) workArounds.get(change);
            // A missing key or a null value reads as false. A value that is not a Boolean fails
            // the cast and also gives false.
            flag = (value == null) ? false : value.booleanValue();
        } catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, METHOD, e.getMessage(), e);
            flag = false;
        }
        CdaTrace.exit(TRACE_MASKT, CN, METHOD, String.valueOf(flag));
        return flag;
    }

    /**
     * Method that returns an array of strings that represent the cec location
     * codes for all the UpdateableCec in this update.
     * 
     * @return the array of String that are each UpdateableCec's location code
     **/
    public String[] getUpdateableCecLocationCodes() throws CdaException
    {
        String METHOD = "getUpdateableCecLocationCodes";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");
        LinkedList pkgs;
        if (selectedUpdateIsCCL) {
            pkgs = packageCclPresent;
        } else {
            pkgs = packageNcclPresent;
        }
        // use a map so if there are repeats we don't get them in the array
        Map cecTable = new HashMap();
        Iterator i = pkgs.listIterator(0);
        while (i.hasNext()) {

            CdaUpdatePackage cup = (CdaUpdatePackage) i.next();

            LinkedList uel = cup.updateableElementList;
            if (uel.isEmpty()) {
                cup.buildElementList();
            }
            Iterator elements = uel.listIterator(0);
            while (elements.hasNext()) {
                MmUpdateableElement mue = (MmUpdateableElement) elements.next();
                if (mue instanceof UpdateableCec) {
                    UpdateableCec cec = (UpdateableCec) mue;
                    cecTable.put(cec.getLocationCode(), cec.getLocationCode());
                }
            } // while
        } // while

        // now create an array containing these location codes
        String[] results = new String[cecTable.size()];
        Iterator keys = cecTable.keySet().iterator();
        int index = 0;
        while (keys.hasNext()) {
            results[index] = (String) keys.next();
            index++;
        }

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
        return results;
    } // getUpdateableCecLocationCodes

    /**
     * Removes the UpdateableCec with the given location code from every
     * update group of the selected update.
     * 
     * @param locationCode
     *            the location code of the UpdateableCec to be removed
     * @throws CdaException
     **/
    public void removeUpdateableCec(String locationCode) throws CdaException
    {
        String METHOD = "removeUpdateableCec";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");
        Iterator groups = getGroupList().listIterator(0);
        while (groups.hasNext()) {
            CdaUpdateGroup group = (CdaUpdateGroup) groups.next();
            group.removeUpdateableCec(locationCode);
        }
        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
    }

    /**
     * Sets the upgrade flag of the UpdateableCec with the given location code
     * in every update group of the selected update.
     * 
     * @param locationCode
     *            the location code of the UpdateableCec
     * @param flag
     *            the upgrade flag value
     * @throws CdaException
     */
    public void setUpdateableCecUpgradeFlag(String locationCode, boolean flag) throws CdaException
    {
        String METHOD = "setUpdateableCecUpgradeFlag";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");
        Iterator groups = getGroupList().listIterator(0);
        while (groups.hasNext()) {
            CdaUpdateGroup group = (CdaUpdateGroup) groups.next();
            // The flag is applied in every group of the selected mode. Groups without a CEC for
            // that code are left to handle it on their own.
            group.setUpdateableCecUpgradeFlag(locationCode, flag);
        }
        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
    }
}

/* End CdaUpdateBundle */
