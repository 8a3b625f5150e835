package com.ibm.esshmc.sfw.cda.lib;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Set;

/***
 * The CdaHmcImageLibrary class keeps the release bundles, hashed by string
 * (vrmf), and the image packages, hashed by package type and then by vrmf.
 * 
 * To use the CdaHmcImageLibrary Singleton, call getCdaImageLibrary() rather 
 * than calling the constructor directly.
 * 
 * When adding new files to the library, addLibraryFile() calls createSpace(),
 * which ensures the 'needed' amount of space is available in the library. If
 * the required amount of space is not available, packages of the given type
 * and then of the type holding the most packages are deleted, until either the
 * needed amount of space has been reached, a package is in use, or there is
 * only one package left in that type. After that all unlocked packages are
 * cleared. If the space still is not available, an exception is thrown.
 * 
 * @see com.ibm.esshmc.sfw.cda.lib.CdaReleaseBundle
 * @see java.util.Hashtable
 */
public class CdaHmcImageLibrary implements Serializable {
    public static final String CN = "CdaHmcImageLibrary";
    public static final String CALLER_ID = "ECDAHIL";
    public static final String TRACE_MASKT = "ECDAHILT";
    public static final String TRACE_MASKF = "ECDAHILF";
    public static final String TRACE_MASKD = "ECDAHILD";
    
    public static final String PERIOD = ".";
    public static final String FILE_SEPARATOR = "/";
    public static final String FILESYSTEM = CdaSD.UPDATE_HOME;
    private static final int MAX_LINES_OF_ERROR_TEXT = 5;
    private static final int MAX_ATTEMPTS_TO_WALK_BACK = 5;
    private static final int MAX_DF_OUTPUT_LINES = 2;
    public static final String RELEASES_DIR = CdaSD.CDA_RELEASE_BUNDLE;

    //the maximum memory is 8 GB
    public static final long MAXIMUM_MEMORY = Long.parseLong("8589934592");
    public static final String SERIALIZE_NAME = "CdaHmcImageLibrary.instance";

    private static CdaHmcImageLibrary cdaHmcImageLibrary;
    private boolean fixpackStageAreaLock;
    private Hashtable cdaReleaseBundleList;
    private Hashtable cdaPackageHashtables;
    private long spaceUsed;

    /***
     * The default constructor used by the singelton. The constructor makes
     * sure the temp and release directories exist, then reads every type
     * directory of the file system. Plain files add their length to the
     * amount of used space, empty vrmf directories are deleted. Every image
     * number directory holding exactly one file is added as a release bundle
     * or, for all other types, as an image of the package of its vrmf.
     * 
     * @throws CdaException  
     */
    private CdaHmcImageLibrary() throws CdaException {
        // The scan rebuilds the in-memory tables and the used-space total from the directory tree,
        // so a new instance reflects only what is on disk. Locks and pending flags always start
        // cleared.
        String mn = "Constuctor()";

        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        fixpackStageAreaLock = false;
        cdaReleaseBundleList = new Hashtable();
        cdaPackageHashtables = new Hashtable();
        spaceUsed = 0;

        File libDir = new File(FILESYSTEM);

        File tempDir = new File(CdaSD.TEMP_DIRECTORY);
        if(!tempDir.exists())
            tempDir.mkdirs();
        
        File releaseDir = new File(FILESYSTEM + FILE_SEPARATOR + RELEASES_DIR);
        if(!releaseDir.exists())
            releaseDir.mkdirs();
        
        // This lists the type directories under the library root; the release bundle directory is
        // one of them.
        File[] familyDirList = libDir.listFiles();

        File[] vrmfList;
        for (int i = 0; i < familyDirList.length; i++) {
            CdaTrace.entry(TRACE_MASKT, CN, mn, "Reading type directory: " + familyDirList[i].getName());
            if (familyDirList[i].isDirectory() && familyDirList[i].canRead()) {
                vrmfList = familyDirList[i].listFiles();
                for (int j = 0; vrmfList != null && j < vrmfList.length; j++) {
                    CdaTrace.entry(TRACE_MASKT, CN, mn, "Reading vrmf dir: " + vrmfList[j].getAbsolutePath());
                    //A plain file only counts towards the used space.
                    if (!vrmfList[j].isDirectory()) {
                        spaceUsed += vrmfList[j].length();
                        CdaTrace.entry(TRACE_MASKT, CN, mn, "Not a directory: " + vrmfList[j].getAbsolutePath());
                        continue;
                    }
                    
                    // empty vrmf directories are removed
                    if (vrmfList[j].list().length < 1) {
                        CdaTrace.entry(TRACE_MASKT, CN, mn, "Empty directory, deleting: " + vrmfList[j].getAbsolutePath());
                        vrmfList[j].delete();
                        continue;
                    }
                    String vrmf = vrmfList[j].getName();
                    // count the consecutive image number directories 1, 2, ...
                    int index = 0;
                    // The count stops at the first missing number. With directories 1, 2 and 4
                    // present, index ends at 2. That count becomes the package's total image
                    // count.
                    File dirName = new File(vrmfList[j].getAbsoluteFile() + FILE_SEPARATOR+(index + 1));
                    while (dirName.exists()) {
                        index++;
                        dirName = new File(vrmfList[j].getAbsoluteFile() + FILE_SEPARATOR + (index + 1));
                    }
                    
                    File[] imageNumberDirList = vrmfList[j].listFiles();
                    
                    for (int k = 0; k < imageNumberDirList.length; k++) {

                        if (imageNumberDirList[k].isDirectory()) {
                            //Make sure only one and only one file is within the folder
                            File[] contents = imageNumberDirList[k].listFiles();
                            int numberOfFiles = 0;
                            for (int x = 0; x < contents.length; x++) {
                                // Every entry's length is added before the one-file check, so
                                // space held by ambiguous directories is still counted.
                                spaceUsed += contents[x].length();
                                if (!contents[x].isDirectory())
                                    numberOfFiles++;
                            }
                            if (numberOfFiles != 1) {
                                CdaTrace.entry(TRACE_MASKT, CN, mn, "Found " + numberOfFiles + " files. Ignoring ambigous directory: " + imageNumberDirList[k].getAbsolutePath());
                                continue;
                            }


                            for (int x = 0; x < contents.length; x++) {
                                if (contents[x].isDirectory())
                                    continue; //only the file is added

                                String type = familyDirList[i].getName();

                                // Release bundles are keyed only by vrmf. A later image directory
                                // under the same vrmf replaces the earlier entry.
                                if (type.equals(RELEASES_DIR)) {
                                    CdaTrace.entry(TRACE_MASKT, CN, mn, "Adding release bundle: " + vrmf);
                                    cdaReleaseBundleList.put(vrmf, new CdaReleaseBundle(contents[x].getAbsolutePath(), vrmf));
                                } else {
                                    /**
                                     * All types which aren't release bundles are packages 
                                     * and the folder number contains the image number.
                                     */
                                    CdaTrace.entry(TRACE_MASKT, CN, mn, "Adding image package: (" + type + ", " + vrmf + ")");
                                    //add the image to the hashtable
                                    
                                    int imageCount = -1;
                                    
                                    try {
                                        // The directory name gives the image number. A name that
                                        // is not numeric, or a failure while adding, skips only
                                        // this image.
                                        imageCount = Integer.parseInt(imageNumberDirList[k].getName());
                                        getImagePackageOrCreate(vrmf, type, index).addImage(new CdaImage(contents[x].getAbsolutePath(), vrmf, type, imageCount));
                                    } catch (Exception e) {
                                        CdaTrace.error(TRACE_MASKD, CN, mn, "Ignoring Invalid image number directory name: " + imageNumberDirList[k].getAbsolutePath());
                                    }
                                }
                            }
                        } else {
                            spaceUsed += imageNumberDirList[k].length();
                            CdaTrace.entry(TRACE_MASKT, CN, mn, "Not a directory: " + imageNumberDirList[k].getAbsolutePath());
                            continue;
                        }
                    }

                }
            }
        }
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }

