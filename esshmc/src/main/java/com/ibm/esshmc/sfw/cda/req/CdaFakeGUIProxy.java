/*
 * Serves dialog requests by printing framed text blocks to standard output and reading answers
 * line by line from standard input through one shared reader. Each dialog method prints through
 * showTitle, showln and showFooter, and the input methods then read one line for each prompt via
 * input. The selection menus repeat until parseChoice yields a number in range, and return null or
 * stop early when input ends. displayPanel passes the data map to one of two console panels, which
 * read only the keys they expect and fill a new result map with boolean arrays and a button label.
 */
package com.ibm.esshmc.sfw.cda.req;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Console implementation of GUIProxy for running a request in standalone mode
 * on a workstation: dialogs are printed to standard output and answers are
 * read from standard input.
 */
public class CdaFakeGUIProxy implements GUIProxy {

	boolean windowShown = false ;
	
	
	/**
	 * Every line of output passes through here, so a subclass can override this one method to send
	 * all dialog text somewhere else.
	 */
	protected void showln( String text ) {
		System.out.println( text ) ; 
	}
	
	
	protected void showTitle( String title ) {
		
		showln( "\n--------------------------------------") ;
		showln( title ) ;
		showln( "--------------------------------------") ;
	}
	
	protected void showFooter() {
		
		showln( "--------------------------------------\n") ;
	}
	
	
	/**
	 * Returns null at end of input and "" if reading fails.
	 */
	// One reader for all answers, so lines it has read ahead are not lost between questions.
	private static final BufferedReader buffReader = new BufferedReader (new InputStreamReader(System.in) );

	/**
	 * Callers must check for null: showConfirmMsg treats it as no, the selection dialogs return
	 * null, and the panel menus stop without storing a value.
	 */
	static String input() {
		String result = "" ;
		try {
			result = buffReader.readLine() ;
		}catch (IOException e){}
		return result ;
	}
	
	
	
	
	
	//-------------------------------------------------------------------------
	// Interface GUIProxy
	//-------------------------------------------------------------------------

	
	public boolean showConfirmMsg(String title, String text,	String help) throws PanelDisplayException {
		
		showTitle( "[CONFIRM] " + title ) ;
		showln( text ) ;
		showFooter() ;
		
		showln( "> Input (Y/N)" ) ;
		String input = input() ;
		
		// Only the first character decides, so "yes" or "Yes" confirms, while an empty line, end
		// of input or any other letter gives false.
		if ( (input != null) && (input.length() > 0) ) {
			boolean flag ;
			if ( (input.charAt(0) == 'Y')||  (input.charAt(0) == 'y') ) {
				flag = true ;
			}
			else {
				flag = false ;
			}
			return flag ;
		}
		else {
			return false ;
		}
	}
	
	/**
	 * Nothing is read here, so this never waits for the user; help and blocking do not change the
	 * output.
	 */
	public void showErrorMsg(String title, String text, String help, boolean blocking ) throws PanelDisplayException {
		
		showTitle( "[ERROR] " + title ) ;
		showln( text ) ;
		showFooter() ;
	}
	
	public void showGeneralMsg(String title, String text,String help) throws PanelDisplayException {
		
		showTitle( "[GENERAL] " + title ) ;
		showln( text ) ;
		showFooter() ;
	}
	
	/**
	 * All labels are printed before any answer is read, and then one line is read per label in the
	 * same order, so the result has inputLabels.length entries, any of which may be null if input
	 * ended.
	 */
	public String[] showInputDlg(String title, String[] inputLabels, String help) throws PanelDisplayException {
		
		showTitle( "[INPUT] " + title ) ;
		
		// Show arguments
		for ( int i=0; i < inputLabels.length; i++ ) {
			showln( "[" + (i+1) + "]" + " : " + inputLabels[i] ) ;
		}
		showFooter() ;
		
		// Get user answers and return
		String[] inputs = new String[ inputLabels.length ] ;
		for ( int i=0; i < inputs.length; i++ ) {
			showln( "> Input [" + (i+1) + "]" ) ;
			inputs[i] = input() ;
		}
		return inputs ;
	}
	
