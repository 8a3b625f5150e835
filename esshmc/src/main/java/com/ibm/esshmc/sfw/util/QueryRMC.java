package com.ibm.esshmc.sfw.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.fru.MmIndependentFru;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CtUint32;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * RMC query methods used by the HMC software:
 * <ul>
 * <li>IBM.EssService
 * <li>IBM.EssServer
 * <li>IBM.EssConfigurationMap
 * <li>IBM.EssRack
 * <li>IBM.EssHAPort
 * <li>IBM.EssHMCGlobalData
 * <li>IBM.EssRPC
 * <li>IBM.EssStorageFacilityPartition
 * </ul> 
 *
 * @see com.ibm.esshmc.common.util.Trace 
 */
public class QueryRMC
{
    /** Trace masks */
    private static final String  TRACE_MASKT = "EUTLQRMT";  //Flow trace
    /**
     * Mask for failure traces written at level 2, such as objects not found and exceptions caught
     * in the status and CPSS helpers.
     */
    private static final String  TRACE_MASKF = "EUTLQRMF";  //Result value
    /**
     * Mask for detail traces: the exception-caught messages at level 3, error strings from data
     * beans and the per-poll state dumps of the monitor loops.
     */
    private static final String  TRACE_MASKD = "EUTLQRMD";  //Data

    /**
     * Retry limits for the monitor loops; each retry sleeps SLEEP_TIME first, so 100 retries spend
     * at least 100 × 10 s = 1000 s asleep. monitorHMCGlobalData reuses this limit as well.
     */
    private static final int MONITOR_PARTITION_ON = 100;  //Number of retries=> on azd
    /**
     * Limit when partitions are awaited in state 0: 30 polls, so at least 300 s of sleep.
     */
    private static final int MONITOR_PARTITION_OFF = 30; //Number of retries  => off azd
    /**
     * Limit for servers in the On direction; monitorRM also reads it and doubles it to 60 tries
     * with its own 30 s sleep.
     */
    private static final int MONITOR_SERVER_ON = 30; //Number of retries => on azd
    private static final int MONITOR_SERVER_OFF = 30; //Number of retries  => off azd
    /**
     * monitorIml multiplies this by 6, so it allows 180 polls and at least 1800 s of sleep.
     */
    private static final int MONITOR_IML=30; //Number of retries=> on main IML
    /**
     * Milliseconds slept before each poll of the monitor loops, so even a first-poll match costs
     * 10 s.
     */
    private static final int SLEEP_TIME = 10000;
    /**
     * Values for the stateToMonitor argument of the monitors; they test only equals(MONITOR_ON),
     * so any other string, MONITOR_OFF included, takes the off branch, and a null string throws
     * NullPointerException before any poll.
     */
    public  static final String MONITOR_OFF = "Off";
    public  static final String MONITOR_ON = "On";

    /**
     * Creates a ServiceObject object
     * @param propsArray HashMap array <br>
     *            <pre>The HashMap objects expected properties list:
     *              associatedResourceClass - String
     *              associatedDomainName - String
     *              associatedLocationCode - String
     *              serviceLockIndicator - String array
     *              storageFacilityMTMS - String 
     *                </pre>
     * @return ServiceObject object
     * @throws RmcException
     */
    public static final ServiceObject[] setServiceObjects(Map[] propsArray)
        throws RmcException {
        // Converts each attribute map from a service query into a ServiceObject, keeping input
        // order. Every key read below must be present with the cast type: a missing key gives
        // NullPointerException at getData and another type gives ClassCastException, both caught
        // at the end, so one bad map fails the whole array. An empty input gives an empty array.
        // The maps must be HashMaps, the type getAttributeData returns.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> QueryRMC.setServiceObjects");
        }

        try {
            // The result has one slot per input map; i is the write index and stays equal to a, so
            // every slot is filled in order.
            ServiceObject[] objectRMArray = new ServiceObject[propsArray.length];

            //get the beans properties of each resource
            for (int i = 0, a = 0, m = propsArray.length; a < m; a++) {
                ServiceObject objectRM = new ServiceObject();
                //type casting object properties
                HashMap<String, Object> props = (HashMap<String, Object>) propsArray[a];

                // Each string attribute arrives as a CtString and is unwrapped with getData before
                // it is stored; the trace that follows reads the same key a second time.
                objectRM.setAssociatedLocationCode(((CtString) props
                    .get("associatedLocationCode")).getData());

                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,
                        "  associatedLocationCode : " + ((CtString) props
                        .get("associatedLocationCode")).getData());
                }

