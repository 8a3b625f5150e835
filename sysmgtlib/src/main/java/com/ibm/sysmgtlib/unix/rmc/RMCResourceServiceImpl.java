package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.rsct.rmc.McResource;
import com.ibm.rsct.rmc.McResourceClass;
import com.ibm.rsct.rmc.McResourceSelectGrp;
import com.ibm.rsct.rmc.McSession;
import com.ibm.rsct.rmcjni.McActionRsp;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.rmcjni.McErrNumException;
import com.ibm.rsct.rmcjni.McErrorAttr;
import com.ibm.rsct.rmcjni.McQdefDAttrRsp;
import com.ibm.rsct.rmcjni.McQdefPAttrRsp;
import com.ibm.rsct.rmcjni.McQdefSdRsp;
import com.ibm.rsct.rmcjni.McQueryRsp;
import com.ibm.rsct.rmcjni.McSdElement;
import com.ibm.rsct.rmcjni.McSetRsp;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtRsrcHandle;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CuException;
import com.ibm.sysmgtlib.fw.base.AbstractSvlEntityService;
import com.ibm.sysmgtlib.fw.base.CommonMessages;
import com.ibm.sysmgtlib.fw.base.ISvlEntityServiceDataBean;
import com.ibm.sysmgtlib.fw.base.ISvlEventListener;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;
import com.ibm.sysmgtlib.fw.base.SvlDataBeanException;
import com.ibm.sysmgtlib.fw.base.SvlEntityServiceContextInfo;
import com.ibm.sysmgtlib.fw.base.SvlEventRegId;
import com.ibm.sysmgtlib.fw.base.SvlEventRegTemplate;
import com.ibm.sysmgtlib.fw.utils.IFeedback;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * RMCResourceService implementation
 *
 */
public class RMCResourceServiceImpl extends AbstractSvlEntityService implements IRMCResourceService {	
		
	public static final String RESOURCE_CONTEXT_MINI = "Minimal";
	public static final String RESOURCE_CONTEXT_STATIC = "Static";
	public static final String RESOURCE_CONTEXT_DYNAMIC = "Dynamic";
	
	/**
	 * An environment setting related to this service:
	 * <p>
	 * Attribute name: ENVIRONMENT_CLASS_NAME
	 * Type: String
	 * <p>
	 * 
	 * @see ISvlEntityService#setEnvironment(Map)
	 */
	public static final String ENVIRONMENT_CLASS_NAME = "className";
	
	/**
	 * An environment setting related to this service:
	 * <p>
	 * Attribute name: ENVIRONMENT_SESSION_SCOPE
	 * Type: String
	 * <p>
	 * 
	 * @see ISvlEntityService#setEnvironment(Map)
	 */
	public static final String ENVIRONMENT_SESSION_SCOPE = "sessionScope";
	
	/**
	 * An environment setting related to this service:
	 * <p>
	 * Attribute name: ENVIRONMENT_CONTACT_ARRAY
	 * Type: Vector
	 * <p>
	 * 
	 * @see ISvlEntityService#setEnvironment(Map)
	 */
	public static final String ENVIRONMENT_CONTACT_ARRAY = "contactArray";
	
	public static final String LC_SCOPE = "LC";
	public static final String DM_SCOPE = "DM";
	public static final String SR_SCOPE = "SR";
	

	/**
	 * Option values for event registration.
	 */
	public static final int REARM_EVENT = 4;
	public static final int IMMED_EVAL = 2;
	public static final int KEEP_REG = 8;
	public static final int NO_REG = 1;
	public static final int NONE = 0;	
 
	/** 
	 * Create an RMCResource entity based on input properties, which is a Map of <property name,property value>. 
	 * Upon success, a RMCResourceServiceDataBean will be returned. No feedback handling is supported in this API. 
	 * 
 	 * @param pResourceKey ISvlPrimaryKey of an RMCResource entity.
	 * @param pProperties Map of <property name, property value> of the object to create.
	 * @param pFbHandler IFeedback not supported.
	 * @return ISvlEntityServiceDataBean of RMCResourceServiceDataBean, upon success.
	 * @throws RMCResourceServiceException
	 * @see ISvlEntityService#create(ISvlPrimaryKey, Map, IFeedback)	 
	 */
	public ISvlEntityServiceDataBean create(ISvlPrimaryKey pResourceKey, Map pProperties, IFeedback pFbHandler)
		throws RMCResourceServiceException {
		// The properties map is checked before the environment; both failures use code -3.
		if (pProperties == null){
			throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
				new NullPointerException(), -3); 
		}	
		try {
			if (mEnvironment == null) {
				throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
					new NullPointerException(), -3); 
			}	
			setSessionWithEnv(mEnvironment);
			
			// One attribute is built for each entry of pProperties.
			McAttribute[] attrs = new McAttribute[pProperties.size()];
			Set aset = pProperties.keySet();
			Object[] ob = aset.toArray();