	public String[] showSelectionDlg(String title, String[] items,	String help, boolean multipleSelectionOk) throws PanelDisplayException {
		
		// Even after this notice, at most one item is returned.
		if ( multipleSelectionOk ) {
			showln( "showSelectionDlg with (multipleSelectionOk==true) is not ready" ) ;
		}
		
		// Loops until a valid number arrives; at end of input null is returned.
		while ( true ) {
			showTitle( "[SELECTION] " + title ) ;
			
			// Show arguments
			for ( int i=0; i < items.length; i++ ) {
				showln( "[" + (i+1) + "]" + " : " + items[i] ) ;
			}
			showFooter() ;
			
			
			// Get user answer and return
			String input = input() ;
			if ( input == null ) {
				return null ;
			}
			// Numbers here are 1-based, so "3" picks items[2]. A digit string too long for an int
			// is rejected as invalid input.
			int choice = parseChoice( input ) ;
			if ( (choice > 0) && (choice <= items.length) ) {
				String[] result = new String[1] ;
				result[0] = items[ choice - 1 ] ;
				return result ;
			}
			else {
				showln( "invalid input" ) ;
			}
		}
	}
	
	
	public void startBusyDlg(String title, String text, String help) throws PanelDisplayException {
		
		showTitle( "[BUSY] " + title ) ;
		showln( text ) ;
		showFooter() ;
		
		
	}
	
	public void endBusyDlg(String title) throws PanelDisplayException {
		
		// The title argument is not printed; only an empty marker block appears.
		showTitle( "[end Busy]" ) ;
		showFooter() ;
	}
	
	
	/**
	 * Each entry of lines is printed on its own line; help and threadId do not affect the output.
	 */
	public void startProgressDlg(String title, String[] lines, String help, long threadId) throws PanelDisplayException {
		
		showTitle( "[PROGRESS START] " + title ) ;
		for ( int i=0; i<lines.length; i++ ) {
			showln( lines[i] ) ;
		}
		showFooter() ;
	}
	
	public void updateProgressDlg(String[] lines, String help, long threadId)  throws PanelDisplayException {
		
		showTitle( "[PROGRESS UPDATE] " ) ;
		for ( int i=0; i<lines.length; i++ ) {
			showln( lines[i] ) ;
		}
		showFooter() ;
	}
	
	public void endProgressDlg(String title) throws PanelDisplayException		 {
		
		showTitle( "[PROGRESS END] " ) ;
		showFooter() ;
	}
	
	
	
	
	/**
	 * Prints a notice only; nothing is added to result.
	 */
	public void displayPanel(String panelName, Map options, Map result, String help) throws PanelDisplayException {
		
		showln( "displayPanel is not ready" ) ;

	}
	
	
	
	/**
	 * The name test ignores case, and any name other than action2, including an unknown one, goes
	 * to action0_panel; a null panelName throws NullPointerException from equalsIgnoreCase.
	 */
	public Map displayPanel(String panelName, Map dataMap,String helpTopic) throws PanelDisplayException {
		
		Map result ; 
		
		// Based on panel name call the appropriate panel
		if(panelName.equalsIgnoreCase("action2")){
			result=  action2_panel(dataMap);
		}
		else {
			result = action0_panel(dataMap);
		}
		
		return result ;
		
	}
	
	
	
	/**
	 * Same flow as the three-argument overload, except that text is printed under the title before
	 * the labels.
	 */
	public String[] showInputDlg(String text, String title, String[] inputLabels, String help) throws PanelDisplayException {
		
		showTitle( "[INPUT] " + title ) ;
		showln( text ) ;
		
		// Show arguments
		for ( int i=0; i < inputLabels.length; i++ ) {
			showln( "[" + (i+1) + "]" + " : " + inputLabels[i] ) ;
		}
		showFooter() ;
		
		// Get user answers and return
		String[] inputs = new String[ inputLabels.length ] ;
		for ( int i=0; i < inputs.length; i++ ) {
			showln( "> Input [" + (i+1) + "]" ) ;
			inputs[i] = input() ;
		}
		return inputs ;
	}
	
