package com.ibm.sysmgtlib.fw.utils;

/**
 * This interface specifies what methods an identity/user mapping object must
 * support. 
 */
public interface IIdentityMapping
{

	/**
	 * Returns a string describing all known user mappings. Implementors of
	 * this interface must ensure that a full mapping report is returned.
	 * @return							a String reporting the full mapping.
	 */
	public String toString();
	
	/**
	 * Gets the user that pUser1@pLocation1 maps to at pLocation2.   
	 * @param pUser1		a string representing the local user that a mapping is needed for.
	 * @param pLocation1	a string representing the host of the corresponding local user.
	 * @param pLocation2	a string representing the host of the corresponding remote user.  
	 * @return				a string representing the name of the local user's map to the remote user.
	 */
	public String getIdentityMapping(String pUser1, String pLocation1, String pLocation2);

}
