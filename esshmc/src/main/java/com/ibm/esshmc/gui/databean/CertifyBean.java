/*
 * Shows a four-column table of per-type disk certification counts and posts refresh, certify and
 * cancel requests to the tasklet. prepare builds the rows from a set of CertifyDiskdata in the
 * initial map and stores the "Date" entry in the entry field. It enables Certify only when no row
 * has a nonzero in-progress count. panelAction disables buttons while a refresh or certify request
 * is outstanding, and only prepare enables them again.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class CertifyBean extends PanelBean implements TaskActionListener {

    /**
     * One row per disk type, holding the type name and then the in-progress, complete and failed
     * counts as text. It is null until prepare runs, so the row accessors need prepare to have run
     * first.
     */
    private ItemDescriptor[][] m_idtable;

    private String m_sentryfield;

    private ColumnDescriptor[] m_cdtableStructure;

    private ColumnSortDescriptor[] m_csdtable;

    private int[] m_itableSelection;

    private int memberDiskCount;

    private HashMap map;

    private Iterator it;

    public CertifyBean(HashMap initialData) {
        map = initialData;
    }

    public void setentryfield(String v) throws IllegalUserDataException {
        m_sentryfield = v;
    }

    public String getentryfield() {
        return m_sentryfield;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
    }

    public void settableSortCriteria(
            ColumnSortDescriptor[] v) {
        m_csdtable = v;
    }

    public ColumnSortDescriptor[] gettableSortCriteria() {
        return m_csdtable;
    }

    public void settableSelection(int[] v)
            throws IllegalUserDataException {
        m_itableSelection = v;
    }

    public int[] gettableSelection() {
        return m_itableSelection;
    }

    public void settableRowAt(int r, ItemDescriptor[] v)
            throws IllegalUserDataException {
        // r must lie in 0 to gettableRowCount()-1, or ArrayIndexOutOfBoundsException is thrown.
        m_idtable[r] = v;
    }

    public ItemDescriptor[] gettableRowAt(int r) {
        return m_idtable[r];
    }

    public int gettableRowCount() {
        return m_idtable.length;
    }

    public int gettableRowStatus() {
        return 3;
    }

    public ColumnDescriptor[] gettableRowStructure() {
        return m_cdtableStructure;
    }

    public void load() {
        // Clears the entry field; prepare then overwrites it with the map's "Date" value.
        m_sentryfield = "";
    }

    public void save() {
    }

    public void panelAction(TaskActionEvent e) {
        if ((e.getElementName().compareTo("ButtonRefresh")) == 0) {
            // Both buttons are disabled so that no second request is posted while the refresh is
            // pending; they come back only when prepare runs again.
            getUserTaskManager().setEnabled("ButtonRefresh", false);
            getUserTaskManager().setEnabled("ButtonCertify", false);
            // clear the count columns until the refreshed data arrives
            for (int i = 0; i < gettableRowCount(); i++) {
                // j starts at 1, so column 0 keeps the type name while the three count cells are
                // blanked.
                for (int j = 1; j < m_idtable[i].length; j++) {
                    m_idtable[i][j].setTitle("");
                }
            }
            getUserTaskManager().refreshAllElements();
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData("request", "refresh");
            postTaskletRequest(request);
        } else if ((e.getElementName().compareTo("ButtonCertify")) == 0) {
            getUserTaskManager().setEnabled("ButtonCertify", false);
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData("request", "certify");
            postTaskletRequest(request);
        } else if ((e.getElementName().compareTo("ButtonHelp")) == 0) {
            LaunchInfoCenterActionListener launcher = null;

            try {
                // If getLauncher throws, the exception is printed, the launcher stays null, and
                // the null message below is printed instead.
                launcher = InfoCenterActionDisplayInfo.getLauncher();
            } catch(Exception ex) {
                System.out.println(ex);
            }
            if (launcher == null) {
                System.out.println("Help Launcher is null");
            } else {
                launcher.launchKey("CertifypanelHelpKey");
            }

        } else if ((e.getElementName().compareTo("ButtonCancel")) == 0) {
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData("request", "cancel");
            postTaskletRequest(request);
        }
    }

    public void panelAction(TaskActionEvent e, int a) {
    }

    public void prepare() {
        // The map must hold a String under "Date", an Integer under "MemberDiskCount" (a missing
        // one throws NullPointerException when unboxed) and a HashSet of CertifyDiskdata under
        // "Rows".
        setentryfield((String) map.get("Date"));
        memberDiskCount = ((Integer) map.get("MemberDiskCount")).intValue();
        HashSet tableRows = (HashSet) map.get("Rows");
        // HashSet iteration order is not defined, so rows may come out in a different order each
        // time prepare builds the table.
        m_idtable = new ItemDescriptor[tableRows.size()][4];
        Iterator it = tableRows.iterator();

        m_cdtableStructure = new ColumnDescriptor[4];
        m_cdtableStructure[0] = new ColumnDescriptor("1", "Type");
        m_cdtableStructure[1] = new ColumnDescriptor("2", "In Progress");
        m_cdtableStructure[2] = new ColumnDescriptor("3", "Complete");
        m_cdtableStructure[3] = new ColumnDescriptor("4", "Failed");
        int i = 0;
        CertifyDiskdata diskData;
        int totalCount = 0;
        while (it.hasNext()) {
            diskData = (CertifyDiskdata) it.next();
            // Each item id joins the row index and the column digit as strings; for example, row
            // 1, column 3 gets id "13". Since the column is always the single last digit, ids stay
            // distinct.
            m_idtable[i][0] = new ItemDescriptor((new Integer(i)).toString() +
                    (new Integer(0)).toString(), diskData.name);
            m_idtable[i][1] = new ItemDescriptor((new Integer(i)).toString() +
                    (new Integer(1)).toString(), Integer
                    .toString(diskData.certify_count));
            m_idtable[i][2] = new ItemDescriptor((new Integer(i)).toString() +
                    (new Integer(2)).toString(), Integer
                    .toString(diskData.good_count));
            m_idtable[i][3] = new ItemDescriptor((new Integer(i)).toString() +
                    (new Integer(3)).toString(), Integer
                    .toString(diskData.bad_count));
            // Only the in-progress counts are summed. For example, rows with counts 0, 2 and 0
            // give 2, which keeps Certify disabled.
            totalCount += diskData.certify_count;
            i++;
        }
        // certify is only allowed while no disk is being certified
        if (totalCount == 0) {
            getUserTaskManager().setEnabled("ButtonCertify", true);
        } else {
            getUserTaskManager().setEnabled("ButtonCertify", false);
        }
        // Refresh is always enabled again here, undoing the disable done when it was clicked.
        getUserTaskManager().setEnabled("ButtonRefresh", true);
        getUserTaskManager().refreshAllElements();

    }
}
