/*
 * Maps each supported service action type to a new action object. Six framework types map to the
 * Mm actions, whose constructors pick their own rules files, and two CDA types map to the CDA
 * actions. Each call builds a fresh instance. Any other type, including null, ends in a
 * ServiceActionException.
 */
package com.ibm.esshmc.sfw.service;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.cda.sfm.CdaRecoveryServiceAction;
import com.ibm.esshmc.sfw.cda.sfm.CdaServiceAction;
import com.ibm.esshmc.sfw.cda.sfm.CdaServiceActionType;
import com.ibm.hwmca.fw.service.serviceaction.ServiceAction;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionFactory;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionType;

import java.util.Map;

/**
 *  Creates instances of the service actions defined for this extension.
 */
public class MmServiceActionFactory implements ServiceActionFactory {
  private static final String TRACE_MASKT = "ESFWSAFT";
  private static final String TRACE_MASKF = "ESFWSAFF";
  private static final String TRACE_MASKD = "ESFWSAFD";
  
  private static final String EXCEPTION_TEXT = "Unsupported ServiceActionType: ";

  /**
   * service_action_data is not read here and is not passed to any of the constructors.
   */
  public ServiceAction create(ServiceActionType type, Map service_action_data) throws ServiceActionException {
    if( 1 <= Trace.LEVEL )
      Trace.trace(TRACE_MASKT,"<-> MmServiceActionFactory.create(" + type + ")");

    // Types are compared with ==, so only the shared constant instances match; an equal but
    // distinct object falls through to the exception.
    if (type == ServiceActionType.REPAIR_PROBLEM) {
      return new MmRepair();
    }
    else
      if (type == ServiceActionType.REPLACE_FRU) {
        return new MmReplaceFrus();
      } else
        if (type == ServiceActionType.MES_INSTALL_FRU) {
          return new MmMesInstallFru();
        } else
          if (type == ServiceActionType.MES_INSTALL_ENCLOSURE) {
            return new MmMesInstallEnclosure();
          } else
            if (type == ServiceActionType.MES_REMOVE_FRU) {
              return new MmMesRemoveFru();
            } else
              if (type == ServiceActionType.MES_REMOVE_ENCLOSURE) {
                return new MmMesRemoveEnclosure();
              } else
                if (type == CdaServiceActionType.CDA_SERVICE) {
                  return new CdaServiceAction();
                } else
                  if (type == CdaServiceActionType.CDA_RECOVERY_SERVICE) {
                    return new CdaRecoveryServiceAction();
                  } else {
                    // For an unlisted type T, the message is "Unsupported ServiceActionType: "
                    // followed by T's string form, or "null" if T is null.
                    throw new ServiceActionException (EXCEPTION_TEXT + type);
                  }
  }
}
