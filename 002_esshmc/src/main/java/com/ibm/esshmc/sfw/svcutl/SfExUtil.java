/*
 * Navigates among the FRU service panels using two lookup tables that the constructor chooses
 * once. The panel table pairs a number with a panel name. The flow table holds rows of a source
 * panel number, a button name and a target panel number. getNextPanelId turns the current panel
 * name into its number, finds the flow row for that number and button, and maps the target number
 * back to a name. All numbers are strings matched with equals. main prints the five panels reached
 * from the manage-FRU top panel.
 */
package com.ibm.esshmc.sfw.svcutl;

/**
 *  Panel navigation tables for the FRU service panels.
 */
public class SfExUtil {
  /**
   * Rows are {number, name}; both lookups scan the rows in order and return the first match. If
   * the constructor type is not 0, 1 or 2, this stays null and every lookup throws
   * NullPointerException.
   */
  private String [][] panels = null;
  /**
   * Rows are {from number, button, to number}; no table here has two rows with the same number and
   * button, so row order does not change any result.
   */
  private String [][] flow = null;

  /**
   *  Prints the panels reached from the SfObject panel.
   */
  public static void main(
    String[] args) {
    // Type 1 loads the manage-FRU tables, where SfObject is panel 1; for example, io_button
    // follows row {1, io_button, 16} and prints SfIo, and the five lines print SfPearl, SfIo,
    // SfStorage, SfCec and SfRack.
    SfExUtil   manager = new SfExUtil(1);

    System.out.println (manager.getNextPanelId ("SfObject",         "pearl_button"));
    System.out.println (manager.getNextPanelId ("SfObject",         "io_button"));
    System.out.println (manager.getNextPanelId ("SfObject",         "storage_button"));
    System.out.println (manager.getNextPanelId ("SfObject",         "cec_button"));
    System.out.println (manager.getNextPanelId ("SfObject",         "rack_button"));

  }

  /**
   *  Constructor for the type SfExUtil
   *
   *  @param  type  0 = exchange FRU, 1 = manage FRU, 2 = activate/deactivate FRU
   **/
  public SfExUtil(
    int type) {
    // Types 0 and 2 get tables of the same shape, with eleven panels and identical flow rows, and
    // differ only in the prefix of the panel names.
    if( type == 0 ){
      panels = getExchangeFruPanels ();
      flow = getExchangeFruFlow ();
    } else if( type == 1 ){
      panels = getManageFruPanels ();
      flow = getManageFruFlow ();
    } else if( type == 2 ){
      panels = getActivateDeactivateFruPanels ();
      flow = getActivateDeactivateFruFlow ();
    }
  }

  /**
   *  Gets the exchangeFruPanels attribute of the SfExUtil object
   *
   *  @return    The exchangeFruPanels value
   **/
  public String[][] getExchangeFruPanels() {
    // Eleven panels: the top object panel 1, then for each of five categories a category panel
    // followed by its FRU panel.
    return (
      new String[][]
      {
        {"1", "ExObject"},
        {"2", "ExCec"},
        {"3", "ExCecFru"},
        {"4", "ExRack"},
        {"5", "ExRackFru"},
        {"6", "ExStorage"},
        {"7", "ExStorageFru"},
        {"8", "ExPearl"},
        {"9", "ExPearlFru"},
        {"10", "ExIo"},
        {"11", "ExIoFru"}
      }
    );
  }

  /**
   *  Gets the exchangeFruFlow attribute of the SfExUtil object
   *
   *  @return    The exchangeFruFlow value
   **/
  public String[][] getExchangeFruFlow() {
    // Panel 1 branches to each even-numbered category panel. Each category panel moves on with
    // fru_button to the next number and returns to 1 with pre_button. Each FRU panel returns to
    // its category with pre_button, for example 3 back to 2.
    return (
      new String[][]
      {
        {"1", "cec_button",                         "2"},
        {"1", "rack_button",                        "4"},
        {"1", "io_button",                          "10"},
        {"1", "storage_button",                     "6"},
        {"1", "pearl_button",                       "8"},
        {"2", "fru_button",                         "3"},
        {"2", "pre_button",                         "1"},
        {"4", "fru_button",                         "5"},
        {"4", "pre_button",                         "1"},
        {"6", "fru_button",                         "7"},
        {"6", "pre_button",                         "1"},
        {"8", "fru_button",                         "9"},
        {"8", "pre_button",                         "1"},
        {"10", "fru_button",                        "11"},
        {"10", "pre_button",                        "1"},
        {"3", "pre_button", "2"},
        {"5", "pre_button", "4"},
        {"7", "pre_button", "6"},
        {"9", "pre_button", "8"},
        {"11", "pre_button", "10"}
      }
    );
  }

