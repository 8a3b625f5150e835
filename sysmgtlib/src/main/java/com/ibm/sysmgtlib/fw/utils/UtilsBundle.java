package com.ibm.sysmgtlib.fw.utils;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Base class for interface constants which allows the constants defined in this file
 * to be resolved at run-time.
 */
public class UtilsBundle extends ListResourceBundle {

    /*
	 * Runtime support.
	 */
    public static final String myClassName      = "com.ibm.sysmgtlib.fw.utils.UtilsBundle";
    /**
     * Resource base name tried before this class. A properties file of that name overrides the
     * built-in _contents.
     */
    public static final String myPropertiesName = "com.ibm.sysmgtlib.fw.utils.UtilsBundleMri";
    /**
     * The cache is a plain HashMap that loadBundle reads and fills while holding the class lock.
     * The null locale is a valid key of its own.
     */
    public static HashMap localeResourceBundles = new HashMap();

    /*
	 * Keys to be referenced elsewhere in the code.
	 * Arguments:	{0}-{n} Parameter values.
	 */
    public static final String EXCEPTION_FILE_LOAD_FAILURE = "EXCEPTION_FILE_LOAD_FAILURE";
    public static final String EXCEPTION_COMMAND_FAILED    = "EXCEPTION_COMMAND_FAILED";
    public static final String OK = "OK";


   	/*
	 * Defaults used if the properties file is missing or otherwise not found.
	 */
    static final Object[][] _contents =  {
            {EXCEPTION_FILE_LOAD_FAILURE,
            "Failed to load file {0}."},
            {EXCEPTION_COMMAND_FAILED,
            "Command Failed. \n Command: {0}\n Return code: {1}\n Return error: {2}"},
            {"OK",
            "Ok"},
    };


    public UtilsBundle() {
        super();
    }


    public Object[][] getContents() {
        return _contents;
    }


   	/*
	 * Return a properties file for the given language locale, or the default
	 * one if no locale is provided.
	 *
     * The returned ResourceBundle will be the MRI translated version if it exists.
     * The returned ResourceBundle will be the UtilsBundle implementation class if
     * no translated properties file is available.
	 */
        public static synchronized ResourceBundle loadBundle(Locale locale) {
    	// See if there is an entry already in the localeResourceBundles (reloading).
        ResourceBundle resourceBundle = null;
        // A cached bundle is returned before any lookup, so a bundle found once stays fixed for
        // the life of the JVM.
        resourceBundle = (ResourceBundle)localeResourceBundles.get(locale);
    	if (resourceBundle != null) {
            return resourceBundle;
        }

       	// Nope. Try to load the mri translation properties file.
        try {
        	if (locale != null) {
        		resourceBundle = ResourceBundle.getBundle(myPropertiesName, locale);
        	} else {
        		resourceBundle = ResourceBundle.getBundle(myPropertiesName);
        	}
        }
        catch (Exception propsLoadNotFoundProblem) {
              // Ignore. We'll use the built-in Java class as a default.
        }

        // If no Mri properties file exists use the in-code translations.
        if (resourceBundle == null) {
        	if (locale != null) {
        		// If this lookup fails it throws MissingResourceException, which is not caught
        		// here.
        		resourceBundle = ResourceBundle.getBundle(myClassName, locale);
        	} else {
        		resourceBundle = ResourceBundle.getBundle(myClassName);
        	}

        }
        // Cache it away for future reference.
        if (resourceBundle != null) {
        	// Bundles are cached under the requested locale, not the locale that was resolved, so
        	// "fr_CA" and "fr" are separate entries.
        	localeResourceBundles.put(locale, resourceBundle);
        }

	return resourceBundle;
    }

    public static String getMessage(Locale locale, String mriName) {
    	ResourceBundle resourceBundle = loadBundle(locale);
        // getString throws MissingResourceException for an unknown key and never returns null.
        String message = resourceBundle.getString(mriName);

        return message;
    }

    public static String getMessage(String mriName) {
    	return getMessage(null, mriName);
    }


    public static final String getEXCEPTION_FILE_LOAD_FAILURE() {
        return getMessage( null, EXCEPTION_FILE_LOAD_FAILURE );
    }


    public static final String getEXCEPTION_FILE_LOAD_FAILURE(Locale locale) {
        return getMessage( locale, EXCEPTION_FILE_LOAD_FAILURE );
    }


    public static final String getEXCEPTION_FILE_LOAD_FAILURE(Object positionalParameters[]) {
        // MessageFormat treats single quotes as escapes, so a message text that contains an
        // apostrophe needs it doubled.
        return MessageFormat.format(
            getMessage( null, EXCEPTION_FILE_LOAD_FAILURE ),
            positionalParameters
        );
    }


    public static final String getEXCEPTION_FILE_LOAD_FAILURE(Locale locale, Object positionalParameters[]) {
        return MessageFormat.format(
            getMessage( locale, EXCEPTION_FILE_LOAD_FAILURE ),
            positionalParameters
        );
    }


    public static final String getEXCEPTION_COMMAND_FAILED() {
        return getMessage( null, EXCEPTION_COMMAND_FAILED );
    }


    public static final String getEXCEPTION_COMMAND_FAILED(Locale locale) {
        return getMessage( locale, EXCEPTION_COMMAND_FAILED );
    }


    public static final String getEXCEPTION_COMMAND_FAILED(Object positionalParameters[]) {
        return MessageFormat.format(
            getMessage( null, EXCEPTION_COMMAND_FAILED ),
            positionalParameters
        );
    }


    public static final String getEXCEPTION_COMMAND_FAILED(Locale locale, Object positionalParameters[]) {
        return MessageFormat.format(
            getMessage( locale, EXCEPTION_COMMAND_FAILED ),
            positionalParameters
        );
    }


    public static final String getOK() {
        return getMessage( null, OK );
    }


    public static final String getOK(Locale locale) {
        return getMessage( locale, OK );
    }


    public static final String getOK(Object positionalParameters[]) {
        return MessageFormat.format(
            getMessage( null, OK ),
            positionalParameters
        );
    }


    public static final String getOK(Locale locale, Object positionalParameters[]) {
        return MessageFormat.format(
            getMessage( locale, OK ),
            positionalParameters
        );
    }


    public static void main( String[] args ) {
        ResourceBundle resourceBundle = loadBundle(null);
        if ( args.length > 0 ) {
            String name         = args[0];
            String defaultMessage    = "";
            if ( args.length > 1 )
                defaultMessage = args[1];
            else
                defaultMessage = name;

            String message = getMessage( null, name );
            // getMessage throws on an unknown key and never returns null, so defaultMessage is
            // never used.
            if ( message == null )
                message = defaultMessage;

            if ( args.length > 2 ) {
                String[] values = new String[ args.length - 2 ];
                for ( int index=2; index<args.length; index++ ) {
                    values[index-2] = args[index];
                }

                message = MessageFormat.format( message, values );
            }

            System.out.println( message );

        } else {
            Enumeration eNum = resourceBundle.getKeys();
            while( eNum.hasMoreElements() ) {
                String name = eNum.nextElement().toString();
                int sciNum = 0;

                // Newlines are shown as ';' so that each key prints on one line.
                System.out.println(name + ":\t|" + getMessage(null,name).replace('\n',';') + "|" );

            }
        }
    }

}
