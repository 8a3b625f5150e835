package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RMCJavaHelper;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class SDOManager
{
  private long RMC_INTERVAL = 300000L;//default rmc try wait interval

  private Boolean customerSDOCompleted = null;

  //internal passed variables
  //key :
  //cec sdo progress: [SF MTMS]|[cec name]|[hdiskname(hdisk0/hdisk1)]
  //customer sdo progress: SF MTMS
  //value: progress or status string
  private Hashtable cecSDOProgress = new Hashtable();
  //value: list of da pair status tables
  private Hashtable customerSDOProgress = new Hashtable();
//internal varialbles end

 private String failDDMFileName="/var/esshmc/log/customerfailedddm.";
 private String completeDDMFileName="/var/esshmc/log/customercompletedddm.";

  //internal use variables
  private ArrayList<String> SF_MTMSs = new ArrayList<String>();
  //for cec sdo progress use
  private Hashtable<String,String> serverNameForLparLocationCode = new Hashtable<String,String>();
  //key: SF mtms
  private Hashtable<String,String> sfiMtmsForSfMtms = new Hashtable<String, String>();
  //key: da pair number
  private Hashtable<String,ArrayList<String>> daForDaPairs = new Hashtable<String,ArrayList<String>>();
  //key: SF mtms
  private Hashtable<String,ArrayList<Integer>> daPairForSF = new Hashtable<String,ArrayList<Integer>>();
  //key: da pair number
  private Hashtable<Integer,Integer> ddmNumForDapairs = new Hashtable<Integer,Integer>();

  /**
   * query sdo progress for cec on one lpar
   *
   * @param sfMtms      - storage facility MTMS
   * @param lPartNumber - lpar location code used to look up the CEC name
   * @return true while the CEC SDO is still running
   */
  private boolean queryCECSDOProgress(String sfMtms, String lPartNumber)
  {
    Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+ ")==================>>");

    // The key prefix is "CEC" plus the server name mapped from the LPAR location code, so every
    // cecSDOProgress key has the form SF MTMS|CECname|hdiskN.
    String serverName = "CEC"+serverNameForLparLocationCode.get(lPartNumber);

    Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+"): get CEC name: "+serverName);

    // The overall SDO timeout is checked before any RMC query, so a timed-out CEC SDO is marked
    // FAILED without contacting the LPAR again.
    if((checkSDOTimeOut(System.currentTimeMillis()))){
          Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+"): sdo timeout. cancel SDO.");

          // The status line is written only if it is not already recorded, so repeated polls after
          // a timeout do not add duplicate FINISHED entries.
          if(!checkSDOProgress("<"+sfMtms+">: "+serverName+" SDO "+" FINISHED: FAILED")){
              //timeout, cec sdo failed
              updateSDOProgress("<"+sfMtms+">: "+serverName+" SDO "+" FINISHED: FAILED");
          }

          return false;
    }

    int exitCode;

          if(cecSDOProgress==null){
             cecSDOProgress = new Hashtable();
          }

          // If a finish is already recorded but this run has no hdisk0 entry yet, the table is
          // rebuilt from the recorded progress lines instead of querying the LPAR.
          if((checkSDOProgress("<"+sfMtms+">: "+serverName+" SDO|FINISH"))&&
             (cecSDOProgress.get(sfMtms+"|"+serverName+"|"+"hdisk0")==null)) {
              fillCECCompleteProgress(sfMtms,lPartNumber);
              return false;
          }
          
          // A negative exit code means the RMC call itself failed. The query is retried every
          // RMC_INTERVAL (300000 ms, five minutes) until the communication timeout is reached.
          while(true){
              exitCode = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -q",lPartNumber);
              if(exitCode<0){
                 if(!checkCommunicateTimeOut(System.currentTimeMillis())){//still in rmc timeout, wait and retry
                    try{
                        Thread.sleep(RMC_INTERVAL);
                    }catch(Exception broken){};
                 }else{//rmc timeout reached. fail rmc and quit
                   Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(): RMC time out reached.");
                   break;
                 }
              }else{
                 break;
              }
          }

          // When the loop exits, a negative exit code can only mean the communication timeout
          // ended the retries. The SDO is marked SUSPENDED rather than FAILED, and polling stops.
          if(exitCode<0){
             Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+"): CEC SDO encounter RMC timeout.");
             //rmc timeout. set status to SUSPENED for this sdo and return false.

             if(!checkSDOProgress("<"+sfMtms+">: "+serverName+" SDO SUSPENDED")){
                 updateSDOProgress("<"+sfMtms+">: "+serverName+" SDO SUSPENDED");

                 return false;
             }else{

                 return false;
             }
          }else if(exitCode<200){
             //query succeed
            
             if(exitCode<=100){
                Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+"): hdisk0 SDO progress is: "+exitCode);
                //set hdisk0 progress
                cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk0",Integer.toString(exitCode));

                Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+
                                        "): set "+sfMtms+"|"+serverName+"|"+"hdisk0"+
                                        " as "+Integer.toString(exitCode));

                //set hdisk1 progress to zero
                cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk1","0");
             }else{
                Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+"): hdisk1 SDO progress is: "+(exitCode-100));
                //hdisk0 pass. Set hdisk0 progress to 100%
                cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk0","100");

                //hdisk1 SDO is running. set it's progress.
                cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk1",Integer.toString(exitCode-100));
             }

             // A successful query resets the communication timeout, so a later RMC outage gets a
             // full retry window again.
             clearCommunicateTimeOut();
             // Only this branch returns true, which tells the caller that the CEC SDO is still
             // running and should be polled again.
             return true;
          }else if(exitCode==200){
             //query return successfully. sdo running succeed
             Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+"): SDO succeeded.");
             //set progress
             cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk0","SUCCESS");
             cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk1","SUCCESS");

             // This builds the same "CEC"+name string as serverName, so the PASSED line matches
             // the form the other status lines use.
             if(!checkSDOProgress("<"+sfMtms+">: "+"CEC"+serverNameForLparLocationCode.get(lPartNumber)+" SDO"+
                           " FINISHED: PASSED")){
                //not recorded. write down.        
                updateSDOProgress("<"+sfMtms+">: "+"CEC"+serverNameForLparLocationCode.get(lPartNumber)+" SDO"+
                           " FINISHED: PASSED");
             }

             clearCommunicateTimeOut();
             return false;
          }else{
             //sdo failed
             Trace.trace("ECASSDOT","SDOManager.queryCECSDOProgress(SF: "+sfMtms+"LPAR: "+ lPartNumber+"): SDO failed with return code: "+exitCode);
             cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk0","FAILED");
             cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk1","FAILED");

             if(!checkSDOProgress("<"+sfMtms+">: "+serverName+" SDO"+
                           " FINISHED: FAILED")){
                //not recorded. write down.
                updateSDOProgress("<"+sfMtms+">: "+serverName+" SDO"+
                           " FINISHED: FAILED");
             }

             clearCommunicateTimeOut();
             return false;
          }
    
  }

