package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class is to get storage facility attributes for CEC, Rack, Pearl/Bear, Storage DA, IO Enclosure, HA and HA port.
 * For easy to debug and integration, we add command line interface for it.
 */
public class SfUtilityManagerFruAttributes {
  /**
   * Cleared by the storage, IO, CEC, HA, HA port and DA getters and never set back to true, so
   * after one of those calls every later call on this instance, including rack and pearl, also
   * runs non-local.
   */
  private boolean _isLocal = true;
  /**
   * Cleared by the IO and CEC getters and never restored, so later calls on the same instance also
   * skip dynamic attributes.
   */
  private boolean _needDynamic = true;
  /**
   * When this is 1, every fru getter returns fixed sample data instead of querying RMC; nothing
   * shown changes it from 0.
   */
  private static int _dummyFlag = 0;

  final private static String TRACE_MASKT = "ECASPC4T";
  final private static String TRACE_MASKF = "ECASPC4F";
  final private static String TRACE_MASKD = "ECASPC4D";

  /**
   * Get storage facility attributes from command lins interface.
   * 
   * <p>Usage:</p>
   * <p>Command : java com.ibm.esshmc.sfw.svcutl.SfUtilityManagerFruAttributes [location code]</p>
   * <p>Parameters:
   * <li> location code: optional, if it isn't specified, an empty location code is used. </li>
   * <p>Example:</p>
   * <p>  java com.ibm.esshmc.sfw.svcutl.SfUtilityManagerFruAttributes </p>
   * <p>  java com.ibm.esshmc.sfw.svcutl.SfUtilityManagerFruAttributes planar-P2-C1 </p>
   * <p>  java com.ibm.esshmc.sfw.svcutl.SfUtilityManagerFruAttributes planar-P2-C2 </p>
   * <p>  java com.ibm.esshmc.sfw.svcutl.SfUtilityManagerFruAttributes planar-P2-C1-T1 </p>
   * @param args Location code (optional)
   */
  static public void main(String[] args) { // Only for test.
    Map map[];
    SfUtilityManagerFruAttributes fruAttrs = new SfUtilityManagerFruAttributes();
    String location = "";

    // Only the first argument is used; any extra arguments are ignored.
    if (args.length != 0)
      location = args[0];
    map = fruAttrs.getFruAttributes(location);
    // A failed lookup still returns an array of length 1, so the null element is checked too.
    if ((null == map) || (map.length < 1) || (null == map[0])) {
      System.out.println("no resource");
      System.exit(0);
    }

    // Only the first map is printed, even when the query matched several resources.
    Object key[] = map[0].keySet().toArray();
    if ((null == key) || (key.length < 1)) {
      System.out.println("no attribute");
      System.exit(0);
    }
    for (int i = 0; i < key.length; i++) {
      System.out.println(key[i] + " => " + map[0].get(key[i]));
    }
    System.exit(0);
  }

  /**
   * Get all attributes of a rack fru.
   * 
   * @param sfMtms The storage facility that the fru belong to.
   * @param fruType The type of fru
   * @param location The location code of the fru.
   * @return The array of map. Each map contain many key => value pairs. key is attribute name. value is attribute value. 
   */
  public Map[] getRackFruAttributes(String sfMtms, String fruType, String location) {
    if (_dummyFlag == 1) {
      return getDummyDataForSf();
    }
    Map[] rack = getFruAttributes(location);
    return rack;
  }

  /**
   * Get all attributes of a pearl fru.
   * 
   * @param sfMtms The storage facility that this fru belong to.
   * @param fruType The type of fru
   * @param location The location code of the fru.
   * @return The array of map. Each map contain many key => value pairs. key is attribute name. value is attribute value.
   */
  public Map[] getPearlFruAttributes(String sfMtms, String fruType, String location) {
    if (_dummyFlag == 1) {
      return getDummyDataForSf();
    }
    Map[] pearl = getFruAttributes(location);
    return pearl;
  }

