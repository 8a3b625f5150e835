/*
 * Reads a rack configuration file and builds an SfmRackConfig from it. It reads the rack count,
 * three global flags (lowercased), and per-rack battery, MTMS and PPS module values. Then it runs
 * the config's own checkConfig. getConfig must follow readConfigFile, and every failure comes out
 * as an IllegalArgumentException.
 */
package com.ibm.esshmc.sfw.sff.fm;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

/**
 * This class is to read and keep parameters from a configration file.
 */
public class SfmRackConfFileReader extends SfmConfFileReader
{
	static final String RACK_NUM_RACKS = "numberofracksinstalled";
	static final String RACK_FEATURE_CODE = "zseries";
	static final String RACK_PPS_UPDATE = "manufacturingppsupdate";

	/**
	 * The prefix, rack number and suffix make a per-rack key, so rack 2 batteries is
	 * rack2batteries.
	 */
	static final String RACK_NUM_BATTS_PRE_N  = "rack";
	static final String RACK_NUM_BATTS_POST_N = "batteries";

	static final String RACK_MTMS_IN_RACK_N_PRE = "rack";
	static final String RACK_MTMS_IN_RACK_N_POST = "mtms";

	static final String RACK_NUM_PPS_PRE_N  = "rack";
	static final String RACK_NUM_PPSS_POST_N = "ppsmodules";
	static final String RACK_VERIFY = "verify";

	public String rackFeatures;
	
	/**
	 * Holds the config built by the latest getConfig call.
	 */
	SfmRackConfig conf;

	/**
	 * This is constructor of ConfFileReader.
	 * @param inFile a file object read
	 */
	SfmRackConfFileReader( File inFile )
	{
		super( inFile );
	}

	public SfmRackConfig getConfig() throws IllegalArgumentException
	{
		int numracks;

		numracks = getIntegerProperty( RACK_NUM_RACKS );

		// Zero racks is rejected before the config arrays are sized by this count.
		if ( numracks == 0 ) {
			throw new IllegalArgumentException("Number of rack = 0.");
		}

		conf = new SfmRackConfig( numracks );

		// The flag values are stored lowercased.
		conf.zSeries = getProperty( RACK_FEATURE_CODE).toLowerCase();
		if ( conf.zSeries == null ) {
			throw new IllegalArgumentException("Wrong feature code.");
		}
		conf.pssUpdate = getProperty( RACK_PPS_UPDATE).toLowerCase();
		if ( conf.pssUpdate == null ) {
			throw new IllegalArgumentException("Wrong pssUpdate.");
		}
		conf.verify = getProperty( RACK_VERIFY).toLowerCase();
		if ( conf.verify == null ) {
			throw new IllegalArgumentException("Wrong verify flag.");
		}

		// Rack numbers in the keys start at 1, but array slots start at 0, so rack 2 goes to index
		// 1.
		for ( int n = 1; n < numracks + 1; n++ ) {
			
			try {
				// Any lookup failure is rethrown as an IllegalArgumentException naming the rack,
				// and the loop stops.
				conf.numBatteries[n-1] = getIntegerProperty( RACK_NUM_BATTS_PRE_N + n + RACK_NUM_BATTS_POST_N );
			}
			catch ( Exception e ) {
				throw new IllegalArgumentException("No number of batteries for rack " + n + " specified");
			}

			try {
				conf.rackMtms[n-1] = getProperty( RACK_MTMS_IN_RACK_N_PRE + n + RACK_MTMS_IN_RACK_N_POST);
			}
			catch( Exception e ) {
				throw new IllegalArgumentException("No MTMS rack " + n + " specified");
			}

			try {
				conf.numPPS[n-1] = getIntegerProperty( RACK_NUM_PPS_PRE_N + n + RACK_NUM_PPSS_POST_N );
			}
			catch ( Exception e ) {
				throw new IllegalArgumentException("No betteries or rackMTMS or PPS modules specified for rack" + n);
			}

		}

		// Final check of the whole rack layout after every per-rack value is filled in.
		if ( conf.checkConfig() == false ) {
			throw new IllegalArgumentException("Un-allowed configuration");
		}

		return conf;
	}

	/**
	 * Test driver that reads configFile.sample, prints the built rack string and writes the config
	 * to configFile.save.
	 */
	public static void main( String[] args)
	{
		File inFile;
		SfmRackConfFileReader conf = null;
		SfmRackConfig config = null;
		
		try {
			inFile = new File( "configFile.sample");
			conf = new SfmRackConfFileReader( inFile);
			conf.readConfigFile();
			config = conf.getConfig();
			System.out.println("'" + config.buildRackConfig() + "'");

		}
		catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

		Writer writer;
		try {
		  writer = new FileWriter("configFile.save");
		  config.writeConfigFileTo(writer);
		  writer.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		
	}
	
}
