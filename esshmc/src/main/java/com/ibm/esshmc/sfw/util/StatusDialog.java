package com.ibm.esshmc.sfw.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.Map;

// <p>
//
// This class provides several show method that will display a
// busy dialog through the generic GUI. The busy dialog is displayed
// until: <dl>
// <dt>1. the defined timeout interval expires
// <dt>2. The stop method is called
// </dl><p>
//
// In new initiatives, the calling plugin will:
// (1) use the no parameter constructor,
// (2) use all setters to establish the dialog parms
// (3) use the no parameter show method
// </p>

public class StatusDialog {
  
  //============================================================
  //  Trace Masks
  //============================================================
  private static final String TRACE_MASKT = "EUTLSTDT";
  private static final String TRACE_MASKF = "EUTLSTDF";
  private static final String TRACE_MASKD = "EUTLSTDD";

  /**
   * These timeouts are in milliseconds, as setMilliseconds and the show methods expect. For
   * example, MIN_5 is 5 x 60000.
   */
  public static final long MIN_1 = 60000;
  public static final long MIN_2 = 120000;
  public static final long MIN_3 = 180000;
  public static final long MIN_4 = 240000;
  public static final long MIN_5 = 300000;
  public static final long MIN_6 = 360000;
  public static final long MIN_7 = 420000;
  public static final long MIN_8 = 480000;
  public static final long MIN_9 = 540000;
  public static final long MIN_10 = 600000;
  public static final long MIN_15 = 900000;
  public static final long MIN_20 = 1200000;
  public static final long MIN_25 = 1500000;
  public static final long MIN_30 = 1800000;

/*=============================================================
 *  PRIVATE FIELD DECLARATIONS                                  
 *=============================================================*/ 
  private String _bundleName  = null;
  private String _titleKey  = null;
  private String _textKey = null;
  private String[] _textSubs = null;
  /**
   * The default of 3000 ms runs as three one-second increments.
   */
  private long _milliseconds  = (long)3000;
  private GenericGui _displayHandle = null;
  private Map _userData = null;	//- This Map should include the displayHandle
  private ShowStatusThread _thread = null;
  private volatile boolean _sleep = true;


/*=============================================================
 *  CONSTRUCTOR                                      
 *=============================================================*/ 
// ---------------------------------------------------------------
//  Default constructor. Attributes are set using setter methods.
// ---------------------------------------------------------------
  public StatusDialog ()
  {
    if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,  "<-> StatusDialog.StatusDialog() Null Method constructor"); }
  }
// -------------------------------------------------------
//  This constructor provides for all key input parameters.
// -------------------------------------------------------
  public StatusDialog (String bundleName, String titleKey, String textKey,
	                   long milliseconds, Map userData)
  {
    if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,  "-> StatusDialog.StatusDialog(" +
    												  bundleName + ", " + titleKey + ", " +
    												  textKey  + ", " + Long.toString(milliseconds) + ", " +
    												  "userData)"); }
    _bundleName = bundleName;
    _titleKey = titleKey;
    _textKey = textKey;
    _milliseconds = milliseconds;
    _userData = userData;
  }
// -------------------------------------------------------
//  This constructor provides for all key input parameters.
// -------------------------------------------------------
  public StatusDialog (String bundleName, String titleKey, String textKey,
                       String[] textSubs, long milliseconds, Map userData)
  {
    if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,  "-> StatusDialog.StatusDialog(" +
    												  bundleName + ", " + titleKey + ", " +
    												  textKey  + ", " + listSubs(textSubs)  + ", " +
    												  Long.toString(milliseconds) + ", " +
    												  "userData)"); }
    _bundleName = bundleName;
    _titleKey = titleKey;
    _textKey = textKey;
    _textSubs = textSubs;
    _milliseconds = milliseconds;
    _userData = userData;
  }
/*=============================================================
 *  GETTERS and SETTERS                                      
 *=============================================================*/ 

  public String get_bundleName()
  {
    Trace.trace(TRACE_MASKT,"<-> StatusDialog.get_bundleName: " + _bundleName); 
    return _bundleName;
  }

  
// getter for the handle
  public GenericGui getDisplayHandle()
  {
    Trace.trace(TRACE_MASKT,"<-> StatusDialog.getDisplayHandle: " + _displayHandle); 
    return _displayHandle;
  }
// getter for the number of milliseconds
  public long getMilliseconds()
  {
    Trace.trace(TRACE_MASKT,"<-> StatusDialog.getMilliseconds: " + Long.toString(_milliseconds)); 
    return _milliseconds;
  }
// getter for the text substitution string array 
  public String[] getTextSubs()
  {
    Trace.trace(TRACE_MASKT,"<-> StatusDialog.getTextSubs: " + listSubs(_textSubs)); 
    return _textSubs;
  }
