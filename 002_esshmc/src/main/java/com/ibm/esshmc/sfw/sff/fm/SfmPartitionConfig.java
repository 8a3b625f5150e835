/*
 * Holds one partition layout: the partition count, a split code and a per-partition set of
 * processor and memory limits. The same values can be produced in three forms. These are a
 * 13-string positional array, a keyed map of CtString values, and a trace dump. writeConfigFileTo
 * writes back the partition count and ratio in the key=value form the partition file reader
 * parses. The split codes here are the ones the reader and the user-input class store in
 * splitRatio.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.rsct.util.CtString;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * This class keeps parameters of a partition configuration 
 */
public class SfmPartitionConfig
{
	/**
	 * Split codes stored in splitRatio. writeConfigFileTo turns them back into Ratio values 50, 75
	 * and 100, or a commented-out line for one partition.
	 */
	public static final int SPLIT_ONE_PARTITION = 0;
	public static final int SPLIT_50_50  = 1;
	public static final int SPLIT_75_25  = 2;
	public static final int SPLIT_100_0  = 3;
	static final int MIN_NUMBER_OF_PARTITIONS = 1;
	static final int MAX_NUMBER_OF_PARTITIONS = 2;

	public boolean usePearl;
	public int totalMemory;
	public int totalFirmMemory;
	public int totalProcs;
	public int numPartions;
	public int splitRatio;
	
	/**
	 * One entry per partition, sized and filled by the public constructor.
	 */
	public LPARConf[] partition;
	
	/**
	 * Desired, minimum and maximum processors and memory for one partition, plus two more memory
	 * reserves. The trace output shows the memory values in MB.
	 */
	public class LPARConf
	{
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


	/**
	 * Leaves partition null, so outside code can build an instance only through the count-taking
	 * constructor.
	 */
	private SfmPartitionConfig()
	{
	}
	/**
	 * This is constructor 
	 * @param npar Number of partitions created
	 */
	public SfmPartitionConfig(int npar)
	{
		// Every slot gets its own LPARConf, so callers can set fields right away. A count of 0
		// gives an empty array, and a negative count throws NegativeArraySizeException.
		partition = new LPARConf[npar];
        for (int i = 0; i < npar; i++) {
            partition[i] = new LPARConf();
        }
		numPartions = npar;
	}
	
    protected CtString mkCtString(int val) {
        return new CtString(Integer.toString(val));
    }

	/**
	 * Gives the 13 values in a fixed order: auto IPL, procs, memory, cache memory, then NVS
	 * memory, each as desired, min, max. n must be a valid partition index.
	 */
	String[] getParametersForUpdateSFPartitionDefinition( int n)
	{
		String[] ret = new String[13];
		ret[0] = Integer.toString(partition[n].auto_ipl);
		ret[1] = Integer.toString(partition[n].desired_procs);
		ret[2] = Integer.toString(partition[n].min_procs);
		ret[3] = Integer.toString(partition[n].max_procs);
		ret[4] = Integer.toString(partition[n].desired_mem);
		ret[5] = Integer.toString(partition[n].min_mem);
		ret[6] = Integer.toString(partition[n].max_mem);
		ret[7] = Integer.toString(partition[n].desired_cachemem);
		ret[8] = Integer.toString(partition[n].min_cachemem);
		ret[9] = Integer.toString(partition[n].max_cachemem);
		ret[10] = Integer.toString(partition[n].desired_nvsmem);
		ret[11] = Integer.toString(partition[n].min_nvsmem);
		ret[12] = Integer.toString(partition[n].max_nvsmem);
		
		return ret;

	}

