/*
 * Shows a busy dialog through a GenericGui handle on a background thread for a set time, closing
 * it when the time runs out or when stop or a new show is called. The bundle, title key, text key,
 * duration and user data are set by the constructor, the setters, or show with parameters.
 * ShowStatusThread reads them from its owner when it is built and while it runs. The volatile
 * _sleep flag is the signal between caller and worker: clearing it and joining ends the current
 * dialog. Each show waits for the previous thread before setting the flag again and starting the
 * next.
 */
package com.ibm.esshmc.sfw.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.Map;

public class StatusDialog 
{
	private final static String TRACE_MASKT = "EUTLSTDT";
	private final static String TRACE_MASKF = "EUTLSTDF";
	private final static String TRACE_MASKD = "EUTLSTDD";
	
	/**
	 * Durations in milliseconds (for example MIN_5 = 5 × 60000); MIN_5 and MIN_10 also set the
	 * polling bands in ShowStatusThread.run.
	 */
	public final static long MIN_1 = 60000;
	public final static long MIN_2 = 120000;
	public final static long MIN_3 = 180000;
	public final static long MIN_4 = 240000;
	public final static long MIN_5 = 300000;
	public final static long MIN_6 = 360000;
	public final static long MIN_7 = 420000;
	public final static long MIN_8 = 480000;
	public final static long MIN_9 = 540000;
	public final static long MIN_10 = 600000;
	public final static long MIN_15 = 900000;
	public final static long MIN_20 = 1200000;
	public final static long MIN_25 = 1500000;
	public final static long MIN_30 = 1800000;

	private String _bundleName = null;
	private String _titleKey = null;
	private String _textKey = null;
	/**
	 * The display time is 3000 ms when the no-argument constructor is used and no setter changes
	 * it.
	 */
	private long _milliseconds = 3000L;
	private GenericGui _displayHandle = null;
	private Map _userData = null;
	
	private ShowStatusThread _thread = null;
	/**
	 * Volatile so that the worker sees a stop request written by another thread; true while the
	 * dialog should stay up.
	 */
	private volatile boolean _sleep = true;
		
