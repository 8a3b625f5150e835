package com.ibm.sysmgtlib.fw.utils;

/**
 * Used for providing user feedback about the current actions being performed 
 * by the implementation of a particular Call or Service class.
 */
public interface IProgressListener
{
	/**
	 * Used for providing a notification point for executing methods in an object.
	 * 
	 * @param pString	text describing an operation.
	 */
	public void updateTextStatus(String pString);
	
	/**
	 * Used for providing a notification point for executing methods in an object.
	 * 
	 * @param pPercent	percent complete (computed by executing object) of operation.
	 */
	public void updatePercentageComplete(int pPercent);
	
}
