/*
 * Maps a panel name and a button name to the name of the next panel, for one of three panel sets
 * chosen at construction. Each set is a pair of tables. The panel table pairs a panel number with
 * a panel name. The flow table holds rows of source number, button name and target number.
 * getNextPanelId turns the name into a number, finds the flow row, and turns the target number
 * back into a name.
 */
package com.ibm.esshmc.sfw.svcutl;

public class SfExUtil
{
	/**
	 * Panel table: each row is {number, name}. Numbers are kept as strings and matched with
	 * equals.
	 */
	private String[][] panels = null;
	/**
	 * Flow table: each row is {from number, button, to number}. The first row matching both the
	 * number and the button wins.
	 */
	private String[][] flow = null;

	/**
	 * Exercises the manage set (type 1). It prints SfPearl, SfIo, SfStorage, SfCec and SfRack, one
	 * for each of the buttons on panel 1.
	 */
	public static void main(String[] args)
	{
		SfExUtil test = new SfExUtil(1);
		System.out.println(test.getNextPanelId("SfObject", "pearl_button"));
		System.out.println(test.getNextPanelId("SfObject", "io_button"));
		System.out.println(test.getNextPanelId("SfObject", "storage_button"));
		System.out.println(test.getNextPanelId("SfObject", "cec_button"));
		System.out.println(test.getNextPanelId("SfObject", "rack_button"));
	}

	/**
	 * Type 0 selects the exchange set, 1 the manage set and 2 the activate/deactivate set. Any
	 * other value leaves both tables null, and every lookup then throws NullPointerException.
	 */
	public SfExUtil(int type)
	{
		if(type == 0)
		{
			panels = getExchangeFruPanels();
			flow = getExchangeFruFlow();
		}
		else if(type == 1)
		{
			panels = getManageFruPanels();
			flow = getManageFruFlow();
		}
		else if(type == 2)
		{
			panels = getActivateDeactivateFruPanels();
			flow = getActivateDeactivateFruFlow();
		}
	}

	/**
	 * Each getter builds a new array on every call, so the tables an instance holds are its own.
	 */
	public String[][] getExchangeFruPanels()
	{
		return new String[][] {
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
	};
	}

	/**
	 * The exchange and activate/deactivate flows use "fru_button" and "pre_button". The manage
	 * flow uses "showfru_button" and "previous_button", so button names only work within their own
	 * set.
	 */
	public String[][] getExchangeFruFlow()
	{
		return new String[][] {
	{"1", "cec_button", "2"},
	{"1", "rack_button", "4"},
	{"1", "io_button", "10"},
	{"1", "storage_button", "6"},
	{"1", "pearl_button", "8"},
	{"2", "fru_button", "3"},
	{"2", "pre_button", "1"},
	{"4", "fru_button", "5"},
	{"4", "pre_button", "1"},
	{"6", "fru_button", "7"},
	{"6", "pre_button", "1"},
	{"8", "fru_button", "9"},
	{"8", "pre_button", "1"},
	{"10", "fru_button", "11"},
	{"10", "pre_button", "1"},
	{"3", "pre_button", "2"},
	{"5", "pre_button", "4"},
	{"7", "pre_button", "6"},
	{"9", "pre_button", "8"},
	{"11", "pre_button", "10"}
	};
	}

	public String[][] getActivateDeactivateFruPanels()
	{
		return new String[][]  {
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
	};
	}

	public String[][] getActivateDeactivateFruFlow()
	{
		return new String[][] {
	{"1", "cec_button", "2"},
	{"1", "rack_button", "4"},
	{"1", "io_button", "10"},
	{"1", "storage_button", "6"},
	{"1", "pearl_button", "8"},
	{"2", "fru_button", "3"},
	{"2", "pre_button", "1"},
	{"4", "fru_button", "5"},
	{"4", "pre_button", "1"},
	{"6", "fru_button", "7"},
	{"6", "pre_button", "1"},
	{"8", "fru_button", "9"},
	{"8", "pre_button", "1"},
	{"10", "fru_button", "11"},
	{"10", "pre_button", "1"},
	{"3", "pre_button", "2"},
	{"5", "pre_button", "4"},
	{"7", "pre_button", "6"},
	{"9", "pre_button", "8"},
	{"11", "pre_button", "10"}
	};
	}

