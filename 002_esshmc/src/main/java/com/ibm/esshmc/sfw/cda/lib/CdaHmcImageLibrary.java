/*
 * Keeps an in-memory index of the files stored under the update home directory, laid out on disk
 * as type directory, VRMF directory, image-number directory and one file. Release bundles sit in
 * one table keyed by VRMF. Every other type has its own table of image packages keyed by VRMF. The
 * constructor rebuilds both from disk and totals the bytes it finds into spaceUsed. The add
 * methods register new files and call createSpace, which evicts packages to stay under the 8GB
 * cap. fileClosed then counts the finished file's bytes. One shared instance is handed out by
 * getCdaImageLibrary and replaced by resetLibrary, and the pending and in-use flags on entries
 * decide what the clear and eviction paths may delete.
 */
package com.ibm.esshmc.sfw.cda.lib;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Every instance field is a boolean, a long or a Hashtable, and the static singleton field is not
 * part of any serialized instance state, as Java never serializes static fields.
 */
public class CdaHmcImageLibrary implements Serializable
{    
    /**
     * The programmer name used to identify this class
     */
    public static final String CN = "CdaHmcImageLibrary";

    /**
     * The abbreviated caller id used to identify this class
     */
    public static final String CALLER_ID = "ECDAHIL";

    /**
     * The trace enablement mask used to identify this class for trace messages
     */
    public static final String TRACE_MASKT = "ECDAHILT";

    /**
     * The trace enablement mask used to identify this class for format messages
     */
    public static final String TRACE_MASKF = "ECDAHILF";

    /**
     * The trace enablement mask used to identify this class for debug messages
     */
    public static final String TRACE_MASKD = "ECDAHILD";

    /**
     * Separator between the parts of a VRMF
     */
    public static final String PERIOD = ".";

    /**
     * File path separator
     */
    public static final String FILE_SEPARATOR = "/";

    /**
     * Root directory of the image library
     */
    public static final String FILESYSTEM = CdaSD.UPDATE_HOME;

    /**
     * The number of lines that should be parsed to look for an error message.
     */
    private static final int MAX_LINES_OF_ERROR_TEXT = 5;

    private static final int MAX_ATTEMPTS_TO_WALK_BACK = 5;

    private static final int MAX_DF_OUTPUT_LINES = 2;

    /**
     * Directory name holding the release bundles
     */
    public static final String RELEASES_DIR = CdaSD.CDA_RELEASE_BUNDLE;

    /**
     * The maximum space the library may use, 8GB.
     */
    public static final long MAXIMUM_MEMORY = Long.parseLong("8589934592");

    /**
      * The serialized file name.
      */
    public static final String SERIALIZE_NAME = "CdaHmcImageLibrary.instance";

    /**
     * Created lazily by getCdaImageLibrary and replaced outright by resetLibrary, so a reference
     * obtained before a reset keeps pointing at the old index.
     */
    private static CdaHmcImageLibrary cdaHmcImageLibrary;
    /**
     * Changed only by the synchronized add and remove methods; the getter reads it without
     * synchronizing.
     */
    private boolean fixpackStageAreaLock;
    /**
     * Maps a VRMF string to its CdaReleaseBundle; at most one bundle per VRMF, a later put for the
     * same VRMF replaces the earlier one.
     */
    private Hashtable cdaReleaseBundleList;
    /**
     * Maps a type name to a Hashtable of VRMF to CdaImagePackage; the release bundle type is never
     * a key here because getListByType routes it to cdaReleaseBundleList, so that table is never
     * null for it.
     */
    private Hashtable cdaPackageHashtables; 
    /**
     * Running byte total compared against MAXIMUM_MEMORY; raised by the constructor scan and by
     * fileClosed, lowered only when a delete returns true.
     */
    private long spaceUsed;

