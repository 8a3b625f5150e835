/*
 * Holds data for one server (lpar): the storage facility MTMS, the image MTMS, the lpar name, the
 * lpar id and an int state. Each value is stored and returned unchanged, with no checks.
 */
package com.ibm.esshmc.sfw.util;

/**
 *   This class is where the Servers(Lpars) data is stored.
 */

public class Server {
	private String _storageFacilityMTMS;
	private String _storageFacilityImageMTMS;
	private String _lparName;
	private String _lparId;
	/**
	 * Stays 0 until setState is called, while the strings stay null until set.
	 */
	private int _state;

	/**
	 * The argument is stored as the storage facility MTMS, whatever its parameter name.
	 */
	public void setStorageFacilityMTMS(String lparID) {
		_storageFacilityMTMS = lparID;
	}

	public void setStorageFacilityImageMTMS(String partitionName) {
		_storageFacilityImageMTMS = partitionName;
	}

	public void setLparName(String serverName) {
		_lparName = serverName;
	}

	public void setLparId(String fruid) {
		_lparId = fruid;
	}

	public void setState(int state) {
		_state = state;
	}

	public String getStorageFacilityMTMS() {
		return _storageFacilityMTMS;
	}

	public String getStorageFacilityImageMTMS() {
		return _storageFacilityImageMTMS;
	}

	public String getLparName() {
		return _lparName;
	}

	public String getLparId() {
		return _lparId;
	}

	public int getState() {
		return _state;
	}
}
