/*
 * Holds the PN, SN, EC, flash and module values of two PPS units and the PN, SN and EC of two
 * fans, plus a return code, as public mutable fields; toString lists every field as a labelled
 * line.
 */
package com.ibm.esshmc.rpc;

public class PpsData {

	/**
	 * String fields start empty, so a field that is never filled prints as blank rather than null.
	 */
	public String pps0PN = "";
	public String pps0SN = "";
	public String pps0EC = "";
	public String pps0flash = "";
	public int pps0modules = 0;
	public String pps1PN = "";
	public String pps1SN = "";
	public String pps1EC = "";
	public String pps1flash = "";
	public int pps1modules = 0;
	public String fan0PN = "";
	public String fan0SN = "";
	public String fan0EC = "";
	public String fan1PN = "";
	public String fan1SN = "";
	public String fan1EC = "";
	public int returncode = 0;
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer("");
		
		// Each label begins with a newline, so the text starts with a line break and ends without
		// one.
		sb.append("\npps0PN: ").append(pps0PN)
		.append("\npps0SN: ").append(pps0SN)
		.append("\npps0EC: ").append(pps0EC)
		.append("\npps0flash: ").append(pps0flash)
		.append("\npps0modules: ").append(pps0modules)
		.append("\npps1PN: ").append(pps1PN)
		.append("\npps1SN: ").append(pps1SN)
		.append("\npps1EC: ").append(pps1EC)
		.append("\npps1flash: ").append(pps1flash)
		.append("\npps1modules: ").append(pps1modules)
		.append("\nfan0PN: ").append(fan0PN)
		.append("\nfan0SN: ").append(fan0SN)
		.append("\nfan0EC: ").append(fan0EC)
		.append("\nfan1PN: ").append(fan1PN)
		.append("\nfan1SN: ").append(fan1SN)
		.append("\nfan1EC: ").append(fan1EC)
		.append("\nreturncode: ").append(returncode);
		return sb.toString();
	}
}