    /**
     * Rebuilds the whole index from disk, so any lock or pending state held in memory is not
     * carried over.
     */
    private CdaHmcImageLibrary() throws CdaException
    {
        String m = "Constuctor()";
        CdaTrace.begin(TRACE_MASKT, CN, m, "");
        fixpackStageAreaLock = false;
        cdaReleaseBundleList = new Hashtable();
        cdaPackageHashtables = new Hashtable();
        spaceUsed = 0;
        // The root is listed below; each child directory is taken as a type name, so the release
        // bundle directory is found here like any other type.
        File fileSystem = new File(FILESYSTEM);
        File tempFolder = new File(CdaSD.TEMP_DIRECTORY);
        if (!tempFolder.exists())
        {
            // Created up front so later staging into it does not depend on a prior scan.
            tempFolder.mkdirs();
        }
        File releaseBundleDirectory = new File(FILESYSTEM + "/" + RELEASES_DIR);
        if (!releaseBundleDirectory.exists())
        {
            // Made before the listing so the release bundle type directory always exists after
            // construction, even on a first run.
            releaseBundleDirectory.mkdirs();
        }
        File[] typeArray = fileSystem.listFiles();
        for (int i = 0; i < typeArray.length; i++)
        {
            CdaTrace.entry(TRACE_MASKT, CN, m, "Reading type directory: " + typeArray[i].getName());
            // Plain files and unreadable directories at the type level are ignored and their sizes
            // are not counted.
            if (!typeArray[i].isDirectory() || !typeArray[i].canRead())
            {
                /**
                 * Not a valid directory
                 */
                continue;
            }
            File[] fileArray = typeArray[i].listFiles();
            // listFiles returns null on an I/O error, and the null check ends this type's loop
            // instead of throwing.
            for (int j = 0; fileArray != null && j < fileArray.length; j++)
            {
                CdaTrace.entry(TRACE_MASKT, CN, m, "Reading vrmf dir: " + fileArray[j].getAbsolutePath());
                if (!fileArray[j].isDirectory())
                {
                    /**
                     * Stray file; its size is still counted as used space.
                     */
                    spaceUsed += fileArray[j].length();
                    CdaTrace.entry(TRACE_MASKT, CN, m, "Not a directory: " + fileArray[j].getAbsolutePath());
                    continue;
                }
                // A VRMF directory with no entries carries no image and is removed; File.delete
                // only succeeds on an empty directory, which this is.
                String[] vrmfFileArray = fileArray[j].list();
                if(vrmfFileArray.length < 1)
                {
                    /**
                     * Empty directory if less than 1. delete and continue because this isn't valid
                     */
                     CdaTrace.entry(TRACE_MASKT, CN, m, "Empty directory, deleting: " + fileArray[j].getAbsolutePath());
                     fileArray[j].delete();
                     continue;
                }
                // The directory name is used as the VRMF key as is, without checking that it is
                // numeric.
                String vrmf = fileArray[j].getName();
                File[] entries = fileArray[j].listFiles();
                for (int k = 0; k < entries.length; k++)
                {
                    if (!entries[k].isDirectory())
                    {
                        /**
                         * Stray file; its size is still counted as used space.
                         */
                        spaceUsed += entries[k].length();
                        CdaTrace.entry(TRACE_MASKT, CN, m, "Not a directory: " + entries[k].getAbsolutePath());
                        continue;
                    }
                    // Each entry at this level is an image-number directory that should hold
                    // exactly one file.
                    File[] imageFileArray = entries[k].listFiles();
                    if(imageFileArray.length < 1)
                    {
                        /**
                         * Empty directory if less than 1. delete and continue because this isn't valid
                         */
                        CdaTrace.entry(TRACE_MASKT, CN, m, "Empty directory, deleting: " + entries[k].getAbsolutePath());
                        entries[k].delete();
                        continue;
                    }
                    // Search for non directories to determine how many files are in the current directory
                    int numberOfFiles = 0;
                    // Sizes of every entry are added, including subdirectories, and this happens
                    // before the ambiguity check, so a skipped directory still counts toward
                    // spaceUsed.
                    for (int p = 0; p < imageFileArray.length; p++)
                    {
                        spaceUsed += imageFileArray[p].length();
                        if(!imageFileArray[p].isDirectory())
                        {
                            numberOfFiles++;
                        }
                    }
                    // With zero or two or more plain files there is no way to tell which is the
                    // image, so the directory stays on disk but out of the index.
                    if (numberOfFiles != 1)
                    {
                        /**
                         * Not exactly one file, so the directory is ambiguous and skipped
                         */
                        CdaTrace.entry(TRACE_MASKT, CN, m, "Found " + numberOfFiles + " files. Ignoring ambigous directory: " + entries[k].getAbsolutePath());
                        continue;
                    }
                    
                    /**
                     * To get to this point, there should only be one file in the 
                     * image directory. It is added to the library.
                     */
                    for (int p = 0; p < imageFileArray.length; p++)
                    {
                        if (!imageFileArray[p].isDirectory())
                        {
                            String type = typeArray[i].getName();
                            // For release bundles the image-number directory name is not read; two
                            // image directories under one VRMF leave only the last one put, as
                            // both use the VRMF key.
                            if (type.equals(CdaSD.CDA_RELEASE_BUNDLE))
                            {
                                CdaTrace.entry(TRACE_MASKT, CN, m, "Adding release bundle: " + vrmf);
                                cdaReleaseBundleList.put(vrmf, new CdaReleaseBundle(imageFileArray[p].getAbsolutePath(), vrmf));
                            }
                            else
                            {
                                CdaTrace.entry(TRACE_MASKT, CN, m, "Adding image package: (" + type + ", " + vrmf + ")");
                                int imageNumber = -1;
                                try
                                {
                                    // A name such as "3" gives image number 3; a name such as
                                    // "abc" throws and the directory is skipped, its bytes already
                                    // counted above.
                                    imageNumber = Integer.parseInt(entries[k].getName());
                                }
                                catch(Exception e)
                                {
                                    CdaTrace.error(TRACE_MASKD, CN, m, "Ignoring Invalid image number directory name: " + entries[k].getAbsolutePath());
                                    continue;
                                }
                                // Creates the type table and the package on first sight, so
                                // packages appear only once a valid image is found.
                                CdaImagePackage cip = getImagePackageOrCreate(vrmf,type);
                                cip.addImage(new CdaImage(imageFileArray[p].getAbsolutePath(), vrmf, type, imageNumber));
                            }
                        }
                    }
                }
            }
        }
        CdaTrace.exit(TRACE_MASKT, CN, m, "");
    }

    /**
     * Returns a snapshot of the type names in cdaPackageHashtables, so callers can change the
     * tables while looping; release bundles are never among them.
     */
    private String[] getAllPackageTypes()
    {
        String m = "getAllPackageTypes()";
        CdaTrace.begin(TRACE_MASKT, CN, m, "");
        String[] results = null;
        results = (String[]) cdaPackageHashtables.keySet().toArray(
            new String[cdaPackageHashtables.size()]);
        CdaTrace.exit(TRACE_MASKT, CN, m, "Result: " + results);
        return results;
    }
 
    /**
      * Resets the image library to just what is on disk.
      *
      * @exception throws CdaException when the library cannot be created
      */
     public static void resetLibrary() throws CdaException
     {
        String m = "resetLibrary()";    
        CdaTrace.begin(TRACE_MASKT, CN, m, "");
        cdaHmcImageLibrary = new CdaHmcImageLibrary();
        CdaTrace.exit(TRACE_MASKT,  CN, m, "");
     }