	/**
	 * Same loop as the four-argument overload, with text printed under the title on each pass.
	 */
	public String[] showSelectionDlg(String text, String title, String[] items,	String help, boolean multipleSelectionOk) throws PanelDisplayException {
		
		if ( multipleSelectionOk ) {
			showln( "showSelectionDlg with (multipleSelectionOk==true) is not ready" ) ;
		}
		
		while ( true ) {
			showTitle( "[SELECTION] " + title ) ;
			showln( text ) ;
			
			// Show arguments
			for ( int i=0; i < items.length; i++ ) {
				showln( "[" + (i+1) + "]" + " : " + items[i] ) ;
			}
			showFooter() ;
			
			
			// Get user answer and return
			String input = input() ;
			if ( input == null ) {
				return null ;
			}
			int choice = parseChoice( input ) ;
			if ( (choice > 0) && (choice <= items.length) ) {
				String[] result = new String[1] ;
				result[0] = items[ choice - 1 ] ;
				return result ;
			}
			else {
				showln( "invalid input" ) ;
			}
		}
	}
	
	/**
	 * Accepts only strings whose trimmed form is all digits, so signs, decimal points and inner
	 * spaces fail: " 42 " passes and "-1" fails. A line of only spaces trims to empty and passes,
	 * because the loop never runs.
	 */
	static boolean validateInteger(String s) {
		if ( (s == null) || (s.length() == 0) ) {
			return false ;
		}
		s = s.trim() ;
		for ( int i=0; i<s.length(); i++ ) {
			if ( !Character.isDigit(s.charAt(i)) ) return false ;
		}
		return true ;
	}
	
	/**
	 * Returns -1 for anything that is not a non-negative int, so callers need only a range check.
	 * For example, "007" gives 7, a line of only spaces reaches parseInt as "" and "99999999999"
	 * overflows int, and both of those end in -1 via the catch.
	 */
	private static int parseChoice( String s ) {
		if ( !validateInteger(s) ) return -1 ;
		try {
			return Integer.parseInt( s.trim() ) ;
		} catch (NumberFormatException e) {
			return -1 ;
		}
	}
	
	/**
	 * Unlike parseChoice, this calls parseInt directly, so a sign is allowed: "-3" is non-zero and
	 * gives true, while "0" gives false. A non-numeric line prints invalid input and is read
	 * again, and end of input gives false.
	 */
	private boolean readOption() {
		while ( true ) {
			String answer = input() ;
			if ( answer == null ) return false ;
			try {
				return Integer.parseInt( answer.trim() ) != 0 ;
			} catch (NumberFormatException e) {
				showln( "invalid input" ) ;
			}
		}
	}
	
	
	
