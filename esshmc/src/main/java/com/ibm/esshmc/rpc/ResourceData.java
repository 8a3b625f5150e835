package com.ibm.esshmc.rpc;

/** 
 * 
 * This class is used to store resource data that is retrieved using the 
 * Get Resource Data CIM command.
 *
 */
public class ResourceData {
	/**
	 * The build date of the flash on first RPC.
	 */
	public String rpc0flash= "";
	/**
	 * The build date of the flash on second RPC.
	 */
	public String rpc1flash= "";
	/**
	 * The build date of the CPLD on first RPC.
	 */
	public String rpc0CPLD="";
	/**
	 * The build date of the CPLD on second RPC.
	 */
	public String rpc1CPLD="";
	/**
	 * The build date of the flash on first PPS.
	 */
	public String pps0flash="";
	/**
	 * The build date of the flash on second PPS.
	 */
	public String pps1flash="";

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
		// Reports flash and CPLD dates for both RPCs and flash dates for both PPS units, one per
		// line, followed by returncode.
		return "\nrpc0flash: "+rpc0flash+ "\nrpc1flash: "+rpc1flash+"\nrpc0CPLD: "+rpc0CPLD+"\nrpc1CPLD: "+rpc1CPLD+
			   "\npps0flash: "+pps0flash+"\npps1flash: "+pps1flash+"\nreturncode: "+returncode;
	}
}
