package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;

/**
 * The steps of the package rules (outer loop) that an update package carries out, in rules order.
 */
public interface MmUpdateablePackage
{
  void updatePackageSetLock() throws CdaException;

  void updatePackageSetup() throws CdaException;

  void updatePackagePreVerify() throws CdaException;

  void updatePackageDistribute() throws CdaException;

  void updatePackageUnpack() throws CdaException;

  void updatePackageInstall() throws CdaException;

  void updatePackagePostVerify() throws CdaException;

  void updatePackageCleanup() throws CdaException;

  void updatePackageUnlock() throws CdaException;
}
