package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.rsct.rmc.McResourceClass;
import com.ibm.rsct.rmc.McSession;
import com.ibm.rsct.rmcjni.McClassActionCB;
import com.ibm.rsct.rmcjni.McClassActionRsp;
import com.ibm.rsct.rmcjni.McCompleteCB;
import com.ibm.rsct.rmcjni.McErrNumException;
import com.ibm.rsct.rmcjni.McQdefSdRsp;
import com.ibm.rsct.rmcjni.McSdElement;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CuException;

import java.util.HashMap;

/************************************************************************************************
 *
 * Generic listener which gets invoke to handle RMC Action Callbacks
 *
 ************************************************************************************************/

public class RMCClassActionListener implements McClassActionCB, McCompleteCB
{
    /**
     * mStrActionName is used later to query the response definition for that one action.
     * mClassName is placed in every map handed to the listener.
     */
    public RMCClassActionListener(String pStrActionName,
                                  String pClassName,
                                  IRMCCommonActionListener pListener)
    {
        mStrActionName = pStrActionName;
        mClassName = pClassName;
        mListener = pListener;
    }

    /**
     *
     *  This method is executed when an McClassAction's action response is
     *  generated. It takes the following arguments:
     *
     *  @param pSessHndl The session handler for the session object
     *  @param pRsp The Response object
     *  @param pUserData The user data object
     *
     */
    public void invokeClassActionCB(long pSessHndl, McClassActionRsp pRsp, Object pUserData)
    {
        // Any exception in this method is caught at the end, including a rethrown
        // McErrNumException or one thrown by the listener. In that case its message is
        // passed to the listener as an error for this callback.
        try
        {

            // Every error result goes out as a one-element array holding ClassName and
            // ResponseError. ResponseErrorId is added only when the error carries an id.
            HashMap[] ret = new HashMap[1];
            ret[0] = new HashMap();

            // if it has error, dont process the actionresponse created, just
            // convert the error info to hashmap and pass it to the listener
            if (pRsp == null)
            {
                ret[0].put("ClassName", mClassName);
                ret[0].put("ResponseError", RMCBundle.getRESP_NOT_FOUND());
                mListener.actionResponseCreated(ret, pUserData);
                return;
            }
            else if (pRsp.hasError())
            {
                ret[0].put("ClassName", mClassName);
                ret[0].put("ResponseError", pRsp.getErrorMessage());
                ret[0].put("ResponseErrorId", new Integer(pRsp.getError().getErrorId()));
                mListener.actionResponseCreated(ret, pUserData);
                return;
            }

            String[] actionName = new String[1];
            actionName[0] = mStrActionName;

            // since we need to parse the response counting on a response structured
            // data definition, we need to make a query for the given action
            // and get the definition for it
            McSession _session = RMCSessionManager.getCurrentLocalSession();
            McResourceClass _class = new McResourceClass(_session, mClassName);

            // query the structured data definition for this action
            McQdefSdRsp[] aDresp = null;
            McSdElement[] sdE = null;
            boolean bNoSDDef = false;

            // If there is no structured data or if the structured data element has no elements,
            // it wont have a definition, because of this the query will throw an error (196670).
            // Anyways, here, we dont care if there is an error, just process response data (if any).
            try
            {
                // The definition is queried for the single name in actionName only.
                aDresp = _class.queryDefStructuredData(1, 0x07, actionName);
            }
            catch (McErrNumException err)
            {
                // Any other error id is rethrown, and the outer catch then reports it to the
                // listener as an error.
                if (err.getErrorId() == 196670)
                {
                    bNoSDDef = true;
                }
                else
                {
                    throw err;
                }
            }

            // With no definition, sdE stays empty. Each response map then holds only ClassName,
            // ResourceName and PeerDomainName.
            if (bNoSDDef == false)
            {
                if (aDresp == null)
                {
                    ret[0].put("ClassName", mClassName);
                    ret[0].put("ResponseError", RMCBundle.getRESP_NOT_FOUND());
                    mListener.actionResponseCreated(ret, pUserData);
                    return;
                }
                else if (aDresp.length == 1 && aDresp[0].hasError())
                {
                    ret[0].put("ClassName", mClassName);
                    ret[0].put("ResponseError", aDresp[0].getErrorMessage());
                    ret[0].put("ResponseErrorId", new Integer(aDresp[0].getError().getErrorId()));
                    mListener.actionResponseCreated(ret, pUserData);
                    return;
                }

                // from the response, get the number of sd returned for this action
                // and generate the response data
                sdE = aDresp[0].getSdElement();
            }
            else
            {
                // if there is no response data definition for this action
                // just use an empty element list
                sdE = new McSdElement[0];
            }

            // this is the response structure data
            CtStructuredData[] ctData = pRsp.getData();

            // With no data, actionResponseCreated is not called at all for this response.
            if (ctData == null)
            {
                return;
            }

            // create the hashmap with all the structured data returned
            HashMap[] responseMaps = new HashMap[ctData.length];
            // Builds one map per structured data entry. For example, 3 entries yield 3 maps that
            // share the same node and peer domain name.
            for (int j = 0; j < ctData.length; j++)
            {
                responseMaps[j] = new HashMap();
                responseMaps[j].put("ClassName", mClassName);
                responseMaps[j].put("ResourceName", pRsp.getNodeName());
                responseMaps[j].put("PeerDomainName", pRsp.getPeerDomainName());

                for (int k = 0; k < sdE.length; k++)
                {
                    // get the name of the sd for the element
                    Object tableName = null;
                    Object tableValue = null;
                    tableName = sdE[k].getName();

                    // get the value of the sd for the element
                    tableValue = ctData[j].getData(sdE[k].getIndex());

                    // Null names or values are skipped, so a map may lack some names from the
                    // definition.
                    if (tableName != null && tableValue != null)
                    {
                        responseMaps[j].put(tableName, tableValue);
                    }
                }
            }

            // hand the response data to the listener
            mListener.actionResponseCreated(responseMaps, pUserData);
        }
        catch (Exception e)
        {
            mListener.actionErrorOccured(e.getMessage(), pUserData);
        }
    }

    /**
     *
     *  This method is called when the Action of the RMCClassAction object completes.
     *  It takes the following argument:
     *
     *  @param pSessHndl The session handler for the session object
     *  @param pUserData The user data object
     *
     */

    public void commandCompleted(long pSessHndl, Object pUserData)
    {
        mListener.actionCompleted(pUserData);
    }

    /**
     *
     *  This method is called when an error occurs during the processing of an Action by
     *  the RMCClassAction object. It takes the following arguments:
     *
     *  @param pSessHndl The session handler for the session object
     *  @param pError The error object
     *  @param pUserData The user data object
     *
     */
    public void commandGrpErrorOccured(long pSessHndl, CuException pError, Object pUserData)
    {
        // Only the message text is forwarded to the listener.
        mListener.actionErrorOccured(pError.getMessage(), pUserData);
    }

    private IRMCCommonActionListener mListener;
    private String mStrActionName;
    private String mClassName;
}