// getter for the text key  
  public String getTextKey()
  {
    Trace.trace(TRACE_MASKT,"<-> StatusDialog.getTextKey: " + _textKey); 
    return _textKey;
  }
// getter for the title key string 
  public String getTitleKey()
  {
    Trace.trace(TRACE_MASKT,"<-> StatusDialog.getTitleKey: " + _titleKey); 
    return _titleKey;
  }
// getter for the user data map 
  public Map getUserData()
  {
    Trace.trace(TRACE_MASKT,"<-> StatusDialog.getUserData(userData)"); 
    return _userData;
  }
// setter for the bundle name  
  public void setBundleName( String bundleName)
  {
    if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,"-> StatusDialog.setBundleName(" + bundleName + ")"); }
    _bundleName = bundleName;
  }

 
// setter for the display handle            
  public void setDisplayHandle (GenericGui genericGui) 
  {  
    if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,"-> StatusDialog.setDisplayHandle(" + genericGui.toString() + ")"); }
	_displayHandle = genericGui;
  }

 
// setter for the milliseconds           
   public void setMilliseconds (long milliseconds) 
   {
     if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,"-> StatusDialog.setMilliseconds(" + Long.toString(milliseconds) + ")"); }
	_milliseconds = milliseconds;
   }

 
// setter for the textSubs              
   public void setTextSubs (String[] textSubs) 
   {
     if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,"-> StatusDialog.setTextSubs(" + listSubs(textSubs) + ")"); }
	_textSubs = textSubs;
   }

      
// setter for the text key        
   public void setTextKey (String textKey) 
   {
     if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,"-> StatusDialog.setTextKey(" + textKey + ")"); }
	_textKey = textKey;
   }

 

 
// setter for the title key            
   public void setTitleKey (String titleKey) 
   {
     if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,"-> StatusDialog.setTitleKey(" + titleKey + ")"); }
	_titleKey = titleKey;
   }
      
// setter for the userData
   public void setUserData (Map userData) {
     if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,"-> StatusDialog.setUserData(userData)"); }
	_userData = userData;
   }


/*=============================================================
 * PUBLIC METHOD:  SHOW - 5 parameters
 * - The show method established attributes based upon incoming
 *   parms. It does not clear/reset attributes via the setters.
 *=============================================================*/ 
	public void show (String bundleName, String titleKey, String textKey, long milliseconds, Map userData) {
	  if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,"-> StatusDialog.show(" +
    												  bundleName + ", " + titleKey + ", " +
    												  textKey  + ", " + Long.toString(milliseconds) + ", " +
    												  "userData)"); }
      _bundleName = bundleName; 
      _titleKey = titleKey;
      _textKey = textKey;
	  // Substitutions left over from an earlier six-parameter call are cleared, so the text key is
	  // shown without them.
	  _textSubs = null;
	  _milliseconds = milliseconds;
	  _userData = userData;
	  show();  
      if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,"<- StatusDialog.show with 5 parameters"); }
    }
/*=============================================================
 * PUBLIC METHOD:  SHOW - 6 parameters
 * - The show method established attributes based upon incoming
 *   parms. It does not clear/reset attributes via the setters.
 *=============================================================*/ 
	public void show (String bundleName, String titleKey, String textKey, String[] textSubs, long milliseconds, Map userData) {
		if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,"-> StatusDialog.show(" +
												  bundleName + ", " + titleKey + ", " +
												  textKey  + ", " + listSubs(textSubs)  + ", " +
												  Long.toString(milliseconds) + ", " +
												  "userData)"); }
	  _bundleName = bundleName;
      _titleKey = titleKey;
      _textKey = textKey;
	  _textSubs = textSubs;
	  _milliseconds = milliseconds;
	  _userData = userData;
	  show();
      if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,"<- StatusDialog.show with 6 parameters"); }
    }
/*=============================================================
 * PUBLIC METHOD:  SHOW - no parameters
 *=============================================================*/
  public void show ( )  {
    if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,"-> StatusDialog.show()"); }
//  The Generic Gui handle from the user map is done here
//    because during construction, the userData map may not
//    have yet been established.  
    if (_displayHandle == null) {
      // The handle is read from the user map only when no handle was set through setDisplayHandle,
      // so an explicit setter call wins. In that case _userData must be non-null and hold a
      // GenericGui under "DISPLAY_HANDLE".
      _displayHandle = (GenericGui)_userData.get("DISPLAY_HANDLE");
    }
    // Clearing the flag makes any earlier thread leave its wait loop at its next wake-up. The join
    // then waits until it has destroyed its busy dialog, so two dialogs from this object never
    // overlap.
    _sleep = false;
    if (_thread != null) {
      try {
        _thread.join (); 
      }
      catch (InterruptedException e) 
      {
        if (Trace.LEVEL >= 2) {
          Trace.trace (TRACE_MASKF, "!- StatusDialog.show Exception caught: ");
          Trace.trace (TRACE_MASKF, e);
        }
      }
    }

    // This must be set back to true before the new thread starts. Otherwise the new thread would
    // see the cleared flag and end after its first increment.
    _sleep = true;
    // The thread builds its title and text when it is constructed. Setter calls made after this
    // point do not change the dialog already showing; they apply on the next show.
    _thread = new ShowStatusThread (this);
    _thread.start ();
	if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,"<- StatusDialog.show: thread started"); }
  }

