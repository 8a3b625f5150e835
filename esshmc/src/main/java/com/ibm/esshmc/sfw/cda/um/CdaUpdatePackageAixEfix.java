/*
 * Defines the AIX efix kind of update package, which reuses its parent's handling but sets its own
 * package type, rule file, update times, team mates and unpack step. To unpack, it reads the
 * request manager's force flag and returns early when neither force nor the package requires the
 * update. Otherwise it walks the package's element list and unpacks the source image onto each
 * LPAR that needs it, using the bundle's SFI id. Any failure is wrapped in a CdaException.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.lib.CdaImagePackage;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;

import java.util.Iterator;

public class CdaUpdatePackageAixEfix extends CdaUpdatePackageAix {
  //
  // Private members

  private static final String TRACE_MASKT = "ECDAPAET";
  private static final String TRACE_MASKF = "ECDAPAEF";
  private static final String TRACE_MASKD = "ECDAPAED";

  //
  // Methods

  public CdaUpdatePackageAixEfix(CdaUpdateBundle parentUpdateBundle,
      CdaImagePackage sourceImagePackage, String sourceImageFullName,
      boolean updateRequired, int framesRequiredToUpdate, String frameworkRuleType) {
    super(parentUpdateBundle, sourceImagePackage, sourceImageFullName,
        updateRequired, framesRequiredToUpdate, frameworkRuleType);
    // Assigned after the super call, so this type holds for the package even if the parent
    // constructor also sets packageType.
    this.packageType = CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX;
  }

  public String resolvePackageRuleFile() throws CdaException {
    String method = "resolvePackageRuleFile";
    CdaTrace.begin(TRACE_MASKT, "CdaUpdatePackageAix", method, this.frameworkRuleType);
    // Efix packages always resolve to the SFI package rule file, whatever frameworkRuleType is;
    // that value is only traced.
    String rc = CdaSD.MM_RULES_PACKAGE_AIX_SFI;
    CdaTrace.exit(TRACE_MASKT, "CdaUpdatePackageAix", method, rc);
    return rc;
  }

  public long updateTime(int componentTeamUpdateTime) {
    String method = "updateTime";
    CdaTrace.begin(TRACE_MASKT, "CdaUpdatePackageAix", method, "");
    long rc = 0;

    // Each team update case from 0 to 3 gives 60; any other value matches no case and returns 0.
    switch (componentTeamUpdateTime) {
      case 0:
        rc = 60L;
        break;
      case 1:
        rc = 60L;
        break;
      case 2:
        rc = 60L;
        break;
      case 3:
        rc = 60L;
        break;
    }

    CdaTrace.exit(TRACE_MASKT, "CdaUpdatePackageAix", method, "");
    return rc;
  }

  public String[] getTeamMates() {
    String method = "getTeamMates";
    CdaTrace.begin(TRACE_MASKT, "CdaUpdatePackageAix", method, "");
    // Lists the package types grouped with this one; the efix type itself is not in the list.
    String[] teamMates = {CdaSD.CDA_UPDATE_PACKAGE_SFI,
                          CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF,
                          CdaSD.CDA_UPDATE_PACKAGE_AIX,
                          };
    CdaTrace.exit(TRACE_MASKT, "CdaUpdatePackageAix", method, "");
    return teamMates;
  }

  //
  // Override Unpack so that the image is unpacked on every LPAR that requires the update.

  public void updatePackageUnpack() throws CdaException {
    String method = "updatePackageUnpack";
    CdaTrace.begin(TRACE_MASKT, "CdaUpdatePackageAix", method, "");
    int rc = 100;
    
    // Check Force Flag
    boolean forceUpdate = CdaRequestManager.isForceUpdateEnabled();

    try {
      // Skip update and return if UM does not require the update to be performed 
      if (!forceUpdate && isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE)) {
        CdaTrace.entry(TRACE_MASKT, "CdaUpdatePackageAix", method,"Update not required... skipping");
        return;
      }
      
      // The bundle's SFI id is read once and passed to every unpack call in the loop.
      String sfiCode = this.parentUpdateBundle.getSfiId();

      Iterator elements = this.getElementList().listIterator(0);

      while(elements.hasNext()) {
        // Every element must be an UpdateableLpar; any other type throws here, and the catch below
        // wraps that exception.
        UpdateableLpar updateableLpar = (UpdateableLpar) elements.next();
        String serverLocationCode = updateableLpar.getServerLocationCode();
        CdaTrace.entry(TRACE_MASKT, "CdaUpdatePackageAix", method, "LPAR LocationCode: " + serverLocationCode);
        // Skip unpack if UM says this LPAR does not need the update and it is not forced
        if (!forceUpdate && updateableLpar.getUpdateRequired().equals(CdaSD.FALSE)) {
          CdaTrace.entry(TRACE_MASKT, "CdaUpdatePackageAix", method, "Update Required is FALSE - Do not Unpack.");
        } else {
          CdaTrace.entry(TRACE_MASKT, "CdaUpdatePackageAix", method, "Unpack and Validate.");
          // Delegates to the static SFI unpack routine once for each LPAR that needs the update.
          // The routine is keyed by the server location code, not the LPAR location code.
          CdaUpdatePackageSfi.unpackImage(serverLocationCode, sfiCode,this.sourceImagePackage);
        }
      }
    } catch(Exception e) {
      CdaTrace.error(TRACE_MASKT, "CdaUpdatePackageAix", method, "exception caught");
      CdaTrace.exit(TRACE_MASKT, "CdaUpdatePackageAix", method, "rc='" + rc + "'");

      // A failure on one LPAR ends the loop, so LPARs later in the list are not unpacked.
      throw new CdaException(e);
    }
  }
}
