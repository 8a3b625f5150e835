package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.rsct.rmc.McResourceClass;
import com.ibm.rsct.rmc.McSession;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.rmcjni.McClassActionRsp;
import com.ibm.rsct.rmcjni.McClassNameRsp;
import com.ibm.rsct.rmcjni.McClassQueryRsp;
import com.ibm.rsct.rmcjni.McClassSetRsp;
import com.ibm.rsct.rmcjni.McErrNumException;
import com.ibm.rsct.rmcjni.McErrorAttr;
import com.ibm.rsct.rmcjni.McQdefDAttrRsp;
import com.ibm.rsct.rmcjni.McQdefPAttrRsp;
import com.ibm.rsct.rmcjni.McQdefRsrcClassRsp;
import com.ibm.rsct.rmcjni.McQdefSdRsp;
import com.ibm.rsct.rmcjni.McRsrcClassProps;
import com.ibm.rsct.rmcjni.McSdElement;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CuException;
import com.ibm.sysmgtlib.fw.base.AbstractSvlEntityService;
import com.ibm.sysmgtlib.fw.base.CommonMessages;
import com.ibm.sysmgtlib.fw.base.ICapabilities;
import com.ibm.sysmgtlib.fw.base.ISvlEntityServiceDataBean;
import com.ibm.sysmgtlib.fw.base.ISvlEventListener;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;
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
 * RMC Class service.
 * <br>
 * 
 * RMCClassService provides functionality for managing RMC
 * classes. The environment contains session scope at least.
 * It may contain some other properties necessary for establishing
 * the session. 
 */

public class RMCClassServiceImpl extends AbstractSvlEntityService implements IRMCClassService {
	
	// Supported context
	
        /** Context name for RMC Class Static Attributes. */
	public static final String CLASS_CONTEXT_STATIC = "Static";

       	/** Context name for RMC Class Dynamic Attributes. */ 
	public static final String CLASS_CONTEXT_DYNAMIC = "Dynamic";
	
	/** The enviroment key for session scope. */
	public final static String ENVIRONMENT_SESSION_SCOPE = "sessionScope";
	
	/** The enviroment key for class name. */
	public final static String ENVIRONMENT_CLASS_NAME = "className";
	
	/** The enviroment key for  contactArray. */
	public final static String ENVIRONMENT_CONTACT_ARRAY = "contactArray";
                                                                                                                                                                                                     
	/** LC Sesion Scope. */
	public static final String LC_SCOPE = "LC";
	
	/** DM Sesion Scope. */
	public static final String DM_SCOPE = "DM";

	/** SR Sesion Scope. */
	public static final String SR_SCOPE = "SR";

       	/** event type and expression type REARM_EVENT */ 
	public static final int REARM_EVENT = 0x4;
	
       	/** event type and expression type IMMED_EVAL */ 
	public static final int IMMED_EVAL = 0x2;
	
       	/** event type and expression type NONE */ 
	public static final int NONE = 0x0;
	 
	// inherited from SvlEntityService

           /**
         * Search for all class instances.
         * 
	 *
	 * @param 	pFbHandler The feedback callback handler, or null.
         * @return   A Collection of matching objects, or an empty Collection if no matches found.
         * @exception RMCClassServiceException If underlying Metacluster Class cannot get all objects.
         * @exception RMCClassServiceException If service encounters an error (for example, communication error or configuration error)
         * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#findAll(IFeedback)
          */
 
