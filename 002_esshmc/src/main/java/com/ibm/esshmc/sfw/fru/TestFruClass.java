/*
 * Drives FRU objects by hand from the console: the operator picks one FRU class by number, enters
 * a location code and picks an action type, and separate test methods then call one operation each
 * on the chosen instance and print the outcome. The six FRU fields act as a one-slot selection:
 * only SelectFru assigns them, and it clears all six before assigning, so at most one is ever
 * non-null. Every test method acts only on whichever slot is set. Until a FRU has been selected,
 * every test finds all six slots null and calls no FRU method; createFru performs the selection
 * and also builds the userInfo map that each test passes on. All prompts read through one shared
 * standard-input reader, and the chosen class name, location code and action type are also kept in
 * static fields.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

class TestFruClass {
  
  /**
   * Declared as MmFru, so every class SelectFru assigns here must be an MmFru; like the other five
   * slots it stays null until a valid menu entry is read.
   */
  private MmFru mumumu = null;
  /**
   * This slot and the four after it each get their own null check in every test method, so adding
   * a slot means adding a branch to every method below.
   */
  private FruDACard fru_da = null;
  private FruHACard fru_ha = null;
  private FruIODrawer fru_iod = null;
  private FruCECEthernetAdapter fru_ceth = null;
  /**
   * Declared as MmRIOFru rather than as its concrete class, so only members visible on MmRIOFru
   * can be called through it.
   */
  private MmRIOFru fru_rio = null;
  /**
   * One buffered reader is shared by every prompt because a BufferedReader may read ahead past the
   * current line; a second reader on System.in would not see input the first had already buffered,
   * and typed-ahead answers would be lost.
   */
  private static final BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
  /**
   * Rebuilt by each createFru with the LOCATION and PHYSICAL_ID_KEY entries and handed to the
   * selected FRU's setProperties; no other method reads it.
   */
  private Map properties;
  /**
   * Passed unchanged to every FRU operation in the test methods; it stays null until createFru
   * reaches its userInfo step, and a later createFru replaces it with a new map.
   */
  private Map userInfo;
  /**
   * Set from SelectAction's return at the end of createFru and also stored under rvType; being
   * static, it keeps the last action chosen across instances.
   */
  public static String actionType;
  /**
   * Holds the toString text of the selected FRU; after an invalid menu number no branch in
   * createFru assigns it, so the previous value, or null, remains.
   */
  public static String FruClassType;
  /**
   * Keeps the last non-empty location code across createFru calls; it starts null, so an empty
   * answer on the first run stores null under LOCATION, which HashMap accepts.
   */
  public static String locationCode;
  
  /**
   * Does nothing; every FRU slot and both maps start null.
   */
  public TestFruClass() {
      
  }
  
  /**
   * Reads one line and returns it as an int; spaces are trimmed first, so " 7 " gives 7, while
   * "abc", an empty line or a value beyond int range such as 3000000000 makes Integer.valueOf
   * fail, and the caller receives an Exception with the message "Not numerical value."
   */
  public static int getUserInput3() throws Exception {
    String str = null;  
    BufferedReader br = stdin;
    try {
      str = new String(br.readLine());
      str = str.trim();
    } catch (IOException e) {
      // On a read failure only a message is printed; str stays null, so Integer.valueOf fails next
      // and the failure surfaces as the exception below.
      System.out.println("Error in SelectLocationCode!!!");
    }
    try {
      // Any parse failure is replaced by a plain Exception that carries no cause; a signed entry
      // such as -3 does parse and reaches each menu's default case.
      return Integer.valueOf(str);
    } catch (Exception e) {
      throw new Exception("Not numerical value.");
    }
  }

  /**
   * Maps the menu number to one new FRU instance. Entries 6, 11, 13, 14 and 20 go to their own
   * typed fields; every other valid entry goes to mumumu. Entries 18 and 26 build the same class,
   * and so do 19 and 25. Any other number prints "Not valid." and assigns nothing, which leaves
   * every later test with no effect. All six fields are cleared once the entry has been read.
   */
  public void SelectFru() throws Exception {
    int userInputFruSelect = 0;
    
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
    System.out.println("***************************************************");
    System.out.println("Enter !");
    // If the entry is not numeric, getUserInput3 throws here, before the slots are cleared, so the
    // previous selection survives and the exception leaves SelectFru and createFru.
    userInputFruSelect = getUserInput3();
    mumumu = null; fru_da = null; fru_ha = null;
    fru_iod = null; fru_ceth = null; fru_rio = null;

    // Example: entry 20 leaves mumumu null and sets fru_rio to a FruRIOCard, so the RIO branch is
    // the only one each test runs; entry 27 or 0 reaches default and leaves all six slots null.
    switch (userInputFruSelect) {
      case 1:
        mumumu = new FruDDM();
          break;
      case 2:
        mumumu = new FruCECDDM();
          break; 
      case 3:
        mumumu = new FruProcessorCard();
          break;   
      case 4:
        mumumu = new FruRPCRPCCECOpPanel2Cable();
          break;   
      case 5:
        mumumu = new FruNVC();
          break;   
      case 6:
        fru_ceth = new FruCECEthernetAdapter();
          break;   
      case 7:
        mumumu = new FruCECSCSIAdapter();
          break;   
      case 8:
        mumumu = new FruPPS();
          break;   
      case 9:
        mumumu = new FruStorageFacilityImage();
          break; 
      case 10:
          mumumu = new FruStorageEnclosure();
            break;
      case 11:
          fru_da = new FruDACard();
            break;
      case 12:
          mumumu = new FruFCIC();
            break;
      case 13:
          fru_ha = new FruHACard();
            break;
      case 14:
          fru_iod = new FruIODrawer();
            break;
      case 15:
          mumumu = new FruStorageEnclosureBackplane();
            break;
      case 16:
          mumumu = new FruSlotBaffle();
            break;
      case 17:
          mumumu = new FruFCALCable();
            break;
      case 18:
          mumumu = new FruFanTray();
            break;
      case 19:
          mumumu = new FruFanSenseCard();
            break;
      case 20:
          fru_rio = new FruRIOCard();
            break;
      case 21:
          mumumu = new FruI2CCableFanTry1();
            break;
      case 22:
          mumumu = new FruI2CCableFanTry2();
            break;
      case 23:
          mumumu = new FruI2CCableFanTry3();
            break;
      case 24:
          mumumu = new FruComCableFanSenseCard();
            break;
      case 25:
          mumumu = new FruFanSenseCard();
            break;
      case 26:
          mumumu = new FruFanTray();
            break;
        default:
          System.out.println("Not valid.");
          break;
    }
    
    
    
  }

  /**
   * Maps 1 to 7 to the seven action names shown; every other number, including 8, 0 or a negative
   * value, yields "BAD STRING CASE", so a string always comes back unless the input is not
   * numeric, in which case getUserInput3's exception passes through.
   */
  public String SelectAction() throws Exception {
    int userInputFruSelect = 0;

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
    System.out.println("8: BAD STRING CASE             ");
    System.out.println("*******************************");
    System.out.println("Enter !");
    userInputFruSelect = getUserInput3();

    // This local hides the static actionType field, so the switch changes only the local; the
    // field is set when createFru stores this method's return value.
    String actionType;
    switch (userInputFruSelect) {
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
      default:
          actionType = "BAD STRING CASE";
          break;
    }
    System.out.println("###########################");
    System.out.println("Action Type = "+actionType);
    System.out.println("###########################");
    return actionType;
  }

  /**
   * Reads one line, trims it and echoes it; pressing only Enter returns an empty string.
   */
  public String SelectLocationCode() {
    String str = null;  
    BufferedReader br = stdin;
    System.out.println("********************************");
    System.out.println("Enter Location Code: ");
    System.out.println("If null enter, default is used: ");
    System.out.println("********************************");
    try {
      str = new String(br.readLine());
      str = str.trim();
    } catch (IOException e) {
      // The read failure is reported but not rethrown, and str is returned as null.
      System.out.println("Error in SelectLocationCode!!!");
    }
    System.out.println("Location Code is: " + str);
    return str;
  }
  
  /**
   * Asks the operator three things in order: the FRU number, the location code, then the action
   * number. Properties are set on the new FRU before userInfo and the action exist, so
   * setProperties sees only LOCATION and PHYSICAL_ID_KEY. If SelectAction throws, userInfo has
   * already been replaced but lacks rvType.
   */
  public void createFru() throws Exception {
    SelectFru();
    System.out.println("##################################");
    // Only one of these six checks can succeed, because SelectFru leaves at most one slot
    // non-null; after an invalid entry nothing is printed between the two rule lines.
    if (mumumu != null) {
      System.out.println("FRU class is :" + mumumu.toString());
    }
    if (fru_da != null) {
      System.out.println("FRU class is :" + fru_da.toString());
    }
    if (fru_ha != null) {
      System.out.println("FRU class is :" + fru_ha.toString());
    }
    if (fru_iod != null) {
      System.out.println("FRU class is :" + fru_iod.toString());
    }
    if (fru_rio != null) {
      System.out.println("FRU class is :" + fru_rio.toString());
    }
    if (fru_ceth != null) {
      System.out.println("FRU class is :" + fru_ceth.toString());
    }
    
    
    System.out.println("##################################");
    
    // These branches follow the same order as the echo above and at most one assigns, so
    // FruClassType matches the class name just printed.
    if (mumumu != null) {
      FruClassType = mumumu.toString();
    }
    if (fru_da != null) {
      FruClassType = fru_da.toString();
    }
    if (fru_ha != null) {
      FruClassType = fru_ha.toString();
    }
    if (fru_iod != null) {
      FruClassType = fru_iod.toString();
    }
    if (fru_rio != null) {
      FruClassType = fru_rio.toString();
    }
    if (fru_ceth != null) {
      FruClassType = fru_ceth.toString();
    }
    // A fresh map each round, so the puts below never alter the map handed to an earlier FRU.
    properties = new HashMap();
    String enteredLocationCode = SelectLocationCode();
    // an empty entry keeps the current location code
    if (enteredLocationCode.length() != 0) {
      locationCode = enteredLocationCode;
    }
    // Example: entering P1-C3 in one round and only Enter in the next puts P1-C3 under LOCATION
    // both times, because the static field carries it over.
    properties.put("LOCATION", locationCode);
    // PHYSICAL_ID_KEY is the same fixed text for every FRU and every round; only LOCATION comes
    // from the operator.
    properties.put("PHYSICAL_ID_KEY", "R1-S12");
    // Only the selected slot receives the map; after an invalid menu entry no FRU gets properties,
    // and the map stays only in the properties field.
    if (mumumu != null) {
      mumumu.setProperties(properties);
    }
    if (fru_da != null) {
      fru_da.setProperties(properties);
    }
    if (fru_ha != null) {
      fru_ha.setProperties(properties);
    }
    if (fru_iod != null) {
      fru_iod.setProperties(properties);
    }
    if (fru_rio != null) {
      fru_rio.setProperties(properties);
    }
    if (fru_ceth != null) {
      fru_ceth.setProperties(properties);
    }
    // userInfo carries fixed test values that do not depend on the selected FRU or the location
    // code, and each test method hands this whole map to the FRU.
    userInfo = new HashMap();
    userInfo.put("lockToken","99999"); 
    userInfo.put("MANAGED_SYSTEM", "Server-9117-570-SN100095A");
    userInfo.put("MANAGED_SYSTEM_TYPE", "9117");
    userInfo.put("MANAGED_SYSTEM_MODEL", "570");
    userInfo.put("MANAGED_SYSTEM_SERIAL", "100095A");
    userInfo.put("SFI_MTMS", "2107-922*1303401");
    userInfo.put("DA_1_LOC_KEY", "U7311.D11.13ABA50-P1-C3");
    userInfo.put("DA_2_LOC_KEY", "U7311.D11.13AB990-P1-C6");
    // GROUP_LIST is stored as a String[] rather than a String, so anything reading it must cast,
    // as the next lines do; PRIMARY_STORAGE_ENCLOSURE names bird, one of its three entries.
    String [] groupList = {"cat","dog","bird"};
    userInfo.put("GROUP_LIST", groupList);
    userInfo.put("PRIMARY_STORAGE_ENCLOSURE", "bird");
    String [] gl;
    gl = (String []) userInfo.get("GROUP_LIST");
    // A new StatusDialog is created each round and stored under STATUS_DIALOG alongside the string
    // entries.
    StatusDialog sd = new StatusDialog();
    userInfo.put("STATUS_DIALOG", sd);
    // The action is asked for last; its text goes both to the static actionType field and to
    // rvType, so both hold the same value after a complete round.
    actionType = SelectAction();
    userInfo.put("rvType", actionType);
  }
  
  /**
   * Prints the selected FRU's power domain; with no FRU selected rString stays null and "null" is
   * printed. Exceptions are caught, reported with the test name and a stack trace, and not passed
   * to the caller, a pattern shared by every doTest method below except doTestBeans and its
   * helpers.
   */
  public void doTestGetPowerDomain() {
    System.out.println("*** doTestGetPowerDomain" );
    String rString = null;
    try {
      if (mumumu != null) {
        // Each branch overwrites rString, so the printed value comes from the one non-null slot.
        rString = mumumu.getPowerDomain(userInfo);
      }
      if (fru_da != null) {
        rString = fru_da.getPowerDomain(userInfo);
      }
      if (fru_ha != null) {
        rString = fru_ha.getPowerDomain(userInfo);
      }
      if (fru_iod != null) {
        rString = fru_iod.getPowerDomain(userInfo);
      }
      if (fru_rio != null) {
        rString = fru_rio.getPowerDomain(userInfo);
      }
      if (fru_ceth != null) {
        rString = fru_ceth.getPowerDomain(userInfo);
      }
      
      System.out.println("getPowerDomain:Return string ="+rString);
    } catch (Exception e) {
      System.out.println("Exception caught in TestGetPowerDomain");
      e.printStackTrace();
    }  
      
  }

  /**
   * The Mm-prefixed lock calls are separate methods from setServiceLock and resetServiceLock, each
   * exercised by its own test method here.
   */
  public void doTestMmSetServiceLock() {
    System.out.println("*** doTestMmSetServiceLock" );
    try {
      if (mumumu != null) {
        mumumu.mmSetServiceLock(userInfo);
      }
      if (fru_da != null) {
        fru_da.mmSetServiceLock(userInfo);
      }
      if (fru_ha != null) {
        fru_ha.mmSetServiceLock(userInfo);
      }
      if (fru_iod != null) {
        fru_iod.mmSetServiceLock(userInfo);
      }
      if (fru_rio != null) {
        fru_rio.mmSetServiceLock(userInfo);
      }
      if (fru_ceth != null) {
        fru_ceth.mmSetServiceLock(userInfo);
      }
      
    } catch (Exception e) {
      System.out.println("Exception caught in TestMmSetServiceLock");
      e.printStackTrace();
    }       
  }
  
  /**
   * Uses whatever userInfo map is current, so a createFru run between two lock tests changes what
   * the second one receives.
   */
  public void doTestSetServiceLock() {
    System.out.println("*** doTestSetServiceLock" );
    try {
    if (mumumu != null) {
      mumumu.setServiceLock(userInfo);
    }
    if (fru_da != null) {
      fru_da.setServiceLock(userInfo);
    }
    if (fru_ha != null) {
      fru_ha.setServiceLock(userInfo);
    }
    if (fru_iod != null) {
      fru_iod.setServiceLock(userInfo);
    }
    if (fru_rio != null) {
      fru_rio.setServiceLock(userInfo);
    }
    if (fru_ceth != null) {
      fru_ceth.setServiceLock(userInfo);
    }
      
    } catch (Exception e) {
      System.out.println("Exception caught in TestSetServiceLock");
      e.printStackTrace();
    }       
  }

  /**
   * Counterpart of doTestMmSetServiceLock; this class enforces no order between setting and
   * resetting, so the operator chooses the sequence.
   */
  public void doTestMmResetServiceLock() {
    System.out.println("*** doTestMmResetServiceLock" );
    try {
      if (mumumu != null) {
        mumumu.mmResetServiceLock(userInfo);
      }
      if (fru_da != null) {
        fru_da.mmResetServiceLock(userInfo);
      }
      if (fru_ha != null) {
        fru_ha.mmResetServiceLock(userInfo);
      }
      if (fru_iod != null) {
        fru_iod.mmResetServiceLock(userInfo);
      }
      if (fru_rio != null) {
        fru_rio.mmResetServiceLock(userInfo);
      }
      if (fru_ceth != null) {
        fru_ceth.mmResetServiceLock(userInfo);
      }
        
    } catch (Exception e) {
      System.out.println("Exception caught in TestMmResetServiceLock");
      e.printStackTrace();
    }       
  }

  /**
   * A failure is printed and the method returns normally, so a caller can tell success from
   * failure only by the console output.
   */
  public void doTestResetServiceLock() {
    System.out.println("*** doTestResetServiceLock" );
    try {
      if (mumumu != null) {
        mumumu.resetServiceLock(userInfo);
      }
      if (fru_da != null) {
        fru_da.resetServiceLock(userInfo);
      }
      if (fru_ha != null) {
        fru_ha.resetServiceLock(userInfo);
      }
      if (fru_iod != null) {
        fru_iod.resetServiceLock(userInfo);
      }
      if (fru_rio != null) {
        fru_rio.resetServiceLock(userInfo);
      }
      if (fru_ceth != null) {
        fru_ceth.resetServiceLock(userInfo);
      }
        
    } catch (Exception e) {
      System.out.println("Exception caught in TestResetServiceLock");
      e.printStackTrace();
    }       
  }

  /**
   * userInfo's rvType entry carries the action chosen in createFru into this call.
   */
  public void doTestAppLevelDeactivate() {
    System.out.println("*** doTestAppLevelDeactivate" );
    try {
      if (mumumu != null) {
        mumumu.applicationLevelDeactivate(userInfo);
      }
      if (fru_da != null) {
        fru_da.applicationLevelDeactivate(userInfo);
      }
      if (fru_ha != null) {
        fru_ha.applicationLevelDeactivate(userInfo);
      }
      if (fru_iod != null) {
        fru_iod.applicationLevelDeactivate(userInfo);
      }
      if (fru_rio != null) {
        fru_rio.applicationLevelDeactivate(userInfo);
      }
      if (fru_ceth != null) {
        fru_ceth.applicationLevelDeactivate(userInfo);
      }
        
    } catch (Exception e) {
      System.out.println("Exception caught in TestAppLevelDeactivate");
      e.printStackTrace();
    }       
  }

  /**
   * Nothing is printed on success beyond the header line.
   */
  public void doTestAppLevelActivate() {
    System.out.println("*** doTestAppLevelActivate" );
    try {
      if (mumumu != null) {
        mumumu.applicationLevelActivate(userInfo);
      }
      if (fru_da != null) {
        fru_da.applicationLevelActivate(userInfo);
      }
      if (fru_ha != null) {
        fru_ha.applicationLevelActivate(userInfo);
      }
      if (fru_iod != null) {
        fru_iod.applicationLevelActivate(userInfo);
      }
      if (fru_rio != null) {
        fru_rio.applicationLevelActivate(userInfo);
      }
      if (fru_ceth != null) {
        fru_ceth.applicationLevelActivate(userInfo);
      }
        
    } catch (Exception e) {
      System.out.println("Exception caught in TestAppLevelActivate");
      e.printStackTrace();
    }       
  }
    
  /**
   * The call's result, if it has one, is not kept, so only exceptions show up in the output.
   */
  public void doTestAppLevelVerify() {
    System.out.println("*** doTestAppLevelVerify" );
    try {
      if (mumumu != null) {
        mumumu.applicationLevelVerify(userInfo);
      }
      if (fru_da != null) {
        fru_da.applicationLevelVerify(userInfo);
      }
      if (fru_ha != null) {
        fru_ha.applicationLevelVerify(userInfo);
      }
      if (fru_iod != null) {
        fru_iod.applicationLevelVerify(userInfo);
      }
      if (fru_rio != null) {
        fru_rio.applicationLevelVerify(userInfo);
      }
      if (fru_ceth != null) {
        fru_ceth.applicationLevelVerify(userInfo);
      }
        
    } catch (Exception e) {
      System.out.println("Exception caught in TestAppLevelVerify");
      e.printStackTrace();
    }       
  }

 /**
  * Runs the system-level verify step on the selected FRU with the current userInfo.
  */
 public void doTestSystemLevelVerify() {
  System.out.println("*** doTestSystemLevelVerify" );
  try {
    if (mumumu != null) {
      mumumu.systemLevelVerify(userInfo);
    }
    if (fru_da != null) {
      fru_da.systemLevelVerify(userInfo);
    }
    if (fru_ha != null) {
      fru_ha.systemLevelVerify(userInfo);
    }
    if (fru_iod != null) {
      fru_iod.systemLevelVerify(userInfo);
    }
    if (fru_rio != null) {
      fru_rio.systemLevelVerify(userInfo);
    }
    if (fru_ceth != null) {
      fru_ceth.systemLevelVerify(userInfo);
    }
      
  } catch (Exception e) {
    System.out.println("Exception caught in doTestSystemLevelVerify");
    e.printStackTrace();
  }       
}
    
  /**
   * Like every test here it runs at most one branch, because only one slot can be non-null.
   */
  public void doTestSystemLevelActivate() {
    System.out.println("*** doTestSystemLevelActivate" );
    try {
      if (mumumu != null) {
        mumumu.systemLevelActivate(userInfo);
      }
      if (fru_da != null) {
        fru_da.systemLevelActivate(userInfo);
      }
      if (fru_ha != null) {
        fru_ha.systemLevelActivate(userInfo);
      }
      if (fru_iod != null) {
        fru_iod.systemLevelActivate(userInfo);
      }
      if (fru_rio != null) {
        fru_rio.systemLevelActivate(userInfo);
      }
      if (fru_ceth != null) {
        fru_ceth.systemLevelActivate(userInfo);
      }
        
    } catch (Exception e) {
      System.out.println("Exception caught in doTestSystemLevelActivate");
      e.printStackTrace();
    }       
  }
 
  /**
   * The error line names doTestSystemLevelDeactivate so failures can be matched to this test in
   * the console log.
   */
  public void doTestSystemLevelDeactivate() {
    System.out.println("*** doTestSystemLevelDeactivate" );
    try {
      if (mumumu != null) {
        mumumu.systemLevelDeactivate(userInfo);
      }
      if (fru_da != null) {
        fru_da.systemLevelDeactivate(userInfo);
      }
      if (fru_ha != null) {
        fru_ha.systemLevelDeactivate(userInfo);
      }
      if (fru_iod != null) {
        fru_iod.systemLevelDeactivate(userInfo);
      }
      if (fru_rio != null) {
        fru_rio.systemLevelDeactivate(userInfo);
      }
      if (fru_ceth != null) {
        fru_ceth.systemLevelDeactivate(userInfo);
      }
        
    } catch (Exception e) {
      System.out.println("Exception caught in doTestSystemLevelDeactivate");
      e.printStackTrace();
    }       
  }
 
  /**
   * userInfo passed here includes the STATUS_DIALOG instance built in createFru.
   */
  public void doTestManualInterventionTest() {
    System.out.println("*** doTestManualInterventionTest" );
    try {
      if (mumumu != null) {
        mumumu.runManualInterventionTest(userInfo);
      }
      if (fru_da != null) {
        fru_da.runManualInterventionTest(userInfo);
      }
      if (fru_ha != null) {
        fru_ha.runManualInterventionTest(userInfo);
      }
      if (fru_iod != null) {
        fru_iod.runManualInterventionTest(userInfo);
      }
      if (fru_rio != null) {
        fru_rio.runManualInterventionTest(userInfo);
      }
      if (fru_ceth != null) {
        fru_ceth.runManualInterventionTest(userInfo);
      }
        
    } catch (Exception e) {
      System.out.println("Exception caught in doTestManualInterventionTest");
      e.printStackTrace();
    }       
  }
 
  
  /**
   * bReturn starts false, so with no FRU selected the output reads false although no FRU was
   * asked, and a caught exception skips the print entirely.
   */
  public void doTestFruLockedTest() {
    System.out.println("*** doTestFruLockedTest" );
    boolean bReturn = false;
    try {
      if (mumumu != null) {
        bReturn = mumumu.isFruLocked(userInfo);
      }
      if (fru_da != null) {
        bReturn = fru_da.isFruLocked(userInfo);
      }
      if (fru_ha != null) {
        bReturn = fru_ha.isFruLocked(userInfo);
      }
      if (fru_iod != null) {
        bReturn = fru_iod.isFruLocked(userInfo);
      }
      if (fru_rio != null) {
        bReturn = fru_rio.isFruLocked(userInfo);
      }
      if (fru_ceth != null) {
        bReturn = fru_ceth.isFruLocked(userInfo);
      }
        
      System.out.println("Return data is:" + bReturn);
    } catch (Exception e) {
      System.out.println("Exception caught in doTestFruLockedTest");
      e.printStackTrace();
    }
  }

  /**
   * Pairs with doTestResetIdentifyTest, which calls resetIdentify on the same slot.
   */
  public void doTestIdentifyTest() {
    System.out.println("*** doTestIdentifyTest" );
    try {
      if (mumumu != null) {
        mumumu.identify(userInfo);
      }
      if (fru_da != null) {
        fru_da.identify(userInfo);
      }
      if (fru_ha != null) {
        fru_ha.identify(userInfo);
      }
      if (fru_iod != null) {
        fru_iod.identify(userInfo);
      }
      if (fru_rio != null) {
        fru_rio.identify(userInfo);
      }
      if (fru_ceth != null) {
        fru_ceth.identify(userInfo);
      }
        
        
    } catch (Exception e) {
      System.out.println("Exception caught in doTestIdentifyTest");
      e.printStackTrace();
    }       
  }
 
  /**
   * Runs even if identify was never called, since this class keeps no record of earlier tests.
   */
  public void doTestResetIdentifyTest() {
    System.out.println("*** doTestResetIdentifyTest" );
    try {
      if (mumumu != null) {
        mumumu.resetIdentify(userInfo);
      }
      if (fru_da != null) {
        fru_da.resetIdentify(userInfo);
      }
      if (fru_ha != null) {
        fru_ha.resetIdentify(userInfo);
      }
      if (fru_iod != null) {
        fru_iod.resetIdentify(userInfo);
      }
      if (fru_rio != null) {
        fru_rio.resetIdentify(userInfo);
      }
      if (fru_ceth != null) {
        fru_ceth.resetIdentify(userInfo);
      }
        
    } catch (Exception e) {
      System.out.println("Exception caught in doTestResetIdentifyTest");
      e.printStackTrace();
    }       
  }

