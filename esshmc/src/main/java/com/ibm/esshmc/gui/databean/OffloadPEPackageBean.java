/*
 * Lists dump files with their sizes, lets the user choose some, and posts a tasklet request
 * carrying the chosen file names and their total size in bytes. The constructor keeps a map with
 * the "dumpsList" names, the parallel "fileSizeList" sizes and an optional "selectedSfi".
 * prepare() builds the list entries and two lookup maps from that map, enables Offload only when
 * the list is not empty, and listens for list changes that turn Offload on or off by selection.
 * panelAction() sends Offload and Exit as tasklet requests, opens help, and rejects a cancel.
 * prepare() must come before panelAction(), because it sets _utm and the lookup maps.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.DecimalFormat;
import java.util.HashMap;

public class OffloadPEPackageBean extends PanelBean implements TaskNotifyCompleteListener
{
    private transient UserTaskManager _utm;
    private HashMap _map;
    /**
     * Keys are the exact display strings built in setDumpsListBoxData(), such as "5.5 MB - name".
     */
    private HashMap _internalNameMap; //display text to file name
    /**
     * File name to its size as a Long in bytes; getFileCheckSum() adds these values up.
     */
    private HashMap _internalSizeMap; //in bytes
    private String[] _allDumps = null;
    /**
     * Set to true only when no dumps are supplied and never reset; it controls Offload enabling
     * and the Exit button's command.
     */
    private boolean _isListEmpty = false;
    public static final String PANEL_ID = "OffloadPEPackagePanel";

    public OffloadPEPackageBean(HashMap map)
    {
        // May be null; setDumpsListBoxData() then treats the list as empty and the SFI box as
        // "--".
        _map = map;
    }

    //- Generic Methods -------------------------------------------------

    public void setSelectedSfiBox(String selected) throws IllegalUserDataException
    {
        m_sSelectedSfiBox = selected;
    }

    public String getSelectedSfiBox()
    {
        return m_sSelectedSfiBox;
    }

    //- Dumps List Box Methods ----------------------------------------------

    public void setDumpsListBoxList(ValueDescriptor[] list) throws IllegalUserDataException
    {
        m_vdDumpsListBox = list;
    }

    public ValueDescriptor[] getDumpsListBoxList()
    {
        return m_vdDumpsListBox;
    }

    public void setDumpsListBoxSelection(ValueDescriptor[] list) throws IllegalUserDataException
    {
        m_vdDumpsListBoxSelection = list;
    }

    public ValueDescriptor[] getDumpsListBoxSelection()
    {
        return m_vdDumpsListBoxSelection;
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
        // Placeholders for the first display; prepare() replaces the list and the SFI text from
        // the map.
        m_sSelectedSfiBox = "";
        m_vdDumpsListBoxSelection = new ValueDescriptor[0];
        m_vdDumpsListBox = new ValueDescriptor[0];
    }

    public void save()
    {
    }

    public void prepare()
    {
        _utm = getUserTaskManager();
        _utm.addCancelListener(this);

        // Must run before the setEnabled call below, because it sets _isListEmpty.
        setDumpsListBoxData();
        _utm.setEnabled("Offload_button", !_isListEmpty);

        // Every change to DumpsListBox calls taskCompleted(), which enables Offload only while
        // something is selected.
        _utm.addTaskNotifyCompleteListener(this, "DumpsListBox");
        _utm.refreshAllElements();
    }

    public void panelAction(TaskActionEvent ae)
    {
        String key = null;
        String eVal = ae.getElementName();
        String actionCmd = ae.getActionCommand();
        
        if(actionCmd!=null)
        {          
            // A CANCEL command, in any letter case, is refused by throwing, so this panel cannot
            // be closed that way.
            if(actionCmd.equalsIgnoreCase("CANCEL"))
            {
               System.out.println("user clicked on X :");
               throw new IllegalUserDataException("can't close this panel");   
            }
        }
        if (eVal.equals("Offload_button")) //Offload
        {
            // Stores the list box first, so the selection read next reflects what is on screen.
            _utm.storeElement("DumpsListBox");
            PanelTaskletRequest request = new PanelTaskletRequest();
            HashMap map = new HashMap();
            String[] selectedDumps = getSelectedDumps();
            // getSelectedDumps returns null when nothing is selected; then there is nothing to
            // offload.
            if (selectedDumps == null)
            {
                return;
            }
            // The sum of the chosen files' byte sizes; for example, files of 1048576 and 500 bytes
            // give 1049076.
            long checkSum = getFileCheckSum(selectedDumps);
            
            map.put("selectedDumps", selectedDumps);
            map.put("fileCheckSum", new Long(checkSum));
            request.setData("button", eVal);
            request.setData("panelData", map);
            request.setData("currentPanelId", PANEL_ID);
            postTaskletRequest(request);
        }
        else if (eVal.equals("Exit_button"))
        {
            PanelTaskletRequest request = new PanelTaskletRequest();
            HashMap map = new HashMap();
            // With dumps listed, Exit is sent as "Close_button"; with no dumps it is sent as
            // "Exit_button".
            if(!_isListEmpty)
            {
                eVal = "Close_button";
            }
            request.setData("button", eVal);
            request.setData("panelData", map);
            request.setData("currentPanelId", PANEL_ID);
            postTaskletRequest(request);
        }
        else if (eVal.equals("Help_button"))
        {
            LaunchInfoCenterActionListener helpLauncher = null;
            try
            {
                helpLauncher = InfoCenterActionDisplayInfo.getLauncher();
            }
            catch(Exception e)
            {
              System.out.println(e);
            }
            
            if(helpLauncher==null)
            {
              System.out.println("Help Launcher is null");
            }
            else
            {
              helpLauncher.launchKey("PEPackagePanelHelpKey");
            }
        }
    }

    public void taskCompleted(TaskNotifyCompleteEvent evt)
    {
        ValueDescriptor[] list = getDumpsListBoxSelection();
        // A null or empty selection disables Offload.
        if ((list != null) && (list.length > 0))
        {
            _utm.setEnabled("Offload_button", true);
        }
        else
        {
            _utm.setEnabled("Offload_button", false);
        }
    }

    public String[] getSelectedDumps()
    {
        ValueDescriptor[] list = getDumpsListBoxSelection();
        String[] selectedDumps = null;

        if ((list != null) && (list.length > 0))
        {
            selectedDumps = new String[list.length];
            for (int i = 0; i < selectedDumps.length; i++)
            {
                
                // Each selected title is a display string, which _internalNameMap turns back into
                // its file name.
                selectedDumps[i] = (String)_internalNameMap.get(list[i].getTitle());
            }
        }
        return selectedDumps;
    }
    
    public long getFileCheckSum(String[] selectedFiles)
    {
        long sum = 0;
        for(int i = 0; i < selectedFiles.length; i++)
        {
            // Each name must have a stored size; a name missing from the map makes the Long cast
            // yield null and the unboxing throws.
            sum += ((Long)_internalSizeMap.get(selectedFiles[i])).longValue();
        }
        return sum;
    }

    public void setDumpsListBoxData()
    {
        Long[] sizeList = null;
        
        String[] getListBoxVal = null;
        if (_map != null)
        {
            getListBoxVal = (String[])_map.get("dumpsList");
            sizeList = (Long[])_map.get("fileSizeList");
        }
        if ((getListBoxVal != null) && (getListBoxVal.length > 0))
        {
            _internalNameMap = new HashMap(); // display text to file name
            _internalSizeMap = new HashMap(); // value is saved in Bytes
            int k = getListBoxVal.length;
            ValueDescriptor[] valueDescs = new ValueDescriptor[k];
            String prefixStr = "Item";
            String sendVal = null;
            long byteValue = 0;
            DecimalFormat df = new DecimalFormat("#.#");
            for (int i = 0; i < k; i++)
            {
                // sizeList must be at least as long as the name list; a missing "fileSizeList"
                // entry makes this line throw.
                byteValue = sizeList[i].longValue();
                String fileName = getListBoxVal[i].toString();
                // Only sizes above 1048576 bytes (1 MB) show a figure, so exactly 1048576 bytes
                // shows "< 1 MB"; 5767168 bytes shows "5.5 MB", with "#.#" keeping at most one
                // decimal.
                if (byteValue > 1048576)
                {
                    sendVal = df.format((double)byteValue / 1048576) + " MB" + " - " + fileName;
                }
                else
                {
                    sendVal = "< 1 MB" + " - " + fileName;
                }
                // Entry ids run "Item0", "Item1" and so on, in list order.
                valueDescs[i] = new ValueDescriptor(prefixStr + i, sendVal);
                _internalNameMap.put(sendVal, fileName);
                _internalSizeMap.put(fileName, sizeList[i]);
            }

            m_vdDumpsListBox = valueDescs;
        }
        else
        {
            // no dumps available
            _isListEmpty = true;
        }
        String getSfi = (_map != null) ? (String)_map.get("selectedSfi") : null;
        if (getSfi != null)
        {
            m_sSelectedSfiBox = getSfi;
        }
        else
        {
            // Shown when the map has no "selectedSfi" entry or the map is null.
            m_sSelectedSfiBox = "--";
        }
    }

    // SelectedSfiBox	
    private String m_sSelectedSfiBox;

    // DumpsListBox

    private ValueDescriptor[] m_vdDumpsListBoxSelection;

    private ValueDescriptor[] m_vdDumpsListBox;
}
