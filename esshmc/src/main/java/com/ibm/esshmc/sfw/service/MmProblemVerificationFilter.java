package com.ibm.esshmc.sfw.service;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.p.service.serviceaction.PIProblemVerificationFilter;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.VerifyUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sorts problems detected during verify into duplicate, related and unrelated, and maps the
 * outcome onto the service action's overall status.
 */
public class MmProblemVerificationFilter extends PIProblemVerificationFilter
{

	private static final String TRACE_MASKT = "ESFWVF_T"; // Trace
																	// Level
																	// 1+
	private static final String TRACE_MASKF = "ESFWVF_F"; // Trace
																	// Level
																	// 2+
	private static final String TRACE_MASKD = "ESFWVF_D"; // Trace
																	// Level
																	// 3+

	public static final String SERVICE_TYPE_KEY = "rvType";
	
	// duplicate problems with the selected ref codes are not considered a 
	//real problem, in other words, it does not matter to verify if these problems are detected
	
	public static final String[] IGNORE_REFCODE_LIST= {"BE304442"};
	
	//delegates to the parent's duplicate check.
	//return true if the problem is treated as related.
    protected boolean isRelatedProblem(CommonProblem firedProblem, CommonProblem problem )
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmProblemVerificationFilter.isRelatedProblem()");
        
        // The name says related, but the result is the duplicate check, which is overridden below
        // by problem-number comparison.
        boolean status= super.isDuplicateProblem(firedProblem, problem);
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmProblemVerificationFilter.isRelatedProblem(): "+status);

