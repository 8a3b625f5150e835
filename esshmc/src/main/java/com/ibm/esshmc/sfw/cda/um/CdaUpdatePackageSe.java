/*
 * Defines the SE-type update package for an SFI, identified by the SFI id of its parent bundle.
 * Most of the checking happens in updatePackagePreVerify, which waits for the LPAR configuration
 * to be complete, then checks DA resources and DA load state. When the bundle holds only this
 * package, it also runs an intermittent-problem and DA loop check. Any failed check throws
 * CdaException, and the DA checks open a problem first. Download and extract locations come from
 * RMC queries on server partitions that match the SFI id. The rule-file resolvers return fixed
 * CdaSD constants, and updateTime gives fixed per-step estimates.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaPreVerify;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.lib.CdaImagePackage;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtString;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

public class CdaUpdatePackageSe extends CdaUpdatePackage{

   // the trace mask
    private static final String TRACE_MASKT = "ECDAPSET";
    private static final String TRACE_MASKF = "ECDAPSEF";
    private static final String TRACE_MASKD = "ECDAPSED";

    public static final String CN = "CdaUpdatePackageSe";
    private final int INVALID_RC = 100;

    private static final String PRE_VERIFY_MESSAGE = "The SFI is not in a valid state for a SE update";
    /**
     * Problem text passed to openProblem when the intermittent-problem and DA loop check fails.
     */
    private static final String ELA_PROBLEM_MESSAGE = "Storage Enclosure code was not updated due to a problem detected during PreVerify ELA check";

    // the class constructor
    public CdaUpdatePackageSe( CdaUpdateBundle cubIn, CdaImagePackage cipIn,
                               String nsfiImageVpdIn, boolean isCClUpdateableIn,
                               int numOfStepsIn, String infoMsgIn )
    {
        super( cubIn, cipIn, nsfiImageVpdIn, isCClUpdateableIn, numOfStepsIn,
               infoMsgIn );
        // The super constructor takes all arguments unchanged; only the package type tag is set
        // here, after it returns.
        packageType = CdaSD.CDA_UPDATE_PACKAGE_SE;
    }

    /**
     * Install does no work for this package type; it only traces entry and exit.
     */
    public void updatePackageInstall() throws CdaException
    {
        String mth = "updatePackageInstall";
        CdaTrace.begin( TRACE_MASKT, CN, mth, "" );
        CdaTrace.exit( TRACE_MASKT, CN, mth, "" );
    }


    /*
     * (non-Javadoc)
     * @see com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage#updatePackagePreVerify()
     */
    public void updatePackagePreVerify() throws CdaException
    {
        String mth = "updatePackagePreVerify";
        CdaTrace.entry( TRACE_MASKT, CN, mth, "" );
        CdaPreVerify cpv = null;

        try
        {
        	String sfiId = parentUpdateBundle.getSfiId();

            // Perform pre-verify check and if pre-verify check fails stop
            // this update package.
            cpv = new CdaPreVerify();

			CdaTrace.entry( TRACE_MASKT, CN, mth, "### Verify LPAR Configuration is Complete.");
			// The status stays nonzero until a check passes; the value -1 marks that the retries
			// ran out or the wait was broken.
			int verifyConfigStatus = 0;
			int dumpRetries = 30;
			int dumpRetryCount = 0;
			// The initial call plus up to 30 retries gives at most 31 calls and 30 sleeps of 2
			// minutes, so the wait lasts up to about 60 minutes. With dumpRetryCount at 30 and
			// another nonzero result, 30 >= 30 breaks out with -1.
			while ((verifyConfigStatus=cpv.verifyConfigCompleteBySFI(sfiId)) != 0) {
				if (dumpRetryCount >= dumpRetries) {
					verifyConfigStatus = -1;
					break;
				}

				// add a bit of retry code
				dumpRetryCount++;
				CdaTrace.entry( TRACE_MASKT, CN, mth, "### Configuration Complete verification Failed, wait 2 min and retry. (count = "+dumpRetryCount+")");
				try {
					// 120000 ms is 2 minutes.
					Thread.sleep(120000); // retry after 2 min
				}
				catch (Exception e) {
					CdaTrace.entry( TRACE_MASKT, CN, mth, "Caught an exception: "+e);
					// An exception while sleeping, such as an interrupt, ends the retries and
					// counts as failure.
					verifyConfigStatus = -1;
					break;
				}
			}

			// The status only selects which trace line is written; the method goes on to the DA
			// checks in either case.
			if (verifyConfigStatus == -1) {
				CdaTrace.entry( TRACE_MASKT, CN, mth, "### Failed verification LPAR Configuration is Complete");
			}

			else {
				CdaTrace.entry( TRACE_MASKT, CN, mth, "### Passed verification LPAR Configuration is Complete.");
			}

			// script-based config complete check, traced only
			CdaTrace.entry( TRACE_MASKT, CN, mth, "### (For Tracing Only, does not affect preVerify) SE Config Complete check using Script START");
			// The script check result is only concatenated into the trace text, so its value
			// cannot change the outcome.
			CdaTrace.entry( TRACE_MASKT, CN, mth, "### (For Tracing Only, does not affect preVerify) SE Config Complete check using Script END = "+cpv.verifyConfigCompleteScriptBySFI(sfiId));

			// Common SRC prefix; the DA resource check appends "18" and the ELA check appends
			// "1B".
			String baseSrc4xx = CdaProblem.SRC_CDA_HEADER+ "8"+ "B";

			// A nonzero result from the DA resource check opens a problem before the group is
			// cancelled.
			if ( cpv.verifyDAResourcesBySFI(sfiId) != 0 )
            {
			    CdaProblem.Src srcStr;
                srcStr = new CdaProblem.Src(baseSrc4xx+"18");
                // The concurrent nibble follows whether the bundle's selected update is CCL.
                srcStr.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
                srcStr.setMaskableNibble(true);
                CdaProblem.openProblem(sfiId, srcStr, "One or more DAs are in a bad state on SFI "+sfiId);
                // CANCEL_GROUP is used as the exception message; the catch below rethrows it
                // unchanged because it is already a CdaException.
                throw new CdaException( CdaSD.CANCEL_GROUP );
            }

			int rc;
			// When the SE force option is enabled, the extra "s" argument is passed to the
			// load-state check.
			if(UpdateableSe.isSEForceEnabled()) {
				CdaTrace.entry( TRACE_MASKT, CN, mth, "### SE Force Option ENABLED in Advance Configuration");
				rc = cpv.verifyDALoadStateBySFI(sfiId, "s");
			} else  {
				rc = cpv.verifyDALoadStateBySFI(sfiId);
			}
			
			// A nonzero load state cancels the group without opening a problem, unlike the DA
			// resource check.
			if (rc != 0) {
				CdaTrace.error(TRACE_MASKT, CN, mth, "Received non-zero return code from dacheckloadstate: " + rc + "; throwing exception to skip update");
				throw new CdaException(CdaSD.CANCEL_GROUP);
			}

			CdaTrace.entry( TRACE_MASKT, CN, mth, "SE PreVerify completed successfully");
			// Exit is traced here, before the ELA check, so a failure in that check traces a
			// second exit from the catch.
			CdaTrace.exit( TRACE_MASKT, CN, mth, "");

			// SE PreVerify succeeded so check for DA issues
			//   and open a problem if any exist.
			if ( parentUpdateBundle.getPackageList().length == 1 )
			{
				if (cpv.verifyIntermittentProblemsAndDAIssuesBySFI(sfiId) != 0) {
					CdaTrace.error(TRACE_MASKT, CN, mth, "Received a non-zero return code from ELA / DA loop check; opening problem and throwing exception");
					CdaProblem.Src src;
					src = new CdaProblem.Src(baseSrc4xx+"1B");
					src.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
					// This SRC is not maskable, unlike the one for bad DA resources.
					src.setMaskableNibble(false);
					CdaException sea = new CdaException("Intermittent problem / DA loop issues detected; aborting stand alone Storage Enclosure update");
					// The SRC bytes are attached to the exception, so both the opened problem and
					// the thrown exception carry the same SRC.
					sea.setSrc(src.getByteSrcValue());
					CdaProblem.openProblem(sfiId, sea, ELA_PROBLEM_MESSAGE);
					throw sea;
				}
			}

        } // end-try
        catch ( Exception e )
        {
            CdaException cae = null;
            // CdaExceptions are rethrown as they are, which keeps a CANCEL_GROUP message or an
            // attached SRC intact; other exceptions are wrapped.
            if ( e instanceof CdaException )
            {
                cae = (CdaException)e;
            }
            else
            {
                cae = new CdaException( e );
            }
            CdaTrace.exit( TRACE_MASKT, CN, mth, "Exception Encountered: "+e );
            throw cae;
        } // end-catch
    }

    /**
     * Post-verify, setup and cleanup have no work for this package type.
     */
    public void updatePackagePostVerify() throws CdaException
    {
        String mth = "updatePackagePostVerify";
        // nothing to do
    }

    public void updatePackageSetup() throws CdaException
    {
        String mth = "updatePackageSetup";
        // nothing to do
    }

    public void updatePackageCleanup() throws CdaException
    {
        String mth = "updatePackageCleanup";
        // nothing to do
    }

    protected LinkedList resolveMMUpdateableElement() throws CdaException
    {
        final String mth = "resolveMMUpdateableElement";
        CdaTrace.begin( TRACE_MASKT, CN, mth, "" );
        LinkedList list = new LinkedList();
        try
        {
            // The list always holds this single element type; add on a new LinkedList has nothing
            // here that throws.
            list.add("IBM.EssStorageEnclosure");
        }
        catch(Exception ex)
        {
            CdaTrace.exit( TRACE_MASKT, CN, mth,
            "Exception Encountered");
        }
        CdaTrace.exit( TRACE_MASKT, CN, mth, "" );
        return list;
    }

    protected void checkConcurrentlyUpdateable() throws CdaException
    {
        final String mth = "checkConcurrentlyUpdateable";

        CdaTrace.begin( TRACE_MASKT, CN, mth, "" );

        try
        {
            // update is concurrent
            isCclUpdateable = 1;
        }
        catch(Exception ex)
        {
            CdaTrace.exit( TRACE_MASKT, CN, mth,
            "Exception Encountered");
        }
        CdaTrace.exit( TRACE_MASKT, CN, mth, String.valueOf(isCclUpdateable));
    }

    // override the inherited update package rule file retrieval
    public String resolvePackageRuleFile() throws CdaException
    {
        Object mt = null;
        final String mth = "resolvePackageRuleFile";
        // frameworkRuleType is only traced; the result does not depend on it.
        CdaTrace.begin( TRACE_MASKT, CN, mth, frameworkRuleType);
        String ruleFile = CdaSD.MM_RULES_PACKAGE_STORAGE_ENCLOSURE;
        CdaTrace.exit( TRACE_MASKT, CN, mth, ruleFile );
        return ruleFile;
    }

    public String resolveActivateRuleFile()
    {
       final String mth = "resolveActivateRuleFile";
       String ruleFile;
       ruleFile = CdaSD.MM_RULES_ACTIVATE_STORAGE_ENCLOSURE;
       CdaTrace.inout( TRACE_MASKT, CN, mth, ruleFile );
       return ruleFile;
    }

    /**
     * Downloads go to the server partitions, not to the enclosure element type.
     */
    protected String resolveDownloadLocationObject()
    {
       String depObj = "IBM.EssServerPartition";
       CdaTrace.inout( TRACE_MASKT, CN, "resolveDownloadLocationObject", depObj );
       return depObj;
    }

    public String resolveUpdateableElementsRuleFile() throws CdaException
    {
        Object mt = null;
        final String mth = "resolveUpdateableElementsRuleFile";
        CdaTrace.begin( TRACE_MASKT, CN, mth, "");
        String ruleFile;
        ruleFile = CdaSD.MM_RULES_UPDATEABLE_ELEMENT_STORAGE_ENCLOSURE;
        CdaTrace.exit( TRACE_MASKT, CN, mth, ruleFile);
        return ruleFile;
    }

    // METHOD TO GET ALL THE AVAILABLE LOCATIONS FOR DOWNLOAD ON THE CLIENT
    // This method is using RMC
    protected void queryDownloadLocationCodes() throws CdaException
    {
        Map[] objInfoMap = null;
        final String mth = "queryDownloadLocationCodes";

        CdaTrace.begin( TRACE_MASKT, CN, mth, "" );
        try
        {
           // This value defines the attributes that we want to query on the
           // defined resource, if more attributes are required those
           // have to be added to this Vector.
           Vector attrsVector = new Vector();
           attrsVector.add( "locationCode" );
           // Queries server partition resources whose storageFacilityImageMTMS matches the SFI id
           // and reads only their locationCode.
           objInfoMap =
             QueryRMC.
             cdaGenericQueryServiceObjectRM( attrsVector,
                            resolveDownloadLocationObject(),
                            "storageFacilityImageMTMS",
                            parentUpdateBundle.getSfiId() );
        }
        //If RMC happens some error
        catch( Exception ae )
        {
           CdaTrace.error( TRACE_MASKT, CN, mth, "Error querying RMC",ae );
           throw new CdaException( ae );
        }
        // Get the results and append them to the internal code vector
        if ( ( objInfoMap != null ) && ( objInfoMap.length != 0 ) )
        {
           downloadLocationCode.clear();
           for ( int i = 0; i < objInfoMap.length; i++ )
           {
              // Each returned map must hold locationCode as a CtString, or the cast fails.
              CtString tmpLv = (CtString)objInfoMap[ i ].get( "locationCode" );
              downloadLocationCode.add( tmpLv.toString());
           }
           // Sorting keeps the codes in ascending string order, whatever order RMC returns them
           // in.
           Collections.sort( downloadLocationCode );
           CdaTrace.exit( TRACE_MASKT, CN, mth, "" );
        }
        else
        {
           throw new CdaException
             ( "Failed retreiving download location codes for "
               + resolveDownloadLocationObject() );
        }
    }

    protected String resolveExtractLocationObject()
    {
       // Extraction uses the same server partition resources as download.
       String depObj = "IBM.EssServerPartition";
       CdaTrace.inout( TRACE_MASKT, CN, "resolveExtractLocationObject", depObj );
       return depObj;
    }

    protected void queryExtractLocationCodes() throws CdaException
    {
        Map[] objInfoMap = null;
        final String mth = "queryExtractLocationCodes";

        CdaTrace.begin( TRACE_MASKT, CN, mth, "" );
        try
        {
           // This value defines the attributes that we want to query on the
           // defined resource, if more attributes are required those
           // have to be added to this Vector.
           Vector attrsVector = new Vector();
           attrsVector.add( "locationCode" );

           // Same query as queryDownloadLocationCodes, but the results fill updateLocationCode.
           objInfoMap =
             QueryRMC.
             cdaGenericQueryServiceObjectRM( attrsVector,
                                             resolveExtractLocationObject(),
                                             "storageFacilityImageMTMS",
                                             parentUpdateBundle.getSfiId() );
        }
        //If RMC happens some error
        catch( Exception ae )
        {
           CdaTrace.error( TRACE_MASKT, CN, mth, "Error querying RMC",ae );
           throw new CdaException( ae );
        }
        // Get the results and append them to the internal code vector

        if ( ( objInfoMap != null ) && ( objInfoMap.length != 0 ) )
        {
           // The list is cleared only after results arrive, so a failed query leaves the earlier
           // codes in place.
           updateLocationCode.clear();

           for ( int i = 0; i < objInfoMap.length; i++ )
           {
              CtString tmpLv = (CtString)objInfoMap[ i ].get( "locationCode" );
        	  updateLocationCode.add( tmpLv.toString());
           }
           Collections.sort( updateLocationCode );
           CdaTrace.exit( TRACE_MASKT, CN, mth, "" );
        }
        else
        {
           throw new CdaException
             ( "Failed retreiving extract location codes for "
               + resolveExtractLocationObject() );
        }
    }

    /**
     * The need for an update is never decided here; the result is always UNDETERMINED.
     */
    public String isUpdateRequired() {
        return CdaSD.UNDETERMINED;
    }

    @Override
    public long updateTime(int stepNumber) {
        String mth = "updateTime";
        CdaTrace.begin(TRACE_MASKT, CN, mth, "");
        long result;
        switch(stepNumber) {
         case 2:
            result = 30L;
            break;
         case 3:
            result = 300L;
            break;
         default:
            result = 0L;
        };
        CdaTrace.exit(TRACE_MASKT, CN, mth, "");
        return result;
    }

    /**
     * Nothing is reset; the call is only traced as NO-OP.
     */
    public void resetUpdateRequired() {
        String mth = "resetUpdateRequired";
        CdaTrace.inout(TRACE_MASKT, CN, mth, "NO-OP");
    }

}
