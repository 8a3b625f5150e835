/*
 * Backs a panel that lists LPAR profile attributes as name/value rows and reports which action
 * button was pressed. The constructor takes a HashMap. load allocates the two column descriptors,
 * and prepare, which must come after it, builds the table from the map's Table Size, Attribute
 * Names and Attribute Values entries before refreshing the panel. Attributes named ioSlots or
 * virtualSmcAdapters are split into one row per whitespace-separated token. panelAction turns a
 * pressed button into a ReturnMap that is posted back as a tasklet request.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class LparProfileBean extends PanelBean
{
	private ItemDescriptor[][] m_idLparTable;
	private ColumnDescriptor[] m_cdLparTableStructure;
	private  int[] m_iLparTableSelection;
	private UserTaskManager _utm = null;
	private HashMap _hm = null;

	private static final int NUMBER_OF_COLUMNS = 2;
	private static final String TRACE_MASKT = "EGUIDPBT";
	private static final String TRACE_MASKF = "EGUIDPBF";
	private static final String TRACE_MASKD = "EGUIDPBD";

	public LparProfileBean(HashMap hm)
	{
		Trace.trace(TRACE_MASKT, "<-> LparBean ctor");
		_hm = hm;

	}

	/**
	 * Table Size fixes the row count in advance, so it must equal the number of rows produced
	 * after splitting. Names and values are matched by index. A separate counter tracks the next
	 * free row, apart from the attribute index j, because one attribute can yield several rows.
	 * Any exception is traced and ends the fill.
	 */
	private void loadTable()
	{
		Trace.trace(TRACE_MASKT, "-> LparBean.loadTable()");
		int length = ((Integer)_hm.get("Table Size")).intValue();
		Trace.trace(TRACE_MASKT, "Size of Table is : " + length);
		Vector vecAttributeName = (Vector)_hm.get("Attribute Names");
		Vector vecAttributeValue = (Vector)_hm.get("Attribute Values");

		m_idLparTable = new ItemDescriptor[length][NUMBER_OF_COLUMNS];

		Vector colTitles = new Vector();
		colTitles.add(0,"Attribute Name");
		colTitles.add(1,"Attribute Value");
		String[] a = new String[NUMBER_OF_COLUMNS];

		try
		{
			for(int i = 0;i<NUMBER_OF_COLUMNS;i++)
			{
				m_cdLparTableStructure[i] = new ColumnDescriptor(new Integer(i).toString(),(String)colTitles .get(i));
				a[i] = new String();
			}
			int counter = 0;
			for(int j=0;j<vecAttributeName  .size()  ;j++)
			{
				Trace.trace(TRACE_MASKT, "-> LparBean.loadTable()"+ "Row No" + counter);
				a[0] = (String)vecAttributeName .elementAt(j);
				// these attributes hold several whitespace-separated values, one table row each
				if( ( a[0].equals("ioSlots") ) || (a[0].equals("virtualSmcAdapters")) )
				{
					// For example, a value "a b c" gives three rows, each with the same attribute
					// name in column 0 and one token in column 1. A blank value gives no row at
					// all.
					StringTokenizer tokenizer = new StringTokenizer((String)vecAttributeValue .elementAt(j));
					while(tokenizer.hasMoreTokens())
					{
						a[1] = tokenizer.nextToken();
						for(int i = 0; i<NUMBER_OF_COLUMNS;i++)
						{
							// The key is the row counter followed by the column index; for
							// example, counter 4, column 0 gives "40".
							String key = new Integer(counter).toString()+ new Integer(i).toString();
							m_idLparTable[counter][i] = new ItemDescriptor(key,a[i]);
							Trace.trace(TRACE_MASKT, "table["+counter+"]["+i+"]"+ m_idLparTable[counter][i].toString() );
						}
						counter++;
						Trace.trace(TRACE_MASKT, "-> LparBean.loadTable()"+ "Row No" + counter);
					}

				}
				else
				{
					a[1] = (String)vecAttributeValue .elementAt(j);
					for(int i = 0; i<NUMBER_OF_COLUMNS;i++)
					{
						String key = new Integer(counter).toString()+ new Integer(i).toString();
						m_idLparTable[counter][i] = new ItemDescriptor(key,a[i]);
						Trace.trace(TRACE_MASKT, "table["+counter+"]["+i+"]"+ m_idLparTable[counter][i].toString() );
					}
					counter++;


				}

			}

		}
		catch(Exception e)
		{
			Trace.trace(TRACE_MASKF,"***** LparBean.loadTable Exception *****" + e);
		}
		Trace.trace(TRACE_MASKT,"<- LparBean.loadTable()");
	}



	public void setLparTableSelection(int[] m_iLparTableSelection) throws IllegalUserDataException
	{
		Trace.trace(TRACE_MASKT,"<-> LparProfileBean.setLparTableSelection");
		this.m_iLparTableSelection = m_iLparTableSelection;
	}

	public  int[] getLparTableSelection()
	{
		Trace.trace(TRACE_MASKT,"<-> LparProfileBean.getLparTableSelection");
		return m_iLparTableSelection;
	}

	public void  setLparTableRowAt(int iRow,ItemDescriptor[] idLparTable) throws IllegalUserDataException
	{
		Trace.trace(TRACE_MASKT,"<-> LparProfileBean.setLparTableRowAt");
		// iRow must be below the row count set from Table Size.
		m_idLparTable[iRow] = idLparTable;
	}

	public ItemDescriptor[] getLparTableRowAt(int iRow)
	{
		Trace.trace(TRACE_MASKT,"<-> LparProfileBean.getLparTableRowAt");
		return m_idLparTable[iRow];
	}

	public int getLparTableRowCount()
	{
		Trace.trace(TRACE_MASKT,"<-> LparProfileBean.getLparTableRowCount");
		return m_idLparTable.length;
	}

	public int getLparTableRowStatus()
	{
		Trace.trace(TRACE_MASKT,"<-> LparProfileBean.getLparTableRowStatus");
		// Every row reports the same value 3.
		return 3;
	}

	public ColumnDescriptor[] getLparTableRowStructure()
	{
		Trace.trace(TRACE_MASKT,"<-> LparProfileBean.getLparTableRowStructure");
		return m_cdLparTableStructure;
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
		Trace.trace(TRACE_MASKT,"-> LparProfileBean.load");
		// Created here so that loadTable, run from prepare, has an array to fill. Calling prepare
		// before load would fail inside the caught block.
		m_cdLparTableStructure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
		Trace.trace(TRACE_MASKT,"<- LparProfileBean.load");
	}

	public void prepare()
	{
		Trace.trace(TRACE_MASKT,"-> LparProfileBean.prepare");
		loadTable();
		_utm = getUserTaskManager();
		_utm.refreshAllElements();
		Trace.trace(TRACE_MASKT,"<- LparProfileBean.prepare");
	}

	public void panelAction( TaskActionEvent tae )
	{
		Trace.trace(TRACE_MASKT,"-> DAPairsBean.panelAction");

		PanelTaskletRequest ptr = new PanelTaskletRequest();
		HashMap hmReturn = new HashMap();
		// Each known button id maps to an action name stored under the key Button Name.
		String pushButtonId = tae.getElementName();
		if( pushButtonId.equals("ShutdownLparButton"))

		{
			hmReturn.put("Button Name","ShutdownLpar");
		}
		else if(pushButtonId.equals("ActivateToSmsButton"))
		{
			hmReturn.put("Button Name","ActivateToSms");
		} 
		else if(pushButtonId.equals("ActivateToReadyButton"))
		{
			hmReturn.put("Button Name","ActivateToReady");
		} 
		else if(pushButtonId.equals("RestartButton"))
		{
			hmReturn.put("Button Name","Restart");
		} 	
		// The request is posted even for an unrecognised button id, in which case the ReturnMap is
		// empty.
		ptr.setData("ReturnMap",hmReturn  );
		postTaskletRequest(ptr);
		Trace.trace(TRACE_MASKT,"<- DAPairsBean.panelAction");
	}

	public void save()
	{
	}




}
