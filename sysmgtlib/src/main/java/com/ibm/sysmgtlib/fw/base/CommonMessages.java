/*
 * Serves the framework's message text. The class is itself a ListResourceBundle holding a built-in
 * key-to-text table, and static helpers look up messages by locale through loadBundle. loadBundle
 * prefers an external bundle named after the class plus Mri and falls back to this class's own
 * table, caching whichever it finds per locale in a shared map under the class lock. Each message
 * key has four accessors that differ only in whether they take a locale and positional parameters,
 * which MessageFormat fills into {0}-style placeholders. main looks up one message from the
 * command line or lists them all.
 */
package com.ibm.sysmgtlib.fw.base;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CommonMessages
	extends ListResourceBundle
{
  /**
   * Base name for the fallback getBundle call, which loads this class's _contents table.
   */
  public static final String myClassName = "com.ibm.sysmgtlib.fw.base.CommonMessages";
  /**
   * Base name of the preferred bundle, tried first; if it is absent the built-in table is used.
   */
  public static final String myPropertiesName = myClassName+"Mri";
  
  /**
   * A shared cache keyed by locale, with null as the key for the default locale;
   * loadBundle reads and fills it while holding the class lock.
   */
  public static HashMap localeResourceBundles = new HashMap(); 

  /**
   * Each constant is both a key in _contents and the tag its get accessors look up, so a new
   * message needs a table row, a constant and accessors that use the same string.
   */
  public static final String EXCEPTION_DELETE = "EXCEPTION_DELETE";
  public static final String SERVICE_NAME = "SERVICE_NAME";
  public static final String INVALID_ATTRIBUTE = "INVALID_ATTRIBUTE";
  public static final String EXCEPTION_MODIFY = "EXCEPTION_MODIFY";
  public static final String SERVICE_DESCRIPTION = "SERVICE_DESCRIPTION";
  public static final String INVALID_ARGUMENT = "INVALID_ARGUMENT";
  public static final String UNSUPPORTED_CONTEXT = "UNSUPPORTED_CONTEXT";
  public static final String EXCEPTION_CREATE = "EXCEPTION_CREATE";
  public static final String NOT_FOUND = "NOT_FOUND";

  /**
   * Rows pair a key with its default text, and {0} marks where MessageFormat inserts the first
   * positional parameter. For example, getNOT_FOUND(new Object[]{"disk"}) gives Not found: disk
   * when this table is the one loaded.
   */
  static final Object[][] _contents = 
  {
   {EXCEPTION_DELETE, "Unable to delete: {0}"},
   {SERVICE_NAME, "Default Service"},
   {INVALID_ATTRIBUTE, "One or more attributes are not valid: {0}"},
   {EXCEPTION_MODIFY, "Unable to modify: {0}"},
   {SERVICE_DESCRIPTION, "Default Service"},
   {INVALID_ARGUMENT, "Invalid argument"},
   {UNSUPPORTED_CONTEXT, "Invalid context: {0}"},
   {EXCEPTION_CREATE, "Unable to create: {0}"},
   {NOT_FOUND, "Not found: {0}"},
  };

  public Object[][] getContents()
  {
    return _contents;
  }

  public static synchronized ResourceBundle loadBundle(Locale locale)
  {
    // Locales are matched with equals, and null stands for the JVM default. A bundle cached under
    // null therefore keeps being served even if the default locale changes later.
    ResourceBundle bundle = (ResourceBundle) localeResourceBundles.get(locale);
    if (bundle != null)
    { 
  	  return bundle;
    }

    // A failure to find the Mri bundle is swallowed here so the lookup can fall through to the
    // built-in table.
    try 
    {
      if (locale != null) bundle = ResourceBundle.getBundle(myPropertiesName, locale);
      else bundle = ResourceBundle.getBundle(myPropertiesName);
    }
    catch (Exception e)
    { 
    }
    if (bundle == null)
    {
      // If getBundle throws MissingResourceException here, it propagates to the caller and nothing
      // is cached, so the next call tries again.
      if (locale != null) bundle = ResourceBundle.getBundle(myClassName, locale);
      else bundle = ResourceBundle.getBundle(myClassName);
    }
    if (bundle != null)
    {
  	  // getBundle may resolve to a parent locale, but the result is cached under the locale
  	  // actually requested.
  	  localeResourceBundles.put(locale, bundle);
    }
    return bundle;
  }
  
  public static String getMessage(Locale locale, String tag)
  {
    ResourceBundle bundle = loadBundle(locale);
    // getString throws MissingResourceException for a tag that neither the resolved bundle nor its
    // parents define.
    return bundle.getString(tag);
  }

  /**
   * Passes null, which selects the default-locale entry in the cache.
   */
  public static String getMessage(String tag)
  {
	//get default message
    return getMessage(null, tag);
  }

  public static final String getEXCEPTION_DELETE()
  {
    return getMessage(null, EXCEPTION_DELETE);
  }

  public static final String getEXCEPTION_DELETE(Locale locale)
  {
    return getMessage(locale, EXCEPTION_DELETE);
  }

  /**
   * The positional variants format the looked-up text, so a pattern without placeholders comes
   * back unchanged and extra parameters are ignored.
   */
  public static final String getEXCEPTION_DELETE(Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(null, EXCEPTION_DELETE), positionalParameters);
  }

  public static final String getEXCEPTION_DELETE(Locale locale, Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(locale, EXCEPTION_DELETE), positionalParameters);
  }

  public static final String getSERVICE_NAME()
  {
    return getMessage(null, SERVICE_NAME);
  }

  public static final String getSERVICE_NAME(Locale locale)
  {
    return getMessage(locale, SERVICE_NAME);
  }

  public static final String getSERVICE_NAME(Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(null, SERVICE_NAME), positionalParameters);
  }

  public static final String getSERVICE_NAME(Locale locale, Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(locale, SERVICE_NAME), positionalParameters);
  }

  public static final String getINVALID_ATTRIBUTE()
  {
    return getMessage(null, INVALID_ATTRIBUTE);
  }

  public static final String getINVALID_ATTRIBUTE(Locale locale)
  {
    return getMessage(locale, INVALID_ATTRIBUTE);
  }

  public static final String getINVALID_ATTRIBUTE(Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(null, INVALID_ATTRIBUTE), positionalParameters);
  }

  public static final String getINVALID_ATTRIBUTE(Locale locale, Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(locale, INVALID_ATTRIBUTE), positionalParameters);
  }

  public static final String getEXCEPTION_MODIFY()
  {
    return getMessage(null, EXCEPTION_MODIFY);
  }

  public static final String getEXCEPTION_MODIFY(Locale locale)
  {
    return getMessage(locale, EXCEPTION_MODIFY);
  }

  public static final String getEXCEPTION_MODIFY(Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(null, EXCEPTION_MODIFY), positionalParameters);
  }

  public static final String getEXCEPTION_MODIFY(Locale locale, Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(locale, EXCEPTION_MODIFY), positionalParameters);
  }

  public static final String getSERVICE_DESCRIPTION()
  {
    return getMessage(null, SERVICE_DESCRIPTION);
  }

  public static final String getSERVICE_DESCRIPTION(Locale locale)
  {
    return getMessage(locale, SERVICE_DESCRIPTION);
  }

  public static final String getSERVICE_DESCRIPTION(Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(null, SERVICE_DESCRIPTION), positionalParameters);
  }

  public static final String getSERVICE_DESCRIPTION(Locale locale, Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(locale, SERVICE_DESCRIPTION), positionalParameters);
  }

  public static final String getINVALID_ARGUMENT()
  {
    return getMessage(null, INVALID_ARGUMENT);
  }

  public static final String getINVALID_ARGUMENT(Locale locale)
  {
    return getMessage(locale, INVALID_ARGUMENT);
  }

  public static final String getINVALID_ARGUMENT(Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(null, INVALID_ARGUMENT), positionalParameters);
  }

  public static final String getINVALID_ARGUMENT(Locale locale, Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(locale, INVALID_ARGUMENT), positionalParameters);
  }

  public static final String getUNSUPPORTED_CONTEXT()
  {
    return getMessage(null, UNSUPPORTED_CONTEXT);
  }

  public static final String getUNSUPPORTED_CONTEXT(Locale locale)
  {
    return getMessage(locale, UNSUPPORTED_CONTEXT);
  }

  public static final String getUNSUPPORTED_CONTEXT(Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(null, UNSUPPORTED_CONTEXT), positionalParameters);
  }

  public static final String getUNSUPPORTED_CONTEXT(Locale locale, Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(locale, UNSUPPORTED_CONTEXT), positionalParameters);
  }

  public static final String getEXCEPTION_CREATE()
  {
    return getMessage(null, EXCEPTION_CREATE);
  }

  public static final String getEXCEPTION_CREATE(Locale locale)
  {
    return getMessage(locale, EXCEPTION_CREATE);
  }

  public static final String getEXCEPTION_CREATE(Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(null, EXCEPTION_CREATE), positionalParameters);
  }

  public static final String getEXCEPTION_CREATE(Locale locale, Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(locale, EXCEPTION_CREATE), positionalParameters);
  }

  public static final String getNOT_FOUND()
  {
    return getMessage(null, NOT_FOUND);
  }

  public static final String getNOT_FOUND(Locale locale)
  {
    return getMessage(locale, NOT_FOUND);
  }

  public static final String getNOT_FOUND(Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(null, NOT_FOUND), positionalParameters);
  }

  public static final String getNOT_FOUND(Locale locale, Object[] positionalParameters)
  {
    return MessageFormat.format(getMessage(locale, NOT_FOUND), positionalParameters);
  }

  /**
   * This method will lookup and format a message according to the command line arguments given
   * where args indexes from the following.
   * <ol>
   * <li>args[0] The message tag to lookup. Required.</li>
   * <li>args[1] The default message to display if no lookup is found. Optional, the tag in args[0] will be used as a default.</li>
   * <li>args[2...] The parameters to format the message with. Optional. All parameters are assumed to be String type.</li>
   * </ol>
   * If no arguments are supplied, every key of the bundle is printed with its message.
   */
  public static void main(String[] args)
  {
    // Loaded up front because the listing branch needs the bundle's keys.
    ResourceBundle bundle = loadBundle(null);
    if (args.length > 0)
    {
      String tag = args[0];
      String defaultMessage = "";
      if (args.length > 1)
      {
        defaultMessage = args[1];
      }
      else
      {
        defaultMessage = tag;
      }
      String message = null;
      try
      {
        // A missing tag raises MissingResourceException, which is caught so the default message
        // prints instead. For example, the single argument FOO prints FOO.
        message = getMessage(null, tag);
      }
      catch (MissingResourceException e)
      {
      }
      if (message == null)
      {
        message = defaultMessage;
      }
      if (args.length > 2)
      {
        // Parameters start at args[2]. With the built-in table, the arguments NOT_FOUND Missing
        // disk move disk into slot 0 and print Not found: disk.
        String[] params = new String[args.length - 2];
        for (int index = 2; index < args.length; index++)
        {
          params[index - 2] = args[index];
        }
        message = MessageFormat.format(message, params);
      }
      System.out.println(message);
    }
    else
    {
      // Keys come from the resolved bundle and its parents. Newlines in a message become
      // semicolons so each entry prints on one line between bars.
      for (Enumeration e = bundle.getKeys(); e.hasMoreElements();)
      {
        String key = e.nextElement().toString();
        int i=0;
        System.out.println(key+":\t|"+getMessage(null, key).replace('\n', ';')+"|");
      }
    }
  }

}
