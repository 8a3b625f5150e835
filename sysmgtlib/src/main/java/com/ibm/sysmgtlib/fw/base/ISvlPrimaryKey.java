package com.ibm.sysmgtlib.fw.base;

import java.util.Map;

/**
 * This interface represents the primary key object provided by the service.
 */
public interface ISvlPrimaryKey 
{
	/**	
	 * Return the unique key for this entity. A value that is unique to this
	 * service is returned.
	 * 
	 * @return 		a unique object identifying this entity
	 */
	Object getKey();
	
	/**
	 * Return the subkeys that this primary key references when 
	 * it is a subkey.
	 * 
	 * @return 		all of the subkeys that are referenced for this entity
	 */
	Map getSubkeys();	

	/**
	 * Compares this primary key with another object for equality.
	 * This allows implementations to have different definitions of equality.
	 */
    boolean equals(Object other);
}