        return status;
        
    }
    
	//treat open problems on the same FRU and does not have a reference code on the ignore list as 
	//a related problem.
	//return true if the problem is related, false otherwise.
    protected boolean isRelatedProblem(List selectedFrus, CommonProblem problem )
    {

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmProblemVerificationFilter.isRelatedProblem()");
        
        // Only state 1 is treated as open here; every other state returns false.
        int state = problem.getProblemState();
        String refCode= problem.getRefcode();
        boolean status= false;
        
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "  MmProblemVerificationFilter.isRelatedProblem() refcode="+refCode);
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "  MmProblemVerificationFilter.isRelatedProblem() state="+state);

        
        //if refcode of the verified problem is on ignore list, don't worry about the ones detected
		for (int count=0 ;count < IGNORE_REFCODE_LIST.length ; count++ )
		{
       
        	// A null refcode on the detected problem throws NullPointerException here, before any
        	// location check.
        	if (refCode.equals(IGNORE_REFCODE_LIST[count]))
        	{
        		Trace.trace(TRACE_MASKT, "  MmProblemVerificationFilter.isRelatedProblem() verify refcode is on ignore list"+refCode);
                Trace.trace(TRACE_MASKT, "<- MmProblemVerificationFilter.isRelatedProblem(): "+status);
        		return status;
        	}
        }

        //if open problem is on the same fru treat it as a related problem 
        if (state == 1) // open problem state
        { 
            // related problem must have a list of Part fru objects
            List frus = problem.getParts(); 

            if (frus != null) {
            	
                Iterator iterFru = frus.iterator();
                
                //fru location of the open problem 
                String fruLocation;
                
                //for each open problem, compare if same location is in the fru list of the problem that is been verified
                while (iterFru.hasNext())
                {
                    CommonPaFru nextFru = (CommonPaFru) iterFru.next();
                    
                    fruLocation = nextFru.getLocation();
                    
                   // skip FRUs that have no location
                   if(fruLocation == null)
                   {
                     	// A part without a location can never match a selected FRU, so it is
                     	// passed over instead of failing.
                     	continue;
                   }
                   
                    // Both sides are upper-cased so location matching ignores case, for example
                    // "u1.p1" matches "U1.P1".
                    fruLocation = fruLocation.toUpperCase();
                    
                    //now check if the open problem is on the same FRU as the problem being verified
                    Iterator iterSerVerifyFru = selectedFrus.iterator();
                    // Once a match sets status to true, the loops keep scanning but never reset
                    // it, so any single matching location is enough.
                    while (iterSerVerifyFru.hasNext())
                    {

                    	// The selected FRU list comes from service data; a null list would throw
                    	// NullPointerException here.
                    	ServiceableElement nextSerVerifyFru = (ServiceableElement) iterSerVerifyFru.next();
                        String verifyLocation =  (String) nextSerVerifyFru.getProperties().get("LOCATION");

                        // skip selected FRUs that have no location
                        if(verifyLocation == null)
                     	{
                        	 continue;
                     	}
                        
                        if ((verifyLocation.toUpperCase()).equals(fruLocation))
                        {
                            status=true;
                        	
                        }
                    }
                }
            } 

        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmProblemVerificationFilter.isRelatedProblem(): "+status);
        

        return status;
        
    }

    
    //same signature as isRelatedProblem
    protected boolean isDuplicateProblem(CommonProblem sourceProblem, CommonProblem indProblem)
    {
    	if (Trace.LEVEL >= 1)
           Trace.trace(TRACE_MASKT, "-> MmProblemVerificationFilter.isDuplicateProblem()");

   	    // Two problems are duplicates only when their problem numbers are equal, unless the
   	    // detected one has an ignored refcode.
   	    int sourceprobNum = sourceProblem.getProblemNumber();
           
        int indprobNum = indProblem.getProblemNumber();
           
       if (Trace.LEVEL >= 1)
       {
       		Trace.trace(TRACE_MASKT, "Source problem number: " + sourceprobNum);
       		Trace.trace(TRACE_MASKT, "Verify problem number: " + indprobNum);
       }
       
       String refCode = indProblem.getRefcode();
      
       if (Trace.LEVEL >= 1)
    	   Trace.trace(TRACE_MASKT, "  MmProblemVerificationFilter.isDuplicateProblem() refcode="+refCode);
       

       //if refcode of the verified problem is on ignore list, then the verified problem is not a problem
		for (int count=0 ;count < IGNORE_REFCODE_LIST.length ; count++ )
		{

       	// The ignore check runs first, so an ignored refcode returns false even when the problem
       	// numbers match.
       	if (refCode.equals(IGNORE_REFCODE_LIST[count]))
       	{
       		Trace.trace(TRACE_MASKT, "  MmProblemVerificationFilter.isDuplicateProblem() verify refcode is on ignore list"+refCode);
       		Trace.trace(TRACE_MASKT, "<- MmProblemVerificationFilter.isDuplicateProblem(): false");
       		return false;
       	}
       }
       //compare problem number if different then they are 2 different problem 
   		if(sourceprobNum != indprobNum)
           {
	        if (Trace.LEVEL >= 1)
               Trace.trace(TRACE_MASKT, "<- MmProblemVerificationFilter.isDuplicateProblem() returns false ");    
            return false;
            
           }
            
	            if (Trace.LEVEL >= 1)
	                Trace.trace(TRACE_MASKT, "<- MmProblemVerificationFilter.isDuplicateProblem() returns true ");    
 
	            return true;
	         
    }
    
    /**
     * Always false, so the preemptive branch in test never runs for this filter.
     */
    protected boolean isPremptive(CommonProblem firedProblem, CommonProblem problem)
    {
    	return false;
    }

    /**
     * Always ends by throwing a VerifyException when the monitor returns a list, even an empty
     * one; the caller reads the outcome from the exception's lists. Returns normally only when the
     * list is null.
     */
    public void test(Problem problem, ProblemMonitor problemMonitor, Map serviceData) throws VerifyException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmProblemVerificationFilter.test()");
        
         List problemList = problemMonitor.getDetectedProblems();
        if (problemList != null)
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "verifyDetectedProblems size: " + Integer.toString( problemList.size()));
        // A missing service type causes a NullPointerException at the duplicate branch, but only
        // once a detected problem passes the duplicate check.
        String serviceType = (String)serviceData.get(SERVICE_TYPE_KEY);

        CommonProblem firedProblem = (CommonProblem) problem;
        
        if (problemList != null)
        {
            VerifyException ve;
            
            ve = new VerifyException("verify exception for problem number: " + problem.getProblemNumber() + ", key: " + problem.getUniqueKey());
            
            Iterator it = problemList.iterator();

            while( it.hasNext() )
            {
                // Each entry is an array holding the problem at index 0 and an event flag at index
                // 1; the flag is read but not used here.
                Object[] probs = (Object[]) it.next();
                Problem detectedProblem= (Problem)probs[0];
                Boolean isEvent = (Boolean)probs[1];
                if (detectedProblem instanceof CommonProblem)
                {
                    CommonProblem cp = (CommonProblem) detectedProblem;

                    if (Trace.LEVEL >= 3)
                        Trace.trace(TRACE_MASKD, "MmProblemVerificationFilter.test - checking detected problem (key: " + cp.getUniqueKey() + ")");
                  
                    if (isPremptive(firedProblem,cp)) 
                    { 
                        if (Trace.LEVEL >= 3)
                            Trace.trace(TRACE_MASKD, "<- MmProblemVerificationFilter.test found a premptive problem, exiting");

                        ve.addRelatedProblem(cp);
                        
                        throw ve;
                        
                    } 
                    else if (isDuplicateProblem(firedProblem, cp) && serviceType.equals("REPAIR_PROBLEM") ) 
                    {
                        if (Trace.LEVEL >= 3)
                            Trace.trace(TRACE_MASKD, "MmProblemVerificationFilter.test - detected problem IS a duplicate of problem being fixed");
                        
                            ve.addDuplicateProblem(cp);
                        
                    } 
                    else if (isRelatedProblem((List)serviceData.get("SELECTED_FRUS"),cp)) 
                    { 
                        if (Trace.LEVEL >= 3)
                            Trace.trace(TRACE_MASKD, "<- MmProblemVerificationFilter.test - detected problem IS related, exiting");
                        
                            ve.addRelatedProblem(cp);
            
                    }
                    else // PROBLEM TYPE NOT DETERMINED .. treat as an UNRELATED problem
                    {
                        if (Trace.LEVEL >= 3)
                            Trace.trace(TRACE_MASKD, "DefaultProblemVerificationFilter.test - detected problem is not a duplicate or related - treating as an unrelated problem");

                        // Entries that are not CommonProblem are skipped entirely and added to no
                        // list.
                        ve.addUnrelatedProblem(detectedProblem);
                     
                }
            }
        }
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<- MmProblemVerificationFilter.test(), throwing verify exception");

            // The throw is outside the loop, so all detected problems are classified before the
            // caller sees them.
            throw ve;
        }
        
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmProblemVerificationFilter.test()");
    }

    //wrapper on top of verify
    //returns 1 if related or duplicate problems were detected, 0 otherwise
	public static int checkForProblems(Map serviceData,int verifyCheckPauseSeconds)
	{

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmProblemVerificationFilter.checkForProblems");
        
		// Verify results come back only as a VerifyException; a normal return means nothing was
		// detected and the method returns 0 with the status left untouched.
		try
		{
			//if pause is set then call version with pause
			if (verifyCheckPauseSeconds == 0)
			{
				VerifyUtils.defaultVerify(serviceData);
			}
			else
			{
				// A nonzero pause makes verify wait that many seconds before checking; zero checks
				// at once.
				VerifyUtils.defaultVerifyWithWait(serviceData,verifyCheckPauseSeconds);
			}
		}
		catch (VerifyException ve)
		{
			// get the current service context
			Context context = (Context) serviceData.get( "STS_CONTEXT" );
			// Set the status of verify so that the Service Action state machine can move to appropriate next state.
			
			try{

				// only related problems
				if ((ve.getRelatedProblems() != null) && ve.getDuplicateProblems() == null )
				{
					if (Trace.LEVEL >= 3)
						Trace.trace(TRACE_MASKD, "checkForProblems: "+ve.getRelatedProblems().size() +
								" related problem(s) detected; setting OVERALL_STATUS=NEW_PROBLEM_DETECTED");

					List relatedProblemList= ve.getRelatedProblems();
					context.getVariable( SD.OVERALL_STATUS_VARIABLE ).setValue(SD.NEW_PROBLEM_DETECTED) ;

					return 1;
					
				}//else if only duplicate problems
				else if ((ve.getDuplicateProblems() != null) && ve.getRelatedProblems() == null)
				{
					if (Trace.LEVEL >= 3)
						Trace.trace(TRACE_MASKD, "checkForProblems: "+ve.getDuplicateProblems().size() +
								" duplicate problem(s) detected; setting OVERALL_STATUS=SAME_PROBLEM_DETECTED");

					List relatedProblemList= ve.getDuplicateProblems();
					context.getVariable( SD.OVERALL_STATUS_VARIABLE ).setValue(SD.SAME_PROBLEM_DETECTED) ;

					return 1;

				}//if both are set
				else if (ve.getDuplicateProblems() != null && ve.getRelatedProblems() != null)
				{
					if (Trace.LEVEL >= 3)
						Trace.trace(TRACE_MASKD, "checkForProblems: "+ve.getDuplicateProblems().size() +
								" duplicate problem(s) detected, "+ve.getRelatedProblems().size() +"related problem(s) detected");

					List relatedProblemList= ve.getRelatedProblems();
					context.getVariable( SD.OVERALL_STATUS_VARIABLE ).setValue(SD.NEW_PROBLEM_DETECTED) ;				
					
					return 1;
					
				}
				else 
				{
					// ignore the problem; this is a problem not related to the fix
					if (Trace.LEVEL >= 3)
						Trace.trace(TRACE_MASKD, "checkForProblems:  unrelated problem(s) detected - ignoring" );

					// Only unrelated problems, or none at all, let the action continue; the result
					// is 0.
					context.getVariable( SD.OVERALL_STATUS_VARIABLE ).setValue(SD.CONTINUE) ;
					
					return 0;

				}
			}
			catch(Exception e)
			{
		
				// Any failure while setting the status is traced only at level 3 and falls through
				// to return 0, as if nothing was found.
				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKD, "<-! MmProblemVerificationFilter.checkForProblems:  exception caught" );
			}
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- MmProblemVerificationFilter.checkForProblems");    

		return 0;
	}


}
