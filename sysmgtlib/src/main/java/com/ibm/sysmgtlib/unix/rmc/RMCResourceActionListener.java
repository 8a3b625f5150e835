package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.rsct.rmc.McResourceClass;
import com.ibm.rsct.rmc.McSession;
import com.ibm.rsct.rmcjni.McActionCB;
import com.ibm.rsct.rmcjni.McActionRsp;
import com.ibm.rsct.rmcjni.McCompleteCB;
import com.ibm.rsct.rmcjni.McErrNumException;
import com.ibm.rsct.rmcjni.McQdefSdRsp;
import com.ibm.rsct.rmcjni.McSdElement;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CuException;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;

import java.util.HashMap;

/**
 * This class listens for actions for a given resource.
 */
public class RMCResourceActionListener implements McActionCB, McCompleteCB
{
        /**
         * Constructor.
         * @param pStrActionName The name of the action.
         * @param pResourceKey The resource key.
         * @param pListener The common action listener.
         */
	public RMCResourceActionListener(String pStrActionName, ISvlPrimaryKey pResourceKey, IRMCCommonActionListener pListener)
	{
		super();
		mStrActionName = pStrActionName;
		mResourceKey   = pResourceKey;
		mListener = pListener;
	}

	/**
	 * Invokes a call back.
	 */
	public void invokeActionCB(long pSessHndl, McActionRsp pRsp, Object pUserData)
	{
		try
		{
			// Every outcome is handed to the listener as an array of maps, so each early failure
			// below still delivers exactly one map holding the resource key and the error text.
			HashMap[] ret;
			ret = new HashMap[1];
			ret[0] = new HashMap();

			// A null response is reported with the not-found message instead of failing later on
			// pRsp.
			if (pRsp == null)
			{
				ret[0].put("ResourceKey",mResourceKey);
				ret[0].put("ResponseError",RMCBundle.getRESP_NOT_FOUND());
				mListener.actionResponseCreated(ret, pUserData);
				return;
			}

			if(pRsp.hasError())
			{
				ret[0].put("ResourceKey",mResourceKey);
				ret[0].put("ResponseError",pRsp.getErrorMessage());
				ret[0].put("ResponseErrorId",new Integer(pRsp.getError().getErrorId()));
				mListener.actionResponseCreated(ret, pUserData);
				return;
			}

			/*
			 * Get the structured data definition from the class.
			 * The structured data definition is based on the ActionName
			 */
			String[] actionName = new String[1];
			actionName[0] = mStrActionName;

			// The key must be an RMCResourcePrimaryKeyImpl; any other key type throws
			// ClassCastException, which the outer catch reports to the listener as an error.
			String _className = ((RMCResourcePrimaryKeyImpl)mResourceKey).getClassName();
			McSession _session = RMCSessionManager.getCurrentLocalSession();
			McResourceClass _class = new McResourceClass(_session, _className);
			McQdefSdRsp[] aDresp = null;

			McSdElement[]           sdE = null;
			boolean                 bNoSDDef = false;
            try
            {
                // The structured data definition is looked up by action name so the element
                // indexes can be mapped to names in the loop below.
                aDresp = _class.queryDefStructuredData(1, 5, actionName);
            }
            catch (McErrNumException err)
            {
                //structured data definition is not found
                if (err.getErrorId() == 196670)
                    bNoSDDef = true;
                else
                    throw err;    
            }

			if (!bNoSDDef)
			{
				if (aDresp == null)
				{
					ret[0].put("ResourceKey",mResourceKey);
					ret[0].put("ResponseError",RMCBundle.getRESP_NOT_FOUND());
					mListener.actionResponseCreated(ret, pUserData);
					return;
				}
				else if(aDresp.length == 1 && aDresp[0].hasError())
				{
					ret[0].put("ResourceKey",mResourceKey);
					ret[0].put("ResponseError", aDresp[0].getErrorMessage());
					ret[0].put("ResponseErrorId",new Integer(aDresp[0].getError().getErrorId()));
					mListener.actionResponseCreated(ret, pUserData);
					return;
				}
				else
				{
					sdE = aDresp[0].getSdElement();
				}
			}
			else
			{
				// With no definition each result map holds only the resource key.
				sdE = new McSdElement[0];
			}

			CtStructuredData[] ctData = pRsp.getData();
			// With no data the listener is not called at all, unlike the error paths above.
			if (ctData == null)
				return;

			HashMap[] responseMaps = new HashMap[ctData.length];

			for (int j=0; j<ctData.length; j++)
			{
				responseMaps[j] = new HashMap();
				responseMaps[j].put("ResourceKey", mResourceKey);

				// Each element supplies a name and an index into the row; pairs with a null name
				// or value are dropped rather than stored as null.
				for(int k=0; k<sdE.length; k++)
				{
					//get the table name & value for given table index
					Object tableName=null, tableValue= null;
					tableName = sdE[k].getName();
					tableValue = ctData[j].getData(sdE[k].getIndex());
					
					if(tableName!=null && tableValue!=null)
					{
						responseMaps[j].put(tableName, tableValue);
					}
				}
			}

			mListener.actionResponseCreated(responseMaps, pUserData);
			return;

		}
		catch (Exception e)
		{
			mListener.actionErrorOccured(e.getMessage(), pUserData);
		}

	}

	/**
	 * Informs after a command has completing execution.
	 */
	   public void commandCompleted(long pSessHndl, Object pUserData)
	   {
	   	// This is forwarded regardless of whether invokeActionCB delivered anything.
	   	mListener.actionCompleted(pUserData);
	   }

	/**
	 * Informs that an error has occured during execution of a command.
	 */
   public void commandGrpErrorOccured(long pSessHndl, CuException pError, Object pUserData)
   {
   	mListener.actionErrorOccured(pError.getMessage(), pUserData);
   }

	private IRMCCommonActionListener mListener;
	private String		mStrActionName;
	private ISvlPrimaryKey    mResourceKey;
}