    private String[] getAllPackageTypes() {
        String mn = "getAllPackageTypes()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        
        String[] result = null;
        
        Set packageKeys = cdaPackageHashtables.keySet();
        // Release bundles are kept in their own table, so this returns package types only. When no
        // package exists it returns an empty array.
        result = (String[]) packageKeys.toArray(new String[cdaPackageHashtables.size()]);
   
        CdaTrace.exit(TRACE_MASKT, CN, mn, "Result: " + result);
        return result;
    }

    /**
     * Replaces the singleton with a fresh instance built from a rescan of the disk. Locks, pending
     * flags and the space count held by the old instance are dropped.
     */
    public static void resetLibrary() throws CdaException {
        String mn = "resetLibrary()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        
        cdaHmcImageLibrary = new CdaHmcImageLibrary();
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }

    /**
     * Returns null when the name has fewer than four dot-separated parts, or when any of the last
     * four is not an integer.
     */
    public static final String extractVRMF(String name) {
        String mn = "extractVRMF()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "Filename: " + name);

        String result = null;

        // The vrmf is made of the last four dot-separated parts of the name,
        // each of which must be numeric.
        String[] parts = name.split("\\.");

        if (parts.length >= 4) {
            try {
                String t = "";
                for (int i = 0; i < 4; i++) {
                    t += Integer.parseInt(parts[(parts.length + i) - 4]) + PERIOD;
                }
                result = t.substring(0, t.length() - 1);
            } catch (Exception x) {
                result = null;
                CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught parsing vrmf: ", x);
            }
        }
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "VRMF: " + result);
        return result;
    }
    
    /**
     * Returns a new array sorted from the highest level to the lowest, and leaves the argument
     * unchanged. ["1.0", "2.0"] becomes ["2.0", "1.0"].
     */
    public static String[] sortVRMFArray(String[] vrmfs) {
        String mn = "sortVRMFArray";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        
        String[] result = new String[vrmfs.length];
        for (int i = 0; i < vrmfs.length; i++) {
            result[i] = vrmfs[i];
        }
        
        String temp;
        for (int i = 1; i < vrmfs.length; i++) {
            for (int j = 0; j < i; j++) {
                // A swap happens whenever the later entry is higher than an earlier one, which
                // moves higher levels toward the front.
                if (compareVRMF(result[i], result[j]) > 0) {
                    temp = result[i];
                    result[i] = result[j];
                    result[j] = temp;
                }
            }
        }
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
        return result;
    }
    
    public static int compareVRMF(String vrmf1, String vrmf2){
        // Compares two VRMF fixpack levels.
        // Returns 
        //   + number if vrmf1 > vrmf2
        //   0 if vrmf1 = vrmf2
        //   - number if vrmf1 < vrmf2

        // Split at all non-numeric text, creates array equal in length to the
        // number of parsable integers in each vrmf stream
        String delimiter = "[^0-9]"; 
        // Each non-digit character is a split point. Two adjacent separators produce an empty
        // token, and parseInt then throws NumberFormatException.
        String[] tokens1 = vrmf1.split(delimiter);
        String[] tokens2 = vrmf2.split(delimiter);
        
        // Populate an array with the integers to make compares easier.
        int[] vrmf1Val = new int[tokens1.length];
        int[] vrmf2Val = new int[tokens2.length];

        for (int i=0; i<vrmf1Val.length; i++) {
            vrmf1Val[i] = Integer.parseInt(tokens1[i]);
        }
        for (int i=0; i<vrmf2Val.length; i++){
            vrmf2Val[i] = Integer.parseInt(tokens2[i]);
        }

        // Loop through each integer value and compare and return the proper
        // value for sort method
        int b = 0;
        for (int i=0; i < Math.min(vrmf1Val.length, vrmf2Val.length); i++) {
            if (vrmf1Val[i] != vrmf2Val[i]) {
                // Numbers are compared by value, not as text. "1.2.10" against "1.2.9" gives 10 -
                // 9 = 1.
                b = vrmf1Val[i] - vrmf2Val[i];
                break;
            }
        }

        // If the value is still 0, return based on the length of the
        // VRMF streams.
        if (b == 0) {
            // When one level is a prefix of the other, the longer one ranks higher. "1.2" against
            // "1.2.0" gives 2 - 3 = -1.
            b =  vrmf1Val.length - vrmf2Val.length;
        }

        return b;
    }

    /**
     * Returns the release bundle table for the release bundle type. For any other type it returns
     * that type's package table, or null if none has been created yet.
     */
    private Hashtable getListByType(String type) {
        String mn = "getListByType()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "Type: " + type);
        
        Hashtable list = null;

        // First special case: CdaReleaseBundle
        if (type.equals(CdaSD.CDA_RELEASE_BUNDLE)) {
            list = cdaReleaseBundleList;
        // All others are packages
        } else {
            // null if no list has been created for this type yet
            list = (Hashtable) cdaPackageHashtables.get(type);
        }
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "Result: " + list);
        return list;
    }

    /**
     * Synchronized so that concurrent first callers share one instance built by a single disk
     * scan.
     */
    public static synchronized CdaHmcImageLibrary getCdaImageLibrary() throws CdaException {
        String mn = "getCdaImageLibrary()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        
        if (cdaHmcImageLibrary == null)
            cdaHmcImageLibrary = new CdaHmcImageLibrary();
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
        return cdaHmcImageLibrary;
    }
    
    /**
     * Without force, a pending bundle or package keeps its in-use lock. With force, the pending
     * flag is cleared first, so the lock is removed as well.
     */
    public void clearLocks(boolean force) {
        String mn = "clearLocks()";
        
        CdaTrace.begin(TRACE_MASKT, CN, mn, "Force: " + force);
        
        try {
            CdaReleaseBundle[] bundles = getReleaseBundleList();

            for (int i = 0; i < bundles.length; i++) {
                // Pending is cleared before the lock test so that a forced call also frees entries
                // that were pending.
                if (bundles[i].isPending() && force) {
                    bundles[i].setPending(false);
                }
                if (bundles[i].getInUseLock() && !bundles[i].isPending()) {
                    bundles[i].removeInUseLock();
                }
            }

            String[] types = getAllPackageTypes();
            for (int i = 0; i < types.length; i++) {
                String type = types[i];
                Hashtable currentList = getListByType(type);
                CdaImagePackage[] packs = (CdaImagePackage[]) currentList.values().toArray(new CdaImagePackage[0]);
                for (int j = 0; j < packs.length; j++) {
                    if (packs[j].isPending() && force) {
                        packs[j].setPending(false);
                    }
                    if (packs[j].getImageInUseLock() && !packs[j].isPending()) {
                        packs[j].removeImageInUseLock();
                    }
                }
            }
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, mn, "Unable to clear all locks", e);
        }
            
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }

    /**
     * Without force, only bundles without an in-use lock are removed. A bundle leaves the table
     * even when deleting its file fails, but the space count drops only on a successful delete.
     */
    public void clearBundles(boolean force) {
        String mn = "clearBundles()";
        
        CdaTrace.begin(TRACE_MASKT, CN, mn, "Force: " + force);

        try {    
            CdaReleaseBundle[] bundles = getReleaseBundleList();
        
            for (int i = 0; i < bundles.length; i++) {
                CdaReleaseBundle cdaReleaseBundle = bundles[i];
                if (!cdaReleaseBundle.getInUseLock() || force) {
                    cdaReleaseBundleList.remove(cdaReleaseBundle.getVRMF());
                    if (cdaReleaseBundle.doesExist()) {
                        long size = cdaReleaseBundle.getFile().length();
                    
                        if (!cdaReleaseBundle.getFile().delete()) {
                            CdaTrace.error(TRACE_MASKT, CN, mn, "Error deleting file: " + cdaReleaseBundle.getFile().toString());
                        } else
                            spaceUsed -= size;
                    }
                }
            }

        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught: ", e);
        }

        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }

    /**
     * A package is removed from its type table only when every image in the local array ended up
     * null. One locked or undeletable image keeps the whole package.
     */
    public void clearPackages(boolean force) {
        String mn = "clearPackages()";
        
        CdaTrace.begin(TRACE_MASKT, CN, mn, "Force: " + force);

        try {
            // Delete the images of every package of every type
            String[] types = getAllPackageTypes();
            for (int i = 0; i < types.length; i++) {
                Hashtable list = getListByType(types[i]);
                String[] vrmfs = (String[]) list.keySet().toArray(new String[list.size()]);
                for (int j = 0; j < vrmfs.length; j++) {
                    CdaImagePackage imagePackage = getImagePackage(vrmfs[j], types[i]);
                    CdaImage[] image = imagePackage.getImages();

                    for (int k = 0; k < image.length; k++) {
                        CdaImage cdaImage = image[k];
                        if (cdaImage == null)
                            continue;
                        if (!cdaImage.getInUseLock() || force) {
                            if (cdaImage.doesExist()) {
                                long size = cdaImage.getFile().length();
                            
                                if (!cdaImage.getFile().delete()) {
                                    CdaTrace.error(TRACE_MASKT, CN, mn, "Error deleting file: " + cdaImage.getFile().toString());
                                }
                                else {
                                    // Nulling the slot marks the image as deleted for the check
                                    // below.
                                    image[k] = null;
                                    spaceUsed -= size;
                                }
                            }
                        }
                    }

                    boolean allDeleted = true;
                    for (int k = 0; k < image.length; k++) {
                        if (image[k] != null) {
                            CdaTrace.entry(TRACE_MASKD, CN, mn, "Image not deleted: " + image[k].getAbsolutePath());
                            allDeleted = false;
                        }
                    }

                    if (allDeleted) {
                        CdaTrace.entry(TRACE_MASKD, CN, mn, "Deleting package since all images are deleted");
                        list.remove(vrmfs[j]);
                    } else
                        CdaTrace.entry(TRACE_MASKD, CN, mn, "Not deleting package since all images could not be deleted");
                }
            }
        }  catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, mn, "Could not delete all packages", e);
        }

        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }

    /**
     * createSpace() makes the specified amount of space available in the
     * library. If the space is missing, the first package in sort order of
     * the given type is deleted if it is not in use. Then, as long as space
     * is missing, the first package of the type holding the most packages is
     * deleted, while that type has more than one package and the package is
     * not in use. If space is still missing, all unlocked packages are
     * cleared.
     * 
     * @param needed
     * @param type  
     * @throws CdaException
     */
    public void createSpace(long needed, String type) throws CdaException {
        String mn = "createSpace()";
        
        CdaTrace.begin(TRACE_MASKT, CN, mn, "Space Needed: " + needed 
                + "For type: " + type
                + " Current Space Used: " + spaceUsed + "/" + MAXIMUM_MEMORY);
    
        
        // There is enough space only while the total stays strictly below the limit. Reaching the
        // limit exactly still triggers cleanup.
        if (MAXIMUM_MEMORY > (spaceUsed + needed)){
            CdaTrace.exit(TRACE_MASKT, CN, mn, "Current Space Used: " + spaceUsed + "/" + MAXIMUM_MEMORY);
            return;
        }

        CdaImagePackage[] pkgList;
        CdaImage[] images;

        try {
            // Start with the current type and delete its first package.
            
            if (!CdaSD.CDA_RELEASE_BUNDLE.equals(type)) {
                Hashtable currentTypeList = getListByType(type);
                pkgList = (CdaImagePackage[]) currentTypeList.values().toArray(new CdaImagePackage[0]);
                
                if (pkgList.length > 0) {
                    // The sort uses CdaImagePackage's natural ordering, and element 0 is removed.
                    Arrays.sort(pkgList);
                    CdaImagePackage pkg = pkgList[0];
                    CdaTrace.entry(TRACE_MASKT, CN, mn, "Trying to delete: " + pkg.getVRMF());
                
                   
                    if (!pkg.getImageInUseLock()) {
                        // Delete every image of the package
                        images = pkg.getImages();
                        for (int i = 0; i < images.length; i++) {
                            if (images[i] != null && images[i].doesExist()) {
                                try {
                                    File delete = new File(images[i].getAbsolutePath());
                                    long size = delete.length();
                                    // spaceUsed is reduced even when delete() returns false,
                                    // because the result is only traced.
                                    CdaTrace.entry(TRACE_MASKD, CN, mn, "Deleted: " + delete.delete());
                                    
                                    spaceUsed -= size;
                                    
                                } catch (Exception e) {
                                    CdaTrace.error(TRACE_MASKD, CN, mn, "Unable to delete file", e);
                                }
                            } else
                                CdaTrace.entry(TRACE_MASKD, CN, mn, "Missing File: " + i);
                        } 
                        
                        // The package leaves the table after the image loop, whether or not every
                        // file was actually removed.
                        currentTypeList.remove(pkg.getVRMF());
                    }
                }
            }

            // If more space is needed, delete packages of the type which
            // holds the most packages.
            boolean walking = true;
            // The loop ends once space suffices, or once the largest table has one package or
            // fewer, or once its first package is locked. Each pass removes at most one package.
            while (MAXIMUM_MEMORY <= (spaceUsed + needed) && walking) {
                // Find the type with the largest list
                String[] types = getAllPackageTypes();
                int largestIndex = 0;

                // With no package types this index lookup throws, and the catch below turns that
                // into a CdaException.
                Hashtable largest = getListByType(types[largestIndex]);

                for (int i = 1; i < types.length; i++) {
                    Hashtable typeList = getListByType(types[i]);
                    // A strict comparison means that, on a tie, the type found first stays the
                    // largest.
                    if (typeList.size() > largest.size()) {
                        largest = typeList;
                        largestIndex = i;
                    }
                }
                
                CdaTrace.entry(TRACE_MASKT, CN, mn, "Largest Hashtable: " + types[largestIndex]);
                
                
                if (largest.size() > 1) {
                    // Take the first package in sort order. 
                    pkgList = (CdaImagePackage[]) largest.values().toArray(new CdaImagePackage[0]);
                    Arrays.sort(pkgList);
                    CdaImagePackage pkg = pkgList[0];
                    if (!pkg.getImageInUseLock()) {
                        // Delete every image of the package
                        images = pkg.getImages();
                        for (int i = 0; i < images.length; i++) {
                            if (images[i] != null && images[i].doesExist()) {
                                try {
                                    File delete = new File(images[i].getAbsolutePath());
                                    long size = delete.length();
                                    CdaTrace.entry(TRACE_MASKD, CN, mn, "Deleted: " + delete.delete());
                                    spaceUsed -= size;
                                } catch (Exception e) {
                                    CdaTrace.error(TRACE_MASKD, CN, mn, "Unable to delete file", e);
                                }
                            } else
                                CdaTrace.entry(TRACE_MASKD, CN, mn, "Missing File: " + i);
                        } 
                        
                        largest.remove(pkg.getVRMF());
                    } else {
                        // This package is in use, leave everything alone
                        walking = false;
                    }
                } else {
                    // There is one or less left in largest, this bundle
                    // can't be used.
                    walking = false;
                }
            }
            
            if (MAXIMUM_MEMORY <= (spaceUsed + needed)) {
                // This is the final fallback. It removes every unlocked image of every type, not
                // just enough to free the needed space.
                clearPackages(false);
            }
            
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, mn, "Error creating space", e);
            
            CdaTrace.exit(TRACE_MASKT, CN, mn, "Throwing Exception-> Error creating space");
            throw new CdaException("Error creating space");
        }

        // Reached after all the deletions above. The caller receives an exception when the limit
        // is still not cleared.
        if (MAXIMUM_MEMORY <= (spaceUsed + needed)) {
            CdaTrace.exit(TRACE_MASKT, CN, mn, "Throwing Exception-> Unable to create space in library");
            throw new CdaException("Unable to create space in library");
        } 

        CdaTrace.exit(TRACE_MASKT, CN, mn, "Current Space Used: " + spaceUsed + "/" + MAXIMUM_MEMORY);
        
    }
    
    public CdaReleaseBundle getReleaseBundle(String vrmf) {
        CdaTrace.inout(TRACE_MASKT, CN, "getReleaseBundle()", "VRMF: " + vrmf);
        
        CdaReleaseBundle bundle = null;
        if (vrmf != null)
            bundle = (CdaReleaseBundle) cdaReleaseBundleList.get(vrmf);
     
        return bundle;
    }

    /**
     * Add a Release Bundle to this instance of the CdaHmcImageLibrary.
     * 
     * @param bundlePath
     * @param vrmf
     * @param spaceNeeded
     * @return CdaReleaseBundle
     * @throws CdaException 
     */
    public CdaReleaseBundle addReleaseBundle(String bundlePath, String vrmf, long spaceNeeded) throws CdaException {
        String mn = "addReleaseBundle()";

        CdaTrace.begin(TRACE_MASKT, CN, mn, "Adding filename: " + bundlePath + " vrmf: " + vrmf);
        
        CdaReleaseBundle bundle = (CdaReleaseBundle) addLibraryFile(bundlePath, vrmf, CdaSD.CDA_RELEASE_BUNDLE, spaceNeeded, 1, 1);
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
        
        return bundle;
    }

    /**
     * Retrieve a list of the bundles currently in the CdaHmcImageLibrary.
     * 
     * @return list of bundle in the library
     */
    public CdaReleaseBundle[] getReleaseBundleList() {
        String mn = "getReleaseBundleList()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        
        CdaReleaseBundle[] bundles = (CdaReleaseBundle[]) cdaReleaseBundleList.values().toArray(new CdaReleaseBundle[cdaReleaseBundleList.size()]);
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
        
        return bundles;
    }

    /**
     * This will retrieve a package by type and by VRMF.
     * 
     * @param vrmf
     * @param type
     * @return CdaImagePackage
     */
    public CdaImagePackage getImagePackage(String vrmf, String type)throws CdaException {
        String mn = "getImagePackage()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "VRMF: " + vrmf + " PackageType: " + type);

        CdaImagePackage imagePackage = null; 
        Hashtable pkgList = getListByType(type);
        
        if (pkgList != null)
            imagePackage = (CdaImagePackage) pkgList.get(vrmf);
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "Result: " + imagePackage);
        return imagePackage;
    }

    /**
     * Retrieve the imagePackage by type and VRMF else, create it.
     * 
     * @param vrmf
     * @param type
     * @param images
     * @return CdaImagePackage
     * @throws CdaException
     */          
    public CdaImagePackage getImagePackageOrCreate(String vrmf, String type, int images) throws CdaException {
        String mn = "getImagePackageOrCreate()";

        CdaTrace.begin(TRACE_MASKT, CN, mn, "VRMF: " + vrmf + " Type: " + type + " Images: " + images);
                
        CdaImagePackage imagePackage = getImagePackage(vrmf, type);
        
        if (imagePackage == null) {
            CdaTrace.entry(TRACE_MASKT, CN, mn, "No Package Found, Creating one");
            imagePackage = addImagePackage(vrmf, type, images);
        }
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");

        return imagePackage;
    }
    
    /**
     * Creating the package also creates one numbered directory per image, 1 through totalImages.
     * This throws if any directory cannot be made. An existing package is returned unchanged, even
     * when totalImages differs.
     */
    public CdaImagePackage addImagePackage(String vrmf, String packageType, int totalImages) throws CdaException{
        String mn = "addImagePackage()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "Version: " + vrmf + " Type: " + packageType + " totalImages: " + totalImages);

        CdaImagePackage result = getImagePackage(vrmf, packageType);


        if (result == null) {
            CdaTrace.entry(TRACE_MASKD, CN, mn, "Package not found, creating");
            
            Hashtable pkgList = getListByType(packageType);
            
            if (pkgList == null) {
                CdaTrace.entry(TRACE_MASKD, CN, mn, "Type List not found, creating");
                pkgList = new Hashtable();
                cdaPackageHashtables.put(packageType, pkgList);
            }
    
            for (int i = 1; i <= totalImages; i++) {
                File file = new File(FILESYSTEM + FILE_SEPARATOR + packageType + FILE_SEPARATOR + vrmf + FILE_SEPARATOR + i);
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        throw new CdaException("Unable to create directory: " + file.getAbsolutePath());
                    }
                }
            }
            

            result = new CdaImagePackage(vrmf, packageType, totalImages);
            pkgList.put(vrmf, result);
        }

        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
        
        return result;
    }

    public CdaImage addImage(String filepath, String vrmf, String packageType, int totalImages, int image, long needed) throws CdaException {
        String mn = "addImage()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "Adding filename: " + filepath + " version: " + vrmf +
                " type: " + packageType + " totalsImages: " + totalImages + " imageNumber: " + image);
        
        CdaImage cdaImage = (CdaImage) addLibraryFile(filepath, vrmf, packageType, needed, totalImages, image);
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
        return cdaImage;
    }
    
    public CdaImage getImage(String version, String type, int imageNumber) throws CdaException {
        String mn = "getImage()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "getting version: " + version + " type: " + type + " imageNumber: " + imageNumber);
        
        CdaImagePackage imagePackage = getImagePackage(version, type);
        
        CdaImage cdaImage = null;
        if (imagePackage != null) {
            // If the package has the cdaImage desired, return it
                cdaImage = imagePackage.getImage(imageNumber);
            } else {
            CdaTrace.entry(TRACE_MASKD, CN, mn, "No Image Package found");
        }
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
        return cdaImage;
    }
    
    public CdaImage getImageOrCreate(String filepath, String vrmf, String type, int totalImages, int image) throws CdaException {
        String mn = "getImageOrCreate()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "Adding filename: " + filepath + " version: " + vrmf + " type: " 
                + type + " totalImages: " + totalImages + " imageNumber: " + image);
        
        CdaImage imageObject = getImage(vrmf, type, image);
        
        if (imageObject == null) {
            CdaTrace.entry(TRACE_MASKD, CN, mn, "No Image found, creating one.");
            //Create it
            imageObject = addImage(filepath, vrmf, type, totalImages, image, 0);       
        }
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
        return imageObject;
    }
    
    /**
     * Clears pending and adds the finished file's length to the used space. This completes an
     * addLibraryFile call that reserved space. Throws when no bundle or image matches.
     */
    public void fileClosed(String vrmf, String type, int imageNumber) throws CdaException {
        String mn = "fileClosed()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "version: " + vrmf + "Type: " + type);
       
        CdaLibraryFile bundle = null;
        if (type.equals(CdaSD.CDA_RELEASE_BUNDLE))
            bundle = getReleaseBundle(vrmf);
        else
            bundle = getImage(vrmf, type, imageNumber);
        
        
        if (bundle != null) {
            bundle.setPending(false);
            // The size is counted only here, at close. Calling this twice for the same file counts
            // it twice.
            if (bundle.doesExist())
                spaceUsed += bundle.getFile().length();
        } else {
            CdaTrace.exit(TRACE_MASKT, CN, mn, "Throwing Exception-> Unable to find object in Libary");
            throw new CdaException("Unable to find object in Libary");
        }
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }

    public CdaLibraryFile addLibraryFile(String filepath, String vrmf, String type, long needed, int totalImages, int imageNumber)  throws CdaException{
        String mn = "addLibraryFile()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "Adding filename: " + filepath + " version: " + vrmf + 
        		"Type: " + type + " totalImages: " + totalImages + " imageNumber: " + imageNumber);
        
        // For the release bundle type this returns the bundle table, which is never null, so only
        // package types reach the creation branch.
        Hashtable pkgList = getListByType(type);
        //Hashtable pkg gets created for every type
        if (pkgList == null) {
        	pkgList = new Hashtable();
        	cdaPackageHashtables.put(type, pkgList);
        }
        
        CdaLibraryFile elem = null;
        String filename = null;
        
        if (type.equals(CdaSD.CDA_RELEASE_BUNDLE)) {
        	elem = (CdaLibraryFile) pkgList.get(vrmf);
        	filename = FILESYSTEM + FILE_SEPARATOR + type + FILE_SEPARATOR + vrmf + 
            FILE_SEPARATOR + imageNumber  + FILE_SEPARATOR + filepath;
        } else {
       		// getImagePackageOrCreate creates the package and its numbered directories when
       		// missing. The image itself may still be null.
       		elem = getImagePackageOrCreate(vrmf, type, totalImages).getImage(imageNumber);
        	filename = FILESYSTEM + FILE_SEPARATOR + type + FILE_SEPARATOR + vrmf + 
        					FILE_SEPARATOR + imageNumber  + FILE_SEPARATOR + filepath;
        }


        // Either bundle object was created, or just returned
        if (elem == null && type.equals(CdaSD.CDA_RELEASE_BUNDLE)) {
            CdaTrace.entry(TRACE_MASKT, CN, mn, "Adding bundle with file: " + filename);
           		elem = new CdaReleaseBundle(filename, vrmf);
        			pkgList.put(vrmf, elem);
        } else if (elem != null) {
            // Delete the file if it exists, we're replacing it
            File old = elem.getFile();
            long size = old.length();
            if (old.exists()) {
                if (old.delete()) {
                    spaceUsed -= size;
                }
            }
            elem.setPending(false);
            
            // Make sure all the locks are gone
            while (elem.getInUseLock()) {
                elem.removeInUseLock();
            }
            
            // Verify the file is gone... this should not fail
            if(old.exists()) {
                CdaTrace.exit(TRACE_MASKT, CN, mn, "Could not delete " + old.getAbsolutePath());
                throw new CdaException("Could not delete " + old.getAbsolutePath());
            }

            // Update the image with its new file destination        
            elem.setFile(new File(filename));
        } else {
        		CdaTrace.entry(TRACE_MASKT, CN, mn, "Adding image with file: " + filename);
           		elem = new CdaImage(filename, vrmf, type, imageNumber);
           		// The package is certain to exist here because getImagePackageOrCreate ran above.
           		getImagePackage(vrmf, type).addImage((CdaImage) elem);
        }

        // Create the parent folder of the file: <family>/<vrmf>/<number>/<file>
        try {
            String dirPath = elem.getAbsolutePath();
            File dir = new File(dirPath);
            File parentFile = dir.getParentFile();
            // mkdirs returns false when the directory already exists, so this trace also fires in
            // the normal replace case.
            if (!parentFile.mkdirs())
            	CdaTrace.error(TRACE_MASKT, CN, mn, "Unable to create parent dir: "+ parentFile.getAbsolutePath());

            //Space is only made available when a size is given.
            if (needed > 0) {
            	createSpace(needed, type);
            	elem.setPending(true);
            }
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught: ", e);
            // On failure, pending is cleared so the entry is not left reserved, but it stays in
            // its table.
            elem.setPending(false);
            
            CdaTrace.exit(TRACE_MASKT, CN, mn, "Throwing Exception-> Could not create space");
            throw new CdaException("Could not create space");
        }
        
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
        return elem;        
    }
    
    public boolean getFixpackStageAreaLock() {
        CdaTrace.inout(TRACE_MASKT, CN, "getFixpackStageAreaLock()", "Value: " + fixpackStageAreaLock);
        return fixpackStageAreaLock;
    }

    /**
     * Acts as a test-and-set. It returns true only when this call took the lock, and false when
     * the lock was already held.
     */
    public synchronized boolean addFixpackStageAreaLock() throws CdaException {
        String mn = "addFixpackStageAreaLock()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "Locked: " + fixpackStageAreaLock);
          
        boolean rtn = false;
        if (fixpackStageAreaLock == false) {
            fixpackStageAreaLock = true;
            rtn = true;
        }
        
        CdaTrace.begin(TRACE_MASKT, CN, mn, "Return: " + rtn);
        return rtn;
    }

    /**
     * Throws when the lock is not held, so an unmatched release is reported.
     */
    public synchronized void removeFixpackStageAreaLock() throws CdaException {
        String mn = "removeFixpackStageAreaLock()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "Locked: " + fixpackStageAreaLock);

        if (fixpackStageAreaLock == true) {
            fixpackStageAreaLock = false;
        } else {
            CdaTrace.exit(TRACE_MASKT, CN, mn, "Throwing Exception-> No Lock to remove");
            throw new CdaException("No Lock to remove");
        }

        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }
    
    public String toString() {
        String mn = "toString()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        
        String result = "";
        
        result += "Library Status:\n";
        result += "Locked: " + fixpackStageAreaLock + "\n";
        result += "Space: " + spaceUsed + "/" + MAXIMUM_MEMORY + "\n";
        result += "Releases: " + cdaReleaseBundleList.toString() + "\n";
        result += "Package Types: " + cdaPackageHashtables.toString() + "\n";
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "Result: " + result);
        return result;
    }

    /**
     * Deletes every file and directory stored in the library file system.
     *
     */
    public void clearLibrary() {

        String mn = "clearLibrary()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");

        String command;

        File file = new File(FILESYSTEM);

        if (file.isDirectory()) {
            String[] files = file.list();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    Runtime rt = Runtime.getRuntime();
                    Process proc = null;

                    //the entry of the library file system to remove
                    File file2 = new File(FILESYSTEM + FILE_SEPARATOR + files[i]);
                    if (file2.isFile()) {
                        command = new String("rm -f " + FILESYSTEM + FILE_SEPARATOR + files[i]);
                    } else {
                        command = new String("rm -rf " + FILESYSTEM + FILE_SEPARATOR + files[i]);
                    }

                    String[] space = new String[MAX_LINES_OF_ERROR_TEXT];
                    int count = 0;

                    try {
                        proc = rt.exec(command);
                        InputStream inputStream = proc.getErrorStream();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                        String line = null;

                        // At most MAX_LINES_OF_ERROR_TEXT lines of error output are kept; the rest is
                        // read and discarded before waitFor. Only these are traced when rm exits nonzero.
                        while ((line = bufferedReader.readLine()) != null) {
                            if (count < MAX_LINES_OF_ERROR_TEXT) {
                                space[count] = line;
                                count++;
                            }
                        }

                        
                        if (proc.waitFor() != 0) {
                            for (int j = 0; j < count; j++) {
                                CdaTrace.error(TRACE_MASKT, CN, mn, space[j]);
                            }
                        } else
                            CdaTrace.entry(TRACE_MASKD, CN, mn, new String(command +" completed successfully."));
                        
                    } catch (Exception e1) {
                        CdaTrace.error(TRACE_MASKT, CN, mn, new String("Exception trying to process " + command), e1);
                    } finally {
                        if (proc != null) {
                            try {
                                proc.getInputStream().close();
                                proc.getOutputStream().close();
                                proc.getErrorStream().close();
                            } catch (Exception ce) {
                                CdaTrace.error(TRACE_MASKT, CN, mn, "Unable to close process streams", ce);
                            }
                        }
                    }
                    CdaTrace.exit(TRACE_MASKT, CN, mn, "");
                }
            }
        }
    }

    /**
     * Returns null, not an empty array, when no bundle is stored.
     */
    public String[] getNamesOfStoredBundles() {
        String mn = "getNamesOfStoredBundles()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, " ");

        String[] bundleNames = null;

    	 //if there are stored bundles
  		if(cdaReleaseBundleList.size() > 0) {
  			//places all the currently stored bundle names into bundleNames
			bundleNames = (String[])cdaReleaseBundleList.keySet().toArray(new String[cdaReleaseBundleList.size()]);
  		}

     	CdaTrace.exit(TRACE_MASKT, CN, mn, "");

     	return bundleNames;
    }

    /**
     * Each name has the form "<type>  <vrmf>", with two spaces, which is the key format
     * removeSpecifiedPackage parses. Returns null when no package type exists.
     */
    public String[] getNamesOfStoredPackages(){
    	String mn = "getNamesOfStoredPackages()";
        CdaTrace.begin(TRACE_MASKT, CN, mn, " ");

        Hashtable pkgList = null;
        String[] key = null;
        String[] currentList = null;
        
        String[] packageTypes = getAllPackageTypes();
        String[] newArray = null;
        String type = null;

        //traverses through all packageTypes
        for(int k = 0; k < packageTypes.length; k++) {
        	type = packageTypes[k];
            pkgList = (Hashtable) cdaPackageHashtables.get(type);
            key = (String[])pkgList.keySet().toArray(new String[pkgList.size()]);

        	//if names of earlier types have been collected...
            if(newArray != null) {
            	currentList = new String[newArray.length + key.length];

            	//copies all the previously collected names into currentList
            	for(int i = 0; i < newArray.length; i++)
            		currentList[i] = newArray[i];
            
            	//adds all package names of this type into currentList
            	for(int i = newArray.length; i < currentList.length; i++)
            		currentList[i] = new String(type + "  " + key[i-newArray.length]);
            } else {
            	currentList = new String[key.length];
            	for(int i = 0; i < key.length; i++)
            		currentList[i] = new String(type + "  " + key[i]);
            }
            
           	//copies the names collected so far into newArray
        	newArray = currentList;
        }
        
     	CdaTrace.exit(TRACE_MASKT, CN, mn, "");

     	return currentList;
    }

    /**
     * Remove the CDA code image specified.  Return code indicates status.
     * @param vrmf - code image identifier
     * @return 0 on success, 1 if the bundle is locked, 2 if it was not found,
     *         4 if its file could not be deleted
     */
    public int removeSpecifiedBundle(String vrmf) {
    	String mn = "removeSpecifiedBundle";
    	CdaTrace.begin(TRACE_MASKT,CN,mn, "Input "+vrmf);
    	int retCode = 0; // no errors  
    	
    	try{
    		// The returned array is unused. Only the table lookup below decides the result.
    		getReleaseBundleList();
    		CdaReleaseBundle cdaReleaseBundle = null;
    		//
    		// Retrieve the desired bundle and remove it if available.
    		//
    		cdaReleaseBundle = (CdaReleaseBundle)cdaReleaseBundleList.get(vrmf);
    		if (cdaReleaseBundle != null){
    			if (!cdaReleaseBundle.getInUseLock()) {  
    				String vrmfTemp = cdaReleaseBundle.getVRMF();
    				File fileTemp = cdaReleaseBundle.getFile();
    				cdaReleaseBundleList.remove(cdaReleaseBundle.getVRMF());

    				if (cdaReleaseBundle.doesExist()) {
    					long size = cdaReleaseBundle.getFile().length();
    					if (!cdaReleaseBundle.getFile().delete()){
    						CdaTrace.error(TRACE_MASKT, CN, mn, 
    								"Error deleting file: " + cdaReleaseBundle.getFile().toString());
    						retCode = 4; // file deletion error
    					} else{
    						spaceUsed -= size;
    						// The vrmf directory is removed only after the file was deleted. The
    						// bundle leaves the table even when its file delete fails.
    						deleteDirectories(fileTemp.getAbsolutePath(), vrmfTemp);
    					}
    				}
    			}
    			else{
    				retCode = 1; // file deletion failed - bundle is locked
    			}
    		}
    		else{
    			retCode = 2; // file not found
    		}
    	} catch (Exception e) {
				CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught: ", e);
		}
		CdaTrace.exit(TRACE_MASKT, CN, mn, "");
		return retCode;
	}
    
    /**
     * Remove the CDA replacement image specified.  Return code indicates status.
	 * @param key - identies type and vrmf of image, separated by two spaces
     * @return 0 on success, 1 if an image is locked, 2 if an image was not
     *         found, 3 if the package could not be deleted
     */
    public int removeSpecifiedPackage(String key) {
        String mn = "removeSpecifiedPackage";

        int retCode = 0; // no errors
        CdaImage[] imageTemp = null;
        String vrmfTemp = null;
        String vrmf = null;
        CdaImagePackage imagePackageTemp = null;
        //
       	CdaTrace.begin(TRACE_MASKT, CN, mn, "Input "+ key);
       
		// separate the type and vrmf from the key
        String typeTemp = key.substring(0,key.indexOf("  "));
        vrmf    = key.substring(key.indexOf("  ")).trim();
        String type = typeTemp.trim();
        
        CdaTrace.entry(TRACE_MASKT, CN, mn, " type " + type + " vrmf " + vrmf);
                
        Hashtable currentList = getListByType(type);
        //
        // Delete the selected replacement image.
        //
        try {
        	imagePackageTemp = getImagePackage(vrmf, type);
            
            // A missing package makes this throw, which the catch reports as 3.
            imageTemp = imagePackageTemp.getImages();
            
            //delete every image of the package
            for(int j = 0; j < imageTemp.length; j++) {
            	CdaImage cdaImage = imageTemp[j];
            	//there is no image to delete if the image is null
            	//if the image is not null then it hasn't been deleted yet
            	if (cdaImage != null && !cdaImage.getInUseLock()) {
            		if (cdaImage.doesExist()) {
            			// vrmfTemp holds the path of the last image deleted. deleteDirectories
            			// cuts it back to the vrmf directory.
            			vrmfTemp = cdaImage.getAbsolutePath();
            			long size = cdaImage.getFile().length();
            			//delete the image
            			if (!cdaImage.getFile().delete()){
            				CdaTrace.error(TRACE_MASKT, CN, mn, 
    								"Error deleting file: " + cdaImage.getFile().toString());
                			retCode = 3; // file deletion unsuccessful
                		} else{
                			imageTemp[j] = null;
                			spaceUsed -= size;
                		}
            		}
            	}
            	else{
            		if (cdaImage != null){
            			CdaTrace.error(TRACE_MASKT, CN, mn, 
								"File: " + cdaImage.getFile().toString() +
								" is locked");

            			// Later images are still processed, so the final code reflects the last
            			// problem found.
            			retCode = 1; // file deletion failed - bundle is locked
            		}
            		else{
            			CdaTrace.error(TRACE_MASKT, CN, mn, 
								"File: " + key + " not found");
							
                		retCode = 2; // file not found                		
            		}
            	}
            }
            
            // The package and its directory are removed only when every image was deleted and no
            // code was set.
            if (retCode == 0){
	            boolean delete = true;
	            for (int j = 0; j < imageTemp.length; j++) {
	                if(imageTemp[j] != null) {
	                    CdaTrace.entry(TRACE_MASKD, CN, mn, "Image not deleted: " + imageTemp[j].getAbsolutePath());
	                    delete = false;
	                }
	            }
	            
	            if (delete) {
	                CdaTrace.entry(TRACE_MASKD, CN, mn, "Deleting package since all images are deleted");
	                currentList.remove(vrmf);
	                deleteDirectories(vrmfTemp, vrmf);
	            } else{
	                CdaTrace.entry(TRACE_MASKD, CN, mn, "Not deleting package since all images could not be deleted");
              		retCode = 3; // file deletion unsuccessful                		
	            }
            }
            
            
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, mn, "Could not delete all packages", e);
      		retCode = 3;
        }

        CdaTrace.exit(TRACE_MASKT, CN, mn, "Returning code " + retCode);       
        return retCode;
	}
	
	/**
	 * This method removes the directory of the given vrmf which contains the
	 * given file. It first ensures that the filepath and the vrmf are non-null.
	 * If the filepath lies inside the library file system, it is cut right
	 * after the vrmf and that directory is removed with "rm -rf". If the cut
	 * path does not end with the vrmf, nothing is removed.
	 * 
	 * Example:
	 * 		<library>/<type>/<vrmf>/1/<file>
	 * removes
	 * 		<library>/<type>/<vrmf>
	 * 
	 * @param filepath - Absolute path to a file in the selected table of contents
	 *                   directory structure.
	 * @param vrmf - Code replacement level identifer
	 * @return false if the arguments are null or the deletion failed
	 */
	private boolean deleteDirectories(String filepath, String vrmf){
		String mn = "deleteDirectories";
		CdaTrace.begin(TRACE_MASKT, CN, mn, "Input "+filepath + "  " + vrmf);
	    int index1;
	    int index2;
		String filepathToDelete = null;
		String directoryToSearchFor = null;
		boolean successful = true;
		// obligatory - null pointer checking
		if (filepath == null)
			return false;
		if (vrmf == null)
			return false;
        // confirm that we are not deleting outside of the function library
		directoryToSearchFor = new String(FILESYSTEM);
	    index1 = -1;
	    index2 = -1;
	    if(filepath.indexOf(directoryToSearchFor) >= 0){
		    index1 = filepath.indexOf(directoryToSearchFor) + directoryToSearchFor.length();
		    index2 = filepath.indexOf(vrmf) + vrmf.length();
		    if(index1 >= 0 && index2 >= 0){
    	        // cut the path right after the vrmf
		    	filepathToDelete = filepath.substring(0,index2);
		    	// make sure the path ends with the vrmf in context
		    	if (filepathToDelete.endsWith(vrmf)){
			    	CdaTrace.entry(TRACE_MASKT, CN, mn, "Will attempt to delete "+filepathToDelete + " here");
		    		// build deleting command line
		    		String command = new String( " rm -rf " + filepathToDelete);

		    		ProcessRunner pr = new ProcessRunner(command);
		    		try{
			    		int r = pr.run();
			    		if(r != 0){
							CdaTrace.entry(TRACE_MASKT, CN, mn, filepathToDelete + " directory deletion failed");
							successful = false;
			    		}
			    		else{
			    			CdaTrace.entry(TRACE_MASKT, CN, mn, filepathToDelete + " directory deletion succeeded");
			    		}	
		    		} catch(Exception e) {
						CdaTrace.entry(TRACE_MASKT, CN, mn, filepathToDelete + " directory deletion failed");			    			
		    			successful = false;
		    		}
		    	}
		    	else{
					CdaTrace.entry(TRACE_MASKT, CN, mn, filepathToDelete + " does not end with " + vrmf);								    		
		    		successful = false;
		    	}

		    }
	    	else{
	    		// Reached only when both indices are negative. A path outside the library root
	    		// skips every branch and returns true without deleting anything.
	    		successful = false;
	    	}
	    }

		CdaTrace.exit(TRACE_MASKT, CN, mn, "Returning "+ successful);       
	    return successful;
	}
	
}
