/*
 * Asks the user for a split ratio through a GUIProxy selection dialog and builds a new
 * SfmPartitionConfig from it, with one partition or two. The processor and memory totals given to
 * the constructor are copied into that config. conf is only set after inputFromUser returns true,
 * and stays null when the user cancels.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

public class SfmPartitionConfigInput {

    protected GUIProxy guiProxy;
    protected int splitRatio;
    protected int totalProcs; 
    protected int totalMemory;
    protected String model;
    protected boolean usePearl;

    public SfmPartitionConfig conf;

    private SfmPartitionConfigInput(){} // hide the default constructor

    SfmPartitionConfigInput( String model,
                             int totalProcs, 
                             int totalMemory, 
                             GUIProxy guiProxy ){
        this.guiProxy = guiProxy;
        this.totalProcs = totalProcs;
        this.totalMemory = totalMemory;
	this.model = model;
    }

    public boolean inputFromUser() throws PanelDisplayException {

        if( !inputRatio() ){
            return false;
        }

        // Only SPLIT_ONE_PARTITION (0) yields one partition; every other code yields two.
        if( splitRatio == SfmPartitionConfig.SPLIT_ONE_PARTITION ){
            conf = new SfmPartitionConfig ( 1 );
        } else {
            conf = new SfmPartitionConfig ( 2 );
        }

        conf.splitRatio  = splitRatio;
        conf.totalProcs  = totalProcs;
        conf.totalMemory = totalMemory;
        
        return true;
    }

    /* 
     * @exception com.ibm.esshmc.gui.PanelDisplayException
     * @return true if user push enter. otherwise false( pushed cancel )
     */
    protected boolean inputRatio() throws PanelDisplayException {

        String[] radioStrings;
	int baseCode;

        SfmUtils.trace( "Entered" );
        
        // The ESFFSFM233 choice list is offered only with at least eight processors on model 92F
        // or 9A2, compared without case; baseCode records which list was shown. Because of the &&
        // short-circuit, model must be non-null only when totalProcs >= 8.
        if (totalProcs >= 8 && (model.equalsIgnoreCase("92F") || model.equalsIgnoreCase("9A2"))) {
                radioStrings    = new String [] { "ESFFSFM233" };
	    	baseCode = 1;
        }
        else {
	    	radioStrings    = new String [] { "ESFFSFM232" };
	    	baseCode = 0;
        }

        int reply = SfmUtils.showSelectionDlg( guiProxy,
               "ESFFSFM207",
               radioStrings );
        SfmUtils.trace( "split ratio : " + reply );
        
        // showSelectionDlg returns -1 on cancel, leaving splitRatio and conf untouched.
        if( reply == -1 ){
            SfmUtils.trace( "canceled" );
            return false;
        }
        // With the first list the reply is shifted by one, so choice 0 becomes 1 (SPLIT_50_50) and
        // choice 3 becomes 4 (SPLIT_100_0). With the second list splitRatio keeps its current
        // value, which starts at 0 (SPLIT_ONE_PARTITION), whatever was chosen.
        if (baseCode == 1)
        	splitRatio = reply + 1;
        
        return true;
    }

    /**
     * Demo with FakeGUIProxy: "921" takes the ESFFSFM232 branch and "9A2" the ESFFSFM233 branch,
     * both with eight processors.
     */
    public static void main( String[] args ){
        FakeGUIProxy proxy = new FakeGUIProxy();

        try{ 
            System.out.println( "********* MODEL_921 *********" );
            SfmPartitionConfigInput input = 
                new SfmPartitionConfigInput( "921", 8, 64, proxy );
            input.inputFromUser();
            System.out.println( "pci.conf.splitRatio = " + input.splitRatio );
            System.out.println( "********* MODEL_9A2 *********" );
            input = 
                new SfmPartitionConfigInput( "9A2", 8, 64, proxy );
            input.inputFromUser();
            System.out.println( "pci.conf.splitRatio = " + input.splitRatio );
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
