/*
 * Builds a fixed catalogue of firmware work-around rules, filters it by update package type, and
 * flags each rule that holds on an update bundle. checkWorkAround drives the flow:
 * getWorkAround(type) filters the catalogue from getWorkAround(), then applyWorkArounds checks
 * each entry. The check reads the rule's attribute from the RMC IBM.EssPPS resource whose
 * storageFacilityMTMS matches the bundle, trims that level by any '*' in the rule bounds, and
 * compares it in evaluateWorkAroundRule. When a rule holds, the bundle gets the work-around name
 * set to true; power interruption disable is the only name dispatched, and other keys are traced
 * and skipped.
 */
package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * One work-around rule: a comparison rule, optional lower and higher level bounds that may carry
 * one '*' wildcard, the RMC attribute holding the current level, and the update package type it
 * applies to.
 */
public class CdaWorkAround
{
    public static final String CN = "CdaWorkAround";

    private static final String TRACE_MASKT = "ECDAWKAT";
    private static final String TRACE_MASKF = "ECDAWKAF";
    private static final String TRACE_MASKD = "ECDAWKAD";

    /**
     * Serves as the catalogue key, the name applyWorkArounds dispatches on, and the flag name set
     * on the bundle.
     */
    static public String POWER_INTERRUPTION_DISABLE = "disable power interruption";
    /**
     * Rule names are matched case-insensitively in evaluateWorkAroundRule; any other text makes a
     * rule evaluate to false.
     */
    static public String RULE_LOWER = "lower";
    static public String RULE_LOWER_EQUAL = "lowerEqual";
    static public String RULE_GREATER = "greater";
    static public String RULE_GREATER_EQUAL = "greaterEqual";
    static public String RULE_BETWEEN = "between";
    static public String RULE_BETWEEN_EQUAL = "betweenEqual";
    static public String RULE_EQUALS = "equal";

    protected String   rule;
    /**
     * Bounds may be empty; an empty bound only matters to rules that read it, since each rule
     * compares against one or both bounds.
     */
    protected String   lowerCodeLevel;
    protected String   higherCodeLevel;
    protected String   workAroundName;
    protected String   object;
    protected String   objectAttribute;
    protected String   updatePackageType;

    /**
    Constructor
    */
    public CdaWorkAround(
        String rule,
        String lowerCodeLevel, String higherCodeLevel,
        String workAroundName,
        String object, String objectAttribute, String updatePackageType)
    {
        this.rule             = rule;
        this.lowerCodeLevel   = lowerCodeLevel;
        this.higherCodeLevel  = higherCodeLevel;
        this.workAroundName   = workAroundName;
        this.object           = object;
        this.objectAttribute  = objectAttribute;
        this.updatePackageType= updatePackageType;
    }

    /**
        Applies the work arounds that belong to the given update package type
        to the update bundle. Always returns 0.
    */
    public static int checkWorkAround(String updatePackageType, CdaUpdateBundle aUpdateBundle)
        throws CdaException
    {
        int ret = 0;

        String mthd = "checkWorkAroundPower";
        CdaTrace.begin( TRACE_MASKT, CN, mthd, "");

        try {
            // Filtering first means only rules for this package type are checked, and each check
            // costs an RMC query.
            Map workArounds = getWorkAround(updatePackageType);
            applyWorkArounds(workArounds, aUpdateBundle);
        } catch(Exception e) {
            CdaTrace.error( TRACE_MASKT, CN, mthd, "Failed to retrieve the list of work arounds", e);
            CdaException ee;
            // A CdaException is rethrown unchanged so its message details survive; any other
            // exception is wrapped.
            if (e instanceof CdaException) {
                ee = (CdaException)e;
            } else {
                ee = new CdaException(e);
            }
            throw ee;
        }

        CdaTrace.exit( TRACE_MASKT, CN, mthd, String.valueOf(ret));
        return ret;
    }

