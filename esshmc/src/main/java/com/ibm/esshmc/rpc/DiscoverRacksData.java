package com.ibm.esshmc.rpc;

/** 
 * 
 * This class is used to store Rack data that is retrieved using the 
 * Discover Racks Data CIM command: which racks exist, how many
 * batteries are in those racks, and the rack number.
 *
 */
public class DiscoverRacksData {
	/**
	 * MTMS for a given rack.
	 */
	public String rackMTMS= "";
	/**
	 * Rack number for a given rack. 
	 */
	public String rack_Num= "";
	/**
	 * Rack ID for a given rack.
	 */
	public long rack_ID= 0;
	/**
	 * Number of batteries located in a given rack.
	 */
	public int numberOfBatteries= 0;
	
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
		// rack_ID is a long and prints as a decimal number; its default of 0 appears when it was
		// never set.
		return "\nrackMTMS: "+rackMTMS+ "\nrack_Num: "+rack_Num+"\nrack_ID: "+rack_ID+
		       "\nnumberOfBatteries: "+numberOfBatteries+"\nreturncode: "+returncode;
	}
}
