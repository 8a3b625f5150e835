/*
 * Backs a panel that shows a two-column table of FRU location codes and descriptions, with
 * instruction text and Yes/No buttons, all driven by a HashMap passed to the constructor. load
 * must run first: it creates the column descriptor array and fetches the resource bundle. prepare
 * then fills the table from the map's Col1 and Col2 vectors, sets the caption and button
 * visibility, and may launch an info-center key. The get/set pairs expose the table rows,
 * structure, selection and instruction text to the panel template.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class IsolationDataBean extends CommonDataBean
{
	private String m_sPanelInstructionsString;
	private transient ItemDescriptor[][] m_idFruTable;
	private transient ColumnDescriptor[] m_cdFruTableStructure;
	private static final int NUMBER_OF_COLUMNS = 2;	
	private  int[] m_iFruTableSelection;
	/**
	 * Input map from the caller, read by loadTable and prepare for the keys Col1, Col2,
	 * PanelInstructions, URL, initialPanel and NumberOfButtons.
	 */
	private HashMap _hm = null;
	
	private static final String TRACE_MASKT = "EGUIIDBT";
	private static final String TRACE_MASKF = "EGUIIDBF";
	private static final String TRACE_MASKD = "EGUIIDBD";
	private transient ResourceBundle _resBundle = null;
	private transient UserTaskManager _utm = null;

	private static final String RESBUNDLENAME = "com/ibm/esshmc/gui/auiml/IsolationProceduresResourceBundle";

	private static final String PANEL_INSTRUCTIONS = "PanelInstructionString";
	private static final String YES_BUTTON = "YesButton";
	private static final String NO_BUTTON = "NoButton";

	private String _panelInstructions = null;
	private String _url = null;

	public IsolationDataBean(HashMap hm)
	{
		Trace.trace(TRACE_MASKT, "<-> IsolationDataBean ctor");
		_hm = hm;
	}
	
	/**
	 * Builds one row per entry of Col1 and takes column 1 text from the same index of Col2, so
	 * Col2 needs at least as many entries as Col1. It needs the column array created by load. Any
	 * exception is traced and stops the fill, which leaves the later rows null.
	 */
	private void loadTable()
	{
		Trace.trace(TRACE_MASKT,"-> IsolationDataBean.loadTable()");
		Vector vecFruLimit = (Vector)_hm.get("Col1");
		Vector vecDescription = (Vector)_hm.get("Col2");
		
		int length = vecFruLimit .size();
		m_idFruTable = new ItemDescriptor[length][NUMBER_OF_COLUMNS];
		// Resets the selection to one zero entry per row, which discards any earlier selection.
		m_iFruTableSelection = new int[length];

		Vector colTitles = new Vector();
		colTitles.add(0,"Fru Location Codes");
		colTitles.add(1,"Fru Description");
		String[] a = new String[NUMBER_OF_COLUMNS];

		try
		{
			for(int i = 0;i<NUMBER_OF_COLUMNS;i++)
			{
				// Column ids are the index as text, "0" and "1".
				m_cdFruTableStructure[i] = new ColumnDescriptor(new Integer(i).toString(),(String)colTitles .get(i));
				a[i] = new String();
			}
			for(int i=0;i<length;i++)
			{
				a[0] = (String)vecFruLimit .elementAt(i);
				a[1] = (String)vecDescription .elementAt(i);
				for(int j = 0; j<NUMBER_OF_COLUMNS;j++)
				{
					// The cell key is the row index followed by the column index; for example, row
					// 12, column 1 gives "121".
					String key = new Integer(i).toString()+ new Integer(j).toString();
					m_idFruTable[i][j] = new ItemDescriptor(key,a[j]);
				}
			}
		}
		catch(Exception e)
		{
			Trace.trace(TRACE_MASKF,"***** IsolationDataBean.loadTable Exception *****" + e);
		}
		Trace.trace(TRACE_MASKT,"<- IsolationDataBean.loadTable()");
	}
	
	public void setPanelInstructionsString( String sPanelInstructionsString ) throws IllegalUserDataException	
	{
		Trace.trace(TRACE_MASKT,"<-> IsolationDataBean.setPanelInstructionsString()");
		m_sPanelInstructionsString = sPanelInstructionsString;
	}

	public  String getPanelInstructionsString( )
	{
		Trace.trace(TRACE_MASKT,"<-> IsolationDataBean.getPanelInstructionsString()");
		return m_sPanelInstructionsString;
	}

	public  void setFruTableSelection(int[] iFruTableSelection) throws IllegalUserDataException
	{
		Trace.trace(TRACE_MASKT,"<-> IsolationDataBean.setFruTableSelection()");
		m_iFruTableSelection = iFruTableSelection;
	}	

	public  int[] getFruTableSelection()
	{
		Trace.trace(TRACE_MASKT,"<-> IsolationDataBean.getFruTableSelection()");
		return m_iFruTableSelection;
	}	

	public  void setFruTableRowAt(int iRow,ItemDescriptor[] idFruTableRow) throws IllegalUserDataException	
	{
		Trace.trace(TRACE_MASKT,"<-> IsolationDataBean.setFruTableRowAt()");
		// Replaces the row array in place, so iRow must be below the row count fixed by loadTable.
		m_idFruTable[iRow] = idFruTableRow;
	}

	public  ItemDescriptor[] getFruTableRowAt(int iRow)
	{
		Trace.trace(TRACE_MASKT,"<-> IsolationDataBean.getFruTableRowAt()");
		return m_idFruTable[iRow];
	}

	public  int getFruTableRowCount()
	{
		Trace.trace(TRACE_MASKT,"<-> IsolationDataBean.getFruTableRowCount()");
		return m_idFruTable.length;
	}

	public  int getFruTableRowStatus()
	{ 
		Trace.trace(TRACE_MASKT,"<-> IsolationDataBean.getFruTableRowStatus()");
		// Every row returns the same value 3.
		int i = 3;
		return i;
	}	

	public  ColumnDescriptor[] getFruTableRowStructure()
	{
		Trace.trace(TRACE_MASKT,"<-> IsolationDataBean.getFruTableRowStructure()");
		return m_cdFruTableStructure;
	}

	public Capabilities getCapabilities()
	{		
		return null;

	}


	public void verifyChanges() throws IllegalUserDataException
	{
	}
	
	public void load()
	{
		Trace.trace(TRACE_MASKT,"-> IsolationDataBean.load()");
		// The array is created here, not in the constructor. If load does not run before prepare,
		// loadTable has no array to fill.
		m_cdFruTableStructure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
		try
		{
			_resBundle = ResourceBundle.getBundle(RESBUNDLENAME);
		}
		catch(MissingResourceException mre)
		{
			// When the bundle is missing, the field stays null and the failure is only traced.
			Trace.trace(TRACE_MASKF,"***** IsolationDataBean *****" + mre);
			Trace.trace(TRACE_MASKF,"Missing Resource Exception"); 
		}
		Trace.trace(TRACE_MASKT,"<- IsolationDataBean.load()");
	}

	public void prepare()
	{
		Trace.trace(TRACE_MASKT,"-> IsolationDataBean.prepare()");
		loadTable();
		_utm = getUserTaskManager();
		// The map's PanelInstructions value is a bundle key, not the text itself, and is resolved
		// through the bundle loaded in load.
		_panelInstructions = _resBundle.getString((String)_hm.get("PanelInstructions"));
		_url = (String)_hm.get("URL");

		Object infoCenterLaunchKeysURLs = null;
		Boolean oInitialPanel = (Boolean)_hm.get("initialPanel");
		// initialPanel must be present in the map. When it is false, the info-center key is
		// launched, and any launch failure is printed rather than thrown.
		if( !oInitialPanel.booleanValue())
		{
			try
			{
				LaunchInfoCenterActionListener infoCenterActionListener = InfoCenterActionDisplayInfo.getLauncher();
				if(infoCenterActionListener  == null)
				{
					System.out.println(" -> help launcher is null");
				}
				else	
				{
					infoCenterActionListener.launchKey("IsoProcCheckCableFruKey");
				}
			}
			catch(Exception e)
			{
				System.out.println(e);
			}
		}




		_utm.setCaptionText(PANEL_INSTRUCTIONS,_panelInstructions);	
		int buttons = ((Integer)_hm.get("NumberOfButtons")).intValue();
		// A count of one hides Yes and relabels No as Close. A count of two shows both buttons.
		// Any other count leaves visibility as it is and is only traced.
		switch(buttons)
		{
			case 1:
				_utm.setShown(YES_BUTTON,false);
				_utm.setShown(NO_BUTTON,true);
				_utm.setCaptionText(NO_BUTTON,"Close");
				break;
			case 2:
				_utm.setShown(YES_BUTTON,true);
				_utm.setShown(NO_BUTTON,true);
				break;
			default:
				Trace.trace(TRACE_MASKT,"Invalid number of buttons");
				break;
		}

		_utm.refreshAllElements();
		Trace.trace(TRACE_MASKT,"<- IsolationDataBean.prepare()");
	}

	public void save()
	{
	}

	public String getTemplateName()
	{
		Trace.trace(TRACE_MASKT,"<- IsolationDataBean.getTemplateName()");
		return "IsolationProceduresPanel";
	}
}
