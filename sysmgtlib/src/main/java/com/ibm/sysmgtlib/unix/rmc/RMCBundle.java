/*
 * Supplies message texts for RMC-related output, keyed by string tags, and caches the resolved
 * bundle for each locale. loadBundle first tries the bundle family named by myPropertiesName and
 * falls back to this class's own in-code table. getMessage and getMessageID read from whichever
 * bundle was resolved. For each tag, a group of static accessors returns either the raw pattern or
 * the pattern with its {n} placeholders filled through MessageFormat, with or without a
 * caller-chosen locale. main offers the same lookup and formatting from the command line, or lists
 * every key.
 */
package com.ibm.sysmgtlib.unix.rmc;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * As a ListResourceBundle, an instance serves _contents. When myClassName is used as the fallback
 * base name, getBundle creates the instance through the implicit public no-argument constructor.
 */
public class RMCBundle extends java.util.ListResourceBundle
{

    /**
     * Base name for the fallback lookup. It must equal this class's fully qualified name, or
     * getBundle cannot find _contents.
     */
    public final static String myClassName = "com.ibm.sysmgtlib.unix.rmc.RMCBundle";
    /**
     * Base name tried first. When a bundle is found under it, _contents is not consulted at all,
     * so a key missing from that bundle makes getMessage throw MissingResourceException.
     */
    public final static String myPropertiesName = "com.ibm.sysmgtlib.unix.rmc.RMCBundleMri";

    /**
     * Maps the caller's Locale, or null for the default-locale lookup, to the resolved bundle.
     * This class only ever adds entries, and it reads and writes the map only inside the
     * synchronized loadBundle.
     */
    public static java.util.HashMap localeResourceBundles =
          new java.util.HashMap();

    /**
     * Returns the contents as a table of Objects.
     */
    @Override
    public Object[][] getContents()
    {
        // Returns the shared static table itself; ListResourceBundle reads it once to build its
        // key lookup.
        return _contents;
    }

