package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.sysmgtlib.fw.base.ISvlEventListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

//This implement ISvlEventListener interface and prints each callback it receives.
public class SampleEventListener implements ISvlEventListener
    {

    // Called when an event occurs; prints the event's properties.
    public void eventOccurred(Object pKey, Date pTimeStamp, String pNodeName, Map pValues, Object pUserData)
        {
        System.out.println("EventOccurred at node " + pNodeName + " at " + pTimeStamp + " with following properties:");
        // pValues must be a HashMap and hold no null values, or the printing throws.
        HashMap props = (HashMap) pValues;
        Set keySet = props.keySet();
        Object keys[] = keySet.toArray();

        int j;
        for (j = 0; j < keys.length; j++)
            {
            System.out.println(keys[j].toString() + "  " + props.get(keys[j]).toString());
            }
        }

    // Called when the event expression evaluates to false on immediate evaluation; prints the properties.
    public void exprFalseForImmedEval(Object pKey, Date pTimeStamp, String pNodeName, Map pValues,
            Object pUserData)
        {
        System.out.println("exprFalseForImmedEval at node " + pNodeName + " at " + pTimeStamp
                + " with following properties:");
        HashMap props = (HashMap) pValues;
        Set keySet = props.keySet();
        Object keys[] = keySet.toArray();

        int j;
        for (j = 0; j < keys.length; j++)
            {
            System.out.println(keys[j].toString() + "  " + props.get(keys[j]).toString());
            }
        }

    // Called when a rearm event occurs; prints the event's properties.
    public void rearmEventOccurred(Object pKey, Date pTimeStamp, String pNodeName, Map pValues, Object pUserData)
        {
        System.out.println("rearmEventOccurred at node " + pNodeName + " at " + pTimeStamp
                + " with following properties:");
        HashMap props = (HashMap) pValues;
        Set keySet = props.keySet();
        Object keys[] = keySet.toArray();

        int j;
        for (j = 0; j < keys.length; j++)
            {
            System.out.println(keys[j].toString() + "  " + props.get(keys[j]).toString());
            }
        }

    // Called when a resource leaves monitoring; reason 1 = not defined, 2 = not match, 3 = no group.
    public void resourceLeft(Object pKey, int pReason, Date pTimeStamp, String pNodeName, Object pUserData)
        {
        // Codes other than 1 to 3 print nothing.
        switch (pReason) {
            case 1 :
                // The text is joined with no space before "because".
                System.out.println(pNodeName + " left at " + pTimeStamp + "because of not defined");
                break;
            case 2 :
                System.out.println(pNodeName + " left at " + pTimeStamp + "because of not match");
                break;
            case 3 :
                System.out.println(pNodeName + " left at " + pTimeStamp + "because of no group");
                break;
            default :
                break;
            }
        }

    // Called when a resource joins monitoring; prints the resource's properties.
    public void resourceJoined(Object pKey, int pReason, Date pTimeStamp, String pNodeName, Map pValues,
            Object pUserData)
        {
        System.out.println("resourceJoined at node " + pNodeName + " at " + pTimeStamp
                + " with following properties:");
        HashMap props = (HashMap) pValues;
        Set keySet = props.keySet();
        Object keys[] = keySet.toArray();

        int j;
        for (j = 0; j < keys.length; j++)
            {
            System.out.println(keys[j].toString() + "  " + props.get(keys[j]).toString());
            }
        }

    // Called when a resource is refreshed.
    public void resourceRefreshed(Object pKey, Date pTimeStamp, String pNodeName, Object pUserData)
        {
        // This callback gets no property map, so only node and time are printed.
        System.out.println("resourceRefreshed at node " + pNodeName + " at " + pTimeStamp);
        }

    // Called when the resource monitor reports an error.
    public void errorOccurred(Object pKey, Date pTimeStamp, String pNodeName, int pErrorCode, String pError,
            Object pUserData)
        {
        // The error code and text are printed as given, with no mapping of codes.
        System.out.println("errorOccurred at node " + pNodeName + " at " + pTimeStamp
                + " with following error code " + pErrorCode + " and reason " + pError);
        }
    }
