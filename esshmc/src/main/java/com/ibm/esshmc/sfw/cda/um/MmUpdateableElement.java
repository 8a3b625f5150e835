/*
 * Declares what an updateable element must provide: deactivate, install and activate steps,
 * activate-time lock, setup, cleanup and unlock hooks, pairing and time queries, loading
 * attributes from an RM attribute map, and skip handling. Because it extends raw Comparable,
 * elements can be sorted.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;

import java.util.Map;

public interface MmUpdateableElement extends Comparable {


    public void updateApplicationDeactivate() throws CdaException;

    public void updateElementInstall() throws CdaException;

    public void updateElementActivate() throws CdaException;

    public void updateApplicationActivate() throws CdaException;

    public void updateElementDeactivate() throws CdaException;

    public void updateActivateSetlock() throws CdaException;

    public void updateActivateSetup() throws CdaException;

    public void updateActivateCleanup() throws CdaException;

    public void updateActivateUnlock() throws CdaException;

    public boolean worksInPair();

    public long updateTime();

    public void setAttributesFromRM(Map attrs) throws CdaException;

    public void setSkipUpdateElementOfType(MmUpdateableElement mmUpdateableElement);

    public boolean getSkipUpdate();

    public void resetUpdateRequired();

}
