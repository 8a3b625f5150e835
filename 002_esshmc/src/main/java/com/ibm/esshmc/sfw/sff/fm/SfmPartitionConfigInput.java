/*
 * Asks the user through a selection dialog how to split the system, then builds an
 * SfmPartitionConfig with one or two partitions. The chosen index is stored straight in the split
 * code, and the processor and memory totals are copied in. conf stays null until inputFromUser
 * succeeds.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

/**
 * This class provides a function to support for partition configuration.
 */
public class SfmPartitionConfigInput
{
	protected GUIProxy guiProxy;
	protected int splitRatio;
	protected int totalProcs;
	protected int totalMemory;
    protected String model;
 	
    protected boolean usePearl;

 	public SfmPartitionConfig conf;
	
	private SfmPartitionConfigInput() {}

	SfmPartitionConfigInput( String model1, int procs, int memory, GUIProxy proxy)
	{
		guiProxy = proxy;
		totalProcs = procs;
		totalMemory = memory;
        model = model1;
	}
	
	/**
	 * Returns false and leaves conf untouched if the dialog is canceled.
	 */
	public boolean inputFromUser()
		throws PanelDisplayException
	{
		if (inputRatio() == false) {
			return false;
		}
        
        // The selection index is used as the split code: index 0 is SPLIT_ONE_PARTITION and index
        // 1 is SPLIT_50_50.
        if (splitRatio == SfmPartitionConfig.SPLIT_ONE_PARTITION) {
            conf = new SfmPartitionConfig(1);
        } else {
		    conf = new SfmPartitionConfig(2);
        }

        conf.splitRatio = splitRatio;
        conf.totalProcs = totalProcs;
        conf.totalMemory = totalMemory;
 
		return true;
	}

	protected boolean inputRatio()
		throws PanelDisplayException
	{
		SfmUtils.trace("Entered");
		String[] strs = null;
		
		// The second option is offered only with at least 8 processors on model 92F or 9A2,
		// matched ignoring case. Otherwise just one choice is listed.
		if ((totalProcs >= 8) && 
			((model.equalsIgnoreCase("92F")) ||
			 (model.equalsIgnoreCase("9A2")))) {
			strs = new String[2];
			strs[0] = "ESFFSFM232";
			strs[1] = "ESFFSFM233";
		} else {
			strs = new String[1];
			strs[0] = "ESFFSFM232";
		}

		int ret = SfmUtils.showSelectionDlg(guiProxy, "ESFFSFM207", strs);

		SfmUtils.trace("split ratio : " + ret);

		// -1 from the dialog means the user canceled.
		if (ret == -1) {
			SfmUtils.trace("canceled");
			return false;
		}

		splitRatio = ret;

		return true;
	}

	/**
	 * Test driver with a fake proxy, model 92F and 8 processors, so both options are listed.
	 */
	public static void main(String[] args)
	{
		FakeGUIProxy proxy = new FakeGUIProxy();
		SfmPartitionConfigInput input;

		try {
			input = new SfmPartitionConfigInput( "92F", 8, 64, proxy );
			input.inputFromUser();

			System.out.println("pci.conf.splitRatio = " + input.splitRatio);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