    public static Map getWorkAround()
        throws CdaException
    {
        String mthd = "getWorkAround";
        CdaTrace.begin( TRACE_MASKT, CN, mthd, "");

        HashMap map = new HashMap();

        // the power interruption work around only applies to power updates.
        if (true)
        {
            // Lower bound is empty and the higher bound has a leading '*', so the last four
            // characters of the level are compared: a level ending in "2635" compares below
            // "2636", so the rule holds and the work-around is engaged.
            CdaWorkAround aCdaWorkAround = new CdaWorkAround(RULE_LOWER, "", "*2636",
                                                             POWER_INTERRUPTION_DISABLE, "IBM.EssPPS", "flashFirmwareLevel", CdaSD.CDA_UPDATE_PACKAGE_POWER);
            // Keyed by the work-around name, which applyWorkArounds uses to pick the apply logic.
            map.put(POWER_INTERRUPTION_DISABLE, aCdaWorkAround);
        }

        CdaTrace.exit( TRACE_MASKT, CN, mthd, "");
        return map;
    }

    //
    // will only check for those workArounds that is related to the update being processed
    //
    public static Map getWorkAround(String updatePackageType)
        throws CdaException
    {
        String mthd = "getWorkAround";
        CdaTrace.begin( TRACE_MASKT, CN, mthd, "");

        HashMap map = new HashMap();

        // The full catalogue is rebuilt on every call; nothing is cached between calls.
        Map workArounds = getWorkAround();
        Iterator it = workArounds.keySet().iterator();
        while(it.hasNext()) {
            String key = (String)it.next();
            CdaWorkAround workAround = (CdaWorkAround)workArounds.get(key);
            // equalsIgnoreCase returns false for a null argument, so a null package type yields an
            // empty map and nothing is applied.
            if (workAround.updatePackageType.equalsIgnoreCase(updatePackageType))
                map.put(workAround.workAroundName, workAround);
        }

        CdaTrace.exit( TRACE_MASKT, CN, mthd, "");
        return map;
    }

    /**
     * Returns how many work-arounds were engaged on the bundle.
     */
    public static int applyWorkArounds(Map workArounds, CdaUpdateBundle aUpdateBundle)
    {
        int ret = 0;

        String mthd = "applyWorkarounds";
        CdaTrace.begin( TRACE_MASKT, CN, mthd, "");

        Iterator it = workArounds.keySet().iterator();
        while(it.hasNext()) {
            String key = (String)it.next();

            // Dispatch is by map key, compared case-insensitively with the known work-around name.
            if (key.equalsIgnoreCase(POWER_INTERRUPTION_DISABLE)) {
                try {
                if (checkPowerInterruptionDisable((CdaWorkAround)workArounds.get(key), aUpdateBundle)) {
                    CdaTrace.largeBanner( TRACE_MASKT, CN, mthd, "This code level requires "+ POWER_INTERRUPTION_DISABLE +" work around to be engaged!");
                    applyPowerInterruptionDisable(aUpdateBundle);
                    ret++;
                } else {
                    CdaTrace.entry( TRACE_MASKT, CN, mthd, POWER_INTERRUPTION_DISABLE +" not required for this machine");
                }
                } catch(CdaException e) {
                    // A failed check is logged and swallowed, so the bundle is left without the
                    // flag and the loop continues with the other entries.
                    CdaTrace.error( TRACE_MASKT, CN, mthd, "Error setting up "+ POWER_INTERRUPTION_DISABLE +" ignoring");
                }
            } else {
                CdaTrace.smallBanner( TRACE_MASKT, CN, mthd, key + " not a supported work around, skipping!");
            }
        }

        CdaTrace.exit( TRACE_MASKT, CN, mthd, ret +" work arounds have been applied!");
        return ret;
    }