  /**
   * @param fruType The type of fru
   * @param sfMtms The storage facility that this fru belong to.
   * @param location The location code of the fru.
   * @return The array of map. Each map contain many key => value pairs. key is attribute name. value is attribute value.
   */
  public Map[] getStorageFruAttributes(String sfMtms, String fruType, String location) {
    if (_dummyFlag == 1) {
      return getDummyDataForSf();
    }
    // This and the flag changes in the following getters persist on the instance, so the order of
    // calls on a shared instance changes the scope of later queries.
    _isLocal = false;
    Map[] storage = getFruAttributes(location);
    return storage;
  }

  /**
   * Get all attributes of an IO enclosure fru.
   * 
   * @param fruType The type of fru
   * @param sfMtms The storage facility that this fru belong to.
   * @param cage cage
   * @param location The location code of the fru.
   * @return The array of map. Each map contain many key => value pairs. key is attribute name. value is attribute value.
   */
  public Map[] getIoFruAttributes(String fruType, String sfMtms, String cage, String location) {
    // The sample data here differs from getDummyDataForSf and includes topologyULP set to "0".
    if (_dummyFlag == 1) {
      HashMap[] cec = new HashMap[1];
      cec[0] = new HashMap();
      cec[0].put("Attr1", "Value1");
      cec[0].put("Attr2", "Value2");
      cec[0].put("topologyULP", "0");
      return cec;
    }
    _isLocal = false;
    _needDynamic = false;
    Map[] io = getFruAttributes(location);
    return io;
  }

  /**
   * Get all attributes of a CEC fru.
   * 
   * @param fruType The type of fru
   * @param sfMtms The storage facility that this fru belong to.
   * @param location The location code of the fru.
   * @return The array of map. Each map contain many key => value pairs. key is attribute name. value is attribute value.
   */
  public Map[] getCecFruAttributes(String fruType, String sfMtms, String location) {
    if (_dummyFlag == 1) {
      return getDummyDataForSf();
    }
    _isLocal = false;
    _needDynamic = false;
    Trace.trace(TRACE_MASKT, "" + "SfUtilityManagerFruAttributes: locationCode=" + location);
    Map[] cec = getFruAttributes(location);
    return cec;
  }

  /**
   * Get all attributes of HA fru.
   * 
   * @param fruType The type of fru
   * @param sfMtms The storage facility that this fru belong to.
   * @param location The location code of the fru.
   * @return The array of map. Each map contain many key => value pairs. key is attribute name. value is attribute value.
   */
  public Map[] getHAFruAttributes(String fruType, String sfMtms, String location) {
    if (_dummyFlag == 1) {
      return getDummyDataForSf();
    }
    _isLocal = false;
    Map[] ha = getFruAttributes(location);
    return ha;
  }

  /**
   * Get all attributes of HA port fru.
   * 
   * @param fruType The type of fru
   * @param sfMtms The storage facility that this fru belong to.
   * @param location The location code of the fru.
   * @return The array of map. Each map contain many key => value pairs. key is attribute name. value is attribute value.
   */
  public Map[] getHAPortFruAttributes(String fruType, String sfMtms, String location) {
    if (_dummyFlag == 1) {
      return getDummyDataForSf();
    }
    _isLocal = false;
    Map[] haPort = getFruAttributes(location);
    return haPort;
  }

  /**
   * @param fruType The type of fru
   * @param sfMtms The storage facility that this fru belong to.
   * @param location The location code of the fru.
   * @return The array of map.  Each map contain many key => value pairs. key is attribute name. value is attribute value.
   */
  public Map[] getDAFruAttributes(String fruType, String sfMtms, String location) {
    if (_dummyFlag == 1) {
      return getDummyDataForSf();
    }
    _isLocal = false;
    Map[] da = getFruAttributes(location);
    return da;
  }