/**
 * Element-level activate on the selected FRU; its two companions below run deactivate and verify
 * the same way.
 */
public void doTestelementLevelActivateTest() {
  System.out.println("*** doTestelementLevelActivateTest" );
  try {
    if (mumumu != null) {
      mumumu.elementLevelActivate(userInfo);
    }
    if (fru_da != null) {
      fru_da.elementLevelActivate(userInfo);
    }
    if (fru_ha != null) {
      fru_ha.elementLevelActivate(userInfo);
    }
    if (fru_iod != null) {
      fru_iod.elementLevelActivate(userInfo);
    }
    if (fru_rio != null) {
      fru_rio.elementLevelActivate(userInfo);
    }
    if (fru_ceth != null) {
      fru_ceth.elementLevelActivate(userInfo);
    }
      
  } catch (Exception e) {
    System.out.println("Exception caught in doTestelementLevelActivateTest");
    e.printStackTrace();
  }       
}

/**
 * Element-level deactivate, run against the one slot that is set.
 */
public void doTestelementLevelDeactivateTest() {
  System.out.println("*** doTestelementLevelDeactivateTest" );
  try {
    if (mumumu != null) {
      mumumu.elementLevelDeactivate(userInfo);
    }
    if (fru_da != null) {
      fru_da.elementLevelDeactivate(userInfo);
    }
    if (fru_ha != null) {
      fru_ha.elementLevelDeactivate(userInfo);
    }
    if (fru_iod != null) {
      fru_iod.elementLevelDeactivate(userInfo);
    }
    if (fru_rio != null) {
      fru_rio.elementLevelDeactivate(userInfo);
    }
    if (fru_ceth != null) {
      fru_ceth.elementLevelDeactivate(userInfo);
    }
      
  } catch (Exception e) {
    System.out.println("Exception caught in doTestelementLevelDeactivateTest");
    e.printStackTrace();
  }       
}

