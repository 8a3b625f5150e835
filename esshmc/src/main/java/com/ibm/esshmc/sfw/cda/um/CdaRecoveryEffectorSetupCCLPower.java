package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.req.CdaRecoveryRequestMgr;
import com.ibm.esshmc.sfw.cda.req.CdaRequest;
import com.ibm.esshmc.sfw.cda.sfm.CdaFrameworkLauncher;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateGroup;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Recovery effector that prepares and distributes a CCL Power firmware update.
 */
public class CdaRecoveryEffectorSetupCCLPower implements Effector {

  //Details for tracing
  private static final String TRACE_MASKT = "ECDARSPT";
  private static final String TRACE_MASKF = "ECDARSPF";
  private static final String TRACE_MASKD = "ECDARSPD";
  public static final String CN = "CdaRecoveryEffectorSetupCCLPower";

  //Externalizable messages information
  public static final String CALLER_ID = "ECDAUSF";
  public static final String CDA_POWER_TITLE = CALLER_ID + "670";
  public static final String CDA_POWER_ERROR_TITLE = CALLER_ID + "671";
  public static final String CDA_POWER_INVALID_CONTROL_MODE = CALLER_ID + "672";
	private static final String CDAUPD_NO_SFI_MTMS_SELECTED = "ECDAUSF" + "631";
  private static final String CDAUPD_NO_SFI_MTMS_SELECTED_TITLE = "ECDAUSF" + "630";

	
	/**
	 * Builds the CCL Power recovery bundle, distributes it and stores the
	 * resulting update group, packages and elements in the user data.
	 */
	public void fire(Context context) throws ValueException, EffectorException {
	  final String methodName = "fire";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

		try{
		  //Get the user data from the context
		  Map userData = context.getUserData();
			//First prepare the cda bundle to perform the code distribution activity
			//This call gets the selected Sf from the user data
			String sfMtms = (String)userData.get(CdaSD.CDA_SF_MTMS);   
			String sfiMtms = (String)userData.get(CdaSD.CDA_SFI_MTMS);
			GUIProxy gui = (GUIProxy)userData.get("GUI_PROXY");	
			
			//Save off the image MTMS to know what the recovery bundle was for
	        CdaRequest request = (CdaRequest)userData.get(CdaSD.CDA_REQUEST);
			
            //If no SFI found.....
			if (sfiMtms == null) {
				//Tell the user what failed
				gui.showErrorMsg(CDAUPD_NO_SFI_MTMS_SELECTED_TITLE, CDAUPD_NO_SFI_MTMS_SELECTED, "ECDAUSF", false);

			    //Open a problem as no SFI could be found
          CdaException problem = new CdaException( "No SFI selected" );
          // SRC fields for this case: specifics "15", package "1", effector "B", non-maskable and
          // non-concurrent.
          problem.setSrcSpecifics("15");
                  problem.setSrcMaskable(false);
                  problem.setSrcConcurrent(false);
                  
                  problem.setSrcPackage("1");
                  problem.setSrcEffector("B");
                  
  			      //Can't find the problems SFI, so log it aganist hmc
                  CdaProblem.openProblem(CdaUtilities.getHmcMtms(), problem);
		          
				throw problem;
			} // end if
			
			//Set the target SFI image so we'll know what this bundle was for
	        request.setTargetImageMtms(sfiMtms);
	        
	        //The bundle is built through the recovery request manager
            CdaRecoveryRequestMgr requestManager = (CdaRecoveryRequestMgr)request.getRequestManager();                                          

            CdaTrace.entry(TRACE_MASKD, CN, methodName, "SF=" + sfMtms);

	        //Prepare the CCL Power update bundle for distribution
	        requestManager.setStatus(160);
	        CdaUpdateBundle cdaBundle = requestManager.prepareCclPowerUpdateRecovery();	    
			
		//Deploy the images using the Update Framework
		CdaFrameworkLauncher cfl = new CdaFrameworkLauncher(cdaBundle);
		try {
		    cfl.run();
		} catch(CdaException e) {
			// A user cancel (CdaSD.CANCEL_CDA) is rethrown without opening a problem; any other
			// distribution failure opens one against the SF first.
			if(!e.getMessage().equalsIgnoreCase(CdaSD.CANCEL_CDA)) {
		    	// A failure while opening the problem is only traced, so the original distribution
		    	// exception is still the one thrown.
		    	try {
					//Failure to distribute fw needs to create a problem
		  			CdaProblem.openProblem(sfMtms, e, "Code distribution failed");
		  	    } catch (Exception ex) {
				CdaTrace.error(TRACE_MASKT, CN, methodName, "Failed opening a problem : " + ex.getMessage(), ex);        
		  	    } // End try/catch
			} //end if
		    throw e;
		} // end try/catch
		
        requestManager.setStatus(160);
		//Get the update group and place it in user data
		CdaUpdateGroup group = (CdaUpdateGroup)cdaBundle.getGroupList().getFirst();
		userData.put( "CDA_UPDATE_GROUP", group);
		LinkedList packageList = group.getUpdatePackageList();
		userData.put( "CDA_UPDATE_PACKAGE", packageList);	
			
			//Update the progress title with preparing information
	        cdaBundle.updateProgress(packageList, "CCL Power firmware update", 3000, CdaSD.PREPARING );
		
			 // build updateable element list from update package			 
			 Iterator iterator = packageList.listIterator(0);
			    //Loop through the packages and build the list
			 while ( iterator.hasNext() ) {
			      //Get the package from the list
			     CdaUpdatePackage cup = (CdaUpdatePackage)iterator.next();
			      // Distribution location codes are set before the element list is built from
			      // them.
			      cup.setDistributeLocationCodes();
			      cup.buildElementList();
		          // Each package overwrites this key, so after the loop it holds the element list
		          // of the last package only.
		          userData.put("CDA_SELECTED_UPDATEABLE_ELEMENT", cup.getElementList());
			 } // end loop

		} // -- end try
		catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);			
			//Cast this exception to the correct type
			if(e instanceof CdaException)
			  throw (EffectorException)e;
            throw new CdaException(e);
		} // -- end catch
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	} // -- end fire method

} // -- end CdaRecoveryEffectorSetupCCLPower