	public Collection findAll(IFeedback pFbHandler) throws RMCClassServiceException {
		try{
			if(mEnvironment==null) 
				throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);	
			// The session must be set first. setSessionWithEnv rejects a null scope, which keeps
			// the compareTo calls below from seeing null. An unrecognized scope leaves mSession
			// unchanged there, so it is rejected explicitly next.
			setSessionWithEnv(mEnvironment);
			Vector ret = new Vector();
			String sessionScope = (String)mEnvironment.get(ENVIRONMENT_SESSION_SCOPE);
			if(sessionScope.compareTo(LC_SCOPE)!=0&&sessionScope.compareTo(SR_SCOPE)!=0&&sessionScope.compareTo(DM_SCOPE)!=0) 
				throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);
			// Class names are listed through mSession. Globalization is then checked through the
			// local session inside isGlobalizedClass.
			String [] rClassNames = com.ibm.rsct.rmc.McResourceClass.getAllResourceClassNames(mSession);
			for(int i=0;i<rClassNames.length;i++){
				McResourceClass rClass= new McResourceClass(mSession,rClassNames[i]);
				boolean isGlobal=false;
				isGlobal=isGlobalizedClass(rClassNames[i]);
				// In DM scope a globalized class yields one bean per peer domain response, and
				// each key carries that domain's name. Every other case yields one bean per class
				// with no peer domain in the key.
				if(sessionScope.compareTo(DM_SCOPE)==0 && isGlobal){
					try{
						McClassQueryRsp[] cRsp = rClass.getAllPersistentAttributes(null);
						for(int j=0;j<cRsp.length;j++){
							HashMap classKey= new HashMap();
							classKey.put(ENVIRONMENT_CLASS_NAME,rClassNames[i]);
							classKey.put(ENVIRONMENT_SESSION_SCOPE,mEnvironment.get(ENVIRONMENT_SESSION_SCOPE));
							classKey.put(ENVIRONMENT_CONTACT_ARRAY,mEnvironment.get(ENVIRONMENT_CONTACT_ARRAY));
							// add peer domain name to the key
							classKey.put("peerDomain",cRsp[j].getPeerDomainName());
							RMCClassPrimaryKeyImpl _rmcClassKey=new RMCClassPrimaryKeyImpl(classKey);
							RMCClassServiceDataBean rmccsdb = new RMCClassServiceDataBean(_rmcClassKey);
							// A per-domain error is attached to that domain's bean and does not
							// stop the scan.
							if ( cRsp[j].hasError() ){
								rmccsdb.addError(cRsp[j].getErrorMessage(), cRsp[j].getError().getErrorId());
							}
							ret.add(rmccsdb);
							}
					} catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
						// Only these two error ids are tolerated. The class then adds no data
						// beans and the scan moves on to the next class. Any other id aborts the
						// whole findAll.
						if (errnum.getErrorId() != 0x40017 && errnum.getErrorId() != 0x40006) {
							throw new RMCClassServiceException(errnum.getMessage(), errnum.getErrorId());
							}
					} catch (CuException cu_err) {
						throw new RMCClassServiceException(cu_err.getMessage(), cu_err.getErrorId());
					} catch (Exception e) { throw new RMCClassServiceException(e.getMessage());	}
				} else{				
					HashMap classKey= new HashMap();
					classKey.put(ENVIRONMENT_CLASS_NAME,rClassNames[i]);
					classKey.put(ENVIRONMENT_SESSION_SCOPE,mEnvironment.get(ENVIRONMENT_SESSION_SCOPE));
					classKey.put(ENVIRONMENT_CONTACT_ARRAY,mEnvironment.get(ENVIRONMENT_CONTACT_ARRAY));
					RMCClassPrimaryKeyImpl _rmcClassKey=new RMCClassPrimaryKeyImpl(classKey);
					RMCClassServiceDataBean rmccsdb = new RMCClassServiceDataBean(_rmcClassKey);
					ret.add(rmccsdb);
				}
			}
			return ret;
		}catch(RMCClassServiceException e) { throw e;} 
		 catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
			 throw new RMCClassServiceException(errnum.getMessage(),errnum.getErrorId());
			} 
		 catch (CuException cu_err) {
			 throw new RMCClassServiceException(cu_err.getMessage(),cu_err.getErrorId());
			}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}
		}
	
				
		/**
		 * The class definition is always queried on the current local session, not on mSession.
		 * Any failure is converted to an RMCClassServiceException.
		 */
		private boolean  isGlobalizedClass(String pClassName) throws RMCClassServiceException{
			try{
				boolean  isGlobalizedClass=false;
				McResourceClass aClass= new McResourceClass(RMCSessionManager.getCurrentLocalSession(),pClassName);
				McQdefRsrcClassRsp rsp = aClass.queryDefinition(0);
				McRsrcClassProps classProp= rsp.getProperties();
				isGlobalizedClass = classProp.isMtypeGlobalized();
				return isGlobalizedClass;
			}catch(RMCClassServiceException e) { throw e;} 
			catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
				 throw new RMCClassServiceException(errnum.getMessage(),errnum.getErrorId());
				} 
			 catch (CuException cu_err) {
				 throw new RMCClassServiceException(cu_err.getMessage(),cu_err.getErrorId());
				}
			catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}
		}	
				
	/**
         * Search for all class instances and return the values for the attributes named in the context.
	 *
         * @param pContext	The Context names and property names. Support RMC Class Static and Class Dynamic context.
	 * @param pFbHandler The feedback callback handler, or null.
         * @return  A Vector of matching objects, or an empty Vector if no matches found.
         * @exception RMCClassServiceException If underlying Metacluster Class cannot get all objects.
         * @exception RMCClassServiceException If service encounters an error (for example, communication error or configuration error)
         * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#findAll(Vector, IFeedback)
          */
	public Collection findAll(Vector pContext, IFeedback pFbHandler) throws RMCClassServiceException {
		// An empty context list is rejected as well as a null one. A Static or Dynamic query is
		// needed for every bean.
		if(pContext==null||pContext.size()==0||mEnvironment==null)
			throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);
		try{
			if(mEnvironment==null) 
				throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);	

			setSessionWithEnv(mEnvironment);
			
			Vector ret = new Vector();
			String sessionScope = (String)mEnvironment.get(ENVIRONMENT_SESSION_SCOPE);
			
			if(sessionScope.compareTo(LC_SCOPE)!=0&&sessionScope.compareTo(SR_SCOPE)!=0&&sessionScope.compareTo(DM_SCOPE)!=0) 
				throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);

                    	String [] rClassNames = com.ibm.rsct.rmc.McResourceClass.getAllResourceClassNames(mSession);

			for(int i=0;i<rClassNames.length;i++){
				
				McResourceClass rClass= new McResourceClass(mSession,rClassNames[i]);
				boolean isGlobal=false;
				isGlobal=isGlobalizedClass(rClassNames[i]);
				// This is the inverse of the globalized DM case. Here each bean is keyed by class
				// only, and its properties are read without a peer domain.
				if(sessionScope.compareTo(DM_SCOPE)!=0||!isGlobal){				
					HashMap classKey= new HashMap();
					classKey.put(ENVIRONMENT_CLASS_NAME,rClassNames[i]);
					classKey.put(ENVIRONMENT_SESSION_SCOPE,mEnvironment.get(ENVIRONMENT_SESSION_SCOPE));
					classKey.put(ENVIRONMENT_CONTACT_ARRAY,mEnvironment.get(ENVIRONMENT_CONTACT_ARRAY));
					RMCClassPrimaryKeyImpl _rmcClassKey=new RMCClassPrimaryKeyImpl(classKey);
					RMCClassServiceDataBean rmccsdb = new RMCClassServiceDataBean(_rmcClassKey);
					for (int c=0;c<pContext.size();c++){
						getPropertiesForDB(rClass, (String)pContext.elementAt(c),rmccsdb);
					}
					ret.add(rmccsdb);
				} else {
					try{
						McClassQueryRsp[] cRsp = rClass.getAllPersistentAttributes(null);
						for(int j=0;j<cRsp.length;j++){
							HashMap classKey= new HashMap();
							classKey.put(ENVIRONMENT_CLASS_NAME,rClassNames[i]);
							classKey.put(ENVIRONMENT_SESSION_SCOPE,mEnvironment.get(ENVIRONMENT_SESSION_SCOPE));
							classKey.put(ENVIRONMENT_CONTACT_ARRAY,mEnvironment.get(ENVIRONMENT_CONTACT_ARRAY));
							// add peer domain name to the key
							classKey.put("peerDomain",cRsp[j].getPeerDomainName());
							RMCClassPrimaryKeyImpl _rmcClassKey=new RMCClassPrimaryKeyImpl(classKey);
							RMCClassServiceDataBean rmccsdb = new RMCClassServiceDataBean(_rmcClassKey);
							// The peer domain has already been put in the key, so the property
							// readers query only that domain.
							for (int c=0;c<pContext.size();c++){
								getPropertiesForDB(rClass, (String)pContext.elementAt(c),rmccsdb);
								}
							if ( cRsp[j].hasError() ){
								rmccsdb.addError(cRsp[j].getErrorMessage(), cRsp[j].getError().getErrorId());
								}
							ret.add(rmccsdb);
							}
					} catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
						// Only these two error ids are tolerated, as in findAll(IFeedback). The
						// globalized class then adds no data beans, and any other id aborts the
						// whole search.
						if (errnum.getErrorId() != 0x40017 && errnum.getErrorId() != 0x40006) {
							throw new RMCClassServiceException(errnum.getMessage(), errnum.getErrorId());
							}
					} catch (CuException cu_err) {
						throw new RMCClassServiceException(cu_err.getMessage(), cu_err.getErrorId());
					} catch (Exception e) { throw new RMCClassServiceException(e.getMessage());	}
				}
			}
			return ret;
			}
		catch(RMCClassServiceException e) { throw e;} 
		 catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
			 throw new RMCClassServiceException(errnum.getMessage(),errnum.getErrorId());
			} 
		 catch (CuException cu_err) {
			 throw new RMCClassServiceException(cu_err.getMessage(),cu_err.getErrorId());
			}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}
	}
	

	
	/**
	* Returns the version of this entity service.
	*
	* @return The version string.
	* @see ISvlEntityService#getVersion()
	*/ 
	public String getVersion()
	{
	    return "1.1";
	}
	
	/**
	 * Determines if the caller, taking the role of a client, works with the entity service.
	 * <p>
	 * For this particular instance it compares the client version with its own version. 
	 * <br>In order to work with this service, clients have to have the same version.
	 * </p>
	 * 
	 * @param pVersion  Client version
	 * @see com.ibm.sysmgtlib.fw.base.ISvlEntityService#isVersionCompatibleWith(String)
	 * 
	 */
	public boolean isVersionCompatibleWith( String pVersion ) {
	    // This is exact string equality. A null version throws a NullPointerException, because
	    // this method does not wrap it.
	    if ( pVersion.equals( "1.1" ))
	        return true;
	
	    return false;
	}

	// private utilities
	private void getPropertiesForDB(McResourceClass pClass, String pContextName, RMCClassServiceDataBean pDB) throws RMCClassServiceException {
		// The context name is matched exactly and case-sensitively. Any other name aborts with
		// error -9, and a null name raises a NullPointerException that callers' catches rewrap.
		if(pContextName.compareTo(CLASS_CONTEXT_STATIC)==0){
			getStaticPropertiesForDB(pClass, pDB);
			}
		
		else if(pContextName.compareTo(CLASS_CONTEXT_DYNAMIC)==0){
			getDynamicPropertiesForDB(pClass, pDB);
			}
		else {
			Object[] args= { pContextName };
			throw new RMCClassServiceException(MessageFormat.format(CommonMessages.getUNSUPPORTED_CONTEXT(), args), -9);			
			}
	}

	private void getStaticPropertiesForDB(McResourceClass pClass, RMCClassServiceDataBean pDB) throws RMCClassServiceException {
		try {
			try{
			// A peer domain in the key narrows the query to that one domain. Without one, a
			// globalized class in DM scope is rejected, because the query would not name a single
			// domain.
			String peerDomainInKey=((RMCClassPrimaryKeyImpl)pDB.getPrimaryKey()).getPeerDomainName();
			String sessionScope=((RMCClassPrimaryKeyImpl)pDB.getPrimaryKey()).getSessionScope();
			     	// The context name is recorded before the query. The bean therefore reports
			     	// the Static context even when the query fails and only an error is stored.
			     	pDB.addContextName(CLASS_CONTEXT_STATIC);
				 McClassQueryRsp[] cRsp;
				if(peerDomainInKey!=null){
					String[] peerDomainName=new String[1];
					peerDomainName[0]=peerDomainInKey;
					cRsp = pClass.getAllPersistentAttributes(peerDomainName);
				}
				else{
					boolean isGlobal=false;
					isGlobal=isGlobalizedClass(pClass.getClassName());
					if(sessionScope.compareTo(DM_SCOPE)==0&&isGlobal)						
						throw new RMCClassServiceException(CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);
					cRsp = pClass.getAllPersistentAttributes(null);
				}
			
			// Only the first response element is used. An empty response array raises an index
			// exception, which the outer catch turns into an RMCClassServiceException carrying its
			// message only.
			if ( cRsp[0].hasError() ){
					pDB.addError(cRsp[0].getErrorMessage(), cRsp[0].getError().getErrorId());
				}
			McAttribute [] attr=cRsp[0].getAttributes();
			if (attr!=null&& attr.length!=0){
				HashMap prop= new HashMap();
				for(int i=0;i<attr.length;i++){
					String propName=attr[i].getName();
					CtDataType propValue=attr[i].getValue();
					prop.put(propName, propValue);
				}
				pDB.setProperties(prop);
			}
		} catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
			// RMC and utility errors are stored on the bean instead of thrown, so a batch caller
			// still gets a bean per class. The invalid-argument case above is not caught here and
			// still propagates.
			pDB.addError(errnum.getMessage(), errnum.getErrorId());	
		} catch (CuException cu_err) {
			pDB.addError(cu_err.getMessage(), cu_err.getErrorId());
		}
		}catch (RMCClassServiceException e) {throw e;}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}
	}

	private void getDynamicPropertiesForDB(McResourceClass pClass, RMCClassServiceDataBean pDB) throws RMCClassServiceException {
		try {
			try{
			 	// This mirrors the static path: a peer domain in the key narrows the query, and DM
			 	// scope with a globalized class and no peer domain is rejected.
			 	String peerDomainInKey=((RMCClassPrimaryKeyImpl)pDB.getPrimaryKey()).getPeerDomainName();
				String sessionScope=((RMCClassPrimaryKeyImpl)pDB.getPrimaryKey()).getSessionScope();
			     	// The context name is recorded before the query, so it is kept even when only
			     	// an error ends up on the bean.
			     	pDB.addContextName(CLASS_CONTEXT_DYNAMIC);
				 McClassQueryRsp[] cRsp;
				if(peerDomainInKey!=null){
					String[] peerDomainName=new String[1];
					peerDomainName[0]=peerDomainInKey;
					cRsp = pClass.getAllDynamicAttributes(peerDomainName);
				}
				else{
					boolean isGlobal=false;
					isGlobal=isGlobalizedClass(pClass.getClassName());
					if(sessionScope.compareTo(DM_SCOPE)==0&&isGlobal)						
						throw new RMCClassServiceException(CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);
					cRsp = pClass.getAllDynamicAttributes(null);
				}
				
				// only the first element of the response array is used
				if ( cRsp[0].hasError() ){
					pDB.addError(cRsp[0].getErrorMessage(), cRsp[0].getError().getErrorId());
				}
				
				McAttribute [] attr=cRsp[0].getAttributes();
				if(attr!=null && attr.length!=0){
					HashMap prop= new HashMap();
					for(int i=0;i<attr.length;i++){
						String propName=attr[i].getName();
						CtDataType propValue=attr[i].getValue();
						prop.put(propName, propValue);
					}
					pDB.setProperties(prop);
				}
			} catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
				// Failures are stored on the bean rather than thrown, as in the static path.
				pDB.addError(errnum.getMessage(), errnum.getErrorId());	
			} catch (CuException cu_err) {
				pDB.addError(cu_err.getMessage(), cu_err.getErrorId());
			}
			}catch (RMCClassServiceException e) {throw e;}
			catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}
	}


	/**
	 * Finds a class object by its key.
	 * 
	 * <br/><br/>This method always return static properties that
	 * are stored in class service data bean. 
	 *
	 * @param pClassKey The primary key for class. 
	 *    Session scope and class name in the key are used to find the class.
	 * @param pFbHandler The feedback callback handler, or null.
	 * @return An RMCClassServiceDataBean containing the RMC Class name and RMC Class key.
	 * @exception RMCClassServiceException If service encounters an error
	 *     (for example, communication error or configuration error)
	 * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#findByPrimaryKey(ISvlPrimaryKey, IFeedback)	 
	 */		
	public ISvlEntityServiceDataBean findByPrimaryKey(ISvlPrimaryKey pClassKey, IFeedback pFbHandler) throws RMCClassServiceException {
		if(pClassKey==null) throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);	
		try {

			setSessionWithKey((RMCClassPrimaryKeyImpl)pClassKey);	

			String mClassName=((RMCClassPrimaryKeyImpl)pClassKey).getClassName();
			RMCClassServiceDataBean rmccsdb=new RMCClassServiceDataBean((RMCClassPrimaryKeyImpl)pClassKey);
			
			McResourceClass aClass= new McResourceClass(mSession,mClassName);
			// The static properties are always read. Errors reported by RMC end up on the bean
			// rather than thrown.
			getStaticPropertiesForDB(aClass, rmccsdb);
					
			return rmccsdb;

		 	}catch (RMCClassServiceException e) {throw e;}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}
	}


	/**
	 * Finds a class object by its key and Context Name.
	 * 
	 *
	 * @param pClassKey The primary key for class.
	 * 	Session scope and class name in the key are used to find the class.
	 *
	 * @param pContext The vector of Context names supported by this service.
	 * @param pFbHandler The feedback callback handler, or null.
	 * @return   RMCClassServiceDataBean containing the RMC Class name and RMC Class key.
	 * @exception RMCClassServiceException If service encounters an error
	 * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#findByPrimaryKey(ISvlPrimaryKey, Vector, IFeedback)	 
	 */	
	public ISvlEntityServiceDataBean findByPrimaryKey(ISvlPrimaryKey pClassKey, Vector pContext, IFeedback pFbHandler) throws RMCClassServiceException {
		if(pClassKey==null||pContext==null) throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);
		try {

			setSessionWithKey((RMCClassPrimaryKeyImpl)pClassKey);	

			String mClassName=((RMCClassPrimaryKeyImpl)pClassKey).getClassName();
			RMCClassServiceDataBean rmccsdb=new RMCClassServiceDataBean((RMCClassPrimaryKeyImpl)pClassKey);
			
			McResourceClass aClass= new McResourceClass(mSession,mClassName);
			// The contexts are read in the given order onto one bean. An unsupported name aborts
			// with error -9.
			for(Enumeration contexts = pContext.elements();contexts.hasMoreElements();)
			{
				 String context=(String)contexts.nextElement();
				 getPropertiesForDB(aClass, context,rmccsdb);
			}
			return rmccsdb;
			}

		catch (RMCClassServiceException e) {throw e;}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}
	}


	/**
	 * Finds class objects by given set of keys.
	 * 
	 *
	 * @param pKeys The primary keys for the class.
         *	Session scope and class name in each key are used to find the class.
	 * 
	 * @param pFbHandler The feedback callback handler, or null.
	 * @return A Vector of RMCClassServiceDataBean objects.
	 * @exception RMCClassServiceException If service encounters an error
         *	@see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#findByPrimaryKeys(Vector, IFeedback)
	 */	
	public Collection findByPrimaryKeys(Vector pKeys, IFeedback pFbHandler) throws RMCClassServiceException {
		if(pKeys==null) throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(), 
									new NullPointerException(), -3);
		try {
			Vector ret =new Vector();
			for(Enumeration keys = pKeys.elements();keys.hasMoreElements();)
			{
				RMCClassPrimaryKeyImpl _rmcClassKey=(RMCClassPrimaryKeyImpl)keys.nextElement();
				// Each key yields a bean with static properties. The first thrown failure aborts
				// the whole batch.
				RMCClassServiceDataBean rmccsdb=(RMCClassServiceDataBean)findByPrimaryKey(_rmcClassKey, null);
				ret.add(rmccsdb);				
			}
			return ret;
			}

		catch (RMCClassServiceException e) {throw e;}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}
	}


	/**
	 * Finds "target" objects of the named association for a given dataBean(source).
	 * 
	 * <br/><br/>
	 *
	 * @param pDataBean The dataBean object to start the search from.
	 * @param pAssociationName The name of the association.
	 * @param pFbHandler The feedback callback handler, or null.
	 * @return A Collection of matching resource objects. 
	 * @exception RMCClassServiceException If service encounters an error
         *	@see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#findByAssociation(ISvlEntityServiceDataBean, String, IFeedback)
	 */	
	public Collection findByAssociation(ISvlEntityServiceDataBean pDataBean, String pAssociationName, IFeedback pFbHandler) throws RMCClassServiceException {
		if(pDataBean==null)
			throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(), 
									new NullPointerException(), -3);
		try {
			String aScope=null;
			String className=null;
			Vector contactArray=null;
			String peerDomainName=null;
			// The bean must be an RMCClassServiceDataBean whose key is an RMCClassPrimaryKeyImpl.
			// Other types fail the casts and are rewrapped.
			aScope=((RMCClassPrimaryKeyImpl)((RMCClassServiceDataBean)pDataBean).getPrimaryKey()).getSessionScope();
			className=((RMCClassPrimaryKeyImpl)((RMCClassServiceDataBean)pDataBean).getPrimaryKey()).getClassName();
			contactArray=((RMCClassPrimaryKeyImpl)((RMCClassServiceDataBean)pDataBean).getPrimaryKey()).getContactArray();
			peerDomainName=((RMCClassPrimaryKeyImpl)((RMCClassServiceDataBean)pDataBean).getPrimaryKey()).getPeerDomainName();
			
			RMCResourceServiceImpl rService=null;
			rService=new RMCResourceServiceImpl();
			HashMap env=new HashMap();
			env.put("className",className);			
			env.put("sessionScope",aScope);
			env.put("contactArray",contactArray);
			rService.setEnvironment(env);
			Vector rmcrsdbs=null;
			if(peerDomainName!=null){
				// select resources of the peer domain
				String attrName="ActivePeerDomain";
				// This selects only the resources whose ActivePeerDomain equals the key's peer
				// domain.
				String criteriaString=attrName+"==\""+peerDomainName+ "\"";		
				rmcrsdbs =(Vector)rService.findByCriteria(criteriaString,null);
			}else
				rmcrsdbs =(Vector)rService.findByCriteria(null,null);
			return rmcrsdbs;
		}	
		catch (RMCClassServiceException e) {throw e;}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}
	}


	/**
	 * Finds "target" objects of the named association for a given key.
	 *
	 * @param pDataBean The source dataBean of the association.
	 * @param pAssociationName The name of the association.
	 * @param pContext The context names.
	 * @param pFbHandler The feedback callback handler, or null.
	 * @return A Collection of matching resource objects. 
	 * @exception RMCClassServiceException If service encounters an error
         *	@see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#findByAssociation(ISvlEntityServiceDataBean, String, Vector, IFeedback)
	 */	
	public Collection findByAssociation(ISvlEntityServiceDataBean pDataBean, String pAssociationName, Vector pContext, IFeedback pFbHandler) throws RMCClassServiceException {
		if(pDataBean==null||pContext==null)
			throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(), 
									new NullPointerException(), -3);
		try {
			String aScope=null;
			String className=null;
			Vector contactArray=null;
			String peerDomainName=null;
			aScope=((RMCClassPrimaryKeyImpl)((RMCClassServiceDataBean)pDataBean).getPrimaryKey()).getSessionScope();
			className=((RMCClassPrimaryKeyImpl)((RMCClassServiceDataBean)pDataBean).getPrimaryKey()).getClassName();
			contactArray=((RMCClassPrimaryKeyImpl)((RMCClassServiceDataBean)pDataBean).getPrimaryKey()).getContactArray();
			peerDomainName=((RMCClassPrimaryKeyImpl)((RMCClassServiceDataBean)pDataBean).getPrimaryKey()).getPeerDomainName();
			RMCResourceServiceImpl rService=null;
			rService=new RMCResourceServiceImpl();
			HashMap env=new HashMap();
			env.put("className",className);			
			env.put("sessionScope",aScope);
			env.put("contactArray",contactArray);
			rService.setEnvironment(env);
			
			Vector rmcrsdbs=null;
			if(peerDomainName!=null){
				// select resources of the peer domain
				String attrName="ActivePeerDomain";
				String criteriaString=attrName+"==\""+peerDomainName+ "\"";		
				// This is the same peer domain restriction as above, with the requested contexts
				// passed on.
				rmcrsdbs =(Vector)rService.findByCriteria(criteriaString,pContext,null);}
			else
				rmcrsdbs =(Vector)rService.findByCriteria(null,pContext,null);
			return rmcrsdbs;
		}	
		catch (RMCClassServiceException e) {throw e;}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}

	}


