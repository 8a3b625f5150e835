/*
 * Represents a CEC disk drive FRU. identify and resetIdentify pass the FRU's LOCATION to
 * MmIndependentFru.independentIdentify, with an "on" or "off" request, unless a bypass file
 * exists. Install and remove each show a single panel, and set and reset service position show
 * none.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

import java.io.File;
import java.util.Map;

/**
 * This class contains the CEC DDM FRU representation.
 */

public class FruCECDDM extends MmIndependentFru {
  private static final String TRACE_MASKT = "EFRUCECT";
  private static final String TRACE_MASKF = "EFRUCECF";
  private static final String TRACE_MASKD = "EFRUCECD";

   public void identify( Map userInfo ) throws IdentifyException
   {
      if ( 1 <= Trace.LEVEL )
         Trace.trace( TRACE_MASKT, "-> FruCECDDM.identify()");

      // The bypass file is checked on every call, so creating or deleting it takes effect at once.
      // While the file exists, the method returns without making any identify call.
      final String bypassFile = "/opt/esshmc/data/ibypass";  // turns off identify
   
      if (new File(bypassFile).exists()) 
      {
         if ( 1 <= Trace.LEVEL )
         	Trace.trace( TRACE_MASKT, "<- FruCECDDM.identify() BYPASSED");
      	
      	return;
      }   
      
      // The LOCATION property from the FRU's own properties names the drive that the shared helper
      // acts on.
      String locationCode = (String)this.getProperties().get( "LOCATION" );
      
      MmIndependentFru.independentIdentify(locationCode, "setIdentify", "on");
      
      if ( 1 <= Trace.LEVEL )
      	Trace.trace( TRACE_MASKT, "<- FruCECDDM.identify");
   }


   public void resetIdentify( Map userInfo ) throws IdentifyException
   {
      if ( 1 <= Trace.LEVEL )
      	Trace.trace( TRACE_MASKT, "-> FruCECDDM.resetIdentify()");

      // This is the same file as in identify, so one file disables both setting and resetting
      // identify.
      final String bypassFile = "/opt/esshmc/data/ibypass";  // turns off identify
   
      if (new File(bypassFile).exists()) 
      {
         if ( 1 <= Trace.LEVEL )
         	Trace.trace( TRACE_MASKT, "<- FruCECDDM.resetIdentify() BYPASSED");
      	
      	return;
      }      

      String locationCode = (String)this.getProperties().get( "LOCATION" );
      
      MmIndependentFru.independentIdentify( locationCode, "resetIdentify", "off");
      
      if ( 1 <= Trace.LEVEL )
      	Trace.trace( TRACE_MASKT, "<- FruCECDDM.resetIdentify");   
   }
   
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean lastBean) {
       return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean lastBean) {
       return null;
    }

    /**
     * Remove shows only RmvL4Hdd10; any call after the first returns null.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.RmvL4Hdd10();
       }
       else {
          return null;
       }
    }

    /**
     * Install shows only InsL4Hdd10; any call after the first returns null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.InsL4Hdd10();
       }
       else {
          return null;
       }
    }
    
}
