package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.req.CdaManager;
import com.ibm.esshmc.sfw.cda.req.CdaUpdateRequestMgr;
import com.ibm.esshmc.sfw.cda.sfm.CdaFrameworkLauncher;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateGroup;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Variant of the SFI recovery that restricts the request to a single LPAR. CN keeps the SFI class
 * name, so trace and progress entries show that name.
 */
public class CdaRecoveryEffectorSetupSfiSingleLpar implements Effector
{
  private static final String TRACE_MASKT = "ECDARSST"; 
  private static final String TRACE_MASKF = "ECDARSSF"; 
  private static final String TRACE_MASKD = "ECDARSSD"; 
  
  public static final String CN = "CdaRecoveryEffectorSetupSfi"; 
  
  private static final String CALLER_ID = "ECDAUPD";
  
  private static final String CDAUPD_UPDATE_NOT_NECESSARY_TITLE = "ECDAUPD600";
  private static final String CDAUPD_UPDATE_NOT_NECESSARY = "ECDAUPD610";

  private static final String CDAUPD_INVALID_BUNDLE_TITLE = "ECDAUPD600";
  private static final String CDAUPD_INVALID_BUNDLE = "ECDAUPD611";

  public CdaRecoveryEffectorSetupSfiSingleLpar() { super(); }