	public StatusDialog() {
		super();
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<-> StatusDialog.StatusDialog() Null Method constructor");
		}
	}
	
	public StatusDialog(
		String bundleName, 
		String titleKey, 
		String textKey, 
		long milliseconds, 
		Map userData)
	{
		super();
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> StatusDialog.StatusDialog(" + bundleName + ", " + titleKey + ", " + textKey + ", " + Long.toString(milliseconds) + ", " + "userData)");
		}
		_bundleName = bundleName;
		_titleKey = titleKey;
		_textKey = textKey;
		_milliseconds = milliseconds;
		_userData = userData;
	}
	
	public String get_bundleName() {
		Trace.trace(TRACE_MASKT, "<-> StatusDialog.get_bundleName: " + _bundleName);
		return _bundleName;
	}
	
	public GenericGui getDisplayHandle() {
		Trace.trace(TRACE_MASKT, "<-> StatusDialog.get_bundleName: " + _displayHandle);
		return _displayHandle;
	}
	
	public long getMilliseconds() {
		Trace.trace(TRACE_MASKT, "<-> StatusDialog.get_bundleName: " + Long.toString(_milliseconds));
		return _milliseconds;
	}
	
	public String getTextKey() {
		Trace.trace(TRACE_MASKT, "<-> StatusDialog.get_bundleName: " + _textKey);
		return _textKey;
	}
	
	public String getTitleKey() {
		Trace.trace(TRACE_MASKT, "<-> StatusDialog.get_bundleName: " + _titleKey);
		return _titleKey;
	}
	
	public Map getUserData() {
		Trace.trace(TRACE_MASKT, "<-> StatusDialog.get_bundleName: userData");
		return _userData;
	}

	public void setBundleName(String bundleName) {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> StatusDialog.setBundleName(" + bundleName + ")");
		}
		_bundleName = bundleName;
	}
	
	public void setDisplayHandle(GenericGui displayHandle) {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> StatusDialog.setDisplayHandle(" + displayHandle + ")");
		}
		_displayHandle = displayHandle;
	}
	
	public void setMilliseconds(long milliseconds) {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> StatusDialog.setMilliseconds(" + Long.toString(milliseconds) + ")");
		}
		_milliseconds = milliseconds;
	}
	
	public void setTextKey(String textKey) {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> StatusDialog.setTextKey(" + textKey + ")");
		}
		_textKey = textKey;
	}
	
	public void setTitleKey(String titleKey) {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> StatusDialog.setTitleKey(" + titleKey + ")");
		}
		_titleKey = titleKey;
	}
	
	public void setUserData(Map userData) {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> StatusDialog.setUserData(userData)");
		}
		_userData = userData;
	}
	
	public void show(
		String bundleName, 
		String titleKey, 
		String textKey, 
		long milliseconds, 
		Map userData)
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> StatusDialog.show(" + bundleName + ", " + titleKey + ", " + textKey + ", " + Long.toString(milliseconds) + ", " + "userData)");
		}
		_bundleName = bundleName;
		_titleKey = titleKey;
		_textKey = textKey;
		_milliseconds = milliseconds;
		_userData = userData;
		show();
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- StatusDialog.show with parameters");
		}
	}
	
	public void show() {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> StatusDialog.show()");
		}
		
		if (_displayHandle == null) {
			// Used only when no handle has been set, which requires non-null user data that holds
			// a GenericGui under DISPLAY_HANDLE.
			_displayHandle = (GenericGui)_userData.get("DISPLAY_HANDLE");
		}
			
		// Clearing the flag before the join makes a running thread leave its poll loop at its next
		// wake-up and close its dialog, so show can wait up to one polling interval.
		_sleep = false;
		if (_thread != null) {
			try {
				_thread.join();
			}
			catch (InterruptedException e) {
				if (2 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKF, "!- StatusDialog.show Exception caught: ");
					Trace.trace(TRACE_MASKF, e);
				}
			}
		}
		
		// Set again before the new thread starts; otherwise the new loop would be skipped and the
		// dialog closed at once.
		_sleep = true;	
		_thread = new ShowStatusThread(this);
		_thread.start();
		
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- StatusDialog.show: thread started");
		}
	}
	
	public void stop() {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> StatusDialog.stop()");
		}
		
		_sleep = false;
		try {
			// Waits until the worker has finished, including destroying the dialog; an interrupt
			// while waiting is only traced.
			_thread.join();
		}
		catch (InterruptedException e) {
			if (2 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF, "!- StatusDialog.stop Exception caught: ");
				Trace.trace(TRACE_MASKF, e);
			}
		}
		
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- StatusDialog.stop: ");
		}
	}
	
	/**
	 * Title and text are fixed when the thread is built, but _milliseconds, _userData and
	 * _displayHandle are read from the owner while it runs.
	 */
	private static class ShowStatusThread extends Thread {
		private final StatusDialog owner;
		
		LocalizableText title;
		LocalizableText text;
		
		private ShowStatusThread(StatusDialog owner)	
		{
			this.owner = owner;
			
			title = new LocalizableText(owner._bundleName, owner._titleKey);
			text = new LocalizableText(owner._bundleName, owner._textKey);
		}
		
		public void run () {
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT, "-> ShowStatusThread.run()");
			}
			
			try {
				// Any exception from showing or sleeping ends the wait early, and the finally
				// block still destroys the dialog.
				owner._displayHandle.showBusyDialog(title, text, owner._userData);
				long time;
				// The check count is derived from the duration. For example, 12 minutes gives
				// 720000 / 60000 = 12 checks, each 60000 ms apart. A duration under 1000 ms gives
				// a single check.
				if (owner._milliseconds > MIN_10) {
					//if > 10m, check every minute
					time = owner._milliseconds / 60000L;
				}
				else if (owner._milliseconds > MIN_5) {
					//if > 5m, check every 30 seconds
					time = owner._milliseconds / 30000L;
				}
				else {
					//otherwise check every second
					time = Math.max(1L, owner._milliseconds / 1000L);
				}
				// Examples: 300000 ms is not above MIN_5, so time = 300 and sleep = 1000 ms;
				// 480000 ms gives 480000 / 30000 = 16 checks of 30000 ms each.
				long sleep = owner._milliseconds / time;  //interval between checks of _sleep
				
				// _sleep is polled between sleeps, so a stop request takes effect only at
				// the next wake-up, up to one interval later.
				while (owner._sleep)
				{
					sleep(sleep);
					time--;
					// The loop stops after time sleeps even if _sleep stays true, so the dialog
					// stays up for about _milliseconds, less any rounding from the integer
					// division.
					if (time <= 0)
					{
						break;
					}
				}
			}
			catch (Exception e) {
				if (2 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKF, "!- ShowStatusThread.run Exception caught: ");
					Trace.trace(TRACE_MASKF, e);
				}
			}
			finally {
				try {
					// Errors while closing are ignored, so run always reaches its closing trace.
					owner._displayHandle.destroyBusyDialog(owner._userData);
				}
				catch (Exception e) {
				}
			}
			
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT, "<- ShowStatusThread.run: ");
			}
		}
	}
}
