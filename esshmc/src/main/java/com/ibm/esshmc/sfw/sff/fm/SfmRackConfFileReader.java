package com.ibm.esshmc.sfw.sff.fm;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

public class SfmRackConfFileReader extends SfmConfFileReader
{
	// constant
	static final String RACK_NUM_RACKS = "numberofracksinstalled";
	static final String RACK_FEATURE_CODE = "zseries";
	static final String RACK_PPS_UPDATE = "manufacturingppsupdate";
	static final String RACK_NUM_BATTS_PRE_N = "rack";
	static final String RACK_NUM_BATTS_POST_N = "batteries";
	static final String RACK_MTMS_IN_RACK_N_PRE = "rack";
	static final String RACK_MTMS_IN_RACK_N_POST = "mtms";
	static final String RACK_NUM_PPS_PRE_N = "rack";
	static final String RACK_NUM_PPSS_POST_N = "ppsmodules";
	static final String RACK_VERIFY = "verify";

	// variable 
	public String rackFeatures;
	SfmRackConfig conf;

	// constructor
	SfmRackConfFileReader(File confFile)
	{
		super(confFile);
	}

	// read the rack configuration file. 
	// Flow : 
	// 	+ get all properties from file
	// 	+ use the property to create rackConfiguration.
	// 	+ check if the configuration is allowed according to the specification. 
	// ouput : 
	// 	+ rackConfiguration if everything is OK.
	// 	+ exception with meaningful string if there is no property
	// 	  or the configuration is not allowed, such as unproper MTMS.

	public SfmRackConfig getConfig() throws IllegalArgumentException
	{
		// check number of racks. If it is zero, throw.
		int numRacks = getIntegerProperty(RACK_NUM_RACKS);
		// A zero rack count is rejected here, so the per-rack arrays are never empty; negative
		// counts are not rejected here.
		if(numRacks == 0) throw new IllegalArgumentException("Number of rack = 0.");
		conf = new SfmRackConfig(numRacks);

		// get feature code
		conf.zSeries = getProperty(RACK_FEATURE_CODE).toLowerCase();
		if(conf.zSeries == null) 
			throw new IllegalArgumentException("Wrong feature code.");
		conf.pssUpdate = getProperty(RACK_PPS_UPDATE).toLowerCase();
		if(conf.pssUpdate == null) 
			throw new IllegalArgumentException("Wrong pssUpdate.");
		conf.verify = getProperty(RACK_VERIFY).toLowerCase();
		if(conf.verify == null) 
			throw new IllegalArgumentException("Wrong verify flag.");

		// get properties for each frame
		for(int i = 1; i < numRacks+1; i++)
		{
			// get number of batteries 
			try
			{
				// Keys are built per rack with a one-based index, e.g. rack 2 reads
				// "rack2batteries"; the array slot is i-1.
				conf.numBatteries[i-1] = getIntegerProperty(RACK_NUM_BATTS_PRE_N 
								+ i + RACK_NUM_BATTS_POST_N);
			}
			catch(Exception e)
			{
				throw new IllegalArgumentException("No number of batteries for rack " 
						+ i + " specified");
			}

			// get mtms 
			try
			{
				conf.rackMtms[i-1] = getProperty(RACK_MTMS_IN_RACK_N_PRE 
								+ i + RACK_MTMS_IN_RACK_N_POST);
			}
			catch(Exception e)
			{
				throw new IllegalArgumentException("No MTMS rack " 
						+ i + " specified");
			}

			// get number of PPSS 
			try
			{
				conf.numPPS[i-1] = getIntegerProperty(RACK_NUM_PPS_PRE_N 
								+ i + RACK_NUM_PPSS_POST_N);
			}
			catch(Exception e)
			{
				// Any failure reading the key, missing or non-numeric, becomes this message.
				throw new IllegalArgumentException("No betteries or rackMTMS or PPS modules specified for rack" 
						+ i );
			}
				
				
		} //  for each rack
		
		// Format and value rules live in SfmRackConfig.checkConfig; the reader only checks that
		// keys are present.
		if(!conf.checkConfig())
			throw new IllegalArgumentException("Un-allowed configuration"); 

		return conf;
	}

	public static void main(String[] args)
	{
		SfmRackConfFileReader reader = null;
		SfmRackConfig  config = null;
		try
		{
			File confFile = new File("configFile.sample");
			reader = new SfmRackConfFileReader(confFile);
			reader.readConfigFile();
			config = reader.getConfig();
			System.out.println("'" + config.buildRackConfig() 
						+ "'");
		}
		catch(Exception e){
			e.printStackTrace();
			System.exit(1);
		}
		
		try
		{
			Writer writer = new FileWriter("configFile.save");
			// The written manufacturingppsupdate is the "no" passed here, not the value that was
			// read.
			config.writeConfigFileTo(writer, "no");
			writer.close();
		}catch(Exception e){
			e.printStackTrace();
			System.exit(1);
		}
	}
}