                objectRM
                .setAssociatedResourceClass(((CtString) props
                    .get("associatedResourceClass")).getData());

                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,
                        "  associatedResourceClass : " + ((CtString) props
                        .get("associatedResourceClass")).getData());
                }

                objectRM.setAssociatedDomainName(((CtString) props
                    .get("associatedDomainName")).getData());

                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,
                        "  associatedDomainName : " + ((CtString) props
                        .get("associatedDomainName")).getData());
                }

                //cast properties object into the specific expected type
                CtArray ctArray = (CtArray) (CtDataType) props
                    .get("serviceLockIndicator");

                // serviceLockIndicator must be a CtArray; its elements are converted with toString
                // rather than getData, and an empty array gives a zero-length String[].
                CtDataType[] ctData = ctArray.getData();
                String[] serviceLockIndicatorArray = new String[ctData.length];

                //cast array elements into the specific element type of the array
                for (int j = 0; j < ctData.length; j++) {
                    serviceLockIndicatorArray[j] = ctData[j].toString();
                    if (1 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKT, "  serviceLockIndicator["+j+"] : " + serviceLockIndicatorArray[j].toString());
                    }
                }

                // The converted array is built fresh for each map, so no two ServiceObjects share
                // it.
                objectRM.setServiceLockIndicator(serviceLockIndicatorArray);

                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT, "  storageFacilityMTMS : " + ((CtString) props
                        .get("storageFacilityMTMS")).getData());
                }

                objectRM
                .setStorageFacilityMTMS(((CtString) props
                    .get("storageFacilityMTMS")).getData());
                // Post-increment stores at the current index and then moves on, keeping i equal to
                // a.
                objectRMArray[i++] = objectRM;
            }

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.setServiceObjects");
            }

            return objectRMArray;
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.setServiceObjects" +
                        ", exception caught: " + e);
            }

            // Every exception from the loop, casts and nulls included, is rewrapped with its
            // cause, so callers only handle RmcException.
            throw new RmcException("IBM.EssService failed", e);
        }
    }

    /**
     * Get the Service Object of the specified LPAR
     * @param associatedLocationCode String
     * @param associatedResourceClass String
     * @return ServiceObject objectRM[]
     * @throws RmcException
     */
    public static final ServiceObject[] getServiceObjects(
        String associatedLocationCode, String associatedResourceClass)
        throws RmcException {
        // Chains the exact class-and-location query with setServiceObjects; no match gives an
        // empty array, not an exception, because getAttributeData returns zero length.
        int method =0;
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.getServiceObjects" + "(" + associatedLocationCode + ", "
                    + associatedResourceClass + ")");
        }

        try {
            ServiceObject[] objectRMArray = setServiceObjects(
                    queryServiceObjectRMByLocation(associatedLocationCode,
                            associatedResourceClass));

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.getServiceObjects");
            }

            return objectRMArray;
        } catch (RmcException e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.getServiceObjects" +
                        ", exception caught: " + e);
            }

            // Wrapping again records the failure at this level in the trace while keeping the
            // original exception as the cause.
            throw new RmcException(e);
        }
    }

    /**
     * Get the Service Object of the specified Class for IBM.EssService
     * @param associatedResourceClass String 
     * @return ServiceObject objectRM[]
     * @throws RmcException
     */
    public static final ServiceObject[] getServiceObjectsByClass(
        String associatedResourceClass) throws RmcException {
        // Filters by associatedResourceClass alone, so every service resource of that class is
        // returned whatever its location or domain.
        int method=0;
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.getServiceObjectsByClass");
        }

        try {
            ServiceObject[] objectRMArray = setServiceObjects(
                    queryServiceObjectRMByClass(associatedResourceClass));

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.getServiceObjectsByClass");
            }

            return objectRMArray;
        } catch (RmcException e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.getServiceObjectsByClass" +
                        ", exception caught: " + e);
            }

            throw new RmcException(e);
        }
    }

    /**
     * Get the Service Object of the specified Class for IBM.EssService
     * @param associatedResourceClass String 
     * @param associatedDomainName contains the domain name String  
     * @return ServiceObject objectRM[]
     * @throws RmcException
     */
    public static final ServiceObject[] getServiceObjectsByClass( 
           String associatedResourceClass, String associatedDomainName )
     throws RmcException {
        // Adds an exact associatedDomainName test to the class filter, giving a subset of what the
        // one-argument overload returns.
        int method=0;
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.getServiceObjectsByClass");
        }

        try {
            ServiceObject[] objectRMArray = setServiceObjects(
                    queryServiceObjectRMByClass(associatedResourceClass, associatedDomainName));

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.getServiceObjectsByClass");
            }

            return objectRMArray;
        } catch (RmcException e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.getServiceObjectsByClass" +
                        ", exception caught: " + e);
            }

            throw new RmcException(e);
        }
    }

    /**
     * Get the Resource Manager for the defined Resource Class
     * @param resourceClass   String
     * @param storageFacility String 
     * @return ServiceObject objectRM[]
     * @throws RmcException
     */

    public static final ServiceObject[] getServiceObjectsRMBySF( 
            String resourceClass, String storageFacility )
    throws RmcException {
        // Filters by class and storageFacilityMTMS via queryServiceObjectsRMBySF and converts the
        // maps as the other service getters do.
        int method=0;
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.getServiceObjectsRMBySF");
        }

        try {
            ServiceObject[] objectRMArray = setServiceObjects(
                     queryServiceObjectsRMBySF(resourceClass, storageFacility));

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.getServiceObjectsRMBySF");
            }

            return objectRMArray;
        } catch (RmcException e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.getServiceObjectsRMBySF" +
                        ", exception caught: " + e);
            }

            throw new RmcException(e);
        }
    }


    /**
     * Get the Service Object of the specified LPAR
     * @param associatedLocationCode String
     * @return ServiceObject objectRM[]
     * @throws RmcException
     */
    public static final ServiceObject[] getServiceObjectsByLocation(
        String associatedLocationCode )
        throws RmcException
       { 

        // Filters by location code only, so resources of every class at that location are returned
        // together.
        int method =0;
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.getServiceObjectsByLocation");
        }

        try {

          ServiceObject[] objectRMArray = setServiceObjects(
                       queryServiceObjectRMByLocation(associatedLocationCode));

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.getServiceObjectsByLocation");
            }

            return objectRMArray;
        } catch (RmcException e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.getServiceObjectsByLocation" +
                        ", exception caught: " + e);
            }

            throw new RmcException(e);
        }
    }
    
    
    /**
     * Set the RMC environment for the IBM.EssService resource
     * @return RMCResourceServiceImpl
     * @throws RmcException
     */
    public static final RMCResourceServiceImpl setLocalRmcEnvironmentForServiceObjectRM()
        throws RmcException {
        // Every service query calls this first, so each query runs on a newly created
        // RMCResourceServiceImpl rather than a shared one. The environment map holds the two keys
        // read by setEnvironment: className picks the resource class and sessionScope the session;
        // "SR" is the same scope queryResourceManager chooses when isDomainLocal is true.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.setLocalRmcEnvironmentForServiceObjectRM");
        }

        try {
            Object unused = null;

            //create a service Resource Object to to perform service specific tasks.
            RMCResourceServiceImpl rmcrsrvs = new RMCResourceServiceImpl();

            //set environmental properties
            HashMap<String, Object> environmentProps = new HashMap<String, Object>();
            environmentProps.put("className", "IBM.EssService");
            environmentProps.put("sessionScope", "SR");
            // setEnvironment must run before findByCriteria; a failure here is rewrapped with a
            // message naming the service class.
            rmcrsrvs.setEnvironment(environmentProps);

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.setLocalRmcEnvironmentForServiceObjectRM");
            }

            return rmcrsrvs;
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.setLocalRmcEnvironmentForServiceObjectRM" +
                        ", exception caught: " + e);
            }

            throw new RmcException(
                "RMC failed when trying to set the environment for IBM.EssService",
                e);
        }
    }

    /**
     * Add the expected IBM.EssService attributes to the attribute vector
     * @return Vector A Vector with the attribute names expected from the query
     * @throws RmcException
     */
    public static final Vector addAttributesToVector() throws RmcException {
        // Builds the six attribute names each service query requests as Static and later hands to
        // getAttributeData as the keys to extract. A new Vector per call means callers may change
        // it freely. setServiceObjects reads five of these names; removing one of those would make
        // its casts fail on a null value.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> QueryRMC.addAttributesToVector");
        }

        try {
            Vector<String> expectedAttributeVector = new Vector<String>();

            expectedAttributeVector.addElement("associatedDomainName");
            expectedAttributeVector.addElement("associatedLocationCode");
            expectedAttributeVector.addElement("associatedResourceClass");
            expectedAttributeVector.addElement("associatedResourceHandle");
            expectedAttributeVector.addElement("serviceLockIndicator");
            expectedAttributeVector.addElement("storageFacilityMTMS");

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.addAttributesToVector");
            }

            return expectedAttributeVector;
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.addAttributesToVector" +
                        ", exception caught: " + e);
            }

            throw new RmcException(
                "RMC failed when trying to add attribues to vector for IBM.EssService",
                e);
        }
    }

    /**
     * Get the Service Object Resource Manager for the specified LPAR
     * @param associatedLocationCode String
     * @param associatedResourceClass String
     * @return HashMap[] contains the attribute that was queried
     * @throws RmcException
     */
    public static final Map[] queryServiceObjectRM(String associatedLocationCode,
        String associatedResourceClass)
        throws RmcException {
        // Like the two-argument queryServiceObjectRMByLocation, but the location test uses the =?
        // operator with extra pattern text around the code instead of ==, so it can match more
        // than one exact location string. Error beans are dropped in getAttributeData.
        Object unused = null;

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.queryServiceObjectRM");
        }

        try {
            //make connetion to the resource manager for the service object
            RMCResourceServiceImpl rmcrs = setLocalRmcEnvironmentForServiceObjectRM();

            //add all the expected attributes from the query to the vector
            Vector<String> expectedAttributeVector = addAttributesToVector();

            //set the vector in Hash Map and send this to findByCriteria with a select string
            HashMap<String, Object> beanProps = new HashMap<String, Object>();
            // The Static key names the attributes findByCriteria should fetch; passing the same
            // vector to getAttributeData makes the result maps hold exactly these keys.
            beanProps.put("Static", expectedAttributeVector);

            // Cast to Vector because getAttributeData walks the result with size and elementAt.
            Vector rmcdbv = (Vector) rmcrs.findByCriteria(
                    "associatedResourceClass=='"+associatedResourceClass+"'" + "&& associatedLocationCode=?'" +
                    associatedLocationCode + "%-T%'", beanProps, null);
            HashMap[] rimcdr = getAttributeData(rmcdbv, expectedAttributeVector);

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.queryServiceObjectRM");
            }

            return rimcdr;
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.queryServiceObjectRM" +
                        ", exception caught: " + e);
            }

            throw new RmcException("RMC failed when trying to access IBM.EssHAPort",
                e);
        }
    }
    /**
     * Get the ResourceManager for the defined Resource Class
     * @param associatedResourceClass String
     * @return HashMap[] contains the attribute that was queried
     * @throws RmcException
     */
    public static final Map[] queryServiceObjectRMByClass( String associatedResourceClass)
        throws RmcException {
        // Same steps as the other service queries with a select string testing only
        // associatedResourceClass; no match yields a zero-length array.
        Object unused = null;

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.queryServiceObjectRMByClass");
        }

        try {
            //make connetion to the resource manager for the service object
            RMCResourceServiceImpl rmcrs = setLocalRmcEnvironmentForServiceObjectRM();

            //add all the expected attributes from the query to the vector
            Vector<String> expectedAttributeVector = addAttributesToVector();

            //set the vector in Hash Map and send this to findByCriteria with a select string
            HashMap<String, Object> beanProps = new HashMap<String, Object>();
            beanProps.put("Static", expectedAttributeVector);

            Vector rmcdbv = (Vector) rmcrs.findByCriteria(
                    "associatedResourceClass=='"+associatedResourceClass+"'", beanProps, null);

            // Beans with errors are dropped here rather than reported, so a failing query and an
            // empty one look alike to the caller.
            HashMap[] rimcdr = getAttributeData(rmcdbv, expectedAttributeVector);

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.queryServiceObjectRMByClass");
            }

            return rimcdr;
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.queryServiceObjectRMByClass" +
                        ", exception caught: " + e);
            }

            throw new RmcException("RMC failed when trying to access IBM.EssService",
                e);
        }
    }

    /**
     * Get the ResourceManager for the defined Resource Class
     * @param associatedResourceClass String
     * @param associatedDomainName String
     * @return HashMap[] contains the attribute that was queried
     * @throws RmcException
     */
    public static final Map[] queryServiceObjectRMByClass( 
       String associatedResourceClass, 
       String associatedDomainName)
        throws RmcException {
        // Example: class C and domain D give the select string associatedResourceClass=='C'&&
        // associatedDomainName=='D', with no space before the && operator.
        Object unused = null;

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.queryServiceObjectRMByClass");
        }

        try {
            //make connetion to the resource manager for the service object
            RMCResourceServiceImpl rmcrs = setLocalRmcEnvironmentForServiceObjectRM();

            //add all the expected attributes from the query to the vector
            Vector<String> expectedAttributeVector = addAttributesToVector();

            //set the vector in Hash Map and send this to findByCriteria with a select string
            HashMap<String, Object> beanProps = new HashMap<String, Object>();
            beanProps.put("Static", expectedAttributeVector);

            Vector rmcdbv = (Vector) rmcrs.findByCriteria(
                    "associatedResourceClass=='"+associatedResourceClass+"'"+
                    "&& associatedDomainName=='"+associatedDomainName+"'", 
                    beanProps, null);

            HashMap[] rimcdr = getAttributeData(rmcdbv, expectedAttributeVector);

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.queryServiceObjectRMByClass");
            }

            return rimcdr;
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.queryServiceObjectRMByClass" +
                        ", exception caught: " + e);
            }

            throw new RmcException("RMC failed when trying to access IBM.EssService",
                e);
        }
    } /**
    * Get the ResourceManager for the defined Resource Class
    * @param resourceClass String
    * @param strorageFacilityMTMS String
    * @return HashMap[] contains the attribute that was queried
    * @throws RmcException
    */
   public static final Map[] queryServiceObjectsRMBySF( 
       String       resourceClass,
       String strorageFacilityMTMS)
       throws RmcException {
       // Filters on class and storageFacilityMTMS; for class C and facility F the select string is
       // associatedResourceClass=='C'&& storageFacilityMTMS=='F'. getServiceObjectsRMBySF is the
       // converting wrapper.
       if (1 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKT,
               "-> QueryRMC.queryServiceObjectsRMBySF");
       }

       Object unused = null;

       try {

           //make connetion to the resource manager for the service object
           RMCResourceServiceImpl rmcrs = setLocalRmcEnvironmentForServiceObjectRM();

           //add all the expected attributes from the query to the vector
           Vector<String> expectedAttributeVector = addAttributesToVector();

           //set the vector in Hash Map and send this to findByCriteria with a select string
           HashMap<String, Object> beanProps = new HashMap<String, Object>();
           beanProps.put("Static", expectedAttributeVector);

           Vector rmcdbv = (Vector)rmcrs.findByCriteria(
                   "associatedResourceClass=='"+resourceClass+"'"+
                   "&& storageFacilityMTMS=='"+strorageFacilityMTMS+"'", 
                   beanProps, null);

           HashMap[] rimcdr = getAttributeData(rmcdbv, expectedAttributeVector);

           if (1 <= Trace.LEVEL) {
               Trace.trace(TRACE_MASKT,
                   "<- QueryRMC.queryServiceObjectsRMBySF");
           }

           return rimcdr;
       } catch (Exception e) {
           if (3 <= Trace.LEVEL) {
               Trace.trace(TRACE_MASKD,
                   "<-! QueryRMC.queryServiceObjectsRMBySF" +
                       ", exception caught: " + e);
           }

           throw new RmcException("RMC failed when trying to access IBM.EssService",
               e);
       }
   }


    /**
     * Get the Service Object Resource Manager for the specified LPAR
     * @param associatedLocationCode String
     * @return HashMap[] contains the attribute that was queried
     * @throws RmcException
     */
    public static final Map[] queryServiceObjectRMByLocation(String associatedLocationCode)
        throws RmcException {
        // Builds an exact-match location filter, traces it at level 1 and then runs the usual
        // service query steps.
        Object unused = null;

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.queryServiceObjectRMByLocation");
        }

        try {
            // make connetion to the resource manager for the service object
            RMCResourceServiceImpl  rmcrs = setLocalRmcEnvironmentForServiceObjectRM();
            Vector<String> expectedAttributeVector = addAttributesToVector();
            HashMap<String, Object> beanProps = new HashMap<String, Object>();

            beanProps.put("Static", expectedAttributeVector);

            String selectString = "associatedLocationCode=='"+associatedLocationCode+"'";

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "  Select String: " + selectString);
            }

            Vector rmcdbv = (Vector)rmcrs.findByCriteria(selectString, beanProps, null);
            // This trace has no level check, so it is written at any trace level once
            // findByCriteria returns.
            Trace.trace(TRACE_MASKT," QueryRMC.queryServiceObjectRMByLocation -> out of findByCriteria");

            HashMap[] rimcdr = getAttributeData(rmcdbv, expectedAttributeVector);

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.queryServiceObjectRMByLocation");
            }

            return rimcdr;
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.queryServiceObjectRMByLocation" +
                        ", exception caught: " + e);
            }

            throw new RmcException("RMC failed when trying to access IBM.EssService",
                e);
        }
    }
       
    /**
     * Get the Service Object Resource Manager for the specified LPAR
     * @param associatedLocationCode String
     * @param associatedResourceClass String
     * @return HashMap[] contains the attribute that was queried
     * @throws RmcException
     */
    public static final Map[] queryServiceObjectRMByLocation(String associatedLocationCode,
        String associatedResourceClass)
        throws RmcException {
        // Exact match on both class and location, unlike queryServiceObjectRM, which uses =? for
        // the location; getServiceObjects is built on this variant.
        Object unused = null;

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.queryServiceObjectRMByLocation");
        }

        try {
            // make connetion to the resource manager for the service object
            RMCResourceServiceImpl  rmcrs = setLocalRmcEnvironmentForServiceObjectRM();
            Vector<String> expectedAttributeVector = addAttributesToVector();
            HashMap<String, Object> beanProps = new HashMap<String, Object>();

            beanProps.put("Static", expectedAttributeVector);

            // Example: class C and location L give associatedResourceClass=='C'&&
            // associatedLocationCode=='L'.
            String selectString = "associatedResourceClass=='"+associatedResourceClass+"'"+ "&& associatedLocationCode=='"+associatedLocationCode+"'";

            Vector rmcdbv = (Vector) rmcrs.findByCriteria(selectString, beanProps, null);

            HashMap[] rimcdr = getAttributeData(rmcdbv, expectedAttributeVector);

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.queryServiceObjectRMByLocation");
            }

            return rimcdr;
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.queryServiceObjectRMByLocation" +
                        ", exception caught: " + e);
            }

            throw new RmcException("RMC failed when trying to access IBM.EssService",
                e);
        }
    }
    
	public static final Map[] queryResourceManager(String resourceClassName, boolean isDomainLocal, Vector attributeVector)
		throws RmcException {
		// Queries the named class for resources whose Name attribute equals the class name, e.g.
		// class X gives the select string Name=='X'. isDomainLocal picks the session scope: true
		// gives "SR", false gives "DM", with the same className either way. The caller's vector
		// serves as the Static request and as the extraction keys and is not changed.
		Object unused = null;

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> QueryRMC.queryResourceManager");
		}

		try {
			Object obj = null;

			//create a service Resource Object to perform service specific tasks.
			RMCResourceServiceImpl rmcrmr = new RMCResourceServiceImpl();
			//set environmental properties
			HashMap<String,Object> environmentProps = new HashMap<String,Object>();
			if (isDomainLocal == true) {
				environmentProps.put("className", resourceClassName);
				environmentProps.put("sessionScope", "SR");
			} else {
				environmentProps.put("className", resourceClassName);
				environmentProps.put("sessionScope", "DM");
			}
			// The scope must be in the environment before findByCriteria, which runs in that
			// session.
			rmcrmr.setEnvironment(environmentProps);

			String selectString = "Name=='" + resourceClassName + "'";

			HashMap<String,Object> beanProps = new HashMap<String,Object>();
			beanProps.put("Static", attributeVector);

			Vector rmcdbv = (Vector) rmcrmr.findByCriteria(selectString, beanProps, null);
			HashMap[] rimcdr = getAttributeData(rmcdbv, attributeVector);
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT, "<- QueryRMC.queryResourceManager");
			}
			return rimcdr;
		} catch (Exception e) {
			if (3 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKD, "<-! QueryRMC.queryResourceManager" + ", exception caught: " + e);
			}
			String errorString = "RMC failed when trying to access " + resourceClassName;
			// The message names the class so the caller can see which query failed; the cause is
			// kept.
			throw new RmcException(errorString, e);
		}
	}

    /**
     * Get the ResourceManager for the defined Resource Class
     * @param resourceClassName String
     * @return HashMap[] contains the attribute that was queried
     * @throws RmcException
     */
    public static final Map[] queryResourceManager(String resourceClassName,
        Vector attributeVector, String selectString, boolean isDomainLocal)
        throws RmcException {
        // General form: the caller supplies both the attribute list and the whole select string,
        // and getHMCGlobalData builds on it. Scope selection follows the same rule as the
        // three-argument overload. All four inputs are traced at level 1 before the query runs.
        Object unused = null;

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.queryResourceManager");
            Trace.trace(TRACE_MASKT,
                "     resourceClassName: " + resourceClassName);
            Trace.trace(TRACE_MASKT,
                "     attributeList:     " + attributeVector);
            Trace.trace(TRACE_MASKT,
                "     selectString:      " + selectString);
            Trace.trace(TRACE_MASKT,
                "     isDomainLocal:     " + isDomainLocal);
        }

        try {
            Object obj = null;

            //create a service Resource Object to perform service specific tasks.
            RMCResourceServiceImpl rmcrmr = new RMCResourceServiceImpl();

            //set environmental properties
            HashMap<String,Object> environmentProps = new HashMap<String,Object>();

            if (isDomainLocal == true) {
                environmentProps.put("className", resourceClassName);
                environmentProps.put("sessionScope", "SR");
            } else {
                environmentProps.put("className", resourceClassName);
                environmentProps.put("sessionScope", "DM");
            }

            rmcrmr.setEnvironment(environmentProps);

            HashMap<String,Object> beanProps = new HashMap<String,Object>();
            beanProps.put("Static", attributeVector);

            Vector rmcdbv = (Vector) rmcrmr.findByCriteria(selectString,
                    beanProps, null);
            // Error beans vanish here, so a partial failure only shortens the array and a full
            // failure leaves it empty.
            HashMap[] rimcdr = getAttributeData(rmcdbv, attributeVector);

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "<- QueryRMC.queryResourceManager");
            }

            return rimcdr;
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.queryResourceManager" + ", exception caught: " +
                        e);
            }

            String errorString = "RMC failed when trying to access " + resourceClassName;

            throw new RmcException(errorString, e);
        }
    }

    /**
     * Get the ResourceManager for the defined Resource Class
     * @param resourceClassName String
     * @return HashMap[] contains the attribute that was queried
     * @throws RmcException
     */
    public static final Map[] queryResourceManager(String resourceClassName,
        Vector attributeVector, Vector dynamicVector, String selectString, boolean isDomainLocal,
        boolean showDynamicData)
        throws RmcException {
        // Requests Static and Dynamic attribute lists in one findByCriteria call and reads both
        // kinds back from each bean, otherwise following the four-argument overload.
        Object unused = null;

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.queryResourceManager");
            Trace.trace(TRACE_MASKT,
                "     resourceClassName: " + resourceClassName);
            Trace.trace(TRACE_MASKT,
                "     attributeList:     " + attributeVector);
            Trace.trace(TRACE_MASKT,
                    "     dynamicList:       " + dynamicVector);
            Trace.trace(TRACE_MASKT,
                "     selectString:      " + selectString);
            Trace.trace(TRACE_MASKT,
                "     isDomainLocal:     " + isDomainLocal);
			Trace.trace(TRACE_MASKT,
	                "     includeDynamic:    " + showDynamicData);
        }

        try {
            Object obj = null;

            //create a service Resource Object to perform service specific tasks.
            RMCResourceServiceImpl rmcrmr = new RMCResourceServiceImpl();

            //set environmental properties
            HashMap<String,Object> environmentProps = new HashMap<String,Object>();

            if (isDomainLocal == true) {
                environmentProps.put("className", resourceClassName);
                environmentProps.put("sessionScope", "SR");
            } else {
                environmentProps.put("className", resourceClassName);
                environmentProps.put("sessionScope", "DM");
            }

            rmcrmr.setEnvironment(environmentProps);

            HashMap<String,Object> beanProps = new HashMap<String,Object>();
            beanProps.put("Static", attributeVector);
			// The Dynamic key carries the second attribute list alongside Static in the same bean
			// properties map.
			beanProps.put("Dynamic", dynamicVector);
            
            Vector rmcdbv = (Vector) rmcrmr.findByCriteria(selectString,
                    beanProps, null);
	        
			// The dynamic names are appended only after the query, so the Static request stays as
			// given while getAttributeData extracts both kinds. The append changes the caller's
			// attributeVector, so a vector reused across calls grows by the dynamic names each
			// time.
			attributeVector.addAll(dynamicVector);
			HashMap[] rimcdr = getAttributeData(rmcdbv, attributeVector);

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "<- QueryRMC.queryResourceManager");
            }

            return rimcdr;
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.queryResourceManager" + ", exception caught: " +
                        e);
            }

            String errorString = "RMC failed when trying to access " + resourceClassName;

            throw new RmcException(errorString, e);
        }
    }

    /**
     * Get attribute Data from the beanProps
     * @throws RmcException
     * @return HashMap Containing all the LPAR attribute to their values
     */
    private static HashMap[] getAttributeData(Vector rmcdbv,
        Vector expectedAttributeVector)
        throws RmcException {
        // Turns the data beans from findByCriteria into attribute maps, keeping a bean only when
        // its properties map is non-null and non-empty and getErrors() is null. Kept maps are
        // packed to the front in input order, then copied into an array sized to the kept count,
        // so the result has no null slots. Error beans are traced, never thrown. A null rmcdbv
        // throws NullPointerException, which every caller's catch block rewraps.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.getAttributeData");
        }

        Object unused = null;
        // Sized for the case where every bean is good; goodData counts the filled slots.
        HashMap[] attributeDataList = new HashMap[rmcdbv.size()];
        int goodData = 0;

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "size of rmcdrsdbs vector: " + rmcdbv.size());
        }

        for (int i = 0; i < rmcdbv.size(); i++) {
            Object obj = null;
            RMCResourceServiceDataBean dataBean = (RMCResourceServiceDataBean) rmcdbv
                .elementAt(i);
            HashMap attrData = (HashMap) dataBean.getProperties();

            // A bean whose error vector is non-null but empty is excluded here yet not traced
            // below, since that branch needs size > 0.
            if ((attrData != null) && (attrData.size() > 0) && (dataBean.getErrors() == null)) {
                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,
                        "got a bean with a good response for element: " + i);
                }

                // getProperty receives the whole attribute vector and its result is cast to
                // HashMap, the element type of the returned array.
                attributeDataList[goodData] = (HashMap) dataBean.getProperty(expectedAttributeVector);
                goodData++;
            }

            // A bean with null or empty properties and no errors passes neither branch and is
            // skipped with no trace.
            Vector errors = dataBean.getErrors();

            if ((errors != null) && (errors.size() > 0)) {
                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,
                        "got a bean with an error for element: " + i);
                }

                // only trace the errors
                String errorString = "";

                for (int k = 0; k < errors.size(); k++) {
                    if (1 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKT,
                            "received " + i + " errors in the databean");
                    }

                    RMCErrorInfo error = (RMCErrorInfo) errors.elementAt(k);

                    //Store error id and the corresponding error message
                    if (error != null) {
                        int errorId = error.getErrorId();
                        // Each non-null error adds its id and message to one string; null entries
                        // are skipped.
                        errorString += "Error id =" + errorId + "\n" +
                            error.getErrorMessage();
                    }
                }

                // The joined errors are only traced at level 3; nothing is thrown for them.
                if (errorString.length() > 0) {
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD,
                            "! QueryRMC.getAttributeData" +
                                ", got error responses: " + errorString);
                    }
                } // if errorString
            }
        }

        Object obj = null;

        HashMap[] newAttributeDataList;

        // Example: five beans with the second and fourth in error give goodData 3, and beans 0, 2
        // and 4 land at positions 0, 1 and 2 of the returned array.
        if (goodData > 0) {
            newAttributeDataList = new HashMap[goodData];

            for (int k = 0; k < goodData; k++) {
                newAttributeDataList[k] = attributeDataList[k];
            }
        } else {
            // With goodData 0 this is a zero-length array, the empty result the get* helpers test
            // with length == 0.
            newAttributeDataList = new HashMap[goodData];
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "<- QueryRMC.getAttributeData");
        }

        return newAttributeDataList;
    }

    /**
     * Get Hardware Addapter information from the given Resource Class
     * @param conMapLPAR
     * @param resourceClassName
     * @return HashMap[] contains information of the queried attributes
     * @throws RmcException
     */
    public static final Map[] queryLparHostAdapterRM(Map conMapLPAR, String resourceClassName)
        throws RmcException {
        // Reads two keys from the LPAR's configuration map, associatedDomainName (used as the
        // storageFacilityMTMS value) and associatedLocationCode, and queries the caller's resource
        // class in "DM" scope for matching cuirSupported, locationCode and portType values. A
        // missing key fails with NullPointerException and is rewrapped.
        HashMap[] attributeDataList = null;

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.queryLparHostAdapterRM");
        }

        Object unused = null;

        try {
            Object obj = null;

            //create a service Resource Object to to perform service specific tasks.
            RMCResourceServiceImpl rmcrmrHAD = new RMCResourceServiceImpl();

            //set environmental properties
            HashMap<String,Object> environmentProps = new HashMap<String,Object>();
            environmentProps.put("sessionScope", "DM");
            environmentProps.put("className", resourceClassName);
            rmcrmrHAD.setEnvironment(environmentProps);

            // When the domain name equals the service class name the method returns null, not an
            // empty array, so callers must handle null. The environment is already set but no
            // query runs.
            if (((CtString) (conMapLPAR.get("associatedDomainName"))).toString()
                    .equals("IBM.EssService")) //means its a service only configuration map
           {
                return attributeDataList;
            }

            // These CtString objects are concatenated directly, so the select string holds their
            // toString forms, the same form compared above.
            CtString mtmsSF = (CtString) conMapLPAR.get("associatedDomainName");
            CtString LPARLocationCode = (CtString) conMapLPAR.get("associatedLocationCode");

            HashMap<String, Object> propsHashMap = new HashMap<String, Object>();
            Vector<String> expectedAttributeVector = new Vector<String>();

            expectedAttributeVector.addElement("cuirSupported");
            expectedAttributeVector.addElement("locationCode");
            expectedAttributeVector.addElement("portType");
            propsHashMap.put("Static", expectedAttributeVector);

            Vector rmcdrsdbs = (Vector) rmcrmrHAD.findByCriteria(
                    "storageFacilityMTMS=='" + mtmsSF + "'" + "&& locationCode=='" +
                    LPARLocationCode + "'", propsHashMap, null);
            // Error beans are dropped here as in every query of this class.
            HashMap[] rimcdr = getAttributeData(rmcdrsdbs,
                    expectedAttributeVector);

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.queryLparHostAdapterRM");
            }

            return rimcdr;
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.queryLparHostAdapterRM" +
                        ", exception caught: " + e);
            }

            throw new RmcException("RMC failed when trying to access IBM.EssHAPort",
                e);
        }
    }

    /**
     * Run the runClassAction class action on the IBM.EssService class
     * with the given storage facility, LPAR id, authority bitmap and ports.
     * @return Map[]
     */
    public static final Map[] runClassActionOnServiceObject(String storageFacilityMTMS,
        String lparID, String authorityAttributesBitmap, String[] ports)
        throws RmcException {
        // Builds the five-element structured input of runClassAction and invokes it once on the
        // service class in "SR" scope. Element order is what the action receives: MTMS, LPAR id,
        // authority bitmap, the ports array and then an empty array. A null ports array throws
        // NullPointerException, rewrapped like any other failure.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.runClassActionOnServiceObject");
        }

        try {
            Object obj = null;

            //create a service Resource Object to to perform service specific tasks.
            RMCClassServiceImpl rmccs = new RMCClassServiceImpl();

            //set environmental properties
            HashMap<String,Object> environmentProps = new HashMap<String,Object>();
            environmentProps.put("className", "IBM.EssService");
            environmentProps.put("sessionScope", "SR");
            rmccs.setEnvironment(environmentProps);

            // Element positions in this array are fixed; reordering them changes what each action
            // argument receives.
            CtDataType[] classActionInputArray = new CtDataType[5];

            classActionInputArray[0] = new CtString(storageFacilityMTMS);
            classActionInputArray[1] = new CtString(lparID);
            classActionInputArray[2] = new CtString(authorityAttributesBitmap);

            // Each port becomes a CtString so the list can be wrapped in a CtArray; an empty ports
            // array gives an empty CtArray.
            CtString[] ctFakeStrArray = new CtString[ports.length];

            for (int i = 0; i < ports.length; i++) {
                ctFakeStrArray[i] = new CtString(ports[i]);
            }

            classActionInputArray[3] = new CtArray(19,
                    ctFakeStrArray);

            // The fifth element is always empty and is built with the same first constructor
            // argument, 19, as the ports array.
            CtString[] ctStrArray = new CtString[0];

            classActionInputArray[4] = new CtArray(19,
                    ctStrArray);

            // The class name is passed again as the action target; null and 0 are the host list
            // and its count, the pairing runClassActionOnRM also uses when no peer domain is
            // given.
            Map[] resultData = rmccs.invokeAction("runClassAction",
                    "IBM.EssService", null, 0,
                    new CtStructuredData(classActionInputArray));

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.runClassActionOnServiceObject");
            }

            // The response maps are returned as received; no response check is made here.
            return resultData;
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.runClassActionOnServiceObject" +
                        ", exception caught: " + e);
                Trace.trace(TRACE_MASKD, e);
            }

            throw new RmcException(
                    "RMC failed when trying to run class action on IBM.EssService",
                    e);
        }
    }

     /**
      * Run the runClassAction class action on the IBM.EssService class
      * with the given input data.
      * @return Map[]
      */
     public static final Map[] runclassActionOnHmcRmc(
         CtStructuredData inputData) 
    throws EffectorException {
        // Invokes the same runClassAction as runClassActionOnServiceObject but with a structured
        // input the caller has built, so the caller owns the element order. It is the one method
        // here that wraps failures in EffectorException rather than RmcException.
        if (1 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKT,
            "-> QueryRMC.runclassActionOnHmcRmc");
        }
         try {
             Object obj = null;

             //create a service Resource Object to to perform service specific tasks.
             RMCClassServiceImpl rmccshmcs = new RMCClassServiceImpl();

             //set environmental properties
             HashMap<String,Object> environmentProps = new HashMap<String,Object>();
             environmentProps.put("className", "IBM.EssService");
             environmentProps.put("sessionScope", "SR");
             rmccshmcs.setEnvironment(environmentProps);

             // Same null host list and count 0 as runClassActionOnServiceObject.
             Map[] resultData = rmccshmcs.invokeAction("runClassAction",
                     "IBM.EssService", null, 0,
                     inputData);

                 
             if (1 <= Trace.LEVEL) {
               Trace.trace(TRACE_MASKT,
                   "<- QueryRMC.runclassActionOnHmcRmc");
             }
             
             return resultData;
         } catch (Exception e) {
             if (3 <= Trace.LEVEL) {
               Trace.trace(TRACE_MASKD,
                   "<-! QueryRMC.runclassActionOnHmcRmc" +
                       ", exception caught: " + e);
               Trace.trace(TRACE_MASKD, e);
             }

             
             String errorString = "RMC failed when trying to run class action on IBM.EssService";
             throw new EffectorException(e);
         }
     }

    /**
     * Query the given resource class in DM scope, falling back to SR scope
     * when the DM query returns no data.
     * @return Map[]
     */
    public static final Map[] cdaGenericQueryServiceObjectRM(Vector attributeVector, String className, String selectString, int value) throws RmcException {
		// Looks up attribute values by an unquoted numeric match, querying in "DM" scope first. If
		// the DM query throws, or returns exactly one bean whose first requested attribute is
		// null, the query is repeated in "SR" scope, and a single SR bean with a null first
		// attribute raises "Query result is empty!". Error beans are counted and dropped; a result
		// made only of error beans is an error. attributeVector must be non-empty whenever a
		// single bean is inspected, since firstElement() throws on an empty vector.
		String traceClass = "QueryRMC";
		String traceMethod = "cdaGenericQueryServiceObjectRM (int)";
		CdaTrace.begin(TRACE_MASKT, traceClass, traceMethod, "");
        RMCResourceServiceImpl drsRmcApp = new RMCResourceServiceImpl();
        try {
			HashMap<String,Object> properties = new HashMap<String,Object>();
			properties.put("className", className);
			properties.put("sessionScope", "DM");
			// Example: selectString lparId and value 3 give lparId==3; the number is not quoted,
			// unlike the String overload.
			String selString = new String(selectString + "==" + value);
			drsRmcApp.setEnvironment(properties);
			HashMap<String,Object> props = new HashMap<String,Object>();
			props.put("Static", attributeVector);
			Collection rmcAdmDataBeans = null;
			// A DM failure is caught here and becomes a null collection, which is what triggers
			// the SR retry below.
			try{
				rmcAdmDataBeans = drsRmcApp.findByCriteria(selString, props, null);
				CdaTrace.entry(TRACE_MASKD, traceClass, traceMethod, "Query =" + selString +
							   " on " + className + " with SCOPE = DM" +
							   ", Returned " + String.valueOf(rmcAdmDataBeans.size()) + " element(s).");
				}
			catch (Exception e ) {
				rmcAdmDataBeans = null;
			}
			//Looks like it failed using DM, Trying again using SR
			RMCResourceServiceDataBean rmcResourceDataBean = null;
			// Retry test: a null collection, or exactly one bean whose first requested attribute
			// is null. Zero beans, or two or more, are kept from DM without a retry.
			if (rmcAdmDataBeans == null || rmcAdmDataBeans.size()==1) {
				if (rmcAdmDataBeans != null) {
					rmcResourceDataBean = (RMCResourceServiceDataBean)rmcAdmDataBeans.iterator().next();
				}
				if (rmcResourceDataBean == null || rmcResourceDataBean.getProperty((String)attributeVector.firstElement()) == null) {
					CdaTrace.entry(TRACE_MASKD, traceClass, traceMethod, "DM scope return empty, trying SR scope");
					properties.put("sessionScope", "SR");
					drsRmcApp.setEnvironment(properties);
					// This SR query is not guarded like the DM one, so its exception goes to the
					// outer catch and becomes an RmcException.
					rmcAdmDataBeans = drsRmcApp.findByCriteria(selString, props, null);
					CdaTrace.entry(TRACE_MASKD, traceClass, traceMethod, "Query =" + selString +
								   " on " + className + " with SCOPE = SR" + 
								   ", Returned " + String.valueOf(rmcAdmDataBeans.size()) + " element(s).");
					// Must be able to determine that result is empty after the RMC query failed (not just found no beans; the data may be unavailable)
					if (rmcAdmDataBeans.size() == 1) {
								// Most probably the result is empty
								rmcResourceDataBean = (RMCResourceServiceDataBean)rmcAdmDataBeans.iterator().next();
								// use the first Object of the attributeVector
								if (rmcResourceDataBean.getProperty((String)attributeVector.firstElement()) == null) {
									// no data, throw an exception
									throw new RmcException("Query result is empty!");
								}
					}
				}
			}
			CdaTrace.entry(TRACE_MASKD, traceClass, traceMethod, "Converting the result in a Map");
            // One slot per bean; error beans leave their slot null, which is why the array is
            // rebuilt below when some beans fail.
            Map[] retarray = new Map[rmcAdmDataBeans.size()];              

			Iterator iterator = rmcAdmDataBeans.iterator();

			int index = 0;
			Vector results = new Vector();
			int errorDataBeans = 0;
			
			while(iterator.hasNext()){
			   RMCResourceServiceDataBean rmcResult = (RMCResourceServiceDataBean)iterator.next();
				
			   Vector errors = rmcResult.getErrors();
			   
			   // Error Findings 
			   if (errors != null && errors.size() != 0){
				CdaTrace.entry(TRACE_MASKT, traceClass, traceMethod, "Error Databeans found in result of size = " + errors.size());
					for (int i=0; i<errors.size(); i++){
					  RMCErrorInfo errorInfo = (RMCErrorInfo)errors.elementAt(i);
					  CdaTrace.entry(TRACE_MASKT, traceClass, traceMethod, 
									 "The error Id is: " + errorInfo.getErrorId() + " The error message is: " + errorInfo.getErrorMessage());                
					}
					errorDataBeans++;
				}else{
				   CdaTrace.entry(TRACE_MASKD, traceClass, traceMethod, "The databean is: " + rmcResult.toString());
				   // index advances for every bean, so good maps keep their original positions
				   // here while results holds them densely.
				   retarray[index] = rmcResult.getProperty(attributeVector);
				   results.add(retarray[index]);
				}
				index++;
			}

			// All beans in error is a failure; zero beans is not and yields an empty array.
			if ( errorDataBeans > 0 && errorDataBeans == rmcAdmDataBeans.size() ) {
				throw new RmcException("Query returned only error responses");
			}

			// Example: three beans with the middle one in error leave retarray as [map, null,
			// map]; the rebuild copies results into a two-element array so no null slot is
			// returned.
			if ( errorDataBeans > 0 && errorDataBeans < rmcAdmDataBeans.size() )
			{
				CdaTrace.entry(TRACE_MASKT, traceClass, traceMethod, "Reinitializing the result Map[] and adding " + results.size() + " good response(s)");
				retarray = new Map[results.size()];
				for (index=0; index<results.size(); index++) {
					retarray[index] = (Map)results.elementAt(index);
				}
			}

			CdaTrace.exit(TRACE_MASKT, traceClass, traceMethod, "");
            return retarray;
        }
        catch(Exception e){
			CdaTrace.error(TRACE_MASKT, traceClass, traceMethod, e.getMessage(), e);
			// Exceptions thrown inside the try, including the two RmcExceptions above, are logged
			// and wrapped once more, so the original message sits on the cause.
			throw new RmcException(e);
        }
    }

    /**
     * Query the given resource class in DM scope, falling back to SR scope
     * when the DM query returns no data.
     * @return Map[]
     */
	public static final Map[] cdaGenericQueryServiceObjectRM(Vector attributeVector, String className, String selectString, String value)
		throws RmcException {
		// Same DM-then-SR algorithm and error handling as the int overload; only the select string
		// differs.
		String traceClass = "QueryRMC";
		String traceMethod = "cdaGenericQueryServiceObjectRM";
		CdaTrace.begin(TRACE_MASKT, traceClass, traceMethod, "");
        RMCResourceServiceImpl drsRmcApp = new RMCResourceServiceImpl();
        try {
			HashMap<String,Object> properties = new HashMap<String,Object>();
			properties.put("className", className);
			// Query first in DM scope. If not result, try again in SR scope
			properties.put("sessionScope", "DM");
			// Example: selectString lparName and value X give lparName == 'X', quoted and with
			// spaces around ==.
			String selString = new String(selectString + " == '" + value + "'");

			drsRmcApp.setEnvironment(properties);
			HashMap<String,Object> props = new HashMap<String,Object>();
			props.put("Static", attributeVector);
			Collection rmcAdmDataBeans = null;
			try{
				rmcAdmDataBeans = drsRmcApp.findByCriteria(selString, props, null);
				CdaTrace.entry(TRACE_MASKD, traceClass, traceMethod, "Query =" + selString +
							   " on " + className + " with SCOPE = DM" +
							   ", Returned " + String.valueOf(rmcAdmDataBeans.size()) + " element(s).");
				}
			catch (Exception e ) {
				rmcAdmDataBeans = null;
			}
			//Looks like it failed using DM, Trying again using SR
			RMCResourceServiceDataBean rmcResourceDataBean = null;
			// As in the int overload, zero or several DM beans are accepted as is; only a DM
			// exception or a single bean with a null first attribute leads to the SR query.
			if (rmcAdmDataBeans == null || rmcAdmDataBeans.size()==1) {
				if (rmcAdmDataBeans != null) {
					rmcResourceDataBean = (RMCResourceServiceDataBean)rmcAdmDataBeans.iterator().next();
				}
				if (rmcResourceDataBean == null || rmcResourceDataBean.getProperty((String)attributeVector.firstElement()) == null) {
					CdaTrace.entry(TRACE_MASKD, traceClass, traceMethod, "DM scope return empty, trying SR scope");
					properties.put("sessionScope", "SR");
					drsRmcApp.setEnvironment(properties);
					rmcAdmDataBeans = drsRmcApp.findByCriteria(selString, props, null);
					CdaTrace.entry(TRACE_MASKD, traceClass, traceMethod, "Query =" + selString +
								   " on " + className + " with SCOPE = SR" + 
								   ", Returned " + String.valueOf(rmcAdmDataBeans.size()) + " element(s).");
					// Must be able to determine that result is empty after the RMC query failed (not just found no beans; the data may be unavailable)
					if (rmcAdmDataBeans.size() == 1) {
								// Most probably the result is empty
								rmcResourceDataBean = (RMCResourceServiceDataBean)rmcAdmDataBeans.iterator().next();
								// use the first Object of the attributeVector
								if (rmcResourceDataBean.getProperty((String)attributeVector.firstElement()) == null) {
									// no data, throw an exception
									throw new RmcException("Query result is empty!");
								}
					}
				}
			}
			CdaTrace.entry(TRACE_MASKD, traceClass, traceMethod, "Converting the result in a Map");
            // Error beans leave null slots here, removed by the rebuild below when at least one
            // bean is good.
            Map[] retarray = new Map[rmcAdmDataBeans.size()];
            Iterator iterator = rmcAdmDataBeans.iterator();

			int index = 0;
			Vector results = new Vector();
			int errorDataBeans = 0;
			
            while(iterator.hasNext()){
			   RMCResourceServiceDataBean rmcResult = (RMCResourceServiceDataBean)iterator.next();
				
			   Vector errors = rmcResult.getErrors();
			   
			   // Error Findings 
			   if (errors != null && errors.size() != 0){
					CdaTrace.entry(TRACE_MASKT, traceClass, traceMethod,
								   "Error Databean found in result of size = " + errors.size());
				   for (int i=0; i<errors.size(); i++){
					   RMCErrorInfo errorInfo = (RMCErrorInfo)errors.elementAt(i);
					   CdaTrace.entry(TRACE_MASKT, traceClass, traceMethod, 
									  "The error Id is: " + errorInfo.getErrorId() + " The error message is: " + errorInfo.getErrorMessage());                
				   }
					errorDataBeans++;
				}else{
				   CdaTrace.entry(TRACE_MASKD, traceClass, traceMethod, "The databean is: " + rmcResult.toString());
				   retarray[index] = rmcResult.getProperty(attributeVector);
				   results.add(retarray[index]);
				}
				index++;
			}

			if ( errorDataBeans > 0 && errorDataBeans == rmcAdmDataBeans.size() ) {
				throw new RmcException("Query returned only error responses");
			}

			if ( errorDataBeans > 0 && errorDataBeans < rmcAdmDataBeans.size() ) {
				CdaTrace.entry(TRACE_MASKT, traceClass, traceMethod,
							   "Reinitializing the result Map[] and adding " + results.size() + " good response(s)");
				retarray = new Map[results.size()];
				for (index=0; index<results.size(); index++) {
					retarray[index] = (Map)results.elementAt(index);
				}
			}
			
			CdaTrace.exit(TRACE_MASKT, traceClass, traceMethod, "");
			
            return retarray;
        }
        catch(Exception e){
			CdaTrace.error(TRACE_MASKT, traceClass, traceMethod, e.getMessage(), e);
			throw new RmcException(e);
		}
	}

	/**
     * Run a class action on the IBM.EssConfigurationMap resource of the given domain
     * using the RMC invokeAction method
     * @return Map[]
     */
    public static final Map[] runClassActionOnConfigMapRM(
        String rmcClassAction, Integer configurationMap, String hmcMTMS, String hmcIPAddress)
        throws RmcException {
        // Runs the named class action on the configuration map class in "DM" scope, aimed at one
        // host: hmcIPAddress becomes a one-entry host list passed with count 1. The action input
        // is hmcMTMS as a CtString followed by the configuration map number as a CtInt32.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.runClassActionOnConfigMapRM on domain: " +
                hmcIPAddress);
        }

        try {
            String[] hostList={hmcIPAddress};
			
            Object obj = null;

            //create a service Resource Object to to perform service specific tasks.
            RMCClassServiceImpl rmccs = new RMCClassServiceImpl();

            //set environmental properties
            HashMap<String,Object> environmentProps = new HashMap<String,Object>();
            environmentProps.put("className", "IBM.EssConfigurationMap");
            environmentProps.put("sessionScope", "DM");
            rmccs.setEnvironment(environmentProps);

            CtDataType[] classActionInputArray = new CtDataType[2];

            classActionInputArray[0] = new CtString(hmcMTMS);
            classActionInputArray[1] = new CtInt32(configurationMap);

            // Count 1 matches the single entry in hostList.
            Map[] resultData = rmccs.invokeAction(rmcClassAction,
                    "IBM.EssConfigurationMap", hostList, 1,
                    new CtStructuredData(classActionInputArray));

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.runClassActionOnConfigMapRM");
            }

            return resultData;
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.runClassActionOnConfigMapRM" +
                        ", exception caught: " + e);
                Trace.trace(TRACE_MASKD, e);
            }

            throw new RmcException(e);
        }
    }
    /**
     * Run a class action on the given resource class using the RMC invokeAction method
     * @return Map[]
     */
    public static final Map[] runClassActionOnRM(
        String rmcClassAction, 
        String resourceClassName,
        CtStructuredData inputArray,
        boolean domainSearch)
        throws RmcException {
        // Delegates with a null peer domain, so invokeAction gets no host list and runs in the
        // scope chosen by domainSearch.
        return runClassActionOnRM(rmcClassAction, resourceClassName, null, inputArray, domainSearch);
    }

    /**
     * Run a class action on the given resource class of one peer domain (null: the session's own
     * scope) using the RMC invokeAction method
     * @return Map[]
     */
    public static final Map[] runClassActionOnRM(
        String rmcClassAction, 
        String resourceClassName,
        String peerDomain,
        CtStructuredData inputArray,
        boolean domainSearch)
        throws RmcException {
        // domainSearch true selects "SR" and false selects "DM"; className is set either way. The
        // resource class name is passed both in the environment and as the invokeAction target.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.runClassActionOnRM");
        }

        try {
            Object obj = null;

            //create a service Resource Object to to perform service specific tasks.
            RMCClassServiceImpl rmccs = new RMCClassServiceImpl();

            //set environmental properties
            HashMap<String,Object> environmentProps = new HashMap<String,Object>();
            environmentProps.put("className", resourceClassName);
            if (domainSearch==true)
            {
                environmentProps.put("sessionScope", "SR");
            }
            else
            {
                environmentProps.put("sessionScope", "DM");
            }
            
            rmccs.setEnvironment(environmentProps);

            // A null host list with count 0 runs the action in the session's own scope; a peer
            // domain is named as a one-entry host list, as runClassActionOnConfigMapRM does.
            String[] hostList = (peerDomain == null) ? null : new String[] {peerDomain};
            Map[] resultData = rmccs.invokeAction(rmcClassAction,
                    resourceClassName, hostList, (hostList == null) ? 0 : 1,
                    inputArray);

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.runClassActionOnRM");
            }

            return resultData;
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.runClassActionOnRM" +
                        ", exception caught: " + e);
                Trace.trace(TRACE_MASKD, e);
            }

            throw new RmcException(e);
        }
    }
   /**
    * Monitors the partitions of the given MTMS until the current state of 
    * each partition is the wanted state or monitor exits due reaching loop count.
    * @param String storageFacilityMTMS , String stateToMonitor
    * @return StorageFacilityPartition[]
    * @throws RmcException
    */
   public static final StorageFacilityPartition[] monitorStorageFacilityPartitions(
           String storageFacilityMTMS, String stateToMonitor)
			throws RmcException {
		// Polls getStorageFacilityPartitions until every partition's state equals the target or
		// the retry limit is reached. "On" targets state 2 with up to 100 polls; any other value
		// targets 0 with up to 30. Each poll sleeps first, so even an immediate match waits 10 s.
		// On timeout the last array read is returned, so callers must check states themselves; an
		// exception, including no partitions found or an interrupted sleep, ends the wait at once
		// as RmcException.
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> QueryRMC.monitorStorageFacilityPartitions");
		}

		StorageFacilityPartition[] storageFacilityPartitionArray = null;
        int maxLoopCount = 0;
        // Starts at 2 and is overwritten by both branches below.
        int stateToCompare = 2;
        //stateToMonitor is either MONITOR_ON or MONITOR_OFF
        if (stateToMonitor.equals(MONITOR_ON)){
            maxLoopCount = MONITOR_PARTITION_ON; 
            stateToCompare = 2;
        }else {
            maxLoopCount = MONITOR_PARTITION_OFF;
            stateToCompare = 0;
        }
        
        boolean allActivated=true;
        int loopCount=0;
		while (loopCount < maxLoopCount){
		    if (3 <= Trace.LEVEL) {
			    Trace.trace(TRACE_MASKD, "  QueryRMC.monitorStorageFacilityPartitions "+
			    " loopcount for wait="+loopCount);
		    }
			try {   
				Thread.sleep(SLEEP_TIME);
			   
				// The storageFacilityMTMS argument is passed to a method that filters on
				// managedSystemMTMS, so it must hold the value stored in that attribute.
				storageFacilityPartitionArray = getStorageFacilityPartitions( storageFacilityMTMS);				
				// Reset on every poll so the verdict reflects only the latest read.
				allActivated=true;
				for (int j=0; j < storageFacilityPartitionArray.length; j++){
				    if (3 <= Trace.LEVEL) {
				       Trace.trace(TRACE_MASKD, "  storageFacilityPartitionArray["+j+"].getState()="
				       +storageFacilityPartitionArray[j].getState());
				       Trace.trace(TRACE_MASKD, "  stateToMonitor="+stateToCompare);
				    }
				    // One partition off target fails the poll, but the loop still visits and
				    // traces every partition.
				    if (storageFacilityPartitionArray[j].getState() != stateToCompare )
				    {
				        allActivated=false;
				    }
				}
			   	//are all partitions are in the wanted state?			 
				if (3 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKD, "        allActivated="+allActivated);
				}
			    if (allActivated)
				{
					break;
				}
			} catch (Exception e) {
				if (3 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKD,
							"<-! QueryRMC.monitorStorageFacilityPartitions" +
							", exception caught: " + e);
				}
				// There is no retry after an exception: the first failing poll ends the wait.
				throw new RmcException(e);
			}  
			loopCount++;
		}  //end while

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<- QueryRMC.monitorStorageFacilityPartitions");
		}
		// Never null here, because the limit is at least 30 and every poll either stores an array
		// or throws.
		return storageFacilityPartitionArray;
	}
   

   /**
    * Initializes the StorageFacilityPartitionRM objects
    * @param Map[] propsArray
    * @return StorageFacilityPartition[]
    * @throws RmcException
    */
   public static final StorageFacilityPartition[] setStorageFacilityPartitions(
			Map[] propsArray) throws RmcException {
		// Converts each partition map into a StorageFacilityPartition. The maps must carry all
		// seven keys that queryStorageFacilityPartitionRMByMS requests, six Static strings plus
		// state as a Dynamic value; a missing or differently typed value fails the whole
		// conversion with RmcException. An empty input yields an empty array.
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> QueryRMC.setStorageFacilityPartitions");
		}

		try {

			// One slot per map, filled in input order through i, which stays equal to a.
			StorageFacilityPartition[] storageFacilityPartitionArray = new StorageFacilityPartition[propsArray.length];

			// i and a have the same value 
			for (int i = 0, a = 0, m = propsArray.length; a < m; a++) {
				StorageFacilityPartition storageFacilityPartitionRM = new StorageFacilityPartition();
				HashMap<String, Object> props = (HashMap<String, Object>) propsArray[a];

				storageFacilityPartitionRM
						.setStorageFacilityMTMS(((CtString) props
								.get("storageFacilityMTMS")).getData());
				storageFacilityPartitionRM.setManagedSystemMTMS(((CtString) props
						.get("managedSystemMTMS")).getData());
				storageFacilityPartitionRM.setLocationCode(((CtString) props
						.get("locationCode")).getData());

				storageFacilityPartitionRM.setLparName(((CtString) props
						.get("lparName")).getData());

				storageFacilityPartitionRM.setLparId(((CtString) props
						.get("lparId")).getData());
				storageFacilityPartitionRM.setLparType(((CtString) props
						.get("lparType")).getData());

				// state is read as a CtUint32 and narrowed with intValue, whereas setServers reads
				// its state as a CtInt32.
				storageFacilityPartitionRM.setState(((CtUint32) props
						.get("state")).getData().intValue());

				storageFacilityPartitionArray[i++] = storageFacilityPartitionRM;
			}

			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT,
						"<- QueryRMC.setStorageFacilityPartitions");
			}
			return storageFacilityPartitionArray;
		} catch (Exception e) {
			if (3 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKD,
						"<-! QueryRMC.setStorageFacilityPartitions" +
						", exception caught: " + e);
			}
			throw new RmcException(e);
		}

	}
    /**
     * Queries partitions of the given managed system MTMS   
     * @param String managedSystemMTMS
     * @return StorageFacilityPartition[] storageFacilityPartitionArray
     * @throws RmcException
     */
     public static final StorageFacilityPartition[] getStorageFacilityPartitions(String managedSystemMTMS)
	throws RmcException {
	  // Queries by managed system MTMS and converts the maps. Unlike the service getters, no match
	  // is an error, so a caller gets at least one partition or an RmcException.
	  Object unused = null;
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> QueryRMC.getStorageFacilityPartitions");
		}
        StorageFacilityPartition[]  storageFacilityPartitionArray=null;
		try {
			Map[] rmcdrsdbs = queryStorageFacilityPartitionRMByMS(managedSystemMTMS);
			if (rmcdrsdbs.length == 0) {
				if (TRACE_MASKF != null && 2 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKF,
							"!- QueryRMC.getStorageFacilityPartitions;RMC Error: Objects not found.");
				}
				throw new RmcException(
				"QueryRMC.StorageFacilityPartitions Objects not found");
			}
			// Reached only with at least one map, so the returned array is never empty.
			storageFacilityPartitionArray =
				setStorageFacilityPartitions(rmcdrsdbs);
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT,
						"<- QueryRMC.getStorageFacilityPartitions");
			}
			return storageFacilityPartitionArray;
		} catch (RmcException e) {
			if (3 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKD,
						"<-! QueryRMC.getStorageFacility" + ", exception caught: " + e);
			}
			throw new RmcException(e);
		}
	}


    /**
     * Queries all Storage Facility Partitions for the given managed system MTMS
     * @param String managedSystemMTMS 
     * @return HashMap[] attributeDataList
     * @throws RmcException
     */
  public static final Map[] queryStorageFacilityPartitionRMByMS(String managedSystemMTMS)
    throws RmcException {
    // Uses the partition environment (scope "LC") and asks for six Static attributes plus state as
    // a Dynamic attribute, filtered by an exact managedSystemMTMS match.
    if (1 <= Trace.LEVEL) {
      Trace.trace(TRACE_MASKT,
          "-> QueryRMC.queryStorageFacilityPartitionRMByMS");
    }

    Object unused = null;

    try {
      //make connetion to the resource manager for the service object
      RMCResourceServiceImpl rmcStorageFacilityRMApp =
          setLocalRmcEnvironmentForStorageFacilityPartitionRM();
      Vector<String> expectedAttributeVector = new Vector<String>();
      expectedAttributeVector.addElement("storageFacilityMTMS");
      expectedAttributeVector.addElement("managedSystemMTMS");
      expectedAttributeVector.addElement("locationCode");
      expectedAttributeVector.addElement("lparName");
      expectedAttributeVector.addElement("lparId");
      expectedAttributeVector.addElement("lparType");

      //set the vector in Hash Map and send this to findByCriteria (selectStr , HashMap,xyz);
      //in both findByCriteria() and getProperty() , we will be passing
      //this vector but it will be used in diferrent wayes by these methods.
      Vector<String> dynamicVector = new Vector<String>();

      dynamicVector.addElement("state");

      HashMap<String,Object> propsVector = new HashMap<String,Object>();
      // Static and Dynamic go in the same properties map passed to findByCriteria.
      propsVector.put("Static", expectedAttributeVector);
      propsVector.put("Dynamic", dynamicVector);

      Vector rmcdbv = (Vector) rmcStorageFacilityRMApp.findByCriteria(
              "managedSystemMTMS=='" + managedSystemMTMS + "'",
              propsVector,
              null);
      //concatenate the expectedAttributeVector and dynamicVector
      expectedAttributeVector.addAll(dynamicVector);

      // state was appended to expectedAttributeVector just before this call, so the maps include
      // the state key that setStorageFacilityPartitions reads; the vector is local, so no caller
      // sees the change.
      HashMap[] attributeDataList =
          getAttributeData(rmcdbv, expectedAttributeVector);

      if (1 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKT,
            "<- QueryRMC.queryStorageFacilityPartitionsRMByMS");
      }

      return attributeDataList;
    }
    catch (Exception e) {
      if (3 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKD,
            "<-! QueryRMC.queryStorageFacilityPartitionRMByMS" +
            ", exception caught: " + e);
      }

      throw new RmcException(e);
    }
  }
  /**
   * Sets the environment for the RMC IBM.EssStorageFacilityPartition resource 
   * @return RMCResourceServiceImpl rmcStorageFacilityRMApp;
   * @throws RmcException
   */
  public static final RMCResourceServiceImpl
      setLocalRmcEnvironmentForStorageFacilityPartitionRM() throws RmcException {
    // Same construction as the service environment, but for the partition class and with "LC" as
    // the session scope, a third value beside "SR" and "DM".
    if (1 <= Trace.LEVEL) {
      Trace.trace(TRACE_MASKT,
          "-> QueryRMC.setLocalRmcEnvironmentForStorageFacilityPartitionRM");
    }

    try {
      Object unused = null;
      //create a service Resource Object to to perform service specific tasks.
      RMCResourceServiceImpl rmcStorageFacilityRMApp =
          new RMCResourceServiceImpl();

      //set environmental properties
      HashMap<String,Object> environmentProps = new HashMap<String,Object>();
      environmentProps.put("className", "IBM.EssStorageFacilityPartition");
      environmentProps.put("sessionScope", "LC");

      rmcStorageFacilityRMApp.setEnvironment(environmentProps);

      if (1 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKT,
            "<- QueryRMC.setLocalRmcEnvironmentForStorageFacilityPartitionRM");
      }

      return rmcStorageFacilityRMApp;
    }
    catch (Exception e) {
      if (3 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKD,
            "<-! QueryRMC.setLocalRmcEnvironmentForStorageFacilityPartitionRM" +
            ", exception caught: " + e);
      }

      throw new RmcException(e);
    }
  }
  /**
   * Monitors the Server objects of the given server array until the current state of 
   * each server is the wanted state or monitor exits due reaching loop count.
   * @param String[] serverNameArray , String stateToMonitor
   * @return int[]
   * @throws RmcException
   */
  public static final int[] monitorServers(String[] serverNameArray, String stateToMonitor)
			throws RmcException {
		// Polls getServerStatus for all select strings until every status equals the target or the
		// retry limit is reached. "On" targets 0 and any other value 1, each with up to 30 polls
		// of at least 10 s. In the off direction a status of 4 is rewritten to 1 when
		// isCpssAvailable reports false for that server, so such a server counts as off. The
		// returned array holds the last statuses read, rewritten values included; any exception
		// ends the wait as RmcException.
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> QueryRMC.monitorServers");
		}

        int maxLoopCount = 0;
        int stateToCompare = 0;
		int[] serverStateArray = null;
        //stateToMonitor is either MONITOR_ON or MONITOR_OFF
        if (stateToMonitor.equals(MONITOR_ON)){
            maxLoopCount = MONITOR_SERVER_ON; 
            stateToCompare = 0;
        }else {
            maxLoopCount = MONITOR_SERVER_OFF; 
            stateToCompare = 1;
        }

		int loopCount = 0;
		
		while ((loopCount < maxLoopCount)) {
			try {
				Thread.sleep(SLEEP_TIME);
				// getServerStatus returns null only for an empty name array; the length read below
				// then throws NullPointerException, which ends the wait as RmcException.
				serverStateArray = getServerStatus(serverNameArray);
				
				//Are all servers in the wanted state?
				boolean allFound=true;
				// Status j is paired with serverNameArray[j], which holds only when each select
				// string matched exactly one server, since getServerStatus adds one status per
				// matched bean.
				for (int j=0; j < serverStateArray.length; j++){
				    if (1 <= Trace.LEVEL) {
					  Trace.trace(TRACE_MASKD, "  stateToMonitor:"+stateToCompare);
					  Trace.trace(TRACE_MASKD, "  current State:"+serverStateArray[j]);
					}
				    if (stateToCompare==1){
	                    // Example: target 1, status 4 and isCpssAvailable false turn the slot into
	                    // 1, which matches; with true it stays 4 and the poll fails. Each such
	                    // check issues another RMC action in every poll.
	                    if (serverStateArray[j]==4){
	                        if (!isCpssAvailable(serverNameArray[j]))
	                        {
						        if (1 <= Trace.LEVEL) {
					                 Trace.trace(TRACE_MASKD, "  changing state to 1 since cpss0 is defined");
		                        }
		                        serverStateArray[j]=1;
						    }
	                    }
	                }
	                if ( serverStateArray[j] != stateToCompare){
						allFound=false;
					}
				}
				if (allFound){
				   break;
				}				
			} catch (Exception e) {
				if (3 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKD,
							"<-! QueryRMC.monitorServers" + ", exception caught: " + e);
				}
				throw new RmcException(e);
			}
			loopCount++;
		}

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKD, "  loop count="+loopCount);
			Trace.trace(TRACE_MASKT, "<- QueryRMC.monitorServers");
		}

		return serverStateArray;
	}
  /**
   * Runs the checkCPSS action on the IBM.EssServer resources matching the select string
   * @param serverNameStr select string of the servers
   * @return boolean true if the action returned 0, false if it returned 1
   * @throws RmcException
   */
	public static boolean isCpssAvailable(String serverNameStr)
			throws RmcException {
		// Runs checkCPSS on every error-free server resource matched by the select string in "DM"
		// scope, with two zero CtInt32 values as input. A returnCode of 0 gives true, 1 gives
		// false, and any other value throws. With several matches each result overwrites the flag,
		// so the last server checked decides. An error bean, or no server checked at all, raises
		// RmcException.
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> QueryRMC.isCpssAvailable(selectString)");
		}

		boolean switchesReady = false;
		int cpssStatus = 0;
		RMCResourceServiceImpl rmcApp = null;
		Object obj = null;
		CtInt32 output01 = null;
        CtInt32 output02 = null;
		// The same two zero values are reused as input for every server.
		CtInt32[] emptyInputArray = new CtInt32[2];
		
		output01 = new CtInt32(0);
 		output02 = new CtInt32(0);
		
		emptyInputArray[0] = output01;
		emptyInputArray[1] = output02;
		
		// The argument is used as the complete select string; monitorServers passes one server's
		// select string.
		String selectString = serverNameStr;
		rmcApp = new RMCResourceServiceImpl();
		try {
			int serversChecked = 0;

			HashMap<String, Object> environmentProps = new HashMap<String, Object>();
			environmentProps.put("className", "IBM.EssServer");
			environmentProps.put("sessionScope", "DM");
			rmcApp.setEnvironment(environmentProps);
			//Find all resources that match the select string 
			Collection qryServerRMCDataBeans = rmcApp
					.findByCriteria(selectString, null);

			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT,
						"   QueryRMC.isCpssAvailable()  found resources "
								+ qryServerRMCDataBeans.toString());
			}

			Iterator itrServerRMCDataBeans = qryServerRMCDataBeans.iterator();
			while (itrServerRMCDataBeans.hasNext()) {
				RMCResourceServiceDataBean rmcDataBaseBean = 
					(RMCResourceServiceDataBean) itrServerRMCDataBeans.next();

				//Error Findings 
				//if findByCriteria() returns error in beans, throw exception
				Vector errors = rmcDataBaseBean.getErrors();
				if (errors != null && errors.size() > 0) {
					
					String errorString = "";
					for (int k = 0; k < errors.size(); k++) {
						RMCErrorInfo error = (RMCErrorInfo) errors.elementAt(k);

						//Store error id and the corresponding error message
						if (error != null) {
							int errorId = error.getErrorId();
							errorString += "Error id =" + errorId + "\n"
									+ error.getErrorMessage();
						}
					}
					if (errorString.length() > 0) {
						if (3 <= Trace.LEVEL) {
							Trace.trace(TRACE_MASKD,
									"! QueryRMC.isCpssAvailable()" +
											", errorinfo: " + errorString);
						}
						// One error bean aborts the whole check, even when other servers matched
						// cleanly.
						throw new RmcException(errorString);
					} //error string len
				} else // end of --errors found--
				{
					// No errors Found continue to use this object
					CtStructuredData inputArray = new CtStructuredData(
							emptyInputArray);
					ISvlPrimaryKey resourceHandle =
						rmcDataBaseBean.getPrimaryKey();
					String serverActionStr = "checkCPSS";
					
					if (1 <= Trace.LEVEL) {
						Trace.trace(TRACE_MASKT,
						"   QueryRMC.isCpssAvailable()  going to check on this object:");
						Trace.trace(TRACE_MASKT,
						"   QueryRMC.isCpssAvailable()  resource handle="
								+ resourceHandle);
					}

					// The action is invoked on the bean's primary key, so it targets that one
					// resource rather than the class.
					Map[] hostResponse = rmcApp.invokeAction(serverActionStr,resourceHandle,inputArray);
					// The response is checked before it is read; hostResponse[0] below assumes at
					// least one map.
					MmIndependentFru.checkRMCResponse(hostResponse);
					
					if (1 <= Trace.LEVEL) {
						for (int x = 0; x < hostResponse.length; x++) {
							Trace.trace(TRACE_MASKT,
							"   QueryRMC.isCpssAvailable()  hostResponse["
									+ x + "] keys");
							Trace.trace(TRACE_MASKT, "       "
									+ hostResponse[x].keySet().toString());
						}
					}
					// returnCode must be a CtInt32; a missing key gives null and a
					// NullPointerException at getData, rewrapped below.
					CtInt32 cpssStatusData = (CtInt32) hostResponse[0]
						.get("returnCode");
					if (1 <= Trace.LEVEL) {
						Trace.trace(TRACE_MASKT, "   QueryRMC.isCpssAvailable()  cpssStatus="
								+ cpssStatusData);
					}
					cpssStatus = cpssStatusData.getData();
					if (cpssStatus == 0) {
						switchesReady = true;
					} else {
						if (cpssStatus == 1) {
							switchesReady = false; // servers are not
													// ready
						} else {
							String errorString = "Invalid value of "+ 
							cpssStatusData.toString() +" returned from RMC action checkCPSS";
							if (1 <= Trace.LEVEL) {
								Trace.trace(TRACE_MASKT,
								"!- QueryRMC.isCpssAvailable()  "+errorString);
							}
							throw new RmcException(errorString);
						}
					}
					serversChecked++;
				}
				
			} //end of while running on a list of servers

			// Guards against a select string that matched nothing, which would otherwise return
			// false as if the check had run.
			if (serversChecked == 0) {
				String errorString =
						"! QueryRMC.isCpssAvailable(), "+
						"isCpssAvailable was not executed, "+
						"no servers matched the select string";
				throw new RmcException(errorString);
			}

		} catch (Exception e) {
			if (2 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF,
						"!- QueryRMC.isCpssAvailable() Exception caught: ");
				Trace.trace(TRACE_MASKF, e);
			}

			// RmcExceptions thrown inside the try are wrapped a second time here.
			throw new RmcException(e);
		}

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<- QueryRMC.isCpssAvailable: ");
		}

		return switchesReady;

	}
 /**
   * Gets the state of the Server objects matching the given 
   * select strings by running the getServerStatus action.
   * @param String[] serverName
   * @return int[]
   * @throws RmcException
   */
     public static int[] getServerStatus(String[] serverName)throws RmcException 
    {
        // The joined string is used only by the entry trace, e.g. names A and B give "A, B, "; the
        // loop below reassigns selectString to one name at a time.
        String selectString="";
    	for (int j=0; j < serverName.length; j++){
    	   selectString +=serverName[j]+", ";
    	}
        if (1 <= Trace.LEVEL) {
      	  Trace.trace(TRACE_MASKT, "-> QueryRMC.getServerStatus"+"("+selectString+")");
        }
        int serverState=0;
      	int[] serverStateArray=null;
        Object obj = null;
      	CtInt32 output01=null;
      	CtInt32 output02=null;
        CtInt32[] flat32DataArray = new CtInt32[2];
        Vector<CtInt32> serverStateVector = new Vector<CtInt32>();

        output01 = new CtInt32(0);
        output02 = new CtInt32(0);
        
        flat32DataArray[0]= output01;
        flat32DataArray[1]= output02;
    	// One service object serves every name; setEnvironment is called again with the same
    	// values before each query.
    	RMCResourceServiceImpl rmcrs = new RMCResourceServiceImpl();
		try{

            for (int j=0; j < serverName.length; j++){
                selectString =serverName[j];
                // Reset for each select string, so every name must yield at least one error-free
                // server or the whole call fails.
                int serversChecked=0;

                //set environmental properties
                HashMap<String,Object> properties = new HashMap<String,Object>(); 
                properties.put("className", "IBM.EssServer");
                properties.put("sessionScope", "DM");
                
                rmcrs.setEnvironment(properties);
                // Find all resources that match the select string 
                Collection classes = rmcrs.findByCriteria(selectString,null);
                if (1 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKT, "   QueryRMC.getServerStatus()" +
                				"  found resources "+classes.toString());
                }
                Iterator iter = classes.iterator();
                while(iter.hasNext())
                {
                	RMCResourceServiceDataBean rmcData = 
                		(RMCResourceServiceDataBean)iter.next();
                    
	                // Error Findings 
	                Vector errors = rmcData.getErrors();
	                if (errors != null && errors.size() > 0){
	                	String errorString="";
	                	for (int k=0; k<errors.size(); k++){
	                		RMCErrorInfo error=(RMCErrorInfo)errors.elementAt(k);
	                		
	                		// Store error id and the corresponding error message
	                		if (error != null){
	                			int errorId = error.getErrorId();
	                			errorString+="Error id =" +
	                			errorId +"\n" + error.getErrorMessage();
	                		}
	                	}
	                	if (errorString.length()>0)
	                	{
		            	    if (3 <= Trace.LEVEL) {
	                            Trace.trace(TRACE_MASKD,
			                    "! QueryRMC.getServerStatus(), errorinfo: " + 
				                errorString);
		                    }
		                    // One error bean aborts the call and discards the statuses already
		                    // collected.
		                    throw new RmcException(errorString);
	                    } // error string len
	                }else // end of --errors found--
	                {
	                	// No errors Found continue to use this object
	                    CtStructuredData inputArray = new CtStructuredData(flat32DataArray);
	                    // The same two zero CtInt32 values form the action input for every server,
	                    // and the action targets this bean's primary key.
	                    ISvlPrimaryKey resourceHandle = rmcData.getPrimaryKey();
	                    String serverActionStr="getServerStatus";
	                    if (1 <= Trace.LEVEL) {
	                        Trace.trace(TRACE_MASKT, "   QueryRMC.getServerStatus()  " +
	                            "resource handle="+ resourceHandle);
	                    }

	                    Map[] hostResponse = rmcrs.invokeAction(serverActionStr, 
	                                          resourceHandle, 
	                                          inputArray);
	                    MmIndependentFru.checkRMCResponse(hostResponse);

	                    if (1 <= Trace.LEVEL) {
	                        for (int x=0; x < hostResponse.length; x++){
	                            Trace.trace(TRACE_MASKT, "   QueryRMC.getServerStatus()  " +
	                                "hostResponse["+j+"] keys");
	                            Trace.trace(TRACE_MASKT, "       " +
	                                hostResponse[x].keySet().toString());
	                        }
	                    }

	                    // The status comes from the serverStatus key of the first response map;
	                    // one entry is added per matched server in query order, so the array can
	                    // be longer than the name list.
	                    serverStateVector.add(((CtInt32)hostResponse[0].get("serverStatus")));
	                    serversChecked++;
	                }
                } // end of while( running on a list of servers)

                if (serversChecked==0){
                    String errorString = "! QueryRMC.getServerStatus(), " +
                        "getServerStatus was not executed";
                    throw new RmcException(errorString); 
                }
            }
        }
		catch(Exception e){
		    if (2 <= Trace.LEVEL) {
		        Trace.trace(TRACE_MASKF,
		      		"!- QueryRMC.getServerStatus() Exception caught: ");
		        Trace.trace(TRACE_MASKF,e);
		    }

		    throw new RmcException(e);
		}
        // With no statuses collected, which only happens for an empty name array, the method
        // returns null rather than an empty array.
        if (serverStateVector.size()>0){
            serverStateArray=new int[serverStateVector.size()];
            for (int x=0; x<serverStateVector.size(); x++){
                serverStateArray[x]=serverStateVector.get(x).getData();
            }
        }
		if (1 <= Trace.LEVEL) {
		   Trace.trace(TRACE_MASKT, "<- QueryRMC.getServerStatus: ");
		}
  		return serverStateArray;
    }
        
    /**
     * Gets the ResourceServiceStatus for the given LocationCode 
     * @param String locationCode
     * @return int
     * @throws RmcException
     */
        public static int getResourceServiceStatus(String locationCode)throws RmcException 
        {
        	// Finds the RPC resources in "SR" scope whose locationCode equals the given code and
        	// runs resourceServiceStatus on each, passing the code as a one-element string array.
        	// The result is the ReturnValue of the last resource processed, read as a CtUint32 and
        	// narrowed to int. No match, an error bean or a failed action raises RmcException.
        	if (1 <= Trace.LEVEL) {
        		Trace.trace(TRACE_MASKT, "-> QueryRMC.getResourceServiceStatus" + "(" + locationCode + ")");
        	}
        	
        	int ResourceServiceStatus = 0;
        	Object obj = null;
            CtString arg = new CtString(locationCode);
        	CtString[] str = new CtString[1];
        	str[0] = arg;
        	CtDataType[] flat32DataArray = new CtDataType[1];
        	// Built with the same first constructor argument, 19, as the string arrays in
        	// runClassActionOnServiceObject.
        	CtArray dataArray = new CtArray(19, str);
        	flat32DataArray[0]= dataArray;
        	RMCResourceServiceImpl rmcrs = new RMCResourceServiceImpl();
        	
        	try{
        		HashMap<String,Object> properties = new HashMap<String,Object>();
        		properties.put("className", "IBM.EssRPC");
        		properties.put("sessionScope", "SR");
        		
        		rmcrs.setEnvironment(properties);
        		// This select string quotes with double quotes, e.g. location U1 gives
        		// locationCode=="U1", while most queries in this class use single quotes.
        		String selectString = "locationCode==\"" + locationCode + "\""; 
        		
                Collection classes = rmcrs.findByCriteria(selectString,null);
                if (1 <= Trace.LEVEL) {
                	Trace.trace(TRACE_MASKT, "   QueryRMC.getResourceServiceStatus()" +
            				"  found resources "+classes.toString());
                }
                Iterator iter = classes.iterator();
                // Checked before the loop so an empty match is an error rather than a silent
                // return of the initial 0.
                if (classes.size()==0){
                    if (2 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKF,
                               "!- QueryRMC.getResourceServiceStatus;RMC Error " +
                               "Objects not found for "+locationCode);
                    }
                    throw new RmcException("QueryRMC.getResourceServiceStatus" +
                    				"  Objects not found for "+locationCode);
                }

                while(iter.hasNext())
                {
                	RMCResourceServiceDataBean rmcData = 
                		(RMCResourceServiceDataBean)iter.next();
                    
	                // Error Findings 
	                Vector errors = rmcData.getErrors();
	                if (errors != null && errors.size() > 0){
	                	String errorString="";
	                	for (int k=0; k<errors.size(); k++){
	                		RMCErrorInfo error=(RMCErrorInfo)errors.elementAt(k);
	                		
	                		// Store error id and the corresponding error message
	                		if (error != null){
	                			int errorId = error.getErrorId();
	                			errorString+="Error id =" +
	                			errorId +"\n" + error.getErrorMessage();
	                		}
	                	}
	                	if (errorString.length()>0)
	                	{
		            	    if (3 <= Trace.LEVEL) {
	                            Trace.trace(TRACE_MASKD,
			                    "! QueryRMC.getResourceServiceStatus(), errorinfo: " + 
				                errorString);
		                    }
		                    throw new RmcException(errorString);
	                    } // error string len
	                } else // end of --errors found--
                	{
                        // No errors Found continue to use this object
                        CtStructuredData inputArray = new CtStructuredData(flat32DataArray);
                        ISvlPrimaryKey resourceHandle = rmcData.getPrimaryKey();
                        String serverActionStr="resourceServiceStatus";
                        if (1 <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKT, 
                                "   QueryRMC.getResourceServiceStatus()" +
                                "  resource handle="+ resourceHandle);
                        }
  		
                        Map[] hostResponse = rmcrs.invokeAction(serverActionStr, 
                                                resourceHandle, 
                                                inputArray);
                        MmIndependentFru.checkRMCResponse(hostResponse);

                        if (1 <= Trace.LEVEL) {
                            for (int x=0; x < hostResponse.length; x++){
                                Trace.trace(TRACE_MASKT, 
                                    "   QueryRMC.getResourceServiceStatus()" +
                                    "  hostResponse keys");
                                Trace.trace(TRACE_MASKT, "       " +
                                    hostResponse[x].keySet().toString());
                            }
                        }

                        // Each resource overwrites the status, so with several matches only the
                        // last one counts.
                        ResourceServiceStatus=((CtUint32)hostResponse[0].get("ReturnValue")).getData().intValue();
                	}
                }
        	} catch(Exception e){
        		if (2 <= Trace.LEVEL) {
        		    Trace.trace(TRACE_MASKF,
        		        "!- QueryRMC.getResourceServiceStatus() Exception caught: ");
        		    Trace.trace(TRACE_MASKF,e);
        		}

        		throw new RmcException(e);
        	}
        	if (1 <= Trace.LEVEL) 
        	{
        		Trace.trace(TRACE_MASKT, "<- QueryRMC.getResourceServiceStatus. ");
        	}
            return ResourceServiceStatus;
        }
        

    /**
     * Runs the checkRackBattery action on the IBM.EssRack resource of the given location code.
     * @param String rackRefCode
     * @return int
     * @throws RmcException
     */
        public static int checkRackBattery(String rackRefCode)throws RmcException 
        {
        	// Finds rack resources in "SR" scope by exact locationCode and runs checkRackBattery
        	// on each, passing the code as a single CtString rather than an array. The method
        	// signals success only by returning: the status variable is only ever assigned 0, so
        	// it returns 0 whenever it returns. No match, an error bean, or an exception from the
        	// action or from checkRMCResponse raises RmcException.
        	if (1 <= Trace.LEVEL) {
        		Trace.trace(TRACE_MASKT, "-> QueryRMC.checkRackBattery" + "(" + rackRefCode + ")");
        	}
        	
        	int rackBatteryStatus = 0;
        	Object obj = null;
        	CtDataType[] flat32DataArray = new CtDataType[1];
        	CtString arg = new CtString(rackRefCode);
        	flat32DataArray[0]= arg;
        	RMCResourceServiceImpl rmcrs = new RMCResourceServiceImpl();
        	
        	try{
        		HashMap<String,Object> properties = new HashMap<String,Object>();
        		properties.put("className", "IBM.EssRack");
        		properties.put("sessionScope", "SR");
        		
        		rmcrs.setEnvironment(properties);
        		// Double-quoted like getResourceServiceStatus, e.g. code R1 gives
        		// locationCode=="R1".
        		String selectString = "locationCode==\"" + rackRefCode + "\""; 
        		
                Collection classes = rmcrs.findByCriteria(selectString,null);
                if (1 <= Trace.LEVEL) {
                	Trace.trace(TRACE_MASKT, "   QueryRMC.checkRackBattery()" +
            				"  found resources "+classes.toString());
                }
                Iterator iter = classes.iterator();
                // An empty match is reported as an error before any action runs.
                if (classes.size()==0){
                    if (2 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKF,
                               "!- QueryRMC.checkRackBattery;RMC Error " +
                               "Objects not found for "+rackRefCode);
                    }
                    throw new RmcException("QueryRMC.checkRackBattery" +
                    				"  Objects not found for "+rackRefCode);
                }

                while(iter.hasNext())
                {
                	RMCResourceServiceDataBean rmcData = 
                		(RMCResourceServiceDataBean)iter.next();
                    
	                // Error Findings 
	                Vector errors = rmcData.getErrors();
	                if (errors != null && errors.size() > 0){
	                	String errorString="";
	                	for (int k=0; k<errors.size(); k++){
	                		RMCErrorInfo error=(RMCErrorInfo)errors.elementAt(k);
	                		
	                		// Store error id and the corresponding error message
	                		if (error != null){
	                			int errorId = error.getErrorId();
	                			errorString+="Error id =" +
	                			errorId +"\n" + error.getErrorMessage();
	                		}
	                	}
	                	if (errorString.length()>0)
	                	{
		            	    if (3 <= Trace.LEVEL) {
		            	    	Trace.trace(TRACE_MASKD,
	                            "! QueryRMC.checkRackBattery(), errorinfo: " + 
				                errorString);
		                    }
		                    throw new RmcException(errorString);
	                    } // error string len
	                } else // end of --errors found--
    	            {
                        // No errors Found continue to use this object
                        CtStructuredData inputArray = new CtStructuredData(flat32DataArray);
                        ISvlPrimaryKey resourceHandle = rmcData.getPrimaryKey();
                        String serverActionStr="checkRackBattery";
                        if (1 <= Trace.LEVEL) {
	                        Trace.trace(TRACE_MASKT, 
                                "   QueryRMC.checkRackBattery()" +
                                "  resource handle="+ resourceHandle);
                        }
  		
                        Map[] hostResponse = rmcrs.invokeAction(serverActionStr, 
	                                                         resourceHandle, 
                                                            inputArray);
                        // RMC output size=0 
                        if (hostResponse.length==0){
                        	rackBatteryStatus=0;
                        }
                        
                        // The response check runs on every response, an empty one included.
                        MmIndependentFru.checkRMCResponse(hostResponse);

                        if (1 <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKT, 
                                "   QueryRMC.checkRackBattery()" +
                                "  hostResponse size = "+hostResponse.length);
                            for (int x=0; x < hostResponse.length; x++){
                                Trace.trace(TRACE_MASKT, 
                                    "   QueryRMC.checkRackBattery()" +
                                    "  hostResponse keys");
                                Trace.trace(TRACE_MASKT, "       " +
                                    hostResponse[x].keySet().toString());
                            }
                        }
    	            }
                }
        	}catch(Exception e){
        		if (2 <= Trace.LEVEL) {
        		    Trace.trace(TRACE_MASKF,
        		        "!- QueryRMC.checkRackBattery() Exception caught: ");
        		    Trace.trace(TRACE_MASKF,e);
        		}

        		throw new RmcException(e);
        	}
        	if (1 <= Trace.LEVEL)
        	{
        		Trace.trace(TRACE_MASKT, "<- QueryRMC.checkRackBattery. ");
        	}
            return rackBatteryStatus;
        }


  /**
   * Monitors the IML state of the Server (IBM.EssServer) objects of the given server array
   * until the current IML state of each server is the wanted IML state
   * or monitor exits due reaching loop count.
   * @param String[] serverNameArray 
   * @return int[]
   * @throws RmcException
   */
  public static final int[] monitorIml(String[] serverNameArray)
			throws RmcException {
		// Polls getImlStatus until every status equals 0, for up to MONITOR_IML × 6 = 180 polls of
		// at least 10 s each. Unlike the other monitors its traces ignore the level, and a failed
		// poll is traced and the loop continues, so a transient failure costs one iteration
		// instead of ending the wait. States from an earlier successful poll stay in
		// serverStateArray when a later poll fails.
		Trace.trace(TRACE_MASKT, "-> QueryRMC.monitorIml");
		int stateToCompare = 0;
		int maxLoopCount = MONITOR_IML; 
		
		int[] serverStateArray = null;

		int loopCount = 0;
		
		while ((loopCount < (maxLoopCount * 6))) {
			try {
				Trace.trace(TRACE_MASKD, "  loop count="+loopCount);
				Thread.sleep(SLEEP_TIME);
				serverStateArray = getImlStatus(serverNameArray);
				
				//Are all servers in the wanted state?
				boolean allFound=true;
				// A server reported unreachable appears as -1 and so never matches 0.
				for (int j=0; j < serverStateArray.length; j++){
				Trace.trace(TRACE_MASKD, "  stateToMonitor:"+stateToCompare);
				Trace.trace(TRACE_MASKD, "  current State:"+serverStateArray[j]);
				
				if (serverStateArray[j] != stateToCompare){
						allFound=false;
					}
				}
				if (allFound){
				   break;
				}				
			} catch (Exception e) {
				Trace.trace(TRACE_MASKD,"<-! QueryRMC.monitorIml" +
					", exception caught: " + e);
			}
			// Also reached after a caught exception, so a failed poll still uses up a retry.
			loopCount++;
		}

		Trace.trace(TRACE_MASKT, "<- QueryRMC.monitorIml");
		// On timeout the last states are returned. If no poll ever succeeded, an RmcException is
		// thrown.
		if (serverStateArray == null) {
			throw new RmcException("IML status could not be read");
		}
		return serverStateArray;
          }
        
    /**
     * Gets the IML state of the Server objects matching the given 
     * select strings by running the queryIMLCompleteStatus action.
     * @param String[] serverName
     * @return int[]
     * @throws RmcException
     */
        public static int[] getImlStatus(String[] serverName)throws RmcException 
        {
            // For each select string, finds the server resources in "DM" scope and runs
            // queryIMLCompleteStatus with no input, adding each returnCode to the result in query
            // order. Error beans throw, except that error id 2 adds -1 for that server. An
            // unreachable server does not count toward serversChecked, so a select string whose
            // only match is unreachable still ends in the not-executed exception. An empty name
            // array returns null.
            String selectString="";

            for (int j=0; j < serverName.length; j++){
               selectString +=serverName[j]+", ";
            }
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "-> QueryRMC.getImlStatus"+"("+selectString+")");
            }
            int serverImlState=0;
            int[] serverStateArray=null;
            // Holds the last status added; the -1 test below reads it, so its value carries over
            // between beans and select strings.
            CtInt32 imlStatusArray=new CtInt32(0);
            Object obj = null;
            Vector<CtInt32> serverStateVector = new Vector<CtInt32>();
            
            RMCResourceServiceImpl rmcrs = new RMCResourceServiceImpl();
            try{

                for (int j=0; j < serverName.length; j++){
                    selectString =serverName[j];
                    int serversChecked=0;

                    //set environmental properties
                    HashMap<String, Object> properties= new HashMap<String, Object>(); 
                    properties.put("className", "IBM.EssServer");
                    properties.put("sessionScope", "DM");

                    rmcrs.setEnvironment(properties);
                    // Find all resources that match the select string 
                    Collection classes = rmcrs.findByCriteria(selectString,null);
                    if (1 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKT, "   QueryRMC.getImlStatus()" +
                            "  found resources "+classes.toString());
                    }
                    Iterator iter = classes.iterator();
                    while(iter.hasNext())
                    {
                        RMCResourceServiceDataBean rmcData = 
                            (RMCResourceServiceDataBean)iter.next();

                        // Error Findings 
                        Vector errors = rmcData.getErrors();
                        if (errors != null && errors.size() > 0){
                            String errorString="";
                            for (int k=0; k<errors.size(); k++){
                                RMCErrorInfo error=(RMCErrorInfo)errors.elementAt(k);

                                // Store error id and the corresponding error message
                                if (error != null){
                                    int errorId = error.getErrorId();
                                    // Error id = 2: the server can not be reached, report its IML state as -1
                                    if (errorId==2){
                                        imlStatusArray = new CtInt32(-1);
                                        serverStateVector.add(imlStatusArray);
                                    }

                                    errorString+="Error id =" +
                                    errorId +"\n" + error.getErrorMessage();
                                }
                            }
                            if (errorString.length()>0)
                            {
                                if (3 <= Trace.LEVEL) {
                                    Trace.trace(TRACE_MASKD,
                                        "! QueryRMC.getImlStatus(), errorinfo: " + 
                                        errorString);
                                }
                                // With error id 2 the last status is -1 and the throw is skipped;
                                // other error ids throw unless an earlier bean left -1 in place.
                                if ( imlStatusArray.getData()!=-1){
                                    throw new RmcException(errorString); 
                                }
                            } // error string len
                        }else // end of --errors found--
                        {
                            // No errors Found continue to use this object
                            ISvlPrimaryKey resourceHandle = rmcData.getPrimaryKey();
                            String serverActionStr="queryIMLCompleteStatus";
                            if (1 <= Trace.LEVEL) {
                                Trace.trace(TRACE_MASKT, "   QueryRMC.getImlStatus()  " +
                                    "resource handle="+ resourceHandle);
                            }

                            // No input structure is passed to this action, unlike getServerStatus.
                            Map[] hostResponse = rmcrs.invokeAction(serverActionStr, 
                                                  resourceHandle, 
                                                  null);
                            MmIndependentFru.checkRMCResponse(hostResponse);

                            if (1 <= Trace.LEVEL) {
                                for (int x=0; x < hostResponse.length; x++){
                                    Trace.trace(TRACE_MASKT, "   QueryRMC.getImlStatus()  " +
                                        "hostResponse["+j+"] keys");
                                    Trace.trace(TRACE_MASKT, "       " +
                                        hostResponse[x].keySet().toString());
                                }
                            }

                            // The cast needs returnCode to be a CtInt32; monitorIml waits for this
                            // value to be 0 on every server.
                            imlStatusArray=(CtInt32)hostResponse[0].get("returnCode");
                            serverStateVector.add(imlStatusArray);
                            serversChecked++;
                        }
                    } // end of while( running on a list of servers)

                    if (serversChecked==0){
                        String errorString = "! QueryRMC.getImlStatus(), " +
                            "getImlStatus was not executed";

                        throw new RmcException(errorString); 
                    }
                }
            }
            catch(Exception e){
                if (2 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKF,
                        "!- QueryRMC.getImlStatus() Exception caught: ");
                    Trace.trace(TRACE_MASKF,e);
                }

                throw new RmcException(e);
            }
            // Converts the collected values in order; with nothing collected the method returns
            // null.
            if (serverStateVector.size()>0){
                serverStateArray=new int[serverStateVector.size()];
                for (int x=0; x<serverStateVector.size(); x++){
                    serverStateArray[x]=serverStateVector.get(x).getData();
                }
            }
        
            if (1 <= Trace.LEVEL) {
               Trace.trace(TRACE_MASKT, "<- QueryRMC.getImlStatus: ");
            }
            
            return serverStateArray;
        } 


    /**
     * Waits until the IML status of the given servers can be queried
     * without an exception.
     * @param serverLpar
     * @param requiredRSCTServer
     * @param serverName select strings of the servers
     * @return boolean array with one element per required RSCT server
     * @throws RmcException if the resource manager was not ready before timeout
     */
   public static final boolean[] monitorRM(String[]serverLpar, String[]requiredRSCTServer,String[] serverName)
        throws RmcException {
        // Waits until getImlStatus for the given select strings completes without an exception,
        // sleeping 30 s before each try, for up to 2 × MONITOR_SERVER_ON = 60 tries, about 30
        // minutes. Only the absence of an exception counts; the statuses themselves are not
        // compared. The returned array has one element per requiredRSCTServer entry.
        Trace.trace(TRACE_MASKT, "-> QueryRMC.monitorRM");
        
        boolean[] rmcResponse=new boolean[requiredRSCTServer.length];

        // number of times to check if the rm has completed processing
        int maxAzdCount=MONITOR_SERVER_ON; 
        int maxRsctCount=1;
                   
        Trace.trace(TRACE_MASKD,"QueryRMC.monitorRM: call getImlStatus until no exception are received");
	int i = 0;
        while (i < maxAzdCount * 2)
        {
             try{
	    	Thread.sleep(30000);
                QueryRMC.getImlStatus(serverName);
	     } catch (Exception e){
	     	// RM is not ready, ignore the exception and retry
		Trace.trace(TRACE_MASKD,"QueryRMC.monitorRM, caught RM exception. Ignoring ...");
		// i counts only failed tries; a success breaks out before i changes.
		i++;
		continue;
	     }
	     break;
	}
		
	// i reaches 60 only when every try failed.
	if (i >= maxAzdCount * 2){
                Trace.trace(TRACE_MASKD,"<- QueryRMC.monitorRM, RM was not ready before timeout.");
        	// Thrown with no message or cause.
        	throw new RmcException();
	}
                
        Trace.trace(TRACE_MASKT, "<- QueryRMC.monitorRM");
        return rmcResponse;
        }
     
	
   /**
    * Initializes the Server objects
    * @param Map[] propsArray
    * @return Server[]
    * @throws RmcException
    */
   public static final Server[] setServers(Map[] propsArray) throws RmcException {
	// Converts each server map into a Server; the four names are CtString and state is read as
	// CtInt32, matching the attributes queryServerRMBySF and queryServerRMBySS request. A missing
	// key or another type fails the whole array with RmcException.
	if (1 <= Trace.LEVEL) {
	  Trace.trace(TRACE_MASKT, "-> QueryRMC.setServers");
	}

	try {
	    Server[] serversArray = new Server[propsArray.length];

	    // i and a have the same value 
	    for (int i = 0, a = 0, m = propsArray.length; a < m; a++) {
		Server serverRM = new Server();
		HashMap<String, Object> props = (HashMap<String, Object>) propsArray[a];

                serverRM.setStorageFacilityMTMS(((CtString) props.get("storageFacilityMTMS")).getData());
                serverRM.setStorageFacilityImageMTMS(((CtString) props.get("storageFacilityImageMTMS")).getData());
                serverRM.setLparName(((CtString) props.get("lparName")).getData());
                serverRM.setLparId(((CtString) props.get("lparId")).getData());
                serverRM.setState(((CtInt32) props.get("state")).getData());
		serversArray[i++] = serverRM;
	    }

	    if (1 <= Trace.LEVEL) {
		Trace.trace(TRACE_MASKT, "<- QueryRMC.setServers");
	    }
	  return serversArray;
	  } catch (Exception e) {
		if (3 <= Trace.LEVEL) {
		    Trace.trace(TRACE_MASKD,
				"<-! QueryRMC.setServers" + ", exception caught: " + e);
		}
		throw new RmcException(e);
	  }
   	}
	
    /**
     * Queries and returns the Server objects for the given select strings
     * @param String[] serverNameArray
     * @return Server[]
     * @throws RmcException
     */
    public static final Server[] getServers(String[] serverNameArray)
        throws RmcException {
        // Runs one query per select string and keeps only the first map of each, so the result has
        // one Server per name in the same order and further matches are dropped. A name with no
        // match aborts the call with RmcException.
        int method =0;
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.getServers");    
        }
    
        try {
    	  Map[] rmcdrsdbs = new HashMap[serverNameArray.length];
    	    
    	for (int i=0; i < serverNameArray.length; i++){
    	    Map[] rmcdrsdbs2 =queryServerRMBySS(serverNameArray[i]);
    	    if (rmcdrsdbs2.length == 0) {
    	            if (TRACE_MASKF != null && 2 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKF,
                            "!- QueryRMC.getServers;RMC Error Objects not found:"+serverNameArray[i]);
                    }
                    throw new RmcException("QueryRMC.getServers Objects not found:"+serverNameArray[i]);
                }
                // Index i keeps position i of the result tied to serverNameArray[i].
                rmcdrsdbs[i]=rmcdrsdbs2[0];
    	}
            
            Server [] serverArray=setServers(rmcdrsdbs);

        if (1 <= Trace.LEVEL) {
          Trace.trace(TRACE_MASKT,
              "<- QueryRMC.getServers");
        }
    
        return serverArray;
    } catch (RmcException e) {
        if (3 <= Trace.LEVEL) {
          Trace.trace(TRACE_MASKD,
          "<-! QueryRMC.getServers" +", exception caught: " + e);
        }
        throw new RmcException(e);    
    }
    }        
