/*
 * Collects the ports, ranks and per-key FRU strings that a service action affects, without
 * duplicates, together with a not-allowed flag fixed at construction. The add methods skip values
 * already present, using equals through Vector.contains and HashMap.containsKey, and the getters
 * return the live collections.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class ServiceEffects implements Serializable  {
  private Vector        effectedPortList;
  private Vector        effectedRankList;
  private HashMap       effectedFruTable;
  /**
   * Set only by the constructor; no method changes it afterwards.
   */
  private boolean       isNotAllowed;

  // trace keywords
  private static final String TRACE_MASKT = "EASMSFXT";                 // Trace
  private static final String TRACE_MASKF = "EASMSFXF";                 // First Time
  private static final String TRACE_MASKD = "EASMSFXD";                 // Detail

  public ServiceEffects(boolean isNotAllowed){
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ServiceEffects.ServiceEffects (constructor)");
    this.isNotAllowed    = isNotAllowed;
    this.effectedPortList = new Vector();
    this.effectedRankList = new Vector();
    this.effectedFruTable = new HashMap();
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ServiceEffects.ServiceEffects (constructor)");
  }

  public void addEffectedPort(String e){
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ServiceEffects.addEffectedPort");
    if(!effectedPortList.contains(e)){
        effectedPortList.add(e);
    }
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ServiceEffects.addEffectedPort");
  }

  public void addEffectedRank(String r){
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ServiceEffects.addEffectedRank");
    if(!effectedRankList.contains(r)){
        effectedRankList.add(r);
    }
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ServiceEffects.addEffectedRank");
  }

  /**
   * Groups FRU values under key n: the first value for a key creates its Vector, and later values
   * are appended unless equal to one already there; for example, adding (a,x), (a,y) and (a,x)
   * leaves a mapped to [x, y].
   */
  public void addEffectedFru(String n, String f){
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ServiceEffects.addEffectedFru");
    if(!effectedFruTable.containsKey(n)){
      Vector vector = new Vector();
      vector.add(f);
      effectedFruTable.put(n, vector);
    }else{
      Vector v = (Vector) effectedFruTable.get(n);
      if(!v.contains(f)){
        v.add(f);
      }
    }
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ServiceEffects.addEffectedFru");
  }

  /**
   * Returns the live Vector, not a copy, so elements added to it directly bypass the duplicate
   * check in addEffectedPort; the rank list and FRU table getters behave the same way.
   */
  public Vector getEffectedPortList(){
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ServiceEffects.getEffectedPortList");
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ServiceEffects.getEffectedPortList");
    return effectedPortList;
  }

  public Vector getEffectedRankList(){
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ServiceEffects.getEffectedRankList");
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ServiceEffects.getEffectedRankList");
    return effectedRankList;
  }

  public HashMap getEffectedFruList(){
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ServiceEffects.getEffectedFruList");
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ServiceEffects.getEffectedFruList");
    return effectedFruTable;
  }

  public boolean isNotAllowed(){
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ServiceEffects.isNotAllowed");
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ServiceEffects.isNotAllowed");
    return isNotAllowed;
  }
}