    /**
     * Synchronized on the class, so concurrent first calls for the same locale cannot both resolve
     * a bundle and race on the HashMap. A cache hit returns the earlier bundle without another
     * lookup.
     */
    public static synchronized java.util.ResourceBundle
          loadBundle(Locale locale)
    {
        ResourceBundle rb = (ResourceBundle)localeResourceBundles.get(locale);
        if (rb != null)
        {
            return rb;
        }

        // Any exception from the primary lookup is swallowed, including MissingResourceException
        // when no such bundle exists, so that the fallback below can run.
        try
        {
            // A null locale selects getBundle's one-argument form, which uses the JVM default
            // locale at the time of the first call. The result is cached under the null key, so a
            // later change of the default locale does not affect null-locale lookups.
            if (locale != null)
            {
                rb = java.util.ResourceBundle.
                      getBundle(myPropertiesName,
                            locale);
            }
            else
            {
                rb = java.util.ResourceBundle.
                      getBundle(myPropertiesName);
            }
        }
        catch (Exception exc)
        {

        }

        // rb can be null here only if the primary lookup threw, because getBundle either returns a
        // bundle or throws. The fallback sits outside the try, so if it fails too,
        // MissingResourceException reaches the caller and nothing is cached.
        if (rb == null)
        {
            if (locale != null)
            {
                rb = java.util.ResourceBundle.
                      getBundle(myClassName,
                            locale);
            }
            else
            {
                rb = java.util.ResourceBundle.
                      getBundle(myClassName);
            }
        }
        // The entry is keyed by the requested locale, not by the locale of the bundle actually
        // found. For example, Locale("fr","CA") resolving to a base bundle still gets its own
        // entry.
        if (rb != null)
            localeResourceBundles.put(locale, rb);

        return rb;
    }

/**
 * Returns the pattern unformatted, with placeholders intact. It throws MissingResourceException
 * when the tag is not in the resolved bundle or its parents, and it lets any failure from
 * loadBundle propagate.
 */
public static String getMessage(Locale locale, String tag)
{
    ResourceBundle rb = loadBundle(locale);
    String msgText = rb.getString(tag);
    return msgText;
}
public static String getMessage(String tag)
{
    return getMessage(null, tag);
}

/**
 * Reads the default-locale text. If it starts with "AVE", the first eight characters are returned,
 * so "AVE12345 text" gives "AVE12345"; otherwise the result is "". A text that starts with "AVE"
 * but is shorter than eight characters makes substring throw StringIndexOutOfBoundsException. No
 * value in _contents starts with "AVE", so every _ID accessor returns "" while _contents is the
 * bundle in use.
 */
public static String getMessageID(String tag)
{
  String msg = getMessage((Locale)null,tag);
  String msgId = "";
  if (msg.startsWith("AVE")) msgId = msg.substring(0,8);
  return msgId;
}


/**
 * Key/value pairs served through getContents, where each key equals one of the String constants
 * below. Values containing {0} or {1} are MessageFormat patterns. A literal apostrophe added to a
 * value would have to be written twice to survive the Object[] accessors, while the plain
 * accessors return it raw. Trailing spaces, tabs and newlines in values are returned verbatim.
 */
static final Object[][] _contents =
{
        // LOCALIZE THIS

        { "RMC_ERROR_INFO", "\n  Error {0}: {1}" },
        { "CLASS_WITH_ERROR", "The class with error is {0} with error message {1}.  " },
        { "REQUIRED_FOR_DEFINE", "Required_For_Define" },
        { "RMC_SESSION_INTERRUPTED", "The RMC {0} session with {1} contact array connection is interrupted." },
        { "SESSION_SCOPE", "The session scope is {0} " },
        { "CONTACT_ARRAY", "The contact array is {0} " },
        { "CLASS_NAME", "The class name is {0}    " },
        { "CAN_DEFINE_UNDEFINE", "can_define_undefine" },
        { "PEER_DOMAIN_NAME", "The peer domain name is {0} " },
        { "RMC_SESSION_ENDED", "The RMC {0} session with {1} contact array connection is ended." },
        { "MTYPE_GLOBALIZED",  "mtype_globalized\t" },
        { "RESOURCE_WITH_ERROR", "The resource with error is {0} with error message {1}." },
        { "STORED_CONTEXTS", "The stored contexts are {0}  " },
        { "MTYPE_CENTRALIZED", "mtype_centralized\t" },
        { "PROPERTIES", "The properties are {0}" },
        { "RMC_ERROR_HEADING", "The RMC error ids and messages are:\n" },
        { "SELECTABLE", "Selectable" },
        { "HAS_RSRC_INSTS", "has_rsrc_insts" },
        { "PUBLIC", "Public" },
        { "ATTRIBUTE_ERROR", "The attribute with error is {0} with RMC error code {1}." },
        { "HAS_CTRL_INTERFACE", "has_ctrl_interface" },
        { "INVALID_FOR_DEFINE", "Invalid_For_Define" },
        { "RESOURCE_HANDLE", "The resource handle is {0} " },
        { "MTYPE_SUBDIVIDED", "mtype_subdivided" },
        { "OPTIONAL_FOR_DEFINE", "Optional_For_Define" },
        { "READ_ONLY", "Read_Only" },
        { "RESP_NOT_FOUND", "There is no response." },

};

/**
 * Each constant's value equals its own name and a key in _contents. The accessors pass these
 * constants to getMessage, so renaming a table key means changing the matching constant as well.
 */
public final static String
RMC_ERROR_INFO = "RMC_ERROR_INFO";

public final static String
CLASS_WITH_ERROR = "CLASS_WITH_ERROR";

public final static String
REQUIRED_FOR_DEFINE = "REQUIRED_FOR_DEFINE";

public final static String
RMC_SESSION_INTERRUPTED = "RMC_SESSION_INTERRUPTED";

public final static String
SESSION_SCOPE = "SESSION_SCOPE";

public final static String
CONTACT_ARRAY = "CONTACT_ARRAY";

public final static String
CLASS_NAME = "CLASS_NAME";

public final static String
CAN_DEFINE_UNDEFINE = "CAN_DEFINE_UNDEFINE";

public final static String
PEER_DOMAIN_NAME = "PEER_DOMAIN_NAME";

public final static String
RMC_SESSION_ENDED = "RMC_SESSION_ENDED";

public final static String
MTYPE_GLOBALIZED = "MTYPE_GLOBALIZED";

public final static String
RESOURCE_WITH_ERROR = "RESOURCE_WITH_ERROR";

public final static String
STORED_CONTEXTS = "STORED_CONTEXTS";

public final static String
MTYPE_CENTRALIZED = "MTYPE_CENTRALIZED";

public final static String
PROPERTIES = "PROPERTIES";

public final static String
RMC_ERROR_HEADING = "RMC_ERROR_HEADING";

public final static String
SELECTABLE = "SELECTABLE";

public final static String
HAS_RSRC_INSTS = "HAS_RSRC_INSTS";

public final static String
PUBLIC = "PUBLIC";

public final static String
ATTRIBUTE_ERROR = "ATTRIBUTE_ERROR";

public final static String
HAS_CTRL_INTERFACE = "HAS_CTRL_INTERFACE";

public final static String
INVALID_FOR_DEFINE = "INVALID_FOR_DEFINE";

public final static String
RESOURCE_HANDLE = "RESOURCE_HANDLE";

public final static String
MTYPE_SUBDIVIDED = "MTYPE_SUBDIVIDED";

public final static String
OPTIONAL_FOR_DEFINE = "OPTIONAL_FOR_DEFINE";

public final static String
READ_ONLY = "READ_ONLY";

public final static String
RESP_NOT_FOUND = "RESP_NOT_FOUND";

/**
 * Every accessor group has the same shape. The no-argument form returns the raw default-locale
 * text, and the Locale form returns the raw text for that locale. The Object[] form formats the
 * default-locale pattern with MessageFormat.format. The Locale-and-Object[] form picks the pattern
 * for that locale but formats it with the single-argument MessageFormat constructor, so numbers
 * and dates among the args follow the default format locale. The _ID form returns getMessageID for
 * the tag.
 */
public final static String
getRMC_ERROR_INFO()
{
 return getMessage((Locale)null,RMC_ERROR_INFO);
}

public final static String
getRMC_ERROR_INFO(java.util.Locale locale)
{
 return getMessage(locale,RMC_ERROR_INFO);
}

/**
 * Example: args {"12","timeout"} yield a newline, two spaces, then "Error 12: timeout". If the
 * array is too short, the unmatched placeholder, such as "{1}", stays in the output literally.
 */
public final static String
getRMC_ERROR_INFO(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,RMC_ERROR_INFO),args);
}

