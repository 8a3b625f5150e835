/*
 * Static helpers that turn error-data references into file names. A comma-separated string is
 * split into entries, and the location codes of a problem's FRUs are filtered down to those
 * containing ':', which are treated as LPAR files. Single entries are then split on ':' to get the
 * partition name and the last segment, or on '/' to get a bare filename, and a '.zip' suffix can
 * be rewritten to '.unzipthis'. Most helpers trace and swallow exceptions, returning an empty
 * list, false or the input unchanged. directoryExists can also create a missing directory by
 * running mkdir.sh through RootProcess.
 */
package com.ibm.esshmc.pa.eed;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.XMLEncodeableArrayList;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This implements a utility class.
 */
public  class MMCollectData
{
    /**
     * The class trace mask thing.
     */

    private static final String TRACE_MASKT = "EPAMMCDT";
    private static final String TRACE_MASKF = "EPAMMCDF";
    private static final String TRACE_MASKD = "EPAMMCDD";

    /**
     * Splits on ',', trims each piece and drops empty ones, so ' a.zip, ,b ' gives [a.zip, b];
     * null or empty input gives an empty list.
     */
    public static List parseEEDFilenames(String eed)
    {
        List eedFilenames =  new ArrayList();

        try {
            if(eed != null && eed.length()>0){
                String[] fields = eed.split(","); 
                for (int i=0; i < fields.length; i++){	
                    fields[i] = fields[i].trim();
                    if(fields[i].length()>0){
                        Trace.trace(TRACE_MASKD, "fields["+i+"] = "+fields[i]);
                        //add non-empty filenames to a list.
                        eedFilenames.add(fields[i]);
                    } 
                }

                if(3 <= Trace.LEVEL){
                    for (int i=0; i<eedFilenames.size();i++){			
                        Trace.trace(TRACE_MASKD,"parseEEDFilenames() -- EED Filenames are : ");
                        Trace.trace(TRACE_MASKD,eedFilenames.get(i));					
                    }
                }
            }else{
                if(3 <= Trace.LEVEL)Trace.trace(TRACE_MASKD,"parseEEDFilenames() -- Received no files for processing.");
            }

        }catch(Exception e)
        {
            Trace.trace(TRACE_MASKD,"Caught exception.");
            Trace.trace(TRACE_MASKD, e);
        }

        return eedFilenames;

    }

    /*
     * LPAR entries carry a partition prefix separated by ':', such as:
     * <partition>:/var/adm/mm:<lpar file>
     * <machine type-model/serial>:/var/adm/mm;<log file>
     */
    public static boolean isLparFile(String file)
    {
        //check if the file string is an LPAR.
        try {
            // A ':' anywhere in the string counts, so the type-model/serial form shown above also
            // returns true; null or empty input returns false.
            if(file != null && file.length()>0){
                if(file.indexOf(":") >= 0){
                    //this is an LPAR.
                    return true;
                }
            }
        }catch(Exception e)
        {	
            Trace.trace(TRACE_MASKD,"Caught exception.");
            Trace.trace(TRACE_MASKD, e);
        }
        return false;
    }

    /**
     * Replaces the last '.zip', so a.zip.zip becomes a.zip.unzipthis. Without '.zip', lastIndexOf
     * gives -1 and replace throws, so the input comes back unchanged; null input also comes back
     * as null through the catch.
     */
    public static String replaceZipWithUnzipthis(String file)
    {	
        try {
            StringBuffer fixedFilename = new StringBuffer(file);
            int index = fixedFilename.lastIndexOf(".zip");
            fixedFilename.replace(index, index+4, ".unzipthis");
            return fixedFilename.toString();
        }catch(Exception e)
        {
            Trace.trace(TRACE_MASKD,"Caught exception.");
            Trace.trace(TRACE_MASKD, e);
            return file;	
        }

    }

    //typical set of "multiple" location codes for a single FRU
    //P1-C8	09 type location code (I/O Planar)
    //U78AA.001.WZSHY3R-P1-C11  12 type location for that same location
    //non lpar location codes are found in all:
    //name  location code
    //PCIE2 Adapter P1-C1:slot=C1, Frame=0, Drawer=1, Rack=n/a
    //SP B101 Processor Imbedded:card=B101, Frame=0, Drawer=1, Rack=n/a
    //C13 09 IO Drawer:iocard=C13, Frame=0, Drawer=1, Rack=n/a


    public static List  parseLocationCodeFilenames(MMProblem problem)
    {
        // Same as the two-argument form, with each FRU's location list left untouched.
        return parseLocationCodeFilenames(problem,false);
    }