/**
 * Element-level verify; like the other tests, a failure is printed, not thrown.
 */
public void doTestelementLevelVerifyTest() {
  System.out.println("*** doTestelementLevelVerifyTest" );
  try {
    if (mumumu != null) {
      mumumu.elementLevelVerify(userInfo);
    }
    if (fru_da != null) {
      fru_da.elementLevelVerify(userInfo);
    }
    if (fru_ha != null) {
      fru_ha.elementLevelVerify(userInfo);
    }
    if (fru_iod != null) {
      fru_iod.elementLevelVerify(userInfo);
    }
    if (fru_rio != null) {
      fru_rio.elementLevelVerify(userInfo);
    }
    if (fru_ceth != null) {
      fru_ceth.elementLevelVerify(userInfo);
    }
      
  } catch (Exception e) {
    System.out.println("Exception caught in doTestelementLevelVerifyTest");
    e.printStackTrace();
  }       
}

/**
 * Unlike the other tests there is no try/catch here or in the helpers, so an exception from a bean
 * getter reaches the caller.
 */
public void doTestBeans() {
  
  if (mumumu != null) {
    doTestBeans_mumumu();
  }
  if (fru_da != null) {
    doTestBeans_fru_da();
  }
  if (fru_ha != null) {
    doTestBeans_fru_ha();
  }
  if (fru_iod != null) {
    doTestBeans_fru_iod();
  }
  if (fru_rio != null) {
    doTestBeans_fru_rio();
  }
  if (fru_ceth != null) {
    doTestBeans_fru_ceth();
  }
}