public final static String
getRMC_ERROR_INFO(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,RMC_ERROR_INFO));
 return msg.format(args);
}

public final static String
getRMC_ERROR_INFO_ID()
{
    return getMessageID(RMC_ERROR_INFO);
}

/**
 * Takes two arguments, {0} and then {1}. For example, {"Foo","bad"} gives "The class with error is
 * Foo with error message bad." followed by two spaces.
 */
public final static String
getCLASS_WITH_ERROR()
{
 return getMessage((Locale)null,CLASS_WITH_ERROR);
}

public final static String
getCLASS_WITH_ERROR(java.util.Locale locale)
{
 return getMessage(locale,CLASS_WITH_ERROR);
}

public final static String
getCLASS_WITH_ERROR(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,CLASS_WITH_ERROR),args);
}

public final static String
getCLASS_WITH_ERROR(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,CLASS_WITH_ERROR));
 return msg.format(args);
}

public final static String
getCLASS_WITH_ERROR_ID()
{
    return getMessageID(CLASS_WITH_ERROR);
}

/**
 * The text has no placeholders, so the Object[] forms return it unchanged whatever the array
 * holds.
 */
public final static String
getREQUIRED_FOR_DEFINE()
{
 return getMessage((Locale)null,REQUIRED_FOR_DEFINE);
}

