package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.managedsystem.procedure.Procedure;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 *
 *---------------------------------------------------------------------------
 * ProcReorderRedundantFrus
 *---------------------------------------------------------------------------
 * Procedure that queries the service status of the resource behind the
 * first FruRPC in the FRU_LIST and, if that status is 0, reorders the
 * FruRPC entries of the list.
 *---------------------------------------------------------------------------
 *
 *
 */
public class ProcReorderRedundantFrus extends Fru implements Procedure {
  /* Trace Stuff */
  private static final String TRACE_MASKT = "EFRUPRRT";
  private static final String TRACE_MASKF = "EFRUPRRF";
  private static final String TRACE_MASKD = "EFRUPRRD";
  public static final String RESPONSE_ERROR = "ResponseError";

  public ProcReorderRedundantFrus() {  // constructor
  }

  /**
   * This method is called by the Handler to execute this program
   *
   * @param userData  Parameters passed in from the Handler
   *
   */
  public void start ( Map userData ) {
    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,  "-> ProcReorderRedundantFrus.fire()");

    if ( (userData == null) || (userData.isEmpty()) )  {
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "!- Passed in userData Map parameter is null or Empty.");
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "!- ProcReorderRedundantFrus.fire()");
      return;
    }

    //-----Get the locationCode from the first RPC in the FruList-----
    String locationCode=null;

    Iterator it = ((AbstractList)userData.get("FRU_LIST")).iterator();
    while ( it.hasNext() ) {
      Object ob = it.next();
      if (ob instanceof FruRPC) {
        Map propMap = ((FruRPC)ob).getProperties();
        if ( (propMap == null) || (propMap.isEmpty()) ) {
          if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "!- Properties Map is null or empty inside the FruRPC Object.");
          if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "!- ProcReorderRedundantFrus.fire()");
          return;
        }
        locationCode = (String)propMap.get("LOCATION");
        break;
      }
    }

    if (locationCode == null) {
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,  "!- Could not find locationCode for either RPC in FRU_LIST");
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,  "!- ProcReorderRedundantFrus.fire()");
      return;
    }


    //-----Call the QueryRMC class to get the resource service status-----
    int ret;
    try {
      ret = QueryRMC.getResourceServiceStatus(locationCode);
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,  "   ProcReorderRedundantFrus.fire() return value " + ret);

    } catch (RmcException rmcE) {
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,  "!- Exception Caught in RMC Query: " + rmcE.toString());
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,  "!- ProcReorderRedundantFrus.fire()");
      return;
    }


    if (ret == 0) {
      //-----Reorder the RPC objects in the FruList-----
      reOrderFrus(userData);
    }

    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- ProcReorderRedundantFrus.fire()");
  }


  /**
   * Reorder the FruRPC entries of the FruList when it holds at least two of them:
   * each RPC takes the position of the previous one and the first RPC takes
   * the position of the last one.
   *
   * @param userData  Parameters passed in from the Handler
   *
   */
  public void reOrderFrus ( Map userData ) {
    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> ProcReorderRedundantFrus.reOrderFrus()");

    Vector updatedList = new Vector();

    AbstractList fl = (AbstractList)userData.get("FRU_LIST");

    int rpcCount = 0;
    Iterator it = fl.iterator();
    while ( it.hasNext() ) {
      Object ob = it.next();
      if (ob instanceof FruRPC) {
        rpcCount++;
      }
    }
    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "found FruRPC. Count = " + rpcCount);


    if (rpcCount >= 2) {
      Fru[] frus = new Fru[rpcCount];
      int[] frusIndexesInFruList = new int[rpcCount];
      int rpcIndex = 0;

      int counter = 0;
      it = fl.iterator();
      while ( it.hasNext() ) {
        Fru f = (Fru)it.next();
        Map m = f.getProperties();
        String loc = (String)m.get("LOCATION");
        String clazz = f.getClass().toString();
        if (f instanceof FruRPC) {
          frus[rpcIndex] = f;
          frusIndexesInFruList[rpcIndex] = counter;
          rpcIndex++;
        }
        else
          updatedList.add(f);

        counter++;
      }

      //****Iterate the Frus array and reorder the RPC's
      int corrRpcIndex = frusIndexesInFruList[rpcCount-1];
      //Shuffle the elements down
      for (int i=rpcCount-1; i>0; i--)
        frusIndexesInFruList[i] = frusIndexesInFruList[i-1];

      frusIndexesInFruList[0] = corrRpcIndex;

      //Insert the RPC's into the non-RPC updatedList at their new positions
      for (int i=1; i<rpcCount; i++)
        updatedList.add(frusIndexesInFruList[i], frus[i]);

      //Add the first element last; it takes the highest index
      // (the former position of the last RPC)
      updatedList.add(frusIndexesInFruList[0], frus[0]);

      userData.put("FRU_LIST", updatedList);
    }//End if (rpcCount >= 2)

    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- ProcReorderRedundantFrus.reOrderFrus()");
  }

}//End class
