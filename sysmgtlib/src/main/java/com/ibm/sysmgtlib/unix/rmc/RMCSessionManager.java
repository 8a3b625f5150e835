/*
 * Keeps one shared RMCSession per kind for the local host, and one per kind and contact list for
 * remote hosts, and hands out the McSession each one wraps. Each shared session is created lazily
 * the first time a getter asks for it. Three static fields hold the local-host sessions, and three
 * maps hold the remote ones, keyed by the string form of the contact Vector. The availability
 * checks, listener add and remove, reconnect and cleanup methods only look up what the getters
 * have already stored and never create anything, so a getter must run first. The getNew* methods
 * skip this cache and build a fresh McSession on every call. Apart from sessionCleanUp, each
 * method that catches CuException rethrows it as RMCClassServiceException with the same message
 * and error id.
 */
package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.rsct.rmc.McSession;
import com.ibm.rsct.rmc.McSessionEndedCB;
import com.ibm.rsct.util.CtContactPoint;
import com.ibm.rsct.util.CuException;

import java.util.HashMap;
import java.util.Vector;

/**
 * A static class where RMC Session is encapsulated
 */
public class RMCSessionManager
    {

    /**
     * Return whether RMC is available; always true
     * @return boolean
     */
    public static boolean isRMCAvailable()
        {
    	// No check is made here, so callers that branch on this value always take the available
    	// path.
    	return true;
        }

    /**
     * Return RMC Local Session
     * @return McSession (com.ibm.rsct.rmc.McSession)
     * @throws RMCClassServiceException
     */
    public static McSession getCurrentLocalSession() throws RMCClassServiceException
        {

        // The value 1 passed to RMCSession here is the same one getNewLocalSession passes straight
        // to McSession, which pairs this cached session with that uncached one.
        try
            {
            // Lazy creation: only the first call builds the RMCSession. Every later call reuses
            // that same object until the field is replaced, and sessionCleanUp does not replace
            // it.
            if (sCurrentLocalSession == null)
                {
                sCurrentLocalSession = new RMCSession(1);
                }
            return sCurrentLocalSession.getSession();
        } catch (CuException e)
            {
            // A CuException from building the session or from getSession leaves the field as it
            // was. If the constructor threw, the field stays null and the next call tries again.
            throw new RMCClassServiceException(e.getMessage(), e.getErrorId());
            }

        }

    /**
     * Return RMC DM Session
     * @return McSession (com.ibm.rsct.rmc.McSession)
     * @throws RMCClassServiceException
     */
    public static McSession getCurrentDMSession() throws RMCClassServiceException
        {
        try
            {
            // The same lazy pattern as getCurrentLocalSession, using the value 4, which
            // getNewDMSession also passes to McSession.
            if (sCurrentDMSession == null)
                {
                sCurrentDMSession = new RMCSession(4);
                }
            return sCurrentDMSession.getSession();
        } catch (CuException e)
            {
            throw new RMCClassServiceException(e.getMessage(), e.getErrorId());
            }

        }

    /**
     * Return RMC SR Session
     * @return McSession (com.ibm.rsct.rmc.McSession)
     * @throws RMCClassServiceException
     */
    public static McSession getCurrentSRSession() throws RMCClassServiceException
        {
        try
            {
            // The same lazy pattern as getCurrentLocalSession, using the value 2, which
            // getNewSRSession also passes to McSession.
            if (sCurrentSRSession == null)
                {
                sCurrentSRSession = new RMCSession(2);
                }
            return sCurrentSRSession.getSession();
        } catch (CuException e)
            {
            throw new RMCClassServiceException(e.getMessage(), e.getErrorId());
            }

        }

    /**
     * Return remote RMC Local Session
     * @param pContacts Vector
     * @return McSession (com.ibm.rsct.rmc.McSession)
     * @throws RMCClassServiceException
     */
    public static McSession getRemoteLocalSession(Vector pContacts) throws RMCClassServiceException
        {
        try
            {
            // The cache key is the string that RMCServiceUtils.vectorToString produces for the
            // contacts. Two different Vector objects whose strings are equal therefore share one
            // cached session: a second call with an equal contact list gets the RMCSession built
            // by the first call.
            String sKey = null;
            if (pContacts != null)
                {
               sKey = RMCServiceUtils.vectorToString(pContacts);
                }

            RMCSession sRLCSession = null;
            // A null contact list produces no key, so the method returns null and creates nothing.
            // By contrast, getNewRemoteLocalSession still builds an McSession when given null
            // contacts.
            if (sKey != null)
                {
                if (sRemoteLocalSession != null)
                    {
                    sRLCSession = (RMCSession) sRemoteLocalSession.get(sKey);
                    }
                if (sRLCSession == null)
                    {
                    // On a cache miss, the new RMCSession is stored before getSession is called on
                    // it. If getSession then throws, the entry stays in the map and a later call
                    // with the same contacts reuses it. If the constructor throws, nothing is
                    // stored.
                    sRLCSession = new RMCSession(pContacts, 1);
                    if (sRemoteLocalSession == null)
                        {
                        // The map is created only on the first miss, so it stays null until a
                        // remote local session has been requested with non-null contacts.
                        sRemoteLocalSession = new HashMap();
                        }
                    sRemoteLocalSession.put(sKey, sRLCSession);
                    }
                return sRLCSession.getSession();
                }

            else
                {
                return null;
                }
            
        } catch (CuException e)
            {
            throw new RMCClassServiceException(e.getMessage(), e.getErrorId());
            }

        }

    /**
     * Return remote RMC DM Session
     * @param pContacts Vector
     * @return McSession (com.ibm.rsct.rmc.McSession)
     * @throws RMCClassServiceException
     */
    public static McSession getRemoteDMSession(Vector pContacts) throws RMCClassServiceException
        {
        // The same lookup-or-create steps as getRemoteLocalSession, but with its own map. A DM
        // session and a local session for the same contacts are therefore cached and ended
        // separately.
        try
            {
            String sKey = null;
            if (pContacts != null)
                {
                sKey = RMCServiceUtils.vectorToString(pContacts);
                }

            RMCSession sRDMSession = null;
            if (sKey != null)
                {
                if (sRemoteDMSession != null)
                    {
                    sRDMSession = (RMCSession) sRemoteDMSession.get(sKey);
                    }
                if (sRDMSession == null)
                    {
                    // The value 4 matches getCurrentDMSession and getNewRemoteDMSession.
                    sRDMSession = new RMCSession(pContacts, 4);
                    if (sRemoteDMSession == null)
                        {
                        sRemoteDMSession = new HashMap();
                        }
                    sRemoteDMSession.put(sKey, sRDMSession);
                    }
                return sRDMSession.getSession();
                }

            else
                {
                return null;
                }
        } catch (CuException e)
            {
            throw new RMCClassServiceException(e.getMessage(), e.getErrorId());
            }

        }

    /**
     * Return remote RMC SR Session
     * @param pContacts Vector
     * @return McSession (com.ibm.rsct.rmc.McSession)
     * @throws RMCClassServiceException
     */
    public static McSession getRemoteSRSession(Vector pContacts) throws RMCClassServiceException
        {
        // The same lookup-or-create steps as getRemoteLocalSession, but keyed in sRemoteSRSession.
        try
            {
            String sKey = null;
            if (pContacts != null)
                {
                sKey =  RMCServiceUtils.vectorToString(pContacts);
                }

            RMCSession sRSRSession = null;
            if (sKey != null)
                {
                if (sRemoteSRSession != null)
                    {
                    sRSRSession = (RMCSession) sRemoteSRSession.get(sKey);
                    }

                if (sRSRSession == null)
                    {
                    // The value 2 matches getCurrentSRSession and getNewRemoteSRSession.
                    sRSRSession = new RMCSession(pContacts, 2);
                    if (sRemoteSRSession == null)
                        {
                        sRemoteSRSession = new HashMap();
                        }
                    sRemoteSRSession.put(sKey, sRSRSession);
                    }
                return sRSRSession.getSession();
                }

            else
                {
                return null;
                }
        } catch (CuException e)
            {
            throw new RMCClassServiceException(e.getMessage(), e.getErrorId());
            }

        }

    /**
     * True if Local Session is available, otherwise false
     * @return boolean
     */
    public static boolean isLocalSessionAvailable()
        {
        // Returns false until getCurrentLocalSession has stored a session; this check never
        // creates one.
        if (sCurrentLocalSession == null)
            {
            return false;
            }
        // Once the session exists, the answer comes entirely from
        // RMCSession.isRMCSessionAvailable.
        return sCurrentLocalSession.isRMCSessionAvailable();
        }

    /**
     * True if DM Session is available, otherwise false
     * @return boolean
     */
    public static boolean isDMSessionAvailable()
        {
        if (sCurrentDMSession == null)
            {
            return false;
            }
        return sCurrentDMSession.isRMCSessionAvailable();
        }

    /**
     * True if SR Session is available, otherwise false
     * @return boolean
     */
    public static boolean isSRSessionAvailable()
        {
        if (sCurrentSRSession == null)
            {
            return false;
            }
        return sCurrentSRSession.isRMCSessionAvailable();
        }

    /**
     * True if Remote Local Session is available, otherwise false
     * @param pContacts Vector
     * @return boolean
     */
    public static boolean isRemoteLocalSessionAvailable(Vector pContacts)
        {
        // Returns false if no remote local session has been requested yet. Calling
        // getNewRemoteLocalSession does not count, because it caches nothing.
        if (sRemoteLocalSession == null)
            {
            return false;
            }
        String sKey = null;
        if (pContacts != null)
            {
            sKey = RMCServiceUtils.vectorToString(pContacts);
            }
        RMCSession sRLCSession = null;
        // With null contacts the key is null. getRemoteLocalSession never stores an entry under a
        // null key, so this lookup finds nothing and the method returns false.
        sRLCSession = (RMCSession) sRemoteLocalSession.get(sKey);
        if (sRLCSession == null)
            {
            return false;
            }
        return sRLCSession.isRMCSessionAvailable();
        }

    /**
     * True if Remote DM Session is available, otherwise false
     * @param pContacts Vector
     * @return boolean
     */
    public static boolean isRemoteDMSessionAvailable(Vector pContacts)
        {
        // The same steps as isRemoteLocalSessionAvailable, but against the DM map. A null or
        // unknown contact list gives false.
        if (sRemoteDMSession == null)
            {
            return false;
            }
        String sKey = null;
        if (pContacts != null)
            {
            sKey = RMCServiceUtils.vectorToString(pContacts);
            }
        RMCSession sRDMSession = null;
        sRDMSession = (RMCSession) sRemoteDMSession.get(sKey);
        if (sRDMSession == null)
            {
            return false;
            }
        return sRDMSession.isRMCSessionAvailable();
        }

    /**
     * True if Remote SR Session is available, otherwise false
     * @param pContacts Vector
     * @return boolean
     */
    public static boolean isRemoteSRSessionAvailable(Vector pContacts)
        {
        // The same steps as isRemoteLocalSessionAvailable, but against the SR map. A null or
        // unknown contact list gives false.
        if (sRemoteSRSession == null)
            {
            return false;
            }
        String sKey = null;
        if (pContacts != null)
            {
            sKey = RMCServiceUtils.vectorToString(pContacts);
            }
        RMCSession sRSRSession = null;
        sRSRSession = (RMCSession) sRemoteSRSession.get(sKey);
        if (sRSRSession == null)
            {
            return false;
            }
        return sRSRSession.isRMCSessionAvailable();
        }

    /**
     * Return a new RMC Local Session
     * @return McSession (com.ibm.rsct.rmc.McSession)
     * @throws RMCClassServiceException
     */
    public static McSession getNewLocalSession(McSessionEndedCB pCB, Object pUserData) throws RMCClassServiceException
        {
        try
            {
            // Builds a fresh McSession on every call, with null contact points, and passes pCB and
            // pUserData through unchanged. This class keeps no reference to it, so sessionCleanUp,
            // reconnect and the listener methods never reach it.
            return new McSession(null, 1, pCB, pUserData);
        } catch (CuException e)
            {
            throw new RMCClassServiceException(e.getMessage(), e.getErrorId());
            }

        }

    /**
     * Return a new RMC DM Session
     * @return McSession (com.ibm.rsct.rmc.McSession)
     * @throws RMCClassServiceException
     */
    public static McSession getNewDMSession(McSessionEndedCB pCB, Object pUserData) throws RMCClassServiceException
        {
        try
            {
            // The same as getNewLocalSession, but with the value 4 that the DM getters use.
            return new McSession(null, 4, pCB, pUserData);
        } catch (CuException e)
            {
            throw new RMCClassServiceException(e.getMessage(), e.getErrorId());
            }

        }

    /**
     * Return a new RMC SR Session
     * @return McSession (com.ibm.rsct.rmc.McSession)
     * @throws RMCClassServiceException
     */
    public static McSession getNewSRSession(McSessionEndedCB pCB, Object pUserData) throws RMCClassServiceException
        {
        try
            {
            // The same as getNewLocalSession, but with the value 2 that the SR getters use.
            return new McSession(null, 2, pCB, pUserData);
        } catch (CuException e)
            {
            throw new RMCClassServiceException(e.getMessage(), e.getErrorId());
            }

        }

    /**
     * Return a new Remote RMC Local Session
     * @param pContacts Vector
     * @return McSession (com.ibm.rsct.rmc.McSession)
     * @throws RMCClassServiceException
     */
    public static McSession getNewRemoteLocalSession(Vector pContacts, McSessionEndedCB pCB, Object pUserData)
            throws RMCClassServiceException
        {
        try
            {
            // Null contacts leave the array null, so McSession gets the same null first argument
            // as getNewLocalSession. The result is not cached under any key.
            CtContactPoint[] lContactPoints = null;
            if (pContacts != null)
                {
                lContactPoints = RMCServiceUtils.convertContacts(pContacts);
                }
            McSession mcSession = new McSession(lContactPoints, 1, pCB,
                    pUserData);
            return mcSession;
        } catch (CuException e)
            {
            throw new RMCClassServiceException(e.getMessage(), e.getErrorId());
            }

        }

    /**
     * Return a new Remote RMC DM Session
     * @param pContacts Vector
     * @return McSession (com.ibm.rsct.rmc.McSession)
     * @throws RMCClassServiceException
     */
    public static McSession getNewRemoteDMSession(Vector pContacts, McSessionEndedCB pCB, Object pUserData)
            throws RMCClassServiceException
        {
        try
            {
            // The same as getNewRemoteLocalSession, with the value 4. Nothing is added to
            // sRemoteDMSession.
            CtContactPoint[] dContactPoints = null;
            if (pContacts != null)
                {
                dContactPoints = RMCServiceUtils.convertContacts(pContacts);
                }
            McSession mcSession = new McSession(dContactPoints, 4, pCB,
                    pUserData);
            return mcSession;
        } catch (CuException e)
            {
            throw new RMCClassServiceException(e.getMessage(), e.getErrorId());
            }

        }

    /**
     * Return a new Remote RMC SR Session
     * @param pContacts Vector
     * @return McSession (com.ibm.rsct.rmc.McSession)
     * @throws RMCClassServiceException
     */
    public static McSession getNewRemoteSRSession(Vector pContacts, McSessionEndedCB pCB, Object pUserData)
            throws RMCClassServiceException
        {
        try
            {
            // The same as getNewRemoteLocalSession, with the value 2. Nothing is added to
            // sRemoteSRSession.
            CtContactPoint[] sContactPoints = null;
            if (pContacts != null)
                {
                sContactPoints = RMCServiceUtils.convertContacts(pContacts);
                }
            McSession mcSession = new McSession(sContactPoints, 2, pCB,
                    pUserData);
            return mcSession;
        } catch (CuException e)
            {
            throw new RMCClassServiceException(e.getMessage(), e.getErrorId());
            }

        }

    /**
     * Add a new RMC Session Listener
     * @param pCB McSessionEndedCB McSession
     */
    public static void addRMCSessionListener(McSessionEndedCB pCB)
        {
        String _key = null;
        // Precondition: pCB must be an RMCSessionListener, or this cast throws ClassCastException.
        // Its scope must also be non-null, because compareTo is called on it below.
        Vector _contacts = ((RMCSessionListener) pCB).getContacts();

        if (_contacts != null)
            {
            // Builds the same key the getRemote* methods use, so a listener only finds a session
            // cached under a contact list with an equal string form.
            _key = RMCServiceUtils.vectorToString(_contacts);
            }

        String _scope =  ((RMCSessionListener) pCB).getScope();

        // Null contacts route the listener to the local-host session for its scope. It is attached
        // only if that session already exists, so the matching getCurrent* method must be called
        // first. A scope other than "LC", "DM" or "SR", or a session not yet created, drops the
        // listener with no error.
        if (_contacts == null)
            {
            if (_scope.compareTo("LC")==0 && sCurrentLocalSession != null)
                {
                sCurrentLocalSession.addSessionListener(pCB);
                }
            else if (_scope.compareTo("DM")==0  && sCurrentDMSession != null)
                {
                sCurrentDMSession.addSessionListener(pCB);
                }
            else if (_scope.compareTo("SR")==0  && sCurrentSRSession != null)
                {
                sCurrentSRSession.addSessionListener(pCB);
                }

            }
        else
            {
            // Non-null contacts route to the remote map for the scope. For example, scope "DM"
            // looks up sRemoteDMSession under the contacts' key. If the map or the entry is
            // missing, the listener is silently not added.
            if (_scope.compareTo("LC")==0)
                {
                RMCSession _session = null;
                if (sRemoteLocalSession != null)
                    {
                    _session = (RMCSession) sRemoteLocalSession.get(_key);
                    }
                if(_session != null)
                    {
                    _session.addSessionListener(pCB);
                    }
                }
            else if (_scope.compareTo("DM")==0)
                {
                RMCSession _session = null;
                if (sRemoteDMSession != null)
                    {
                    _session = (RMCSession) sRemoteDMSession.get(_key);
                    }
                if(_session != null)
                    {
                    _session.addSessionListener(pCB);
                    }
                }
            else if (_scope.compareTo("SR")==0)
                {
                RMCSession _session = null;
                if (sRemoteSRSession != null)
                    {
                    _session = (RMCSession) sRemoteSRSession.get(_key);
                    }
                if(_session != null)
                    {
                    _session.addSessionListener(pCB);
                    }
                }

            }

        }

    /**
     * Remove a new RMC Session Listener
     * @param pCB McSessionEndedCB McSession
     */
    public static void removeRMCSessionListener(McSessionEndedCB pCB)
        {
        String _key = null;
        // The same cast and non-null scope preconditions as addRMCSessionListener apply here.
        Vector _contacts = ((RMCSessionListener) pCB).getContacts();

        if (_contacts != null)
            {
            _key = RMCServiceUtils.vectorToString(_contacts);
            }

        String _scope =  ((RMCSessionListener) pCB).getScope();

        // Uses the same routing as addRMCSessionListener, so removal reaches the session the
        // listener was added to when its scope and contacts give the same key. If no session
        // matches, nothing happens.
        if (_contacts == null)
            {
            if (_scope.compareTo("LC")==0 && sCurrentLocalSession != null)
                {
                sCurrentLocalSession.removeSessionListener(pCB);
                }
            else if (_scope.compareTo("DM")==0  && sCurrentDMSession != null)
                {
                sCurrentDMSession.removeSessionListener(pCB);
                }
            else if (_scope.compareTo("SR")==0  && sCurrentSRSession != null)
                {
                sCurrentSRSession.removeSessionListener(pCB);
                }

            }
        else
            {
            // When the remote session for this key has not been created, removal is a no-op, just
            // as adding would have been.
            if (_scope.compareTo("LC")==0)
                {
                RMCSession _session = null;
                if (sRemoteLocalSession != null)
                    {
                    _session = (RMCSession) sRemoteLocalSession.get(_key);
                    }
                if(_session != null)
                    {
                    _session.removeSessionListener(pCB);
                    }
                }
            else if (_scope.compareTo("DM")==0)
                {
                RMCSession _session = null;
                if (sRemoteDMSession != null)
                    {
                    _session = (RMCSession) sRemoteDMSession.get(_key);
                    }
                if(_session != null)
                    {
                    _session.removeSessionListener(pCB);
                    }
                }
            else if (_scope.compareTo("SR")==0)
                {
                RMCSession _session = null;
                if (sRemoteSRSession != null)
                    {
                    _session = (RMCSession) sRemoteSRSession.get(_key);
                    }
                if(_session != null)
                    {
                    _session.removeSessionListener(pCB);
                    }
                }

            }

        }

    /**
     * Reconnect an existing RMC session.
     * @param pContacts Vector
     * @param pScope String
     * @return McSession (com.ibm.rsct.rmc.McSession)
     * @throws RMCClassServiceException
     */
    public static McSession sessionReconnect(Vector pContacts, String pScope) throws RMCClassServiceException
        {
        // Routes by pScope and pContacts the same way addRMCSessionListener routes by the
        // listener's own scope and contacts. It returns whatever RMCSession.sessionReconnect gives
        // for the matched cached session.
        try
            {
            String _key = null;
            if (pContacts != null)
                {
                _key = RMCServiceUtils.vectorToString(pContacts);
                }

            // pScope must be non-null, because compareTo is called on it in both branches.
            if (pContacts == null)
                {

                if (pScope.compareTo("LC")==0 && sCurrentLocalSession != null)
                    {
                    return sCurrentLocalSession.sessionReconnect();
                    }
                else if (pScope.compareTo("DM")==0  && sCurrentDMSession != null)
                    {
                    return sCurrentDMSession.sessionReconnect();
                    }
                else if (pScope.compareTo("SR")==0  && sCurrentSRSession != null)
                    {
                    return sCurrentSRSession.sessionReconnect();
                    }

                }
            else
                {

                // An existing remote session is only found when the contacts' key matches the one
                // used by the getRemote* call that created it. Reconnect never creates a new
                // session.
                if (pScope.compareTo("LC")==0)
                    {
                    RMCSession _session = null;
                    if (sRemoteLocalSession != null)
                        {
                        _session = (RMCSession) sRemoteLocalSession.get(_key);
                        }
                    if(_session != null)
                        {
                        return _session.sessionReconnect();
                        }
                    }
                else if (pScope.compareTo("DM")==0)
                    {
                    RMCSession _session = null;
                    if (sRemoteDMSession != null)
                        {
                        _session = (RMCSession) sRemoteDMSession.get(_key);
                        }
                    if(_session != null)
                        {
                        return _session.sessionReconnect();
                        }
                    }
                else if (pScope.compareTo("SR")==0)
                    {
                    RMCSession _session = null;
                    if (sRemoteSRSession != null)
                        {
                        _session = (RMCSession) sRemoteSRSession.get(_key);
                        }
                    if(_session != null)
                        {
                        return _session.sessionReconnect();
                        }
                    }

                }
            // Reached when pScope is not "LC", "DM" or "SR", or when no matching session was
            // cached. The caller then gets null instead of a new session.
            return null;
        } catch (CuException e)
            {
            throw new RMCClassServiceException(e.getMessage(), e.getErrorId());
            }

        }

    /**
     * End each RMC session that has been established
     * @throws RMCClassServiceException
     */
    public static void sessionCleanUp() throws RMCClassServiceException
        {
        // Ends the three local-host sessions first, then every cached remote session in each map.
        // The first endSession that throws stops the rest and is rethrown with its message only,
        // without an error id. The fields and maps keep their entries afterwards, so later getters
        // hand back the same RMCSession objects.
        try
            {
            if (sCurrentLocalSession != null)
                {
                sCurrentLocalSession.endSession();
                }
            if (sCurrentDMSession != null)
                {
                sCurrentDMSession.endSession();
                }
            if (sCurrentSRSession != null)
                {
                sCurrentSRSession.endSession();
                }

            if (sRemoteLocalSession != null && sRemoteLocalSession.size() > 0)
                {
                // Copies the values to an array and ends each one from that copy. The map itself
                // is not modified while it is being walked.
                Object[] rmcSessions = sRemoteLocalSession.values().toArray();

                for (int i = 0; i<rmcSessions.length; i++)
                    {
                    ((RMCSession) (rmcSessions[i])).endSession();
                    }
                }

            if (sRemoteDMSession != null && sRemoteDMSession.size() > 0)
                {
                // The same copy-then-end loop, over the cached DM sessions.
                Object[] rmcSessions = sRemoteDMSession.values().toArray();

                for (int i = 0; i<rmcSessions.length; i++)
                    {
                    ((RMCSession) (rmcSessions[i])).endSession();
                    }
                }

            if (sRemoteSRSession != null && sRemoteSRSession.size() > 0)
                {
                // The same copy-then-end loop, over the cached SR sessions.
                Object[] rmcSessions = sRemoteSRSession.values().toArray();

                for (int i = 0; i<rmcSessions.length; i++)
                    {
                    ((RMCSession) (rmcSessions[i])).endSession();
                    }
                }
        } catch (Exception e)
            {
            throw new RMCClassServiceException(e.getMessage());
            }

        }

    // PROTECTED VARIABLES **************************************
    protected static boolean sRmcInstalled = false;
    protected static boolean sRmcInstalledChecked = false;
    /**
     * The local-host sessions, one per kind. Each stays null until its getCurrent* method first
     * runs successfully, and only those methods assign it.
     */
    protected static RMCSession sCurrentLocalSession = null;
    protected static RMCSession sCurrentDMSession = null;
    protected static RMCSession sCurrentSRSession = null;
    /**
     * The remote caches map each contact key string to an RMCSession. Each map stays null until
     * the first getRemote* call of its kind with non-null contacts.
     */
    protected static HashMap sRemoteLocalSession = null;
    protected static HashMap sRemoteDMSession = null;
    protected static HashMap sRemoteSRSession = null;
    }