public final static String
getREQUIRED_FOR_DEFINE(java.util.Locale locale)
{
 return getMessage(locale,REQUIRED_FOR_DEFINE);
}

public final static String
getREQUIRED_FOR_DEFINE(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,REQUIRED_FOR_DEFINE),args);
}

public final static String
getREQUIRED_FOR_DEFINE(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,REQUIRED_FOR_DEFINE));
 return msg.format(args);
}

public final static String
getREQUIRED_FOR_DEFINE_ID()
{
    return getMessageID(REQUIRED_FOR_DEFINE);
}

/**
 * {0} fills the word before "session" and {1} the word before "contact array". For example,
 * {"a","b"} gives "The RMC a session with b contact array connection is interrupted."
 */
public final static String
getRMC_SESSION_INTERRUPTED()
{
 return getMessage((Locale)null,RMC_SESSION_INTERRUPTED);
}

public final static String
getRMC_SESSION_INTERRUPTED(java.util.Locale locale)
{
 return getMessage(locale,RMC_SESSION_INTERRUPTED);
}

public final static String
getRMC_SESSION_INTERRUPTED(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,RMC_SESSION_INTERRUPTED),args);
}

public final static String
getRMC_SESSION_INTERRUPTED(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,RMC_SESSION_INTERRUPTED));
 return msg.format(args);
}

public final static String
getRMC_SESSION_INTERRUPTED_ID()
{
    return getMessageID(RMC_SESSION_INTERRUPTED);
}

/**
 * One placeholder, with the trailing space kept, so {"x"} gives "The session scope is x ".
 */
public final static String
getSESSION_SCOPE()
{
 return getMessage((Locale)null,SESSION_SCOPE);
}

public final static String
getSESSION_SCOPE(java.util.Locale locale)
{
 return getMessage(locale,SESSION_SCOPE);
}

public final static String
getSESSION_SCOPE(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,SESSION_SCOPE),args);
}

public final static String
getSESSION_SCOPE(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,SESSION_SCOPE));
 return msg.format(args);
}

public final static String
getSESSION_SCOPE_ID()
{
    return getMessageID(SESSION_SCOPE);
}

/**
 * One placeholder. A Number argument is formatted by MessageFormat with the format locale, so
 * Integer 1000 becomes "1,000" under an English default.
 */
public final static String
getCONTACT_ARRAY()
{
 return getMessage((Locale)null,CONTACT_ARRAY);
}

public final static String
getCONTACT_ARRAY(java.util.Locale locale)
{
 return getMessage(locale,CONTACT_ARRAY);
}

public final static String
getCONTACT_ARRAY(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,CONTACT_ARRAY),args);
}

public final static String
getCONTACT_ARRAY(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,CONTACT_ARRAY));
 return msg.format(args);
}

public final static String
getCONTACT_ARRAY_ID()
{
    return getMessageID(CONTACT_ARRAY);
}

/**
 * One placeholder, followed by four trailing spaces that both the raw and the formatted forms
 * keep.
 */
public final static String
getCLASS_NAME()
{
 return getMessage((Locale)null,CLASS_NAME);
}

public final static String
getCLASS_NAME(java.util.Locale locale)
{
 return getMessage(locale,CLASS_NAME);
}

public final static String
getCLASS_NAME(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,CLASS_NAME),args);
}

public final static String
getCLASS_NAME(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,CLASS_NAME));
 return msg.format(args);
}

public final static String
getCLASS_NAME_ID()
{
    return getMessageID(CLASS_NAME);
}

/**
 * Lowercase text without placeholders, so the Object[] forms return it as is.
 */
public final static String
getCAN_DEFINE_UNDEFINE()
{
 return getMessage((Locale)null,CAN_DEFINE_UNDEFINE);
}

public final static String
getCAN_DEFINE_UNDEFINE(java.util.Locale locale)
{
 return getMessage(locale,CAN_DEFINE_UNDEFINE);
}