    /**
     * Helper function to extract vrmf from package file name, taken from the last four dot-separated numbers.
     * @param fileName Name of the file to find the VRMF in.
     * @return String Extracted VRMF from the file name.
     */
    public static final String extractVRMF(String fileName)
    {
        String m = "extractVRMF()";
        CdaTrace.begin(TRACE_MASKT, CN, m, "Filename: " + fileName);
        String vrmf = null;
        // The period is escaped because split takes a regex, where an unescaped "." would match
        // every character.
        String[] split = fileName.split("\\" + PERIOD);
        if(split.length >= 4)
        {
            try
            {
                vrmf = "";
                for(int i = 0; i < 4; i++)
                {
                    // Index split.length - 4 + i walks the last four parts in order, so any prefix
                    // before them is ignored.
                    vrmf += Integer.parseInt(split[split.length + i - 4]) + PERIOD;
                }
                // Drops the trailing period that the loop appends after the fourth number.
                vrmf = vrmf.substring(0, vrmf.length() - 1);
            }
            catch(Exception e)
            {
                vrmf = null;
                CdaTrace.error(TRACE_MASKT, CN, m, "Exception caught parsing vrmf: ", e);
            }
        }
        CdaTrace.exit(TRACE_MASKT, CN, m, "VRMF: " + vrmf);
        return vrmf;
    }
    
    /**
     * Sorts an array of VRMF's from highest version to lowest
     * @param vrmfs The list of vrmfs to sort
     * @return Sorted list of VRMF's
     */
    public static String[] sortVRMFArray(String[] vrmfs) 
    {
        String m = "sortVRMFArray";
        CdaTrace.begin(TRACE_MASKT, CN, m, "");
        String[] sortedVRMFs = new String[vrmfs.length];
        for(int i = 0; i < vrmfs.length; i++)
        {
            sortedVRMFs[i] = vrmfs[i];
        }
        for (int i = 1; i < vrmfs.length; i++)
        {
            for (int j = 0; j < i; j++)
            {
                if (compareVRMF(sortedVRMFs[i], sortedVRMFs[j]) > 0)
                {
                    String temp = sortedVRMFs[i];
                    sortedVRMFs[i] = sortedVRMFs[j];
                    sortedVRMFs[j] = temp;
                }
            }
        }
        CdaTrace.exit(TRACE_MASKT, CN, m, "");
        return sortedVRMFs;
    }

    /**
     * Compares two VRMF's for versioning
     * Will return < 0 when vrmf1 < vrmf2 version,
     * Will return > 0 when vrmf1 > vrmf2 version,
     * Will return = 0 when vrmf1 is the same as vrmf2 version
     * @param vrmf1 VRMF on left side of comparison
     * @param vrmf2 VRMF on right side of comparison
     * @return < 0 when vrmf1 < vrmf2, > 0 when vrmf1 > vrmf2, = 0 when vrmf1 = vrmf2
     */
    public static int compareVRMF(String vrmf1, String vrmf2)
    {
        int returnValue = 0;
        String delimiter = "[^0-9]";
        String[] vrmf1array = vrmf1.split(delimiter);
        String[] vrmf2array = vrmf2.split(delimiter);
        int[] vrmf1IntArray = new int[vrmf1array.length];
        int[] vrmf2IntArray = new int[vrmf2array.length];
        for(int i = 0; i < vrmf1IntArray.length; i++)
        {
            vrmf1IntArray[i] = Integer.parseInt(vrmf1array[i]);
        }
        for(int i = 0; i < vrmf2IntArray.length; i++)
        {
            vrmf2IntArray[i] = Integer.parseInt(vrmf2array[i]);
        }
        int length = Math.min(vrmf1IntArray.length, vrmf2IntArray.length);
        for(int i = 0; i < length; i++)
        {
            if(vrmf1IntArray[i] != vrmf2IntArray[i])
            {
                returnValue = vrmf1IntArray[i] - vrmf2IntArray[i];
                break;
            }
        }
        if(returnValue == 0)
        {
            returnValue = vrmf1IntArray.length - vrmf2IntArray.length;
        }
        return returnValue;
    }

    /**
     * Returns null for a type that has no table yet; callers such as addImagePackage and
     * addLibraryFile create the table on that null.
     */
    private Hashtable getListByType(String type)
    {
        String m = "getListByType()";
        CdaTrace.begin(TRACE_MASKT, CN, m, "Type: " + type);
        Hashtable list = null;
        if (type.equals(CdaSD.CDA_RELEASE_BUNDLE))
        {
            list = cdaReleaseBundleList;
        }
        else
        {
            list = (Hashtable) cdaPackageHashtables.get(type);
        }
        CdaTrace.exit(TRACE_MASKT, CN, m, "Result: " + list);
        return list;
    }
   
    /**
      * Returns the singleton handle for this class.
      *
      * @exception throws CdaException when the library cannot be created
      */
     public static synchronized CdaHmcImageLibrary getCdaImageLibrary() throws CdaException
     {
        String m = "getCdaImageLibrary()";    
        CdaTrace.begin(TRACE_MASKT, CN, m, "");
        if (cdaHmcImageLibrary == null)
        {
            cdaHmcImageLibrary = new CdaHmcImageLibrary();
        }
        CdaTrace.exit(TRACE_MASKT,  CN, m, "");
        return cdaHmcImageLibrary;
     }
     