  /**
   *  Gets the activateDeactivateFruPanels attribute of the SfExUtil object
   *
   *  @return    The activateDeactivateFruPanels value
   **/
  public String[][] getActivateDeactivateFruPanels() {
    // Numbering matches the exchange panels, with an Ad prefix instead of Ex.
    return (
      new String[][]
      {
        {"1", "AdObject"},
        {"2", "AdCec"},
        {"3", "AdCecFru"},
        {"4", "AdRack"},
        {"5", "AdRackFru"},
        {"6", "AdStorage"},
        {"7", "AdStorageFru"},
        {"8", "AdPearl"},
        {"9", "AdPearlFru"},
        {"10", "AdIo"},
        {"11", "AdIoFru"}
      }
    );
  }

  /**
   *  Gets the activateDeactivateFruFlow attribute of the SfExUtil object
   *
   *  @return    The activateDeactivateFruFlow value
   **/
  public String[][] getActivateDeactivateFruFlow() {
    // Row for row the same as the exchange flow, so types 0 and 2 navigate identically.
    return (
      new String[][]
      {
        {"1", "cec_button",                         "2"},
        {"1", "rack_button",                        "4"},
        {"1", "io_button",                          "10"},
        {"1", "storage_button",                     "6"},
        {"1", "pearl_button",                       "8"},
        {"2", "fru_button",                         "3"},
        {"2", "pre_button",                         "1"},
        {"4", "fru_button",                         "5"},
        {"4", "pre_button",                         "1"},
        {"6", "fru_button",                         "7"},
        {"6", "pre_button",                         "1"},
        {"8", "fru_button",                         "9"},
        {"8", "pre_button",                         "1"},
        {"10", "fru_button",                        "11"},
        {"10", "pre_button",                        "1"},
        {"3", "pre_button", "2"},
        {"5", "pre_button", "4"},
        {"7", "pre_button", "6"},
        {"9", "pre_button", "8"},
        {"11", "pre_button", "10"}
      }
    );
  }

  /**
   *  Gets the manageFruPanels attribute of the SfExUtil object
   *
   *  @return    The manageFruPanels value
   **/
  public String[][] getManageFruPanels() {
    // Twenty-four panels; unlike the other two types, categories here add attribute panels, and
    // the I/O category adds test and topology panels.
    return (
      new String[][]
      {
        {"1", "SfObject"},
        {"2", "SfCec"},
        {"3", "SfCecFru"},
        {"4", "SfCecFruAttribute"},
        {"5", "SfRack"},
        {"6", "SfRackFru"},
        {"7", "SfRackFruAttribute"},
        {"8", "SfStorage"},
        {"9", "SfStorageAttribute"},
        {"10", "SfStorageFru"},
        {"11", "SfStorageFruAttribute"},
        {"12", "SfPearl"},
        {"13", "SfPearlAttribute"},
        {"14", "SfPearlFru"},
        {"15", "SfPearlFruAttribute"},
        {"16", "SfIo"},
        {"17", "SfIoAttribute"},
        {"18", "SfIoHa"},
        {"19", "SfIoBitErrorTest"},
        {"20", "SfIoBitErrorReading"},
        {"21", "SfIoTopology"},
        {"22", "SfIoTopologyChange"},
        {"23", "SfIoDa"},
        {"24", "SfIoStartBitErrorTest"}
      }
    );
  }

