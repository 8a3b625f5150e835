/*
 * Constants for a two-step change-password panel flow: the OK and Cancel button ids of each step,
 * the panel names of the user-id selection and password entry steps, the AUIML name, request
 * attribute names, data map keys, and user type names.
 */
package com.ibm.esshmc.gui.tasklet;

/**
 * Fields of an interface are implicitly public, static and final, so each one here is a
 * compile-time constant.
 */
public interface IChangePwdConstants {
	
	public  final String BUTTON_STEPONE_OK                = "OKButton";
	public  final String BUTTON_STEPONE_CANCEL            = "CancelButton";
	public  final String BUTTON_STEPTWO_OK                = "FinalOKButton";
	public  final String BUTTON_STEPTWO_CANCEL            = "FinalCancelButton";
	
	public  final String PANEL_CHANGEUSERPASSWORD_STEPONE = "UserIdSelectionPanel";
	public  final String PANEL_CHANGEUSERPASSWORD_STEPTWO = "PasswordTextEntryPanel";
	public  final String AUIML_CHANGEUSERPASSWORD = "com.ibm.esshmc.gui.auiml.ChangePwd"; 
	public  final String REQATTR_DATAMAP          = "datamap";
	public  final String REQATTR_BUTTON           = "button";
	 
	/**
	 * Each data map key has the same text as its constant name.
	 */
	public final String DATAMAP_KEY_NEWPASSWORD 	= "DATAMAP_KEY_NEWPASSWORD";
	public final String PANELMAP_KEY_LOGGEDINUSER   = "PANELMAP_KEY_LOGGEDINUSER";
	public final String DATAMAP_KEY_SELECTEDUSER 	= "DATAMAP_KEY_SELECTEDUSER";
	public final String DATAMAP_KEY_VERIFIEDPASSWORD 	= "DATAMAP_KEY_VERIFIEDPASSWORD";
	
	public final String USER_CUSTOMER                 = "customer";
	public final String USER_CE     	                  = "CE";
	public final String USER_PE                       = "PE";
	public final String USER_DEVELOPER                = "developer";
	public final String USER_REMOTE                = "remote";
	
}