     /**
      * Removes the in-use locks of bundles and packages that aren't pending.
      * With force, the pending flag is cleared first.
      */
     public void clearLocks(boolean force)
     {
        String m = "clearLocks()";    
        CdaTrace.begin(TRACE_MASKT, CN, m, "Force: " + force);
        try
        {
            // Works on array snapshots, so the tables are not iterated directly while entries
            // change.
            CdaReleaseBundle[] bundleList = getReleaseBundleList();
            for(int i = 0; i < bundleList.length; i++)
            {
                // With force the pending flag is cleared first, so the check just below also frees
                // the in-use lock of a formerly pending entry in the same pass.
                if(bundleList[i].isPending() && force)
                {
                    bundleList[i].setPending(false);
                }
                if(bundleList[i].getInUseLock() && !bundleList[i].isPending())
                {
                    // removeInUseLock is called once per entry here, while addLibraryFile calls it
                    // in a loop until getInUseLock is false.
                    bundleList[i].removeInUseLock();
                }
            }
            String[] typeList = getAllPackageTypes();
            for(int i = 0; i < typeList.length; i++)
            {
                Hashtable table = getListByType(typeList[i]);
                // Type tables hold CdaImagePackage values, so the cast of the toArray result holds
                // for tables filled by this class.
                CdaImagePackage[] packages = (CdaImagePackage[])table.values().toArray(new CdaImagePackage[0]);
                for(int j = 0; j < packages.length; j++)
                {
                    if(packages[j].isPending() && force)
                    {
                        packages[j].setPending(false);
                    }
                    if(packages[j].getImageInUseLock() && !packages[j].isPending())
                    {
                        packages[j].removeImageInUseLock();
                    }
                }
            }
        }
        catch(Exception e)
        {
            // An exception ends the pass, leaving the remaining entries with their locks.
            CdaTrace.error(TRACE_MASKT,  CN, m, "Unable to clear all locks", e);
        }
        CdaTrace.exit(TRACE_MASKT, CN, m, "");
     }
     
     /**
      * Deletes the release bundles that aren't in use off the disk and removes them from the library.
      * @param force -Determines to delete all bundles, whether in use or not
      */
     public void clearBundles(boolean force)
     {
         String m = "clearBundles()";
         CdaTrace.begin(TRACE_MASKT, CN, m, "Force: " + force);
         try
         {
             CdaReleaseBundle[] bundleList = getReleaseBundleList();
             for(int i = 0; i < bundleList.length; i++)
             {
                 CdaReleaseBundle bundle = bundleList[i];
                 if(!bundle.getInUseLock() || force)
                 {
                     // The entry leaves the table before the delete is tried, so a failed delete
                     // leaves the file on disk but out of the index, with spaceUsed unchanged.
                     cdaReleaseBundleList.remove(bundle.getVRMF());
                     if(bundle.doesExist())
                     {
                         long size = bundle.getFile().length();
                         if(!bundle.getFile().delete())
                         {
                             CdaTrace.error(TRACE_MASKT, CN, m, "Error deleting file: " + bundle.getFile().toString());
                         }
                         else
                         {
                             // Size is read before the delete because File.length returns 0 once
                             // the file is gone.
                             spaceUsed -= size;
                         }
                     }
                 }
             }
         }
         catch(Exception e)
         {
             CdaTrace.error(TRACE_MASKT, CN, m, "Exception caught: ", e);
         }
         CdaTrace.exit(TRACE_MASKT,  CN, m, "");
     }
     
     /**
      * Deletes the package images (that aren't in use) off the disk and removes
      * packages whose images were all deleted.
      * @param force -Determines to delete all images, whether in use or not
      */
     public void clearPackages(boolean force)
     {
         String m = "clearPackages()";
         CdaTrace.begin(TRACE_MASKT, CN, m, "Force: " + force);
         try
         {
             String[] packageList = getAllPackageTypes();
             for(int i = 0; i < packageList.length; i++)
             {
                 Hashtable table = getListByType(packageList[i]);
                 // The keys of a type table are the VRMFs put by addImagePackage, so
                 // getImagePackage with this key and type finds the package.
                 String[] imageNumberArray = (String[])table.keySet().toArray(new String[table.size()]);
                 for(int j = 0; j < imageNumberArray.length; j++)
                 {
                     CdaImage[] imageArray = getImagePackage(imageNumberArray[j], packageList[i]).getImages();
                     for(int k = 0; k < imageArray.length; k++)
                     {
                         CdaImage image = imageArray[k];
                         // An image is deleted when it exists and is either unlocked or force is
                         // set; nulls in the array are skipped.
                         if(image != null && (!image.getInUseLock() || force) && image.doesExist())
                         {
                             long size = image.getFile().length();
                             if(!image.getFile().delete())
                             {
                                 CdaTrace.error(TRACE_MASKT, CN, m, "Error deleting file: " + image.getFile().toString());
                             }
                             else
                             {
                                 // A null slot marks a deleted image for the check that follows.
                                 imageArray[k] = null;
                                 spaceUsed -= size;
                             }
                         }
                     }
                     // The package is removed only when no slot in the array is still non-null,
                     // that is, every image was deleted or already null.
                     boolean allImagesDeleted = true;
                     for(int k = 0; k < imageArray.length; k++)
                     {
                         if(imageArray[k] != null)
                         {
                             CdaTrace.entry(TRACE_MASKD, CN, m, "Image not deleted: " + imageArray[k].getAbsolutePath());
                             allImagesDeleted = false;
                         }
                     }
                     if(allImagesDeleted)
                     {
                         CdaTrace.entry(TRACE_MASKD, CN, m, "Deleting package since all images are deleted");
                         table.remove(imageNumberArray[j]);
                     }
                     else
                     {
                         CdaTrace.entry(TRACE_MASKD, CN, m, "Not deleting package since all images could not be deleted");
                     }
                 }
             }
         }
         catch(Exception e)
         {
             CdaTrace.error(TRACE_MASKT, CN, m, "Could not delete all packages", e);
         }
         CdaTrace.exit(TRACE_MASKT, CN, m, "");
     }
    