/**
 * Prints two install beans, two remove beans, then the first set and first reset service-position
 * bean. It must run only while mumumu is non-null, which doTestBeans checks.
 */
public void doTestBeans_mumumu() {
  System.out.println("*** call InstallBean..."  );

  CommonDataBean cdb = mumumu.getNextInstallBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  // The first result is fed back in as the argument; if the first call returned null, this call
  // receives null again, the same argument as the first call.
  cdb = mumumu.getNextInstallBean(cdb);  
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  System.out.println("*** Remove ");
  // The remove walk starts over from null rather than from the last install bean.
  cdb = mumumu.getNextRemoveBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  cdb = mumumu.getNextRemoveBean(cdb);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  
  System.out.println("*** Set ServicePosition ");
  // Service-position beans are fetched once each, always from null.
  cdb = mumumu.getNextSetServicePositionBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  
  System.out.println("*** Reset ServicePosition ");
  cdb = mumumu.getNextResetServicePositionBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
}

/**
 * Same bean walk on fru_da; called directly while fru_da is null, it throws NullPointerException
 * at the first getter.
 */
public void doTestBeans_fru_da() {
  System.out.println("*** call InstallBean..."  );

  CommonDataBean cdb = fru_da.getNextInstallBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  cdb = fru_da.getNextInstallBean(cdb);  
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  System.out.println("*** Remove ");
  cdb = fru_da.getNextRemoveBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  cdb = fru_da.getNextRemoveBean(cdb);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  
  System.out.println("*** Set ServicePosition ");
  cdb = fru_da.getNextSetServicePositionBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  
  System.out.println("*** Reset ServicePosition ");
  cdb = fru_da.getNextResetServicePositionBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
}

