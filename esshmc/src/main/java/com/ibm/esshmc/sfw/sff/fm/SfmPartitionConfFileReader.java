/*
 * Reads the partition settings from a configuration file through the inherited reader and turns
 * them into an SfmPartitionConfig. getConfig checks the partition count against the bounds in
 * SfmPartitionConfig. Only when there are two partitions does it read the Ratio value and map it
 * onto one of the SPLIT_ codes. main shows the call order: readConfigFile first, then getConfig.
 */
package com.ibm.esshmc.sfw.sff.fm;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Set;

public class SfmPartitionConfFileReader extends SfmConfFileReader {
    final String NUM_PARTITIONS = "NumberOfPartitionsCreated";
    final String SPLIT_RATIO    = "Ratio";

    protected int numPartions;
    protected int splitRatio;
    protected int totalMemory;
    protected int totalProcs;
    

    SfmPartitionConfFileReader( File file ){
        super( file );
    }

    SfmPartitionConfFileReader( File file, 
                                BufferedWriter logWriter ){
        super( file, logWriter );
    }

    /**
     * return SfmPartitionConfig
     * 
     * @exception IllegalArgumentException
     */
    public SfmPartitionConfig getConfig() throws IllegalArgumentException {

        numPartions = getIntegerProperty( NUM_PARTITIONS );

        // Only counts from MIN_NUMBER_OF_PARTITIONS to MAX_NUMBER_OF_PARTITIONS (1 to 2) pass; for
        // example 0 or 3 throws before any config object is built.
        if( numPartions > SfmPartitionConfig.MAX_NUMBER_OF_PARTITIONS
            || numPartions < SfmPartitionConfig.MIN_NUMBER_OF_PARTITIONS ){
            throw new IllegalArgumentException( NUM_PARTITIONS
                                                + " is not correct" );
        }
        SfmUtils.trace( "numPartions = " + numPartions );

        SfmPartitionConfig conf = new SfmPartitionConfig( numPartions );
        // A single partition never reads Ratio, so the file may leave it out and the code is
        // always SPLIT_ONE_PARTITION.
        if( numPartions == 2 ){
            int ratio = getIntegerProperty( SPLIT_RATIO );
            SfmUtils.trace( "Ratio = " + ratio );
            // The value is checked against SfmDefaultConfig.possibleRatio before mapping, so the
            // else branch below only sees values that list accepts.
            if( !SfmUtils.isInIntArrays( ratio,
                                         SfmDefaultConfig.possibleRatio ) ) {
                throw new IllegalArgumentException( "Ratio is not correct" );
            }
            if( ratio == 50 ){
                conf.splitRatio = SfmPartitionConfig.SPLIT_50_50;
            } else if( ratio == 75 ){
                conf.splitRatio = SfmPartitionConfig.SPLIT_75_25;
            } else if( ratio == 25 ){
                conf.splitRatio = SfmPartitionConfig.SPLIT_25_75;
            }else{
            	conf.splitRatio = SfmPartitionConfig.SPLIT_100_0;
            }
        }else{
            conf.splitRatio = SfmPartitionConfig.SPLIT_ONE_PARTITION;	
        }

        return conf;
    }
    
    /**
     * Demo entry point: logs to tmpfile.txt, parses partitionFile.sample, then prints every raw
     * property and the resulting count and split code.
     */
    public static void main( String[] args ){
	
        SfmPartitionConfFileReader reader = null;

        SfmPartitionConfig conf = null;	
        try{
            File logFile = new File("tmpfile.txt");
            logFile.createNewFile();
		
            FileWriter       fw = new FileWriter( "tmpfile.txt" );
            BufferedWriter out = new BufferedWriter(fw);
		
            File file = new File( "partitionFile.sample" );
            reader = new SfmPartitionConfFileReader( file, out );
            reader.readConfigFile();
            conf   = reader.getConfig();
            out.close();
        } catch( Exception e ){
            e.printStackTrace();
            // Exiting on any failure ensures the printing below never runs with a null reader or
            // conf.
            System.exit( 1 );
        }
	
        // propertyMap is a raw map inherited from the base reader, hence the casts on keys and
        // values.
        for( String key : (Set<String>) reader.propertyMap.keySet() ){
            System.out.println( "'" + key + "' = '"
                                + (String)reader.propertyMap.get( key )
                                + "'" );
        }
        System.out.println( "number of partitions = " + conf.numPartions );
        System.out.println( "split ratio          = " + conf.splitRatio );
    }
}