     /**
      * Attempts to delete packages/bundles to make room for future images.
      * @param imageSize
      * @param type
      * @throws CdaException
      */
     public void createSpace(long imageSize, String type) throws CdaException
     {
        String m = "createSpace()";
        CdaTrace.begin(TRACE_MASKT, CN, m, 
                "Space Needed: " + imageSize + 
                "For type: " + type +
                " Current Space Used: " + spaceUsed + "/" + MAXIMUM_MEMORY);
        
        // The test uses <=, so reaching the cap exactly counts as full: with spaceUsed at
        // MAXIMUM_MEMORY - 100 and imageSize 100, eviction runs.
        if(MAXIMUM_MEMORY <= spaceUsed + imageSize)
        {
            try
            {
                /**
                 * First delete from the requested type.
                 */
                if(!CdaSD.CDA_RELEASE_BUNDLE.equals(type))
                {
                    // addLibraryFile creates the type table before calling here, so the table
                    // exists on that path; an unknown type from another caller gives null and the
                    // exception becomes a CdaException below.
                    Hashtable imageHashtable = getListByType(type);
                    CdaImagePackage[] packageList = (CdaImagePackage[]) imageHashtable.values().toArray(new CdaImagePackage[0]);
                    if (packageList.length > 0)
                    {
                        // Uses the natural ordering of CdaImagePackage, and the last element after
                        // sorting is the one evicted.
                        Arrays.sort(packageList);
                        CdaImagePackage img = packageList[packageList.length - 1];
                        if (!img.getImageInUseLock())
                        {
                            if(img.doesExist())
                            {
                                long imgSize = img.getImageFileSize();
                                if (img.deleteImageFile())
                                {
                                    spaceUsed -= imgSize;
    
                                }
                                else
                                {
                                    CdaTrace.error(TRACE_MASKT, CN, m, "Unable to delete file: " + img.getAbsolutePath());
                                }
                            }
                            // The package leaves the table after the delete attempt whether or not
                            // the delete succeeded.
                            imageHashtable.remove(img.getVRMF());
                        }
                    }
                }
                boolean continueFlag = true;
                
                while (MAXIMUM_MEMORY <= spaceUsed + imageSize && continueFlag)
                {
                    // With no package types, packageTypes[0] throws, which the catch turns into
                    // CdaException.
                    String[] packageTypes = getAllPackageTypes();
                    Hashtable largest = getListByType(packageTypes[0]);
                    for (int i = 1; i < packageTypes.length; i++)
                    {
                        Hashtable ht = getListByType(packageTypes[i]);
                        // Strict > keeps the first table found when sizes tie.
                        if (ht.size() > largest.size())
                        {
                            largest = ht;
                        }
                    }
                    // A table down to one package is not touched, so each type keeps at least one
                    // package through this loop.
                    if (largest.size() > 1)
                    {
                        CdaImagePackage[] packageList = (CdaImagePackage[]) largest.values().toArray(
                            new CdaImagePackage[0]);
                        /**
                         * Sort and delete the last element
                         */
                        Arrays.sort(packageList);
                        CdaImagePackage img = packageList[packageList.length - 1];
                        if (!img.getImageInUseLock())
                        {
                            if(img.doesExist())
                            {
                                long imgSize = img.getImageFileSize();
                                if (img.deleteImageFile())
                                {
                                    spaceUsed -= imgSize;

                                }
                                else
                                {
                                    CdaTrace.error(TRACE_MASKT, CN, m, "Unable to delete file: " + img.getAbsolutePath());
                                }
                            }
                            largest.remove(img.getVRMF());
                        }
                        else
                        {
                            // A locked last package stops the loop instead of trying the next one;
                            // clearPackages below may still free unlocked images.
                            continueFlag = false;
                        }
                    }
                    else
                    {
                        continueFlag = false;
                    }
                }
                if (MAXIMUM_MEMORY <= spaceUsed + imageSize)
                {
                    clearPackages(false);
                }
            }
            catch (Exception e)
            {
                CdaTrace.error(TRACE_MASKT,  CN, m, "Error creating space", e);
                CdaTrace.exit(TRACE_MASKT, CN, m, "Throwing Exception-> Error creating space");
                // Any failure in the stages becomes this CdaException; the cause is only traced.
                throw new CdaException("Error creating space");
            }
        }
        // Rechecked after all stages; if the space is still short, the caller gets an exception
        // and must not write the file.
        if (MAXIMUM_MEMORY <= spaceUsed + imageSize)
        {
            CdaTrace.exit(TRACE_MASKT, CN, m, "Throwing Exception-> Unable to create space in library");
            throw new CdaException("Unable to create space in library");
        }
        CdaTrace.exit(TRACE_MASKT, CN, m,
            "Current Space Used: " + spaceUsed + "/" + MAXIMUM_MEMORY);
    }
    
    /**
     * Returns null when no bundle has that VRMF.
     */
    public CdaReleaseBundle getReleaseBundle(String vrmf)
    {
        CdaTrace.inout(TRACE_MASKT, CN, "getReleaseBundle()", "VRMF: " + vrmf);
        return (CdaReleaseBundle)cdaReleaseBundleList.get(vrmf);
    }
    
    /**
     * Image number 1 is passed, so a bundle file lands under FILESYSTEM/<bundle
     * type>/<vrmf>/1/<fileName>.
     */
    public CdaReleaseBundle addReleaseBundle(String fileName, String vrmf, long imageSize) throws CdaException
    {
        String m = "addReleaseBundle()";
        CdaTrace.begin(TRACE_MASKT,  CN, m, "Adding filename: " + fileName + " vrmf: " + vrmf);
        CdaReleaseBundle rb = (CdaReleaseBundle)addLibraryFile(fileName, vrmf, CdaSD.CDA_RELEASE_BUNDLE, imageSize, 1);
        CdaTrace.exit(TRACE_MASKT,  CN, m, "");
        return rb;
    }
    
