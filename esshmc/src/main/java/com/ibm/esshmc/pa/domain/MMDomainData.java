package com.ibm.esshmc.pa.domain;

import com.ibm.esshmc.common.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide registry of domain IDs already built, shared by every domain instance through
 * static state, so a second build of the same ID is skipped.
 */
public class MMDomainData
{
    private static final String TRACE_MASKT = "EPAMDOMT";
    private static final String TRACE_MASKF = "EPAMDOMF";
    private static final String TRACE_MASKD = "EPAMDOMD";

    /**
     * Set once the wait for CIM to harvest the MM systems has been done.
     */
    public static boolean waitedForCIMOM = false;

   	public static boolean tf = false;

    /**
     * Keeps track of the domains that have been previously added.
     */
    private static List listDomainsAlreadyAdded = new ArrayList();

    /**
     * Finds out if the 'domain' is already contained in the list of domains that
     * have been added or not.
     * If the domain was not found and the 'domain' is not null then add the domain
     * to the list as part of the action of trying to find it.  If
     * the domain is null (invalid) then don't add it to the list.
     *
     * @param currentToBeAdded The domain to check for amongst the list of domains that have
     *               previously been added.
     * @return boolean flag indicating whether the domain was just added or if it
     *         has been previously added already.
     */
    public static boolean isAlreadyAdded(String currentToBeAdded)
    {
        try
        {
            if (currentToBeAdded == null)
                return false;

            // Whether the list is null or not, a new ID is appended, so each ID appears at most
            // once.
            if (MMDomainData.listDomainsAlreadyAdded != null)
            {
                Iterator it = MMDomainData.listDomainsAlreadyAdded.iterator();
                while(it.hasNext())
                {
                    String previouslyAddedDID = (String)it.next();

                    if (3 <= Trace.LEVEL)
                        Trace.trace(MMDomainData.TRACE_MASKD, "comparing " +
                            currentToBeAdded + " to " + previouslyAddedDID);

                    if (previouslyAddedDID.equals(currentToBeAdded))
                    {
                        return true;
                   }
                }

               	MMDomainData.listDomainsAlreadyAdded.add(currentToBeAdded);

               	return false;
            }

           	MMDomainData.listDomainsAlreadyAdded.add(currentToBeAdded);

           	return false;
        }
        catch(Exception e)
        {
            Trace.trace(MMDomainData.TRACE_MASKD, "caught exception.");
            Trace.trace(MMDomainData.TRACE_MASKD, e);

            return false;
        }
    } // end isAlreadyAdded()
}
