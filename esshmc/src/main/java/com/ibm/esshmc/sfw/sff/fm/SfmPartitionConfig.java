/*
 * Holds a partition layout: the partition count, a split-ratio code, totals and one LPARConf per
 * partition with minimum, desired and maximum processors, memory and two further memory pools. The
 * per-partition values are exported in two forms, a positional 13-string array and a map of
 * CtString values keyed by attribute name. The ratio code is converted to file text, a percentage
 * and an "a-b" string, and set back from such a string. The count passed to the constructor sizes
 * the partition array, and every method taking an index i needs 0 <= i < that count.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.rsct.util.CtString;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class SfmPartitionConfig {

    /**
     * Codes stored in splitRatio. writeConfigFileTo writes each as a Ratio line, and
     * getRatioInPercentage maps each to a number.
     */
    public static final int SPLIT_ONE_PARTITION = 0;
    public static final int SPLIT_50_50         = 1;
    public static final int SPLIT_75_25         = 2;
    public static final int SPLIT_25_75         = 3;
    public static final int SPLIT_100_0         = 4;

    public static final int[] ALLOWED_SPLIT_RATIO = new int[] {
            SPLIT_ONE_PARTITION,
            SPLIT_50_50,
            SPLIT_75_25,
            SPLIT_25_75,
            SPLIT_100_0
    };

    /**
     * String forms used by getRatioInString and setRatioInString. No string exists for
     * SPLIT_100_0, so it reads out as "0-0" and cannot be set from a string.
     */
    public static final String ratio_NA    = "0-0";
    public static final String ratio_50_50 = "50-50";
    public static final String ratio_25_75 = "25-75";
    public static final String ratio_75_25 = "75-25";
    
    /**
     * Bounds enforced by SfmPartitionConfFileReader.getConfig.
     */
    static final int MIN_NUMBER_OF_PARTITIONS = 1;
    static final int MAX_NUMBER_OF_PARTITIONS = 2;
    
    /**
     * No method in this class reads totalMemory, totalFirmMemory, totalProcs or usePearl; callers
     * set and read them.
     */
    public int totalMemory;
    public int totalFirmMemory;
    public int totalProcs;
    public int numPartions;
    public int splitRatio;
    public boolean usePearl;

    /**
     * Inner, non-static class, so each instance is tied to an enclosing config, as the constructor
     * creates them. trace reports the memory fields in MB.
     */
    public class LPARConf {
        public int auto_ipl;
        public int desired_procs;
        public int min_procs;
        public int max_procs;
        public int desired_mem; 
        public int min_mem;
        public int max_mem;
        public int desired_cachemem; 
        public int min_cachemem;
        public int max_cachemem;
        public int desired_nvsmem; 
        public int min_nvsmem;
        public int max_nvsmem;
        public String lparType;
    }

    public LPARConf[] partition;
    
    /**
     * Unused here; every instance comes through the count constructor, so partition is always
     * allocated.
     */
    private SfmPartitionConfig(){ // hide the default constructor
        // do nothing
    }

    /**
     * A negative count throws NegativeArraySizeException and zero gives an empty array. Each slot
     * is filled so callers can assign fields directly without null checks.
     */
    public SfmPartitionConfig( int numPartions){

        partition = new LPARConf[ numPartions ];
        for( int i = 0; i < numPartions ; i++ ){
            partition[ i ] = new LPARConf();
        }

        this.numPartions = numPartions;
    }

    /**
     * Wraps the decimal text of the value, e.g. 4096 becomes CtString("4096").
     */
    protected CtString mkCtString( int value ){
        return new CtString( Integer.toString( value ) );
    }
    
    /**
     * Position carries the meaning: 0 is auto_ipl; 1 to 3 are procs, 4 to 6 memory, 7 to 9
     * cachemem and 10 to 12 nvsmem, each group ordered desired, min, max. An index outside the
     * array throws ArrayIndexOutOfBoundsException.
     */
    String[] getParametersForUpdateSFPartitionDefinition( int i ){
        String[] params = new String[ 13 ];
        
        params[ 0 ] = Integer.toString( partition[ i ].auto_ipl );
        params[ 1 ] = Integer.toString( partition[ i ].desired_procs ); 
        params[ 2 ] = Integer.toString( partition[ i ].min_procs ); 
        params[ 3 ] = Integer.toString( partition[ i ].max_procs ); 
        params[ 4 ] = Integer.toString( partition[ i ].desired_mem ); 
        params[ 5 ] = Integer.toString( partition[ i ].min_mem ); 
        params[ 6 ] = Integer.toString( partition[ i ].max_mem ); 
        params[ 7 ] = Integer.toString( partition[ i ].desired_cachemem ); 
        params[ 8 ] = Integer.toString( partition[ i ].min_cachemem ); 
        params[ 9 ] = Integer.toString( partition[ i ].max_cachemem ); 
        params[ 10 ] = Integer.toString( partition[ i ].desired_nvsmem ); 
        params[ 11 ] = Integer.toString( partition[ i ].min_nvsmem ); 
        params[ 12 ] = Integer.toString( partition[ i ].max_nvsmem );

        return params;
    }

    /**
     * Builds a new raw HashMap on each call with the same 13 values as the array form. cachemem is
     * exported under the mmReserve1 keys and nvsmem under the mmReserve2 keys.
     */
    public Map getAttributeMap( int i ){
        HashMap attribute = new HashMap();

        attribute.put( "autoIPL", 
                       mkCtString( partition[ i ].auto_ipl ) );
        attribute.put( "desiredProcs", 
                       mkCtString( partition[ i ].desired_procs ) );
        attribute.put( "minProcs", 
                       mkCtString( partition[ i ].min_procs ) );
        attribute.put( "maxProcs", 
                       mkCtString( partition[ i ].max_procs ) );
        attribute.put( "desiredMem", 
                       mkCtString( partition[ i ].desired_mem ) );
        attribute.put( "minMem", 
                       mkCtString( partition[ i ].min_mem ) );
        attribute.put( "maxMem", 
                       mkCtString( partition[ i ].max_mem ) );
        attribute.put( "mmReserve1DesiredMem", 
                       mkCtString( partition[ i ].desired_cachemem ) );
        attribute.put( "mmReserve1MinMem", 
                       mkCtString( partition[ i ].min_cachemem ) );
        attribute.put( "mmReserve1MaxMem", 
                       mkCtString( partition[ i ].max_cachemem ) );
        attribute.put( "mmReserve2DesiredMem", 
                       mkCtString( partition[ i ].desired_nvsmem ) );
        attribute.put( "mmReserve2MinMem", 
                       mkCtString( partition[ i ].min_nvsmem ) );
        attribute.put( "mmReserve2MaxMem", 
                       mkCtString( partition[ i ].max_nvsmem ) );

        return attribute;
    }

    /**
     * Closing bw also closes the caller's writer, so wr cannot be used after this call. A
     * splitRatio outside the five codes writes no Ratio line at all.
     */
    public void writeConfigFileTo( Writer wr ) throws IOException {
        BufferedWriter bw = new BufferedWriter( wr );
        
        bw.write( "numberOfPartitionsCreated=" + this.numPartions + "\n" );
        switch( splitRatio ){
        case SfmPartitionConfig.SPLIT_ONE_PARTITION:
            // For one partition the Ratio line is still written, but with a leading '#'.
            bw.write( "#Ratio=50\n" );
            break;
        case SfmPartitionConfig.SPLIT_50_50:
            bw.write( "Ratio=50\n" );
            break;
        case SfmPartitionConfig.SPLIT_75_25:
            bw.write( "Ratio=75\n" );
            break;
        case SfmPartitionConfig.SPLIT_25_75:
            bw.write( "Ratio=25\n" );
            break;
        case SfmPartitionConfig.SPLIT_100_0:
            bw.write( "Ratio=100\n" );
            break;
        }
        
        bw.close();
    }

    /**
     * SPLIT_ONE_PARTITION and any unknown code fall to the default and return 100, the same as
     * SPLIT_100_0. For example SPLIT_25_75 (3) returns 25.
     */
    public int getRatioInPercentage() {
        switch(this.splitRatio) {
            case SfmPartitionConfig.SPLIT_50_50:
                return 50;
            case SfmPartitionConfig.SPLIT_75_25:
                return 75;
            case SfmPartitionConfig.SPLIT_25_75:
                return 25;
            case SfmPartitionConfig.SPLIT_100_0:
                return 100;
            default:
                return 100;
        }
    }
    
    /**
     * SPLIT_100_0, SPLIT_ONE_PARTITION and unknown codes all return ratio_NA ("0-0").
     */
    public String getRatioInString()
    {
    	switch(this.splitRatio) 
    	{
    	case SfmPartitionConfig.SPLIT_50_50:
    		return SfmPartitionConfig.ratio_50_50;
    	case SfmPartitionConfig.SPLIT_75_25:
    		return SfmPartitionConfig.ratio_75_25;
    	case SfmPartitionConfig.SPLIT_25_75:
    		return SfmPartitionConfig.ratio_25_75;
    	default:
    		return SfmPartitionConfig.ratio_NA;
    	}
    }
    
    /**
     * Matching ignores case, so "50-50" and "50-50 " differ but "50-50" in any case matches.
     * Unknown text, including "0-0", is only traced and leaves splitRatio unchanged. A null
     * argument throws NullPointerException.
     */
    public void setRatioInString(String tempStr)
    {
    	// SPLIT_ONE_PARTITION is applicable only to one partition
    	if(tempStr.equalsIgnoreCase(SfmPartitionConfig.ratio_25_75 ))
    		splitRatio = SfmPartitionConfig.SPLIT_25_75;
    	else if(tempStr.equalsIgnoreCase(SfmPartitionConfig.ratio_50_50 ))
    		splitRatio = SfmPartitionConfig.SPLIT_50_50;
    	else if(tempStr.equalsIgnoreCase(SfmPartitionConfig.ratio_75_25 ))
    		splitRatio = SfmPartitionConfig.SPLIT_75_25;
    	else
    		SfmUtils.trace("Unknown ratio : " + tempStr);
    }
    
    /**
     * Loops to numPartions, which must not exceed the array length. Each memory value is also
     * shown divided by 1024 as a float, e.g. 2048 prints as "2048MB = 2.0GB".
     */
    public void trace() {
        SfmUtils.trace( "numPartions = " + numPartions );
        for( int i = 0; i < numPartions ; i++ ){
            SfmUtils.trace( "partition["+i+"].auto_ipl         = "
                            + partition[ i ].auto_ipl );
            SfmUtils.trace( "partition["+i+"].desired_procs    = "
                            + partition[ i ].desired_procs ); 
            SfmUtils.trace( "partition["+i+"].min_procs        = "
                            + partition[ i ].min_procs ); 
            SfmUtils.trace( "partition["+i+"].max_procs        = "
                            + partition[ i ].max_procs ); 
            SfmUtils.trace( "partition["+i+"].desired_mem      = "
                            + partition[ i ].desired_mem + "MB"
                            + " = " 
                            + partition[ i ].desired_mem / (float)1024 + "GB" ); 
            SfmUtils.trace( "partition["+i+"].min_mem          = "
                            + partition[ i ].min_mem + "MB"
                            + " = " 
                            + partition[ i ].min_mem / (float)1024 + "GB" ); 
            SfmUtils.trace( "partition["+i+"].max_mem          = "
                            + partition[ i ].max_mem + "MB"
                            + " = " 
                            + partition[ i ].max_mem / (float)1024 + "GB" ); 
            SfmUtils.trace( "partition["+i+"].desired_nvsmem   = "
                            + partition[ i ].desired_nvsmem + "MB"
                            + " = " 
                            + partition[ i ].desired_nvsmem / (float)1024 + "GB" ); 
            SfmUtils.trace( "partition["+i+"].min_nvsmem       = "
                            + partition[ i ].min_nvsmem + "MB"
                            + " = " 
                            + partition[ i ].min_nvsmem / (float)1024 + "GB" ); 
            SfmUtils.trace( "partition["+i+"].max_nvsmem       = "
                            + partition[ i ].max_nvsmem + "MB"
                            + " = " 
                            + partition[ i ].max_nvsmem / (float)1024 + "GB" ); 
            SfmUtils.trace( "partition["+i+"].desired_cachemem = "
                            + partition[ i ].desired_cachemem + "MB"
                            + " = " 
                            + partition[ i ].desired_cachemem / (float)1024 + "GB" ); 
            SfmUtils.trace( "partition["+i+"].min_cachemem     = "
                            + partition[ i ].min_cachemem + "MB"
                            + " = " 
                            + partition[ i ].min_cachemem / (float)1024 + "GB" ); 
            SfmUtils.trace( "partition["+i+"].max_cachemem     = "
                            + partition[ i ].max_cachemem + "MB"
                            + " = " 
                            + partition[ i ].max_cachemem / (float)1024 + "GB" ); 
        }
    }
}
