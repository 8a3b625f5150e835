/*
 * Fills an SfmRackConfig from a seven-field GUI dialog, showing an error and reopening the dialog
 * whenever a field fails, until the input is accepted or the dialog returns nothing usable.
 * inputFromUser wraps inputDialog and then runs checkConfig, so the public conf field is only
 * meaningful after it returns true.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

public class SfmRackConfigInput 
{
	protected GUIProxy guiProxy;	
	public SfmRackConfig conf;

	private SfmRackConfigInput()
	{
	}

	SfmRackConfigInput(GUIProxy gui)
	{
		guiProxy = gui;
	}

	/**
	 * Returns false as soon as the dialog yields no usable result; a config that passes the dialog
	 * checks but fails checkConfig shows an error and loops back to the dialog.
	 */
	public boolean inputFromUser() throws PanelDisplayException
	{
		while(true)
		{
			if(!inputDialog())
				return false;
			if(conf.checkConfig()) return true;
			guiProxy.showErrorMsg("ESFFSFM123", "ESFFSFM205", null, true);
		}
	}
	protected boolean inputDialog() throws PanelDisplayException
	{
		String fieldKeys[] = {	"ESFFSFM224","ESFFSFM240", 
						"ESFFSFM225", "ESFFSFM241", 
						"ESFFSFM226", "ESFFSFM242", "ESFFSFM243"};

		SfmUtils.trace("Input rack config by user");
		while(true)
		{
			// Fields come back in key order: rack count, then comma-separated MTMS, battery and
			// PPS lists, then zseries, PPS update and verify; any result other than exactly seven
			// strings ends input with false.
			String result[] = guiProxy.showInputDlg("ESFFSFM223", fieldKeys, null);
			if((result != null) && (result.length == 7))
			{
				for(int i = 0; i < result.length; i++)
					SfmUtils.trace("result[" + i + "] = " + result[i]);
				
				if(!SfmUtils.validateInteger(result[0]))
				{
					guiProxy.showErrorMsg("ESFFSFM123", "ESFFSFM227", null, true);
					continue;
				}
				else
				{
					// A new config is built on every pass, so values from a rejected attempt never
					// carry over.
					conf = new SfmRackConfig(Integer.parseInt(result[0]));
					SfmUtils.trace("conf.numRacks = " + conf.numRacks);
					String rackMtms[] = new String[0];
					String numBatteries[] = new String[0];
					String numPSS[] = new String[0];
					// With zero racks the three list fields are skipped and the arrays stay empty.
					// For two racks, an MTMS field of "A, B" splits into two entries that must
					// each pass the format check; a count that differs from the rack number
					// rejects the input.
					if(conf.numRacks != 0)
					{
						rackMtms = result[1].split(",");
						if(	(rackMtms.length != conf.numRacks)
							|| (!conf.checkMtmsFormat(rackMtms)) )
						{
							guiProxy.showErrorMsg("ESFFSFM123", "ESFFSFM244", null, true);
							continue;
						}

						numBatteries = result[2].split(",");
						if((numBatteries.length != conf.numRacks)
							|| (!SfmUtils.validateIntegerArray(numBatteries)))
						{
							guiProxy.showErrorMsg("ESFFSFM123", "ESFFSFM228", null, true);
							continue;
						}

						numPSS = result[3].split(",");
						if( (numPSS.length != conf.numRacks)
							|| (!SfmUtils.validateIntegerArray(numPSS)) )
						{
							guiProxy.showErrorMsg("ESFFSFM123", "ESFFSFM247", null, true);
							continue;
						}

						// Entries are copied only after all three lists passed, trimmed so spaces
						// around the commas are allowed.
						for(int i = 0; i < conf.numRacks; i++)
						{
							conf.rackMtms[i] = rackMtms[i].trim();
							conf.numBatteries[i] = Integer.parseInt(numBatteries[i].trim());
							conf.numPPS[i] = Integer.parseInt(numPSS[i].trim());
						}
					}
					
					// get z series, pss update and verify
					conf.zSeries = result[4].trim();
					if((conf.zSeries == null) || 
						(SfmUtils.isInStringArrays(conf.zSeries, SfmRackConfig.ILLEGAL_ZSERIES)))
					{
						SfmUtils.trace("Illegal input : zSeries");
						guiProxy.showErrorMsg("ESFFSFM123", "ESFFSFM229", null, true);
						continue;
					}
					if(conf.zSeries.equalsIgnoreCase("NO")) conf.zSeries="no";
					conf.pssUpdate = result[5].trim();
					if((conf.pssUpdate == null) || 
						(!SfmUtils.isInStringArrays(conf.pssUpdate, SfmRackConfig.YES_OR_NO)))
					{
						SfmUtils.trace("Illegal input : pssUpdate");
						guiProxy.showErrorMsg("ESFFSFM123", "ESFFSFM245", null, true);
						continue;
					}
					if(conf.pssUpdate.equalsIgnoreCase("NO")) conf.pssUpdate="no";
					if(conf.pssUpdate.equalsIgnoreCase("YES")) conf.pssUpdate="yes";

					conf.verify = result[6].trim();
					if((conf.verify == null) ||
						(!SfmUtils.isInStringArrays(conf.verify, SfmRackConfig.YES_OR_NO)))
					{
						SfmUtils.trace("Illegal input : verify");
						guiProxy.showErrorMsg("ESFFSFM123", "ESFFSFM248", null, true);
						continue;
					}
					if(conf.verify.equalsIgnoreCase("NO")) conf.verify="no";
					if(conf.verify.equalsIgnoreCase("YES")) conf.verify="yes";
					break;
				}
			}
			else return false;
		}	
		return true;
	}

	public static void main(String args[])
	{
		try
		{
			SfmRackConfigInput input = new SfmRackConfigInput(new FakeGUIProxy());
			input.inputFromUser();
			SfmUtils.trace(input.conf.buildRackConfig());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