  /*
   * Prepares the NCCL code activation recovery for a single LPAR on the SFI 
   * and places the update group, packages and selected LPARs in the wizard dataset.
   */
  public void fire( Context context ) throws ValueException, EffectorException 
  {
    String method = "fire"; 
    CdaTrace.begin( TRACE_MASKT, CN, method, "" ); 
    
    try 
    {
      Map userData = context.getUserData(); 
      
      String serviceFunctionMtms = (String)userData.get( CdaSD.CDA_SF_MTMS );
      String serviceFunctionIntf = (String)userData.get( CdaSD.CDA_SFI_MTMS );
      GUIProxy guiProxy = (GUIProxy)userData.get( "GUI_PROXY" );
      // The request id is the current time in milliseconds. Two requests started in the same
      // millisecond would get the same id.
      String reqId = Long.toString( new Date().getTime() );
      
      // write progress to the LPAR
      try
      {
        // Progress writes are best effort. A failure is only traced and never stops the recovery.
        CdaUtilities.setCdaStatusOnLpar( serviceFunctionIntf, "cdaUpdatePhaseEffector", 
          CN );
         
        CdaUtilities.setCdaStatusOnLpar( serviceFunctionIntf, "cdaUpdatePhasePackage", 
          "SFI" );
      }
      catch( Exception e )
      {
        CdaTrace.error( TRACE_MASKT, CN, method, 
          "Could not write progress on LPAR: " + e.getMessage(), e );
      }

      CdaUpdateRequestMgr requestMgr = new CdaUpdateRequestMgr( serviceFunctionMtms, guiProxy, reqId );
      requestMgr.setTargetImageMtms( serviceFunctionIntf );
      CdaUpdateBundle bundle = null;
      try
      {
        // Unlike the SFI variant, the request is not added inside this try. The single LPAR step
        // below runs first.
        bundle = requestMgr.prepareNcclCodeActivationRecovery();
      }
      catch( CdaException ce )
      { 
        
        // A CANCEL_CDA message here means no update is needed. The user gets an informational
        // message, not an error.
        if( ce.getMessage().equalsIgnoreCase( CdaSD.CANCEL_CDA ) )
        {
          // this is not an error..
          CdaTrace.entry( TRACE_MASKT, CN, method, 
            "update not necessary... warning the user and aborting" );
          
          // GUI failures are traced and swallowed so they cannot replace the cancel exception
          // thrown below.
          try
          {
            // Update for SFI is not necessary.
            guiProxy.showGeneralMsg( CDAUPD_UPDATE_NOT_NECESSARY_TITLE,
                                     CDAUPD_UPDATE_NOT_NECESSARY,
                                     CALLER_ID );
          }
          catch( Exception e )
          {
            CdaTrace.error( TRACE_MASKT, CN, method, 
              "Received GUI error - ignoring : " + e.getMessage(), e );
          }
        }
        else
        {
          CdaTrace.error( TRACE_MASKT, CN, method, ce.getMessage(), ce );
          
          try
          {
            // An error has occurred.
            guiProxy.showErrorMsg( CDAUPD_INVALID_BUNDLE_TITLE, CDAUPD_INVALID_BUNDLE, CALLER_ID, 
              false );
          }
          catch( Exception e )
          {
            CdaTrace.error( TRACE_MASKT, CN, method, 
              "Received GUI error - ignoring : " + e.getMessage(), e );
          }
        }
        
        // Both branches end in CANCEL_CDA. The original cause is only traced, and the outer catch
        // rethrows this unchanged.
        throw new CdaException( CdaSD.CANCEL_CDA );
      }
      
      // If we're ok at this point, try to add the request
      requestMgr.prepareNcclCodeActivationRecoverySingleLpar(bundle);
      // The single LPAR step above runs before registration. If it throws, the request is not
      // added, and the exception bypasses the cancel messages and reaches the outer catch.
      CdaManager.getCdaManager().addRequest( 3, requestMgr );
      
      // write the VRMF to the SFI LPAR
      try
      {
        // Writing the VRMF is best effort. Because of the throw above, bundle is never null here.
        CdaUtilities.setCdaStatusOnLpar( serviceFunctionIntf, 
          "cdaUpdateBundleVrmf", bundle.getVRMF() );
      }
      catch( Exception e )
      {
        CdaTrace.error( TRACE_MASKT, CN, method, 
          "Could not write new VRMF : " + bundle.getVRMF() + " on LPAR: " 
            + e.getMessage(), e );
      }

      // check the hex state left by the previous CDA
      int hexState = requestMgr.checkPreviousCDA();
      // run the launcher unless the previous CDA left one of these hex states
      if( (hexState != 130) && (hexState != 180) && (hexState != 190) )
      { 
        // Manage a new launcher to run each wizard phase in succession. 
        CdaFrameworkLauncher launcher = new CdaFrameworkLauncher( bundle );
        
        try
        {
          launcher.run();
        }
        catch( CdaException ce )
        {
          // A problem is opened only for real failures. A user cancel is rethrown without one.
          if( !ce.getMessage().equalsIgnoreCase( CdaSD.CANCEL_CDA ) )
          {
            // open a problem for the failed code distribution
            try
            {
              CdaProblem.openProblem( serviceFunctionIntf, ce, "Code distribution failed" );
            }
            catch( Exception e )
            {
              CdaTrace.error( TRACE_MASKT, CN, method, 
                "Failed opening a problem : " + e.getMessage(), e );
            }
          }
          
          throw ce;
        }
      }
      
      // update the request status
      requestMgr.setStatus( 160 );
      
      // Only the first group of the bundle is used. An empty group list throws
      // NoSuchElementException, which the outer catch wraps in a CdaException.
      CdaUpdateGroup group = (CdaUpdateGroup)bundle.getGroupList().getFirst();
      // Place the package of interest in the wizard dataset
      userData.put( "CDA_UPDATE_GROUP", group );
      // Get the package list and place it in the wizard dataset
      LinkedList packageList = group.getUpdatePackageList();
      userData.put( "CDA_UPDATE_PACKAGE", packageList );
      
      // Estimate how long this bundle will take to install
      bundle.updateProgress( packageList, "NCCL Recovery", 3000L, CdaSD.PREPARING );
     
      // Collect the distinct LPARs of all packages as the selected elements
      LinkedList selectedSfLparList = new LinkedList();
      // This parallel list holds location codes so that duplicates are matched by location code,
      // not by object identity.
      LinkedList lparLocList = new LinkedList();
      Iterator packages = packageList.listIterator( 0 );

      while( packages.hasNext() )
      {
        CdaUpdatePackage updatePackage = (CdaUpdatePackage)packages.next();
        // Prepare data structures for the wizard to use when running this package
        updatePackage.setDistributeLocationCodes();  
        updatePackage.buildElementList();
       
        Iterator elements = updatePackage.getElementList().listIterator( 0 );
        while( elements.hasNext() )
        {
          MmUpdateableElement pElement = (MmUpdateableElement)elements.next();
      
          // add LPARs not already in the list
          if( pElement instanceof UpdateableLpar )
          {
            UpdateableLpar pLparTbdUpdated = (UpdateableLpar)pElement;
            if( !lparLocList.contains( pLparTbdUpdated.getLparLocationCode() ) )
            {
              lparLocList.add( pLparTbdUpdated.getLparLocationCode() );
              selectedSfLparList.add( pLparTbdUpdated );
            }
          }      
        }
        // The same accumulating list is stored again after each package, so the dataset ends up
        // holding LPARs from every package. If the package list is empty, the key is never set.
        userData.put( "CDA_SELECTED_UPDATEABLE_ELEMENT", selectedSfLparList );
      }
    } 
    catch( Exception e ) 
    {
      CdaTrace.error( TRACE_MASKT, CN, method, e.getMessage(), e ); 
      
      // CdaExceptions pass through unchanged. Anything else is wrapped using only its message.
      if( e instanceof CdaException ) 
      {
        // rethrow the exception caught 
        throw (CdaException)e; 
      } 
      else 
      { 
        // wrap in a CDA exception and throw 
        throw new CdaException( e.getMessage() ); 
      } 
    } 
    // Exit the Effector 
    CdaTrace.exit( TRACE_MASKT, CN, method, "" ); 
  }    

}
