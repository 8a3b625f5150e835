/*
 * Builds the partition and rack configurations, first by reading a configuration file and, when
 * that file is absent or unreadable, by asking the user through the GUI proxy. getPartitionConfig
 * then replaces the totals with the caller's values, checks the split ratio and hands each
 * partition to calcDefaultConfiguration for default sizing. estimateMemoryRatio works backwards,
 * inferring the split code from the cache reserve of two live LPARs. The static userInput flag is
 * shared by both loaders and is only ever set to true here.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

import java.io.File;

/**
 * Static methods which are used to operate  configuration file
 *
 */
public class SfmConfigUtils
{

 /**
  * trace mask
  */
public static final String TRACE_MASKT = "ESFFSFMT";
 /**
  * Passed as the object name in every error message these methods show.
  */
 static final String MMCALLER_ID = "mmprgd";

 /**
   * user input flag
   */
 public static boolean userInput = false;

  /**
   * get partition configuration from XML file and/or user input
   */
  protected static SfmPartitionConfig getPartitionConfig (File configFile, String model,
      int totalProcs, int totalMemory, GUIProxy proxy)
      throws PanelDisplayException ,SfmException
  {
      int numOfMaxMemoryMB = -1 ;

      SfmPartitionConfig conf = null;

      SfmUtils.trace("Enter");

      //
      // Configration file exists.   Read it.
      //
      if( configFile != null && configFile.exists() ) {
    	  SfmUtils.trace("Configuration File found");
      	  try {
            SfmPartitionConfFileReader pcReader = new SfmPartitionConfFileReader(configFile);
            SfmUtils.trace("Reading configuration file" );
      	    pcReader.readConfigFile();
      	    conf = pcReader.getConfig();
      	  }
      	  catch( Exception e ) {
                SfmUtils.trace( "File Error ==> ");
      	    SfmUtils.traceStack(e);
	    conf = null;
      	  }
	  // Reached only when the file exists but reading it threw or gave no config; after the error
	  // is shown, control falls through to user input.
	  if ( conf == null ){
	      proxy.showErrorMsg("ESFFSFM202","ESFFSFM202",
               SfmConfigUtils.MMCALLER_ID,true);
	  }
      }

      //
      // configuration cannot be obtained from a file
      // get paramaters from user input
      //
      if( conf == null ) {
        // Marks that the values came from the user rather than the file, for any code that reads
        // this flag later.
        userInput = true;
        SfmUtils.trace("Configuration file not exist or corrupt" );
        SfmPartitionConfigInput pcInput = new SfmPartitionConfigInput( model, totalProcs, totalMemory, proxy );
        SfmUtils.trace("Start input from user" );
	if(pcInput.inputFromUser() == false ) {
            SfmUtils.trace("User canceled" );
        // A null result means the user cancelled, so callers must check for null before using the
        // config.
        return null;
        }
        SfmUtils.trace("User input done" );

        conf = pcInput.conf;
      }

      //
      // set the totals given by the caller
      //
      conf.totalProcs = totalProcs;
      // The caller's totals always override any totals read from the file, and firm memory is
      // reset to zero.
      conf.totalMemory = totalMemory;
      conf.totalFirmMemory = 0;

      //
      // Is the split ratio valid for this storage facility?
      //
      if( SfmUtils.isInIntArrays(conf.splitRatio,SfmPartitionConfig.ALLOWED_SPLIT_RATIO) == false ) {
        // An unsupported ratio also returns null, so callers see it the same way as a cancel
        // rather than as an exception.
        SfmUtils.trace("Illegal splitRatio" );
        return null;
      }

      if (calcDefaultConfiguration(conf,model) == false ){
        SfmUtils.trace("No applicable configuration" );
    // Unlike the null returns above, a failed sizing is reported as an exception.
    throw new SfmException("No applicable configuration");
      }

      conf.trace();

      SfmUtils.trace("Leaving" );
      return conf;
  }

  /**
   * Calculate default configuration and set the input data
   */
  protected static boolean calcDefaultConfiguration( SfmPartitionConfig conf, String model)
  {
      int numberOfBadReturnCodes = 0 ;
      // Maps the split code to percentages: 0 is one partition at 100, 1 is 50/50, 2 is 75/25, 3
      // is 25/75 and 4 is 100/0. Codes 1 to 4 use partition[1], so the config must hold two
      // partitions.
      switch( conf.splitRatio ) {
      case 0:
        numberOfBadReturnCodes += ( SfmDefaultConfig.createDefaultConfiguration(conf,100, model,conf.partition[0]) ) ?0:1;
        break;
      case 1:
        numberOfBadReturnCodes += ( SfmDefaultConfig.createDefaultConfiguration(conf,50,model,conf.partition[0]) ) ?0:1;
        numberOfBadReturnCodes += ( SfmDefaultConfig.createDefaultConfiguration(conf,50,model,conf.partition[1]) ) ?0:1;
        break;
      case 2:
        numberOfBadReturnCodes += ( SfmDefaultConfig.createDefaultConfiguration(conf,75,model,conf.partition[0]) ) ?0:1;
        numberOfBadReturnCodes += ( SfmDefaultConfig.createDefaultConfiguration(conf,25,model,conf.partition[1]) ) ?0:1;
        break;
      case 3:
        numberOfBadReturnCodes += ( SfmDefaultConfig.createDefaultConfiguration(conf,25,model,conf.partition[0]) ) ?0:1;
        numberOfBadReturnCodes += ( SfmDefaultConfig.createDefaultConfiguration(conf,75,model,conf.partition[1]) ) ?0:1;
        break;
      case 4:
        numberOfBadReturnCodes += ( SfmDefaultConfig.createDefaultConfiguration(conf,100,model,conf.partition[0]) ) ?0:1;
        numberOfBadReturnCodes += ( SfmDefaultConfig.createDefaultConfiguration(conf,0,model,conf.partition[1]) ) ?0:1;
        break;
      default:
        return false; // invalid split ratio
      }
    // Both sizing calls run even if the first fails, and the result is true only when neither
    // reported a failure.
    if ( numberOfBadReturnCodes == 0) {
      return true;
    }
    else {
      return false;
    }
  }