public final static String
getCAN_DEFINE_UNDEFINE(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,CAN_DEFINE_UNDEFINE),args);
}

public final static String
getCAN_DEFINE_UNDEFINE(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,CAN_DEFINE_UNDEFINE));
 return msg.format(args);
}

public final static String
getCAN_DEFINE_UNDEFINE_ID()
{
    return getMessageID(CAN_DEFINE_UNDEFINE);
}

/**
 * One placeholder followed by a trailing space.
 */
public final static String
getPEER_DOMAIN_NAME()
{
 return getMessage((Locale)null,PEER_DOMAIN_NAME);
}

public final static String
getPEER_DOMAIN_NAME(java.util.Locale locale)
{
 return getMessage(locale,PEER_DOMAIN_NAME);
}

public final static String
getPEER_DOMAIN_NAME(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,PEER_DOMAIN_NAME),args);
}

public final static String
getPEER_DOMAIN_NAME(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,PEER_DOMAIN_NAME));
 return msg.format(args);
}

public final static String
getPEER_DOMAIN_NAME_ID()
{
    return getMessageID(PEER_DOMAIN_NAME);
}

/**
 * Same argument layout as RMC_SESSION_INTERRUPTED, but the sentence ends with "is ended.".
 */
public final static String
getRMC_SESSION_ENDED()
{
 return getMessage((Locale)null,RMC_SESSION_ENDED);
}

public final static String
getRMC_SESSION_ENDED(java.util.Locale locale)
{
 return getMessage(locale,RMC_SESSION_ENDED);
}

public final static String
getRMC_SESSION_ENDED(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,RMC_SESSION_ENDED),args);
}

public final static String
getRMC_SESSION_ENDED(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,RMC_SESSION_ENDED));
 return msg.format(args);
}

public final static String
getRMC_SESSION_ENDED_ID()
{
    return getMessageID(RMC_SESSION_ENDED);
}

/**
 * The text ends in a tab character, which callers receive as part of the string.
 */
public final static String
getMTYPE_GLOBALIZED()
{
 return getMessage((Locale)null,MTYPE_GLOBALIZED);
}

public final static String
getMTYPE_GLOBALIZED(java.util.Locale locale)
{
 return getMessage(locale,MTYPE_GLOBALIZED);
}

public final static String
getMTYPE_GLOBALIZED(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,MTYPE_GLOBALIZED),args);
}

public final static String
getMTYPE_GLOBALIZED(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,MTYPE_GLOBALIZED));
 return msg.format(args);
}

public final static String
getMTYPE_GLOBALIZED_ID()
{
    return getMessageID(MTYPE_GLOBALIZED);
}

/**
 * Two placeholders. With a one-element array, the result still contains the literal "{1}".
 */
public final static String
getRESOURCE_WITH_ERROR()
{
 return getMessage((Locale)null,RESOURCE_WITH_ERROR);
}

public final static String
getRESOURCE_WITH_ERROR(java.util.Locale locale)
{
 return getMessage(locale,RESOURCE_WITH_ERROR);
}

public final static String
getRESOURCE_WITH_ERROR(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,RESOURCE_WITH_ERROR),args);
}

public final static String
getRESOURCE_WITH_ERROR(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,RESOURCE_WITH_ERROR));
 return msg.format(args);
}

public final static String
getRESOURCE_WITH_ERROR_ID()
{
    return getMessageID(RESOURCE_WITH_ERROR);
}

/**
 * One placeholder followed by two trailing spaces.
 */
public final static String
getSTORED_CONTEXTS()
{
 return getMessage((Locale)null,STORED_CONTEXTS);
}

public final static String
getSTORED_CONTEXTS(java.util.Locale locale)
{
 return getMessage(locale,STORED_CONTEXTS);
}

public final static String
getSTORED_CONTEXTS(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,STORED_CONTEXTS),args);
}

public final static String
getSTORED_CONTEXTS(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,STORED_CONTEXTS));
 return msg.format(args);
}

public final static String
getSTORED_CONTEXTS_ID()
{
    return getMessageID(STORED_CONTEXTS);
}