	//test for action0 panel
	public Map action0_panel( Map dataMap )
	{
		
		// All four entries are optional; when an array is absent, its prompts are skipped and its
		// key stays out of the result. A value of the wrong type throws ClassCastException at the
		// casts below.
		String titleKey = "action0_title";	
		String listKey = "action0_list";
		String optionKey = "action0_option";
		String buttonKey ="action0_button";
		
		String title = (String) dataMap.get(titleKey);	
		
		String[] selectText = (String[]) dataMap.get(listKey); 
		String[] optionText = (String[]) dataMap.get(optionKey);
		String[] buttonText = (String[]) dataMap.get(buttonKey);
		
		
		HashMap selectedMap = new HashMap();
		
		if( selectText != null){
			
			// One array is reused across passes and cleared on each pass, so after a valid pick
			// exactly one entry is true.
			boolean[] selectValues = new boolean[selectText.length];
			boolean exit = false; 
			while( !exit )
			{
				showTitle( "[SELECTION] " + title ) ;
				showln( ">>>>> Select single item from list >>>>>" ) ;
				
				for( int i = 0; i < selectText.length; i++)
				{
					// This menu is 0-based, unlike showSelectionDlg, so with three items only "0"
					// to "2" are accepted.
					showln( "[" + (i) + "]" + " : " + selectText[i] ) ;
					selectValues[i] = false;
				}
				
				
				showFooter() ;
				
				// Get user answer
				String input = input() ;
				// End of input leaves the loop without storing the list key.
				if ( input == null ) break ;
				int choice = parseChoice( input ) ;
				if ( (choice >= 0) && (choice < selectText.length) ) {
					selectValues[choice] = true;
					// Stored only after a valid choice; picking "2" from a, b, c stores [false,
					// false, true].
					selectedMap.put(listKey, selectValues);
					exit = true; 
				}
				else {
					showln( "invalid input" ) ;
				}
				
			}
			
			
		}
		
		
		// Add options to the result map  
		if( optionText != null){
			showln( ">>>>> Select the following options >>>>>" ) ;
			// One answer is read per option, in order, so index i of the result matches
			// optionText[i].
			boolean[] optionValues = new boolean[optionText.length];
			boolean exit = false; 
			
			for( int i = 0; i < optionText.length; i++)
			{
				
				showln( "Option # " +i +": "+optionText[i]) ;
				showln( "Enter: 0 = default, >0 = select " ) ;
				
				// A non-numeric answer is asked again; end of input counts as default.
				if( !readOption() ){
					optionValues[i] = false;
				}
				else{
					optionValues[i] = true;
					
				}
			}
			
			selectedMap.put(optionKey, optionValues); 
		}
		
		if( buttonText != null){
			boolean[] buttonValues = new boolean[buttonText.length];
			boolean exit = false; 
			while( !exit )
			{
				showln(  ">>>>> Select button item from list >>>>>" ) ;
				for( int i = 0; i < buttonText.length; i++)
				{
					showln( "[" + (i) + "]" + " : " + buttonText[i] ) ;
					buttonValues[i] = false;
				}
				showFooter() ;
				
				// Get user answer and return
				String input = input() ;
				// End of input leaves without a button entry, so a caller may find the button key
				// missing.
				if ( input == null ) break ;
				int choice = parseChoice( input ) ;
				if ( (choice >= 0) && (choice < buttonText.length) ) {
					// The button is stored as a label, not an index: "0" stores "Button1" and "2"
					// stores "Button3".
					selectedMap.put(buttonKey, new String("Button" +(choice+1)));
					exit = true; 
				}else {
					showln( "invalid input" ) ;
				}
				
			}
			return selectedMap;
		}		
		
		return selectedMap;
	}
	
	
	//test for action2 panel
	public Map action2_panel(Map dataMap)	{
		
		
		// Same option and button steps as action0_panel, but a message replaces the list; there is
		// no list key in the result.
		String titleKey = "action2_title";	
		String msgKey ="action2_msg";
		String optionKey = "action2_option";
		String buttonKey ="action2_button";
		
		String title = (String) dataMap.get(titleKey);	
		String msgText = (String) dataMap.get(msgKey);
		String[] optionText = (String[]) dataMap.get(optionKey);
		String[] buttonText = (String[]) dataMap.get(buttonKey);
		
		HashMap selectedMap = new HashMap();
		
	
		
		showTitle( "[SELECTION] " + title ) ;
		
		// An absent title or message is printed as "null" rather than skipped.
		showln( msgText ) ;
		
		
		// get the values of the options   
		if( optionText != null){
			showln( ">>>>> Select the following options >>>>>" ) ;
			boolean[] optionValues = new boolean[optionText.length];
			boolean exit = false; 
			
			for( int i = 0; i < optionText.length; i++)
			{
				
				showln( "Option # " +i +": "+optionText[i]) ;
				showln( "Enter: 0 = default, >0 = select " ) ;
				
				// Any non-zero number selects the option; non-numeric input is asked again.
				if( !readOption() ){
					optionValues[i] = false;
				}
				else{
					optionValues[i] = true;
					
				}
			}
			
			selectedMap.put(optionKey, optionValues); 
		}
		
		// get the selected button    
		if( buttonText != null){
			boolean[] buttonValues = new boolean[buttonText.length];
			boolean exit = false; 
			while( !exit )
			{
				showln(  ">>>>> Select button item from list >>>>>" ) ;
				for( int i = 0; i < buttonText.length; i++)
				{
					showln( "[" + (i) + "]" + " : " + buttonText[i] ) ;
					buttonValues[i] = false;
				}
				showFooter() ;
				
				// Get user answer and return
				String input = input() ;
				// End of input leaves the result without a button entry.
				if ( input == null ) break ;
				int choice = parseChoice( input ) ;
				if ( (choice >= 0) && (choice < buttonText.length) ) {
					// Same 0-based menu and "Button" + (choice+1) label as in action0_panel.
					selectedMap.put(buttonKey, new String("Button" +(choice+1)));
					exit = true; 
				}else {
					showln( "invalid input" ) ;
				}
				
			}
			return selectedMap;
		}		
		return selectedMap;

	}
	
}
