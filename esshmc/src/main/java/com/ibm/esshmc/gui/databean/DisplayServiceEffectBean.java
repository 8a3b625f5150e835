/*
 * Backs a service-effects panel that shows three tables (effects, rank and port) built from the
 * map passed to the constructor. prepare() creates fresh row vectors and column headers, then sets
 * up the panel one of two ways depending on the "isNotAllowed" flag. After that, addFrusToTable
 * walks the affected-FRU map and appends four-column rows through addEffectsRow. The framework
 * reads the tables back through the RowAt, RowCount and RowStructure accessors. Those accessors
 * depend on prepare having run, because the row vectors and column arrays are only created there.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class DisplayServiceEffectBean extends CommonDataBean
{
    /**
     * Selection indices as handed in by the panel; nothing in this class reads them back.
     */
    private int[] m_iServiceEffectsTableSelection;
    private String m_sNotAllowedTextBox;
    private transient UserTaskManager utm;
    private String m_sNotAllowedLabel;
    private static final int DEVELOPMENT_DEBUG = 0;
    private static final String TRACE_MASKT = "EGUIDSET";
    private static final String TRACE_MASKF = "EGUIDSEF";
    private static final String TRACE_MASKD = "EGUIDSED";
    private final static String PANEL_NAME = "notAllowedPanel";
    private final static String PANEL_LABEL = "notAllowedLabel";
    private final static String PANEL_TEXTBOX = "notAllowedTextBox";
    private final static String PANEL_EFFECTS_TABLE = "notAllowedTable";
    private final static String PANEL_RANK_TABLE = "rankTable";
    private final static String PANEL_PORT_TABLE = "portTable";
    private final static String PANEL_CONTINUE_BUTTON = "continueButton";
    private final static String PANEL_CHOOSE_BUTTON = "chooseButton";
    private final static int NUM_EFFECTS_COLUMNS = 4;
    private final static int NUM_PORT_COLUMNS = 1;
    private final static int NUM_RANK_COLUMNS = 1;
    private final static String NON_CONCURRENT_LABEL_MSG = "The following resources will not be available "
            + "during the service action:";
    private final static String NON_CONCURRENT_TEXTBOX_MSG = "Selecting another combination of FRU(s) "
            + "for service may reduce the system impact.  The following table "
            + "indicates FRUs that are incompatible or cause a system impact "
            + "when included in the same service action as the selected FRUs.";
    private final static String AFFECTED_NOT_SELECTED_TEXTBOX_MSG = "A portion of the following service "
            + "effects are being caused by another problem "
            + "within the system.  Servicing this issue first "
            + "will reduce the service effects for the current "
            + "service action";
    private final static String CEC_DDM_AFFECTED_NOT_SELECTED_TEXTBOX_MSG = "The following repair of the CEC DDM "
            + "is not allowed.  You are attempting to repair a primary CEC DDM which "
            + "can not be repaired unless it is in a failed state.";
    
    /**
     * Each element is one table row as an ItemDescriptor array; created only in prepare, so any
     * row access before prepare throws NullPointerException.
     */
    private transient Vector effectsRowVector;
    private transient Vector portRowVector;
    private transient Vector rankRowVector;
    
    private transient ColumnDescriptor[] m_cdServiceEffectsTableStructure;
    
    private transient ColumnDescriptor[] m_cdrankTableStructure;
    private int[] m_irankTableSelection;
    
    private transient ColumnDescriptor[] m_cdportTableStructure;
    private int[] m_iportTableSelection;
    
    /**
     * Input map; keys read are isNotAllowed and isCecDdm (Boolean), serviceAction (String),
     * affectedFruMap and affectedFruDescriptionMap (HashMap), and effectedRankList and
     * effectedPortList (Vector).
     */
    private HashMap _hm;

    public DisplayServiceEffectBean(HashMap hashMap)
    {
        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectBean.DisplayServiceEffectBean (constructor)");
                
        // The map is only stored here; every key is read later, during prepare.
        _hm = hashMap;
        
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffectBean.DisplayServiceEffectBean (constructor)");
    } //end of constructor
    
    public Capabilities getCapabilities()
    {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException
    {
    }


    public String getNotAllowedLabel()
    {
        return m_sNotAllowedLabel;
    }
    

    public void setNotAllowedLabel(String _sNotAllowedLabel)
    {
        m_sNotAllowedLabel = _sNotAllowedLabel;
    }
    

    public String getNotAllowedTextBox()
    {
        return m_sNotAllowedTextBox;
    }
    

    public void setNotAllowedTextBox(String _sNotAllowedTextBox)
    {
        m_sNotAllowedTextBox = _sNotAllowedTextBox;
    }
    public void setServiceEffectsTableSelection(int[] _iServiceEffectsTableSelection)
            throws IllegalUserDataException
    {
        m_iServiceEffectsTableSelection = _iServiceEffectsTableSelection;
    }

    public int[] getServiceEffectsTableSelection()
    {
        return m_iServiceEffectsTableSelection;
    }

    public void setServiceEffectsTableRowAt(int _index, ItemDescriptor[] _sServiceEffectsTableRows)
            throws IllegalUserDataException
    {
        // Appends to the end and ignores _index, so rows land in call order, not at the given
        // position.
        effectsRowVector.add(_sServiceEffectsTableRows);
    }

    public ItemDescriptor[] getServiceEffectsTableRowAt(int _index)
    {
        return (ItemDescriptor[]) effectsRowVector.get(_index);
    }

    public int getServiceEffectsTableRowCount()
    {
        return effectsRowVector.size();
    }

    public int getServiceEffectsTableRowStatus()
    {
        // The same constant status is returned for every row of all three tables.
        return 3;
    }

    public ColumnDescriptor[] getServiceEffectsTableRowStructure()
    {
        return m_cdServiceEffectsTableStructure;
    }

    public void setrankTableSelection(int[] _irankTableSelection) throws IllegalUserDataException
    {
        m_irankTableSelection = _irankTableSelection;
    }

    public int[] getrankTableSelection()
    {
        return m_irankTableSelection;
    }

    public void setrankTableRowAt(int _index, ItemDescriptor[] _srankTableRows)
            throws IllegalUserDataException
    {
        rankRowVector.add(_srankTableRows);
    }

    public ItemDescriptor[] getrankTableRowAt(int _index)
    {
        return (ItemDescriptor[]) rankRowVector.get(_index);
    }

    public int getrankTableRowCount()
    {
        return rankRowVector.size();
    }

    public int getrankTableRowStatus()
    {
        return 3;
    }

    public ColumnDescriptor[] getrankTableRowStructure()
    {
        return m_cdrankTableStructure;
    }

    public void setportTableSelection(int[] _iportTableSelection) throws IllegalUserDataException
    {
        m_iportTableSelection = _iportTableSelection;
    }

    public int[] getportTableSelection()
    {
        return m_iportTableSelection;
    }

    public void setportTableRowAt(int _index, ItemDescriptor[] _sportTableRows)
            throws IllegalUserDataException
    {
        portRowVector.add(_sportTableRows);
    }

    public ItemDescriptor[] getportTableRowAt(int _index)
    {
        return (ItemDescriptor[]) portRowVector.get(_index);
    }

    public int getportTableRowCount()
    {
        return portRowVector.size();
    }

    public int getportTableRowStatus()
    {
        return 3;
    }

    public ColumnDescriptor[] getportTableRowStructure()
    {
        return m_cdportTableStructure;
    }
    
    public void load()
    {
        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectBean.load");
        
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffectBean.load");
    } //end of load

  
    public void save()
    {
    }

    /**
     * This method is set the table header
     * 
     */
    public void prepare()
    {
        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectBean.prepare");
        // New vectors on every prepare, so calling it again replaces the earlier rows instead of
        // adding to them.
        effectsRowVector = new Vector();
        rankRowVector = new Vector();
        portRowVector = new Vector();
        
        // Only columns 0 and 1 are filled here; columns 2 and 3 get their headers from
        // initializeNotAllowed or initializeNonConcurrent.
        m_cdServiceEffectsTableStructure = new ColumnDescriptor[NUM_EFFECTS_COLUMNS];
        m_cdportTableStructure = new ColumnDescriptor[NUM_PORT_COLUMNS];
        m_cdrankTableStructure = new ColumnDescriptor[NUM_RANK_COLUMNS];
        
        try
        {
            utm = this.getUserTaskManager(); //get UserTaskManager pointer
            
            //set captions
            utm.setCaptionText(PANEL_NAME, "Service Effects");
            
            m_cdServiceEffectsTableStructure[0] = new ColumnDescriptor(PANEL_EFFECTS_TABLE + "0",
                    "Selected Fru");
            m_cdServiceEffectsTableStructure[1] = new ColumnDescriptor(PANEL_EFFECTS_TABLE + "1",
                    "Selected Fru Description");
            m_cdrankTableStructure[0] = new ColumnDescriptor(PANEL_RANK_TABLE + "0", "Rank");
            m_cdportTableStructure[0] = new ColumnDescriptor(PANEL_PORT_TABLE + "0", "Port");
            
            // Unboxing a missing key throws NullPointerException, which the catch below does not
            // handle because it only catches TaskManagerException.
            if (((Boolean) _hm.get("isNotAllowed")).booleanValue())
            {
                initializeNotAllowed();
            }
            else
            {
                initializeNonConcurrent();
            }
            
            // Runs after the initialize step so that any text-box message set here replaces the
            // one initializeNonConcurrent wrote.
            addFrusToTable();
            
        } //end of try block
        catch (TaskManagerException exception)
        {
            // Any step after the failing call is skipped, but rows already added stay in the
            // vectors.
            Trace.trace(TRACE_MASKD, "<-! DisplayServiceEffectBean.prepare, exception caught: "
                    + exception);
        } //end of catch statement

        
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffectBean.prepare");
    }
    
    private void addFrusToTable()
    {
        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectBean.addFrusToTable");
        
        String selectedFruDescription = null;
        Vector selectedFruDescriptionList = null;
        Iterator selectedListIterator = null;
        String affectedFru = null;
        Vector v = null;
        
        HashMap selectedFruMap = (HashMap) _hm.get("affectedFruDescriptionMap");
        
        // the description map may be null
        if (selectedFruMap != null)
        {
        	// Description keys are consumed by position alongside the affected-FRU keys, one per
        	// loop pass; the description map needs at least as many keys, or next() throws
        	// NoSuchElementException.
        	selectedListIterator = selectedFruMap.keySet().iterator();
        }
        
        HashMap affectedFruMap = (HashMap) _hm.get("affectedFruMap");
        // Must be non-null. Each value is a Vector of FRU names: element 0 goes on the key's own
        // row, and every later element gets its own row with the first two columns blank.
        Set affectedFruMapKeySet = affectedFruMap.keySet();
        Iterator iter = affectedFruMapKeySet.iterator();
        
        int tableIndex = 0;
        boolean affectedAllSelected = true;
        
        while (iter.hasNext())
        {
        	selectedFruDescription = "";
            selectedFruDescriptionList = new Vector();
            
            if (selectedFruMap != null)
            {
            	selectedFruDescription = (String) selectedListIterator.next();
                selectedFruDescriptionList = (Vector) selectedFruMap.get(selectedFruDescription);
            }
            affectedFru = (String) iter.next();
            v = (Vector) affectedFruMap.get(affectedFru);
            // Fires when a FRU's list starts with itself; only then is isCecDdm read, and if it is
            // true the CEC DDM message is placed in the text box.
            if (affectedFru.equals((String) v.get(0)))
            {
                if(((Boolean) _hm.get("isCecDdm")).booleanValue())
                {
                    Trace.trace(TRACE_MASKT, "displaying text for CEC DDM repair");
                    utm.setValue(PANEL_TEXTBOX, CEC_DDM_AFFECTED_NOT_SELECTED_TEXTBOX_MSG);
                }                
            }
            
            if (selectedFruMap != null)
            {
            	Trace.trace(TRACE_MASKT, "DisplayServiceEffectBean.addFrusToTable: selectedFruDescription="+selectedFruDescription);
            	String temp = "";
            	int i=-1; 
            	// Keeps only the text after the first '*'. For example, "X*Disk drive" becomes
            	// "Disk drive", while a description with no '*' becomes an empty string.
            	i = selectedFruDescription.indexOf("*");
            	if(i != -1)
            	{
            		temp = selectedFruDescription.substring(i+1);
            	}
            	selectedFruDescription = temp;
            	Trace.trace(TRACE_MASKT, "DisplayServiceEffectBean.addFrusToTable: 171786 --> selectedFruDescription="+selectedFruDescription);
                // The description list is indexed in step with v, so it must be at least as long
                // as v; tableIndex is post-incremented, giving rows 0, 1, 2 and so on across all
                // keys.
                addEffectsRow(affectedFru, selectedFruDescription, (String) v.get(0),
                              (String) selectedFruDescriptionList.get(0), tableIndex++);
            }	
            else
            {
                addEffectsRow(affectedFru, "", (String) v.get(0), "", tableIndex++);
            }
            
            // Starts at 1 because element 0 is already on the key's row above.
            for (int i = 1; i < v.size(); i++)
            {
            	// Only elements from index 1 on are checked. For example, keys {A} with A mapped
            	// to [A, B] clears the flag because B is not a key.
            	if(!affectedFruMapKeySet.contains((String) v.get(i)))
                {
                    affectedAllSelected = false;
                }
                
                if (selectedFruMap != null)
                {
                    addEffectsRow("", "", (String) v.get(i), (String) selectedFruDescriptionList
                            .get(i), tableIndex++);
                }
                else
                {
                    addEffectsRow("", "", (String) v.get(i), "", tableIndex++);
                }
            }
        }
        
        // Set last, so this message replaces the CEC DDM text if both apply.
        if(!affectedAllSelected)
        {
            utm.setValue(PANEL_TEXTBOX, AFFECTED_NOT_SELECTED_TEXTBOX_MSG);
        }
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffectBean.addFrusToTable");
    } //end of addFrusToTable
    
    /**
     * Builds one four-column row whose item ids are the table name plus row number plus column
     * digit; for example, row 12, column 3 gives "notAllowedTable123".
     */
    private void addEffectsRow(String selectedFru, String selectedFruDescription,
                               String incompatibleFru, String incompatibleFruDescription, 
                               int tableIndex)
    {
        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectBean.addEffectedRow");
        String rowNumber = new Integer(tableIndex).toString();
        ItemDescriptor[] selectedAndIncompatibleFrus = new ItemDescriptor[NUM_EFFECTS_COLUMNS];
        
        selectedAndIncompatibleFrus[0] = new ItemDescriptor(PANEL_EFFECTS_TABLE + rowNumber + "0",
                                                            selectedFru);
        selectedAndIncompatibleFrus[1] = new ItemDescriptor(PANEL_EFFECTS_TABLE + rowNumber + "1",
                                                            selectedFruDescription);
        selectedAndIncompatibleFrus[2] = new ItemDescriptor(PANEL_EFFECTS_TABLE + rowNumber + "2",
                                                            incompatibleFru);
        selectedAndIncompatibleFrus[3] = new ItemDescriptor(PANEL_EFFECTS_TABLE + rowNumber + "3",
                                                            incompatibleFruDescription);
        
        effectsRowVector.add(selectedAndIncompatibleFrus);
        
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffectBean.addEffectedRow");
    }
    /**
     * Hides the rank and port tables and the continue and choose buttons
     * and sets the incompatible FRU column headers.
     * 
     */
    private void initializeNotAllowed()
    {
        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectBean.initializeNotAllowed");
        
        utm.setShown(PANEL_RANK_TABLE, false);
        utm.setShown(PANEL_PORT_TABLE, false);
        
        utm.setShown(PANEL_CONTINUE_BUTTON, false);
        utm.setShown(PANEL_CHOOSE_BUTTON, false);
        
        if (((String) _hm.get("serviceAction")).equals("REPLACE_FRU"))
        {
            utm.setShown(PANEL_CHOOSE_BUTTON, false);
        }
        
        // These headers label columns 2 and 3 of every row that addFrusToTable adds.
        m_cdServiceEffectsTableStructure[2] = new ColumnDescriptor(PANEL_EFFECTS_TABLE + "2",
                                                                   "Incompatible FRU");
        m_cdServiceEffectsTableStructure[3] = new ColumnDescriptor(PANEL_EFFECTS_TABLE + "3",
                                                                   "Incompatible FRU Description");
        
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffectBean.initializeNotAllowed");
    } //end of initializeNotAllowed
    
    /**
     * Sets the non-concurrent messages and column headers and fills the
     * rank and port tables with the affected resources.
     * 
     */
    private void initializeNonConcurrent()
    {
        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectBean.initializeNonConcurrent");
        
        // The label is written only on this path, and the text box value can still be replaced by
        // addFrusToTable.
        utm.setValue(PANEL_LABEL, NON_CONCURRENT_LABEL_MSG);
        utm.setValue(PANEL_TEXTBOX, NON_CONCURRENT_TEXTBOX_MSG);
        
        m_cdServiceEffectsTableStructure[2] = new ColumnDescriptor(PANEL_EFFECTS_TABLE + "2",
                                                                   "Impacted FRU");
        m_cdServiceEffectsTableStructure[3] = new ColumnDescriptor(PANEL_EFFECTS_TABLE + "3",
                                                                   "Impacted FRU Description");
        
        Vector list = (Vector) _hm.get("effectedRankList");
        // A missing key makes list null and throws NullPointerException here. An empty list yields
        // a single placeholder row with id "rankTable00", so the rank table always has at least
        // one row.
        if(list.size() != 0)
        {
            for(int i=0; i<list.size(); i++)
            {
                String affectedResource = (String) list.get(i);
                ItemDescriptor[] rank = new ItemDescriptor[NUM_RANK_COLUMNS];
                // The id is the table name plus the row and column numbers; for example, i = 2
                // gives "rankTable20".
                rank[0] = new ItemDescriptor(PANEL_RANK_TABLE
                                             + new Integer(i).toString()
                                             + new Integer(0).toString(), affectedResource);
                rankRowVector.add(rank);
            }
        }
        else
        {
            String affectedResource = "No affected ranks";
            ItemDescriptor[] rank = new ItemDescriptor[NUM_RANK_COLUMNS];
            rank[0] = new ItemDescriptor(PANEL_RANK_TABLE + "00"
                                         , affectedResource);
            rankRowVector.add(rank);
        }
        
        // Same pattern as the rank table: one row per port, or a single "No affected ports" row
        // when the list is empty.
        list = (Vector) _hm.get("effectedPortList");
        if(list.size() != 0)
        {
            for(int i=0; i<list.size(); i++)
            {
                String affectedResource = (String) list.get(i);
                ItemDescriptor[] port = new ItemDescriptor[NUM_PORT_COLUMNS];
                port[0] = new ItemDescriptor(PANEL_PORT_TABLE
                                             + new Integer(i).toString()
                                             + new Integer(0).toString(), affectedResource);
                portRowVector.add(port);
            }
        }
        else
        {
            String affectedResource = "No affected ports";
            ItemDescriptor[] port = new ItemDescriptor[NUM_PORT_COLUMNS];
            port[0] = new ItemDescriptor(PANEL_PORT_TABLE + "00"
                                         , affectedResource);
            portRowVector.add(port);
        }
        
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffectBean.initializeNonConcurrent");
    } //end of initializeNonConcurrent

    public String getTemplateName()
    {
        // The template name is the same id that prepare uses to set the panel caption.
        return (PANEL_NAME);
    }
    
    /**
     * For debugging only;
     * 
     * @param args
     */
    public static void main(String[] args)
    {
    } //end of main
}