/**
 * Like MTYPE_GLOBALIZED, the text ends in a tab.
 */
public final static String
getMTYPE_CENTRALIZED()
{
 return getMessage((Locale)null,MTYPE_CENTRALIZED);
}

public final static String
getMTYPE_CENTRALIZED(java.util.Locale locale)
{
 return getMessage(locale,MTYPE_CENTRALIZED);
}

public final static String
getMTYPE_CENTRALIZED(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,MTYPE_CENTRALIZED),args);
}

public final static String
getMTYPE_CENTRALIZED(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,MTYPE_CENTRALIZED));
 return msg.format(args);
}

public final static String
getMTYPE_CENTRALIZED_ID()
{
    return getMessageID(MTYPE_CENTRALIZED);
}

/**
 * One placeholder with no trailing space.
 */
public final static String
getPROPERTIES()
{
 return getMessage((Locale)null,PROPERTIES);
}

public final static String
getPROPERTIES(java.util.Locale locale)
{
 return getMessage(locale,PROPERTIES);
}

public final static String
getPROPERTIES(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,PROPERTIES),args);
}

public final static String
getPROPERTIES(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,PROPERTIES));
 return msg.format(args);
}

public final static String
getPROPERTIES_ID()
{
    return getMessageID(PROPERTIES);
}

/**
 * Ends with a newline and has no placeholders. main's key listing shows it as "The RMC error ids
 * and messages are:;".
 */
public final static String
getRMC_ERROR_HEADING()
{
 return getMessage((Locale)null,RMC_ERROR_HEADING);
}

public final static String
getRMC_ERROR_HEADING(java.util.Locale locale)
{
 return getMessage(locale,RMC_ERROR_HEADING);
}

public final static String
getRMC_ERROR_HEADING(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,RMC_ERROR_HEADING),args);
}

public final static String
getRMC_ERROR_HEADING(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,RMC_ERROR_HEADING));
 return msg.format(args);
}

public final static String
getRMC_ERROR_HEADING_ID()
{
    return getMessageID(RMC_ERROR_HEADING);
}

/**
 * Plain text without placeholders.
 */
public final static String
getSELECTABLE()
{
 return getMessage((Locale)null,SELECTABLE);
}

public final static String
getSELECTABLE(java.util.Locale locale)
{
 return getMessage(locale,SELECTABLE);
}

public final static String
getSELECTABLE(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,SELECTABLE),args);
}

public final static String
getSELECTABLE(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,SELECTABLE));
 return msg.format(args);
}

public final static String
getSELECTABLE_ID()
{
    return getMessageID(SELECTABLE);
}

/**
 * Plain lowercase text without placeholders.
 */
public final static String
getHAS_RSRC_INSTS()
{
 return getMessage((Locale)null,HAS_RSRC_INSTS);
}

public final static String
getHAS_RSRC_INSTS(java.util.Locale locale)
{
 return getMessage(locale,HAS_RSRC_INSTS);
}

public final static String
getHAS_RSRC_INSTS(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,HAS_RSRC_INSTS),args);
}

public final static String
getHAS_RSRC_INSTS(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,HAS_RSRC_INSTS));
 return msg.format(args);
}

public final static String
getHAS_RSRC_INSTS_ID()
{
    return getMessageID(HAS_RSRC_INSTS);
}

/**
 * Plain text without placeholders.
 */
public final static String
getPUBLIC()
{
 return getMessage((Locale)null,PUBLIC);
}

public final static String
getPUBLIC(java.util.Locale locale)
{
 return getMessage(locale,PUBLIC);
}

public final static String
getPUBLIC(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,PUBLIC),args);
}

public final static String
getPUBLIC(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,PUBLIC));
 return msg.format(args);
}

public final static String
getPUBLIC_ID()
{
    return getMessageID(PUBLIC);
}

/**
 * {0} is the attribute and {1} the code. An Integer code 5 prints as "5", while 12345 prints as
 * "12,345" under an English default format locale.
 */
