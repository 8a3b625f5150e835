/*
 * Holds one rack configuration as three per-rack arrays (MTMS, batteries, PPS modules) plus three
 * global flags, checks it, and renders it either as one display line or as key=value lines. The
 * int constructor sizes all arrays, which callers then fill index by index. checkConfig runs after
 * filling and also lowercases matching flag values, so output written afterwards sees the
 * normalized values.
 */
package com.ibm.esshmc.sfw.sff.fm;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

public class SfmRackConfig 
{
	// variables
	public int numRacks;
	public String[] rackMtms;
	public int[] numBatteries;
	public int[] numPPS;
	public String zSeries;
	public String pssUpdate;
	public String verify;

	// constant
	static final int	POSSIBLE_BATTERIES[] = {0, 2, 3};
	static final String	POSSIBLE_ZSERIES[] = {"no", "1000"};
	static final String	ILLEGAL_ZSERIES[] 	= {"yes", "y"};
	static final String 	YES_OR_NO[] = {"yes", "no"};


	// default constructor
	private SfmRackConfig()
	{
	}

	public SfmRackConfig(int numberOfFrame)
	{
		numRacks = numberOfFrame;
		rackMtms = new String[numRacks];   
		numBatteries = new int[numRacks];
		numPPS = new int[numRacks];
	}

	/**
	 * Accepts only a 16-character string that starts with "2107-" and has '*' at index 8; any
	 * other length fails before the substrings are taken, so substring never goes out of range.
	 */
	protected boolean checkMtmsFormat(String mtms) 
	{
		if(mtms.length() != 16) return false;
		if(!mtms.substring(0, 5).equals("2107-")) return false;
		if(!mtms.substring(8, 9).equals("*")) return false;
		return true;
	}

	/**
	 * Trims each element before checking it, so the parts of "a, b" split on commas can still
	 * pass; one failing entry fails the whole array, and an empty array passes.
	 */
	public boolean checkMtmsFormat(String[] mtms)
	{
		for(int i = 0; i < mtms.length; i++)
		{
			if(!checkMtmsFormat(mtms[i].trim()))
				return false;
		}
		return true;
	}

	/**
	 * Checks zSeries, MTMS, pssUpdate and verify in that order and stops at the first failure
	 * after tracing it. On the way, a zSeries of "no" and a pssUpdate or verify of "no" or "yes"
	 * (any case) are rewritten in lowercase, so the object is changed as a side effect.
	 */
	public boolean checkConfig()
	{
		// defense
		if((zSeries == null) || (SfmUtils.isInStringArrays(zSeries, ILLEGAL_ZSERIES)))
		{
			SfmUtils.trace("Illegal input : zSeries");
			return false;
		}
		if(zSeries.equalsIgnoreCase("NO")) zSeries = "no";
		if((rackMtms == null) || (!checkMtmsFormat(rackMtms)))
		{
			SfmUtils.trace("Illegal input : MTMS");
			return false;
		}
		if((pssUpdate == null) || (!SfmUtils.isInStringArrays(pssUpdate, YES_OR_NO)))
		{
			SfmUtils.trace("Illegal input : pssUpdate");
			return false;
		}
		if(pssUpdate.equalsIgnoreCase("NO")) pssUpdate = "no";
		if(pssUpdate.equalsIgnoreCase("YES")) pssUpdate = "yes";

		if((verify == null) || (!SfmUtils.isInStringArrays(verify, YES_OR_NO)))
		{
			SfmUtils.trace("Illegal input : verify");
			return false;
		}
		if(verify.equalsIgnoreCase("NO")) verify = "no";
		if(verify.equalsIgnoreCase("YES")) verify = "yes";

		
		return true;
	}

	public String buildRackConfig() throws IllegalArgumentException
	{

		String rackConfig = "numberofracksinstalled=" + numRacks + ", ";
		for(int i = 0; i < numRacks; i++)
			{
				rackConfig += ("rack" +  (i+1) + "=" + numBatteries[i] + " batteries, ");
				rackConfig += ("rack" +  (i+1) + "mtms=" + rackMtms[i] + ", ");
				rackConfig += ("rack" +  (i+1) + "ppsmodules=" + numPPS[i] +", ");
			}

		rackConfig += ("zseries=" + zSeries);
		rackConfig += ", manufacturingppsupdate=" + pssUpdate;
		rackConfig += ", verify=" + verify;
		return rackConfig;
	}
	
	/**
	 * Writes the pssUpdate argument, not the field, as manufacturingppsupdate; closing the
	 * BufferedWriter also closes the writer passed in.
	 */
	public void writeConfigFileTo(Writer writer, String pssUpdate)
			throws IOException
	{
		BufferedWriter buffer = new BufferedWriter(writer);
		buffer.write("numberofracksinstalled=" + numRacks 
						+ "\n");
		for(int i = 0; i < numRacks; i++)
		{
			buffer.write(	"rack" + (i+1) 
					+ "batteries" 
					+ "=" + numBatteries[i] 
					+ "\n");
			buffer.write(	"rack" + (i+1) 
					+ "mtms" 
					+ "=" + rackMtms[i] 
					+ "\n");
			buffer.write("rack" + (i+1) 
					+ "ppsmodules" 
					+ "=" + numPPS[i]
					+ "\n");
		}

		buffer.write("zseries=" + zSeries + "\n");
		buffer.write("verify=" + verify + "\n");
		buffer.write("manufacturingppsupdate=" + pssUpdate + "\n");
		buffer.close();
	}

	public void trace()
	{
		SfmUtils.trace(buildRackConfig());
	}

}
