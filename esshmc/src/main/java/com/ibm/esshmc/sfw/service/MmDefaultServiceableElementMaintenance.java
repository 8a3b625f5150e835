/*
 * Concurrent maintenance for I/O serviceable elements that adds no behaviour of its own; the
 * constructor passes its four arguments unchanged to the parent and lets its exception propagate.
 */
package com.ibm.esshmc.sfw.service;

import com.ibm.hsc.ccfw.service.io.PIIoConcurrentMaintenance;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceException;

public class MmDefaultServiceableElementMaintenance extends PIIoConcurrentMaintenance {
  private static final String TRACE_MASKT = "ESFWDSMT";
  private static final String TRACE_MASKF = "ESFWDSMF";
  private static final String TRACE_MASKD = "ESFWDSMD";

  public MmDefaultServiceableElementMaintenance(String sfmName, String location, boolean
  allowDeconfigure, String ioType) throws ServiceableElementMaintenanceException {
    super(sfmName, location, allowDeconfigure, ioType);
  }
}
