/*
 * Gives entity services a working base: a fixed name, description and version, null or no-op
 * defaults for creation, deletion, context-aware lookups and property metadata, and abstract hooks
 * for findAll, context-aware findByPrimaryKey, getProperties and setProperties. Subclasses share
 * two fields. The first is a capability set, which starts out allowing create and delete but not
 * property contexts. The second is an environment map, created lazily by setEnvironment or
 * setLocale and read by getLocale.
 */
package com.ibm.sysmgtlib.fw.base;

import com.ibm.sysmgtlib.fw.utils.IFeedback;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Base class functionality for managing ISvlEntityServices.  By default, services are set to support
 * create and delete operations.  Subclasses must call setCapability with a value of false to disallow
 * these actions.
 */
public abstract class AbstractSvlEntityService
  implements ISvlEntityService
{
  //===========================================
  //Constants
  //===========================================
  
  public static final String CLIENT_LOCALE = "clientLocale";

  //===========================================
  //ISvlService method definitions
  //===========================================
  
  public String getName()
  {
    return CommonMessages.getMessage("SERVICE_NAME");
  }

  public String getDescription()
  {
    return CommonMessages.getMessage("SERVICE_DESCRIPTION");
  }

  public String getVersion()
  {
    return "1.0";
  }
  
  /**
   * Only the exact string 1.0 matches, so 1.0.0 returns false, and a null argument throws
   * NullPointerException.
   */
  public boolean isVersionCompatibleWith(String pVersion)
  {
    if (pVersion.equals("1.0"))
    { 
      return true;
    }
    return false;
  }
  
  //===========================================
  //ISvlEntityService method definitions
  //===========================================
  
  public ISvlEntityServiceDataBean create(ISvlPrimaryKey pPrimaryKey, Map pProperties, IFeedback pFbHandler)
    throws SvlServiceException
  {
    // The default creates nothing and returns null, even though the default capabilities report
    // create support.
    return null;
  }

  public void delete(ISvlPrimaryKey pPrimaryKey, IFeedback pFbHandler)
    throws SvlServiceException
  {
  }
  public void deleteAll(ISvlPrimaryKey[] pPrimaryKeys, IFeedback pFbHandler)
    throws SvlServiceException
  {
    if (pPrimaryKeys == null) return;
    // Each key goes through delete in array order, so an exception for one key stops the loop with
    // the earlier keys already deleted.
    for (int i=0; i<pPrimaryKeys.length; i++)
    {
      delete(pPrimaryKeys[i], pFbHandler);
    }
  }

  public abstract Collection findAll(IFeedback pFbHandler)
    throws SvlServiceException;

  public Collection findAll(Vector pContextNames, IFeedback pFbHandler)
    throws SvlServiceException
  {
    return null;
  }
  public ISvlEntityServiceDataBean findByPrimaryKey(ISvlPrimaryKey pPrimaryKey, IFeedback pFbHandler)
    throws SvlServiceException
  {
    return null;
  }
  public abstract ISvlEntityServiceDataBean findByPrimaryKey(ISvlPrimaryKey pPrimaryKey, Vector pContexts, IFeedback pFbHandler)
    throws SvlServiceException;
  public Collection findByAssociation(ISvlEntityServiceDataBean pDataBean, String pAssociationName,
			 IFeedback pFbHandler)
    throws SvlServiceException
  {
    return null;
  }
  public Collection findByAssociation(ISvlEntityServiceDataBean pDataBean, String pAssociationName,
			 Vector pContext, IFeedback pFbHandler)
    throws SvlServiceException
  {
    return null;
  }
  public ICapabilities getCapabilities()
  {
    // Returns the stored capability object itself, so changes made through it alter what this
    // service reports.
    return mCapabilities;
  }
  public Collection getSupportedPropertyContexts()
  {
    return null;
  }

  public SvlEntityServiceContextInfo getContextInfo(String pContextName)
    throws SvlServiceException
  {
    return null;
  }

  public abstract Map getProperties(ISvlPrimaryKey pPrimaryKey, String pContextName, IFeedback pFbHandler)
    throws SvlServiceException;

  public abstract Map getProperties(ISvlPrimaryKey pPrimaryKey, IFeedback pFbHandler)
    throws SvlServiceException;

  public abstract ISvlEntityServiceDataBean setProperties(ISvlEntityServiceDataBean pDataBean, IFeedback pFbHandler)
    throws SvlServiceException;
  
  public void setEnvironment(Map pEnv)
	throws SvlServiceException
  {
	// The map is merged into rather than replaced, so earlier keys, including CLIENT_LOCALE,
	// survive unless pEnv overwrites them; a null pEnv fails in putAll.
	if (mEnvironment == null)
	{
	  mEnvironment = new HashMap();
	}
	mEnvironment.putAll(pEnv);
  }

  public Map getEnvironment()
    throws SvlServiceException
  {
    // This is null until setEnvironment or setLocale runs.
    return mEnvironment;
  }

  /**
   * Sets the locale for the current session.  The locale is stored in the
   * environment under CLIENT_LOCALE.
   */
  public void setLocale(Locale pLocale)
  {
    if (mEnvironment == null)
    {
      mEnvironment = new HashMap();
    }
    // A null locale is stored as a null value, which getLocale treats as unset.
    mEnvironment.put(CLIENT_LOCALE, pLocale);
  }

  /**
   * Returns the current Locale setting for this session.
   * @return the current session locale, or the default locale if none is set.
   */
  public Locale getLocale()
  {
    Locale locale;
    if (mEnvironment != null)
    {
      // Throws ClassCastException if setEnvironment put a non-Locale object under CLIENT_LOCALE.
      locale = (Locale)mEnvironment.get(CLIENT_LOCALE);
      if (locale != null)
      {
    	return locale; 
      }
    }
    return Locale.getDefault();
  }

  public Map getPropertyInfo(String pContextName)
    throws SvlServiceException
  {
    return null;
  }
  public Map getPropertyInfo(String pContextName, Vector pPropertyNames)
    throws SvlServiceException
  {
    return null;
  }

  protected ICapabilities mCapabilities = new DefaultCapabilities();
  protected HashMap mEnvironment = null;
}