/**
     * Queries the IBM.EssServer resources of the given storage facility
     * @param storageFacilityMTMS
     * @return Map[]
     * @throws RmcException
     */
    public static final Map[] queryServerRMBySF(String storageFacilityMTMS)
        throws RmcException {
        // Queries the server class in "DM" scope by exact storageFacilityMTMS, requesting the five
        // attributes setServers reads; error beans are dropped by getAttributeData.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.queryServerRMBySF");
        }

        Object unused = null;

        try {
            //make connetion to the resource manager for the server object
            RMCResourceServiceImpl rmcrs = setEnvironmentForServerRM();
            Vector<String> expectedAttributeVector = new Vector<String>();
            expectedAttributeVector.addElement("storageFacilityMTMS");
            expectedAttributeVector.addElement("storageFacilityImageMTMS");
            expectedAttributeVector.addElement("lparName");
            expectedAttributeVector.addElement("lparId");
            expectedAttributeVector.addElement("state");
            HashMap<String, Object> beanProps = new HashMap<String, Object>();

            beanProps.put("Static", expectedAttributeVector);

            Vector rmcdbv = (Vector) rmcrs.findByCriteria(
                    "storageFacilityMTMS=='" + storageFacilityMTMS + "'", beanProps, null);
            HashMap[] rimcdr = getAttributeData(rmcdbv, expectedAttributeVector);

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.queryServerRMBySF");
            }

            return rimcdr;
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.queryServerRMBySF" +
                        ", exception caught: " + e);
            }

            throw new RmcException(e);
        }
    }
    
    /**
     * Queries the IBM.EssServer resources matching the given select string
     * @param selectString
     * @return Map[]
     * @throws RmcException
     */
    public static final Map[] queryServerRMBySS(String selectString)
        throws RmcException {
        // Same attribute list and scope as queryServerRMBySF, but the caller passes the whole
        // select string, as getServers does per server.
        if (1 <= Trace.LEVEL) {
	    Trace.trace(TRACE_MASKT,
                "-> QueryRMC.queryServerRMBySS");
            Trace.trace(TRACE_MASKT,
                "  selectString="+ selectString);	
        }

        Object unused = null;

        try {
            //make connetion to the resource manager for the server object
            RMCResourceServiceImpl rmcrs = setEnvironmentForServerRM();
            Vector<String> expectedAttributeVector = new Vector<String>();
            expectedAttributeVector.addElement("storageFacilityMTMS");
            expectedAttributeVector.addElement("storageFacilityImageMTMS");
            expectedAttributeVector.addElement("lparName");
            expectedAttributeVector.addElement("lparId");
            expectedAttributeVector.addElement("state");
            HashMap<String, Object> beanProps = new HashMap<String, Object>();

            beanProps.put("Static", expectedAttributeVector);

            Vector rmcdbv = (Vector) rmcrs.findByCriteria(
                    selectString, beanProps, null);
            HashMap[] rimcdr = getAttributeData(rmcdbv, expectedAttributeVector);

                
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.queryServerRMBySS");
            }

            return rimcdr;
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.queryServerRMBySS" +
                        ", exception caught: " + e);
            }

            throw new RmcException(e);
        }
   
    }
    
  
  /**
   * Sets the environment for the RMC IBM.EssServer resource 
   * @return RMCResourceServiceImpl rmcrs;
   * @throws RmcException
   */
  public static final RMCResourceServiceImpl
      setEnvironmentForServerRM()
        throws RmcException {
        // Builds a new resource service object for the server class in "DM" scope, the scope also
        // set directly by isCpssAvailable, getServerStatus and getImlStatus.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                "-> QueryRMC.setEnvironmentForStorageFacilityPartitionRM");
        }

        try {
            Object unused = null;
            //create a service Resource Object to to perform service specific tasks.
            RMCResourceServiceImpl rmcrs = new RMCResourceServiceImpl();

            //set environmental properties
            HashMap<String,Object> environmentProps = new HashMap<String,Object>();
            environmentProps.put("className", "IBM.EssServer");
            environmentProps.put("sessionScope", "DM");

            rmcrs.setEnvironment(environmentProps);

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                    "<- QueryRMC.setEnvironmentForServerRM");
            }

            return rmcrs;
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                    "<-! QueryRMC.setEnvironmentForServerRM" +
                        ", exception caught: " + e);
            }

            throw new RmcException(e);
        }
    }
     /**
      * Monitors the HMCGlobalData objects of the given LPAR names until the status of 
      * each LPAR is READY or monitor exits due reaching loop count.
      * @param String[] lparNames
      * @return HMCGlobalData[]
      * @throws RmcException
      */
      public static final HMCGlobalData[] monitorHMCGlobalData(String[] lparNames)
              throws RmcException {
          // Polls getHMCGlobalData for every LPAR name until each returned record has lparStatus
          // READY, for up to 100 polls of at least 10 s each. Every poll queries all names, even
          // after one has failed to match. The returned array holds only the records of the last
          // name queried in the last poll, and with an empty name array the first poll succeeds
          // and null is returned. Any exception, including a name with no record or a null
          // lparStatus, ends the wait as RmcException.
          if (1 <= Trace.LEVEL) {
              Trace.trace(TRACE_MASKT, "-> QueryRMC.monitorHMCGlobalData");
          }

          int maxLoopCount = 0;
          String stateToMonitor = "READY";
          HMCGlobalData[] hmcGlobalDataArray = null;
          maxLoopCount = MONITOR_PARTITION_ON; 

          for (int loopCount=0; loopCount < maxLoopCount; loopCount++) {
              if (1 <= Trace.LEVEL){
                  Trace.trace(TRACE_MASKD,
                      "-> QueryRMC.monitorHMCGlobalData loop count = " +loopCount);
              }
              try {
                  Thread.sleep(SLEEP_TIME);
                  // Reset each poll so only the latest reads decide.
                  boolean allActivated=true;
                  for (int i = 0; i< lparNames.length;i++){
                      // Each call overwrites the array, so after the inner loop it holds only the
                      // last name's records.
                      hmcGlobalDataArray = getHMCGlobalData(lparNames[i]);

                      for (int j=0; j < hmcGlobalDataArray.length; j++){
                          if (1 <= Trace.LEVEL){
                              Trace.trace(TRACE_MASKD,
                                  "-> QueryRMC.monitorHMCGlobalData j="+j);
                              Trace.trace(TRACE_MASKD,
                                  "       monitorHMCGlobalDataArray[j].getState()="
                                      +hmcGlobalDataArray[j].getLparStatus());
                              Trace.trace(TRACE_MASKD,
                                  "       stateToMonitor="+stateToMonitor);
                          }
                          
                          //Find if lpar status isn't equal readyStatus
                          if (!hmcGlobalDataArray[j].getLparStatus().equals(stateToMonitor)){
                                  allActivated=false;
                          }
                      }
                  }
                  //are all partitions are in the wanted state?              
                  if (1 <= Trace.LEVEL){
                      Trace.trace(TRACE_MASKD,
                          "-> QueryRMC.monitorHMCGlobalData allActivated="
                              +allActivated);
                  }
                  if (allActivated)
                  {
                      break;
                  }
              } catch (Exception e) {
                  if (3 <= Trace.LEVEL) {
                      Trace.trace(TRACE_MASKD,
                          "<-! QueryRMC.monitorHMCGlobalData" +
                              ", exception caught: " + e);
                  }
                  throw new RmcException(e);
              }   
          } //end partition for loop

          if (1 <= Trace.LEVEL) {
              Trace.trace(TRACE_MASKT,
                  "<- QueryRMC.monitorHMCGlobalData");
          }
          return hmcGlobalDataArray;
      }
     

      /**
       * Converts each global data map into an HMCGlobalData holding lparName and lparStatus, both
       * unwrapped from CtString; a missing or differently typed value fails the whole array with
       * RmcException.
       */
      public static final HMCGlobalData[] setHMCGlobalData(Map[] hmcGlobalDataPropsArray) throws RmcException {
	if (1 <= Trace.LEVEL) {
	  Trace.trace(TRACE_MASKT, "-> QueryRMC.setHMCGlobalData");
	}

	try {
	    HMCGlobalData[] hmcGlobalDataArray = new HMCGlobalData[hmcGlobalDataPropsArray.length];

	    // i and a have the same value 
	    for (int i = 0, a = 0, m = hmcGlobalDataPropsArray.length; a < m; a++) {
		HMCGlobalData hmcgd = new HMCGlobalData();
		HashMap<String, Object> props = (HashMap<String, Object>) hmcGlobalDataPropsArray[a];

                hmcgd.setLparName(((CtString) props.get("lparName")).getData());
                hmcgd.setLparStatus(((CtString) props.get("lparStatus")).getData());
                hmcGlobalDataArray[i++] = hmcgd;
	    }
  
	    if (1 <= Trace.LEVEL) {
		Trace.trace(TRACE_MASKT, "<- QueryRMC.setHMCGlobalData");
	    }
	  return hmcGlobalDataArray;
	  } catch (Exception e) {
		if (3 <= Trace.LEVEL) {
		    Trace.trace(TRACE_MASKD,"<-! QueryRMC.setHMCGlobalData" + ", exception caught: " + e);
		}
		throw new RmcException(e);
	  }
    }
     
     
      /**
       * Queries IBM.EssHMCGlobalData resource manager for the given lparName
       * @param String lparName
       * @return HMCGlobalData[]
       * @throws RmcException
       */
     public static final HMCGlobalData[] getHMCGlobalData(String lparName) throws RmcException {
	  // Queries the global data class in "SR" scope (isDomainLocal true) by exact lparName through
	  // the general queryResourceManager, then converts the maps. No match raises RmcException, so
	  // monitorHMCGlobalData never receives an empty array.
	  int method =0;
	  if (1 <= Trace.LEVEL) {
	      Trace.trace(TRACE_MASKT, "-> QueryRMC.getHMCGlobalData");    
	  }
	  
	  try {
     		  String selectString = "lparName=='" + lparName + "'"; 
     		  // A fresh vector per call, used by queryResourceManager for both the request and the
     		  // extraction.
     		  Vector attributeVector = new Vector();
    		  attributeVector.add("lparName"); 
     		  attributeVector.add("lparStatus");

     		  // Example: lparName P gives the select string lparName=='P'.
     		  Map[] hmcGlobalDataPropsArray = queryResourceManager("IBM.EssHMCGlobalData", 
     				  attributeVector,  selectString, true);
     		  
     		  if (hmcGlobalDataPropsArray.length == 0) {
     			  if (TRACE_MASKF != null && 2 <= Trace.LEVEL) {
     				  Trace.trace(TRACE_MASKF, 
     						"!- QueryRMC.getHMCGlobalData;RMC Error  HMCGlobalData Objects not found.");
     			  }
     			  throw new RmcException(
     			  "QueryRMC.getHMCGlobalData Objects not found");
     		  }

              HMCGlobalData[] hmcGlobalDataArray = setHMCGlobalData(hmcGlobalDataPropsArray);

          if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<- QueryRMC.getHMCGlobalData");
          }
      
          return hmcGlobalDataArray;
      } catch (RmcException e) {
          if (3 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKD, "<-! QueryRMC.getHMCGlobalData" +", exception caught: " + e);
          }
          throw new RmcException(e);    
      }
  }

      /**
       * Sets the requestTouchnorsStart and requestDeletenorsStart attribute values
       * of the IBM.EssHMCGlobalData resource for the given lparName
       * @param attrValRequestTouchnors
       * @param attrValRequestDeletenors
       * @param String lparName
       * @throws RmcException
       */
     public static final void setAttributeValuesOfHMCGlobalData(int attrValRequestTouchnors, 
    		 int attrValRequestDeletenors, String lparName) throws RmcException {
     	  // Looks up the global data resource for lparName in "SR" scope and writes two CtInt32
     	  // attributes in one update: the values are staged on the bean with storePendingChanges
     	  // and then passed to setProperties with that bean. Only the first matching bean is
     	  // updated; no match makes iterator().next() throw NoSuchElementException, which is
     	  // rewrapped as RmcException. findByCriteria is called without an attribute list here.
     	  if (1 <= Trace.LEVEL) {
     	      	Trace.trace(TRACE_MASKT, "-> QueryRMC.setAttributeValuesOfHMCGlobalData");    
     	  }
     	  
     	  try {
     		  Object obj = null;
     		  Object unused = null;     

     		  //rmc application for the IBM.EssHMCGlobalData resource
     		  RMCResourceServiceImpl drsApp = new RMCResourceServiceImpl();
     		  
     		  HashMap<String,Object> properties = new HashMap<String,Object>();
     		  properties.put("className", "IBM.EssHMCGlobalData");
     		  properties.put("sessionScope",  "SR");

     		  drsApp.setEnvironment(properties);

     		  String selectString = "lparName=='" + lparName + "'";
     		  Collection hmcGlobalDataBeans = drsApp.findByCriteria(selectString, null);
     		  
     		  RMCResourceServiceDataBean resourceRMCDataBean = 
     			  (RMCResourceServiceDataBean)hmcGlobalDataBeans.iterator().next();
     		  
     		  // Only null is tested; a bean carrying errors is still updated.
     		  if (resourceRMCDataBean != null){
     			  String requestTouchnorsStart = "requestTouchnorsStart";
     			  String requestDeletenorsStart = "requestDeletenorsStart";
     			  
     			  obj = new CtInt32(attrValRequestTouchnors);
     			  CtInt32 requestTouchnorsStartObj = (CtInt32)obj;
     			  obj = new CtInt32(attrValRequestDeletenors);
     			  CtInt32 requestDeletenorsStartObj = (CtInt32)obj;
     			  HashMap<String,Object> hmcGlobalDataProps = new HashMap<String,Object>();
     			  hmcGlobalDataProps.put(requestTouchnorsStart, requestTouchnorsStartObj);
     			  hmcGlobalDataProps.put(requestDeletenorsStart, requestDeletenorsStartObj);
     			  // The staging must come before setProperties, which receives this bean with both
     			  // values pending.
     			  resourceRMCDataBean.storePendingChanges(hmcGlobalDataProps);  
     			  
     			  resourceRMCDataBean = (RMCResourceServiceDataBean)drsApp.setProperties(resourceRMCDataBean, null);  
     		  }
          } catch (Exception e) {
              if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "<-! QueryRMC.setAttributeValuesOfHMCGlobalData" +", exception caught: " + e);
              }
              throw new RmcException(e);
          }
          
          if (1 <= Trace.LEVEL) {
              Trace.trace(TRACE_MASKT, "<- QueryRMC.setAttributeValuesOfHMCGlobalData");
          }	  
    }
    	  
}