  /**
   * Get all attributes of the specified FRU.
   * 
   * @param location The location code of the fru.
   * @return The array of map.  Each map contain many key => value pairs. key is attribute name. value is attribute value.
   */
  public Map[] getFruAttributes(String location) { // This locationcode is unqiue.
    // On every failure path this method returns a length 1 array whose single element is null,
    // never null itself and never an empty array; callers must check attr[0] rather than the array
    // length.
    HashMap[] attr = new HashMap[1];
    attr[0] = new HashMap();
    // This discards the map created just above, so the failure result holds a null element.
    attr[0] = null;
    try {
      String className = "";
      String selection = "";
      className = getClassNameByLocationOnEssService(location);
      // This compares references, not contents. It works only because
      // getClassNameByLocationOnEssService returns the literal "" on each miss, and interned
      // literals are the same object; a computed empty string would get past this check.
      if (className == "") {
        Trace.trace(TRACE_MASKT, "" + "SfUtilityManagerFruAttributes: " + "Not Class Name Found for this fru. ");
        return attr;
      }
      // The location is placed inside single quotes without escaping, so a location code
      // containing a quote changes the selection string.
      selection = "locationCode='" + location + "'";
      SfUtilityManagerAttributes attrs = new SfUtilityManagerAttributes();
      attrs.setScopeLocal(_isLocal);
      attrs.setDynamic(_needDynamic);
      // The scope and dynamic settings come from the instance flags, which earlier getter calls
      // may already have cleared.
      return attrs.getAttributes(className, selection);
    } catch (Exception e) {
      Trace.trace(TRACE_MASKT, "" + "Exception caught in SfUtilityManagerFruAttributes. " + e);
    }
    return attr;
  }

  /**
   * It get class name of specified storage fru from the associatedResourceClass of IBM.EssService.
   * 
   * @param locationCode  the FRU's location code
   * @return The class name.
   */
  public String getClassNameByLocationOnEssService(String locationCode) {
    String classname;
    try {
      RMCResourceServiceImpl rsi = new RMCResourceServiceImpl();

      HashMap env = new HashMap();
      env.put("className", "IBM.EssService");
      // This queries the local session scope only, whatever the _isLocal setting.
      env.put("sessionScope", "LC");
      rsi.setEnvironment(env);

      Vector dynamicAttrVctr = new Vector();
      dynamicAttrVctr.add("associatedResourceClass");
      HashMap attributeCriteria = new HashMap();
      // associatedResourceClass is requested under the "Static" criteria key even though the
      // vector is named dynamic.
      attributeCriteria.put("Static", dynamicAttrVctr);
      Vector vctr = null;

      // The location code is quoted without escaping, the same as the selection in
      // getFruAttributes.
      String selectString = "associatedLocationCode='" + locationCode + "'";

      vctr = (Vector) rsi.findByCriteria(selectString, attributeCriteria, null);

      // When several EssService resources match the location code, only the first is used.
      if (vctr.size() < 1) {
        return "";
      }

      RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) vctr.elementAt(0);

      HashMap fruInfo = new HashMap();

      fruInfo = (HashMap) bean.getProperties();

      if (!(fruInfo.isEmpty()) && (fruInfo.containsKey("associatedResourceClass"))) {
        classname = fruInfo.get("associatedResourceClass").toString();
        Trace.trace(TRACE_MASKT, "" + "SfUtilityManagerFruAttributes: classname=" + classname);
        return classname;
      }
      // Returns the literal "" on every miss or error, which the reference check in
      // getFruAttributes depends on.
      return "";
    } catch (Exception e) {
      Trace.trace(TRACE_MASKT, "" + "Exception caught in SfUtilityManagerFruAttributes. " + e);
      return "";
    }
  } // getClassNameByLocationOnEssService

  /**
   * Return a map array with one map holding 9 key and value pairs. 
   * It is only used for demo usage.
   * @return a map array
   */
  public Map[] getDummyDataForSf() {
    HashMap[] sf = new HashMap[1];
    sf[0] = new HashMap();
    sf[0].put("Attr1", "Value1");
    sf[0].put("Attr2", "Value2");
    sf[0].put("Attr3", "Value3");
    sf[0].put("Attr4", "Value4");
    sf[0].put("Attr5", "Value5");
    sf[0].put("Attr6", "Value6");
    sf[0].put("Attr7", "Value7");
    sf[0].put("Attr8", "Value8");
    sf[0].put("Attr9", "Value9");
    return sf;
  }
} // class
