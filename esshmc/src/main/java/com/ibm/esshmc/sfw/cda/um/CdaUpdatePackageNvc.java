package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.lib.CdaImagePackage;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

/**
 * Update package for the NVC element. Installs by running the installImage action on the server
 * partitions and queries download and extract locations over RMC.
 */
public class CdaUpdatePackageNvc extends CdaUpdatePackage{

   // the trace mask
    private static final String TRACE_MASKT = "ECDAPNVT";
    private static final String TRACE_MASKF = "ECDAPNVF";
    private static final String TRACE_MASKD = "ECDAPNVD";

    public static final String CN = "CdaUpdatePackageNvc";
    private final int INVALID_RC = 100;

    // the class constructor
    public CdaUpdatePackageNvc( CdaUpdateBundle cubIn, CdaImagePackage cipIn,
                                String nsfiImageVpdIn, boolean isCClUpdateableIn,
                                int numOfStepsIn, String infoMsgIn )
    {
        super( cubIn, cipIn, nsfiImageVpdIn, isCClUpdateableIn, numOfStepsIn,
               infoMsgIn );
        // Set after super() so this subclass's type tag is the one that stays on the object.
        packageType = CdaSD.CDA_UPDATE_PACKAGE_NVC;
    }

    public void updatePackageInstall() throws CdaException
    {
        String mth = "updatePackageInstall";
        CdaTrace.begin( TRACE_MASKT, CN, mth, "" );

        // installImage takes one argument, the string "NVC", and the same array is sent to every
        // server.
        CtDataType args[] = new CtDataType[1]; // there is only one argument
        int rc = INVALID_RC;

        // The SFI id from the parent bundle names the partition that the action runs against.
        String nvcLoc = parentUpdateBundle.getSfiId();
        args[0] = new CtString("NVC");
        try
        {
            // The action runs once per download location code, in the sorted order left by
            // queryDownloadLocationCodes.
            for ( Iterator li = getDownloadLocationCode().listIterator();
                  li.hasNext(); )
            {
                String server = (String)li.next();
                Map rsp[] =
                ResourceActionUtilities.runLparResourceAction( "IBM.EssServerPartition",
                                                "installImage", nvcLoc, server, args );
                // rsp[ 0 ]=Map of Version, VPDID, etc.,
                //   rsp[ 1 ]=Class_Info,
                Map map = rsp[ 0 ];
                // When ResponseError is set, the install fails without reading rc.
                String err = (String)map.get("ResponseError");
                if ( err != null )
                {
                    throw new CdaException( "installImage failed on " + server + ": " + err );
                }
                if ( err == null )
                {
	                // If no RC coming in it is in error.
	                rc = ((CtInt32)map.get("rc")).getData();
	                // A nonzero rc is traced and fails the install.
	                if ( rc != 0 )
	                {
	                    CdaTrace.error( TRACE_MASKT, CN, mth,
	                                    "rc='" + rc + "'" );
	                    throw new CdaException( "installImage failed on " + server + ", rc='" + rc + "'" );
	                }
	                // The exit trace is written once for each server that answered without an
	                // error, not once per call.
	                CdaTrace.exit( TRACE_MASKT, CN, mth, "" );
                }
            }
            return;
        }
        catch ( Exception ae )
        {
            // Any failure, including a missing or non-CtInt32 "rc" entry, is wrapped in a
            // CdaException. The trace shows the last rc read, or INVALID_RC if none was read.
            CdaTrace.error( TRACE_MASKT, CN, mth, "exception caught" );
            CdaTrace.exit( TRACE_MASKT, CN, mth, "rc='" + rc + "'" );
            throw new CdaException( ae );
        }
    }

    public void updatePackagePreVerify() throws CdaException
    {
        String mth = "updatePackagePreVerify";
        // nothing to do
    }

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

    /**
     * The element class depends on concurrency. A concurrent update targets IBM.EssNVC; otherwise
     * it targets the whole IBM.EssServerPartition.
     */
    protected LinkedList resolveMMUpdateableElement() throws CdaException
    {
        final String mth = "resolveMMUpdateableElement";
        CdaTrace.begin( TRACE_MASKT, CN, mth, "" );
        LinkedList list = new LinkedList();
        try
        {
            if (isUpdateConcurrent())
            {
                list.add("IBM.EssNVC");
            }
            else
            {
                list.add("IBM.EssServerPartition");
            }
        }
        catch(Exception ex)
        {
            // An exception is only traced. The list may then be empty, and the exit trace runs a
            // second time below.
            CdaTrace.exit( TRACE_MASKT, CN, mth,
            "Exception Encountered");
        }
        CdaTrace.exit( TRACE_MASKT, CN, mth, "" );
        return list;
    }

    /**
     * NVC updates are always marked concurrent (isCclUpdateable = 1), whatever the constructor
     * argument was.
     */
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
        CdaTrace.begin( TRACE_MASKT, CN, mth, frameworkRuleType);
        String ruleFile = CdaSD.MM_RULES_PACKAGE_NVC;
        CdaTrace.exit( TRACE_MASKT, CN, mth, ruleFile );
        return ruleFile;
    }

    public String resolveActivateRuleFile()
    {
       final String mth = "resolveActivateRuleFile";
       String ruleFile;
       ruleFile = CdaSD.MM_RULES_ACTIVATE_NVC;
       CdaTrace.inout( TRACE_MASKT, CN, mth, ruleFile );
       return ruleFile;
    }

    /**
     * Downloads go to the server partitions, as extraction does: installImage runs on them.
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
        ruleFile = CdaSD.MM_RULES_UPDATEABLE_ELEMENT_NVC;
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

           // The partitions of the SFI: updatePackageInstall runs installImage on each for the SFI id.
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
              downloadLocationCode.add( objInfoMap[ i ].get( "locationCode" ).toString() );
           }
           // Sorting gives a fixed order to the servers that updatePackageInstall walks.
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

           // Filtered by the SFI id under the storageFacilityImageMTMS attribute.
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
           // The old codes are replaced only after a non-empty query, so a failed query leaves
           // them in place.
           updateLocationCode.clear();
           for ( int i = 0; i < objInfoMap.length; i++ )
           {
        	  updateLocationCode.add( objInfoMap[ i ].get( "locationCode" ) );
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
     * Always UNDETERMINED. This package never decides for itself whether an update is needed.
     */
    public String isUpdateRequired() {
        return CdaSD.UNDETERMINED;
    }

    public void resetUpdateRequired() {
        String mth = "resetUpdateRequired";
        CdaTrace.inout(TRACE_MASKT, CN, mth, "NO-OP");
    }



}
