package com.ibm.esshmc.sfw.cda.sfm;

import com.ibm.hwmca.fw.service.serviceaction.ServiceActionType;

/**
 * Constants added to the base service action types for CDA requests.
 */
public class CdaServiceActionType extends ServiceActionType
{

  /**
   * CDA_SERVICE - service action type for a cda service request
   */
  public static final ServiceActionType CDA_SERVICE =
    new ServiceActionType("CDA_SERVICE");

  /**
   * VERIFY - service action type for a verify request
   */
  public static final ServiceActionType VERIFY =
      new ServiceActionType("VERIFY");

  /**
   * CDA_RECOVERY_SERVICE - service action type for a cda recovery service request
   */
  public static final ServiceActionType CDA_RECOVERY_SERVICE =
      new ServiceActionType("CDA_RECOVERY_SERVICE");


  // Create an instance of Standard Object where x is the
  // id of the object.
  public CdaServiceActionType (Object x) {
    // The id passed here becomes the identity of the type, as with the constants above.
    super(x);
  }

}