	public String[][] getManageFruPanels()
	{
		return new String[][] 	{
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
	{"24", "SfIoStartBitErrorTest"},
	{"25", "SfIoHaAttribute"},
	{"26", "SfIoHaPortAttribute"},
	{"27", "SfIoDaAttribute"}
	};
	}

	/**
	 * Deeper tree than the other sets: panel 16 branches to HA and DA panels, and panel 18 leads
	 * on to bit error test and topology panels. For example, 18 continues to 19, then 24, then 20
	 * through biterrortest, continue and start, and each panel links back with previous_button.
	 */
	public String[][] getManageFruFlow()
	{
		return new String[][] 	{
	{"1", "cec_button", "2"},
	{"1", "rack_button", "5"},
	{"1", "io_button", "16"},
	{"1", "storage_button", "8"},
	{"1", "pearl_button", "12"},
	{"2", "showfru_button", "3"},
	{"2", "previous_button", "1"},
	{"3", "showattribute_button", "4"},
	{"3", "previous_button", "2"},
	{"4", "previous_button", "3"},
	{"5", "previous_button", "1"},
	{"5", "showfru_button", "6"},
	{"6", "showattribute_button", "7"},
	{"6", "previous_button", "5"},
	{"7", "previous_button", "6"},
	{"8", "showattribute_button", "9"},
	{"8", "showfru_button", "10"},
	{"8", "previous_button", "1"},
	{"9", "previous_button", "8"},
	{"10", "showattribute_button", "11"},
	{"10", "previous_button", "8"},
	{"11", "previous_button", "10"},
	{"12", "previous_button", "1"},
	{"12", "showattribute_button", "13"},
	{"12", "showfru_button", "14"},
	{"13", "previous_button", "12"},
	{"14", "showattribute_button", "15"},
	{"14", "previous_button", "12"},
	{"15", "previous_button", "14"},
	{"16", "previous_button", "1"},
	{"16", "showattribute_button", "17"},
	{"16", "showha_button", "18"},
	{"16", "showda_button", "23"},
	{"17", "previous_button", "16"},
	{"18", "previous_button", "16"},
	{"18", "biterrortest_button", "19"},
	{"18", "changetopology_button", "21"},
	{"18", "showattribute_button", "25"},
	{"19", "previous_button", "18"},
	{"19", "continue_button", "24"},
	{"19", "showattribute_button", "26"},
	{"20", "previous_button", "19"},
	{"21", "previous_button", "18"},
	{"21", "continue_button", "22"},
	{"22", "previous_button", "21"},
	{"23", "previous_button", "16"},
	{"23", "showattribute_button", "27"},
	{"24", "previous_button", "19"},
	{"24", "start_button", "20"},
	{"25", "previous_button", "18"},
	{"26", "previous_button", "19"},
	{"27", "previous_button", "23"}
	};
	}

	/**
	 * For example, with type 1, "SfIo" gives "16". The row {"16", "showha_button", "18"} then
	 * gives "SfIoHa". A button with no row for that panel returns null. An unknown panel name
	 * makes panelNo null, and the equals call then throws NullPointerException.
	 */
	public String getNextPanelId(String panelName, String nextStep)
	{
		String panelNo = getPanelNoFromName(panelName);
		for(int i = 0; i < flow.length; i++)
		{
			if(panelNo.equals(flow[i][0]) && nextStep.equals(flow[i][1]))
			{
				return getPanelNameFromNo(flow[i][2]);
			}
		}

		return null;
	}

	/**
	 * Linear scan of the panel table. Returns null for an unknown number, and getNextPanelId
	 * passes that null on unchanged.
	 */
	public String getPanelNameFromNo(String panelNo)
	{
		for(int j = 0; j < panels.length; j++)
		{
			if(panelNo.equals(panels[j][0]))
			{
				return panels[j][1];
			}
		}

		return null;
	}

	/**
	 * Reverse lookup by exact, case-sensitive name. Returns null when no panel in the current set
	 * has that name.
	 */
	public String getPanelNoFromName(String panelName)
	{
		for(int j = 0; j < panels.length; j++)
		{
			if(panelName.equals(panels[j][1]))
			{
				return panels[j][0];
			}
		}

		return null;
	}
}
