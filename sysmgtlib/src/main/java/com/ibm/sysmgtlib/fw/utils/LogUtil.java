package com.ibm.sysmgtlib.fw.utils;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class LogUtil {
  // this class implement logging. We use a dynamic class load trick to use
  // a Logging implementation where Logging is optional. In other words everything
  // works even if the user does not have a Logging jar.
  // For more complete documentation, see Logging's JavaDoc.

  // the name of the relevant methods in Logging API
  private static final String FATAL = "fatal";
  private static final String ERROR = "error";
  private static final String WARN  = "warn";
  private static final String INFO  = "info";
  private static final String TRACE = "trace";
  private static final String DEBUG = "debug";

  // instance of log
  private Object mLog = null;
  // hashtables of methods
  private Hashtable mLoggingMethods = new Hashtable();
  private Hashtable mLoggingThrowableMethods = new Hashtable();

  // some initialized values if we do not have a Log object
  public boolean fatalEnabled = true;
  public boolean errorEnabled = true;
  public boolean warnEnabled = false;
  public boolean infoEnabled = false;
  public boolean traceEnabled = false;
  public boolean debugEnabled = false;

  // this is the default output stream
  public PrintStream defaultOutputStream = System.err;

  // constructor
  public LogUtil(Class pClass) {
    try {
      // get LogFactory
      Class logFactoryClass = Class.forName("org.apache.commons.logging.LogFactory");

      // use reflection get the getLog method
      Class[] parameterTypes = new Class[1];
      parameterTypes[0] = (null == classClass) ? (classClass = classForName("java.lang.Class")) : classClass;
      Method getLog = logFactoryClass.getMethod("getLog", parameterTypes);

      // execute static method getLog with the parameter provided (pClass)
      Object[] methodParams = new Object[1];
      methodParams[0] = pClass;
      mLog = getLog.invoke(null, methodParams);

      // setup the logging methods
      fatalEnabled = setupLoggingMethods(FATAL);
      errorEnabled = setupLoggingMethods(ERROR);
      warnEnabled  = setupLoggingMethods(WARN);
      infoEnabled  = setupLoggingMethods(INFO);
      traceEnabled = setupLoggingMethods(TRACE);
      debugEnabled = setupLoggingMethods(DEBUG);

    }
    catch (Throwable t) {
      // force log to be null if we get any error
      mLog = null;
    }
  }

  // setup dynamic methods
  private boolean setupLoggingMethods(String pLogType) {
    if ((pLogType == null) || (pLogType.length() == 0) || (mLog == null)) { return false; }

    String enabledMethodName = "" + Character.toUpperCase(pLogType.charAt(0)) + pLogType.substring(1) + "Enabled";
    Method method;

    // get Method to log type with just the message (no throwables)
    Class[] messageOnlyTypes = new Class[1];
    messageOnlyTypes[0] = (null == objectClass) ? (objectClass = classForName("java.lang.Object")) : objectClass;
    method = getLoggingMethod(pLogType, messageOnlyTypes);
    if (method != null) { mLoggingMethods.put(pLogType, method); }

    // get Method to log type with message and throwable
    Class[] messageAndThrowableTypes = new Class[2];
    messageAndThrowableTypes[0] = (null == objectClass) ? (objectClass = classForName("java.lang.Object")) : objectClass;
    messageAndThrowableTypes[1] = (null == throwableClass) ? (throwableClass = classForName("java.lang.Throwable")) : throwableClass;
    method = getLoggingMethod(pLogType, messageAndThrowableTypes);
    if (method != null) { mLoggingThrowableMethods.put(pLogType, method); }

    // get Enabled method (most methods has version of log method and extra enabled method
    method = getLoggingMethod(enabledMethodName, null);
    if (method == null) { return false; }

    // execute enabled method to see return value
    try {
      Boolean enabled = (Boolean)method.invoke(mLog, null);
      return enabled.booleanValue();
    }
    catch (Exception e) { return false; }
  }

  // return dynamic method for specified parameterTypes
  private Method getLoggingMethod(String pMethodName, Class[] pParameterTypes) {
    Method method;

    try {
      method = mLog.getClass().getMethod(pMethodName, pParameterTypes);
    }
    catch (Exception e) { method = null; }

    return method;
  }

  // this is the generic saveToLog method. It invoke the proper dynamic methods reflectively
  private void saveToLog(String pLogType, Object pLogMessage, Throwable pThrowable) {
    try {
      // if no log or logType is not valid, print out to default output stream
      if ((mLog == null) || (pLogType == null)) {
        defaultOutputStream.println("" + pLogType + ": " + pLogMessage);
        return;
      }

      // loading method, use throwable if available
      Method logMethod = null;
      Object[] params = null;

      if (pThrowable != null) {
        logMethod = (Method)mLoggingThrowableMethods.get(pLogType);
        params = new Object[2];
        params[0] = pLogMessage;
        params[1] = pThrowable;
      }

      // if no throwable (or no Throwablemethod) use just message one
      if (logMethod == null) {
        logMethod = (Method)mLoggingMethods.get(pLogType);
        params = new Object[1];
        params[0] = pLogMessage;
      }

      // execute dynamic method
      logMethod.invoke(mLog, params);
    }
    catch (Throwable t) {
      defaultOutputStream.println("" + pLogType + ": " + pLogMessage);
      t.printStackTrace();
    }
  }

  // actual logging methods
  // for the triad set the methods with just the message call the one with throwable
  public void trace(Object pMessage)                         { trace(pMessage, null); }
  public void trace(Object pMessage, Throwable pThrowable)   { if (traceEnabled) { saveToLog(TRACE, pMessage, pThrowable); } }

  public void debug(Object pMessage)                         { debug(pMessage, null); }
  public void debug(Object pMessage, Throwable pThrowable)   { if (debugEnabled) { saveToLog(DEBUG, pMessage, pThrowable); } }

  public void info(Object pMessage)                          { info(pMessage, null); }
  public void info(Object pMessage, Throwable pThrowable)    { if (infoEnabled) { saveToLog(INFO, pMessage, pThrowable); } }

  public void warn(Object pMessage)                          { warn(pMessage, null); }
  public void warn(Object pMessage, Throwable pThrowable)    { if (warnEnabled) { saveToLog(WARN, pMessage, pThrowable); } }

  public void error(Object pMessage)                         { error(pMessage, null); }
  public void error(Object pMessage, Throwable pThrowable)   { if (errorEnabled) { saveToLog(ERROR, pMessage, pThrowable); } }

  public void fatal(Object pMessage)                         { fatal(pMessage, null); }
  public void fatal(Object pMessage, Throwable pThrowable)   { if (fatalEnabled) { saveToLog(FATAL, pMessage, pThrowable); } }

  // enabled queries
  public final boolean isFatalEnabled() { return fatalEnabled; }
  public final boolean isErrorEnabled() { return errorEnabled; }
  public final boolean isWarnEnabled()  { return warnEnabled; }
  public final boolean isInfoEnabled()  { return infoEnabled; }
  public final boolean isTraceEnabled() { return traceEnabled; }
  public final boolean isDebugEnabled() { return debugEnabled; }


  public boolean logSystemLoaded() {
  	if (mLog == null) {
  		return false;
  	}
  	return true;
  }
  // cached classes we need to fetch reflectively
  static Class classClass;
  static Class objectClass;
  static Class throwableClass;
  
  static Class classForName(String className) {
  	try {
  		return Class.forName(className);
  	}
  	catch (ClassNotFoundException e) {
  		throw new NoClassDefFoundError(e.getMessage());
  	}
  }
}
