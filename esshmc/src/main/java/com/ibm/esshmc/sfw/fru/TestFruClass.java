/*
 * Runs a console harness for FRU service classes. A FRU object is picked from a numbered menu and
 * given location properties. It is paired with a user-info map that holds fixed managed-system
 * values, a status dialog, an action type and a problem object. createFru must run first, because
 * every doTest method reads the FRU stored under FRU_CLASS in myInfo and passes userInfo to it.
 * Each doTest method casts that object to the type that declares the method under test and prints
 * any exception instead of rethrowing it. initMsm separately loads managed-system configuration
 * and replaces the MANAGED_SYSTEM entry of a supplied map with the matching ManagedSystem.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.service.config.DirParseUtils;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystemManager;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.config.ManagedSystemConfigData;
import com.ibm.hwmca.fw.service.managedsystem.config.ManagedSystemConfigParser;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * Test class for FRU_CLASS infrastructure.
 *
 */



class TestFruClass {

    private  static final String TRACE_MASKT = "EFRUTSTT";
    /**
     * Mask under which initMsm writes its trace lines and any exception it catches.
     */
    private  static final String TRACE_MASKF = "EFRUTSTF";
    private  static final String TRACE_MASKD = "EFRUTSTD";

    // Current settings for tasks menu.
    private static final String FRU_CLASS = "FRU_CLASS";

    // DEBUG parameter settings.
    private ManagedSystem ms = null;
      private String managedSystemMTMS = null;
      /**
       * Type, model and serial that initMsm copies out of its map argument before it looks up the
       * ManagedSystem.
       */
      private String msType;
      private String msModel;
      private String msSerial;
    private DefaultFru df = null;
    