    public CdaReleaseBundle[] getReleaseBundleList() 
    {
        String m = "getReleaseBundleList()";
        CdaTrace.begin(TRACE_MASKT, CN, m, "");
        // A snapshot, so callers can remove from the table while looping over it.
        CdaReleaseBundle[] resultArray = (CdaReleaseBundle[])cdaReleaseBundleList.values().toArray(new CdaReleaseBundle[cdaReleaseBundleList.size()]);
        CdaTrace.exit(TRACE_MASKT, CN, m, "");
        return resultArray;
    }
    
    /**
     * Returns null for an unknown type or an unknown VRMF within a known type.
     */
    public CdaImagePackage getImagePackage(String vrmf, String type) throws CdaException
    {
        String m = "getImagePackage()";
        CdaTrace.begin(TRACE_MASKT, CN, m, "VRMF: " + vrmf + " PackageType: " + type);
        
        CdaImagePackage cip = null;
        Hashtable ht = getListByType(type);
        if (ht != null)
        {
            cip = (CdaImagePackage) ht.get(vrmf);
        }
        CdaTrace.exit(TRACE_MASKT, CN, m, "Result: " + cip);
        return cip;
    }
    
    public CdaImagePackage getImagePackageOrCreate(String vrmf, String type) throws CdaException
    {
        String m = "getImagePackageOrCreate()";
        CdaTrace.begin(TRACE_MASKT, CN, m, "VRMF: " + vrmf + " Type: " + type);
        CdaImagePackage cip = getImagePackage(vrmf, type);
        if(cip == null)
        {
            CdaTrace.entry(TRACE_MASKT, CN, m, "No Package Found, Creating one");
            cip = addImagePackage(vrmf, type);
        }
        CdaTrace.exit(TRACE_MASKT, CN, m, "");
        return cip;
    }

    /**
     * Returns the existing package when one is present, so repeated calls for the same VRMF and
     * type yield the same object.
     */
    public CdaImagePackage addImagePackage(String vrmf, String type) throws CdaException
    {
        String m = "addImagePackage()";
        CdaTrace.begin(TRACE_MASKT, CN, m, "Version: " + vrmf + " Type: " + type);
        CdaImagePackage cip = getImagePackage(vrmf, type);
        if(cip == null)
        {
            CdaTrace.entry(TRACE_MASKD, CN, m, "Package not found, creating");
            Hashtable ht = getListByType(type);
            if(ht == null)
            {
                CdaTrace.entry(TRACE_MASKD, CN, m, "Type List not found, creating");
                ht = new Hashtable();
                // The type table is created on the first package of a new type.
                cdaPackageHashtables.put(type, ht);
            }
            cip = new CdaImagePackage(vrmf, type);
            ht.put(vrmf, cip);
        }
        CdaTrace.exit(TRACE_MASKT, CN, m, "");
        return cip;
    }
    
    /**
     * A positive imageSize makes addLibraryFile reserve space and mark the image pending;
     * fileClosed must follow to count the bytes.
     */
    public CdaImage addImage(String fileName, String vrmf, String type, int imageNumber, long imageSize) throws CdaException
    {
        String m = "addImage()";
        CdaTrace.begin(TRACE_MASKT,  CN, m, "Adding filename: " + fileName + " version: " + vrmf + " type: " + type + " imageNumber: " + imageNumber);
        CdaImage img = (CdaImage)addLibraryFile(fileName, vrmf, type, imageSize, imageNumber);
        CdaTrace.exit(TRACE_MASKT,  CN, m, "");
        return img;
    }

    /**
     * Returns null when the package is absent; otherwise returns whatever the package's getImage
     * gives for that number.
     */
    public CdaImage getImage(String vrmf, String type, int imageNumber) throws CdaException
    {
        String m = "getImage()";
        CdaTrace.begin(TRACE_MASKT,  CN, m, "getting version: " + vrmf + " type: " + type + " imageNumber: " + imageNumber);
        CdaImagePackage cip = getImagePackage(vrmf, type);
        CdaImage img = null;
        if(cip != null)
        {
            img = cip.getImage(imageNumber);
        }
        else
        {
            CdaTrace.entry(TRACE_MASKD, CN, m, "No Image Package found");
        }
        CdaTrace.exit(TRACE_MASKT,  CN, m, "");
        return img;
    }
    
    /**
     * Passes size 0, so no space is reserved and the entry is not marked pending; fileName is used
     * only when the image does not exist yet.
     */
    public CdaImage getImageOrCreate(String fileName, String vrmf, String type, int imageNumber) throws CdaException
    {
        String m = "getImageOrCreate()";
        CdaTrace.begin(TRACE_MASKT, CN, m, "Adding filename: " + fileName + " version: " + vrmf + " type: " + type + " imageNumber: " + imageNumber);
        CdaImage img = getImage(vrmf, type, imageNumber);
        if(img == null)
        {
            CdaTrace.entry(TRACE_MASKD, CN, m, "No Image found, creating one.");
            img = addImage(fileName, vrmf, type, imageNumber, 0);
        }
        CdaTrace.exit(TRACE_MASKT, CN, m, "");
        return img;
    }
    
