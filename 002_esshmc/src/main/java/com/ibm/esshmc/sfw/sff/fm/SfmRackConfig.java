/*
 * Holds a rack hardware configuration and checks it, then renders it as a single trace line or as
 * a key=value file. The configuration is a rack count plus, for each rack, an MTMS string, a
 * battery count and a PPS module count, along with three global string settings. The per-rack
 * arrays are sized once by the constructor and indexed from 0 to numRacks-1, while the rendered
 * keys number racks from 1. SfmRackConfigInput fills the public fields directly and calls
 * checkConfig. The renderers do no checking of their own.
 */
package com.ibm.esshmc.sfw.sff.fm;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

public class SfmRackConfig {
    /**
     * Must equal the length of the three per-rack arrays. The loops in buildRackConfig and
     * writeConfigFileTo run up to numRacks and index those arrays directly, so changing it without
     * reallocating them throws ArrayIndexOutOfBoundsException or skips racks.
     */
    public int      numRacks;
    public String[] rackMtms;
    public int[]    numBatteries;
    public int[]    numPPS;
    /**
     * checkConfig only accepts values listed in POSSIBLE_ZSERIES; pssUpdate and verify must be in
     * YES_OR_NO.
     */
    public String   zSeries;
    public String   pssUpdate;
    public String   verify;

    
    final static int[] POSSIBLE_BATTERIES = { 0, 2, 3 };
    /**
     * Package-private so SfmRackConfigInput can check dialog input against the same lists that
     * checkConfig uses.
     */
    final static String[] POSSIBLE_ZSERIES   = { "no", "1011" };
    final static String[] YES_OR_NO          = { "yes", "no" };
    
    private SfmRackConfig() {
        // prohibit empty constructor
    }
    
    /**
     * A negative n makes array allocation throw NegativeArraySizeException. With n of 0 all arrays
     * are empty and the renderers emit no per-rack lines. rackMtms entries stay null until a
     * caller fills them.
     */
    public SfmRackConfig(int n) {
        numRacks = n;
        rackMtms  = new String[numRacks];
        numBatteries = new int[numRacks];
        numPPS = new int[numRacks];
    }
    
    /**
     * Verify the string is in a valid MTMS format, such as
     * 2107-921*9999999, 2107-981*9999999, 2107-981*1000002...
     */
    protected boolean checkMtmsFormat(String mtms) {
        // check the length
        if (mtms.length() != 16)
            return false;
        // check the front part
        if (!mtms.substring(0,5).equals("2107-"))
            return false;
        // check the * sign
        if (!mtms.substring(8,9).equals("*"))
            return false;
        // Only the length, the five-character prefix and the '*' at index 8 are checked; the three
        // characters after the prefix and the seven after '*' may be anything. Example:
        // 2107-921*9999999 has 16 characters with '*' at index 8, so it passes.
        return true;
    }
    
    /**
     * Verify each string is in a valid MTMS format, such as
     * 2107-921*9999999, 2107-981*9999999, 2107-981*1000002...
     */
    public boolean checkMtmsFormat(String[] mtmss) {
        // An empty array passes. Each element is trimmed first, so ' 2107-921*9999999 ' passes,
        // while a null element throws NullPointerException.
        for ( int x = 0; x < mtmss.length; x++ ) {
            if (!checkMtmsFormat(mtmss[x].trim()))
                return false;
        }
        return true;
    }
    
    
    /**
     * Checks zSeries, rackMtms, pssUpdate and verify in that order, traces the first one that
     * fails and returns false. The battery and PPS counts are not checked here.
     */
    public boolean checkConfig() {
        if ((zSeries==null) || (!SfmUtils.isInStringArrays(zSeries, POSSIBLE_ZSERIES))) {
            SfmUtils.trace("Illegal input : zSeries");
            return false;
        }
        
        if ((rackMtms==null) || (!checkMtmsFormat(rackMtms))) {
            SfmUtils.trace("Illegal input : MTMS");
            return false;
        }
        
        if ((pssUpdate==null) || (!SfmUtils.isInStringArrays(pssUpdate, YES_OR_NO))) {
            SfmUtils.trace("Illegal input : pssUpdate");
            return false;
        }

        if ((verify==null) || (!SfmUtils.isInStringArrays(verify, YES_OR_NO))) {
            SfmUtils.trace("Illegal input : verify");
            return false;
        }

        return true;
    }

    public String buildRackConfig() throws IllegalArgumentException {
        // Example with one rack holding 2 batteries and 1 PPS module: numberofracksinstalled=1,
        // rack1=2 batteries, rack1mtms=2107-921*9999999, rack1ppsmodules=1, zseries=no,
        // manufacturingppsupdate=no, verify=yes. The key layout differs from the file written by
        // writeConfigFileTo (rack1=2 batteries here versus rack1batteries=2 there).
        String sResult = "numberofracksinstalled="+numRacks+", ";
        for ( int x = 0; x < numRacks; x++ ) {
            sResult += "rack" + (x+1) + "="+numBatteries[x]+" batteries, ";
            sResult += "rack" + (x+1) + "mtms="+rackMtms[x]+", ";
            sResult += "rack" + (x+1) + "ppsmodules="+numPPS[x]+", ";
        }
        sResult += "zseries="+zSeries;
        sResult += ", manufacturingppsupdate="+pssUpdate;
        sResult += ", verify="+verify;
        return sResult;
    }
    
    /**
     * write the rack configration info to Writer.
     */
    public void writeConfigFileTo(Writer writer) throws IOException {
        // Closing bw at the end also closes the caller's writer, so that writer cannot be written
        // to afterwards. Lines end with \n whatever the platform.
        BufferedWriter bw = new BufferedWriter(writer);
        bw.write("numberofracksinstalled="+numRacks+"\n");
        for ( int x = 0; x < numRacks; x++ ) {
            bw.write("rack" + (x+1) + "batteries"+"="+numBatteries[x]+"\n");
            bw.write("rack" + (x+1) + "mtms"+"="+rackMtms[x]+"\n");
            bw.write("rack" + (x+1) + "ppsmodules"+"="+numPPS[x]+"\n");
        }
        bw.write("zseries="+zSeries+"\n");
        bw.write("verify="+verify+"\n");
        // The file always records manufacturingppsupdate=no whatever pssUpdate holds, and it
        // writes this after verify, the reverse of the order used by buildRackConfig.
        bw.write("manufacturingppsupdate=no\n");
        bw.close();
    }    
    
    public void trace() {
        SfmUtils.trace(buildRackConfig());
    }
}