    /**
     * Property map built by createFru and handed to the FRU's setProperties; each createFru call
     * replaces it with a new map.
     */
    private Map properties ;
    /**
     * Context passed to every doTest method; createFru creates it afresh, so those methods see
     * null until createFru has run once.
     */
    private Map userInfo;    
    /**
     * One buffered reader over System.in serves all console prompts, because separate buffered
     * readers could each read ahead and hold lines the other never sees.
     */
    private static final BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));

    // Storage fro current FRU Class.
    private Map myInfo = new HashMap();

    /**
     * Static, so every instance shares it; createFru stores here the action string that
     * SelectAction returns.
     */
    public static String actionType;
    /**
     * Holds the toString of the last FRU that createFru built.
     */
    public static String FruClassType;
    /**
     * Keeps the last non-empty location code entered in createFru; an empty entry leaves the
     * earlier value in place, which is null at first.
     */
    public static String locationCode;


    /**
     *  Get user selection from console.
     */
    public static int getUserInput3() throws Exception {
        java.lang.String commandStr = null;
        int input;

        BufferedReader bin = stdin;

        // Reads one line and trims it, so " 3 " parses as 3; on IOException only a message is
        // printed and commandStr stays null.
        try {
            commandStr = new String(bin.readLine());
            commandStr = commandStr.trim();

        } catch (IOException ioe) {
            System.out.println("Error in SelectLocationCode!!!");
        }
        
        // Every parse failure becomes a plain Exception with the message "Not numerical value.".
        // This covers a null commandStr after a read error, text such as "abc" or "3.5", and a
        // value past int range such as "2147483648".
        try {
            input= Integer.valueOf(commandStr).intValue();
        } catch (Exception e) {
            throw new Exception("Not numerical value.");
        }

        return input;

    }


    // Method for creating Fru for each fru class.
    // SelectLocationCode() has been called in createFru().

    public void SelectFru() throws Exception {

        // Prints the menu, reads one number and stores a new FRU instance under FRU_CLASS in
        // myInfo, replacing any earlier one; createFru reads it back from there.
        int input=0;
        input = 0;

        System.out.println("*-------------------------------------------------*");
        System.out.println("* Fru Selection Menu -----------------------------*");
        System.out.println("*-------------------------------------------------*");
        System.out.println("1: FruDDM                   : MmIndependentFru     ");
        System.out.println("2: FruCECDDM                : MmIndependentFru     ");
        System.out.println("3: FruProcessorCard         : MmCecSystemFru       ");
        System.out.println("4: FruRPCRPCCECOpPanel2Cable: MmCecSystemFru       ");
        System.out.println("5: FruNVC                   : MmIndependentFru     ");
        System.out.println("6: FruCECEthernetAdapter    : DefaultFru           ");
        System.out.println("7: FruCECSCSIAdapter        : MmIndependentFru     ");
        System.out.println("8: FruPPS                   : MmPowerFru           ");
        System.out.println("9: FruStorageFacilityImage  : MmFru                ");
        System.out.println("10: FruStorageEnclosure      : MmFru                ");
        System.out.println("11: FruDACard                : DefaultFru           ");
        System.out.println("12 FruFCIC                  : MmIndependentFru     ");
        System.out.println("13 FruHACard                : DefaultFru           ");
        System.out.println("14 FruIODrawer              : DefaultFru           ");
        System.out.println("15 FruStorageEnclosureBackplane :                  ");
        System.out.println("16 FruSlotBaffle            :                      ");
        System.out.println("17 FruFCALCable             :                      ");
        System.out.println("18 FruFanTray               :                      ");
        System.out.println("19 FruFanSenseCard          :                      ");
        System.out.println("20 FruRIOCard               : MmRIOFru ");
        System.out.println("21: FruI2CCableFanTry1      : MmPowerFru           ");
        System.out.println("22: FruI2CCableFanTry2      : MmPowerFru           ");
        System.out.println("23: FruI2CCableFanTry3      : MmPowerFru           ");
        System.out.println("24: FruComCableFanSenseCard : MmPowerFru           ");
        System.out.println("25: FruFanSenseCard         : MmPowerFru           ");
        System.out.println("26: FruFanTray              : MmPowerFru           ");
        System.out.println("27: FruIOPlanarAssembly     : MmSpcnFru           ");
        System.out.println("28: FruFanSnsCardToF         : MmPowerFru           ");
        System.out.println("29: FruFanTray              : MmPowerFru           ");
        
        


        System.out.println("***************************************************");
        System.out.println("Enter !");

        // A non-numeric line throws out of this method before the switch runs, so myInfo stays as
        // it was.
        input = getUserInput3();

        // Some numbers share a class: 18 and 26 both create FruFanTray, and 19 and 25 both create
        // FruFanSenseCard; 27 creates FruIODrawerPlanarAssembly.
        switch(input) {
        case 1:
            myInfo.put(FRU_CLASS, new FruDDM());
            break;
        case 2:
            myInfo.put(FRU_CLASS, new FruCECDDM());
            break;
        case 3:
            myInfo.put(FRU_CLASS, new FruProcessorCard());
            break;
        case 4:
        	myInfo.put(FRU_CLASS, new FruRPCRPCCECOpPanel2Cable());
            break;
        case 5:
            myInfo.put(FRU_CLASS, new FruNVC());
            break;
        case 6:
            myInfo.put(FRU_CLASS, new FruCECEthernetAdapter());
            break;
        case 7:
            myInfo.put(FRU_CLASS, new FruCECSCSIAdapter());
            break;
        case 8:
            myInfo.put(FRU_CLASS, new FruPPS());
            break;
        case 9:
            myInfo.put(FRU_CLASS, new FruStorageFacilityImage());
            break;
        case 10:
            myInfo.put(FRU_CLASS, new FruStorageEnclosure());
            break;
        case 11:
            myInfo.put(FRU_CLASS, new FruDACard());
            break;
        case 12:
            myInfo.put(FRU_CLASS, new FruFCIC());
            break;
        case 13:
            myInfo.put(FRU_CLASS, new FruHACard());
            break;
        case 14:
            myInfo.put(FRU_CLASS, new FruIODrawer());
            break;
        case 15:
            myInfo.put(FRU_CLASS, new FruStorageEnclosureBackplane());
            break;
        case 16:
            myInfo.put(FRU_CLASS, new FruSlotBaffle());
            break;
        case 17:
            myInfo.put(FRU_CLASS, new FruFCALCable());
            break;
        case 18:
            myInfo.put(FRU_CLASS, new FruFanTray());
            break;
        case 19:
            myInfo.put(FRU_CLASS, new FruFanSenseCard());
            break;
        case 20:
            myInfo.put(FRU_CLASS, new FruRIOCard());
            break;
        case 21:
            myInfo.put(FRU_CLASS, new FruI2CCableFanTry1());
            break;
        case 22:
            myInfo.put(FRU_CLASS, new FruI2CCableFanTry2());
            break;
        case 23:
            myInfo.put(FRU_CLASS, new FruI2CCableFanTry3());
            break;
        case 24:
            myInfo.put(FRU_CLASS, new FruComCableFanSenseCard());
            break;
        case 25:
            myInfo.put(FRU_CLASS, new FruFanSenseCard());
            break;
        case 26:
            myInfo.put(FRU_CLASS, new FruFanTray());
            break;
        case 27:
            myInfo.put(FRU_CLASS, new FruIODrawerPlanarAssembly());
            break;
        case 28:
            myInfo.put(FRU_CLASS, new FruFanSnsCardToFanSnsCardCable());
            break;            
        case 29:
            myInfo.put(FRU_CLASS, new FruFanSnsCardToFanSnsTrayCable());
            break;
           
        // A number outside 1 to 29, such as 0 or 30, only prints a message and leaves whatever
        // FRU_CLASS held before.
        default:
            System.out.println("Not valid.");
        }
    }

    // Method for Action Type

    public String SelectAction() throws Exception {

        // Maps a menu number to an action-type string, then prints and returns it; the local
        // actionType hides the static field of the same name, which createFru sets from the return
        // value.
        int input=0;
        int InputActionType=0;
        String actionType = null;

        InputActionType = 0;

                System.out.println("*==============================");
                System.out.println("* ActionType Selection Menu ==*");
                System.out.println("*=============================*");
                System.out.println("1: REPAIR_PROBLEM              ");
                System.out.println("2: REPLACE_FRU                 ");
                System.out.println("3: REPLACE_ENCLOSURE           ");
                System.out.println("4: MES_INSTALL_FRU             ");
                System.out.println("5: MES_INSTALL_ENCLOSURE       ");
                System.out.println("6: MES_REMOVE_FRU              ");
                System.out.println("7: MES_REMOVE_ENCLOSURE        ");
        // dummy case
                System.out.println("8: BAD STRING CASE             ");
                System.out.println("*******************************");

                System.out.println("Enter !");

                // The exception for a non-numeric line passes straight to the caller, and no
                // action string is returned.
                InputActionType = getUserInput3();
                

                switch(InputActionType) {
                case 1:
                    actionType = "REPAIR_PROBLEM";
                    break;
                case 2:
                    actionType = "REPLACE_FRU";
                    break;
                case 3:
                    actionType = "REPLACE_ENCLOSURE";
                    break;
                case 4:
                    actionType = "MES_INSTALL_FRU";
                    break;
                case 5:
                    actionType = "MES_INSTALL_ENCLOSURE";
                    break;
                case 6:
                    actionType = "MES_REMOVE_FRU";
                    break;
                case 7:
                    actionType = "MES_REMOVE_ENCLOSURE";
                    break;
                // Any other number, not just 8, yields "BAD STRING CASE"; for example 0 or 42
                // does.
                default:
                    actionType = "BAD STRING CASE";
                }
                System.out.println("###########################");
                System.out.println("Action Type = "+actionType);
                System.out.println("###########################");

                return actionType;

    }



    /**
     * Returns one trimmed console line as the location code; an empty line comes back as an empty
     * string, which createFru treats as "keep the current location".
     */
    public String SelectLocationCode() {

        java.lang.String commandStr = null;

        BufferedReader bin = stdin;

        System.out.println("********************************");
        System.out.println("Enter Location Code: ");
        System.out.println("If null enter, default is used: ");

        // Input via console.

        System.out.println("********************************");
        


        // On IOException only a message is printed, and null is printed and returned.
        try {
            commandStr = new String(bin.readLine());
            commandStr = commandStr.trim();
            
        } catch (IOException ioe) {
            System.out.println("Error in SelectLocationCode!!!");
        }
        System.out.println("Location Code is: "+commandStr);                               
        return commandStr;
    }


    /**
     * Creat FRU class for target class.
     */

    public void createFru() throws Exception {

        // Select Fru Class.
        SelectFru();

        // call and instantiate
        ServiceableElement  sse = (ServiceableElement)myInfo.get(FRU_CLASS);

        // The ServiceableElement cast above requires every menu class to implement that type; a
        // class that did not would fail there with a ClassCastException.
        System.out.println("##################################");
        System.out.println("FRU class is :"+sse.toString());
        System.out.println("##################################");
        

        // startup of each FRU class

        FruClassType = sse.toString();

        // Set Properties
        properties = new HashMap();
        String strLocation = "null";

        String Location = SelectLocationCode();
       

        // Only a non-empty entry updates the static locationCode. Typing "U1-P1" sets it, while a
        // blank line keeps the previous code, which is null until a code has been entered.
        if (Location.length() != 0) {
            strLocation = Location;
            locationCode = strLocation;
        }
        // LOCATION comes from the static locationCode, so with no code ever entered the property
        // is null; PHYSICAL_ID_KEY is always the fixed "R1-S12".
        properties.put("LOCATION",locationCode);
        properties.put("PHYSICAL_ID_KEY", "R1-S12");



        // Properties are set before userInfo is built, so the FRU has its location before any
        // doTest call.
        sse.setProperties(properties);


        // Set user information
        // lock token, MS type/model/serial, status dialog, action type, serviceable event

        userInfo = new HashMap();

        // Fixed test values for the lock token and the managed system. initMsm looks the system up
        // by the TYPE, MODEL and SERIAL entries and can overwrite MANAGED_SYSTEM with the object
        // it finds.
        userInfo.put("lockToken", "99999");

        userInfo.put("MANAGED_SYSTEM", "Server-9117-570-SN100095A");
        
        userInfo.put("MANAGED_SYSTEM_TYPE","9117");
            
        userInfo.put("MANAGED_SYSTEM_MODEL","570");
        
        userInfo.put("MANAGED_SYSTEM_SERIAL","13AA160");
        // Fixed storage-facility MTMS and two DA-card location codes, placed in the context that
        // the FRU methods receive.
        userInfo.put("SFI_MTMS","2107-922*1303401");
        userInfo.put("DA_1_LOC_KEY","U7311.D11.13ABA50-P1-C3");
        userInfo.put("DA_2_LOC_KEY","U7311.D11.13AB990-P1-C6");

        // GROUP_LIST holds a String array, and PRIMARY_STORAGE_ENCLOSURE names one of its members,
        // "bird".
        String[] strList = {"cat","dog","bird"};
        userInfo.put("GROUP_LIST", strList);
        userInfo.put("PRIMARY_STORAGE_ENCLOSURE", "bird");
        String[] strListPri = (String[])userInfo.get("GROUP_LIST");

        // Each createFru call places a fresh StatusDialog under STATUS_DIALOG.
        StatusDialog sd = new StatusDialog();
        userInfo.put("STATUS_DIALOG",sd);

        // Select Action Type
        // This returns input via console.
        actionType = SelectAction();

        // The chosen action string goes in under "rvType"; menu entry 2, for example, stores
        // "REPLACE_FRU".
        userInfo.put("rvType", actionType);

        // SERVICEABLE_EVENT receives a newly constructed CommonProblem.
        userInfo.put("SERVICEABLE_EVENT", new CommonProblem());


    }

    //  Methods for each FRU Class.
    //  Non-target method throw an exception.

    public void doTestGetPowerDomain() {
        // Needs createFru to have run first. Prints the power-domain string returned for the
        // stored FRU; if the FRU is not a DefaultFru, the failed cast lands in the same catch.
        System.out.println("*** doTestGetPowerDomain");
        try {
            java.lang.String returnData = null;
            returnData = ((DefaultFru)myInfo.get(FRU_CLASS)).getPowerDomain(userInfo);
            System.out.println("getPowerDomain:Return string ="+returnData);
        }
        catch(Exception doTestGetPowerDomainException) {
            System.out.println("Exception caught in TestGetPowerDomain");
            doTestGetPowerDomainException.printStackTrace();
        }
    }

    public void   doTestMmSetServiceLock() {
        // Casts to MmServiceableElement; a stored FRU outside that type fails the cast and prints
        // a stack trace instead of propagating.
        System.out.println("*** doTestMmSetServiceLock");
        try {
            ((MmServiceableElement)myInfo.get(FRU_CLASS)).mmSetServiceLock(userInfo);
        }
        catch(Exception doTestMmSetServiceLockException) {
            System.out.println("Exception caught in TestMmSetServiceLock");
            doTestMmSetServiceLockException.printStackTrace();
        }
    }

    public void   doTestSetServiceLock() {
        System.out.println("*** doTestSetServiceLock");
        // Same pattern through DefaultFru's setServiceLock; errors are printed and never rethrown,
        // so a test run can go on to the next call.
        try {
            // top level class has the method.
           ((DefaultFru)myInfo.get(FRU_CLASS)).setServiceLock(userInfo);
        }
        catch(Exception doTestSetServiceLockException) {
            System.out.println("Exception caught in TestSetServiceLock");
            doTestSetServiceLockException.printStackTrace();
        }

    }

    public void   doTestMmResetServiceLock() {
        System.out.println("*** doTestMmResetServiceLock");
        // Counterpart of doTestMmSetServiceLock, with the same userInfo and the same cast.
        try {
            ((MmServiceableElement)myInfo.get(FRU_CLASS)).mmResetServiceLock(userInfo);
        }
        catch(Exception doTestMmResetServiceLockException) {
            System.out.println("Exception caught in TestMmResetServiceLock");
            doTestMmResetServiceLockException.printStackTrace();
        }
    }

    public void  doTestResetServiceLock() {

        System.out.println("*** doTestResetServiceLock");
        // Counterpart of doTestSetServiceLock through the DefaultFru type.
        try {
            ((DefaultFru)myInfo.get(FRU_CLASS)).resetServiceLock(userInfo);
        }
        catch(Exception doTestResetServiceLockException) {
            System.out.println("Exception caught in TestResetServiceLock");
            doTestResetServiceLockException.printStackTrace();
        }
    }



    public void   doTestAppLevelDeactivate() {
        System.out.println("*** doTestAppLevelDeactivate");
        // The userInfo from the last createFru call is passed unchanged, including its rvType
        // entry.
        try {
            ((DefaultFru)myInfo.get(FRU_CLASS)).applicationLevelDeactivate(userInfo);
        }
        catch(Exception doTestAppLevelDeactivateException) {
            System.out.println("Exception caught in TestAppLevelDeactivate");
            doTestAppLevelDeactivateException.printStackTrace();
        }
    }

    public void  doTestAppLevelActivate() {
        System.out.println("*** doTestAppLevelActivate");
        // Activation counterpart of doTestAppLevelDeactivate, with the same cast and the same
        // context.
        try {
      ((DefaultFru)myInfo.get(FRU_CLASS)).applicationLevelActivate(userInfo);
        }
        catch(Exception doTestAppLevelActivateException) {
            System.out.println("Exception caught in TestAppLevelActivate");
            doTestAppLevelActivateException.printStackTrace();
        }
    }

    public void  doTestAppLevelVerify() {
        System.out.println("*** doTestAppLevelVerify");
        // Application-level verify through DefaultFru; like the others, it reports failure only by
        // a printed trace.
        try {
            ((DefaultFru)myInfo.get(FRU_CLASS)).applicationLevelVerify(userInfo);
        }
        catch(Exception doTestAppLevelVerifyException) {
            System.out.println("Exception caught in TestAppLevelVerify");
            doTestAppLevelVerifyException.printStackTrace();
        }
    }


    public void doTestSystemLevelVerify() {
        System.out.println("*** doTestSystemLevelVerify");
        // System-level calls go through the DefaultFru type, the same as the application-level
        // ones.
        try {
            ((DefaultFru)myInfo.get(FRU_CLASS)).systemLevelVerify(userInfo);
        }
        catch(Exception doTestSystemLevelVerifyException) {
            System.out.println("Exception caught in doTestSystemLevelVerify");
            doTestSystemLevelVerifyException.printStackTrace();
        }
    }



    public void doTestSystemLevelActivate() {
        System.out.println("*** doTestSystemLevelActivate");
        // System-level activate with the shared userInfo; errors are printed, not rethrown.
        try {
            ((DefaultFru)myInfo.get(FRU_CLASS)).systemLevelActivate(userInfo);
        }
        catch(Exception doTestSystemLevelActivateException) {
            System.out.println("Exception caught in doTestSystemLevelActivate");
            doTestSystemLevelActivateException.printStackTrace();
        }
    }

    public void   doTestSystemLevelDeactivate() {
        System.out.println("*** doTestSystemLevelDeactivate");
        // System-level deactivate; the counterpart of doTestSystemLevelActivate.
        try {
            ((DefaultFru)myInfo.get(FRU_CLASS)).systemLevelDeactivate(userInfo);
        }
        catch(Exception doTestSystemLevelDeactivateException) {
            System.out.println("Exception caught in doTestSystemLevelDeactivate");
            doTestSystemLevelDeactivateException.printStackTrace();
        }
    }


    public void   doTestManualInterventionTest() {
        System.out.println("*** doTestManualInterventionTest");
        // The manual intervention test is reached only through the MmServiceableElement type.
        try{
            ((MmServiceableElement)myInfo.get(FRU_CLASS)).runManualInterventionTest(userInfo);
        }
        catch(Exception doTestManualInterventionTestException) {
            System.out.println("Exception caught in doTestManualInterventionTest");
            doTestManualInterventionTestException.printStackTrace();
        }
    }


    public void   doTestFruLockedTest() {
        System.out.println("*** doTestFruLockedTest");
        try{
            boolean returnData = false;
            // Prints the boolean that isFruLocked returns; if the call throws, only the stack
            // trace is printed and the initial false never shows.
            returnData = ((MmServiceableElement)myInfo.get(FRU_CLASS)).isFruLocked(userInfo);
            System.out.println("Return data is:"+returnData);            
        }
        catch(Exception doTestFruLockedTestException) {
            System.out.println("Exception caught in doTestFruLockedTest");
            doTestFruLockedTestException.printStackTrace();
        }
    }


    public void   doTestIdentifyTest() {
        System.out.println("*** doTestIdentifyTest");
        // Identify and resetIdentify below form a pair, both through DefaultFru.
        try{
            ((DefaultFru)myInfo.get(FRU_CLASS)).identify(userInfo);
        }
        catch(Exception doTestIdentifyTestException) {
            System.out.println("Exception caught in doTestIdentifyTest");
            doTestIdentifyTestException.printStackTrace();
        }
    }

    public void   doTestResetIdentifyTest() {
        System.out.println("*** doTestResetIdentifyTest");
        // Counterpart of doTestIdentifyTest.
        try{
            ((DefaultFru)myInfo.get(FRU_CLASS)).resetIdentify(userInfo);
        }
        catch(Exception doTestResetIdentifyTestException) {
            System.out.println("Exception caught in doTestResetIdentifyTest");
            doTestResetIdentifyTestException.printStackTrace();
        }
    }


    
    public void   doTestelementLevelActivateTest() {
        System.out.println("*** doTestelementLevelActivateTest");
        // Element-level activate through DefaultFru with the shared context.
        try{
            ((DefaultFru)myInfo.get(FRU_CLASS)).elementLevelActivate(userInfo);
        }
        catch(Exception doTestelementLevelActivateTestException) {
            System.out.println("Exception caught in doTestelementLevelActivateTest");
            doTestelementLevelActivateTestException.printStackTrace();
        }
    }

    public void  doTestelementLevelDeactivateTest() {
        System.out.println("*** doTestelementLevelDeactivateTest");
        // Counterpart of doTestelementLevelActivateTest.
        try{
            ((DefaultFru)myInfo.get(FRU_CLASS)).elementLevelDeactivate(userInfo);
        }
        catch(Exception doTestelementLevelDeactivateTestException) {
            System.out.println("Exception caught in doTestelementLevelDeactivateTest");
            doTestelementLevelDeactivateTestException.printStackTrace();
        }
    }

    public void  doTestelementLevelVerifyTest() {
        System.out.println("*** doTestelementLevelVerifyTest");
        // Element-level verify; it completes the element-level trio.
        try{
            ((DefaultFru)myInfo.get(FRU_CLASS)).elementLevelVerify(userInfo);
             
        }
        catch(Exception doTestelementLevelVerifyTestException) {
            System.out.println("Exception caught in doTestelementLevelVerifyTest");
            doTestelementLevelVerifyTestException.printStackTrace();
        }
    }


    

    public void doTestMethodExchange() {
            System.out.println("*** doTestMethodExchange");
        // Casts to MmSpcnFru; a stored FRU of any other type prints a ClassCastException trace.
        try{
            ((MmSpcnFru)myInfo.get(FRU_CLASS)).exchange(userInfo);
             
        }
        catch(Exception doTestMethodExchangeException) {
            System.out.println("Exception caught in doTestMethodExchange");
            doTestMethodExchangeException.printStackTrace();
        }
        
        
    }
    

    public void   doTestgetManagementCecMtms() {
        System.out.println("*** doTestgetManagementCecMtms");
        // The value that getManagementCecMtms returns is discarded, so output appears only when an
        // exception is printed.
        try{
            ((MmServiceableElement)myInfo.get(FRU_CLASS)).getManagementCecMtms(userInfo);
        }
        catch(Exception doTestgetManagementCecMtmsException) {
            System.out.println("Exception caught in doTestgetManagementCecMtms");
            doTestgetManagementCecMtmsException.printStackTrace();
        }
    }



    /**
     * Put bean information on STDOUT.
     */

    public void doTestBeans() {
        doTestBeans_common();
    }

    //
    // Test Method for InstallBean.
    //

    public void doTestBeans_common() {

        // Walks four bean sequences on the stored FRU, each by passing the previous bean back in
        // until null comes back. Unlike the doTest methods, nothing here is caught, so a failed
        // cast or call propagates to the caller.
        System.out.println("*** call InstallBean...");
        DefaultFru tdf = (DefaultFru)myInfo.get(FRU_CLASS);
        CommonDataBean sci = null;
        do {

            // The first call passes null and each later call passes the bean just returned; the
            // loop ends on the first null, which is also printed.
            sci = tdf.getNextInstallBean(sci);
            if (sci == null) {
                System.out.println("  null is returned.");
            } else {
                System.out.println(sci.toString());
            }
        } while(sci != null);


        // sci is null when each loop ends, so each following sequence also starts its first call
        // with null.
        System.out.println("*** Remove ");
        do {
            sci = tdf.getNextRemoveBean(sci);
            if (sci == null) {
                System.out.println("  null is returned.");
            } else {
                System.out.println(sci.toString());
            }
        } while(sci != null);

        // Service-position beans are walked the same way, set sequence before reset sequence.
        System.out.println("*** Set ServicePosition ");
        do {
            sci = tdf.getNextSetServicePositionBean(sci);
            if (sci == null) {
                System.out.println("  null is returned.");
            } else {
                System.out.println(sci.toString());
            }
        } while(sci != null);

        System.out.println("*** Reset ServicePosition ");
        do {
            sci = tdf.getNextResetServicePositionBean(sci);
            if (sci == null) {
                System.out.println("  null is returned.");
            } else {
                System.out.println(sci.toString());
            }
        } while(sci != null);

    }


    public void initMsm(final Map userInfo) {

        // CONSOLE_PATH is set before anything else and read straight back, only for the printed
        // message.
        System.setProperty("CONSOLE_PATH", "/opt/ccfw/");
	  
        String traceFilePath = System.getProperty("CONSOLE_PATH");
        System.out.println("Taro:start    traceFilePath "+traceFilePath); 	
                       
        // Initialize ManagedSystemManager
        try {

            // The trace lines in this method are written only at trace level 2 or above.
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "InitServices: configuring ManagedSystems");
            }
            // Parses the files of the "managedsystemconfig" directory into a list of
            // ManagedSystemConfigData entries.
            List msConfigDataList = DirParseUtils.parseDir(new ManagedSystemConfigParser(), new File(BaseFileControl.getFilePath("managedsystemconfig")));
	    
            if (msConfigDataList != null) {
 	      
                // Every entry is registered through setConfigData before getManager is called, so
                // the manager is first obtained after all configuration has been set.
                for (final Iterator it = msConfigDataList.iterator(); it.hasNext(); ) {
                    final ManagedSystemConfigData msConfigData = (ManagedSystemConfigData) it.next();		
                    ManagedSystemManager.setConfigData(msConfigData);
                }
                ManagedSystemManager.getManager();
                if (Trace.LEVEL >= 2) {
                    Trace.trace(TRACE_MASKF, "InitServices: ManagedSystemManager init worked!!!");
                }
                // Set ManagedSystem as property.

                msType = (String)userInfo.get("MANAGED_SYSTEM_TYPE");
                // Type, model and serial come from the map argument, which hides the userInfo
                // field; with createFru's values they are "9117", "570" and "13AA160".
                msModel = (String)userInfo.get("MANAGED_SYSTEM_MODEL");
                msSerial = (String)userInfo.get("MANAGED_SYSTEM_SERIAL");

                // getManager is called again to look up the system by those three keys.
                this.ms = ManagedSystemManager.getManager().getManagedSystem(msType, msModel, msSerial);

                System.out.println("ms="+ms);
                // The ManagedSystem found replaces the string that createFru stored under
                // MANAGED_SYSTEM, when the map passed in is the one createFru filled.
                userInfo.put("MANAGED_SYSTEM", ms);

            } else {
                // When no config list was parsed, the map is left untouched.
                if (Trace.LEVEL >= 2) {
                    Trace.trace(TRACE_MASKF, "InitServices: no ManagedSystemManager config data defined");
                }
            }

        }
        catch (Exception t) {
            // Any exception from parsing, registering or lookup is traced under TRACE_MASKF and
            // not rethrown, so initMsm returns normally.
            Trace.trace(TRACE_MASKF, t);
            if (t instanceof HException) {
            }
        }	
    }  
    
   
}