/**
 * Same bean walk on fru_ha, guarded by doTestBeans's null check.
 */
public void doTestBeans_fru_ha() {
  System.out.println("*** call InstallBean..."  );

  CommonDataBean cdb = fru_ha.getNextInstallBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  cdb = fru_ha.getNextInstallBean(cdb);  
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  System.out.println("*** Remove ");
  cdb = fru_ha.getNextRemoveBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  cdb = fru_ha.getNextRemoveBean(cdb);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  
  System.out.println("*** Set ServicePosition ");
  cdb = fru_ha.getNextSetServicePositionBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  
  System.out.println("*** Reset ServicePosition ");
  cdb = fru_ha.getNextResetServicePositionBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
}

/**
 * Same bean walk on fru_iod, guarded by doTestBeans's null check.
 */
public void doTestBeans_fru_iod() {
  System.out.println("*** call InstallBean..."  );

  CommonDataBean cdb = fru_iod.getNextInstallBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  cdb = fru_iod.getNextInstallBean(cdb);  
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  System.out.println("*** Remove ");
  cdb = fru_iod.getNextRemoveBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  cdb = fru_iod.getNextRemoveBean(cdb);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  
  System.out.println("*** Set ServicePosition ");
  cdb = fru_iod.getNextSetServicePositionBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  
  System.out.println("*** Reset ServicePosition ");
  cdb = fru_iod.getNextResetServicePositionBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
}

