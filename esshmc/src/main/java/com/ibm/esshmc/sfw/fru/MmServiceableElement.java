package com.ibm.esshmc.sfw.fru;

import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;

import java.util.Map;

/**
 * Service operations for FRUs. Each method receives a userInfo map that carries per-request values
 * such as rvType and lockToken between calls.
 */
public interface MmServiceableElement
{
    public boolean isFruLocked(Map userInfo) throws FruLockedException;
	public boolean runManualInterventionTest(Map userInfo) throws ManualInterventionTestException;
    /** 
     * Set the lock.
     * 
     * @param userInfo Map
     * @exception AlreadyLockedException
     * @exception LockingException
     */
    public void mmSetServiceLock(Map userInfo) throws AlreadyLockedException, LockingException;
    
    
    /**
     *  Reset the lock on the target resource specified by the serviceable element.
     *
     * @param userInfo Map
     * @exception LockingException
     */
    public void mmResetServiceLock(Map userInfo) throws LockingException;
    
    /**
     * This method get the current MTMS of the operational
     * CEC.
     *
     * @param userInfo Map class; used to signify this is FRU.
     * @return The management CEC MTMS.
     * @exception Exception, any type of exception that occurs.
     */
    public String getManagementCecMtms(Map userInfo) throws Exception;

    
    /**
     * Runs the exchange procedure for this element.
     */
    public void exchange(Map userInfo) throws Exception;
    public Map getProperties();
}