/**
  * Checks whether the CEC sdo entries recorded so far are all failed, all passed or all suspended.
  * If they are, fill the hash table and report complete.
  */
  private boolean fillCECCompleteProgress(String sfMtms,String lPartNumber){
    Trace.trace("ECASSDOT","SDOManager.fillCECCompleteProgress()=================>>");

    String serverName = "CEC"+serverNameForLparLocationCode.get(lPartNumber);

    ArrayList<String> processed = getSDOProgress(sfMtms+"|"+serverName+"|"+
                                                 "START");

    ArrayList<String> sdoFailedProcessed = getSDOProgress(sfMtms+"|"+serverName+"|"+
                                                          " FINISHED: FAILED");

    ArrayList<String> sdoPassedProcessed = getSDOProgress(sfMtms+"|"+serverName+"|"+
                                                          " FINISHED: PASSED");

    ArrayList<String> sdoSuspendedProcessed = getSDOProgress(sfMtms+"|"+serverName+"|"+
                                                          "SUSPENDED");

    // The branches are tested in order: failed, then passed, then suspended. If no START lines are
    // recorded, all sizes are zero and the first branch marks the CEC FAILED. That assumes
    // getSDOProgress returns non-null lists.
    if(processed.size()==sdoFailedProcessed.size()){
      //cec failed
      cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk0","FAILED");
      cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk1","FAILED");
      return true;
    }else if(processed.size()==sdoPassedProcessed.size()){
      //cec success
      cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk0","SUCCESS");
      cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk1","SUCCESS");
      return true;
    }else if(processed.size()==sdoSuspendedProcessed.size()){
      //cec suspended
      cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk0","Unknown");
      cecSDOProgress.put(sfMtms+"|"+serverName+"|"+"hdisk1","Unknown");
      return true;
    }else{
      // A mix of outcomes is not treated as complete, and the caller goes on to query the LPAR.
      return false;
    }
  }

 /**
  * For sdo complete check use. Retrieve the DA pairs of each SF MTMS, the DAs of each DA pair
  * and the number of DDMs in each DA pair.
  */
  private void findDaPairs(){
    Trace.trace("ECASSDOT","SDOManager.findDaPairs()=======================>>");

    // All three tables are rebuilt from scratch, so DA pairs or DDMs that have disappeared since
    // the last call are not carried over.
    daForDaPairs = new Hashtable<String,ArrayList<String>>();
    daPairForSF = new Hashtable<String,ArrayList<Integer>>();
    ddmNumForDapairs = new Hashtable<Integer,Integer>();

    Vector daPair = new Vector();
    daPair.add("logicalName");//Attribute
    daPair.add("storageFacilityMTMS");//Attribute
    daPair.add("daPair");//Attribute


    // Each facility's DA pairs are keyed only by the pair number in daForDaPairs and
    // ddmNumForDapairs. The same pair number under two facilities therefore shares one entry.
    for(int i=0;i<SF_MTMSs.size();i++){//one facilities loop
      ArrayList<Integer> daPairArray = new ArrayList<Integer>();
      Collection daBeans = RMCJavaHelper.findResource("IBM.EssDA","storageFacilityMTMS=='"+
                                   SF_MTMSs.get(i)+"'",daPair,null,"DM");
      if(daBeans!=null && daBeans.size()!=0){//if find da pair
        Iterator daIterator = daBeans.iterator();
        while (daIterator.hasNext()){
          RMCResourceServiceDataBean daPairObj = (RMCResourceServiceDataBean)daIterator.next();
          int pairValue = ((CtInt32)daPairObj.getProperty("daPair")).getData();
          String sfMTMS = ((CtString)daPairObj.getProperty("storageFacilityMTMS")).getData();
          String daName = ((CtString)daPairObj.getProperty("logicalName")).getData();
          Trace.trace("ECASSDOT","SDOManager.findDaPairs(): found 1 DA pair: "+
                      pairValue+
                      " for SF: "+sfMTMS+" with DA "+daName);
          // Several DAs belong to one pair. The first DA of a pair creates the name list, and
          // later ones are appended to it.
          if(!daPairArray.contains(new Integer(pairValue))){
            //first DA of this da pair
            daPairArray.add(new Integer(pairValue));
            
            ArrayList<String> names = new ArrayList<String>();
            names.add(daName);
            daForDaPairs.put(Integer.toString(pairValue),names);
          }else{
            try{
              // An NPE here is ignored, so a DA whose pair list is missing is silently dropped.
              daForDaPairs.get(Integer.toString(pairValue)).add(daName);
            }catch(NullPointerException nullpoint){};
          }
        }
        //all da pairs got

          String sfMtms = (String)SF_MTMSs.get(i);
          // The first DA pair list recorded for a facility is kept if the same MTMS appears twice
          // in SF_MTMSs.
          if(!daPairForSF.containsKey(sfMtms)){//if not already contain this key, put it.
               daPairForSF.put(sfMtms,daPairArray);
          }

        //now set the ddmnum for this da pair
        Collection ddmBeans = RMCJavaHelper.findResource("IBM.EssDDM", "storageFacilityMTMS=='"+
                       SF_MTMSs.get(i)+"'", true, true, "DM");
        // DDMs are counted only for facilities where at least one DA was found, because this block
        // sits inside the DA branch.
        if(ddmBeans!=null && ddmBeans.size()!=0){//if find ddm for this sf
          Iterator ddmIterator = ddmBeans.iterator();
          while (ddmIterator.hasNext()) {//one DDM loop
            RMCResourceServiceDataBean ddmObj = (RMCResourceServiceDataBean) ddmIterator.next();
            int ddmDapair = ((CtInt32)ddmObj.getProperty("daPair")).getData();
            String ddmName = ((CtString)ddmObj.getProperty("ddmname")).getData();
            Trace.trace("ECASSDOT","SDOManager.findDaPairs(): found ddm "+ddmName+" in da pair "+ddmDapair);
            // The count starts at 1 for the first DDM of a pair and goes up by one for each
            // further DDM. For example, three DDMs in pair 2 give ddmNumForDapairs {2=3}.
            if(!ddmNumForDapairs.containsKey(new Integer(ddmDapair))){//if no such pair, create one.
                ddmNumForDapairs.put(new Integer(ddmDapair),new Integer(1));
            }else{
                ddmNumForDapairs.put(new Integer(ddmDapair),new Integer(ddmNumForDapairs.get(new Integer(ddmDapair))+1));
            }
            Trace.trace("ECASSDOT","SDOManager.findDaPairs(): the found ddm number of dapair "+ddmDapair+" is "+ddmNumForDapairs.get(new Integer(ddmDapair)));
          }//one ddm loop end
        }else{//no ddm found
          Trace.trace("ECASSDOT","SDOManager.findDaPairs(): no DDM found.");
        }


      }else{//no DA Found
        Trace.trace("ECASSDOT","SDOManager.findDaPairs(): no DA found.");
      }
    }//one facilities loop
    //all facilities got
    Trace.trace("ECASSDOT","SDOManager.findDaPairs()=================================<<");
  }

 /**
  * For customer sdo. Query repair complete status from customer SDO
  */
  private boolean queryCustomerSDOProgress(){
    Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress()===============================>>");

    boolean stillRun = false;

    // Every facility is queried even after one reports running, because the per-facility call also
    // records its status and results.
    for(String mtms:SF_MTMSs){
      boolean retVal = queryCustomerSDOProgress(mtms);
      stillRun = retVal||stillRun;
    }

    // The completion flag is true only when no facility is still running.
    this.customerSDOCompleted = Boolean.valueOf(!stillRun);

    Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress(): customer SDO continue: "+stillRun);
    return stillRun;
  }

  /**
  * For customer sdo. Query repair complete status from customer SDO for one facility.
  * Returns true while the SDO is still running.
  */
  private boolean queryCustomerSDOProgress(final String sfMtms){
     Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+")==========================>>");

    // As in the CEC path, the overall SDO timeout is checked before any RMC query, and it records
    // FAILED only once.
    if((checkSDOTimeOut(System.currentTimeMillis()))){
        //time out. set sdo status to faild
        Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): SDO time out.");

        if(!checkSDOProgress("<"+sfMtms+">: CUSTOMER SDO"+
                             " FINISHED: FAILED")){
             updateSDOProgress("<"+sfMtms+">: CUSTOMER SDO"+
                              " FINISHED: FAILED");
        }

        return false;
    }

    if(customerSDOProgress==null){
      customerSDOProgress = new Hashtable();
    }

    // This shortcut applies only when a FAILED finish is recorded but no results exist for this
    // run. If fillCustomerCompleteProgress reports an incomplete state, the code falls through to
    // a live query.
    if((checkSDOProgress(sfMtms+"|"+"CUSTOMER"+"|"+
                          " FINISHED: FAILED"))&&
       (customerSDOProgress.get(sfMtms)==null)){
        //if sdo already failed and the value is still null, fail to get customer sdo progress.
        if(fillCustomerCompleteProgress(sfMtms)){//all daPair sdo finished. sdo complete.
            //sdo completed, stop querying
            Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): SDO finished. return.");
            return false;
        }
    }


    boolean shouldRetry = false;

      // The loop retries only for no result, a ResponseError with its id, or an RmcException. Any
      // other exception ends the loop without a retry.
      do{
        shouldRetry = false;
        try{
          Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): "+"try to query SDO progress.");

          Map[] arrayP = QueryRMC.runClassActionOnRM("querySDOProgress","IBM.EssDDM",
                              sfiMtmsForSfMtms.get(sfMtms).replace("*","."),null,false);
          if(arrayP==null||arrayP.length<0){
                Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): no result return when query customer SDO progress.");
                shouldRetry = true;
          }else{
              Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): map content:");

              for(int j=0; j<arrayP.length; j++) {
                //get result. Trace daPairStatus array.
                Map mapT = arrayP[j];
                Iterator it = mapT.keySet().iterator();
                while (it.hasNext()) {
                  String k = (String) it.next();
                  Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): "+" the content of returned daPair status is:" + k + ": " +mapT.get(k));
                }
              }

             // Only the first map is checked for an error response. Both ResponseError and
             // ResponseErrorId must be present for the reply to count as an error.
             Map map = arrayP[0];
             String error = (String)map.get("ResponseError");
             Integer errorId = (Integer)map.get("ResponseErrorId");
             if((error!=null)&&(errorId!=null)){
                //fail customer sdo process
                Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): " +
                            "error occur when querying customer SDO progress: "+error);
                 Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): " +
                            "error occur with ID when querying customer SDO progress: "+errorId);
                 shouldRetry = true;
             }else{
                 boolean daPairRunning = true;
                 boolean sdoRunning = false;
                 boolean daPairSuccess = false;
                 // allDapairSuccess starts true and is ANDed with each pair's result, so one
                 // failed or running pair makes the whole SDO not passed.
                 boolean allDapairSuccess = true;
                 ArrayList<Hashtable> result = new ArrayList<Hashtable>();
                 //read and write to file
                   StringBuffer failedDDM=new StringBuffer();
                   StringBuffer completeDDM=new StringBuffer();
                   for(int i=0; i<arrayP.length; i++) {
                       Map returnedMap = arrayP[i];
                       Hashtable table = new Hashtable();

                       int daPair = ((CtInt32) returnedMap.get("daPair")).getData();
                       int sdoStatus = ((CtInt32) returnedMap.get("sdoStatus")).getData();
                       int inProgressDrives = ((CtInt32) returnedMap.get("inProgressDrives")).getData();
                       int completeDrives = ((CtInt32) returnedMap.get("completeDrives")).getData();
                       int failedDrives = ((CtInt32) returnedMap.get("failedDrives")).getData();

                       // Per-pair drive counts are collected only when more than one facility is
                       // managed. Otherwise the files below are truncated to empty.
                       if(SF_MTMSs.size()>1){
                         //read and write to file
                         completeDDM.append(daPair).append(":").append(completeDrives).append("\n");
                         failedDDM.append(daPair).append(":").append(failedDrives).append("\n");
                       }

                       Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): daPair: "+daPair);
                       Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): nInProgressDrives: "+inProgressDrives);
                       Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): nFailedDrives: "+failedDrives);
                       Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): nCompleteDrives: "+completeDrives);

                       table.put("daPair", Integer.toString(daPair));
                       table.put("nInProgressDrives", Integer.toString(inProgressDrives));
                       table.put("nFailedDrives", Integer.toString(failedDrives));
                       table.put("nCompleteDrives", Integer.toString(completeDrives));

                       //an unknown status keeps the flags of the previous da pair
                       if ((sdoStatus == 1)||(sdoStatus == 3)) {
                           Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): status: Failed.");
                           daPairRunning = false;
                           daPairSuccess = false;
                           table.put("status", "Failed");
                       } else if (sdoStatus == 0) { //succeed
                           Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): status: Success.");
                           daPairRunning = false;
                           daPairSuccess = true;
                           table.put("status", "Success");
                       } else if (sdoStatus == 2) {
                           Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): status: In Progress.");
                           daPairRunning = true;
                           daPairSuccess = false;
                           table.put("status", "In Progress");
                       }

                       //get ddm number
                       Integer ddmNum = ddmNumForDapairs.get(new Integer(daPair));
                       Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): ddm number: "+ddmNum);
                       table.put("ddmNumber", Integer.toString(ddmNum));

                       //get DA status
                       Vector daPairColumns = new Vector();
                       daPairColumns.add("logicalName");//Attribute
                       daPairColumns.add("state");//Attribute
                       daPairColumns.add("daPair");//Attribute


                       // Each DA in the pair is shown as "good" only when its state is 0. Any
                       // other state is "bad", with one name - status line per DA.
                       Collection beans = RMCJavaHelper.findResource("IBM.EssDA",
                                    "storageFacilityMTMS=='"+sfMtms+"'&&daPair=="+daPair,
                                    daPairColumns,null,"DM");
                       if(beans!=null && beans.size()!=0){//if find DAs
                         String daStatus = "";
                         Iterator daMemIter = beans.iterator();

                         while(daMemIter.hasNext()){
                             RMCResourceServiceDataBean daMemBean = (RMCResourceServiceDataBean)daMemIter.next();
                             int daMemStatus = ((CtInt32)daMemBean.getProperty("state")).getData();

                             String daStatusStr = null;
                             if(daMemStatus==0){
                                 daStatusStr = "good";
                             }else{
                                 daStatusStr = "bad";
                             }
                             daStatus +=daMemBean.getProperty("logicalName")+" - "+daStatusStr+"\n";
                         }


                         Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): daStatus: "+daStatus);
                         table.put("daStatus", daStatus);
                       }else{
                           Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): daStatus: null");
                           table.put("daStatus", "");
                       }

                       result.add(table);
                       // sdoRunning is an OR over all pairs, so the facility counts as running
                       // while any pair is still in progress.
                       sdoRunning = sdoRunning||daPairRunning;
                       allDapairSuccess = (allDapairSuccess&&daPairSuccess);
                   }

                     // Both files are overwritten (append=false) on every successful poll, with
                     // one "pair:count" line per DA pair. A write failure is only traced and does
                     // not affect the result.
                     try{
                         BufferedWriter out = new BufferedWriter(new FileWriter(failDDMFileName+sfMtms, false));
                         out.write(failedDDM.toString());
                         out.close();
                         out = new BufferedWriter(new FileWriter(this.completeDDMFileName+sfMtms, false));
                         out.write(completeDDM.toString());
                         out.close();
                     }catch(Exception broken){
                          Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"):"+"exception.");
                          Trace.trace("ECASSDOT",getStackTraceString(broken));
                     }

                     // A final PASSED or FAILED line is recorded only once every pair has stopped
                     // running, and it is not written if the same line already exists.
                     if(!sdoRunning){
                         Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): "+"SDO completed.");
                         //update data: SUCCESS or FAILED
                         if(!allDapairSuccess){
                             Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"):"+"SDO failed.");
                             if(!checkSDOProgress("<"+sfMtms+">: CUSTOMER SDO"+
                                 " FINISHED: FAILED")){
                                 updateSDOProgress("<"+sfMtms+">: CUSTOMER SDO"+
                                        " FINISHED: FAILED");
                             }
                         }else{
                             Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"):"+"SDO passed.");
                             if(!checkSDOProgress("<"+sfMtms+">: CUSTOMER SDO"+
                                  " FINISHED: PASSED")){
                                  updateSDOProgress("<"+sfMtms+">: CUSTOMER SDO"+
                                       " FINISHED: PASSED");
                             }
                         }
                     }else{
                         Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): "+"SDO not completed.");
                     }
                     // The result list replaces the facility's previous entry on each successful
                     // poll, so the stored table always reflects the latest query.
                     customerSDOProgress.put(sfMtms,result);
                     Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): customer SDO running: "+sdoRunning);
                     return sdoRunning;
                 }
            }
          }catch(RmcException rmc){
              Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"):"+"exception.");
              Trace.trace("ECASSDOT",getStackTraceString(rmc));
              shouldRetry = true;
          }catch(Exception broken){
              Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"):"+"exception.");
              Trace.trace("ECASSDOT",getStackTraceString(broken));
          }

          // A failed query waits RMC_INTERVAL before retrying, but only while the communication
          // timeout has not expired.
          if(shouldRetry&&!checkCommunicateTimeOut(System.currentTimeMillis())){//still in rmc timeout, wait and retry.
            try{
              Thread.sleep(this.RMC_INTERVAL);
            }catch(Exception broken){};
          }else if(shouldRetry){
              Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): rmc timeout. Quite retrieving data.");
              break;
          }
        }while(shouldRetry);

        // If the loop ended with a retry still pending, the RMC timeout was hit. The facility is
        // marked SUSPENDED, not FAILED.
        if(shouldRetry){//rmc timeout reached
            if((!checkSDOProgress("<"+sfMtms+">: CUSTOMER"+
                             " SDO SUSPENDED"))){
                updateSDOProgress("<"+sfMtms+">: CUSTOMER"+
                             " SDO SUSPENDED");
            }

            Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): rmc timeout.");
            return false;
        }else{
            // This path is reached only after a non-RMC exception. The communication timeout is
            // reset and polling stops without recording any status.
            this.clearCommunicateTimeOut();

            Trace.trace("ECASSDOT","SDOManager.queryCustomerSDOProgress("+sfMtms+"): unexpected error.");
            return false;
        }
  }
}
