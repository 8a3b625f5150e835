package com.ibm.esshmc.sfw.service;

import com.ibm.hwmca.fw.service.managedsystem.fru.config.FruTableEntry;

/**
 *  A FRU table entry that also carries the FRU's location code.
 */
public class MmFruTableEntry extends FruTableEntry {
  /**
   *  The location code of the FRU in the system.
   */
  private String _locationCode = null;
  
  /**
   * The second setDesc overwrites the first, so the description ends up as the localizable one.
   * The location code stays null until setLocationCode is called.
   */
  public MmFruTableEntry(FruTableEntry fruTableEntry) {
    this.setClassData(fruTableEntry.getClassData());
    this.setId(fruTableEntry.getId());
    this.setDesc(fruTableEntry.getDesc());
    this.setDesc(fruTableEntry.getLocalizableDesc());
    this.setHasLED(fruTableEntry.getHasLED());
    this.setProperties(fruTableEntry.getProperties());
    this.setLocationSuffix(fruTableEntry.getLocationSuffix());
  }
  
  /**
   *  Gets the fully qualified location code of the FRU in the system.
   */
  public String getLocationCode() {
    // Null until set, for example by getAllXmlFruTableEntries.
    return _locationCode;
  }
  
  /**
   *  Sets the fully qualified location code of the FRU in the system.
   */
  public void setLocationCode(String locationCode) {
    _locationCode = locationCode;
  }
}