public final static String
getATTRIBUTE_ERROR()
{
 return getMessage((Locale)null,ATTRIBUTE_ERROR);
}

public final static String
getATTRIBUTE_ERROR(java.util.Locale locale)
{
 return getMessage(locale,ATTRIBUTE_ERROR);
}

public final static String
getATTRIBUTE_ERROR(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,ATTRIBUTE_ERROR),args);
}

public final static String
getATTRIBUTE_ERROR(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,ATTRIBUTE_ERROR));
 return msg.format(args);
}

public final static String
getATTRIBUTE_ERROR_ID()
{
    return getMessageID(ATTRIBUTE_ERROR);
}

/**
 * Plain lowercase text without placeholders.
 */
public final static String
getHAS_CTRL_INTERFACE()
{
 return getMessage((Locale)null,HAS_CTRL_INTERFACE);
}

public final static String
getHAS_CTRL_INTERFACE(java.util.Locale locale)
{
 return getMessage(locale,HAS_CTRL_INTERFACE);
}

public final static String
getHAS_CTRL_INTERFACE(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,HAS_CTRL_INTERFACE),args);
}

public final static String
getHAS_CTRL_INTERFACE(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,HAS_CTRL_INTERFACE));
 return msg.format(args);
}

public final static String
getHAS_CTRL_INTERFACE_ID()
{
    return getMessageID(HAS_CTRL_INTERFACE);
}

/**
 * Plain text without placeholders.
 */
public final static String
getINVALID_FOR_DEFINE()
{
 return getMessage((Locale)null,INVALID_FOR_DEFINE);
}

public final static String
getINVALID_FOR_DEFINE(java.util.Locale locale)
{
 return getMessage(locale,INVALID_FOR_DEFINE);
}

public final static String
getINVALID_FOR_DEFINE(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,INVALID_FOR_DEFINE),args);
}

public final static String
getINVALID_FOR_DEFINE(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,INVALID_FOR_DEFINE));
 return msg.format(args);
}

public final static String
getINVALID_FOR_DEFINE_ID()
{
    return getMessageID(INVALID_FOR_DEFINE);
}

/**
 * One placeholder followed by a trailing space.
 */
public final static String
getRESOURCE_HANDLE()
{
 return getMessage((Locale)null,RESOURCE_HANDLE);
}

public final static String
getRESOURCE_HANDLE(java.util.Locale locale)
{
 return getMessage(locale,RESOURCE_HANDLE);
}

public final static String
getRESOURCE_HANDLE(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,RESOURCE_HANDLE),args);
}

public final static String
getRESOURCE_HANDLE(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,RESOURCE_HANDLE));
 return msg.format(args);
}

public final static String
getRESOURCE_HANDLE_ID()
{
    return getMessageID(RESOURCE_HANDLE);
}

/**
 * Unlike the other two MTYPE texts, this one has no trailing tab.
 */
public final static String
getMTYPE_SUBDIVIDED()
{
 return getMessage((Locale)null,MTYPE_SUBDIVIDED);
}

public final static String
getMTYPE_SUBDIVIDED(java.util.Locale locale)
{
 return getMessage(locale,MTYPE_SUBDIVIDED);
}

public final static String
getMTYPE_SUBDIVIDED(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,MTYPE_SUBDIVIDED),args);
}

public final static String
getMTYPE_SUBDIVIDED(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,MTYPE_SUBDIVIDED));
 return msg.format(args);
}

public final static String
getMTYPE_SUBDIVIDED_ID()
{
    return getMessageID(MTYPE_SUBDIVIDED);
}

/**
 * Plain text without placeholders.
 */
public final static String
getOPTIONAL_FOR_DEFINE()
{
 return getMessage((Locale)null,OPTIONAL_FOR_DEFINE);
}

public final static String
getOPTIONAL_FOR_DEFINE(java.util.Locale locale)
{
 return getMessage(locale,OPTIONAL_FOR_DEFINE);
}

public final static String
getOPTIONAL_FOR_DEFINE(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,OPTIONAL_FOR_DEFINE),args);
}

