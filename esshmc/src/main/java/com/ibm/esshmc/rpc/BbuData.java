package com.ibm.esshmc.rpc;

/** 
 * 
 * This class is used to store BBU data that is retrieved using the 
 * Query BBU Data CIM command.
 *
 */
public class BbuData {
	/**
	 * Part number for the bbu at bay 0.
	 */
	public String bat0PN="";
	/**
	 * Serial number for the bbu at bay 0.
	 */
	public String bat0SN="";
	/**
	 * EC number for the bbu at bay 0.
	 */
	public String bat0EC="";
	/**
	 * Day and time that the bbu at bay 0 was manufactured.
	 */
	public String bat0born="";
	/**
	 * Number of times our time bbu at bay 0 has been charged/discharged.
	 */
	public String bat0life="";
	/**
	 * Part number for the bbu at bay 1.
	 */
	public String bat1PN="";
	/**
	 * Serial number for the bbu at bay 1.
	 */
	public String bat1SN="";
	/**
	 * EC number for the bbu at bay 1.
	 */
	public String bat1EC="";
	/**
	 * Day and time that the bbu at bay 1 was manufactured.
	 */
	public String bat1born="";
	/**
	 * Number of times our time bbu at bay 1 has been charged/discharged.
	 */
	public String bat1life="";
	/**
	 * Part number for the bbu at bay 2.
	 */
	public String bat2PN="";
	/**
	 * Serial number for the bbu at bay 2.
	 */
	public String bat2SN="";
	/**
	 * EC number for the bbu at bay 2.
	 */
	public String bat2EC="";
	/**
	 * Day and time that the bbu at bay 2 was manufactured.
	 */
	public String bat2born="";
	/**
	 * Number of times our time bbu at bay 2 has been charged/discharged.
	 */
	public String bat2life="";
	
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
		// Each field sits on its own line as "name: value"; fields never set keep their initial
		// empty string, so an unreported bay prints with nothing after the colon. The output
		// starts with a newline and returncode comes last, so a caller can add it straight onto
		// its own log line.
		return "\nbat0PN: "+bat0PN+ "\nbat0SN: "+bat0SN+"\nbat0EC: "+bat0EC+"\nbat0born: "+bat0born+"\nbat0life: "+bat0life+
			   "\nbat1PN: "+bat1PN+ "\nbat1SN: "+bat1SN+"\nbat1EC: "+bat1EC+"\nbat1born: "+bat1born+"\nbat1life: "+bat1life+
			   "\nbat2PN: "+bat2PN+ "\nbat2SN: "+bat2SN+"\nbat2EC: "+bat2EC+"\nbat2born: "+bat2born+"\nbat2life: "+bat2life+
			   "\nreturncode: "+returncode;
	}
}