/**
	 * Returns information about what context names this entity service supports.
	 * @return	Vector of supported context names for RMC Class.
	 * ("Minimal" is not supported.)
	 *
	 * For RMC Class Service, the supported context names are
	 * Static and Dynamic.
	 *
         * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#getSupportedPropertyContexts()
	 */


	public Collection getSupportedPropertyContexts() {

		Vector supportedContexts = new Vector();

		supportedContexts.addElement(CLASS_CONTEXT_STATIC);
		supportedContexts.addElement(CLASS_CONTEXT_DYNAMIC);
		return supportedContexts;
	}
	/**
	 * Gets information about this entity service's context
	 *
	 * @param pContextName One of the context names that this entity service supports.
	 *             See {@link #getSupportedPropertyContexts()
	 *             ISvlEntityService.getSupportedPropertyContexts()}
	 *
	 * @return The context information (a SvlEntityServiceContextInfo instance).
	 * @exception RMCClassServiceException If the specified context isn't supported
	 *     or if it is but there is a problem getting the data for it.
	 * @see ISvlEntityService#getContextInfo(String)
	 */
	public SvlEntityServiceContextInfo getContextInfo(String pContextName) throws RMCClassServiceException {
		try{

				if(mEnvironment==null) 
					throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);	

				// Both the class name and the scope must be present in the environment. Contacts
				// are optional.
				String _className=(String)mEnvironment.get(ENVIRONMENT_CLASS_NAME);
				String _sessionScope=(String)mEnvironment.get(ENVIRONMENT_SESSION_SCOPE);

				if(_className==null||_sessionScope==null)
					throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);	

				setSessionWithEnv(mEnvironment);	

				McResourceClass mcrsclass=new com.ibm.rsct.rmc.McResourceClass(mSession,_className);

				if(pContextName.compareTo(CLASS_CONTEXT_STATIC)==0){
					Vector props=new Vector();
					try{
						McQdefPAttrRsp[] rsp=mcrsclass.queryDefClassPAttribute(1, null);
						// A null response returns null rather than an empty context info.
						if (rsp==null)  return null;
						else {
							// A single error response becomes a plain Exception. The final catch
							// then rewraps it with its message, and the error id is lost.
							if(rsp.length==1&&rsp[0].hasError()) 
								throw new Exception(rsp[0].getErrorMessage());
							for(int i=0;i<rsp.length;i++){
								String proName=rsp[i].getProgramName();
								props.add(proName);
							}
						}
					}catch(com.ibm.rsct.rmcjni.McErrNumException err){
						// This one error id is tolerated and yields a context info with an empty
						// property list.
						if (err.getErrorId() != 196650){
							throw new RMCResourceServiceException(err.getMessage(), err.getErrorId());
						}
					}
					SvlEntityServiceContextInfo contextInfo = new SvlEntityServiceContextInfo(pContextName, null, props);
					return contextInfo;
				} 
				else if(pContextName.compareTo(CLASS_CONTEXT_DYNAMIC)==0){
					Vector props=new Vector();
					try{				
						McQdefDAttrRsp[] rsp=mcrsclass.queryDefClassDAttribute(1, null);
						if (rsp==null)  return null;
						else {
							// A single error response loses its id the same way as in the Static
							// branch.
							if(rsp.length==1&&rsp[0].hasError()) 
								throw new Exception(rsp[0].getErrorMessage());
							for(int i=0;i<rsp.length;i++){
								String proName=rsp[i].getProgramName();
								props.add(proName);
							}
						}
					}catch(com.ibm.rsct.rmcjni.McErrNumException err){
						// This one error id is tolerated and yields an empty dynamic property
						// list.
						if (err.getErrorId() != 196651){
							throw new RMCResourceServiceException(err.getMessage(), err.getErrorId());
						}
					}
					SvlEntityServiceContextInfo contextInfo = new SvlEntityServiceContextInfo(pContextName, null, props);
					return contextInfo;
				} 
				else {
					Object[] args= { pContextName };
					throw new RMCClassServiceException(MessageFormat.format(CommonMessages.getUNSUPPORTED_CONTEXT(), args), -9);			
				}
		} catch (RMCClassServiceException e) {throw e;}
		catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
				 throw new RMCClassServiceException(errnum.getMessage(),errnum.getErrorId());
				} 
		 catch (CuException cu_err) {
				 throw new RMCClassServiceException(cu_err.getMessage(),cu_err.getErrorId());
				}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}

	}


	/**
	 * Gets all properties of the this entity service's default context.
	 * You can use {@link #getSupportedPropertyContexts()} method to find out what context is "default".
	 *
	 * @param pClassKey The primary key for class.
	 * @param pFbHandler The feedback callback handler, or null.
	 * @return The object's properties.
	 * @exception RMCClassServiceException If the object with the specified primary key does not exist,
         * <br>or if there is a problem getting the data.
         * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#getProperties(ISvlPrimaryKey, IFeedback)	  
	 */	
	public Map getProperties(ISvlPrimaryKey pClassKey, IFeedback pFbHandler)	throws RMCClassServiceException {
		try{
			if(pClassKey==null) 
				throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);	

			// Only static properties are returned here, because findByPrimaryKey without contexts
			// reads Static alone.
			RMCClassServiceDataBean rmccsdb=(RMCClassServiceDataBean)findByPrimaryKey(pClassKey, pFbHandler);
			return rmccsdb.getProperties();
		}catch(RMCClassServiceException e) {throw e;}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}
	}	


	/**
	 * Gets all properties of the this entity service's specified context.
	 *
	 * @param pClassKey The primary key for class.
         * @param pContextName The name of the context for which properties should be returned.
	 * @param pFbHandler The feedback callback handler, or null.
	 * @return The object's properties.
	 * @exception RMCClassServiceException If the object with the specified primary key does not exist,
         * <br>or if there is a problem getting the data.
         * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#getProperties(ISvlPrimaryKey, String, IFeedback)	  
	 */	
	public Map getProperties(ISvlPrimaryKey pClassKey, String pContextName, IFeedback pFbHandler) throws RMCClassServiceException {
		try{
			if(pClassKey==null||pContextName==null)
				throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);	

			Vector vContext = new Vector();
			vContext.addElement(pContextName);
			// The single context is wrapped in a vector. An unsupported name fails with error -9
			// inside the lookup.
			RMCClassServiceDataBean rmccsdb=(RMCClassServiceDataBean)findByPrimaryKey(pClassKey,vContext,pFbHandler);
			return rmccsdb.getProperties();
		}catch(RMCClassServiceException e) {throw e;}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}
	}


	/**
	 * Gets specified properties of the this entity service's context.
	 *
	 * @param pClassKey The primary key for class.
         * @param pContextName The name of the context for which the properties should be returned.
	 * @param pPropertyNames The vector of property names.
	 * @param pFbHandler The feedback callback handler, or null.
	 * @return A map containing the object's properties.
	 * @exception RMCClassServiceException If the object with the specified primary key does not exist,
         * <br>or if there is a problem getting the data.
         * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#getProperties(ISvlPrimaryKey, String, Vector, IFeedback)	  
	 * 
	 */	
	public Map getProperties(ISvlPrimaryKey pClassKey, String pContextName, Vector pPropertyNames, IFeedback pFbHandler) throws RMCClassServiceException {
		try{	
			if(pClassKey==null||pContextName==null||pPropertyNames==null) 
				throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);	
			Vector  _context=new Vector();
			_context.addElement(pContextName);
			RMCClassServiceDataBean cDB  = (RMCClassServiceDataBean)findByPrimaryKey(pClassKey,_context,null);
			HashMap prop=new HashMap();
			// The bean's result for the requested names must be a HashMap, or the cast fails and
			// is rewrapped.
			prop=(HashMap)cDB.getProperty(pPropertyNames);
			return prop;
		}catch(RMCClassServiceException e) {throw e;}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}
	}

	/**
	 * Updates a RMC Class object in the Metacluster.
	 * Both old properties and pending changes need to be in pDataBean.
	 *
	 * @param pDataBean The object to be updated.
	 * @param pFbHandler The feedback callback handler, or null.
	 * @return ISvlEntityServiceDataBean The updated dataBean.
	 * @exception RMCClassServiceException If the object with the specified primary key does not exist,
         *<br>or if there is a problem updating the Metacluster Class.
         * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#setProperties(ISvlEntityServiceDataBean, IFeedback)	
	 */	
	public ISvlEntityServiceDataBean setProperties(ISvlEntityServiceDataBean pDataBean, IFeedback pFbHandler)
	throws RMCClassServiceException
	{
		try {
			// A null bean or no pending changes makes this return null without contacting RMC.
			if(pDataBean==null) return null;

			Map oldProp=pDataBean.getProperties();
			Vector contextNames=pDataBean.getStoredContextNames();
	
			HashMap aProp=new HashMap();
			aProp=(HashMap)pDataBean.getPendingChanges();
			if (aProp==null) return null;
	
			// One attribute is built per pending change. The array index follows the key set
			// iteration, so attrs[j] always pairs with ob[j].
			McAttribute [] attrs= new McAttribute[aProp.size()];
		
			Set aset=aProp.keySet();
			Object [] ob=aset.toArray();	
			for (int j=0;j<ob.length;j++){
				Object attrValue=aProp.get(ob[j]);
				// Every pending value must be a CtDataType. The first value that is not one aborts
				// the update before anything is sent.
				if( !(attrValue instanceof CtDataType ))
					throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);
				attrs[j]=new McAttribute((String)ob[j],0,(CtDataType)attrValue);
			}	

			String className=((RMCClassPrimaryKeyImpl)pDataBean.getPrimaryKey()).getClassName();
			setSessionWithKey((RMCClassPrimaryKeyImpl)pDataBean.getPrimaryKey());
			McResourceClass aClass= new com.ibm.rsct.rmc.McResourceClass(mSession,className);
			
			String peerDomainName= ((RMCClassPrimaryKeyImpl)pDataBean.getPrimaryKey()).getPeerDomainName();
			
			try{
				McClassSetRsp rspset[];
				if(peerDomainName==null){
					rspset = aClass.setAttributes(null,attrs);
				} else {
					String [] aPdName=new String[1];
					aPdName[0]=peerDomainName;
					rspset = aClass.setAttributes(aPdName,attrs);
				}
				// Only the first response is examined, even when the update went to a peer domain.
				McClassSetRsp rsp = rspset[0];
	
				if ( rsp.hasError() ){		
					throw new RMCClassServiceException(rsp.getErrorMessage(),rsp.getError().getErrorId());
				}
				McErrorAttr [] eAttr=rsp.getErrorAttributes();
				if(eAttr!=null){
					String erMsg="";
					// The thrown error id is taken from the first failing attribute only. The
					// message gathers one line per failing attribute, each with its name and
					// general error.
					int errorId=eAttr[0].getError().getErrorId();
					for(int i=0;i<eAttr.length;i++){
						erMsg=erMsg+RMCBundle.getATTRIBUTE_ERROR (new Object[]{eAttr[i].getAttributeName(), new Integer( eAttr[i].getError().getGeneralError()).toString()})+ "\n";						
					}
					throw new RMCClassServiceException(erMsg, errorId);
				}

				// The order of these steps matters. The bean is re-read with static properties,
				// then the caller's old properties are laid over it, then the pending changes.
				// That makes the values just written win over both. The caller's context names are
				// restored last.
				RMCClassServiceDataBean newBean=(RMCClassServiceDataBean)findByPrimaryKey((RMCClassPrimaryKeyImpl)pDataBean.getPrimaryKey(),null);
				newBean.setProperties(oldProp);
				newBean.setProperties(aProp);
				for(int n=0;n<contextNames.size();n++){
					newBean.addContextName((String)contextNames.elementAt(n));
				}
				return newBean;				
			} catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
				throw new RMCClassServiceException(errnum.getMessage(),errnum.getErrorId());
				} 
			 catch (CuException cu_err) {
				 throw new RMCClassServiceException(cu_err.getMessage(),cu_err.getErrorId());
				}
		}catch(RMCClassServiceException e) {throw e;}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}
	}


	/**
	* Gets the details about what functionality the RMC class service supports.
        * @return	Information about this service's capabilities.
        * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#getCapabilities()
 	*/
	public ICapabilities getCapabilities()
	    {	
		RMCClassCapabilities classCap = new RMCClassCapabilities();
		return classCap;
	    }


	/**
	* Search for the correspond privilege of properties of a RMC class.
	* @param pClassKey The primary key of the RMC class to retrieve prive of properties.
	* @param pContextName	Class context to retrieve information.
	* @return	A map of attribute definition responses keyed by program name.
	* @exception RMCClassServiceException If the object with the specified primary key does not exist,
        * <br>or if there is a problem getting the data.
         * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#getClassPropertyInfo(ISvlPrimaryKey, String)
 	*/
	 public Map getClassPropertyInfo(ISvlPrimaryKey pClassKey, String pContextName) 
		throws RMCClassServiceException{
		if(pClassKey==null ||pContextName==null) 
			throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);		
		try{
			HashMap ret=new HashMap();
			// setup sccessions 
			setSessionWithKey(pClassKey);
			// get the class name
			String mClassName=((RMCClassPrimaryKeyImpl)pClassKey).getClassName();
			//create a McResourceClass
			McResourceClass aClass= new McResourceClass(mSession,mClassName);
			// An unknown context name returns null rather than throwing. Definitions are keyed by
			// program name, so a repeated name keeps only the last response.
			if(pContextName.compareTo(CLASS_CONTEXT_STATIC)==0){
				McQdefPAttrRsp[] aRsp = aClass.queryDefClassPAttribute(0, null);
				if(aRsp!=null){
					for(int i=0;i<aRsp.length;i++){
						ret.put(aRsp[i].getProgramName(),aRsp[i]);
					}
					return ret;
				}
				else
					return null;
			}
			else if(pContextName.compareTo(CLASS_CONTEXT_DYNAMIC)==0){
				McQdefDAttrRsp[] aRsp = aClass.queryDefClassDAttribute(0, null);
				if(aRsp!=null){
					for(int i=0;i<aRsp.length;i++){
						ret.put(aRsp[i].getProgramName(),aRsp[i]);
					}
					return ret;
				}
				else
					return null;
			}
			else return null;
		} catch (RMCClassServiceException e) { throw e;}

		 catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
			 throw new RMCClassServiceException(errnum.getMessage(),errnum.getErrorId());
			} 
		 catch (CuException cu_err) {
			 throw new RMCClassServiceException(cu_err.getMessage(),cu_err.getErrorId());
			}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}		
	}

	/**
	* Search for the correspond privilege of definition properties of a RMC class.
	* @param pClassKey The primary key of the RMC class to retrieve prive of properties.
	* @return	The class definition response.
	* @exception RMCClassServiceException If the object with the specified primary key does not exist,
        * <br>or if there is a problem getting the data.
         * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#getClassDefinitionPropertyInfo(ISvlPrimaryKey)
 	*/
	public McQdefRsrcClassRsp getClassDefinitionPropertyInfo(ISvlPrimaryKey pClassKey) 
		throws RMCClassServiceException{
		if(pClassKey==null) 
			throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);		
		try{
			// setup sccessions 
			setSessionWithKey(pClassKey);
			// get the class name
			String mClassName=((RMCClassPrimaryKeyImpl)pClassKey).getClassName();
			//create a McResourceClass
			McResourceClass aClass= new McResourceClass(mSession,mClassName);			
			// The definition is returned as received, without checking for errors.
			McQdefRsrcClassRsp aRsp = aClass.queryDefinition(0);
			return aRsp;
		} catch (RMCClassServiceException e) { throw e;}

		 catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
			 throw new RMCClassServiceException(errnum.getMessage(),errnum.getErrorId());
			} 
		 catch (CuException cu_err) {
			 throw new RMCClassServiceException(cu_err.getMessage(),cu_err.getErrorId());
			}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}		
		}

	/**
	* Search for the correspond privilege of properties of a RMC class.
	* @param pClassKey The primary key of the RMC class to retrieve prive of properties.
	* @param pContextName	Class context to retrieve information.
	* @param pPropertyNames List of properties to retrieve information.
	* @return	A map of attribute definition responses keyed by program name.
	* @exception RMCClassServiceException If the object with the specified primary key does not exist,
        * <br>or if there is a problem getting the data.
         * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#getClassPropertyInfo(ISvlPrimaryKey, String, Vector)
 	*/
	public Map getClassPropertyInfo(ISvlPrimaryKey pClassKey, String pContextName, Vector pPropertyNames) 
		throws RMCClassServiceException{
		if(pClassKey==null ||pContextName==null || pPropertyNames==null) 
			throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);		
		try{
			HashMap ret=new HashMap();
			// setup sccessions 
			setSessionWithKey(pClassKey);
			// get the class name
			String mClassName=((RMCClassPrimaryKeyImpl)pClassKey).getClassName();
			// The property names are copied in order. Every element must be a String, or the cast
			// fails and is rewrapped.
			int size=pPropertyNames.size();
			String [] propList=new String[size];
			for (int h=0;h<size;h++)
				propList[h]=(String)pPropertyNames.elementAt(h);
			//create a McResourceClass
			McResourceClass aClass= new McResourceClass(mSession,mClassName);
			if(pContextName.compareTo(CLASS_CONTEXT_STATIC)==0){
				McQdefPAttrRsp[] aRsp = aClass.queryDefClassPAttribute(0, propList);
				if(aRsp!=null){
					for(int i=0;i<aRsp.length;i++){
						ret.put(aRsp[i].getProgramName(),aRsp[i]);
					}
					return ret;
				}
				else
					return null;
			}
			else if(pContextName.compareTo(CLASS_CONTEXT_DYNAMIC)==0){
				McQdefDAttrRsp[] aRsp = aClass.queryDefClassDAttribute(0, propList);
				if(aRsp!=null){
					for(int i=0;i<aRsp.length;i++){
						ret.put(aRsp[i].getProgramName(),aRsp[i]);
					}
					return ret;
				}
				else
					return null;
			}
			else return null;
			
		} catch (RMCClassServiceException e) { throw e;}

		 catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
			 throw new RMCClassServiceException(errnum.getMessage(),errnum.getErrorId());
			} 
		 catch (CuException cu_err) {
			 throw new RMCClassServiceException(cu_err.getMessage(),cu_err.getErrorId());
			}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}		
	}

	/**
	* Search for the correspond privilege of resource properties of a RMC class.
	* @param pClassKey The primary key of the RMC class to retrieve prive of properties.
	* @param pContextName	Resource context to retrieve information.
	* @return	A map of attribute definition responses keyed by program name.
	* @exception RMCClassServiceException If the object with the specified primary key does not exist,
        * <br>or if there is a problem getting the data.
         * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#getResourcePropertyInfo(ISvlPrimaryKey, String)
 	*/
	public Map getResourcePropertyInfo(ISvlPrimaryKey pClassKey, String pContextName) 
		throws RMCClassServiceException{
		if(pClassKey==null ||pContextName==null) 
			throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);		
		try{
			HashMap ret=new HashMap();
			// setup sccessions 
			setSessionWithKey(pClassKey);
			// get the class name
			String mClassName=((RMCClassPrimaryKeyImpl)pClassKey).getClassName();
			//create a McResourceClass
			McResourceClass aClass= new McResourceClass(mSession,mClassName);
			// The Minimal context asks only for the Name attribute.
			if(pContextName.compareTo("Minimal")==0){
				String [] propList=new String[1];
				propList[0]="Name";
				McQdefPAttrRsp[] aRsp = aClass.queryDefResourcePAttribute(0, propList);
				if(aRsp!=null){
					for(int i=0;i<aRsp.length;i++){
						ret.put(aRsp[i].getProgramName(),aRsp[i]);
					}
					return ret;
				}
				else
					return null;
			}
			else if(pContextName.compareTo(CLASS_CONTEXT_STATIC)==0){
				McQdefPAttrRsp[] aRsp = aClass.queryDefResourcePAttribute(0, null);
				if(aRsp!=null){
					for(int i=0;i<aRsp.length;i++){
						ret.put(aRsp[i].getProgramName(),aRsp[i]);
					}
					return ret;
				}
				else
					return null;
			}
			else if(pContextName.compareTo(CLASS_CONTEXT_DYNAMIC)==0){
				McQdefDAttrRsp[] aRsp = aClass.queryDefResourceDAttribute(0, null);
				if(aRsp!=null){
					for(int i=0;i<aRsp.length;i++){
						ret.put(aRsp[i].getProgramName(),aRsp[i]);
					}
					return ret;
				}
				else
					return null;
			}
			else return null;
		} catch (RMCClassServiceException e) { throw e;}

		 catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
			 throw new RMCClassServiceException(errnum.getMessage(),errnum.getErrorId());
			} 
		 catch (CuException cu_err) {
			 throw new RMCClassServiceException(cu_err.getMessage(),cu_err.getErrorId());
			}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}		
	}


	/**
	* Search for the correspond privilege of resource properties of a RMC class.
	* @param pClassKey The primary key of the RMC class to retrieve prive of properties.
	* @param pContextName	Resource context to retrieve information.
	* @param pPropertyNames List of properties to retrieve information.
	* @return	A map of attribute definition responses keyed by program name.
	* @exception RMCClassServiceException If the object with the specified primary key does not exist,
        * <br>or if there is a problem getting the data.
         * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#getResourcePropertyInfo(ISvlPrimaryKey, String, Vector)
 	*/
	public Map getResourcePropertyInfo(ISvlPrimaryKey pClassKey, String pContextName, Vector pPropertyNames) 
		throws RMCClassServiceException{
		if(pClassKey==null ||pContextName==null || pPropertyNames==null) 
			throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);	
		try{
			HashMap ret=new HashMap();
			// setup sccessions 
			setSessionWithKey(pClassKey);
			// get the class name
			String mClassName=((RMCClassPrimaryKeyImpl)pClassKey).getClassName();
			//create a McResourceClass
			McResourceClass aClass= new McResourceClass(mSession,mClassName);
			int size=pPropertyNames.size();
			String [] propList=new String[size];
			for (int h=0;h<size;h++)
				propList[h]=(String)pPropertyNames.elementAt(h);
			// With explicit property names, Minimal is treated exactly like Static.
			if(pContextName.compareTo("Minimal")==0 || pContextName.compareTo(CLASS_CONTEXT_STATIC)==0){
				McQdefPAttrRsp[] aRsp = aClass.queryDefResourcePAttribute(0, propList);
				if(aRsp!=null){
					for(int i=0;i<aRsp.length;i++){
						ret.put(aRsp[i].getProgramName(),aRsp[i]);
					}
					return ret;
				}
				else
					return null;
			}
			else if(pContextName.compareTo(CLASS_CONTEXT_DYNAMIC)==0){
				McQdefDAttrRsp[] aRsp = aClass.queryDefResourceDAttribute(0, propList);
				if(aRsp!=null){
					for(int i=0;i<aRsp.length;i++){
						ret.put(aRsp[i].getProgramName(),aRsp[i]);
					}
					return ret;
				}
				else
					return null;
			}
			else return null;
		} catch (RMCClassServiceException e) { throw e;}

		 catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
			 throw new RMCClassServiceException(errnum.getMessage(),errnum.getErrorId());
			} 
		 catch (CuException cu_err) {
			 throw new RMCClassServiceException(cu_err.getMessage(),cu_err.getErrorId());
			}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}		
	}

	/**
	* Invokes a class action asynchronously.
	* @param pStrActionName Name of the action.
	* @param pClassName	Name of Class.
	* @param pResourceNames Names of the resources the action applies to.
	* @param pNameListUsage How the resource name list is used.
	* @param pData Structured Data object for action input.
	* @param pListener Listener notified of the action results.
	* @param pUserData User data passed to the listener.
	* @exception RMCClassServiceException If there is a problem invoking the action.
 	*/
	public void invokeAction(String pStrActionName, String pClassName, String[] pResourceNames, 
				int pNameListUsage,
				CtStructuredData pData, IRMCCommonActionListener pListener, Object pUserData) 
	throws RMCClassServiceException {
		if(pStrActionName ==null) 
			throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);		
		try{

			// The action runs on the session chosen by the environment. pClassName is not checked
			// for null here.
			if(mEnvironment==null) 
				throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);		
			setSessionWithEnv(mEnvironment);			
			
			McResourceClass aClass= new McResourceClass(mSession,pClassName);
			
			
			// The same wrapper serves as both callback arguments, and both get the same user data.
			RMCClassActionListener classListener = new RMCClassActionListener(pStrActionName,pClassName,pListener);
			aClass.invokeAction(pStrActionName,pResourceNames,pNameListUsage,pData,classListener,pUserData,classListener,pUserData);		
		}catch (RMCClassServiceException e) { throw e;}
		catch (CuException cu_err) {
			 throw new RMCClassServiceException(cu_err.getMessage(),cu_err.getErrorId());
			}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}	
	}	
	/**
	* Invokes a class action synchronously.
	* @param pStrActionName Name of the action.
	* @param pClassName	Name of Class.
	* @param pResourceNames Names of the resources the action applies to.
	* @param pNameListUsage How the resource name list is used.
	* @param pData Structured Data object for action input.
	* @return	An array of maps holding the action results or errors.
	* @exception RMCClassServiceException If there is a problem invoking the action.
 	*/
		public Map[] invokeAction(String pStrActionName, String pClassName, String[] pResourceNames, 
				int pNameListUsage,
				CtStructuredData pData) throws RMCClassServiceException {
		if(pStrActionName ==null ) 
			throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);		
		try{

			if(mEnvironment==null) 
				throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);		
			setSessionWithEnv(mEnvironment);
			McResourceClass aClass= new McResourceClass(mSession,pClassName);
			McClassActionRsp[] rsp=aClass.invokeAction(pStrActionName,pResourceNames,pNameListUsage,pData);

			// A null response or a single error response is reported as a one-element array. It is
			// not thrown.
			HashMap ret[]=new HashMap[1];
			ret[0]=new HashMap();
			if(rsp==null){
				ret[0].put("ClassName",pClassName);
				ret[0].put("ResponseError",RMCBundle.getRESP_NOT_FOUND());
				return ret;
			}
			else if(rsp.length==1&&rsp[0].hasError()) {
				ret[0].put("ClassName",pClassName);
				ret[0].put("ResponseError",rsp[0].getErrorMessage());
				ret[0].put("ResponseErrorId",(new Integer(rsp[0].getError().getErrorId())));
				return ret;
			}	
			String [] actionName=new String[1];
			actionName[0]=pStrActionName;
			// The structured data definition is read through the session the action ran on.
			McSession _session = mSession;
			McResourceClass _class = new McResourceClass(_session,pClassName);
			McQdefSdRsp[] aDresp=null;
			McSdElement[] sdE = null;
			boolean bNoSDDef=false;
			try {
		   		aDresp = _class.queryDefStructuredData(1, 7, actionName);
		   	} catch (com.ibm.rsct.rmcjni.McErrNumException err) {
				// This one error id is tolerated and marks the action as having no structured data
				// definition. The maps then carry only the class, resource and peer domain
				// entries. Any other id is rethrown as a resource service exception; if that is
				// not an RMCClassServiceException, the final catch rewraps it with its message
				// only.
				if (err.getErrorId() != 196670){
					throw new RMCResourceServiceException(err.getMessage(), err.getErrorId());
				}
				else
					bNoSDDef= true;
			}
			if (!bNoSDDef) {
				if (aDresp==null) {
					ret[0].put("ClassName",pClassName);
					ret[0].put("ResponseError",RMCBundle.getRESP_NOT_FOUND());
					return ret;
				} else if( aDresp.length==1 && aDresp[0].hasError() ) {
					ret[0].put("ClassName",pClassName);
					ret[0].put("ResponseError",aDresp[0].getErrorMessage());
					ret[0].put("ResponseErrorId",(new Integer(aDresp[0].getError().getErrorId())));
					return ret;
				}
				sdE = aDresp[0].getSdElement();
			} else {
				sdE =new McSdElement[0];
				}			
			// Two passes are used because the result array must be sized before it is filled. This
			// counting pass and the filling pass below must test the same conditions, or the fill
			// overruns or leaves null slots. Each error response counts as one map, and each
			// successful response counts one map per structured data entry. For example, one error
			// response plus two data responses holding 3 and 0 entries give 1 + 3 + 0 = 4 maps.
			int mapLength=0;
			for(int i=0;i<rsp.length;i++){
				if(rsp[i].hasError()){
					mapLength++;
				}
				else if (rsp[i]!=null){
					CtStructuredData[] ctData = null;
					ctData = rsp[i].getData();
					if (ctData!=(CtStructuredData[])null) {
						mapLength+=ctData.length;
					}
				}
			}
			HashMap responseMaps[] = new HashMap[mapLength];
			int hIndex=0;
			for(int i=0;i<rsp.length;i++){
				// hasError is evaluated before the null test, so a null element fails here and is
				// rewrapped by the final catch.
				if(rsp[i].hasError()){
					responseMaps[hIndex]=new HashMap();
					responseMaps[hIndex].put("ClassName",pClassName);
					responseMaps[hIndex].put("ResourceName", rsp[i].getNodeName());
					responseMaps[hIndex].put("PeerDomainName",rsp[i].getPeerDomainName());
					responseMaps[hIndex].put("ResponseError",rsp[i].getErrorMessage());
					responseMaps[hIndex].put("ResponseErrorId",(new Integer (rsp[i].getError().getErrorId())));
					hIndex++;
				}				
				else if(rsp[i]!=null){
					CtStructuredData[] ctData = null;
					ctData = rsp[i].getData();
					if (ctData!=(CtStructuredData[])null) {
						for (int j=0;j<ctData.length;j++) {
							responseMaps[hIndex]=new HashMap();
							responseMaps[hIndex].put("ClassName",pClassName);
							responseMaps[hIndex].put("ResourceName", rsp[i].getNodeName());
							responseMaps[hIndex].put("PeerDomainName",rsp[i].getPeerDomainName());
							for(int k=0; k<sdE.length ;k++) {
								Object tableName = null;
								Object tableValue = null;
								tableName = sdE[k].getName();
								tableValue = ctData[j].getData(sdE[k].getIndex());
								// Structured data fields with a null name or value are left out of
								// the map.
								if (tableName!=null&&tableValue!=null) {
									responseMaps[hIndex].put(tableName,tableValue);
								}
							}
							hIndex++;
						}
					}
				}	

			}

			return responseMaps;
		} catch (RMCClassServiceException e) { 
			throw e;
			}
		 catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
			 throw new RMCClassServiceException(errnum.getMessage(),errnum.getErrorId());
			} 
		 catch (CuException cu_err) {
			 throw new RMCClassServiceException(cu_err.getMessage(),cu_err.getErrorId());
			}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}			
	}


       /**
         * Registers a class-level event listener.
	 *
	 * @param pClassKey The primary key for the class.
	 * @param pTepl The event registration template.
         * @param pListener The  event notification listener.
	 * @param pUserData The user data to be passed to the listener.
	 *
         * @return  The event registration identifier.
	 *
         * @exception RMCClassServiceException If service encounters an error (for example, communication error or configuration error)
         * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#regEvent(ISvlPrimaryKey, SvlEventRegTemplate, ISvlEventListener, Object)  
          */
	public SvlEventRegId regEvent(ISvlPrimaryKey pClassKey, SvlEventRegTemplate pTepl, ISvlEventListener pListener, Object pUserData) 
	throws RMCClassServiceException {
		 String 		_expression		= null;
                 String 		_rearmExpression	= null; 
		 int			_regOption		= 0; 
		 String []		_retAttributes		= null;
		 		
		if(pClassKey == null || pTepl == null || pListener ==null) 
			throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);
		
		try{
			setSessionWithKey(pClassKey);	

			_expression = pTepl.getExpression();
			_rearmExpression = pTepl.getRearmExpression(); 	
			_regOption = pTepl.getRegOption();		
			_retAttributes = pTepl.getRetAttributes();
			RMCClassEventListener cListener = new RMCClassEventListener(pClassKey,pListener);
			
			String className=((RMCClassPrimaryKeyImpl)pClassKey).getClassName(); 
			McResourceClass aClass= new McResourceClass(mSession,className);
			String peerDomainName=((RMCClassPrimaryKeyImpl)pClassKey).getPeerDomainName();
						
			String sessionScope=((RMCClassPrimaryKeyImpl)pClassKey).getSessionScope();
			SvlEventRegId serId=null;
			if(peerDomainName==null){
				boolean isGlobal=false;
				isGlobal=isGlobalizedClass(className);
				if(sessionScope.compareTo(DM_SCOPE)==0&&isGlobal)
					throw new RMCClassServiceException(CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);
				// Without a peer domain, a globalized class in DM scope is refused, as in the
				// property readers.
				long rId=aClass.regEvent(_regOption,null,_retAttributes,_expression,_rearmExpression,cListener ,pUserData);
				Long lId=new Long(rId);
				serId=new SvlEventRegId(lId);		
			}else{
				String [] aPdName=new String[1];
				aPdName[0]=peerDomainName;
				long rId=aClass.regEvent(_regOption,aPdName,_retAttributes,_expression,_rearmExpression,cListener ,pUserData);					
				Long lId=new Long(rId);
				serId=new SvlEventRegId(lId);	
			}
			mRegSessions.put(serId.getRegId(), mSession);
			return serId;

		}catch (RMCClassServiceException e) {throw e;}
		catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
				 throw new RMCClassServiceException(errnum.getMessage(),errnum.getErrorId());
				} 
		catch (CuException cu_err) {
				 throw new RMCClassServiceException(cu_err.getMessage(),cu_err.getErrorId());
				}
		catch (Exception e) { throw new RMCClassServiceException(e.getMessage());	}
		}
	/**
         * Registers a pre-defined event listener.
	 *
         * @param pClassName	Class name to registry events.
         * @param  pPdNames 	Names of peer domains to use.
	 * @param pTepl The event registration template.
         * @param pListener The  event notification listener.
	 * @param pUserData The user data to be passed to the listener.
	 *
         * @return  The event registration identifier.
	 *
         * @exception RMCClassServiceException If service encounters an error (for example, communication error or configuration error)
         * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#regEvent(String, String [], SvlEventRegTemplate , ISvlEventListener , Object)
          */
	public SvlEventRegId regEvent(String pClassName, String [] pPdNames, SvlEventRegTemplate pTepl, ISvlEventListener pListener, Object pUserData) 
	throws RMCClassServiceException {
		
		 String 		_expression		= null;
                 String 		_rearmExpression	= null; 
		 int			_regOption		= 0; 
		 String []		_retAttributes		= null;
		 		
		if(pClassName == null || pTepl == null || pListener ==null || mEnvironment == null) 
			throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);
		try{
			setSessionWithEnv(mEnvironment);	

			_expression = pTepl.getExpression();
			_rearmExpression = pTepl.getRearmExpression(); 	
			_regOption = pTepl.getRegOption();		
			_retAttributes = pTepl.getRetAttributes();
			McResourceClass aClass= new McResourceClass(mSession,pClassName);
						
			boolean _isGlobalizedClass=false;
			_isGlobalizedClass=isGlobalizedClass(pClassName);
			// This listener is built from the environment and the globalization flag, not from a
			// primary key.
			RMCClassEventListener cListener = new RMCClassEventListener(mEnvironment,_isGlobalizedClass,pListener);
			SvlEventRegId serId=null;
			// pPdNames is passed through as given. A null array means no peer domain restriction.
			long rId=aClass.regEvent(_regOption,pPdNames,_retAttributes,_expression,_rearmExpression,cListener ,pUserData);
			Long lId=new Long(rId);
			serId=new SvlEventRegId(lId);		
			return serId;
		}catch (RMCClassServiceException e) { throw e;}
		catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
				 throw new RMCClassServiceException(errnum.getMessage(),errnum.getErrorId());
				} 
		 catch (CuException cu_err) {
				 throw new RMCClassServiceException(cu_err.getMessage(),cu_err.getErrorId());
				}
		catch (Exception e) { throw new RMCClassServiceException(e.getMessage());	}
		}



	/**
	 * Registers an event listener based on the specified search criteria.
	 * This implementation does not register anything and returns null.
	 *
	 * @param pSelection - Selection which defines scope and filter criteria.
	 * @param pTepl - Attributes to register.
	 * @param pListener - Event notification listener.
	 * @param pUserData - User data passed to the listener.
	 *
	 * @return Event registration identifier.
	 *
	 * @exception RMCClassServiceException - If a problem is encountered
	 * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#regEventBySelection(String, SvlEventRegTemplate, ISvlEventListener, Object)	
	 */
	public SvlEventRegId regEventBySelection(String pSelection, SvlEventRegTemplate pTepl, ISvlEventListener pListener, Object pUserData) 
	throws RMCClassServiceException
	{	return null;	}

	/**
	 * Unregisters an event listener based on the event registration identifier
	 *
	 * @param pRegId event registration identifier
	 *
	 * @exception RMCClassServiceException - If a problem is encountered
	 * @see com.ibm.sysmgtlib.unix.rmc.IRMCClassService#unregEvent(SvlEventRegId)
	 */
	public void unregEvent(SvlEventRegId pRegId) throws RMCClassServiceException
	{
		if(pRegId==null)
			throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);
		try{
			if(mEnvironment==null) 
				throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);	
			setSessionWithEnv(mEnvironment);	
			// The registration id must hold a Long. Any other type fails the cast and is
			// rewrapped.
			long lId= ((Long)pRegId.getRegId()).longValue(); 
			McSession _regSession = (McSession)mRegSessions.get(pRegId.getRegId());
			com.ibm.rsct.rmc.McResourceClass.unregEvent((_regSession != null) ? _regSession : mSession,lId);
			mRegSessions.remove(pRegId.getRegId());
		}
		catch(RMCClassServiceException e) { throw e;} 
		 catch (com.ibm.rsct.rmcjni.McErrNumException errnum) {
			 throw new RMCClassServiceException(errnum.getMessage(),errnum.getErrorId());
			} 
		catch (CuException cu_err) {
			 throw new RMCClassServiceException(cu_err.getMessage(),cu_err.getErrorId());
			}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}


	}


     	/**
     	 * A null listener is rejected. Duplicates are kept and notified once for each time they
     	 * were added.
     	 */
     	public void addRMCClassSessionListener(IUserRMCSessionListener pListener)  throws RMCClassServiceException{
      		if(pListener==null)	throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);
     		try {
         		userClassSessionListeners.add(pListener);
         		return;
     		} catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}
     	}

     	protected void notifyUserClassSessionListener(String pScope, Vector pContacts, Object pUserData) {
         	if (userClassSessionListeners != null) {
			String pKey=null;
			// The contact vector is reduced to the same string key that setSessionWithKey and
			// setSessionWithEnv use.
			if(pContacts!=null)
				pKey=RMCServiceUtils.vectorToString(pContacts);
	         	for (int i=0; i< userClassSessionListeners.size(); i++) {
			 	String _scope=((AbstractUserRMCSessionListener) userClassSessionListeners.elementAt(i)).getScope();							 	
			 	String _key=((AbstractUserRMCSessionListener) userClassSessionListeners.elementAt(i)).getKey();							 	
			 	// A listener fires only when both its scope and its contact key match. Two nulls
			 	// count as equal for each of them. Every registered listener must be an
			 	// AbstractUserRMCSessionListener, or the cast fails.
			 	if((_scope==pScope||(_scope!=null&&_scope.equals(pScope)))&&(_key==pKey||(_key!=null&&pKey!=null&&_key.compareTo(pKey)==0)))
	                 		((IUserRMCSessionListener) userClassSessionListeners.elementAt(i)).RMCSessionInterrupted(pUserData);
		 	}
    		 }
     	}

     	/**
     	 * This removes only the first matching occurrence.
     	 */
     	public void removeRMCClassSessionListener(IUserRMCSessionListener pListener)  throws RMCClassServiceException{
      		if(pListener==null)	throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);
     		try {
         		userClassSessionListeners.removeElement(pListener);
         		return;
     		} catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}
     	}
	
	public Map[] refreshConfig(String pClassName) throws RMCClassServiceException {
                try{
                        if(mEnvironment==null||pClassName==null)
                                throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(),new NullPointerException(), -3);              
                        setSessionWithEnv(mEnvironment);	
			McResourceClass aClass= new McResourceClass(mSession,pClassName);
                        McClassNameRsp[] rsp=aClass.refreshConfig();
                        // A null response is reported as one map holding the class name and a
                        // not-found error. Otherwise there is one map per response, and an error
                        // entry is added only where that response failed.
                        HashMap ret[]=new HashMap[1];
			ret[0]=new HashMap();
                        if(rsp==null){
				ret[0].put("ClassName",pClassName);
                                ret[0].put("ResponseError",RMCBundle.getRESP_NOT_FOUND());	
				return ret;
			}	
                        else{
                        	HashMap responseMaps[]=new HashMap[rsp.length];
                        	for(int i=0; i<rsp.length;i++){
                                	responseMaps[i]=new HashMap();
	                                responseMaps[i].put("ResourceName",rsp[i].getClassName());
	                                if(rsp[i].hasError()){	
						responseMaps[i].put("ResponseError",rsp[i].getErrorMessage());
						responseMaps[i].put("ResponseErrorId",(new Integer(rsp[i].getError().getErrorId())));
					}
				}
				return responseMaps;
			}
		} catch (RMCClassServiceException e) { throw e; }
		catch (CuException cu_err) {
                         throw new RMCClassServiceException(cu_err.getMessage(),cu_err.getErrorId());
                        }
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}
	}


		/**
		 * This selects mSession from the key's scope. With contacts, it uses a remote session for
		 * those contacts, keyed by their string form. Without contacts, it uses the current
		 * session for that scope, keyed by the scope name. An unrecognized scope leaves mSession
		 * as it was.
		 */
		private void setSessionWithKey(ISvlPrimaryKey pClassKey)  throws RMCClassServiceException{
		if (pClassKey==null)	
			throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(), new NullPointerException(), -3);
		try{
				String _scope=null;
				_scope=((RMCClassPrimaryKeyImpl)pClassKey).getSessionScope();
					
				if(_scope==null)	
					throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(), new NullPointerException(), -3);
				Vector _contact=((RMCClassPrimaryKeyImpl)pClassKey).getContactArray();  	                	 
				String _key=null;

				if(_contact!=null){	

					_key = RMCServiceUtils.vectorToString(_contact);
					if(_contact!=null){
						if(_scope.compareTo(LC_SCOPE)==0){	
							mSession = RMCSessionManager.getRemoteLocalSession(_contact);
							// One session listener is registered per key and scope. The map is
							// created lazily, and later calls with the same key register nothing.
							if(mLCClassSessionListener==null||(RMCSessionListener) mLCClassSessionListener.get(_key)==null){
								RMCSessionListener _LCClassSessionListener=new RMCSessionListener(this,_scope,_contact);
								if(mLCClassSessionListener==null)	mLCClassSessionListener= new HashMap();
								mLCClassSessionListener.put(_key,_LCClassSessionListener);
								RMCSessionManager.addRMCSessionListener(_LCClassSessionListener);
							}						
						} else if(_scope.compareTo(DM_SCOPE)==0){			
							mSession = RMCSessionManager.getRemoteDMSession(_contact);
							if(mDMClassSessionListener==null||(RMCSessionListener) mDMClassSessionListener.get(_key)==null){
								RMCSessionListener _DMClassSessionListener=new RMCSessionListener(this,_scope,_contact);
								if(mDMClassSessionListener==null)	mDMClassSessionListener= new HashMap();
								mDMClassSessionListener.put(_key,_DMClassSessionListener);
								RMCSessionManager.addRMCSessionListener(_DMClassSessionListener);
							}
						} else if(_scope.compareTo(SR_SCOPE)==0){
							mSession = RMCSessionManager.getRemoteSRSession(_contact);
							if(mSRClassSessionListener==null||(RMCSessionListener) mSRClassSessionListener.get(_key)==null){
								RMCSessionListener _SRClassSessionListener=new RMCSessionListener(this,_scope,_contact);
								if(mSRClassSessionListener==null)	mSRClassSessionListener= new HashMap();
								mSRClassSessionListener.put(_key,_SRClassSessionListener);
								RMCSessionManager.addRMCSessionListener(_SRClassSessionListener);
							}
						}
					}				
				}
				else{
						if(_scope.compareTo(LC_SCOPE)==0){	
							_key=LC_SCOPE;
							mSession = RMCSessionManager.getCurrentLocalSession();
							if(mLCClassSessionListener==null||(RMCSessionListener) mLCClassSessionListener.get(_key)==null){
								RMCSessionListener _LCClassSessionListener=new RMCSessionListener(this,_scope,_contact);
								if(mLCClassSessionListener==null)	mLCClassSessionListener= new HashMap();
								mLCClassSessionListener.put(_key,_LCClassSessionListener);
								RMCSessionManager.addRMCSessionListener(_LCClassSessionListener);
							}						
						} else if(_scope.compareTo(DM_SCOPE)==0){			
							_key=DM_SCOPE;
							mSession = RMCSessionManager.getCurrentDMSession();
							if(mDMClassSessionListener==null||(RMCSessionListener) mDMClassSessionListener.get(_key)==null){
								RMCSessionListener _DMClassSessionListener=new RMCSessionListener(this,_scope,_contact);
								if(mDMClassSessionListener==null)	mDMClassSessionListener= new HashMap();
								mDMClassSessionListener.put(_key,_DMClassSessionListener);
								RMCSessionManager.addRMCSessionListener(_DMClassSessionListener);
							}
						} else if(_scope.compareTo(SR_SCOPE)==0){
							_key=SR_SCOPE;
							mSession = RMCSessionManager.getCurrentSRSession();
							if(mSRClassSessionListener==null||(RMCSessionListener) mSRClassSessionListener.get(_key)==null){
								RMCSessionListener _SRClassSessionListener=new RMCSessionListener(this,_scope,_contact);
								if(mSRClassSessionListener==null)	mSRClassSessionListener= new HashMap();
								mSRClassSessionListener.put(_key,_SRClassSessionListener);
								RMCSessionManager.addRMCSessionListener(_SRClassSessionListener);
							}
						}	
				}
	
		 	}catch (RMCClassServiceException e) {throw e;}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}					
		}

		/**
		 * This follows the same rules as setSessionWithKey, but reads the scope and contacts from
		 * the environment map. The contact entry must be a Vector.
		 */
		private void setSessionWithEnv(Map pEnv)  throws RMCClassServiceException{
		if (pEnv==null)	
			throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(), new NullPointerException(), -3);
		try{
				String _scope=null;
				_scope=(String)pEnv.get(ENVIRONMENT_SESSION_SCOPE);
					
				if(_scope==null)	
					throw new RMCClassServiceException (CommonMessages.getINVALID_ARGUMENT(), new NullPointerException(), -3);
				Vector _contact=(Vector)pEnv.get(ENVIRONMENT_CONTACT_ARRAY);  	                	 
				String _key=null;

				if(_contact!=null){	
					_key = RMCServiceUtils.vectorToString(_contact);
					if(_contact!=null){
						if(_scope.compareTo(LC_SCOPE)==0){	
							mSession = RMCSessionManager.getRemoteLocalSession(_contact);
							if(mLCClassSessionListener==null||(RMCSessionListener) mLCClassSessionListener.get(_key)==null){
								RMCSessionListener _LCClassSessionListener=new RMCSessionListener(this,_scope,_contact);
								if(mLCClassSessionListener==null)	mLCClassSessionListener= new HashMap();
								mLCClassSessionListener.put(_key,_LCClassSessionListener);
								RMCSessionManager.addRMCSessionListener(_LCClassSessionListener);
							}						
						} else if(_scope.compareTo(DM_SCOPE)==0){			
							mSession = RMCSessionManager.getRemoteDMSession(_contact);
							if(mDMClassSessionListener==null||(RMCSessionListener) mDMClassSessionListener.get(_key)==null){
								RMCSessionListener _DMClassSessionListener=new RMCSessionListener(this,_scope,_contact);
								if(mDMClassSessionListener==null)	mDMClassSessionListener= new HashMap();
								mDMClassSessionListener.put(_key,_DMClassSessionListener);
								RMCSessionManager.addRMCSessionListener(_DMClassSessionListener);
							}
						} else if(_scope.compareTo(SR_SCOPE)==0){
							mSession = RMCSessionManager.getRemoteSRSession(_contact);
							if(mSRClassSessionListener==null||(RMCSessionListener) mSRClassSessionListener.get(_key)==null){
								RMCSessionListener _SRClassSessionListener=new RMCSessionListener(this,_scope,_contact);
								if(mSRClassSessionListener==null)	mSRClassSessionListener= new HashMap();
								mSRClassSessionListener.put(_key,_SRClassSessionListener);
								RMCSessionManager.addRMCSessionListener(_SRClassSessionListener);
							}
						}
					}				
				}
				else{
						if(_scope.compareTo(LC_SCOPE)==0){	
							_key=LC_SCOPE;
							mSession = RMCSessionManager.getCurrentLocalSession();
							if(mLCClassSessionListener==null||(RMCSessionListener) mLCClassSessionListener.get(_key)==null){
								RMCSessionListener _LCClassSessionListener=new RMCSessionListener(this,_scope,_contact);
								if(mLCClassSessionListener==null)	mLCClassSessionListener= new HashMap();
								mLCClassSessionListener.put(_key,_LCClassSessionListener);
								RMCSessionManager.addRMCSessionListener(_LCClassSessionListener);
							}						
						} else if(_scope.compareTo(DM_SCOPE)==0){			
							_key=DM_SCOPE;
							mSession = RMCSessionManager.getCurrentDMSession();
							if(mDMClassSessionListener==null||(RMCSessionListener) mDMClassSessionListener.get(_key)==null){
								RMCSessionListener _DMClassSessionListener=new RMCSessionListener(this,_scope,_contact);
								if(mDMClassSessionListener==null)	mDMClassSessionListener= new HashMap();
								mDMClassSessionListener.put(_key,_DMClassSessionListener);
								RMCSessionManager.addRMCSessionListener(_DMClassSessionListener);
							}
						} else if(_scope.compareTo(SR_SCOPE)==0){
							_key=SR_SCOPE;
							mSession = RMCSessionManager.getCurrentSRSession();
							if(mSRClassSessionListener==null||(RMCSessionListener) mSRClassSessionListener.get(_key)==null){
								RMCSessionListener _SRClassSessionListener=new RMCSessionListener(this,_scope,_contact);
								if(mSRClassSessionListener==null)	mSRClassSessionListener= new HashMap();
								mSRClassSessionListener.put(_key,_SRClassSessionListener);
								RMCSessionManager.addRMCSessionListener(_SRClassSessionListener);
							}
						}	
				}
	
		 	}catch (RMCClassServiceException e) {throw e;}
		catch (Exception e) {throw new RMCClassServiceException(e.getMessage());}					
		}
			
		/**
		 * mSession is replaced by every setSession call, so each public method sets it before use.
		 */
		protected McSession mSession = null;
		/**
		 * These three maps are null until a first listener is registered. They are keyed by
		 * contact string or by scope name.
		 */
		protected HashMap mLCClassSessionListener = null;
		protected HashMap mDMClassSessionListener = null;
		protected HashMap mSRClassSessionListener = null;
		/**
		 * This vector holds user listeners notified by notifyUserClassSessionListener.
		 */
		public Vector userClassSessionListeners =new Vector();
		
		private Hashtable mRegSessions = new Hashtable();

                public static void main(String[] args) {
                        try {
                                RMCClassServiceImpl cService=null;
                                cService= new RMCClassServiceImpl();
                                HashMap env = new HashMap();
                                env.put(ENVIRONMENT_SESSION_SCOPE,LC_SCOPE);
                                cService.setEnvironment(env);
				CtDataType [] a=new CtDataType[2];

					a[0] =new CtString("off");
					CtString[] _hostList =new CtString[2];
					_hostList[0]=new CtString("node1.cluster.example");
					_hostList[1]=new CtString("node2.cluster.example");
					a[1]= new CtArray(19,_hostList);
					CtStructuredData inputData=new CtStructuredData(a);
                                System.out.println("invokeAction asyncronously test");
				SampleActionListener myMonitor = new SampleActionListener();
                        } catch (Exception e) {
                                e.printStackTrace();
                                System.out.println("error occurred: " + e.getMessage());
                        } 
                }
}