  /**
   *  Gets the manageFruFlow attribute of the SfExUtil object
   *
   *  @return    The manageFruFlow value
   **/
  public String[][] getManageFruFlow() {
    // Buttons here are showfru_button, showattribute_button and previous_button rather than
    // fru_button and pre_button, so a button name only works with the tables of its own type.
    // Panel 20 is reached only by start_button on panel 24, as in 19 continue to 24, then start to
    // 20.
    return (
      new String[][]
      {
        {"1", "cec_button",                         "2"},
        {"1", "rack_button",                        "5"},
        {"1", "io_button",                          "16"},
        {"1", "storage_button",                     "8"},
        {"1", "pearl_button",                       "12"},
        {"2", "showfru_button",                     "3"},
        {"2", "previous_button",                    "1"},
        {"3", "showattribute_button",               "4"},
        {"3", "previous_button",                    "2"},
        {"4", "previous_button",                    "3"},
        {"5", "previous_button",                    "1"},
        {"5", "showfru_button",                     "6"},
        {"6", "showattribute_button",               "7"},
        {"6", "previous_button",                    "5"},
        {"7", "previous_button",                    "6"},
        {"8", "showattribute_button",               "9"},
        {"8", "showfru_button",                     "10"},
        {"8", "previous_button",                    "1"},
        {"9", "previous_button",                    "8"},
        {"10", "showattribute_button",              "11"},
        {"10", "previous_button",                   "8"},
        {"11", "previous_button",                   "10"},
        {"12", "previous_button",                   "1"},
        {"12", "showattribute_button",              "13"},
        {"12", "showfru_button",                    "14"},
        {"13", "previous_button",                   "12"},
        {"14", "showattribute_button",              "15"},
        {"14", "previous_button",                   "12"},
        {"15", "previous_button",                   "14"},
        {"16", "previous_button",                   "1"},
        {"16", "showattribute_button",              "17"},
        {"16", "showha_button",                     "18"},
        {"16", "showda_button",                     "23"},
        {"17", "previous_button",                   "16"},
        {"18", "previous_button",                   "16"},
        {"18", "biterrortest_button",               "19"},
        {"18", "changetopology_button",             "21"},
        {"19", "previous_button",                   "18"},
        {"19", "continue_button",                   "24"},
        {"20", "previous_button",                   "19"},
        {"21", "previous_button",                   "18"},
        {"21", "continue_button",                   "22"},
        {"22", "previous_button",                   "21"},
        {"23", "previous_button",                   "16"},
        {"24", "previous_button",                   "19"},
        {"24", "start_button",                      "20"}
      }
    );
  }

  /**
   *  Gets the nextPanelId attribute of the SfExUtil object
   *
   *  @param  panelName  The panel name currently
   *  @param  buttonName The button name just pushed
   *  @return    The nextPanelId value
   **/
  public String getNextPanelId(
          String panelName,
          String buttonName) {
    // An unknown panelName gives a null number, and panelNo.equals then throws
    // NullPointerException instead of returning null.
    String        panelNo = getPanelNoFromName (panelName);

    for (int i = 0; i < flow.length; i++) {
      if (panelNo.equals (flow [i] [0]) &&
        buttonName.equals (flow [i] [1])){
        // The target number is converted back to a name; the result is null only if the flow names
        // a number missing from the panel table.
        return (getPanelNameFromNo (flow [i] [2]));
      }
    }

    // Reached when no row matches this panel and button, for example pre_button while the
    // manage-FRU tables are loaded.
    return (null);
  }

  /**
   *  Gets the panelNameFromNo attribute of the SfExUtil object
   *
   *  @param  panelNo Panel number
   *  @return    The panelNameFromNo value
   **/
  public String getPanelNameFromNo(
          String panelNo) {
    for (int i = 0; i < panels.length; i++) {
      // panelNo is the receiver of equals, so a null argument throws NullPointerException.
      if (panelNo.equals (panels [i] [0])){
        return (panels [i] [1]);
      }
    }

    return (null);
  }

  /**
   *  Gets the panelNoFromName attribute of the SfExUtil object
   *
   *  @param  panelName The panel name
   *  @return    The panelNoFromName value
   **/
  public String getPanelNoFromName(
          String panelName) {
    for (int i = 0; i < panels.length; i++) {
      // Names are matched exactly, including case.
      if (panelName.equals (panels [i] [1])){
          return (panels [i] [0]);
      }
    }

    // Returned for a name not in the loaded table, such as an Ex name while the manage-FRU tables
    // are loaded.
    return (null);
  }
}