			for(int j=0; j<ob.length; j++) {
				Object attrValue = pProperties.get(ob[j]);
				// Every value must already be a CtDataType, because McAttribute carries only typed
				// RMC values; a null value also fails this check.
				if (!(attrValue instanceof CtDataType)) {
					throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
						new NullPointerException(), -3);
				}	 
				attrs[j] = new McAttribute((String)ob[j], 0, (CtDataType) attrValue);
			}
					 
			String className = (String)mEnvironment.get(ENVIRONMENT_CLASS_NAME);
			McResourceClass cls = new McResourceClass(mSession, className);
			McResource rsrc = cls.defineResource(attrs, null);	
	
			CtRsrcHandle _handle = rsrc.getHandle();
			HashMap keyMap = new HashMap(4);
			keyMap.put(ENVIRONMENT_CLASS_NAME, className);
			keyMap.put("resourceHandle", _handle);
			keyMap.put(ENVIRONMENT_SESSION_SCOPE, mEnvironment.get(ENVIRONMENT_SESSION_SCOPE));
			keyMap.put(ENVIRONMENT_CONTACT_ARRAY, mEnvironment.get(ENVIRONMENT_CONTACT_ARRAY));
			RMCResourcePrimaryKeyImpl rsKey = new RMCResourcePrimaryKeyImpl(keyMap);
	
			RMCResourceServiceDataBean rsdb = new RMCResourceServiceDataBean(rsKey);
			// Name is read back after the define so the returned bean matches one from
			// findByPrimaryKey. A class without Name yields a bean with no Minimal context.
			HashMap prop = (HashMap)getMiniProperties(rsdb);
			if (prop != null) {
				rsdb.setProperties(prop);
				rsdb.addContextName(RESOURCE_CONTEXT_MINI);
			}
			return rsdb;
		} catch (McErrNumException errnum){
			throw new RMCResourceServiceException(errnum.getMessage(), errnum.getErrorId());
		} catch (CuException cu_err){
			throw new RMCResourceServiceException(cu_err.getMessage(), cu_err.getErrorId());
		} catch(RMCResourceServiceException rmcsvl_err){
			throw rmcsvl_err;
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	/**
	 * Deletes the Object that is identified by the represented RMCResourceServiceDataBean primary key. No feedback handling is supported in this API.
	 * 
	 * @param pResourceKey ISvlPrimaryKey of an RMCResource entity to be deleted. The keys would have been previously retrieved, such when finding a RMCResource entity. 
	 * @param pFbHandler IFeedback not supported.
	 * @throws RMCResourceServiceException
	 * @see ISvlEntityService#delete(ISvlPrimaryKey, IFeedback)
	 */
	public void delete(ISvlPrimaryKey pResourceKey, IFeedback pFbHandler)
		throws RMCResourceServiceException {
		if (pResourceKey == null){
			throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
				new NullPointerException(), -3);
		}
		try{
			setSessionWithKey(pResourceKey);
			String className = ((RMCResourcePrimaryKeyImpl)pResourceKey).getClassName();
			CtRsrcHandle _handle = ((RMCResourcePrimaryKeyImpl) pResourceKey).getResourceHandle();
			McResourceClass cls = new McResourceClass(mSession, className);
			// Delete works from the handle stored in the key; no lookup by name is made.
			McResource aResource = new McResource(mSession, _handle,  false);
			cls.undefineResource(aResource, null);
		} catch (McErrNumException errnum){
			throw new RMCResourceServiceException(errnum.getMessage(), errnum.getErrorId());
		} catch (CuException cu_err){
			throw new RMCResourceServiceException(cu_err.getMessage(), cu_err.getErrorId());
		} catch(RMCResourceServiceException rmcsvl_err){
			throw rmcsvl_err;
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}	
	} 

	/**
	 * Builds one data bean per handle in pAttrs. Handles that appear only in pErrors get no bean,
	 * and an empty pAttrs leaves pDBs unchanged.
	 */
	private void createDBs(Vector pDBs, HashMap pAttrs, Hashtable pErrors, 
		boolean pDyn_attr, boolean pPers_attr, boolean pMin_attr, boolean pMin_attr_was) {
		if ((pAttrs == null) || (pAttrs.size() <= 0)) {
			return;
		}
		
		Set propSet = pAttrs.keySet();
		Object[] props = propSet.toArray();
		for (int i=0; i<props.length; i++) {
			CtRsrcHandle handle = (CtRsrcHandle) props[i];
			McAttribute[] attr = (McAttribute[])pAttrs.get(handle);
			Vector error = (handle == null) ? null : (Vector)pErrors.get(handle);
			
			// Build the DB
			RMCResourceServiceDataBean db = buildDB(handle, attr, error);			
			// Add Attribute context name.
			if (pDyn_attr) {
				db.addContextName(RESOURCE_CONTEXT_DYNAMIC);
			}
			if (pPers_attr) {
				db.addContextName(RESOURCE_CONTEXT_STATIC);
			}
			// The Minimal context is added either when it was queried directly or when it was
			// covered by the Static query; see findByCriteria.
			if (pMin_attr || pMin_attr_was) {
				db.addContextName(RESOURCE_CONTEXT_MINI);
			}
			// Add to DB vector
			pDBs.add(db);
		}
	}

	/**
	 * Class name, scope and contact array come from the current environment, not from the query,
	 * so the key matches what setSessionWithEnv used.
	 */
	private RMCResourceServiceDataBean buildDB(CtRsrcHandle pHandle, McAttribute[] pAttr, Vector pError) {
		String mClassName = (String)mEnvironment.get(ENVIRONMENT_CLASS_NAME);
		String scope = (String)mEnvironment.get(ENVIRONMENT_SESSION_SCOPE);
		
		HashMap key = new HashMap();
		key.put(ENVIRONMENT_CLASS_NAME, mClassName);
		key.put("resourceHandle", pHandle);
		key.put(ENVIRONMENT_SESSION_SCOPE, scope);
		key.put(ENVIRONMENT_CONTACT_ARRAY, mEnvironment.get(ENVIRONMENT_CONTACT_ARRAY));
		RMCResourcePrimaryKeyImpl _rmckey = new RMCResourcePrimaryKeyImpl(key);
											
		RMCResourceServiceDataBean db = new RMCResourceServiceDataBean(_rmckey);
		
		// Set return errors.
		if (pError != null) {
			db.setErrors(pError);
		}
		
		// A null attribute array comes from storeResourceHandles, and the bean then carries only
		// its key and errors.
		if (pAttr == null){
			return db;
		}
		
		HashMap prop = new HashMap();
		
		for (int p=0; p<pAttr.length; p++) {
			String propName = pAttr[p].getName();
			CtDataType propValue = pAttr[p].getValue();	
				 
			prop.put(propName, propValue);
		}
		try {					
			db.setProperties(prop);
		} catch (SvlDataBeanException e) {
			// A failure to set properties is swallowed, so the bean is returned without properties
			// rather than failing the whole find.
			e.toString();
		}
		
		return db;
	}
	
	/**
	 * Attributes for a handle seen in an earlier query are concatenated onto the stored array. For
	 * example, 1 Name attribute followed by 3 persistent attributes gives an array of 4, and
	 * duplicate names are kept.
	 */
	private void storeAttributes(HashMap pAttrs, McQueryRsp[] pRsp) {
		if (pRsp == null) {
			return;
		}
		
		for(int i=0; i<pRsp.length; i++) {
			CtRsrcHandle _handle = pRsp[i].getResourceHandle();
			if (_handle == null) {
				continue;
			}
			McAttribute[] attr = pRsp[i].getAttributes();
			// A response without attributes would fail below, because attr.length is read on the
			// merge path.
			Object obj = pAttrs.get(_handle);
			// If there's already attributes, merge the list
			if (obj != null) {
				McAttribute[] old_attr = (McAttribute[])obj;
				int size = old_attr.length + attr.length;
				McAttribute[] new_attr = new McAttribute[size];
				int n=0;
				for (int j = 0; j < old_attr.length; j++,n++) {
					new_attr[n] = old_attr[j];
				}
				for (int k = 0; k < attr.length; k++,n++) {
					new_attr[n] = attr[k];
				}
				pAttrs.put(_handle, new_attr);
			} else {
				// No attribute yet.
				pAttrs.put(_handle, attr);
			}
		}
	}
	
	/**
	 * Stores each handle with a null value, so buildDB returns a bean with a key only. A null
	 * handle is stored as a null key here, unlike in storeAttributes and storeErrors, which skip
	 * it.
	 */
	private void storeResourceHandles(HashMap pAttrs, McQueryRsp[] pRsp) {
		if (pRsp == null) {
			return;
		}
		
		for(int i=0; i<pRsp.length; i++) {
			CtRsrcHandle _handle = pRsp[i].getResourceHandle();
			pAttrs.put(_handle, null);
		}		
	}

	/**
	 * Returns true only when every response that has a handle carries an error. An empty or
	 * all-null-handle array also returns true, which stops any later queries.
	 */
	private boolean storeErrors(Hashtable pErrors, McQueryRsp[] pRsp) {
		if (pRsp == null) {
			return false;
		}
		boolean allErrors = true;
		for(int i=0; i<pRsp.length; i++) {
			CtRsrcHandle _handle = pRsp[i].getResourceHandle();
			if (_handle == null) {
				continue;
			}
			if (!pRsp[i].hasError()) {
				// Not All responses have errors.
				allErrors = false;
			} else {
				Vector error = null;
				RMCErrorInfo errInfo = new RMCErrorInfo(pRsp[i].getErrorMessage(), 
					pRsp[i].getError().getErrorId());
				Object obj = pErrors.get(_handle);
				// If there's already errors, merge the list
				if (obj == null) {
					// A handle's errors accumulate across several queries in one Vector, one
					// RMCErrorInfo per failed response.
					error = new Vector(2, 1);
				}else {
					error = (Vector)obj;
				}
				error.addElement(errInfo);
				pErrors.put(_handle, error);
			}
		}
		
		return allErrors;
	}
	
	/** Returns the version of the service, specified by RMCResourceServiceImpl. No feedback handling is supported in this API.
	 * @see ISvlEntityService#getVersion()	 
	 */
	public String getVersion() {
		return "1.1";
	}

	/**
	 * Returns true if the supplied version is compatible.
	 * 
	 * @param pVersion The version string to check.
	 * @see ISvlEntityService#isVersionCompatibleWith(String)	 
	 */
	public boolean isVersionCompatibleWith(String pVersion) {
		// Only the exact string "1.1" is accepted; a null argument throws a NullPointerException.
		if (pVersion.equals("1.1")) {
			return true;
		}
		return false;
	}
	
	/** 
	 * Finds the RMCResource entity(ies) represented by the specified class name.
	 * 
	 * @param pFbHandler IFeedback not supported in this API.
	 * @return Collection of RMCResourceServiceDataBean, if found.
	 * @throws RMCResourceServiceException
	 * @see ISvlEntityService#findAll(IFeedback)
	 */
	public Collection findAll(IFeedback pFbHandler)
		throws RMCResourceServiceException {
		return findByCriteria(null, pFbHandler);
	}
	
	/**
	 * Finds all the RMCResource entitie(s) represented by the specified class name, with the properties of the provided supported context names. 
	 * 
	 * @param pContext Vector of context names.
	 * @param pFbHandler IFeedback not supported in this API.
	 * @return Collection of RMCResourceServiceDataBeans, if found. 
	 * @throws RMCResourceServiceException
	 * @see ISvlEntityService#findAll(Vector, IFeedback)
	 */
	public Collection findAll(Vector pContext, IFeedback pFbHandler)
		throws RMCResourceServiceException {
		return findByCriteria(null, pContext, pFbHandler);
	}
	/**
	 * Finds all the RMCResource entitie(s) represented by the specified class name, with the provided supported context name/property keys. 
	 * 
	 * @param pContextProperties Map of <Context, Vector of Property Keys>.
	 * @param pFbHandler IFeedback not supported in this API.
	 * @return Collection of RMCResourceServiceDataBean instances, if found.
	 * @throws RMCResourceServiceException
	 * @see ISvlEntityService#findAll(Map, IFeedback)
	 */
	public Collection findAll(Map pContextProperties, IFeedback pFbHandler)
		throws RMCResourceServiceException {
		return findByCriteria(null, pContextProperties, pFbHandler);
	}

	/**
	 * This API will return a collection of RMCResource entitie(s), which are represented by the specified criteria. 
	 * The selection criteria specifies data set over which the action or criteria initiated by the service will apply. 
	 * For example, view all the ManagedNodes that are online. 
	 * @param pStrSelect criteria used for searching, such as "Name = linux" or "Name = *"
 	 * @param pFbHandler IFeedback not supported in this API.
	 * @return Collection of RMCResourceServiceDataBean upon success.
	 * @throws RMCResourceServiceException
	 * @see com.ibm.sysmgtlib.fw.base.ISvlEntityService.findByCriteria(java.lang.String, IFeedback)	 
	 */
	public Collection findByCriteria(String pStrSelect, IFeedback pFbHandler)
		throws RMCResourceServiceException {
		try {		
			if (mEnvironment == null) {
				throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
					new NullPointerException(), -3);
			}
			setSessionWithEnv(mEnvironment);
			mClassName = (String)mEnvironment.get(ENVIRONMENT_CLASS_NAME);
		
			McResourceSelectGrp grp = new McResourceSelectGrp(mSession, mClassName, pStrSelect);
			Vector ret = new Vector();
			HashMap attrs = new HashMap();
			Hashtable errors = new Hashtable();
									 
			try {
				McQueryRsp[] m = grp.getPersistentAttribute("Name");
				this.storeAttributes(attrs, m);
				this.storeErrors(errors, m);
			} catch (McErrNumException err) {
				// Error 196645 means the class has no "Name" attribute, so only the resource
				// handles are collected and the beans are built without properties.
				if (err.getErrorId() == 196645) {					
					// No "Name" attribute: fall back to fetching the resource handles only.
					McQueryRsp[] m1 = grp.getAllPersistentAttributes();
					// Get the resource handles.
					this.storeResourceHandles(attrs, m1);
					this.storeErrors(errors, m1);
				} else if (err.getErrorId() == 262152) {									
					// Nothing matches the selection.
					return ret;
				} else {
					throw new RMCResourceServiceException(err.getMessage(), err.getErrorId());
				}
			}
			this.createDBs(ret, attrs, errors, false, false, true, true);
			
			return ret;
		} catch (McErrNumException errnum){
			throw new RMCResourceServiceException(errnum.getMessage(), errnum.getErrorId());
		} catch (CuException cu_err){
			throw new RMCResourceServiceException(cu_err.getMessage(), cu_err.getErrorId());
		} catch(RMCResourceServiceException e){
			throw e;
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	/**
	 * This API will return a collection of RMCResource entitie(s), which are represented by the specified criteria. 
	 * The selection criteria specifies data set over which the action or criteria initiated by the service will apply. 
	 * For example, view all the ManagedNodes that are online. The criteria are applied, as well as the list of supported context names specified. 
	 * @param pStrSelect criteria used for searching, such as "Name = linux" or "Name = *"
	 * @param pContext Vector of context names as defined by the partner entity service. 
 	 * @param pFbHandler not supported
	 * @return Collection of RMCResourceServiceDataBean upon success.
	 * @throws RMCResourceServiceException
	 * @see com.ibm.sysmgtlib.fw.base.ISvlPartnerEntityService.findByCriteria(java.lang.String, Vector, IFeedback)
	 *	 
	 */

	public Collection findByCriteria(String pStrSelect, Vector pContext,
			IFeedback pFbHandler) throws RMCResourceServiceException {
		if ((pContext == null) || (pContext.size() == 0)){
			throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
				new NullPointerException(), -3);
		}
		try {	
			if (mEnvironment == null) {
				throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
					new NullPointerException(), -3);
			}
			setSessionWithEnv(mEnvironment);
			String mClassName = (String)mEnvironment.get(ENVIRONMENT_CLASS_NAME);
		
			McResourceSelectGrp grp = new McResourceSelectGrp(mSession, mClassName, pStrSelect);

			boolean get_minimal_was = false;
			boolean get_minimal_attr = false;
			boolean get_dynamic_attr = false;
			boolean get_persistent_attr = false;
		
			Vector ret = new Vector();
			Enumeration c = pContext.elements();
			while (c.hasMoreElements()) {
				String context = (String) c.nextElement();
			
				if (context.equals(RESOURCE_CONTEXT_DYNAMIC)) {
					get_dynamic_attr = true;
				} else if (context.equals(RESOURCE_CONTEXT_STATIC)) {
					get_persistent_attr = true;
				} else if (context.equals(RESOURCE_CONTEXT_MINI)) {
					get_minimal_attr = true;
				} else {
					Object[] args = {context};
					throw new RMCResourceServiceException(  
						MessageFormat.format(CommonMessages.getUNSUPPORTED_CONTEXT(), args), 
						-9);
				}
			}
			// When both Minimal and Static are requested, the separate "Name" query is skipped
			// because getAllPersistentAttributes already returns Name; get_minimal_was still tags
			// each bean with the Minimal context.
			if (get_minimal_attr && get_persistent_attr) {
				get_minimal_attr = false;
				get_minimal_was = true;
			}
			
			HashMap attrs = new HashMap();
			Hashtable errors = new Hashtable();
			
			boolean allErrors = false;
					
			try {
				try {
					// allErrors stops later queries once a query has returned an error for every
					// resource; it is only true when the response array is non-empty and no
					// response lacked an error.
					if ((get_minimal_attr) && !allErrors) {
						McQueryRsp[] m = grp.getPersistentAttribute("Name");
						this.storeAttributes(attrs, m);
						allErrors = this.storeErrors(errors, m);
					}				
				} catch (McErrNumException err) {
					// Error 196645 is the case where the class has no "Name" attribute; the
					// resources are still listed by handle with no properties. Any other error
					// inside this inner try is passed on to the outer handler.
					if (err.getErrorId() == 196645) {
						McQueryRsp[] m1 = grp.getAllPersistentAttributes();
						// Get the resource handles.
						this.storeResourceHandles(attrs, m1);
						allErrors = this.storeErrors(errors, m1);
					} else {
						throw err;
					}
				}
				if (get_persistent_attr && !allErrors) {
					McQueryRsp[] p = grp.getAllPersistentAttributes();
					this.storeAttributes(attrs, p);
					allErrors = this.storeErrors(errors, p);
				}
				if (get_dynamic_attr && !allErrors) {
					McQueryRsp[] d = grp.getAllDynamicAttributes();
					this.storeAttributes(attrs, d);
					this.storeErrors(errors, d);
				}
			} catch (McErrNumException err1) {
				// Error 262152 is returned when nothing matches the selection, and it is reported
				// as an empty collection rather than an exception.
				if (err1.getErrorId() == 262152) {		
					return ret;
				} 
				throw new RMCResourceServiceException(err1.getMessage(), err1.getErrorId());
			}
			
			this.createDBs(ret, attrs, errors, get_dynamic_attr, get_persistent_attr, get_minimal_attr, get_minimal_was);

			return ret;
		} catch (CuException cu_err){
			throw new RMCResourceServiceException(cu_err.getMessage(), cu_err.getErrorId());
		} catch(RMCResourceServiceException e){
			throw e;
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	/**
	 * This API will return a collection of RMCResource entitie(s), which are represented by the specified criteria. 
	 * The selection criteria specifies data set over which the action or criteria initiated by the service will apply. 
	 * For example, view all the ManagedNodes that are online. The criteria are applied, as well as the list of supported context names/property keys specified. 
	 * @param pStrSelect criteria used for searching, such as "Name = linux" or "Name = *"
	 * @param pContextProperties Map of <Context, Vector of Property Keys> as defined by the partner entity service. 
  	 * @param pFbHandler not supported in this API.
	 * @return Collection of RMCResourceServiceDataBean upon success.
	 * @throws RMCResourceServiceException
	 * @see com.ibm.sysmgtlib.fw.base.ISvlPartnerEntityService.findByCriteria(java.lang.String, Map, IFeedback)	 
	 */
	public Collection findByCriteria(String pStrSelect,
			Map pContextProperties, IFeedback pFbHandler) throws RMCResourceServiceException {
		if (pContextProperties == null || pContextProperties.size() == 0) {
			throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
				new NullPointerException(), -3);
		}
		try {
			if (mEnvironment == null) {
				throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
					new NullPointerException(), -3);
			}
			setSessionWithEnv(mEnvironment);
			String mClassName = (String)mEnvironment.get(ENVIRONMENT_CLASS_NAME);
		
			McResourceSelectGrp grp = new McResourceSelectGrp(mSession, mClassName, pStrSelect);

			Set contextNameSet = pContextProperties.keySet();
			Object[] contextNames = contextNameSet.toArray();
			
			boolean get_minimal_attr = false;
			boolean get_dynamic_attr = false;
			boolean get_persistent_attr = false;
			
			boolean minimal_attr = false;
			boolean dynamic_attr = false;
			boolean persistent_attr = false;
			
			Vector ret = new Vector();
			HashMap attrs = new HashMap();
			Hashtable errors = new Hashtable();
			
			boolean allErrors = false;

			try {
				// Each context runs its own queries with that context's property list. Results for
				// the same handle are appended by storeAttributes, so a property name fetched
				// twice ends up in the bean from whichever attribute is put last.
				for(int j=0; j<contextNames.length; j++){
					String context = contextNames[j].toString();
					// The get_* flags are reset on every pass so only the current context is
					// queried; the unprefixed flags accumulate across passes and decide which
					// context names are added to the beans.
					get_minimal_attr = false;
					get_dynamic_attr = false;
					get_persistent_attr = false;	
				
					if (context.equals(RESOURCE_CONTEXT_DYNAMIC)) {		
						dynamic_attr = true;
						get_dynamic_attr = true;
					} else if (context.equals(RESOURCE_CONTEXT_STATIC)) {
						persistent_attr = true;
						get_persistent_attr = true;
					} else if (context.equals(RESOURCE_CONTEXT_MINI)) {
						minimal_attr = true;
						get_minimal_attr = true;
					} else {
						Object[] args = {context};
					   	throw new RMCResourceServiceException(  
					   		MessageFormat.format(CommonMessages.getUNSUPPORTED_CONTEXT(), args), 
					   		-9);
					}
					
					// Every context key must map to a non-empty Vector of property names,
					// including Minimal, even though Minimal always reads only "Name".
					Vector propNames = (Vector)pContextProperties.get(context);	
					if ((propNames == null) || (propNames.size() == 0)) {
						throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
							new NullPointerException(), -3);
					}
					String[] sPropNames = new String[propNames.size()];
					for(int p=0; p<propNames.size(); p++){
						sPropNames[p] = (String)propNames.elementAt(p);
					}
			
					try {
						if ((get_minimal_attr) && !allErrors) {
							McQueryRsp[] m = grp.getPersistentAttribute("Name");
							this.storeAttributes(attrs, m);
							allErrors = this.storeErrors(errors, m);
						}				
					} catch (McErrNumException err) {
						if (err.getErrorId() == 196645) {
							McQueryRsp[] m1 = grp.getAllPersistentAttributes();
							// Get the resource handles.
							this.storeResourceHandles(attrs, m1);
							allErrors = this.storeErrors(errors, m1);
						} else {
							throw err;
						}
					}
					if ((get_persistent_attr) && !allErrors) {
						McQueryRsp[] p = grp.getPersistentAttributes(sPropNames);
						this.storeAttributes(attrs, p);
						allErrors = this.storeErrors(errors, p);
					}
					if ((get_dynamic_attr) && !allErrors) {
						McQueryRsp[] d = grp.getDynamicAttributes(sPropNames);
						this.storeAttributes(attrs, d);
						this.storeErrors(errors, d);
					}
				} // end for
			} catch (McErrNumException err) {
				if (err.getErrorId() == 262152) {					
					return ret;
				} else {
					throw new RMCResourceServiceException(err.getMessage(), err.getErrorId());
				}
			}			
			
			// Minimal is not suppressed here when Static is also requested, so the last argument
			// is always false.
			this.createDBs(ret, attrs, errors, dynamic_attr, persistent_attr, minimal_attr, false);
			
			return ret;
		} catch (CuException cu_err){
			throw new RMCResourceServiceException(cu_err.getMessage(), cu_err.getErrorId());
		} catch(RMCResourceServiceException e){
			throw e;
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	private Map getPropertiesForRMCRSDB(RMCResourceServiceDataBean pRMCRSDB, String pContextName) throws RMCResourceServiceException {
		// Context names are matched exactly and are case-sensitive.
		if (pContextName.compareTo(RESOURCE_CONTEXT_MINI) == 0) {
			return getMiniProperties(pRMCRSDB);
		} else if (pContextName.compareTo(RESOURCE_CONTEXT_STATIC) == 0) {
			return getStaticProperties(pRMCRSDB);
		} else if (pContextName.compareTo(RESOURCE_CONTEXT_DYNAMIC) == 0) {
			return getDynamicProperties(pRMCRSDB);
		} else {
			Object[] args = {pContextName};
			 throw new RMCResourceServiceException(
			 	MessageFormat.format(CommonMessages.getUNSUPPORTED_CONTEXT(), args),
			 	-9 );
		} 
	}
	
	private Map getMiniProperties(RMCResourceServiceDataBean pRmcdb) throws RMCResourceServiceException {
		try{
			CtRsrcHandle _handle = ((RMCResourcePrimaryKeyImpl) pRmcdb.getPrimaryKey()).getResourceHandle();
			McResource aResource = new McResource(mSession, _handle,  false);
			McAttribute attr = null;
			try {
				attr = aResource.getPersistentAttribute("Name");
			} catch (McErrNumException err) {
				// 196645 means the class defines no "Name" attribute; null tells callers to leave
				// out the Minimal context.
				if (err.getErrorId() == 196645) {
					return null;
				} else {
					throw new RMCResourceServiceException(err.getMessage(), err.getErrorId());
				}
			}
			if (attr == null) {
				return null;
			}
			HashMap ret = new HashMap();
			String propName = attr.getName();
			CtDataType propValue = attr.getValue();	
			ret.put(propName, propValue);
			return ret;					
		} catch (McErrNumException errnum){
			throw new RMCResourceServiceException(errnum.getMessage(), errnum.getErrorId());
		} catch (CuException cu_err){
			throw new RMCResourceServiceException(cu_err.getMessage(), cu_err.getErrorId());
		} catch(RMCResourceServiceException e){
			throw e;
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	private Map getStaticProperties(RMCResourceServiceDataBean pRmcdb) throws RMCResourceServiceException {
		try{
			CtRsrcHandle _handle = ((RMCResourcePrimaryKeyImpl) pRmcdb.getPrimaryKey()).getResourceHandle();
			McResource aResource = new McResource(mSession, _handle,  false);
			
			// A null name list asks for all persistent attributes. Null is returned for an empty
			// result so that callers get no empty map.
			McAttribute[] attr = aResource.getPersistentAttributes(null);
			if ( (attr == null) || (attr.length == 0) ) {
				return null;
			}

			HashMap ret = new HashMap();
			for (int i=0; i<attr.length; i++) {
				String propName = attr[i].getName();
				CtDataType propValue = attr[i].getValue();
				ret.put(propName, propValue);
			}	
			return ret;					
		} catch (McErrNumException errnum){
			throw new RMCResourceServiceException(errnum.getMessage(), errnum.getErrorId());
		} catch (CuException cu_err){
			throw new RMCResourceServiceException(cu_err.getMessage(), cu_err.getErrorId());
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	private Map getDynamicProperties(RMCResourceServiceDataBean pRmcdb) throws RMCResourceServiceException {
		try{
			CtRsrcHandle _handle = ((RMCResourcePrimaryKeyImpl) pRmcdb.getPrimaryKey()).getResourceHandle();
			McResource aResource = new McResource(mSession, _handle,  false);
			
			// A null name list asks for all dynamic attributes. Null is returned for an empty
			// result so that callers get no empty map.
			McAttribute[] attr = aResource.getDynamicAttributes(null);
			if ( (attr == null) || (attr.length == 0) ) {
				return null;
			}

			HashMap ret = new HashMap();
			for (int i=0; i<attr.length; i++) {
				String propName = attr[i].getName();
				CtDataType propValue = attr[i].getValue();
				ret.put(propName, propValue);
			}	
			return ret;					
		} catch (McErrNumException errnum){
			throw new RMCResourceServiceException(errnum.getMessage(), errnum.getErrorId());
		} catch (CuException cu_err){
			throw new RMCResourceServiceException(cu_err.getMessage(), cu_err.getErrorId());
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	/** 
	 * Finds the RMCResource entity represented by the specified ISvlPrimaryKey, with its Minimal context properties. No feedback handling is supported.
	 * @param pResourceKey ISvlPrimaryKey of an RMCResource entity. 	
	 * @param pFbHandler IFeedback not supported in this API.
	 * @return ISvlEntityServiceDataBean of RMCResourceServiceDataBean upon success.
	 * @throws RMCResourceServiceException
	 * @see ISvlEntityService#findByPrimaryKey(ISvlPrimaryKey, IFeedback)
	 */
	public ISvlEntityServiceDataBean findByPrimaryKey(ISvlPrimaryKey pResourceKey, IFeedback pFbHandler)
		throws RMCResourceServiceException {
		if (pResourceKey == null){
			throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
				new NullPointerException(), -3);
		}
		try{
			setSessionWithKey((RMCResourcePrimaryKeyImpl)pResourceKey);
			mClassName =((RMCResourcePrimaryKeyImpl)pResourceKey).getClassName();
			RMCResourceServiceDataBean  rmcrsdb = new RMCResourceServiceDataBean((RMCResourcePrimaryKeyImpl)pResourceKey);
			Map prop = getMiniProperties(rmcrsdb);	
			if (prop != null) {
				rmcrsdb.setProperties(prop);
				rmcrsdb.addContextName(RESOURCE_CONTEXT_MINI);
			}
			return rmcrsdb;	
		} catch(RMCResourceServiceException e){
			throw e;
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}	
	}
	
	/**
	 *  Finds the RMCResource entity specified by the provided primary key, with the properties of the provided supported context names. No feedback handling is supported.
	 * @param pResourceKey ISvlPrimaryKey of an RMCResource entity.	
 	 * @param pContext Vector of context names.
	 * @param pFbHandler IFeedback not supported in this API.
	 * @return ISvlEntityServiceDataBean pointing to a RMCResourceServiceDataBean, upon success. 
	 * @throws RMCResourceServiceException
	 * @see com.ibm.sysmgtlib.fw.base.ISvlPartnerEntityService.findByPrimaryKey(ISvlPrimaryKey, Vector, IFeedback)	 
	 */
	public ISvlEntityServiceDataBean findByPrimaryKey(
			ISvlPrimaryKey pResourceKey, Vector pContext, IFeedback pFbHandler) throws RMCResourceServiceException {
		if ( (pResourceKey == null) || (pContext == null) || (pContext.size() == 0) ){
			throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
				new NullPointerException(), -3);
		}
		try{
			setSessionWithKey((RMCResourcePrimaryKeyImpl)pResourceKey);
			mClassName =((RMCResourcePrimaryKeyImpl)pResourceKey).getClassName();
			RMCResourceServiceDataBean  rmcrsdb = 
				new RMCResourceServiceDataBean((RMCResourcePrimaryKeyImpl)pResourceKey);
			Enumeration contexts = pContext.elements();
			while(contexts.hasMoreElements()){
				String context = (String)contexts.nextElement();
				// Each context's properties are added into the same bean in order, so for a
				// property name present in two contexts the later context's value wins. An
				// unsupported name throws with code -9.
				Map prop = getPropertiesForRMCRSDB (rmcrsdb, context);
				rmcrsdb.setProperties(prop);
				rmcrsdb.addContextName(context);
			}
			return rmcrsdb;		
		} catch(RMCResourceServiceException e){
			throw e;
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}	
	}
	
	/**
	 *  Finds the different RMCResource entity(ies) represented by the provided primary keys (ISvlPrimaryKey), each with its Minimal context properties. No feedback handling is supported.
	 * @param pKeys Vector of ISvlPrimaryKey instances of all RMCResource entities represented by RMCResourcePrimaryKeyImpl.	
 	 * @param pFbHandler IFeedback not supported in this API.
	 * @return Collection of ISvlEntityServiceDataBean instances, upon success.
	 * @throws RMCResourceServiceException
	 */
	public Collection findByPrimaryKeys(Vector pKeys, IFeedback pFbHandler)
		throws RMCResourceServiceException {
		if (pKeys == null) {
			throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
				new NullPointerException(), -3);
		}
		try{
			Vector ret = new Vector();
			Enumeration keys = pKeys.elements();
			while(keys.hasMoreElements()){
				RMCResourcePrimaryKeyImpl _rmcResourceKey = (RMCResourcePrimaryKeyImpl)keys.nextElement();
				setSessionWithKey(_rmcResourceKey);
				mClassName = _rmcResourceKey.getClassName();
				RMCResourceServiceDataBean  rmcrsdb = new RMCResourceServiceDataBean(_rmcResourceKey);
				Map prop = getMiniProperties(rmcrsdb);	
				if (prop != null) {
					rmcrsdb.setProperties(prop);
					rmcrsdb.addContextName(RESOURCE_CONTEXT_MINI);
				}
				ret.add(rmcrsdb);
			}
			return ret;	
		} catch(RMCResourceServiceException e){
			throw e;
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}

	/** Gets the name of all of the supported context names of the service.
	 * @see ISvlEntityService#getSupportedPropertyContexts()  
	 * @return Collection of Strings of all the supported contexts of the service.
	 */
	public Collection getSupportedPropertyContexts(){
		
		Vector supportedContexts = new Vector();
		supportedContexts.addElement(RESOURCE_CONTEXT_MINI);
		supportedContexts.addElement(RESOURCE_CONTEXT_STATIC);
		supportedContexts.addElement(RESOURCE_CONTEXT_DYNAMIC);		
		return supportedContexts;
	}
	
	/** 
	 * Retrieves the metadata information for the supplied context name.
	 * When the method is invoked, the ENVIRONMENT_CLASS_NAME value must be set, 
	 * otherwise you will receive an exception.
	 * @param pContextName name of the supported context.
	 * @return SvlEntityServiceContextInfo instance for the specified context name. 
	 * @throws RMCResourceServiceException
	 * @see ISvlEntityService#getContextInfo(String)
	 */
	public SvlEntityServiceContextInfo getContextInfo(String pContextName)
		throws RMCResourceServiceException{
		try {
			if (mEnvironment == null) {
				throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
					new NullPointerException(), -3);
			}
			setSessionWithEnv(mEnvironment);
			mClassName = (String)mEnvironment.get(ENVIRONMENT_CLASS_NAME);
			McResourceClass mcrsclass = new McResourceClass(mSession, mClassName);
			// The first argument to the query-definition calls is passed as 1 throughout; a single
			// error response is turned into an exception carrying its message.
			if ( pContextName.compareTo(RESOURCE_CONTEXT_STATIC) == 0){
				Vector props = new Vector();
				try {
					McQdefPAttrRsp[] rsp = mcrsclass.queryDefResourcePAttribute (1, null);
					if (rsp == null) {
						return null;
					}
					if ((rsp.length == 1) && (rsp[0].hasError())) {
						throw new Exception(rsp[0].getErrorMessage());
					}
					for (int i = 0; i < rsp.length; i++) {
						String proName = rsp[i].getProgramName();
						props.add(proName);
					}
				} catch (McErrNumException err) {
					// Error 196648 for the persistent query, and 196649 for the dynamic one, yield
					// an empty property list rather than an exception.
					if (err.getErrorId() != 196648) {					
						throw new RMCResourceServiceException(err.getMessage(), err.getErrorId());
					}
				}
				SvlEntityServiceContextInfo contextInfo = 
					new SvlEntityServiceContextInfo(pContextName, null, props);
		 		return contextInfo;
			} else if ( pContextName.compareTo(RESOURCE_CONTEXT_DYNAMIC) == 0){
				Vector props = new Vector();
				try {
					McQdefDAttrRsp[] rsp = mcrsclass.queryDefResourceDAttribute (1, null);
					if (rsp == null) {
						return null;
					}
					if ((rsp.length == 1) && (rsp[0].hasError())) {
						throw new Exception(rsp[0].getErrorMessage());
					}
					for (int i = 0; i < rsp.length; i++) {
						String proName = rsp[i].getProgramName();
						props.add(proName);
					}
				} catch (McErrNumException err) {
					if (err.getErrorId() != 196649) {					
						throw new RMCResourceServiceException(err.getMessage(), err.getErrorId());
					}
				}
				SvlEntityServiceContextInfo contextInfo = 
					new SvlEntityServiceContextInfo(pContextName, null, props);
		 		return contextInfo;
			} else if (pContextName.compareTo(RESOURCE_CONTEXT_MINI) == 0) {
				Vector props = new Vector();
				try {
					String[] attrNames = new String[1];
					attrNames[0] = "Name";
					McQdefPAttrRsp[] rsp = mcrsclass.queryDefResourcePAttribute(1, attrNames);
					if (rsp == null) {
						return null;
					}
					if ((rsp.length == 1) && rsp[0].hasError()) {
						throw new Exception(rsp[0].getErrorMessage());
					}
					// Only the first response is read, since exactly one attribute name was asked
					// for.
					String proName = rsp[0].getProgramName();						
					props.add(proName);
				} catch (McErrNumException err) {
					if ((err.getErrorId() != 196645) && 
						(err.getErrorId() != 196648)) {					
						throw new RMCResourceServiceException(err.getMessage(), err.getErrorId());
					}
				}
				SvlEntityServiceContextInfo contextInfo = 
					new SvlEntityServiceContextInfo(pContextName, null, props);
				return contextInfo;
			} else {
				Object[] args = {pContextName};
			    throw new RMCResourceServiceException(         
			    	MessageFormat.format( CommonMessages.getUNSUPPORTED_CONTEXT(), args), 
			    	-9 );
			}
		} catch(RMCResourceServiceException e){
			throw e;
		}	catch (McErrNumException errnum){
			throw new RMCResourceServiceException(errnum.getMessage(), errnum.getErrorId());
		} catch (CuException cu_err){
			throw new RMCResourceServiceException(cu_err.getMessage(), cu_err.getErrorId());
		} catch (Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	/** Returns a <property key, property value> map of the Minimal context of this entity. No feedback handling is supported in this API.
	 * @param pResourceKey ISvlPrimaryKey of an RMCResource entity.
	 * @param pFbHandler IFeedback not supported in this API.
	 * @return Map a Map of <property key, property value> of this entity .
	 * @throws RMCResourceServiceException
	 * @see ISvlEntityService#getProperties(ISvlPrimaryKey, IFeedback)
	 */
	public Map getProperties(ISvlPrimaryKey pResourceKey, IFeedback pFbHandler)
		throws RMCResourceServiceException {
		try {
			if (pResourceKey == null){
				throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
					new NullPointerException(), -3);
			}
			// Delegates to findByPrimaryKey, so the result holds only Name and is null for a class
			// without a Name attribute.
			RMCResourceServiceDataBean rmcrsdb = (RMCResourceServiceDataBean)findByPrimaryKey(pResourceKey, pFbHandler);
			return rmcrsdb.getProperties();
		} catch(RMCResourceServiceException e){
			throw e;
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	/** Gets the <property key, property value> map of the given context of this entity. 
	 * No feedback handling is supported in this API.
	 * @param pResourceKey ISvlPrimaryKey of the entity.
	 * @param pContextName name of the context.
	 * @param pFbHandler IFeedback not supported in this API.
	 * @return Map of <property key, property value> of the context, upon success.
	 * @throws RMCResourceServiceException
	 * @see ISvlEntityService#getProperties(ISvlPrimaryKey, String, IFeedback)
	 */
	public Map getProperties(ISvlPrimaryKey pResourceKey, String pContextName, IFeedback pFbHandler)
		throws RMCResourceServiceException {
		try {
			if ((pResourceKey == null) || (pContextName == null)){
				throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
					new NullPointerException(), -3);
			}
			Vector vContext = new Vector();
			vContext.addElement(pContextName);
			RMCResourceServiceDataBean rmcrsdb = 
				(RMCResourceServiceDataBean)findByPrimaryKey(pResourceKey, vContext, pFbHandler);
			return rmcrsdb.getProperties();
		} catch(RMCResourceServiceException e){
			throw e;
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	/** Gets the <property key, property value> map of the named properties in the given context of this entity. No feedback handling is supported in this API.
	 * For the Minimal context only the "Name" property is read.
	 * @param pResourceKey ISvlPrimaryKey of the entity 
	 * @param pContextName name of the context.
	 * @param pPropertyNames Vector of the property names.
	 * @param pFbHandler IFeedback not supported in this API.
	 * @return Map of <property key, property value>, upon success.
	 * @throws RMCResourceServiceException
	 * @see ISvlEntityService#getProperties(ISvlPrimaryKey, String, Vector, IFeedback)
	 */
	public Map getProperties(ISvlPrimaryKey pResourceKey, String pContextName, Vector pPropertyNames,
		IFeedback pFbHandler)
		throws RMCResourceServiceException {
		try {
			if ((pResourceKey == null) || (pContextName == null) 
				|| (pPropertyNames == null || pPropertyNames.size() == 0)){
				throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
					new NullPointerException(), -3);
			}
			CtRsrcHandle _handle = ((RMCResourcePrimaryKeyImpl) pResourceKey).getResourceHandle();
			
			setSessionWithKey((RMCResourcePrimaryKeyImpl)pResourceKey);
			McResource aResource = new McResource(mSession, _handle,  false);
			
			int size = pPropertyNames.size();
			String[] propList = new String[size];
			for (int h=0; h<size; h++) {
				propList[h] = (String)pPropertyNames.elementAt(h);
			}
			HashMap ret = new HashMap();
			// For Minimal the requested names are ignored and only "Name" is read. Errors 196645
			// and 196648 return an empty map instead of throwing.
			if (pContextName.compareTo(RESOURCE_CONTEXT_MINI) == 0) {
				try {
					String[] miniList = new String[1];
					miniList[0] = "Name";
					
					McAttribute[] attr = aResource.getPersistentAttributes(miniList);
					for (int i=0; i<attr.length; i++) {
						String propName = attr[i].getName();
						CtDataType propValue = attr[i].getValue();
						ret.put(propName, propValue);
					}
					return ret;
				} catch (McErrNumException err) {
					if ((err.getErrorId() != 196645) && 
						(err.getErrorId() != 196648)) {					
						throw new RMCResourceServiceException(err.getMessage(), err.getErrorId());
					}
				}
				return ret;
			} else if (pContextName.compareTo(RESOURCE_CONTEXT_STATIC) == 0) {				
				McAttribute[] attr = aResource.getPersistentAttributes(propList);
				for (int i=0; i<attr.length; i++) {
					String propName = attr[i].getName();
					CtDataType propValue = attr[i].getValue();
					ret.put(propName, propValue);
				}	
				return ret;
			} else if (pContextName.compareTo(RESOURCE_CONTEXT_DYNAMIC) == 0) {	
				McAttribute[] attr = aResource.getDynamicAttributes(propList);
				for (int i=0; i<attr.length; i++) {
					String propName = attr[i].getName();
					CtDataType propValue = attr[i].getValue();
					ret.put(propName, propValue);
				}	
				return ret;
			} else {
				Object[] args = {pContextName};
				throw new RMCResourceServiceException( 
					MessageFormat.format(CommonMessages.getUNSUPPORTED_CONTEXT(), args), 
					-9 );
			}
		} catch(RMCResourceServiceException e){
			throw e;
		} catch (McErrNumException errnum){
			throw new RMCResourceServiceException(errnum.getMessage(), errnum.getErrorId());
		} catch (CuException cu_err){
			throw new RMCResourceServiceException(cu_err.getMessage(), cu_err.getErrorId());
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	/** Changes the entity with the pending property changes of the given data bean. 
	 * No feedback handling is supported in this API.
	 * @param pDataBean Modified ISvlEntityServiceDataBean (RMCResourceServiceDataBean) with pending changes.
	 * @param pFbHandler IFeedback not supported in this API.
	 * @return A new ISvlEntityServiceDataBean holding the old and the changed properties, upon success.
	 * @throws RMCResourceServiceException
	 * @see ISvlEntityService#setProperties(ISvlEntityServiceDataBean, IFeedback)
	 */
	public ISvlEntityServiceDataBean setProperties(ISvlEntityServiceDataBean pDataBean, 
		IFeedback pFbHandler)
		throws RMCResourceServiceException{
		try{
			if (pDataBean == null){
				return null;
			}
			Map oldProp = pDataBean.getProperties();
			Vector contextNames = pDataBean.getStoredContextNames();
			HashMap aProp = new HashMap();
			// Only pending changes are sent to RMC; old properties are copied into the result bean
			// without being written back.
			aProp =(HashMap) pDataBean.getPendingChanges();
			if(aProp == null){
				return null;
			}
			McAttribute[] attrs = new McAttribute[aProp.size()];
			Set aset = aProp.keySet();
			Object[] ob = aset.toArray();

			for(int j=0; j<ob.length; j++) {
				Object attrValue = aProp.get(ob[j]);
				if (!(attrValue instanceof CtDataType)) {
					throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
						new NullPointerException(), -3);
				}	 
				// The same typed-value rule as in create applies: a non-CtDataType pending value
				// aborts before anything is sent.
				attrs[j] = new McAttribute((String)ob[j], 0, (CtDataType) attrValue);
			}
					 
			CtRsrcHandle _handle = ((RMCResourcePrimaryKeyImpl) pDataBean.getPrimaryKey()).getResourceHandle();
			
			setSessionWithKey((RMCResourcePrimaryKeyImpl) pDataBean.getPrimaryKey());
			McResource aResource = new McResource(mSession, _handle,  false);
			McSetRsp rsp = aResource.setAttributes(attrs);
			String erMsg= "";
			// 99 is only an initial value; it is always replaced before being thrown.
			int errorId = 99;
			if (rsp.hasError()) {
				erMsg = rsp.getErrorMessage();
				errorId = rsp.getError().getErrorId();
				throw new RMCResourceServiceException(erMsg, errorId);
			}
			McErrorAttr[] eAttr = rsp.getErrorAttributes();
			// Per-attribute failures are joined into a space-separated list of attribute names;
			// the error id is taken from the first failed attribute only.
			if (eAttr != null) {
				for (int i=0; i<eAttr.length; i++) {
					erMsg = erMsg + eAttr[i].getAttributeName() + " ";
				}
				errorId = eAttr[0].getError().getGeneralError();
				throw new RMCResourceServiceException(erMsg, errorId);
			}
			RMCResourceServiceDataBean newBean = 
				new RMCResourceServiceDataBean((RMCResourcePrimaryKeyImpl)pDataBean.getPrimaryKey());
			// Old properties are set first and pending ones second, so changed values override the
			// old ones in the returned bean.
			newBean.setProperties(oldProp);
			newBean.setProperties(aProp);
			for (int n=0; n< contextNames.size(); n++) {
				newBean.addContextName((String)contextNames.elementAt(n));
			}
			return newBean; 
		} catch(RMCResourceServiceException e){
			throw e;
		} catch (McErrNumException errnum){
			throw new RMCResourceServiceException(errnum.getMessage(), errnum.getErrorId());
		} catch (CuException cu_err){
			throw new RMCResourceServiceException(cu_err.getMessage(), cu_err.getErrorId());	
		}catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}

	/** Invokes the specified object action asynchronously; the response is delivered to the given listener. 
	 * No feedback handling is supported in this API.
	 * @param pStrActionName String value of an action of this managed object.
	 * @param pResourceKey ISvlPrimaryKey of the entity.
	 * @param pData CtStructuredData input of the action. 
	 * @param pListener IRMCCommonActionListener instance that receives the response.	 
	 * @param pUserData instance of Object, specified by the caller (optional).
	 * @throws RMCResourceServiceException
	 * @see ISvlEntityService#invokeAction(String, ISvlPrimaryKey, CtStructuredData, IRMCCommonActionListener, Object)
	 */
	public void invokeAction(String pStrActionName, ISvlPrimaryKey pResourceKey, CtStructuredData pData, 
		IRMCCommonActionListener pListener, Object pUserData)
		throws RMCResourceServiceException{
		if ((pResourceKey == null) || (pStrActionName == null) || (pListener == null)){
			throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
				new NullPointerException(), -3);
		}
		try {	
			CtRsrcHandle _handle = ((RMCResourcePrimaryKeyImpl) pResourceKey).getResourceHandle();

			setSessionWithKey((RMCResourcePrimaryKeyImpl)pResourceKey);
			McResource aResource = new McResource(mSession, _handle,  false);
			RMCResourceActionListener rsListener = new RMCResourceActionListener(
				pStrActionName, pResourceKey, pListener);
			// The same wrapper serves as both listener arguments, so the caller's single
			// IRMCCommonActionListener sees all callbacks along with pUserData.
			aResource.invokeAction(pStrActionName, pData, rsListener, pUserData, rsListener, pUserData);
		} catch(RMCResourceServiceException e){
			throw e;
		} catch (McErrNumException errnum){
			throw new RMCResourceServiceException(errnum.getMessage(), errnum.getErrorId());
		} catch (CuException cu_err){
			throw new RMCResourceServiceException(cu_err.getMessage(), cu_err.getErrorId());
		}catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	/** Invokes the specified object action by using the supported input and output parameters 
	 * in a synchronous manner. 
	 * No feedback handling is supported in this API.
	 * @param pStrActionName String value of an action supported by this managed object.
	 * @param pResourceKey ISvlPrimaryKey of the entity.
	 * @param pData CtStructuredData input of the action, if any. 
	 * @return Map[] one Map per response data element, or per error, each holding the resource key.
	 * @throws RMCResourceServiceException
	 * @see ISvlEntityService#invokeAction(String, ISvlPrimaryKey, CtStructuredData)
	 */
	public Map[] invokeAction(String pStrActionName, ISvlPrimaryKey pResourceKey, CtStructuredData pData) 
		throws RMCResourceServiceException{
		if ( (pResourceKey == null) || (pStrActionName == null) ){
			throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
				new NullPointerException(), -3);
		}
		try{
			CtRsrcHandle _handle = ((RMCResourcePrimaryKeyImpl) pResourceKey).getResourceHandle();

			setSessionWithKey((RMCResourcePrimaryKeyImpl)pResourceKey);
			mClassName = ((RMCResourcePrimaryKeyImpl)pResourceKey).getClassName();
			// The resource class object is built and discarded; only its construction runs.
			new McResourceClass(mSession, mClassName);
				
			McResource aResource = new McResource(mSession, _handle,  false);
			McActionRsp[] rsp = aResource.invokeAction(pStrActionName, pData);
			// Error and not-found results come back as a one-element array holding ResourceKey and
			// ResponseError, plus ResponseErrorId where an id exists.
			HashMap[] ret = new HashMap[1];
			ret[0] = new HashMap();
			if (rsp == null){
					ret[0].put("ResourceKey", pResourceKey);
					ret[0].put("ResponseError", RMCBundle.getRESP_NOT_FOUND());
					return ret;
			}else if ((rsp.length == 1) && (rsp[0].hasError())){
					ret[0].put("ResourceKey", pResourceKey);
					ret[0].put("ResponseError", rsp[0].getErrorMessage());
					ret[0].put("ResponseErrorId", new Integer(rsp[0].getError().getErrorId()));
					return ret;
			} else {
			
			String[] actionName = new String[1];
			actionName[0] = pStrActionName;			
			
			// The structured data definition is looked up on the session the key selected.
			McSession _session = mSession;
			McResourceClass _class = new McResourceClass (_session, mClassName);
			
			McQdefSdRsp[] aDresp = null;
			McSdElement[] sdE = null;
			
			// Look up the structured data definition of the action to name the response fields.
			boolean bNoSDDef = false;
			try{
					aDresp = _class.queryDefStructuredData (1, 5, actionName);	
			} catch (McErrNumException err){
					// 196670 means the action has no structured data definition; the action still
					// succeeds and each data element maps only to ResourceKey.
					if (err.getErrorId() != 196670) {
						throw new RMCResourceServiceException(err.getMessage(), err.getErrorId());
					} else {
						bNoSDDef = true;
					}
			}

			if (!bNoSDDef) {
				if (aDresp == null) {
					ret[0].put("ResourceKey", pResourceKey);
					ret[0].put("ResponseError", RMCBundle.getRESP_NOT_FOUND());
					return ret;	
				} else if ((aDresp.length == 1) && (aDresp[0].hasError())) {
					ret[0].put("ResourceKey", pResourceKey);
					ret[0].put("ResponseError", aDresp[0].getErrorMessage());
					ret[0].put("ResponseErrorId", new Integer(aDresp[0].getError().getErrorId()));
					return ret;	
				}
				sdE = aDresp[0].getSdElement();
			} else {
				sdE = new McSdElement[0];
			}
			
			if (sdE == null) {
				ret[0].put("ResourceKey", pResourceKey);
				ret[0].put("ResponseError", RMCBundle.getRESP_NOT_FOUND());
				return ret;
			}
			
			// The output length is one map per error response plus one per data element. For
			// example, responses with 2, 0 and 3 elements and one error give 6 maps.
			int mapLength =0;
			for (int i=0; i<rsp.length; i++) {
				if ( rsp[i].hasError()){
					mapLength++;
				} else if (rsp[i] != null) {
					CtStructuredData[] ctData = rsp[i].getData();
					if (ctData != null) {
						mapLength += ctData.length;
					}
				}
			}
			HashMap[] responseMaps = new HashMap[mapLength];
			int hIndex = 0;
			for (int i=0; i<rsp.length; i++) {
				if (rsp[i].hasError()){
					responseMaps[hIndex] = new HashMap();
					responseMaps[hIndex].put("ResourceKey", pResourceKey);
					responseMaps[hIndex].put("ResponseError", rsp[i].getErrorMessage());
					responseMaps[hIndex].put("ResponseErrorId", new Integer(rsp[i].getError().getErrorId()));
					hIndex++;
				} else if (rsp[i] != null) {
					CtStructuredData[] ctData = null;
					ctData = rsp[i].getData();
					if (ctData != null){
						for (int j = 0; j<ctData.length; j++){
							responseMaps[hIndex] = new HashMap();
							responseMaps[hIndex].put("ResourceKey", pResourceKey);
							// Fields are named by their structured data element names and read by
							// each element's index; null names or values are left out.
							for(int k=0; k<sdE.length; k++){
								Object tableName = null;
								Object tableValue = null;
								tableName = sdE[k].getName();
								tableValue = ctData[j].getData(sdE[k].getIndex());
								if (tableName != null && tableValue != null){
									responseMaps[hIndex].put(tableName, tableValue);
								}
							}
							hIndex++;
						}
					}					
				}
			}
			return responseMaps;
			}
		} catch(RMCResourceServiceException e){
			throw e;
		} catch (McErrNumException errnum){
			throw new RMCResourceServiceException(errnum.getMessage(), errnum.getErrorId());
		} catch (CuException cu_err){
			throw new RMCResourceServiceException(cu_err.getMessage(), cu_err.getErrorId());
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}

	 /** Registers an event.
	 * @param pKey ISvlPrimaryKey of the entity.
	 * @param pTepl SvlEventRegTemplate instance specifying the event subscription parameters.
	 * @param pListener ISvlEventListener instance specifying the listener implementation
	 * @param pUserData instance of Object, specified by the caller (optional).
	 * @return SvlEventRegId instance of the registration identifier.
	 * @throws RMCResourceServiceException
	 * @see ISvlEntityService#regEvent(ISvlPrimaryKey, SvlEventRegTemplate, ISvlEventListener, Object)
	 */
	public SvlEventRegId regEvent(ISvlPrimaryKey pKey, SvlEventRegTemplate pTepl, 
		ISvlEventListener pListener, Object pUserData)
		throws RMCResourceServiceException{
		String _expression = null;
		String _rearmExpression = null;
		int _regOption = 0;
		String[] _retAttributes = null;
		if ( (pKey == null) || (pTepl == null) || (pListener == null) ){
			throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
				new NullPointerException(), -3);
		} 

		try{
			setSessionWithKey(pKey);
			_expression = pTepl.getExpression();
			_rearmExpression = pTepl.getRearmExpression();
			_regOption = pTepl.getRegOption();
			_retAttributes = pTepl.getRetAttributes();
			
			RMCResourceEventListener reListener = new RMCResourceEventListener(pKey, pListener);
			
			CtRsrcHandle _handle = ((RMCResourcePrimaryKeyImpl) pKey).getResourceHandle();
			McResource aResource = new McResource(mSession, _handle,  false);
			
			long rId = aResource.regEvent(_regOption, _retAttributes, _expression, _rearmExpression, 
				reListener, pUserData);
			Long lId = new Long(rId);
			mRegSessions.put(lId, mSession);
			SvlEventRegId serId = new SvlEventRegId(lId);
			return serId;
		} catch(RMCResourceServiceException e){
			throw e;
		} catch (McErrNumException errnum){
			throw new RMCResourceServiceException(errnum.getMessage(), errnum.getErrorId());
		} catch (CuException cu_err){
			throw new RMCResourceServiceException(cu_err.getMessage(), cu_err.getErrorId());
		}catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	/** Registers an event by selection criteria. The selection criteria specifies data set over which the action or criteria initiated by the service will apply. 
	 * @param pSelection criteria used for searching, such as "Name = linux"; "*" selects all resources of the class.
	 * @param pTepl SvlEventRegTemplate instance specifying the event subscription parameters.
	 * @param pListener ISvlEventListener instance specifying the listener implementation
	 * @param pUserData instance of Object, specified by the caller (optional).
	 * @return SvlEventRegId instance of the registration identifier.
	 * @throws RMCResourceServiceException
	 */
	public SvlEventRegId regEventBySelection(String pSelection, SvlEventRegTemplate pTepl, 
		ISvlEventListener pListener, Object pUserData)
		throws RMCResourceServiceException{
		String _expression = null;
		String _rearmExpression = null;
		int _regOption = 0;
		String[] _retAttributes = null;
		String _className = null;
		McResourceSelectGrp mcGrp= null;
		if ( (pSelection == null) || (pTepl == null) || (pListener == null) ){
			throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
				new NullPointerException(), -3);
		} 

		try{
			if (mEnvironment == null) {
				throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
					new NullPointerException(), -3);
			}
			setSessionWithEnv(mEnvironment);
			_expression = pTepl.getExpression();
			_rearmExpression = pTepl.getRearmExpression();
			_regOption = pTepl.getRegOption();
			_retAttributes = pTepl.getRetAttributes();
			
			// The listener is given the environment map rather than a key, because a selection can
			// cover several resources.
			RMCResourceSelectionEventListener reListener = 
				new RMCResourceSelectionEventListener(mEnvironment, pListener);
			_className = (String)mEnvironment.get(ENVIRONMENT_CLASS_NAME);
			// "*" is turned into a null selection, which the select group treats as all resources
			// of the class.
			if (pSelection.compareTo("*") == 0) {
				mcGrp = new McResourceSelectGrp(mSession, _className, null); 
			} else {	
				mcGrp = new McResourceSelectGrp(mSession, _className, pSelection); 
			}
			
			long rId = mcGrp.regEvent(_regOption, _retAttributes, _expression, _rearmExpression, 
					reListener, pUserData);
			Long lId = new Long(rId);
			SvlEventRegId serId = new SvlEventRegId(lId);
			return serId;
		} catch(RMCResourceServiceException e){
			throw e;
		} catch (McErrNumException errnum){
			throw new RMCResourceServiceException(errnum.getMessage(), errnum.getErrorId());
		} catch (CuException cu_err){
			throw new RMCResourceServiceException(cu_err.getMessage(), cu_err.getErrorId());
		}catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	/** Unregisters an event specified by an event registration identifier.
	 * @param pRegId SvlEventRegId instance of the unique identifier of the registered event
	 * @throws RMCResourceServiceException
	 * @see ISvlEntityService#unregEvent(SvlEventRegId)
	 */
	public void unregEvent(SvlEventRegId pRegId)
		throws RMCResourceServiceException{
		if (pRegId == null){
			throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
				new NullPointerException(), -3);
		}
		try {
			if (mEnvironment == null) {
				throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
					new NullPointerException(), -3);
			}
			setSessionWithEnv(mEnvironment);
			// The id must be the Long wrapped by regEvent or regEventBySelection; the session is
			// the one recorded by regEvent, or else the one chosen from the current environment.
			long lId = ((Long)pRegId.getRegId()).longValue();
			McSession _regSession = (McSession)mRegSessions.get(pRegId.getRegId());
			McResource.unregEvent((_regSession != null) ? _regSession : mSession, lId);
			mRegSessions.remove(pRegId.getRegId());
			return;
		}catch(RMCResourceServiceException e){
			throw e;
		} catch (McErrNumException errnum){
			throw new RMCResourceServiceException(errnum.getMessage(), errnum.getErrorId());
		} catch (CuException cu_err){
			throw new RMCResourceServiceException(cu_err.getMessage(), cu_err.getErrorId());
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	/**
	 * Register an <code>IUserRMCSessionListener</code> to receive 
	 * session state notification for this service.
	 * @param pListener IUserRMCSessionListener instance
	 * @throws RMCResourceServiceException
	 */
	public void addRMCResourceSessionListener(IUserRMCSessionListener pListener)
		throws RMCResourceServiceException{
		if (pListener == null) {
			throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
				new NullPointerException(), -3);
		} 
		
		try {
			userResourceSessionListeners.add(pListener);
			return;
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	protected void notifyUserResourceSessionListener(String pScope, Vector pContacts, Object pUserData){
		if (userResourceSessionListeners != null) {
			String pKey = null;
			if (pContacts != null) {
				pKey = RMCServiceUtils.vectorToString(pContacts);	
			}
			for (int i = 0; i<userResourceSessionListeners.size(); i++) {
				String _scope = ((AbstractUserRMCSessionListener)userResourceSessionListeners.elementAt(
					i)).getScope();
				String _key = ((AbstractUserRMCSessionListener)userResourceSessionListeners.elementAt(
					i)).getKey();
				// Scopes and keys are matched by equals, and two null keys also match, which
				// covers local sessions created without a contact array.
				if (((_scope == pScope) || (_scope != null && _scope.equals(pScope)))
					&& ((_key == pKey) || (_key != null && _key.equals(pKey)))) {
					((IUserRMCSessionListener)userResourceSessionListeners.elementAt(
						i)).RMCSessionInterrupted(pUserData);
				}
			}
		}	
	}

	/**
	 * Removes the specified RMC Resource session listener so it no longer receives 
	 * session state notification from this service.
	 * @param pListener IUserRMCSessionListener instance to be removed from the list of listeners.
	 * @throws RMCResourceServiceException
	 */
	public void removeRMCResourceSessionListener(IUserRMCSessionListener pListener) 
		throws RMCResourceServiceException{
		if (pListener == null) {
			throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
				new NullPointerException(), -3);
		} 
		
		try {
			userResourceSessionListeners.removeElement(pListener);
			return;
		} catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	private void setSessionWithKey(ISvlPrimaryKey pRMCResourceKey) throws RMCResourceServiceException{		
		if (pRMCResourceKey == null) {
			throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
				new NullPointerException(), -3);
		}
		try {
			String _scope = null;
			// The session is cleared first, so a scope that matches none of LC, DM or SR leaves
			// mSession null rather than keeping the session from an earlier call.
			mSession = null;
			_scope = ((RMCResourcePrimaryKeyImpl)pRMCResourceKey).getSessionScope();
			if (_scope == null) {
				throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
					new NullPointerException(), -3);
			}
			
			Vector _contact = ((RMCResourcePrimaryKeyImpl)pRMCResourceKey).getContactArray();
			String _key = null;
			if (_contact != null) {
				_key = RMCServiceUtils.vectorToString(_contact);
			}
			
			// With a contact array the listener map is keyed by the joined contact string, so each
			// remote host gets its own session listener; without one the key is the scope constant
			// itself, giving one listener per local scope.
			if (_contact != null) {
				if (_scope.compareTo(LC_SCOPE) == 0) {
					mSession = RMCSessionManager.getRemoteLocalSession(_contact);
					// A listener is created and registered with the session manager only the first
					// time a given key is seen in this scope's map, so repeated calls never
					// register duplicates for the same contact.
					if ((mLCResourceSessionListener == null) || 
						((RMCSessionListener)mLCResourceSessionListener.get(_key)== null)) {
						RMCSessionListener _LCResourceSessionListener =
							new RMCSessionListener(this, _scope, _contact);
						
						if (mLCResourceSessionListener == null) {
							mLCResourceSessionListener = new HashMap();
						}
								
						mLCResourceSessionListener.put(_key, _LCResourceSessionListener);
						RMCSessionManager.addRMCSessionListener(_LCResourceSessionListener);
					}
				} else if (_scope.compareTo(DM_SCOPE) == 0) {
					mSession = RMCSessionManager.getRemoteDMSession(_contact);
					if ((mDMResourceSessionListener == null) || 
						((RMCSessionListener)mDMResourceSessionListener.get(_key)== null)) {
						RMCSessionListener _DMResourceSessionListener =
							new RMCSessionListener(this, _scope, _contact);
						
						if (mDMResourceSessionListener == null) {
							mDMResourceSessionListener = new HashMap();
						}
								
						mDMResourceSessionListener.put(_key, _DMResourceSessionListener);
						RMCSessionManager.addRMCSessionListener(_DMResourceSessionListener);
					}
				} else if (_scope.compareTo(SR_SCOPE) == 0) {
					mSession = RMCSessionManager.getRemoteSRSession(_contact);
					if ((mSRResourceSessionListener == null) || 
						((RMCSessionListener)mSRResourceSessionListener.get(_key)== null)) {
						RMCSessionListener _SRResourceSessionListener =
							new RMCSessionListener(this, _scope, _contact);
						
						if (mSRResourceSessionListener == null) {
							mSRResourceSessionListener = new HashMap();
						}
								
						mSRResourceSessionListener.put(_key, _SRResourceSessionListener);
						RMCSessionManager.addRMCSessionListener(_SRResourceSessionListener);
					}				
				}
			} else { 
				if (_scope.compareTo(LC_SCOPE) == 0) {
					mSession = RMCSessionManager.getCurrentLocalSession();
					if ((mLCResourceSessionListener == null) || 
						((RMCSessionListener)mLCResourceSessionListener.get(LC_SCOPE))== null) {
						RMCSessionListener _LCResourceSessionListener =
							new RMCSessionListener(this, _scope, _contact);
						
						if (mLCResourceSessionListener == null) {
							mLCResourceSessionListener = new HashMap();
						}
								
						mLCResourceSessionListener.put(LC_SCOPE, _LCResourceSessionListener);
						RMCSessionManager.addRMCSessionListener(_LCResourceSessionListener);
					}
				} else if (_scope.compareTo(DM_SCOPE) == 0) {
					mSession = RMCSessionManager.getCurrentDMSession();
					if ((mDMResourceSessionListener == null) || 
						((RMCSessionListener)mDMResourceSessionListener.get(DM_SCOPE))== null) {
						RMCSessionListener _DMResourceSessionListener =
							new RMCSessionListener(this, _scope, _contact);
						
						if (mDMResourceSessionListener == null) {
							mDMResourceSessionListener = new HashMap();
						}
								
						mDMResourceSessionListener.put(DM_SCOPE, _DMResourceSessionListener);
						RMCSessionManager.addRMCSessionListener(_DMResourceSessionListener);
					}
				} else if (_scope.compareTo(SR_SCOPE) == 0) {
					mSession = RMCSessionManager.getCurrentSRSession();
					if ((mSRResourceSessionListener == null) || 
						((RMCSessionListener)mSRResourceSessionListener.get(SR_SCOPE))== null) {
						RMCSessionListener _SRResourceSessionListener =
							new RMCSessionListener(this, _scope, _contact);
						
						if (mSRResourceSessionListener == null) {
							mSRResourceSessionListener = new HashMap();
						}
								
						mSRResourceSessionListener.put(SR_SCOPE, _SRResourceSessionListener);
						RMCSessionManager.addRMCSessionListener(_SRResourceSessionListener);
					}					
				}
			}
			
		} catch(RMCResourceServiceException e){
			throw e;
		}	catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
	
	private void setSessionWithEnv(Map pEnv) throws RMCResourceServiceException{		
		if (pEnv == null) {
			throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
				new NullPointerException(), -3);	
		}
		try {
			String _scope = null;
			// The session is cleared first, so a scope that matches none of LC, DM or SR leaves
			// mSession null rather than keeping the session from an earlier call.
			mSession = null;
			_scope = (String)pEnv.get(ENVIRONMENT_SESSION_SCOPE);
			if (_scope == null) {
				throw new RMCResourceServiceException( CommonMessages.getINVALID_ARGUMENT(), 
					new NullPointerException(), -3);
			}
			
			Vector _contact = (Vector)pEnv.get(ENVIRONMENT_CONTACT_ARRAY);
			String _key = null;
			if (_contact != null) {
				_key = RMCServiceUtils.vectorToString(_contact);
			}
			
			// Same session selection and listener bookkeeping as setSessionWithKey, but scope and
			// contacts come from the service environment rather than from a primary key.
			if (_contact != null) {
				if (_scope.compareTo(LC_SCOPE) == 0) {
					mSession = RMCSessionManager.getRemoteLocalSession(_contact);
					if ((mLCResourceSessionListener == null) || 
						((RMCSessionListener)mLCResourceSessionListener.get(_key)== null)) {
						RMCSessionListener _LCResourceSessionListener =
							new RMCSessionListener(this, _scope, _contact);
						
						if (mLCResourceSessionListener == null) {
							mLCResourceSessionListener = new HashMap();
						}
								
						mLCResourceSessionListener.put(_key, _LCResourceSessionListener);
						RMCSessionManager.addRMCSessionListener(_LCResourceSessionListener);
					}
				} else if (_scope.compareTo(DM_SCOPE) == 0) {
					mSession = RMCSessionManager.getRemoteDMSession(_contact);
					if ((mDMResourceSessionListener == null) || 
						((RMCSessionListener)mDMResourceSessionListener.get(_key)== null)) {
						RMCSessionListener _DMResourceSessionListener =
							new RMCSessionListener(this, _scope, _contact);
						
						if (mDMResourceSessionListener == null) {
							mDMResourceSessionListener = new HashMap();
						}
								
						mDMResourceSessionListener.put(_key, _DMResourceSessionListener);
						RMCSessionManager.addRMCSessionListener(_DMResourceSessionListener);
					}
				} else if (_scope.compareTo(SR_SCOPE) == 0) {
					mSession = RMCSessionManager.getRemoteSRSession(_contact);
					if ((mSRResourceSessionListener == null) || 
						((RMCSessionListener)mSRResourceSessionListener.get(_key)== null)) {
						RMCSessionListener _SRResourceSessionListener =
							new RMCSessionListener(this, _scope, _contact);
						
						if (mSRResourceSessionListener == null) {
							mSRResourceSessionListener = new HashMap();
						}
								
						mSRResourceSessionListener.put(_key, _SRResourceSessionListener);
						RMCSessionManager.addRMCSessionListener(_SRResourceSessionListener);
					}				
				}
			} else { 
				if (_scope.compareTo(LC_SCOPE) == 0) {
					mSession = RMCSessionManager.getCurrentLocalSession();
					if ((mLCResourceSessionListener == null) || 
						((RMCSessionListener)mLCResourceSessionListener.get(LC_SCOPE))== null) {
						RMCSessionListener _LCResourceSessionListener =
							new RMCSessionListener(this, _scope, _contact);
						
						if (mLCResourceSessionListener == null) {
							mLCResourceSessionListener = new HashMap();
						}
								
						mLCResourceSessionListener.put(LC_SCOPE, _LCResourceSessionListener);
						RMCSessionManager.addRMCSessionListener(_LCResourceSessionListener);
					}
				} else if (_scope.compareTo(DM_SCOPE) == 0) {
					mSession = RMCSessionManager.getCurrentDMSession();
					if ((mDMResourceSessionListener == null) || 
						((RMCSessionListener)mDMResourceSessionListener.get(DM_SCOPE))== null) {
						RMCSessionListener _DMResourceSessionListener =
							new RMCSessionListener(this, _scope, _contact);
						
						if (mDMResourceSessionListener == null) {
							mDMResourceSessionListener = new HashMap();
						}
								
						mDMResourceSessionListener.put(DM_SCOPE, _DMResourceSessionListener);
						RMCSessionManager.addRMCSessionListener(_DMResourceSessionListener);
					}
				} else if (_scope.compareTo(SR_SCOPE) == 0) {
					mSession = RMCSessionManager.getCurrentSRSession();
					if ((mSRResourceSessionListener == null) || 
						((RMCSessionListener)mSRResourceSessionListener.get(SR_SCOPE))== null) {
						RMCSessionListener _SRResourceSessionListener =
							new RMCSessionListener(this, _scope, _contact);
						
						if (mSRResourceSessionListener == null) {
							mSRResourceSessionListener = new HashMap();
						}
								
						mSRResourceSessionListener.put(SR_SCOPE, _SRResourceSessionListener);
						RMCSessionManager.addRMCSessionListener(_SRResourceSessionListener);
					}					
				}
			}
		} catch(RMCResourceServiceException e){
			throw e;
		}	catch(Exception e){
			throw new RMCResourceServiceException(e.getMessage());
		}
	}
		
	/**
	 * mSession and mClassName are replaced on every call, so one instance serves one request at a
	 * time; concurrent calls can overwrite each other's session.
	 */
	protected McSession mSession = null;
	protected String mClassName = null;
	
	/**
	 * Maps from contact key, or scope name for local sessions, to the session listener registered
	 * for that scope; each map is created lazily on first use.
	 */
	protected HashMap mLCResourceSessionListener = null; 
	protected HashMap mDMResourceSessionListener = null;
	protected HashMap mSRResourceSessionListener = null;
	
	public Vector userResourceSessionListeners = new Vector();
	
	private Hashtable mRegSessions = new Hashtable();
	
	/**
	 * Prints the static and dynamic property names of the IBM.ManagedNode class.
	 * @param args None.
	 */
	public static void main(String args[]) {
		try {
			RMCResourceServiceImpl rService = null;
		  
			rService = new RMCResourceServiceImpl();
	
			HashMap env = new HashMap();
			env.put(ENVIRONMENT_CLASS_NAME, "IBM.ManagedNode");
			env.put(ENVIRONMENT_SESSION_SCOPE, "DM");
			rService.setEnvironment(env);
			
			SvlEntityServiceContextInfo cInfoS = rService.getContextInfo(RESOURCE_CONTEXT_STATIC);
			Vector cS = new Vector();
			cS = cInfoS.getPropertyKeys();
			System.out.println("The Static properties are: ");
			for(int s=0; s<cS.size(); s++){
				System.out.println(cS.elementAt(s));
			}
			SvlEntityServiceContextInfo cInfoD = rService.getContextInfo(RESOURCE_CONTEXT_DYNAMIC);
			Vector cD = new Vector();
			cD = cInfoD.getPropertyKeys();
			System.out.println("The Dynamic properties are: ");
			for(int d=0; d<cD.size(); d++){
				System.out.println(cD.elementAt(d));
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("error occurred: " + e.getMessage());
		}
	}
}
