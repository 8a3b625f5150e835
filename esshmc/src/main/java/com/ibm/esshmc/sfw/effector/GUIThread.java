package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.Map;

/**
 * Thread to call the ServiceElement's guiHandle.
 *
 */
public class GUIThread implements Runnable {

	/*
	 * Trace elements
	 */
   private static final String TRACE_MASKT = "EASMGUIT";      // Standard trace
   private static final String TRACE_MASKF = "EASMGUIF";      // Flow trace
   private static final String TRACE_MASKD = "EASMGUID";      // Detailed flow trace

	/*
	 * Define the resource bundle for title and text.
	 */
	private final String RES_BUNDLE_NAME = "com/ibm/esshmc/gui/auiml/CuirResourceBundle";
	
	/*
	 * Resource keys for the CUIR progress dialog title and text.
	 */
	private String ProgressDialogTitle_VaryOff = "ProgressDialogTitle_VaryOff";
	private String ProgressDialogText_VaryOff = "ProgressDialogText_VaryOff";
	private String ProgressDialogTitle_VaryOn = "ProgressDialogTitle_VaryOn";
	private String ProgressDialogText_VaryOn = "ProgressDialogText_VaryOn";
	
	private Map _userData;

	/**
	 * The exception caught, if any.
	 */
	private Exception _exception = null;
	/**
	 * The <code>Thread</code> instance.
	 */
	Thread _thread;

	private String _cuirProcess;
	private GenericGui _guiHandle;
	
	/**
	 * GUIThread class.
	 * <P>
	 * Constructor.
	 * Starts the GUI thread.
	 * @param userData The <code>Map</code> instance.
	 * @param guiHandle The <code>GenericGui</code> instance.
	 * @param cuirProcess The CUIR process, "VaryOff" or "VaryOn".
	 */
	public GUIThread (Map userData, GenericGui guiHandle, String cuirProcess) {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> GUIThread");
		_userData = userData;
		_guiHandle = guiHandle;
		_cuirProcess = cuirProcess;
		_thread = new Thread (this);
		// The thread is started inside the constructor, so the busy dialog may already be showing
		// by the time the constructor returns.
		_thread.start();
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- GUIThread");
	}

	/**
	 * run method
     *
	 */
	public void run() {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> GUIThread.run");

		try {
			/*
			 * Show the busy dialog for the CUIR process.
			 */
			LocalizableText aTitle = null;
			LocalizableText aMessage = null;
			// Only "VaryOff" and "VaryOn" select text. Any other value leaves the title and
			// message null, and they are passed to showBusyDialog that way. A null _cuirProcess
			// throws here and is stored as the exception.
			if (_cuirProcess.equals("VaryOff")) {
				aTitle = 
		                new LocalizableText(RES_BUNDLE_NAME, ProgressDialogTitle_VaryOff);
				aMessage =
		                new LocalizableText(RES_BUNDLE_NAME, ProgressDialogText_VaryOff);
			}
			if (_cuirProcess.equals("VaryOn")) {
				aTitle = 
		                new LocalizableText(RES_BUNDLE_NAME, ProgressDialogTitle_VaryOn);
				aMessage =
		                new LocalizableText(RES_BUNDLE_NAME, ProgressDialogText_VaryOn);
			}
	        // The call runs on this thread, not the caller's, so any failure is only visible
	        // through getException.
	        _guiHandle.showBusyDialog(aTitle, aMessage, _userData);
		} catch (Exception e) {
			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD, "<-! GUIThread.run, exception caught: " + e);
			setException(e);
		}
	
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- GUIThread.run");
	}
	
	/**
	 * Set the exception (if caught).
	 * 
	 * @param exception The exception.
	 */
	public void setException(Exception exception) {
		_exception = exception;
	}
	
	/**
	 * Get the exception (if caught).
	 * 
	 * @return The exception, if caught.
	 */
	public Exception getException() { return _exception; }
	
} //End class GUIThread
