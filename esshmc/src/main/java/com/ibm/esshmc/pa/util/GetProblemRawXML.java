package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.File;
import java.io.FileWriter;

/**
 * This class appends the raw XML data of a problem
 * to the collected problems file.
 *
 */

public class GetProblemRawXML implements Runnable, FEDCJavaExecutable
{

	private static final String TRACE_MASKT = "EPAGETRT";
	private static final String TRACE_MASKF = "EPAGETRF";
	private static final String TRACE_MASKD = "EPAGETRD";

	
	private Problem _problem;    // the problem to be converted to XML
	
	/**
	 *  This is the constructor for this class.
	 */
	public GetProblemRawXML() {
	   if(1 <= Trace.LEVEL) {
	      Trace.trace(TRACE_MASKT, "<--> GetProblemRawXML.ctor");
	   }
	}

	/**
	 *  Return the problem.
	 */
	public Problem getProblem () {
		if(1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<--> getProblem ");
		}
		return _problem;
	}
	
	/**
	 *  Save the problem.
	 */
	public void setProblem (Problem problem) {
		if(1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "--> setProblem ");
		}
		_problem = problem; 
		if (3 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKD, "the problem is " + problem.getUniqueKey());
		}	
		if(1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<-- setProblem ");
		}
	}
	
	
	/**
	 *  Implementation of run interface which runs
	 *  the construction of a raw XML file based on the
	 *  given problem
	 */
	public void run() { 
	   try {
		   int problemNumber = _problem.getProblemNumber();
		   // Problems numbered 0 or below are skipped without writing anything.
		   if (problemNumber > 0) {

			   StringBuffer XMLbuffer = new StringBuffer(5000);  // Output buffer

			   /***********************************
				* Write to the problem report
				************************************/
			  
			   //save problemState
			   String problemState="";
			   // States other than 0, 1 and 2 leave problemState empty. It is never written to the
			   // XML.
			   if(_problem.getProblemState()==0)
				   problemState="CREATED";
				else if(_problem.getProblemState()==1)
					problemState="OPEN";
				else if(_problem.getProblemState()==2)
					problemState="CLOSED";
			
			   // Now get some more common values.
			   String pmh = "";
			   String referenceCode = "";
			   String notificationType= "";
			   String storageFacilityMTMS = "";
			   String HMCSECreationLocalTime = "";
		  
			   // create the XML file - first, part of the header content

			   if (_problem instanceof CommonProblem) {
				 CommonProblem commonProb = (CommonProblem)_problem;
				 pmh = commonProb.getPMH();
	              
				 referenceCode = commonProb.getRefcode();
				  
	              
				 if(_problem instanceof PIProblem) {
					 // This code only stores getNotificationType() when it is non-null. A null
					 // leaves the attribute as "".
					 LocalizableText localNote = ((PIProblem) _problem).getNotificationType();
		              
					 if (localNote != null)
						notificationType = localNote.toString();
		   
	              
					 if(_problem instanceof MMProblem) {
					  MMProblem MMprob = (MMProblem) _problem;
					  storageFacilityMTMS = MMprob.getStorageFacilityMTMS();
		              
					  HMCSECreationLocalTime = MMprob.getHMCTimestamp();
	      } //if problem is MMProblem
	     } //if problem is PIProblem
	    } //if problem is CommonProblem
			
			   // Attribute values are inserted without escaping, so a value containing a quote or
			   // '<' makes the XML malformed.
			   XMLbuffer.append("<AProblem " +
			                     "collectionTimeStamp=" + '\"' + XMLProblemServer.collectionTimestamp + '\"' + " " +
						           "problemNumber=" + '\"' + problemNumber + '\"' + " " +
						           "pmhNumber=" + '\"' + pmh + '\"' + " " +
								 "referenceCode=" + '\"' + referenceCode + '\"' + " " +
								 "notificationType=" + '\"' + notificationType + '\"' + " " + 
								 "storageFacilityMTMS=" + '\"' + storageFacilityMTMS + '\"' + " " + 
								 "HMCSECreationLocalTime=" + '\"' + HMCSECreationLocalTime + '\"');
			   XMLbuffer.append(" >\n");
		   
			   // outToXML is called with the implementation class of the problem
			   XMLHelper.outToXML(_problem,XMLbuffer,_problem.getClass());      

			   XMLbuffer.append("</AProblem>\n");   // write XML bottom header


			   if (3 <= Trace.LEVEL) {
				   Trace.trace(TRACE_MASKD, "done with making the raw " +
						  			"problem data for problem number: " + 
						  			problemNumber);
				}
		   
               // FILE FOR ALL FAILURES COLLECTED
			   // append the data to AllProblems_raw.xml
			   String filePath = BaseFileControl.getFilePath("paproblemdata");
			   // mkdir() creates only the last path level, and its result is ignored. filePath
			   // must end with a separator, because the file name is appended to it directly.
			   new File(filePath).mkdir();
			   String rawFile = filePath + "AllProblems_raw.xml";
			   // Opens in append mode, so each run adds one <AProblem> element. The file as a
			   // whole therefore has no single root element.
			   FileWriter fileWriter = new FileWriter(rawFile, true);

			   try {
				   fileWriter.write(XMLbuffer.toString());
			   } finally {
	           // The file is closed even if the write fails. The exception is traced only at trace level 3 or
	           // higher.
	           fileWriter.close();
			   }
	           
			   if(3 <= Trace.LEVEL) {
				   Trace.trace(TRACE_MASKD, "wrote the file: " + rawFile);
				}

			   // END OF FILE FOR ALL FAILURES COLLECTED
			   
			   
	   	} //if there is a valid problem number
	   } catch (Exception e) {   
		   
		   if(3 <= Trace.LEVEL) {
			  Trace.trace(TRACE_MASKD,"exception caught: ");
			  Trace.trace(TRACE_MASKD,e);
		   }
	   } //catch exceptions 
	} //run
	
			
}  // end of class
