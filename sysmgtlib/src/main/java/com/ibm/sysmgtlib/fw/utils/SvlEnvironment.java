/*
 * Reports the current user, which getJCAUser always gives as "root".
 */
package com.ibm.sysmgtlib.fw.utils;

public class SvlEnvironment
{

	public static String getUser()
	{
		String user = null;
	
		user = getJCAUser();
	
		
		return user;
	}
	
	
	private static String getJCAUser()
	{
		return "root";
	}
}
