/*
 * Holds one result record: an error flag, text for display, fuller detail text and a key, all set
 * by the constructor and read through getters.
 */
package com.ibm.esshmc.sfw.util;

public class Details {
	boolean isError;
	String displayData;
	String detailsData; 
	String key;
	public Details (boolean isErrorI, String displayDataI, String detailsDataI, String keyI){
	  isError=isErrorI;
	  displayData = displayDataI;
	  detailsData  = detailsDataI;
	  key = keyI;
	}
	
	public boolean isError() {
	  return isError;
	}
	
	public String getDisplayData() {
	  return displayData;
	}
	
	public String getDetailsData() {
	  return detailsData;
	}
	
	public String getKey(){
	  return key;
	}
};