    /**
     * Collects, in order and across every FRU of the problem, each location entry that isLparFile
     * accepts. With cleanupLocCodes set, every FRU that had such an entry has its whole location
     * list, non-LPAR entries included, replaced by a single 'n/a'.
     */
    public static List  parseLocationCodeFilenames(MMProblem problem, boolean cleanupLocCodes)
    {
        List locationFilenames =  new ArrayList();

        CommonPaFru fru = null;
        //there could be multiple fru's for an LPAR file, so for each fru...
        try {
            if(problem == null){
                Trace.trace(TRACE_MASKD,"problem is null.");
                return locationFilenames;
            }
            List frus = problem.getParts();

            if((frus == null)||(frus.size()==0)){
                Trace.trace(TRACE_MASKD,"No frus in the problem. So return.");	
                return locationFilenames;
            }
            Iterator it = frus.iterator();
            while(it.hasNext()){
                // Reset for each FRU, so only FRUs that had a matching entry get cleared.
                boolean cleanupFirst = false;
                fru = (CommonPaFru)it.next();

                List locationList = fru.getLocationList();
                if (locationList!=null){
                    Iterator it2 = locationList.iterator();
                    while(it2.hasNext())
                    {
                        String location = (String)it2.next();
                        if((location != null)&&(location.length()>0)){
                            if (isLparFile(location)){
                                locationFilenames.add(location);
                                if (cleanupLocCodes==true){
                                    cleanupFirst =true;
                                    Trace.trace(TRACE_MASKD,"will be removing location code='"+location+"'");
                                }
                            }
                        }
                    }

                    // The list is swapped only after the inner loop ends, so the list being
                    // iterated is never changed mid-iteration.
                    if (cleanupFirst==true){
                        Trace.trace(TRACE_MASKD,"clearing location code with 'n/a'");
                        XMLEncodeableArrayList arlist = new XMLEncodeableArrayList();
                        arlist.add("n/a");
                        fru.set_locationList(arlist);//this must be XMLEncodeableArrayList
                    }
                }
            }

        }catch(Exception e)
        {
            // An exception, such as a non-String location, ends the scan and returns the names
            // gathered so far.
            Trace.trace(TRACE_MASKD,"Caught exception.");
            Trace.trace(TRACE_MASKD, e);
        }
        return locationFilenames;
    }

    /**
     * Returns the trimmed last ':' segment, so 'p1:/var/adm/mm: log1 ' gives 'log1'. split drops
     * trailing empty tokens, so 'p1:dir:' gives 'dir', and null input comes back as null through
     * the catch.
     */
    public static String extractLparFilename(String inputString)
    {
        String returnFilename = "";

        try{

            //the inputString should be in this format: "<partition>:/var/adm/mm:<lpar file>" 
            String[] tokens = inputString.split(":");
            int uptoIndex = tokens.length;
            if(uptoIndex >0){
                returnFilename = tokens[uptoIndex-1];
            }else{
                //split returns no tokens only when inputString
                //consists of separators alone, e.g. ":"
                returnFilename = inputString;
            }		

            returnFilename = returnFilename.trim();
            if(3 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKD,"LPAR filename = '"+returnFilename+"'");


        }catch(Exception e)
        {
            Trace.trace(TRACE_MASKD,"Caught exception.");
            Trace.trace(TRACE_MASKD, e);
            returnFilename = inputString;
        }



        return returnFilename;

    }

    /**
     * Returns the trimmed text before the first ':', or the whole trimmed string when there is no
     * ':'. There is no catch here, so null input, or input made only of ':' characters (tokens is
     * then empty), throws to the caller.
     */
    public static String returnPartitionName(String inputString)
    {
        String partName = "";
        String[] tokens = inputString.split(":");
        partName = tokens[0].trim();
        if(3 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKD,"partitionName = '"+partName+"'");

        return partName;
    }

    /**
     * Works like extractLparFilename with '/' as the separator: '/var/adm/mm/log1 ' gives 'log1',
     * a trailing '/' is ignored by split, and null input comes back as null.
     */
    public static String extractFilename(String inputString)
    {
        String returnFilename = "";

        try{
            String[] tokens = inputString.split("/");
            int uptoIndex = tokens.length;
            if(uptoIndex >0){
                returnFilename = tokens[uptoIndex-1];
            }else{
                returnFilename =inputString;
            }		

            returnFilename = returnFilename.trim();
            if(3 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKD,"filename = "+returnFilename);


        }catch(Exception e)
        {
            Trace.trace(TRACE_MASKD,"Caught exception.");
            Trace.trace(TRACE_MASKD, e);
            returnFilename = inputString;
        }
        return returnFilename;
    }



    /**
     * Returns true when pathname is a directory after a possible creation attempt: if it is
     * missing, mkdir.sh is run with the path appended and the directory is checked again. Only
     * IOException is caught; any other exception reaches the caller.
     */
    public static boolean directoryExists(String pathname)
    {
        try{
            File f = new File(pathname);

            if(f.isDirectory()== false){
                Trace.trace(TRACE_MASKD,"Directory "+f+" does not exist. So creating it...");
                int maxRetries = 0;
                RootProcess.executeProgram("mkdir.sh "+pathname);
            }
            // isDirectory asks the file system again, so this single check covers both an existing
            // directory and a newly created one.
            if(f.isDirectory()== true)
            {
                Trace.trace(TRACE_MASKD,"The directory = '"+pathname+"' created successfully. ");
                return true;
            }else{
                Trace.trace(TRACE_MASKD,"The directory = '"+pathname+"' NOT created successfully. ");
                return false;
            }
        }catch(IOException e)
        {
            Trace.trace(TRACE_MASKD,"Exception caught");
            Trace.trace(TRACE_MASKD,e);
            return false;
        }
    }


}