/**
 * Same bean walk on fru_rio, called through its MmRIOFru type.
 */
public void doTestBeans_fru_rio() {
  System.out.println("*** call InstallBean..."  );

  CommonDataBean cdb = fru_rio.getNextInstallBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  cdb = fru_rio.getNextInstallBean(cdb);  
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  System.out.println("*** Remove ");
  cdb = fru_rio.getNextRemoveBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  cdb = fru_rio.getNextRemoveBean(cdb);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  
  System.out.println("*** Set ServicePosition ");
  cdb = fru_rio.getNextSetServicePositionBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  
  System.out.println("*** Reset ServicePosition ");
  cdb = fru_rio.getNextResetServicePositionBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
}

/**
 * Same bean walk on fru_ceth, the slot for menu entry 6.
 */
public void doTestBeans_fru_ceth() {
  System.out.println("*** call InstallBean..."  );

  CommonDataBean cdb = fru_ceth.getNextInstallBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  cdb = fru_ceth.getNextInstallBean(cdb);  
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  System.out.println("*** Remove ");
  cdb = fru_ceth.getNextRemoveBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  cdb = fru_ceth.getNextRemoveBean(cdb);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  
  System.out.println("*** Set ServicePosition ");
  cdb = fru_ceth.getNextSetServicePositionBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
  
  System.out.println("*** Reset ServicePosition ");
  // The reset service-position bean is the last step of every bean walk.
  cdb = fru_ceth.getNextResetServicePositionBean(null);
  if (cdb == null) {
    System.out.println("  null is returned.");
  } else {
    System.out.println(cdb.toString());
  }
}

}