    public static boolean checkPowerInterruptionDisable(CdaWorkAround aWorkAround, CdaUpdateBundle aUpdateBundle)
        throws CdaException
    {
        boolean ret = false;

        String mthd = "checkPowerInterruptionDisable";
        CdaTrace.begin( TRACE_MASKT, CN, mthd, "workAround: "+ aWorkAround.workAroundName+ ", bundle: "+ aUpdateBundle.getVRMF());

        // The MTMS selects which IBM.EssPPS resource the RMC query returns.
        String storageFacilityMTMS = aUpdateBundle.getStorageFacilityMTMS();

        String codeLevel = null;
        Vector results = new Vector();
        // Only the rule's own attribute is requested, so each result map holds at most that one
        // key.
        results.add(aWorkAround.objectAttribute);
       
        Map[] res;
        try {
            res = QueryRMC.cdaGenericQueryServiceObjectRM(results, "IBM.EssPPS", "storageFacilityMTMS", storageFacilityMTMS);
        } catch(Exception e) {
            CdaTrace.error( TRACE_MASKT, CN, mthd, "Exception caught"+ e);
            CdaTrace.exit( TRACE_MASKT, CN, mthd, "");
            throw new CdaException(e);
        }
        // Every returned resource is evaluated and the results are ORed, so one matching resource
        // is enough to engage the work-around.
        for (int i=0;i<res.length;i++)
        {
            CtString o = (CtString)res[i].get(aWorkAround.objectAttribute);
            // A resource without the attribute is skipped and cannot make the rule hold.
            if (o != null)
            {
                codeLevel = o.getData();
                CdaTrace.entry( TRACE_MASKT, CN, mthd, "code level of "+aWorkAround.objectAttribute + " : " + codeLevel);

                //------------------------------------------
                // let's figure out what matters in our codeLevel
                //------------------------------------------
                String myRuleLowerLevel = "";
                String myCodeLevel = codeLevel;
                int z = 0; // position of the '*' wildcard

                z = 0;
                z = aWorkAround.lowerCodeLevel.indexOf('*');
                if (z != -1)
                {
                    CdaTrace.entry( TRACE_MASKT, CN, mthd, "Found * in lower rule");
                    // '*' as the last character keeps only the prefix before it: for "26*", z is
                    // 2, the bound becomes "26" and a level "2635" becomes "26".
                    if (aWorkAround.lowerCodeLevel.length() -1 -z == 0)
                    {
                        CdaTrace.entry( TRACE_MASKT, CN, mthd, "* at the end");
                        myRuleLowerLevel = aWorkAround.lowerCodeLevel.substring(0, z);
                        myCodeLevel = codeLevel.substring(0,z);
                    }
                    else
                    {
                        // A '*' anywhere but the end is handled as leading: the bound keeps the
                        // text after it and the level keeps the same number of trailing
                        // characters.
                        CdaTrace.entry( TRACE_MASKT, CN, mthd, "* at the begining");
                        myRuleLowerLevel = aWorkAround.lowerCodeLevel.substring(z+1);
                        // The level must be at least as long as the kept suffix, otherwise
                        // substring throws StringIndexOutOfBoundsException.
                        myCodeLevel = codeLevel.substring(codeLevel.length()-(aWorkAround.lowerCodeLevel.length() -1 -z));
                    }
                }
                else
                    myRuleLowerLevel = aWorkAround.lowerCodeLevel;

                //------------------------------------------
                String myRuleHigherLevel = "";
                z = 0;
                z = aWorkAround.higherCodeLevel.indexOf('*');
                if (z != -1)
                {
                    CdaTrace.entry( TRACE_MASKT, CN, mthd, "Found * in higher rule");
                    if (aWorkAround.higherCodeLevel.length() -1 -z == 0)
                    {
                        CdaTrace.entry( TRACE_MASKT, CN, mthd, "* at the end");
                        myRuleHigherLevel = aWorkAround.higherCodeLevel.substring(0, z);
                        // Trimming for the higher bound overwrites myCodeLevel, so when both
                        // bounds carry a wildcard the higher bound's trimming decides what is
                        // compared.
                        myCodeLevel = codeLevel.substring(0,z);
                    }
                    else
                    {
                        CdaTrace.entry( TRACE_MASKT, CN, mthd, "* at the begining");
                        myRuleHigherLevel = aWorkAround.higherCodeLevel.substring(z+1);
                        myCodeLevel = codeLevel.substring(codeLevel.length()-(aWorkAround.higherCodeLevel.length() -1 -z));
                    }
                }
                else
                    myRuleHigherLevel = aWorkAround.higherCodeLevel;

                // ORing keeps true once any resource has matched.
                ret = ret || evaluateWorkAroundRule(myRuleLowerLevel, aWorkAround.rule, myRuleHigherLevel, myCodeLevel);
            }
        }
        CdaTrace.exit( TRACE_MASKT, CN, mthd, String.valueOf(ret));
        return ret;
    }