  //
  // Read configuration info from XML file
  //
  protected static SfmRackConfig getRackConfig( File conFile,  GUIProxy proxy )
          throws PanelDisplayException {
    SfmRackConfig conf = null;

    SfmUtils.trace("Entering");
    if( conFile != null && conFile.exists() ) {

    	SfmUtils.trace("Configuration File exists");
    try {
        SfmUtils.trace("Reading Configuration File");
        SfmRackConfFileReader rcReader = new SfmRackConfFileReader(conFile);
        rcReader.readConfigFile();
        conf = rcReader.getConfig();
      }
    catch(Exception e) {
          SfmUtils.trace( "Rack Config File Error ==> " + e.getMessage() );
          SfmUtils.traceStack(e);
      conf = null;
      }

    // As with partition config, an error is shown only when the file existed but could not be
    // read.
    if( conf == null ) {
            proxy.showErrorMsg("ESFFSFM204","ESFFSFM204", //File error while reading the file.
                    SfmConfigUtils.MMCALLER_ID,true);
        }
    }

    if (conf == null) {
        // Config file was not found (or erroneous) - ask user for configuration
        userInput = true;
        SfmUtils.trace("No Rack Configuration File");
        SfmRackConfigInput rcInput = new SfmRackConfigInput(proxy);
        if( rcInput.inputFromUser() == false ) {
            SfmUtils.trace("Canceled by user");
            // Returns null on cancel, which callers must handle.
            return null;
        }
        conf = rcInput.conf;
    }

    // At this point conf is never null, because every null path has already returned.
    SfmUtils.trace( "rack config = " + conf.buildRackConfig() );

    return conf;
  }

  //
  // look at the existing split to determine the proper value for cache/nvs
  //
  public static int estimateMemoryRatio(String storageFacilityName  )
  {

    int splitRatio = -1;

    SfmUtils.trace( "Enter" );

    String model = StorageFacilityManager.getStorageFacilityModel(storageFacilityName);

    SfmUtils.trace("Model = " + model );


    // Only 9A2 is compared across two LPARs; every other model is reported as code 0, a single
    // partition at 100%.
    if( model.equalsIgnoreCase("9A2") ) {
      int[] int_array = new int[2];

      RMCResourceServiceDataBean ESSObj = StorageFacilityManager.findStorageFacility(storageFacilityName);
        if (ESSObj == null)
        {
      	     SfmUtils.trace( "Failed to find EssStorageFacility object for "+storageFacilityName);
      	     return splitRatio;
        }
        // The managed system's MTMS identifies which system's LPAR memory is queried below.
        String mtms = SfmRsrcUtil.getStringTypeAttribute(ESSObj,"managedSystem0MTMS");
      for( int i=0; i<2; i++ ) {

        // LPAR ids are 1-based, so index 0 asks for LPAR 1 and index 1 asks for LPAR 2.
        int_array[i] = SfmHmcCommand.getHwResMemoryForLPAR( mtms, i+1, "mm_curr_reserve1_mem" );
        SfmUtils.trace("desired_cache["+i+"]="+int_array[i]);
        // A missing (-1) or zero reserve on either LPAR ends the method with -1, meaning the split
        // is unknown.
        if( int_array[i] == -1 || int_array[i] == 0) {
          SfmUtils.trace( "Failed to get mm_curr_reserve1_mem");
          return splitRatio;
        }
      }

      // Example: reserves of 4096 and 12288 give first < second, so the code is 3, which matches
      // the 25/75 mapping in calcDefaultConfiguration.
      if( int_array[0] == int_array[1] ) {
        splitRatio = 1;
      } else if( int_array[0] < int_array[1] ) {
        splitRatio = 3;
      } else {
        splitRatio = 2;
      }
    } else {
      splitRatio = 0;
    }

    SfmUtils.trace("splitRatio = "+ splitRatio );
    return splitRatio;
  }

//
//  support methods for debugging
//
static class FakeGUIProxy extends com.ibm.esshmc.sfw.sff.fm.FakeGUIProxy
{
   /**
    * A proxy whose methods all do nothing, so this code can run without a GUI.
    */
   FakeGUIProxy(){
   }

   public void showMsg(String message) throws PanelDisplayException
   { }
   public void showTransientMsg( String message) {
   }
   public void showErrorMsg(String crcMsgId, String guiMessageID, String objectName, boolean isError){

   }

   public void showErrorMsg(String crcMsgId,String guiMessageID,String objectName ,boolean isError,String appendMsg) {
   }

    public void setProgressMax(int progressMax) {
    }

    public void setProgressCurrentStep(int progressCurrentStep) {
    }

    public void setProgressMsg(String progressMsg) {
    }
}
/**
 * Only creates the no-op proxy; it runs no configuration steps.
 */
public static void main(String[] args){
    GUIProxy proxy;
    proxy = new FakeGUIProxy();
}

}
