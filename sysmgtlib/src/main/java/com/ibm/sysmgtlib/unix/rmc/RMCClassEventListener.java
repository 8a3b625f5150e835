/*
 * Turns RMC class event callbacks into calls on an ISvlEventListener, choosing the callback from
 * the event's error state and the bits of its event flag. The key passed to the listener is either
 * the fixed primary key given to the first constructor, or an RMCClassPrimaryKeyImpl rebuilt for
 * each event from the environment map given to the second constructor. eventCB first collects the
 * event's attributes into a map, then tests the error and the flag bits in a fixed order and stops
 * at the first branch that matches. Exceptions are caught inside eventCB and printed, so none
 * escapes the callback.
 */
package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.rmcjni.McClassEvent;
import com.ibm.rsct.rmcjni.McClassEventCB;
import com.ibm.rsct.rmcjni.McErrNum;
import com.ibm.sysmgtlib.fw.base.ISvlEventListener;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;

import java.util.HashMap;

/************************************************************************************************
 *
 * Generic listener which gets invoke to handle RMC Event Callback
 *
 ************************************************************************************************/


public class RMCClassEventListener implements McClassEventCB
{
    /**
     * Creates a listener for events from Resource Service.
     *
     * @param pKey The instance specific primary key.
     * @param pListener The listener object to be notified when the event occurs.
     */
    public RMCClassEventListener(ISvlPrimaryKey pKey, ISvlEventListener pListener)
    {
        // The cast throws ClassCastException for any other ISvlPrimaryKey type; mEnv stays null
        // here, so eventCB passes this same key with every event.
        mKey = (RMCClassPrimaryKeyImpl) pKey;
        mListener = pListener;
    }

    /**
     * Creates a listener for events from Class Service.
     *
     * @param pEnv The environment map for registering the event.
     * @param pIsGlobalizedClass The boolean stating the class is global in DM
     * @param pListener The listener object to be notified when the event occurs.
     */
    public RMCClassEventListener(HashMap pEnv,
                                 boolean pIsGlobalizedClass,
                                 ISvlEventListener pListener)
    {
        // With mEnv set, eventCB ignores any fixed key and rebuilds mKey from a copy of this map
        // on every event, so the map itself is never changed by eventCB.
        mEnv = pEnv;
        mIsGlobalizedClass = pIsGlobalizedClass;
        mListener = pListener;
    }

