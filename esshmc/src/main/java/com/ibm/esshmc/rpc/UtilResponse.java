/*
 * Holds twenty-seven public int values plus a return code; callers read and set the fields
 * directly, and toString renders them all as labelled lines.
 */
package com.ibm.esshmc.rpc;

public class UtilResponse {
	public int rpc0;
	public int rpc1;
	
	/**
	 * Five groups follow, numbered 0 to 4 by the first digit, each with two pps fields and three
	 * bbu fields.
	 */
	public int pps00;
	public int pps01;
	
	public int bbu00;
	public int bbu01;
	public int bbu02;
	
	public int pps10;
	public int pps11;
	
	public int bbu10;
	public int bbu11;
	public int bbu12;
	
	public int pps20;
	public int pps21;
	
	public int bbu20;
	public int bbu21;
	public int bbu22;
	
	public int pps30;
	public int pps31;
	
	public int bbu30;
	public int bbu31;
	public int bbu32;
	
	public int pps40;
	public int pps41;
	
	public int bbu40;
	public int bbu41;
	public int bbu42;
	
	/**
	 * retcode is the only field printed in decimal, and under the label "returncode" rather than
	 * its field name.
	 */
	public int retcode;
	
	/**
	 * Every field is zeroed explicitly, matching Java's default for int fields, so a fresh
	 * instance prints all zeros.
	 */
	public UtilResponse()
	{
		rpc0 = 0;
		rpc1 = 0;
		pps00 = 0;
		pps01 = 0;
		bbu00 = 0;
		bbu01 = 0;
		bbu02 = 0;
		pps10 = 0;
		pps11 = 0;
		bbu10 = 0;
		bbu11 = 0;
		bbu12 = 0;
		pps20 = 0;
		pps21 = 0;
		bbu20 = 0;
		bbu21 = 0;
		bbu22 = 0;
		pps30 = 0;
		pps31 = 0;
		bbu30 = 0;
		bbu31 = 0;
		bbu32 = 0;
		pps40 = 0;
		pps41 = 0;
		bbu40 = 0;
		bbu41 = 0;
		bbu42 = 0;
		retcode = 0;
	}	

	/**
	 * Each value starts on its own line, so the string begins with a newline; a negative value
	 * prints as eight hex digits in two's complement, e.g. -1 gives ffffffff.
	 */
	public String toString() {
		return "\nrpc0: " + Integer.toHexString(rpc0) + 
		 "\nrpc1: " + Integer.toHexString(rpc1) +
		 "\npps00: " + Integer.toHexString(pps00) +
		 "\npps01: " + Integer.toHexString(pps01) +
		 "\nbbu00: " + Integer.toHexString(bbu00) +
		 "\nbbu01: " + Integer.toHexString(bbu01) +
		 "\nbbu02: " + Integer.toHexString(bbu02) +
		 "\npps10: " + Integer.toHexString(pps10) +
		 "\npps11: " + Integer.toHexString(pps11) +
		 "\nbbu10: " + Integer.toHexString(bbu10) +
		 "\nbbu11: " + Integer.toHexString(bbu11) +
		 "\nbbu12: " + Integer.toHexString(bbu12) +
		 "\npps20: " + Integer.toHexString(pps20) +
		 "\npps21: " + Integer.toHexString(pps21) +
		 "\nbbu20: " + Integer.toHexString(bbu20) +
		 "\nbbu21: " + Integer.toHexString(bbu21) +
		 "\nbbu22: " + Integer.toHexString(bbu22) +
		 "\npps30: " + Integer.toHexString(pps30) +
		 "\npps31: " + Integer.toHexString(pps31) +
		 "\nbbu30: " + Integer.toHexString(bbu30) +
		 "\nbbu31: " + Integer.toHexString(bbu31) +
		 "\nbbu32: " + Integer.toHexString(bbu32) +
		 "\npps40: " + Integer.toHexString(pps40) +
		 "\npps41: " + Integer.toHexString(pps41) +
		 "\nbbu40: " + Integer.toHexString(bbu40) +
		 "\nbbu41: " + Integer.toHexString(bbu41) +
		 "\nbbu42: " + Integer.toHexString(bbu42) +
		 "\nreturncode: " + retcode;
	}

}
