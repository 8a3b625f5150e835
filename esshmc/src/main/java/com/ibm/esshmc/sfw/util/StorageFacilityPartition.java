/*
 * Plain holder for one partition's identity: storage facility and managed system MTMS, location
 * code, LPAR name, id and type, plus an integer state. It does no validation, and each setter
 * simply overwrites its field.
 */
package com.ibm.esshmc.sfw.util;

public class StorageFacilityPartition 
{
	private String _storageFacilityMTMS;
	private String _managedSystemMTMS;
	private String _locationCode;
	private String _lparName;
	private String _lparId;
	private String _lparType;
	/**
	 * Defaults to 0 until setState is called; this class gives its values no meaning.
	 */
	private int _state;

	public StorageFacilityPartition()
	{
	}

	public void setStorageFacilityMTMS(String storageFacilityMTMS)
	{
		_storageFacilityMTMS = storageFacilityMTMS;
	}
	
	public void setManagedSystemMTMS(String managedSystemMTMS)
	{
		_managedSystemMTMS = managedSystemMTMS;
	}

	public void setLocationCode(String locationCode)
	{
		_locationCode = locationCode;
	}

	public void setLparName(String lparName)
	{
		_lparName = lparName;
	}

	public void setLparId(String lparId)
	{
		_lparId = lparId;
	}

	public void setLparType(String lparType)
	{
		_lparType = lparType;
	}

	public void setState(int state)
	{
		this._state = state;
	}

	public String getStorageFacilityMTMS()
	{
		return _storageFacilityMTMS;
	}

	public String getManagedSystemMTMS()
	{
		return _managedSystemMTMS;
	}

	public String getLocationCode()
	{
		return _locationCode;
	}

	public String getLparName()
	{
		return _lparName;
	}

	public String getLparId()
	{
		return _lparId;
	}

	public String getLparType()
	{
		return _lparType;
	}

	public int getState()
	{
		return _state;
	}
}
