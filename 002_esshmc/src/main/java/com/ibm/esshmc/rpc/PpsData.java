package com.ibm.esshmc.rpc;

/** 
 * 
 * This class is used to store PPS data that is retrieved using the 
 * Query PPS Data CIM command.
 *
 */
public class PpsData {
	/**
	 * Part number for PPS 0.
	 */
	public String pps0PN = "";
	/**
	 * Serial number for PPS 0.
	 */
	public String pps0SN = "";
	/**
	 * EC number for PPS 0.
	 */
	public String pps0EC = "";
	/**
	 * The build date of the flash for PPS 0.
	 */
	public String pps0flash = "";
	/**
	 * Number of PPS modules that are attached to the PPS 0.
	 */
	public int pps0modules = 0;
	/**
	 * Part number for PPS 1.
	 */
	public String pps1PN = "";
	/**
	 * Serial number for PPS 1.
	 */
	public String pps1SN = "";
	/**
	 * EC number for PPS 1.
	 */
	public String pps1EC = "";
	/**
	 * The build date of the flash on PPS 1.
	 */
	public String pps1flash = "";
	/**
	 * Number of PPS modules that are attached to the PPS 1.
	 */
	public int pps1modules = 0;
	
	//for error use
	/**
	 * Return code for this command. 
	 */
	public int returncode=0;
	
	/**
	 * Return a printer friendly string regarding members of this class.
	 */
	public String toString() 
	{
		// Counts of modules print as numbers with a default of 0, while the string fields default
		// to empty. Output starts with a newline and ends with returncode.
		return "\npps0PN: "+pps0PN+ "\npps0SN: "+pps0SN+"\npps0EC: "+pps0EC+"\npps0flash: "+pps0flash+"\npps0modules: "+pps0modules+
			   "\npps1PN: "+pps1PN+ "\npps1SN: "+pps1SN+"\npps1EC: "+pps1EC+"\npps1flash: "+pps1flash+"\npps1modules: "+pps1modules+
			   "\nreturncode: "+returncode;
	}
}
