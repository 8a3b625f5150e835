/*
 * Builds a localized message from the HSCCIMExceptionBundle resource bundle. It also packs the
 * exception id, a stack trace string, the logged flag, the bundle name, the id and the caller's
 * parameters into a string array. toString joins that array with a delimiter marker, except while
 * a printStackTrace call is running, when it returns the readable HSCL id and message instead.
 */
package com.ibm.esshmc.rpc;

import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.exceptions.PIHscBaseException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;

public class PIRpcServerException extends PIHscBaseException {
	
	private String[] _params; 
	private String _bundleName = null;
	private String _message = null;
	private static final String BUNDLE_NAME="HSCCIMExceptionBundle";
	/**
	 * True only while a printStackTrace method runs, which switches toString to its readable form.
	 */
	private boolean _printStackTrace = false;

	public PIRpcServerException(String exId){
		this (exId, null, null);
	}
	
	
	public PIRpcServerException(String exId, Throwable throwable){
		this (exId, null, throwable);
	}
	
	
	public PIRpcServerException(String exId, String[] params, Throwable throwable){
		super(exId);
		// The key 1585 text stays as the message when exId is null, and it is passed as the
		// default to the exId lookup.
		_message=HSCResourceBundleUtil.getMessage(BUNDLE_NAME, "1585" );
		if (exId != null) {
			_hscExId=exId;
			_message = MessageFormat.format(HSCResourceBundleUtil.getMessage(BUNDLE_NAME, exId,_message), (Object[])params ); 
		}
		if (throwable != null) {
			// A wrapped PIRpcServerException already holds a stack trace string, which may come
			// from its own cause, so that string is reused rather than the wrapper's own trace.
			if(throwable instanceof PIRpcServerException){
				_stackTrace=((PIRpcServerException) throwable).getStackTraceString();
			}  else {
				_stackTrace=getStackTrace(throwable);
			}
		}
		buildParams(BUNDLE_NAME, exId, params);
	}
	
	/**
	 * The array has six fixed header slots followed by the caller's params, and slot 5 holds the
	 * param count. For example, two params give size 8, slot 5 is "2", and the params land in
	 * slots 6 and 7. Null or empty params give size 6, and the copy loop does nothing.
	 */
	private void buildParams(String bundleName, String exId, String[] params){
		int size = 6;
		int j = 0;
		int i = 0;
		if(params != null && params.length > 0){
			size += params.length;
		}
		_params = new String[size];
		
		_params[i++] = _hscExId;
		// With no throwable given, this is the trace of this exception itself.
		_params[i++] = getStackTraceString();
		_params[i++] = ""+alreadyLogged();
		_params[i++] = bundleName;
		_params[i++] = exId;
		_params[i++] = ""+(size-6);
		for(j=i; j<size; j++){
			_params[j] = params[j-i];
		}
	}	
	
	public String toString() {
		if (!_printStackTrace) {
			String msg ="HSCExceptionDelimiter=";
		    // Each slot is followed by the marker, after a leading marker. For example, slots a
		    // and b give HSCExceptionDelimiter=aHSCExceptionDelimiter=bHSCExceptionDelimiter=.
		    for (int i=0; i<_params.length; ++i) {
		    	msg += _params[i]+"HSCExceptionDelimiter=";
		    }
		    return msg;
		} else {
			return "HSCL"+_hscExId+", "+_message;
		}

 
    }
	
	
	public String getStackTraceString(){
		if (_stackTrace != null)
			return _stackTrace;
		else 
			return getStackTrace(this);
	}
	
	/**
	 * Throwable's default printStackTrace prints toString first, so the flag makes that header
	 * line the readable form. A stored trace string is printed as is instead.
	 */
	public void printStackTrace(){
		_printStackTrace = true;
		if (_stackTrace != null)
			System.err.print(_stackTrace);
		else
			super.printStackTrace();
		_printStackTrace = false;
	}
	
	/**
	 * Uses the same flag handling as the no-argument form, written to the given stream.
	 */
	public void printStackTrace(PrintStream s){
		_printStackTrace = true;
		if (_stackTrace != null)
			s.print(_stackTrace);
		else
			super.printStackTrace(s);
		_printStackTrace = false;
	}
	
	public void printStackTrace(PrintWriter writer){
		_printStackTrace = true;
		if (_stackTrace != null)
			writer.print(_stackTrace);
		else
			super.printStackTrace(writer);
		_printStackTrace = false;
	}

	
}
