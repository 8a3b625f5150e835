package com.ibm.esshmc.sfw.util;

import com.ibm.esshmc.common.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;

/**
 * Reads and writes the properties file "configFile.<SF>" in a fixed directory; changes stay in
 * memory until saveConfigFile() is called.
 */
public class ConfigFileEditor {
  
  private final static String CN = "ConfigFileEditor";
  private final static String TRACE_MASKT = "EUTLCFET";
  private final static String TRACE_MASKD = "EUTLCFED";
  private final static String TRACE_MASKF = "EUTLCFEF";
  
  private final static String CONFIG_FILE_DIRECTORY = "/opt/esshmc/data/config/";
  
  private Properties configProperties;
  private String targetSF;
  private IOException loadException;    // set when an existing file could not be read
  
  /**
   * Builds the ConfigFileEditor object
   */
  public ConfigFileEditor (String inputSF)
  {
    Trace.trace(TRACE_MASKT, "-> ConfigFileEditor.Constructor: inputSF = " + inputSF);
    
    targetSF = inputSF;

    configProperties = new Properties ();
    
    try
    {
      // A missing file leaves the properties empty, and a later save creates it with the values set
      // since. An existing file that cannot be read is kept: a later save throws instead.
      FileInputStream fis = new FileInputStream(CONFIG_FILE_DIRECTORY + "configFile." + targetSF);
      try
      {
        configProperties.load(fis);    // Read from file
      }
      finally
      {
        fis.close();
      }
    }
    catch (Exception e) {
      Trace.trace(TRACE_MASKT, "Exception caught attempting to load from existing config file: " + e);
      Trace.trace(TRACE_MASKT, "Assuming configFile did not exist; returning");
      if (new File(CONFIG_FILE_DIRECTORY + "configFile." + targetSF).exists())
        loadException = new IOException("Config file could not be read: " + e, e);
    }  
    
    Trace.trace(TRACE_MASKT, "<- ConfigFileEditor.Constructor");
  }
  
  /**
   * Adds or sets the specified property.
   */
  public void setProperty (String propertyKey, String propertyValue)
  {
    String methodName = "setProperty";
    Trace.trace(TRACE_MASKT, "<-> " + CN +"." + methodName + ": setting property " + propertyKey + 
                             " to value " + propertyValue);
    
    // Key and value are trimmed before storing; a null key or value throws NullPointerException
    // here.
    String realPropertyKey = propertyKey.trim();
    String realPropertyValue = propertyValue.trim();
    configProperties.setProperty(realPropertyKey,realPropertyValue );
  }
  
  /**
   * Removes a property from our internal copy (but not the one in the file).
   * Note: a subsequent "save" will remove the value from the file.
   */
  public void removeProperty (String propertyKey)
  {
    String methodName = "removeProperty";
    Trace.trace(TRACE_MASKT, "<-> " + CN +"." + methodName + ": removing property " + propertyKey);
    
    // The key is trimmed here, as in setProperty, so it matches the stored one.
    configProperties.remove(propertyKey.trim());
  }
  
  /**
   * Retrieves a single property from the config file
   */
  public String getProperty (String propertyKey)
  {
    String methodName = "getProperty";
    Trace.trace(TRACE_MASKT, "<-> " + CN +"." + methodName + ": getting value for property " + propertyKey);
    
    // Returns null when the key is absent.
    return configProperties.getProperty(propertyKey);
  }
  
  /**
   * Saves the properties file.
   * 
   * @throws IOException
   */
  public void saveConfigFile () throws java.io.IOException
  {
    String methodName = "saveConfigFile";
    Trace.trace(TRACE_MASKT, "-> " + CN +"." + methodName);
    
    try 
    {
      // A file that could not be read is not overwritten with the values set since.
      if (loadException != null)
        throw loadException;
      // Rewrites the whole file; if writing fails partway, the file can be left truncated.
      FileOutputStream fos = new FileOutputStream(CONFIG_FILE_DIRECTORY + "configFile." + targetSF);
      try
      {
        configProperties.store(fos, "SF Rack Config");    // Write to file
      }
      finally
      {
        fos.close();
      }
    }
    catch (IOException iox)
    {
      System.out.println("Exception caught: " + iox);
      Trace.trace(TRACE_MASKT, "Exception caught attempting to save config file: " + iox);
      Trace.trace(TRACE_MASKT, "<-! " + CN +"." + methodName + ": rethrowing exception");
      throw iox;
    }
    
    Trace.trace(TRACE_MASKT, "<- " + CN +"." + methodName); 
  }
  
  /**
   * Lists the properties to the given stream
   */
  public void displayProperties(PrintStream outStr)
  {
    configProperties.list(outStr);
  }

}
