package com.ibm.sysmgtlib.fw.base;

import java.util.Map;

/**
 * This is the base Interface for all SVL Services.
 */
public interface ISvlService {

    /**
     * @return The unique, descriptive name of this service
     */
    String
    getName();

    /**
     * @return A textual, human-readable overview description of
     * Service functionality
     */
    String
    getDescription();

	/**
	 * Allows configuring of the environment variables.
	 * 	
     * @param configuration The key-value pairs to configure the service.
	 * @throws SvlServiceException
	 * 
     * @see {#getEnvironment()}
	 */ 
	void setEnvironment(Map configuration)  throws SvlServiceException;
	
	/**
	 * 
	 * @return a map with all attributes and their respective values
     * @throws SvlServiceException
	 */ 
	Map getEnvironment() throws SvlServiceException;
	
    /**
     * @return The version of this set of API's
     */
    String getVersion();

    /**
     * Checks the provided API version against the implementation version to see
     * if the 2 are compatible. Returns true if and only if the provided
     * version is compatible with this service implementation.
     * @param version The version to compare against the implementation
     * @return True if version compatible, else false
     */
    boolean
    isVersionCompatibleWith(String version);

}