    /**
     * Each value is wrapped as a CtString of its decimal text. The cachemem fields go under the
     * mmReserve1 keys and the nvsmem fields under the mmReserve2 keys.
     */
    public java.util.Map getAttributeMap(int index) {
        java.util.Map retval = new java.util.HashMap();

        retval.put("autoIPL", 
        		mkCtString(partition[index].auto_ipl));
        retval.put("desiredProcs", 
        		mkCtString(partition[index].desired_procs));
        retval.put("minProcs",
        		mkCtString(partition[index].min_procs));
        retval.put("maxProcs",
        		mkCtString(partition[index].max_procs));
        retval.put("desiredMem",
        		mkCtString(partition[index].desired_mem));
        retval.put("minMem",
        		mkCtString(partition[index].min_mem));
        retval.put("maxMem",
        		mkCtString(partition[index].max_mem));
        retval.put("mmReserve1DesiredMem",
        		mkCtString(partition[index].desired_cachemem));
        retval.put("mmReserve1MinMem",
        		mkCtString(partition[index].min_cachemem));
        retval.put("mmReserve1MaxMem",
        		mkCtString(partition[index].max_cachemem));

        retval.put("mmReserve2DesiredMem",
        		mkCtString(partition[index].desired_nvsmem));
        retval.put("mmReserve2MinMem",
        		mkCtString(partition[index].min_nvsmem));
        retval.put("mmReserve2MaxMem",
        		mkCtString(partition[index].max_nvsmem));

        return retval;
    }

	public void writeConfigFileTo( Writer writer ) throws IOException
	{
		BufferedWriter wBuff = new BufferedWriter(writer);
		wBuff.write("numberOfPartitionsCreated=" + numPartions + "\n");
		
        // A splitRatio outside the four codes writes no Ratio line.
        switch (splitRatio) {
          case SPLIT_ONE_PARTITION:
            // With one partition the Ratio line is written commented out, so the file keeps the
            // key without giving it a value.
            wBuff.write("#Ratio=50\n");
            break;
          case SPLIT_50_50:
            wBuff.write("Ratio=50\n");
            break;
          case SPLIT_75_25:
            // Writes 75, which the reader maps back to SPLIT_75_25, the same as it does for 25.
            wBuff.write("Ratio=75\n");
            break;
          case SPLIT_100_0:
            wBuff.write("Ratio=100\n");
            break;
          default:
            break;
        }

		// Closing the BufferedWriter also closes the writer passed in, so the caller can't write
		// to it afterwards.
		wBuff.close();
	}

    public void trace() {
        SfmUtils.trace("numPartions = " + numPartions);
        // Loops over numPartions, which the constructor sets equal to the partition array length.
        for (int i = 0; i < numPartions; i++) {
            SfmUtils.trace("partition[" + i + "].auto_ipl         = " + partition[i].auto_ipl );
            SfmUtils.trace("partition[" + i + "].desired_procs    = " + partition[i].desired_procs );
            SfmUtils.trace("partition[" + i + "].min_procs        = " + partition[i].min_procs );
            SfmUtils.trace("partition[" + i + "].max_procs        = " + partition[i].max_procs );
            // Memory is shown in MB and as a float GB value divided by 1024, so 2048 shows as
            // 2.0GB.
            SfmUtils.trace("partition[" + i + "].desired_mem      = " + partition[i].desired_mem + "MB = " + (float)partition[i].desired_mem / 1024 + "GB" );
            SfmUtils.trace("partition[" + i + "].min_mem          = " + partition[i].min_mem + "MB = " + (float)partition[i].min_mem / 1024 + "GB" );
            SfmUtils.trace("partition[" + i + "].max_mem          = " + partition[i].max_mem + "MB = " + (float)partition[i].max_mem / 1024 + "GB" );

            SfmUtils.trace("partition[" + i + "].desired_nvsmem   = " + partition[i].desired_nvsmem + "MB = " + (float)partition[i].desired_nvsmem / 1024 + "GB");
            SfmUtils.trace("partition[" + i + "].min_nvsmem       = " + partition[i].min_nvsmem + "MB = " + (float)partition[i].min_nvsmem / 1024 + "GB");
            SfmUtils.trace("partition[" + i + "].max_nvsmem       = " + partition[i].max_nvsmem + "MB = " + (float)partition[i].max_nvsmem / 1024 + "GB");
            
            SfmUtils.trace("partition[" + i + "].desired_cachemem = " + partition[i].desired_cachemem + "MB = " + (float)partition[i].desired_cachemem / 1024 + "GB");
            SfmUtils.trace("partition[" + i + "].min_cachemem     = " + partition[i].min_cachemem + "MB = " + (float)partition[i].min_cachemem / 1024 + "GB");
            SfmUtils.trace("partition[" + i + "].max_cachemem     = " + partition[i].max_cachemem + "MB = " + (float)partition[i].max_cachemem / 1024 + "GB");
        }
    } 
}