public final static String
getOPTIONAL_FOR_DEFINE(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,OPTIONAL_FOR_DEFINE));
 return msg.format(args);
}

public final static String
getOPTIONAL_FOR_DEFINE_ID()
{
    return getMessageID(OPTIONAL_FOR_DEFINE);
}

/**
 * Plain text without placeholders.
 */
public final static String
getREAD_ONLY()
{
 return getMessage((Locale)null,READ_ONLY);
}

public final static String
getREAD_ONLY(java.util.Locale locale)
{
 return getMessage(locale,READ_ONLY);
}

public final static String
getREAD_ONLY(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,READ_ONLY),args);
}

public final static String
getREAD_ONLY(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,READ_ONLY));
 return msg.format(args);
}

public final static String
getREAD_ONLY_ID()
{
    return getMessageID(READ_ONLY);
}

/**
 * A plain sentence, so the Object[] forms return it unchanged.
 */
public final static String
getRESP_NOT_FOUND()
{
 return getMessage((Locale)null,RESP_NOT_FOUND);
}

public final static String
getRESP_NOT_FOUND(java.util.Locale locale)
{
 return getMessage(locale,RESP_NOT_FOUND);
}

public final static String
getRESP_NOT_FOUND(Object args[])
{
 return java.text.MessageFormat.format(getMessage((Locale)null,RESP_NOT_FOUND),args);
}

public final static String
getRESP_NOT_FOUND(java.util.Locale locale, Object args[])
{
 java.text.MessageFormat msg = new java.text.MessageFormat(getMessage(locale,RESP_NOT_FOUND));
 return msg.format(args);
}

public final static String
getRESP_NOT_FOUND_ID()
{
    return getMessageID(RESP_NOT_FOUND);
}
 /**
  * With no arguments, prints every key with its default-locale text. Otherwise args[0] is a tag,
  * args[1] an optional fallback text, and args[2] onward fill the placeholders.
  */
 public static void main(String[] args)
  {
    String msgTextTag = null;
    String msgText = null;
    String defaultMsgTid = null;
    Enumeration enu;

    // Resolves and caches the default-locale bundle before anything else. If neither bundle can be
    // found, this throws before any output. rb itself is used only by the key listing.
    ResourceBundle rb = loadBundle(null);

    if (args.length > 0)
      {

        msgTextTag = args[0];

        if (args.length > 1)
          {
            defaultMsgTid = args[1];
          }
        else
          {
            // Without a fallback, an unknown tag is printed as itself, so "FOO" prints "FOO".
            defaultMsgTid = msgTextTag;
          }

        try
          {
            msgText = getMessage(null, msgTextTag);
          }
        catch (java.util.MissingResourceException exc)
          {
            msgText = null;
          }

        // getString never returns null, so msgText is null here only when the catch ran.
        if (msgText == null)
          {
            msgText = defaultMsgTid;
          }

        // Example: arguments RMC_SESSION_ENDED x a b give tempargs {"a","b"} and print "The RMC a
        // session with b contact array connection is ended.". A fallback text is formatted the
        // same way.
        if (args.length > 2)
          {
              String[] tempargs = new String[args.length-2];

            // shift the args

              for (int i = 2; i < args.length; i++)
              {
                  tempargs[i-2] = args[i];
              }

            msgText = MessageFormat.format(msgText, tempargs);
          }

        System.out.println(msgText);
      }
    else
      {
        // The enumeration also includes keys inherited from parent bundles.
        enu = rb.getKeys();

         while (enu.hasMoreElements())
          {
            msgTextTag = enu.nextElement().toString();

            // Newlines become ';' so that each entry fits on one output line. For example, it
            // prints RMC_ERROR_INFO, a colon and a real tab, then "|;  Error {0}: {1}|".
            String mtext = msgTextTag
                  + ":\t|"
                  + getMessage(null, msgTextTag).replace('\n', ';')
                  + "|";

            System.out.println(mtext);
          }
      }
  }


}
