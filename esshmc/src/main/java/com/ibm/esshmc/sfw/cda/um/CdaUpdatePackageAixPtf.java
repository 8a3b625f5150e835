/*
 * Defines the AIX PTF kind of update package, with its own type, rule file, update times and team
 * mates, plus a post-update check. That check runs the queryRunningImageLevel resource action with
 * a "PTF" argument on every LPAR in the element list. It compares each LPAR's trimmed VRMF with
 * the package's trimmed VRMF. After all LPARs are checked, a single mismatch opens a maskable
 * problem; an RMC error or a nonzero rc is only traced. Exceptions are rethrown as CdaException
 * with fixed SRC fields.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.lib.CdaImagePackage;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.util.Iterator;
import java.util.Map;

public class CdaUpdatePackageAixPtf extends CdaUpdatePackageAix
{
  //
  // Private members
  //
  private static final String TRACE_MASKT              = "ECDAPAPT";
  private static final String TRACE_MASKF              = "ECDAPAPF";
  private static final String TRACE_MASKD              = "ECDAPAPD";
  public static final String CN                        = "CdaUpdatePackageAixPtf";
  /**
   * Problem text used when post-verify finds an LPAR whose running PTF level differs from this
   * package's level.
   */
  private static final String POST_VERIFY_FAILURE_MESSAGE = "AIX PTF was not updated to the level included in the selected bundle";

  //
  // Methods
  //
  public CdaUpdatePackageAixPtf(CdaUpdateBundle parentUpdateBundle, CdaImagePackage sourceImagePackage, String sourceImageFullName,
      boolean updateRequired, int framesRequiredToUpdate, String frameworkRuleType)
  {
    super(parentUpdateBundle, sourceImagePackage, sourceImageFullName,
        updateRequired, framesRequiredToUpdate, frameworkRuleType);
    this.packageType = CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF;
  }

  public String resolvePackageRuleFile() throws CdaException
  {
    String rc = null;
    String method = "resolvePackageRuleFile";
    CdaTrace.begin (TRACE_MASKT,CN, method, this.frameworkRuleType);
    // Like efix, PTF packages resolve to the SFI package rule file; frameworkRuleType is only
    // traced.
    rc = CdaSD.MM_RULES_PACKAGE_AIX_SFI;
    CdaTrace.exit  (TRACE_MASKT, CN, method, rc);
    return rc;
  }

  public long updateTime(int componentTeamUpdateTime)
  {
    String method = "updateTime";
    CdaTrace.begin (TRACE_MASKT, CN, method, "");
    long rc = 0;

    // For example, team value 3 gives 300, 0 gives 120, and 1 or 2 give 60; any other value
    // returns 0.
    switch (componentTeamUpdateTime)
    {
      case 0:
       rc = 120L;
       break;
      case 1:
       rc = 60L;
       break;
      case 2:
       rc = 60L;
       break;
      case 3:
       rc = 300L;
       break;
    }

    CdaTrace.exit (TRACE_MASKT, CN, method, "");
    return rc;
  }

  public void updatePackagePostVerify() throws CdaException
  {
    final String methodName      = "updatePackagePostVerify";
    CdaTrace.entry(TRACE_MASKT, CN, methodName, "");
    String responseError         = null;        // RMC response error
    int    rc                    = 0;           // return code
    String lparVRMF              = null;        // PTF level from LPAR
    String vrmf                  = "";          // PTF level from UM Image
    // Starts true and is only ever set false, so one mismatching LPAR is enough to open the
    // problem after the loop.
    boolean levelCompareResult   = true;        // result of comparison
    String lparLocationCode      = null;        // LPAR location code
    String sfiId                 = null;


    try
    {
      sfiId = this.parentUpdateBundle.getSfiId();
      // PTF level of this package
      vrmf  = this.getVrmf().trim();
      // Unlike the efix unpack, every LPAR in the list is checked, with no update-required or
      // force filter.
      Iterator elements = this.updateableElementList.listIterator(0);
      // loop through all the LPARs
      while(elements.hasNext()) {
        // get the location key
        UpdateableLpar lpar = (UpdateableLpar)elements.next();
        // The query is addressed by LPAR location code, whereas unpacking uses the server location
        // code.
        lparLocationCode = lpar.getLparLocationCode();
        CdaTrace.entry(TRACE_MASKT, CN, methodName, "LPAR locationCode: " + lparLocationCode);
        
        CtDataType inargs[] = new CtDataType[1];
        // This single argument selects which image level the resource action reports.
        inargs[0] = new CtString("PTF");
        // get the level
        Map resultMap[] = ResourceActionUtilities.runLparResourceAction("IBM.EssServerPartition", "queryRunningImageLevel", 
            sfiId, lparLocationCode, inargs);                                
        // Only the first result map is read. A non-null ResponseError means the RMC call itself
        // failed.
        responseError =  (String) resultMap[0].get("ResponseError");
        // was there an RMC error?
        if (responseError == null) {
          // rc is cast to CtInt32 and VRMF to CtString; a missing key or a different type throws
          // and ends verification with an exception.
          rc = ((CtInt32) resultMap[0].get("rc")).getData();

          if (rc == 0)
          {
            lparVRMF = (((CtString)resultMap[0].get("VRMF")).getData()).trim();
            CdaTrace.entry(TRACE_MASKT, CN, methodName, "LPAR PTF Level    = " + lparVRMF );
            CdaTrace.entry(TRACE_MASKT, CN, methodName, "PTF Package level = " + vrmf);

            // check for equality
            // THIS COMPARE MUST BE EQUALS
            if (lparVRMF.equals(vrmf))
            {
              CdaTrace.entry(TRACE_MASKT, CN, methodName, "Levels match; update was successful on " + lparLocationCode);
            }
            else
            {
              CdaTrace.error(TRACE_MASKT, CN, methodName, "Levels DO NOT match; update was not successful on " + lparLocationCode);
              levelCompareResult = false;
            }
          }
          else
          {
            // A failed query is only logged and leaves levelCompareResult unchanged, so that LPAR
            // alone never causes the problem to be opened.
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Non-zero return code during PTF code level query: rc = " + rc);
          }
        }
        else
        {
          CdaTrace.error(TRACE_MASKT, CN, methodName, "Received error message "+responseError+" from LPAR + "+lparLocationCode+": "+responseError);
        }
      }
      // Did one of the lpar updates not match?
      if ( ! levelCompareResult ) {
        // The SRC is the CDA header followed by package 5, effector A and specifics 14.
        String problemSrc = CdaProblem.SRC_CDA_HEADER+ "5" + "A" + "14";
        CdaProblem.Src sip = new CdaProblem.Src(problemSrc);
        // The concurrent nibble follows the bundle's isSelectedUpdateCCL result.
        sip.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
        sip.setMaskableNibble(true);
        
        // problem details
        CdaProblem.openProblem(parentUpdateBundle.getSfiId(), sip, POST_VERIFY_FAILURE_MESSAGE);
      } 
     
    }  catch (Exception e)
    {
      CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception caught: " + e);
      CdaException cdae = null;
      
      // An existing CdaException is reused as is, but its SRC fields are overwritten below.
      if (e instanceof CdaException) {
       	cdae = (CdaException) e;
      } else {
        cdae = new CdaException(e);
      }

      // Exceptions get package 5, effector A and specifics 01 and are not maskable, unlike the
      // mismatch problem, which is maskable with specifics 14.
      cdae.setSrcPackage("5");
      cdae.setSrcEffector( "A");
      cdae.setSrcSpecifics( "01");
      cdae.setSrcMaskable(false);

      CdaTrace.exit(TRACE_MASKT, CN, methodName, "Re-Throwing Exception as CdaException-> " + cdae.getMessage());
      throw cdae;
    } finally {
      // Runs on both normal and exceptional exit, so the exception path traces exit twice.
      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }
  }

  public String[] getTeamMates()
  {
    String method = "getTeamMates";
    CdaTrace.begin(TRACE_MASKT, CN, method, "");
    // The team mates are the SFI, base AIX and efix types; the PTF type itself is not listed.
    String[] teamMates = {                      CdaSD.CDA_UPDATE_PACKAGE_SFI,
                                                CdaSD.CDA_UPDATE_PACKAGE_AIX,
                                                CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX,
                                                };
    CdaTrace.exit(TRACE_MASKT, CN, method, "");
    return teamMates;
  }
}
