package com.ibm.sysmgtlib.unix.rmc;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

//This implement IRMCCommonActionListener interface.
public class SampleActionListener implements IRMCCommonActionListener
    {

    /**
     * Each element must be a HashMap or the cast fails; a null value in a map throws on toString.
     */
    public void actionResponseCreated(Map[] pResponse, Object pUserData) throws RMCResourceServiceException
        {

        //Response should be in the format of Map[]
        //Each element of Map[] should be processed independently following the sample code
        for(int m=0;m<pResponse.length;m++)
            {
            System.out.println("\nThe action response from Map: "+m);
            HashMap props = (HashMap) pResponse[m];

            Set keySet = props.keySet();
            Object keys[] = keySet.toArray();

            int j;
            for (j = 0; j < keys.length; j++)
                {
                System.out.println(keys[j].toString() + "  " + props.get(keys[j]).toString());
                }
            }

        }

    public void actionCompleted(Object pUserData)
        {

        //actionCompleted without error
        System.out.println("\n\n" + pUserData.toString());
        }

    public void actionErrorOccured(String pError, Object pUserData)
        {

        //actionCompleted with an error
        System.out.println("\n\n" + pError + "   " + pUserData.toString());
        }

    }
