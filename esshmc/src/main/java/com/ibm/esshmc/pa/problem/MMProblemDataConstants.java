package com.ibm.esshmc.pa.problem;

public interface MMProblemDataConstants 
{

    /**
     * Declared as a float even though the value is a whole number.
     */
    float MM_PRIORITY = 40;

    /** MM PEL event name */
    String MM_LOG_EVENT_PEL = "MM PEL Event";

    /** MM SAEL event name */
    String MM_LOG_EVENT_SAEL = "MM SAEL Event";

    /** SNMP trap 3 */
    short SNMP_TRAP3 = 0x03;

    /** SNMP trap 100 */
    short SNMP_TRAP100 = 100;

    /** SNMP trap 101 */
    short SNMP_TRAP101 = 101;

    /** SNMP trap 102 */
    short SNMP_TRAP102 = 102;

    /** SNMP trap 200 */
    short SNMP_TRAP200 = 200;

    /** SNMP trap 202 */
    short SNMP_TRAP202 = 202;

    /** SNMP trap 210 */
    short SNMP_TRAP210 = 210;

    /** SNMP trap 211 */
    short SNMP_TRAP211 = 211;

    /** SNMP trap 212 */
    short SNMP_TRAP212 = 212;

    /** SNMP trap 213 */
    short SNMP_TRAP213 = 213;

    /** SNMP trap 214 */
    short SNMP_TRAP214 = 214;

    /** SNMP trap 215 */
    short SNMP_TRAP215 = 215;

    /** SNMP trap 216 */
    short SNMP_TRAP216 = 216;

    /** SNMP trap 217 */
    short SNMP_TRAP217 = 217;
    
   /** SNMPTraps MegaMouth Tower Enterprise ID */
    String TRAP_ENTERPRISE_ID="1.3.6.1.4.1.2.6.130";
}
