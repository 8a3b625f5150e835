/*
 * Reads a partition configuration file and turns its properties into an SfmPartitionConfig.
 * getConfig needs the properties to be loaded first, which main does through readConfigFile. It
 * accepts one or two partitions, and for two it also reads and checks a split ratio. Any
 * out-of-range value stops it with an IllegalArgumentException.
 */
package com.ibm.esshmc.sfw.sff.fm;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Set;

/*
 * This class is to read and keep parameters from a partitionConf file.
 */
public class SfmPartitionConfFileReader extends SfmConfFileReader
{
    /**
     * Property keys looked up in the loaded file. The ratio key is read only when two partitions
     * are requested.
     */
    final String NUM_PARTITIONS = "NumberOfPartitionsCreated";
    final String SPLIT_RATIO    = "Ratio";
    
	protected int numPartions;
    protected int splitRatio;
	protected int totalMemory;
	protected int totalProcs;
	
	/**
	 * This is constructor of ConfFileReader.
	 * @param inFile a file object read
	 * @param msg a message writer analyzed error
	 */
	SfmPartitionConfFileReader( File inFile, BufferedWriter msg)
	{
		super( inFile, msg);
    }
	/**
	 * This is constructor of ConfFileReader.
	 * @param inFile a file object read
	 */
	SfmPartitionConfFileReader( File inFile)
	{
		super( inFile);
    }
	
	/**
	 * This function returns configuration of partition
	 */
	public SfmPartitionConfig getConfig()
		throws IllegalArgumentException
	{
		// The value is also kept in this reader's field, apart from the SfmPartitionConfig that is
		// returned.
		numPartions = getIntegerProperty(NUM_PARTITIONS);
		
		// Only 1 or 2 partitions are accepted, so 0 or 3 is rejected here before any config object
		// is built.
		if ((numPartions > 2) || (numPartions < 1)) {
		    throw new IllegalArgumentException(NUM_PARTITIONS + " is not correct");
		}

		SfmPartitionConfig retval = new SfmPartitionConfig(numPartions);
        
        if (numPartions == 2) {
		    int ratio = getIntegerProperty(SPLIT_RATIO);
            
            SfmUtils.trace("Ratio = " + ratio);
            
            // The ratio must be one of SfmDefaultConfig.possibleRatio before it is mapped to a
            // split code.
            if (SfmUtils.isInIntArrays(ratio, SfmDefaultConfig.possibleRatio) == false) {
                throw new IllegalArgumentException(SPLIT_RATIO + " is not correct");
            }

            // 50 gives SPLIT_50_50, and 25 or 75 both give SPLIT_75_25. Any other allowed value
            // gives SPLIT_100_0, so a ratio of 25 yields code 2.
            if ((ratio == 50)) {
                retval.splitRatio = SfmPartitionConfig.SPLIT_50_50;
            } else if ((ratio == 25) || (ratio == 75)) {
                retval.splitRatio = SfmPartitionConfig.SPLIT_75_25;
            } else {
                retval.splitRatio = SfmPartitionConfig.SPLIT_100_0;
            }
        } else {
            // With one partition the Ratio key is never read, and the code is set to
            // SPLIT_ONE_PARTITION.
            retval.splitRatio = SfmPartitionConfig.SPLIT_ONE_PARTITION;
        }
        
		return retval;
		
	}
	
	/**
	 * Test driver that loads partitionFile.sample, sends messages to tmpfile.txt and prints every
	 * loaded property and the result.
	 */
	public static void main( String[] args)
	{
		File inFile;
		SfmPartitionConfFileReader conf = null;
		SfmPartitionConfig config = null;
		BufferedWriter wtmp;
		try {
			new File("tmpfile.txt").createNewFile();
			FileWriter tmp = new FileWriter("tmpfile.txt");
			wtmp = new BufferedWriter( tmp );
			
			inFile = new File( "partitionFile.sample");
			conf = new SfmPartitionConfFileReader( inFile, wtmp );
			conf.readConfigFile();
			config = conf.getConfig();
			
			wtmp.close();
			
		}
		catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

		// Any failure above exits the process, so conf and config are set by the time this line
		// runs.
		for (String key : (Set<String>) conf.propertyMap.keySet()) {
			System.out.println("'" + key + "' = '" + (String) conf.propertyMap.get(key) + "'");
		}

		System.out.println("number of partitions = " + config.numPartions);
		System.out.println("split ratio          = " + config.splitRatio);
		
	}
	
	
}