    public static void applyPowerInterruptionDisable(CdaUpdateBundle aUpdateBundle)
        throws CdaException
    {
        String mthd = "applyPowerInterruptionDisable";
        CdaTrace.begin( TRACE_MASKT, CN, mthd, "");

        // The flag is recorded on the bundle under the work-around name as Boolean true.
        aUpdateBundle.setaWorkAround(POWER_INTERRUPTION_DISABLE, new Boolean(true));

        CdaTrace.exit( TRACE_MASKT, CN, mthd, "");
    }

    /**
        Evaluates the given rule for the code level against the lower and higher levels.
        @return true if the rule is satisfied.
    */
    protected static boolean evaluateWorkAroundRule(
        String lowerCodeLevel, String rule, String higherCodeLevel, String codeLevel)
    {
        String mthd = "evaluateWorkAroundRule";
        CdaTrace.begin( TRACE_MASKT, CN, mthd, lowerCodeLevel+","+ rule+ "," +higherCodeLevel + "," +codeLevel);
        boolean ret = false;

        // Comparison is lexical and case-insensitive, not numeric: "100" compares below "99"
        // because '1' sorts before '9'.
        int lowerCompare = codeLevel.compareToIgnoreCase(lowerCodeLevel);
        int upperCompare = codeLevel.compareToIgnoreCase(higherCodeLevel);

        // lower and lowerEqual read only the higher bound, greater and greaterEqual only the lower
        // bound, between and betweenEqual both, and equal holds when either bound matches.
        if (rule.equalsIgnoreCase(RULE_LOWER)) {
            //current < higherLevel
            ret = (upperCompare < 0);
        } else if (rule.equalsIgnoreCase(RULE_LOWER_EQUAL)) {
            //current =< higherLevel
            ret = (upperCompare <= 0);
        } else if (rule.equalsIgnoreCase(RULE_GREATER)) {
            //lowerLevel < current
            ret = (lowerCompare > 0);
        } else if (rule.equalsIgnoreCase(RULE_GREATER_EQUAL)) {
            // lowerLevel =< current
            ret = (lowerCompare >= 0);
        } else if (rule.equalsIgnoreCase(RULE_BETWEEN)) {
            //lowerLevel < current < higherLevel
            ret = (lowerCompare > 0) && (upperCompare < 0);
        } else if (rule.equalsIgnoreCase(RULE_BETWEEN_EQUAL)) {
            //lowerLevel =< current =< higherLevel
            ret = (lowerCompare >= 0) && (upperCompare <= 0);
        } else if (rule.equalsIgnoreCase(RULE_EQUALS)) {
            //current == (lowerLevel || higherLevel)
            ret = (lowerCompare == 0) || (upperCompare == 0);
        } else {
            // An unknown rule evaluates to false, so its work-around is never engaged.
            CdaTrace.entry( TRACE_MASKT, CN, mthd, "Rule not supported!");
            ret = false;
        }

        CdaTrace.exit( TRACE_MASKT, CN, mthd, String.valueOf(ret));
        return ret;
    }
}