/*=============================================================
 * PUBLIC METHOD:  STOP                                         
 *=============================================================*/ 
  public void stop () {
  	if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,"-> StatusDialog.stop()"); }
    // The running thread notices this only after its current sleep ends. The join can therefore
    // block for up to one increment: 1 s, 30 s or 60 s, depending on the timeout.
    _sleep = false;
    try {
      _thread.join (); 
    }
    catch (InterruptedException e) 
    {
      if (Trace.LEVEL >= 2) {
        Trace.trace (TRACE_MASKF, "!- StatusDialog.stop Exception caught: ");
        Trace.trace (TRACE_MASKF, e);
      }
    }
  	if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,"<- StatusDialog.stop: "); }
  }


/*=============================================================
 * PRIVATE INNER CLASS:  ShowStatusThread                                      
 *=============================================================*/ 
  private static class ShowStatusThread extends Thread 
  {

    /**
     * The thread reads the dialog's fields directly, so its timing and flag come from the owning
     * StatusDialog at run time.
     */
    private final StatusDialog dialog;
    LocalizableText title;
    LocalizableText text;

    private ShowStatusThread (StatusDialog dialog) 
    {
      this.dialog = dialog;
      this.title = new LocalizableText (this.dialog._bundleName, this.dialog._titleKey);
      this.text = new LocalizableText (this.dialog._bundleName, this.dialog._textKey, this.dialog._textSubs);
    }

    public void run () 
    {
      if (Trace.LEVEL >= 1) { Trace.trace( TRACE_MASKT, "-> ShowStatusThread.run()" ); }
      try 
      {
    	// The dialog is shown before the timing starts, so the timeout counts from when the dialog
    	// appears.
    	this.dialog._displayHandle.showBusyDialog (this.title, this.text, this.dialog._userData);  

        // The step size grows with the timeout so that a long dialog wakes up less often. The cost
        // is a slower reaction to stop(). For example, 900000 ms gives 60000 ms steps x 15, 420000
        // gives 30000 x 14, and 3000 gives 1000 x 3.
        long runCount = 0;
        long millisPerInc;
        if (this.dialog._milliseconds > MIN_10) {        // if more than 10 minutes
        	millisPerInc= MIN_1;              //   increments are minutes
        	runCount = this.dialog._milliseconds / millisPerInc;
        } else
          if (this.dialog._milliseconds > MIN_5) {      // less than 10 minutes 
        	millisPerInc = 30000;             //    and longer than 5 minutes
        	runCount = this.dialog._milliseconds / millisPerInc;
          } else                                         // less than 5 minutes
    	    {
    		millisPerInc = 1000;              //  increments are seconds
            runCount = Math.max(1L, this.dialog._milliseconds / millisPerInc);
    	  }
        // The step is recomputed so that the steps add up to about the requested total. For
        // example, 90500 ms gives runCount 90, and 90500 / 90 = 1005 ms per step, which loses only
        // the remainder.
        millisPerInc = this.dialog._milliseconds / runCount;

        // The flag is checked before each sleep, never during one. A stop request is therefore
        // seen only at step boundaries.
        while (this.dialog._sleep == true) {
          this.sleep(millisPerInc);
          runCount--;
          // Reaching zero means the full timeout has passed without a stop, so the dialog ends on
          // its own.
          if (runCount <= 0) break;
        }
      } catch (Exception e) 
      {
        // The busy dialog is removed below
        if (Trace.LEVEL >= 2) {
          Trace.trace (TRACE_MASKF, "!- ShowStatusThread.run Exception caught: ");
          Trace.trace (TRACE_MASKF, e);
        }
      } finally 
      {
        // This runs after a normal end, a timeout, or any exception, such as an interrupt during
        // sleep. That way the busy dialog is always removed before the thread ends.
        try {
          this.dialog._displayHandle.destroyBusyDialog (this.dialog._userData); 
        } catch (Exception e)  {
        	// Ignore
        }
      }
      if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT,"<- ShowStatusThread.run: "); }
    }

  } 
  // =====  Utility functions  =======================
    protected String listSubs(String[] subs) {
      // A null array is traced as "null" and an empty one as an empty string. For example,
      // {"a","b"} becomes "[a][b]".
      String outString = "";
      if (subs == null) {
        return "null";
      }
      for (int i=0; i < subs.length; i++) {
        outString = outString + "[" + subs[i] + "]";
      }
      return outString;
    }
}
