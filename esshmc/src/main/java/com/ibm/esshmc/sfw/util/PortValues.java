/*
 * Holds the result of one port test: a port location and its wrap test status. Both are plain
 * strings, stored and returned as given with no checks, so either stays null until set.
 */
package com.ibm.esshmc.sfw.util;

import java.io.Serializable;

/**
 *   This class is where the data for the port test is stored.
 */

public class PortValues implements Serializable
{
    private static final String TRACE_MASKT = "EUTLPVCT";
    private static final String TRACE_MASKF = "EUTLPVCF";
    private static final String TRACE_MASKD = "EUTLPVCD";

	private String _location;
	private String _status;

	public void setPortLocation(String location)
	{
		_location = location;
	}

	public void setwrapTestStatus(String status)
	{
		_status = status;
	}

	public String getPortLocation()
	{
		return _location;
	}

	public String getwrapTestStatus()
	{
		return _status;
	}
}