    /**
     *
     *  This method is executed when an event from the RMC API is raised. It takes
     *  the following arguments:
     *
     *  @param pSessHndl The session handler for the session object
     *  @param pEvent The class event object
     *  @param pUserData The user data object
     *
     */
    public void eventCB(long pSessHndl, McClassEvent pEvent, Object pUserData)
    {
        // Any exception, including a NullPointerException when the environment map has no
        // sessionScope entry, lands in the catch at the end, and the event is dropped without
        // notifying the listener.
        try
        {
            // Do not process resource monitoring events
            if ((pEvent.getEventFlag() & 0x200) == 0x200)
            {
                // This check runs before the error check, so an event with bit 0x200 set is
                // dropped even when it carries an error.
                return;
            }

            String _peerDomainName = pEvent.getPeerDomainName();

            if (mEnv != null)
            {
                // This is for class globalized events coming from DM
                HashMap keyMap = new HashMap();
                keyMap.putAll(mEnv);
                // The class name always comes from the event and overrides any className entry
                // copied from the environment.
                keyMap.put(RMCClassPrimaryKeyImpl.KEY_CLASS_NAME, pEvent.getClassName());

                String sessionScope = (String) mEnv.get("sessionScope");
                // The peer domain name is added only when the scope is exactly "DM" and the class
                // is globalized; otherwise any peerDomain entry already in the environment is kept
                // as copied.
                if (sessionScope.compareTo("DM") == 0 &&
                    mIsGlobalizedClass == true)
                {

                    keyMap.put(RMCClassPrimaryKeyImpl.KEY_PEER_DOMAIN_NAME, _peerDomainName);
                }

                // mKey is a field shared by all events, so it is overwritten here and the listener
                // always gets the key built for the current event.
                mKey = new RMCClassPrimaryKeyImpl(keyMap);
            }

            // Attributes are collected before the branches; an event without an attribute array
            // gets an empty map. Duplicate names keep the last value.
            McAttribute[] mcAttr = pEvent.getAttributes();
            HashMap retAttr = new HashMap();
            for (int i = 0; mcAttr != null && i < mcAttr.length; i++)
            {
                retAttr.put(mcAttr[i].getName(), mcAttr[i].getValue());
            }

            // The error test comes before every flag test, so an event with an error never reaches
            // eventOccurred, whatever its flag bits.
            if (pEvent.hasError())
            {
                McErrNum errNum = pEvent.getError();
                mListener.errorOccurred(mKey,
                                        pEvent.getTimeStamp(),
                                        _peerDomainName,
                                        errNum.getGeneralError(),
                                        pEvent.getErrorMessage(),
                                        pUserData);
                return;
            }
            else if ((pEvent.getEventFlag()) == 0)
            {
                mListener.eventOccurred(mKey,
                                        pEvent.getTimeStamp(),
                                        _peerDomainName,
                                        retAttr,
                                        pUserData);
                return;
            }
            else if ((pEvent.getEventFlag() & 0x20) == 0x20)
            {
                // The reason stays 0 unless one of 0x40, 0x80 or 0x100 is set, giving 1, 2 or 3
                // for the first one found; for example flag 0xE0 gives 1 because 0x40 is tested
                // first, and 0xA0 gives 2. resourceLeft is not given the attribute map.
                int _reason = 0;

                if ((pEvent.getEventFlag() & 0x40) == 0x40)
                    _reason = 1;
                else if ((pEvent.getEventFlag() & 0x80) == 0x80)
                    _reason = 2;
                else if ((pEvent.getEventFlag() & 0x100) == 0x100)
                    _reason = 3;

                mListener.resourceLeft(mKey,
                                       _reason,
                                       pEvent.getTimeStamp(),
                                       _peerDomainName,
                                       pUserData);
                return;
            }
            else if ((pEvent.getEventFlag() & 0x08) == 0x08)
            {
                // Refresh is reported first; then the attributes go to eventOccurred when bit 0x02
                // is clear, or to exprFalseForImmedEval when it is set.
                mListener.resourceRefreshed(mKey,
                                            pEvent.getTimeStamp(),
                                            _peerDomainName,
                                            pUserData);
                if ((pEvent.getEventFlag() & 0x02) == 0)
                {
                    mListener.eventOccurred(mKey,
                                            pEvent.getTimeStamp(),
                                            _peerDomainName,
                                            retAttr,
                                            pUserData);
                }
                else
                {
                    mListener.exprFalseForImmedEval(mKey,
                                                    pEvent.getTimeStamp(),
                                                    _peerDomainName,
                                                    retAttr,
                                                    pUserData);
                }
                return;
            }
            else if ((pEvent.getEventFlag() & 0x400) == 0x400 ||
                     (pEvent.getEventFlag() & 0x800) == 0x800)
            {

                int _reason = 0;
                // The reason is 4 whenever 0x800 is set, even together with 0x400, and 0 for 0x400
                // alone.
                if ((pEvent.getEventFlag() & 0x800) == 0x800)
                    _reason = 4;

                mListener.resourceJoined(mKey,
                                         _reason,
                                         pEvent.getTimeStamp(),
                                         _peerDomainName,
                                         retAttr,
                                         pUserData);
                // As in the refresh branch, bit 0x02 decides which of the two callbacks gets the
                // attributes after the join is reported.
                if ((pEvent.getEventFlag() & 0x02) == 0)
                {
                    mListener.eventOccurred(mKey,
                                            pEvent.getTimeStamp(),
                                            _peerDomainName,
                                            retAttr,
                                            pUserData);
                }
                else
                {
                    mListener.exprFalseForImmedEval(mKey,
                                                    pEvent.getTimeStamp(),
                                                    _peerDomainName,
                                                    retAttr,
                                                    pUserData);
                }
                return;
            }
            else if ((pEvent.getEventFlag() & 0x04) == 0x04)
            {
                // Reached only when bits 0x20, 0x08, 0x400 and 0x800 are all clear.
                if ((pEvent.getEventFlag() & 0x02) == 0)
                {
                    mListener.eventOccurred(mKey,
                                            pEvent.getTimeStamp(),
                                            _peerDomainName,
                                            retAttr,
                                            pUserData);
                }
                else
                {
                    mListener.exprFalseForImmedEval(mKey,
                                                    pEvent.getTimeStamp(),
                                                    _peerDomainName,
                                                    retAttr,
                                                    pUserData);
                }
                return;
            }
            else if ((pEvent.getEventFlag() & 0x01) == 0x01)
            {
                // Rearm has the lowest precedence; a flag whose set bits match none of the tests,
                // such as 0x10 alone, reaches no branch and notifies nothing.
                mListener.rearmEventOccurred(mKey,
                                             pEvent.getTimeStamp(),
                                             _peerDomainName,
                                             retAttr,
                                             pUserData);
            }
        }
        catch (Exception e)
        {
            // discard the event, only printing the message
            System.out.println(e.getMessage());
        }
    }

    private ISvlEventListener mListener;
    /**
     * Holds either the constructor's key or the key built for the most recent event.
     */
    private RMCClassPrimaryKeyImpl mKey;
    private HashMap mEnv = null;
    /**
     * Read only when mEnv is set; it stays false for listeners made with the first constructor.
     */
    private boolean mIsGlobalizedClass = false;
}