    /**
     * Completes a write begun with addLibraryFile: clears pending and adds the file's current
     * length to spaceUsed. For a 100-byte file, createSpace only checked room for 100, and this
     * call adds the 100. Calling it twice for one file counts its bytes twice.
     */
    public void fileClosed(String vrmf, String type, int imageNumber) throws CdaException
    {
        String m = "fileClosed()";
        CdaTrace.begin(TRACE_MASKT, CN, m, "version: " + vrmf + "Type: " + type );
        CdaLibraryFile libFile = null;
        if (type.equals(CdaSD.CDA_RELEASE_BUNDLE))
        {
            libFile = getReleaseBundle(vrmf);
        }
        else
        {
            libFile = getImage(vrmf, type, imageNumber);
        }
        if (libFile != null)
        {    
            libFile.setPending(false);
            if(libFile.doesExist())
            {
                spaceUsed += libFile.getFile().length();
            }
        }
        else
        {
            CdaTrace.exit(TRACE_MASKT, CN, m, "Throwing Exception-> Unable to find object in Libary");
            // Thrown when no bundle or image matches, so the caller learns its file was never
            // registered.
            throw new CdaException("Unable to find object in Libary");
        }
        CdaTrace.exit(TRACE_MASKT, CN, m, "");
        CdaTrace.exit(TRACE_MASKT, CN, m, "");
    }
    
    /**
     * If imageSize is greater than 0 space creation will be ran
     * and the file is marked pending.
     * If imageSize is 0 no space is created here.
     */
    public CdaLibraryFile addLibraryFile(String fileName, String vrmf, String type, long imageSize, int imageNumber) throws CdaException
    {
        String m = "addLibraryFile()";
        CdaTrace.begin(TRACE_MASKT, CN, m, "Adding filename: " + fileName + " version: " + vrmf + "Type: " + type + " imageNumber: " + imageNumber);
        Hashtable ht = getListByType(type);
        
        if(ht == null)
        {
            // Creates the table for a new non-bundle type; the bundle type never takes this
            // branch, as its table always exists.
            ht = new Hashtable();
            cdaPackageHashtables.put(type, ht);
        }
        CdaLibraryFile libraryFile = null;
        String fullPath = null;
        if (type.equals(CdaSD.CDA_RELEASE_BUNDLE))
        {
            libraryFile = (CdaLibraryFile) ht.get(vrmf);
            fullPath = FILESYSTEM + FILE_SEPARATOR + type + FILE_SEPARATOR + vrmf + FILE_SEPARATOR + imageNumber + FILE_SEPARATOR + fileName;
        }
        else
        {
            // Creates the package when missing, which guarantees the getImagePackage call in the
            // last branch below is non-null.
            libraryFile = getImagePackageOrCreate(vrmf, type).getImage(imageNumber);
            fullPath = FILESYSTEM + FILE_SEPARATOR + type + FILE_SEPARATOR + vrmf + FILE_SEPARATOR + imageNumber + FILE_SEPARATOR + fileName;
        }
            
        if(libraryFile == null && type.equals(CdaSD.CDA_RELEASE_BUNDLE))
        {
            CdaTrace.entry(TRACE_MASKT, CN, m, "Adding bundle with file: " + fullPath);
            libraryFile = new CdaReleaseBundle(fullPath, vrmf);
            ht.put(vrmf, libraryFile);
        }
        else if(libraryFile != null)
        {
            File oldFile = libraryFile.getFile();
            // Size is read before the delete because File.length returns 0 for a missing file.
            long oldSize = oldFile.length();
            if(oldFile.exists())
            {
                if(oldFile.delete())
                {
                    spaceUsed -= oldSize;
                }
            }
            libraryFile.setPending(false);
            // Loops until getInUseLock is false, so the replaced entry ends with no in-use lock at
            // all, along with pending cleared just above.
            while(libraryFile.getInUseLock())
            {
                libraryFile.removeInUseLock();
            }
            if(oldFile.exists())
            {
                /**
                 * The old file could not be deleted.
                 */
                CdaTrace.exit(TRACE_MASKT, CN, m, "Could not delete " + oldFile.getAbsolutePath());
                // Thrown after the locks were cleared, so the entry stays in the index unlocked
                // with its old path.
                throw new CdaException("Could not delete " + oldFile.getAbsolutePath());
            }
            /**
             * The existing library object is kept and only its file is replaced,
             * so references already held to it stay valid.
             */
            libraryFile.setFile(new File(fullPath));
        }
        else
        {
            CdaTrace.entry(TRACE_MASKT, CN, m, "Adding image with file: " + fullPath);
            libraryFile = new CdaImage(fullPath, vrmf, type, imageNumber);
            getImagePackage(vrmf, type).addImage((CdaImage)libraryFile);
        }
        try
        {
            // File.mkdirs returns false both on failure and when the directory already exists, so
            // this trace also appears for an existing directory.
            File libraryParent = new File(libraryFile.getAbsolutePath()).getParentFile();
            if(!libraryParent.mkdirs())
            {
                CdaTrace.error(TRACE_MASKT, CN, m, "Unable to create parent dir: " + libraryParent.getAbsolutePath());
            }
            
            if(imageSize > 0)
            {
                // The entry is already in its table here, so if createSpace throws, it stays
                // registered with pending false.
                createSpace(imageSize, type);
                libraryFile.setPending(true);
            }
        }
        catch(Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, m, "Exception caught: ", e);
            // Clears the pending flag so clearLocks and clearPackages treat the entry like any
            // other.
            libraryFile.setPending(false);
            CdaTrace.exit(TRACE_MASKT,  CN, m, "Throwing Exception-> Could not create space");
            throw new CdaException("Could not create space");
        }
        CdaTrace.exit(TRACE_MASKT, CN, m, "");
        return libraryFile;
    }
    
    public boolean getFixpackStageAreaLock()
    {
        // Not synchronized, so the value read may be changing in another thread.
        CdaTrace.inout(TRACE_MASKT, CN, "getFixpackStageAreaLock()", "Value: " + fixpackStageAreaLock);
        return fixpackStageAreaLock;
    }

    /**
     * Returns true when the caller took the lock and false when it was already held; no owner is
     * recorded, so any caller can remove it.
     */
    public synchronized boolean addFixpackStageAreaLock() throws CdaException
    {
        String m = "addFixpackStageAreaLock()";
        CdaTrace.begin(TRACE_MASKT, CN, m, "Locked: " + fixpackStageAreaLock);
        boolean b = false;
        // Synchronized, so only one thread can see the lock free and take it.
        if (fixpackStageAreaLock == false)
        {
            fixpackStageAreaLock = true;
            b = true;
        }
        CdaTrace.begin(TRACE_MASKT, CN, m, "Return: " + b);
        return b;
    }

    /**
     * Throws when the lock is not held, so a second remove fails.
     */
    public synchronized void removeFixpackStageAreaLock() throws CdaException
    {
        String m = "removeFixpackStageAreaLock()";
        CdaTrace.begin(TRACE_MASKT, CN, m, "Locked: " + fixpackStageAreaLock);
        if (fixpackStageAreaLock == true)
        {
            fixpackStageAreaLock = false;
        }
        else
        {
            CdaTrace.exit(TRACE_MASKT, CN, m, "Throwing Exception-> No Lock to remove");
            throw new CdaException("No Lock to remove");
        }
        CdaTrace.exit(TRACE_MASKT, CN, m, "");
    }    
    
    public String toString()
    {
        String m = "toString()";
        CdaTrace.begin(TRACE_MASKT, CN, m, "");
        String s = "";
        s += "Library Status:" + "\n";
        s += "Locked: " + fixpackStageAreaLock + "\n";
        s += "Space: " + spaceUsed + "/" + MAXIMUM_MEMORY + "\n";
        // Hashtable.toString includes each element's own toString, so the output grows with the
        // library.
        s += "Releases: " + cdaReleaseBundleList.toString() + "\n";
        s += "Package Types: " + cdaPackageHashtables.toString() + "\n";
        CdaTrace.exit(TRACE_MASKT,  CN, m, "Result: " + s);
        return s;
    }

    /**
     * Method that deletes all the files and directories in the 
     * library directory if they exist.
     */
    public void clearLibrary()
    {
        String m = "clearLibrary()";
        CdaTrace.begin(TRACE_MASKT, CN, m, ""); 
        /**
         * Delete the image library file system 
         */
        File f = new File(FILESYSTEM);
        
        // When FILESYSTEM is missing or a plain file, nothing is deleted.
        if ( f.isDirectory() ) 
        {                         
            String [] libFiles = f.list ();            
            
            if ( libFiles.length > 0)  
            {                    
               for ( int ii =0; ii < libFiles.length; ii++ ) 
               {
                   Runtime rt = Runtime.getRuntime();
                               
                   Process p = null;
                   InputStream err = null;
                   
                   String commandStr = null;
                   String[] commandArgs = null;
                   File myFile = new File( FILESYSTEM + "/" + libFiles [ii]);     
                   if( myFile.isFile() )
                   {               
                      // commandStr is used only in the log messages; the process runs from
                      // commandArgs.
                      commandStr = new String ("rm -f " + FILESYSTEM + "/" + libFiles [ii]);
                      commandArgs = new String[] {"rm", "-f", FILESYSTEM + "/" + libFiles [ii]};
                   }
                   else
                   {
                      commandStr = new String ("rm -rf " + FILESYSTEM + "/" + libFiles [ii]);
                      commandArgs = new String[] {"rm", "-rf", FILESYSTEM + "/" + libFiles [ii]};
                   }
                   // Fixed buffer of MAX_LINES_OF_ERROR_TEXT lines; lineCount tracks how many are
                   // filled.
                   String [] lines = new String[MAX_LINES_OF_ERROR_TEXT];
                   int lineCount = 0;
                   int exitCode = 0;
                   try
                   {        
                       // The path is passed as a single argument so names with spaces stay one path
                       p = rt.exec(commandArgs);
                       
                       // Need to gobble the error, otherwise the process may hang.            
                       err = p.getErrorStream();
                       
                       InputStreamReader isReader = new InputStreamReader(err);
                       BufferedReader bodyReader = new BufferedReader(isReader);
                       
                       String oneLine = null;
                       
                       // At most MAX_LINES_OF_ERROR_TEXT lines are stored; later stderr output is
                       // read and discarded.
                       while ((oneLine = bodyReader.readLine()) != null)
                       {
                           if (lineCount < MAX_LINES_OF_ERROR_TEXT)
                           {
                               lines[lineCount++] = oneLine;
                           }
                       }
                       // Called after stderr reaches end of stream, so waiting cannot stall on a
                       // full stderr pipe.
                       exitCode = p.waitFor();
                       
                       // Only a nonzero exit code logs the stored lines; stderr output on success
                       // is dropped.
                       if (exitCode != 0)
                       {
                           /**
                            *Log any errors that came back for later analysis
                            */
                           for (int i = 0;  i < lineCount; i++)
                           {
                               CdaTrace.error(TRACE_MASKT, CN, m, lines[i]);
                           }
                       }
                       else
                       {
                           CdaTrace.entry(TRACE_MASKD, CN, m, new String (commandStr + " completed successfully."));
                       }
                   }
                   
                   catch (Exception pe) 
                   {                  
                       
                       // A failure for one entry is traced and the loop goes on to the next entry.
                       CdaTrace.error(TRACE_MASKT, CN, m,  new String ("Exception trying to process " + commandStr), pe);
                   }
                   finally
                   {
                       if (p != null)
                       {
                           try
                           {
                               // Each of the three process streams is closed so the spawned
                               // process leaves no open pipes behind.
                               p.getInputStream().close();
                               p.getOutputStream().close();
                               p.getErrorStream().close();
                           }
                           catch (Exception ce)
                           {
                               CdaTrace.error(TRACE_MASKT, CN, m, "Unable to close process streams", ce);
                           }
                       }
                   }
                   CdaTrace.exit(TRACE_MASKT, CN, m, ""); 
               }
            }   
        }
    }
}
