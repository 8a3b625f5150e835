/*
 * Panel bean for an install report that keeps its field values in a shared map. The constructor
 * takes the "ReturnMap" entry of its argument, and prepare() copies that map into the fields
 * through loadTable(), builds the choice lists and gets the user task manager. When the next
 * button is pressed, panelAction() runs verifyChanges() and validateData(), which collect failures
 * in errorCount and errors. It then builds a timestamp from the two spinners with getDateTime(),
 * writes every field back into the same map and posts that map in a PanelTaskletRequest. prepare()
 * has to run before panelAction(), because _utm is null until then.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Panel bean for the install report.
 */

public class InstallReportBean extends PanelBean 
                    implements 	TaskActionListener, TaskNotifyCompleteListener
{

	// Define fields

	private String m_smtms;
    /**
     * Filled from INSTALLDATE by loadTable(), but panelAction() writes INSTALLDATE from the
     * spinners and never from this field.
     */
    private String m_sinstalldate;
    private String m_stotelapsedtime;
    private String m_scustomername;
    private String m_scustomernum;
    private String m_sgeography;
    /**
     * Choice lists built in loadTable() and null before it runs; the matching String field holds
     * the current selection for each list.
     */
    private ValueDescriptor [] m_vdgeography;
    private String m_scountry;

    private String m_scenames;
    private String m_scemails;
    private String m_sbo;
    private String m_snumberofce;
   
    private String m_ssysassurance;
    private ValueDescriptor [] m_vdsysassurance;
    private String m_swrkshtavail;
    private ValueDescriptor [] m_vdwrkshtavail;
    private String m_sreadinesstasks;
    private ValueDescriptor [] m_vdreadinesstasks;
    private String m_sunpacked;
    private ValueDescriptor [] m_vdunpacked;

    private String m_spreinstcomment;
    private String m_spreinsttime;
	/**
	 * getDateTime() reads only the date parts of m_cDateSpinner and only the time parts of
	 * m_cTimeSpinner, so each spinner supplies half of INSTALLDATE.
	 */
	private Calendar	m_cDateSpinner;
	private Calendar	m_cTimeSpinner;
	
	// Trace masks

	private static final String TRACE_MASKT = "EGUIESBT";
    private static final String TRACE_MASKF = "EGUIESBF";
	private static final String TRACE_MASKD = "EGUIESBD";
	
	/**
	 * The map read by loadTable(), updated by panelAction() and checkField(), and posted back
	 * under "ReturnMap"; it is the same instance throughout.
	 */
	private HashMap _hm;
	/**
	 * Set in prepare(), and also used for the error message and refresh in panelAction().
	 */
	private	UserTaskManager _utm = null;

	/**
	 * Both are reset by every validateData() call, so verifyChanges() only sees failures from the
	 * latest check.
	 */
	private int errorCount = 0;
    private StringBuffer errors = null;

    /**
     * Takes the "ReturnMap" entry of the given map as the bean's data map.
     */
    public InstallReportBean(HashMap inHM)
    {
		super();	    
		Trace.trace(TRACE_MASKT, "Bean constructor was called");
		// If the argument has no "ReturnMap" entry, _hm is null; the first map read in loadTable()
		// then throws, the exception is only traced, and every field stays null.
		_hm = (HashMap) inHM.get ("ReturnMap");

    }

    // Set/Get methods for data change
    
    public void setmtms(String inMTMS)
    throws IllegalUserDataException
	{
		m_smtms = inMTMS;
		
		return;
	}
	public String getmtms()
	{
		return m_smtms;
	}
    public void setinstalldate(String inInstalldate)
    throws IllegalUserDataException
	{
		m_sinstalldate = inInstalldate;
		
		return;
	}
	public String getinstalldate()
	{
		return m_sinstalldate;
	}
    public void settotelapsedtime(String inTotelapsedtime)
    throws IllegalUserDataException
	{
		m_stotelapsedtime = inTotelapsedtime;
		
		return;
	}
	public String gettotelapsedtime()
	{
		return m_stotelapsedtime;
	}
    public void setcustomername(String inCustomername)
    throws IllegalUserDataException
	{
		m_scustomername = inCustomername;
		
		return;
	}
	public String getcustomername()
	{
		return m_scustomername;
	}

    public void setcustomernum(String inCustomernum)
    throws IllegalUserDataException
	{
		m_scustomernum = inCustomernum;
		
		return;
	}
	public String getcustomernum()
	{
		return m_scustomernum;
	}

    /**
     * Returns the array built in loadTable(), or null if loadTable() stopped before reaching it.
     */
    public ValueDescriptor[] getgeographyList() { return m_vdgeography; }
    public void setgeography(String inGeography)
	throws IllegalUserDataException
	{
		m_sgeography = inGeography;
		Trace.trace(TRACE_MASKF, "xxxBean set m_sgeography=" +m_sgeography);
		
		return;
	}
	public String getgeography()
	{
	    Trace.trace(TRACE_MASKF, "xxxBean get m_sgeography=" +m_sgeography);
		return m_sgeography;
	}
    public void setcountry(String inCountry)
    throws IllegalUserDataException
	{
		m_scountry = inCountry;
		
		return;
	}
	public String getcountry()
	{
		return m_scountry;
	}
	
	
	public void setcenames(String inCenames)
    throws IllegalUserDataException
	{
		m_scenames = inCenames;
		
		return;
	}
	public String getcenames()
	{
		return m_scenames;
	}
	public void setcemails(String inCemails)
    throws IllegalUserDataException
	{
		m_scemails = inCemails;
		
		return;
	}
	public String getcemails()
	{
		return m_scemails;
	}
	public void setbo(String inBo)
    throws IllegalUserDataException
	{
		m_sbo = inBo;
		
		return;
	}
	public String getbo()
	{
		return m_sbo;
	}

    public ValueDescriptor[] getsysassuranceList() { return m_vdsysassurance; }
    public void setsysassurance(String inSysassurance)
	throws IllegalUserDataException
	{
		m_ssysassurance = inSysassurance;
		
		return;
	}
	public String getsysassurance()
	{
		return m_ssysassurance;
	}
    public ValueDescriptor[] getwrkshtavailList() { return m_vdwrkshtavail; }
    public void setwrkshtavail(String inWrkshtavail)
	throws IllegalUserDataException
	{
		m_swrkshtavail = inWrkshtavail;
		
		return;
	}
	public String getwrkshtavail()
	{
		return m_swrkshtavail;
	}
    public ValueDescriptor[] getreadinesstasksList() { return m_vdreadinesstasks; }
    public void setreadinesstasks(String inReadinesstasks)
	throws IllegalUserDataException
	{
		m_sreadinesstasks = inReadinesstasks;
		
		return;
	}
	public String getreadinesstasks()
	{
		return m_sreadinesstasks;
	}
    public ValueDescriptor[] getunpackedList() { return m_vdunpacked; }
    public void setunpacked(String inUnpacked)
	throws IllegalUserDataException
	{
		m_sunpacked = inUnpacked;
		
		return;
	}
	public String getunpacked()
	{
		return m_sunpacked;
	}

	public void setpreinstcomment(String m_spreinstcomment)
	throws IllegalUserDataException
	{
		// The parameter has the same name as the field, so the this. prefix is what makes the
		// assignment reach the field.
		this.m_spreinstcomment = m_spreinstcomment;
		return;
	}
	public String getpreinstcomment()
	{
		return m_spreinstcomment;
	}
	public void setpreinsttime(String m_spreinsttime)
	throws IllegalUserDataException
	{
		this.m_spreinsttime = m_spreinsttime;
		return;
	}
	public String getpreinsttime()
	{
		return m_spreinsttime;
	}

	

    public Capabilities getCapabilities()
    {
        // Returns null.
        return null;
    }
    
    /**
	 * Checks all changes made for validity.
	 *
	 * Throws IllegalUserDataException if anything is found to be invalid.
	 */

	public void verifyChanges()
	throws IllegalUserDataException
	{
		IllegalUserDataException iude = null;

        // validateData() is called first because it resets and refills errorCount and errors,
        // which the check below reads.
        validateData();

	    if (errorCount > 0)
	      {
			// errors holds one field label per line, so a blank country and a bad SSR count give
			// two lines under the heading.
			String em = "Please enter valid values in the following fields : \n" + errors.toString();
	    	iude = new IllegalUserDataException(em);
	      }

	    if (iude != null)
	    {
	        throw iude;
	    }

		return;
	}

    public void setnumberofce(String inNumberofce)
    throws IllegalUserDataException
	{
		m_snumberofce = inNumberofce;
		
		return;
	}
	public String getnumberofce()
	{
		return m_snumberofce;
	}

	public void setDateSpinner(Calendar inDateSpinner)
	throws IllegalUserDataException
	{
		m_cDateSpinner = inDateSpinner;
		return;
	}
	public Calendar getDateSpinner()
	{
		return m_cDateSpinner;
	}

	public void setTimeSpinner(Calendar inTimeSpinner)
	throws IllegalUserDataException
	{
		m_cTimeSpinner = inTimeSpinner;
		return;
	}
	public Calendar getTimeSpinner()
	{
		return m_cTimeSpinner;
	}

    /**
     * load()
     * Nothing to do; the data is read from the map in loadTable().
     */
    public void load()
    {
    }
    

    
    /**
     * save()
     * Nothing to do; the data is written to the map in panelAction().
     */
    public void save()
    {
    }

	/**
	 * panelAction()
	 * Must implement from TaskActionListener
	 */
	public void panelAction(TaskActionEvent inEvent)
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT,"-> xxxBean.panelAction");
		}
		
		String sButtonClicked = inEvent.getElementName();
		
		// Cancel closes the panel and returns before any map write or request, so the map keeps
		// the values loadTable() read.
		if (sButtonClicked.equals("cancel_button"))
		{
			Trace.trace(TRACE_MASKT, "Cancel button was pushed.");
			dispose();
			
			return;
		}

		try
		{
			// Any other element name skips this block and only produces the trace lines.
			if (sButtonClicked.equals("next_button")
			   )
			{
			  	Trace.trace(TRACE_MASKT, "next button was pushed.");
				// A validation failure throws here, before any put, so invalid input leaves the
				// map unchanged and posts no request.
				verifyChanges();
				// These two stores come before getDateTime(), which reads m_cDateSpinner and
				// m_cTimeSpinner.
				_utm.storeElement("DateSpinner");
				_utm.storeElement("TimeSpinner");

				// For month index 2, day 5, hour 9, minute 7 and second 30, the string ends in
				// 0305090730, after the four year digits.
				String sInstalldate = getDateTime(m_cDateSpinner,m_cTimeSpinner);
				// Records which button sent the map back; only next_button reaches this point.
				_hm.put("Button", sButtonClicked);
				_hm.put("INSTALLDATE", sInstalldate );
				Trace.trace(TRACE_MASKT, "m_sinstalldate=" + sInstalldate);
				_hm.put("TOTELAPSEDTIME", m_stotelapsedtime );
				_hm.put("CUSTOMERNAME", m_scustomername );
				_hm.put("CUSTOMERNUM", m_scustomernum );
				_hm.put("GEOGRAPHY", m_sgeography );
				Trace.trace(TRACE_MASKT, "m_sgeography=" + m_sgeography); 
				Trace.trace(TRACE_MASKT, "m_scountry=" + m_scountry);
				_hm.put("COUNTRY", m_scountry );

				_hm.put("CENAMES", m_scenames );
				_hm.put("CEEMAILS", m_scemails );
				_hm.put("BO", m_sbo );
				_hm.put("NUMBEROFCE", m_snumberofce );

				_hm.put("SYSASSURANCE", m_ssysassurance );
				_hm.put("WRKSHTAVAIL", m_swrkshtavail );
				_hm.put("READINESSTASKS", m_sreadinesstasks );
				_hm.put("UNPACKED", m_sunpacked );

				_hm.put("PREINSTCOMMENT", m_spreinstcomment );
				_hm.put("PREINSTTIME", m_spreinsttime );

				// The request carries the same map instance the constructor took, now holding the
				// edited values.
				PanelTaskletRequest ptr = new PanelTaskletRequest();
				ptr.setData("ReturnMap", _hm);
				postTaskletRequest(ptr);
			}

		}
		catch (IllegalUserDataException ex)
		{
			// Shows the list of invalid fields from verifyChanges() in an error message, then
			// refreshes the controls so the panel stays open for correction.
			new TaskMessage(_utm, ex.getMessage(), "Invalid Data Error"
			        , 1, null, null)
			        .invoke();

			_utm.refreshAllElements();
		}
		catch (Exception ex)
		{
			// Other exceptions are only traced. If one is thrown after the puts have begun, for
			// example by postTaskletRequest(), the map keeps the partly written values.
			if (Trace.LEVEL >= 2)
			{
				Trace.trace(TRACE_MASKF,"***** xxxBean.panelAction Exception *****" + ex);
			}
		}
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT,"<- xxxBean.panelAction");
		}
	}

	/**
	 * Builds a 14-digit stamp yyyyMMddHHmmss: date parts come from the date spinner and time parts
	 * from the time spinner. Calendar.MONTH is zero-based, hence the +1. Values below 10 get a leading zero, so month index 0 becomes "01"
	 * and 7 minutes becomes "07". The year is never below 10, so it is appended as is.
	 */
	protected String getDateTime(Calendar inDateSpinner, Calendar inTimeSpinner)
	{
		int DatePattern[] = new int[6];
		DatePattern[0] = inDateSpinner.get(Calendar.YEAR);
		DatePattern[1] = inDateSpinner.get(Calendar.MONTH) + 1;
		DatePattern[2] = inDateSpinner.get(Calendar.DATE);
		DatePattern[3] = inTimeSpinner.get(Calendar.HOUR_OF_DAY);
		DatePattern[4] = inTimeSpinner.get(Calendar.MINUTE);
		DatePattern[5] = inTimeSpinner.get(Calendar.SECOND);
	
		StringBuffer sbret = new StringBuffer();
		for (int i= 0; i < 6; i++ ){
			// Each part is padded to two digits, so every part after the year adds exactly two
			// characters.
			if ( DatePattern[i] < 10 ){
				sbret.append("0"+DatePattern[i]);
			} else {
				sbret.append(DatePattern[i]);
			}
		}
		return sbret.toString();
	}

	/**
	 * prepare()
	 * Must implement from PanelBean
	 */
	public void prepare()
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT,"-> xxxBean.prepare()");
		}
		// Load field values and combo box choices
		loadTable();

		// Set user task manager so we can refresh UI control at our discretion
		_utm = getUserTaskManager();

		// Refresh UI controls
		_utm.addTaskNotifyCompleteListener(this,"geography");
		// One registration per field name; taskCompleted() only writes a trace, so these listeners
		// change no state.
		_utm.addTaskNotifyCompleteListener(this,"sysassurance");
		_utm.addTaskNotifyCompleteListener(this,"wrkshtavail");
		_utm.addTaskNotifyCompleteListener(this,"readinesstasks");
		_utm.addTaskNotifyCompleteListener(this,"unpacked");
		_utm.addTaskNotifyCompleteListener(this,"installdate");
		_utm.addTaskNotifyCompleteListener(this,"totelapsedtime");
		_utm.addTaskNotifyCompleteListener(this,"customername");
		_utm.addTaskNotifyCompleteListener(this,"customernum");
		_utm.addTaskNotifyCompleteListener(this,"country");
		_utm.addTaskNotifyCompleteListener(this,"cenames");
		_utm.addTaskNotifyCompleteListener(this,"cemails");
		_utm.addTaskNotifyCompleteListener(this,"bo");
		_utm.addTaskNotifyCompleteListener(this,"numberofce");
		_utm.addTaskNotifyCompleteListener(this,"preinstcomment");
		_utm.addTaskNotifyCompleteListener(this,"preinsttime");

		// Runs after loadTable() so the controls show the loaded values and the freshly built
		// choice lists.
		_utm.refreshAllElements();

		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT,"<- xxxBean.prepare()");
		}
	}

	/**
	 * Copies each map entry into its field and builds the five choice lists. Any exception, such
	 * as a null map or a value that is not a String, stops the remaining steps; it is traced at
	 * level 2 or above, and the later fields and lists stay as they were.
	 */
	private void loadTable()
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT,"-> xxxBean.loadTable()");
		}

		try
		{
			// Unlike the other fields, this one goes through its setter.
			setmtms((String)_hm.get("mtms"));
			m_sinstalldate = (String) _hm.get("INSTALLDATE");
			m_stotelapsedtime = (String) _hm.get("TOTELAPSEDTIME");
		    m_scustomername = (String) _hm.get("CUSTOMERNAME");
			m_scustomernum = (String) _hm.get("CUSTOMERNUM");
			m_scountry = (String) _hm.get("COUNTRY");
			m_scenames = (String) _hm.get("CENAMES");
			m_scemails = (String) _hm.get("CEEMAILS");
			m_sbo = (String) _hm.get("BO");
			m_snumberofce = (String) _hm.get("NUMBEROFCE");
			m_spreinstcomment = (String) _hm.get("PREINSTCOMMENT");
			m_spreinsttime = (String) _hm.get("PREINSTTIME");


			m_sgeography = (String) _hm.get("GEOGRAPHY");
			// The five geography entries use keys "0" to "4"; the four yes/no lists below continue
			// the numbering, so all thirteen keys in this method are distinct.
			m_vdgeography = new ValueDescriptor[5];
		    m_vdgeography[0] = new ValueDescriptor("0", "AP");
 		    m_vdgeography[1] = new ValueDescriptor("1", "EMEA");
		    m_vdgeography[2] = new ValueDescriptor("2", "LA");
 		    m_vdgeography[3] = new ValueDescriptor("3", "US");
		    m_vdgeography[4] = new ValueDescriptor("4", "CA");
			m_ssysassurance = (String) _hm.get("SYSASSURANCE");
    	    m_vdsysassurance = new ValueDescriptor[2];
		    m_vdsysassurance[0] = new ValueDescriptor("5", "YES");
   		    m_vdsysassurance[1] = new ValueDescriptor("6", "NO");
			m_swrkshtavail = (String) _hm.get("WRKSHTAVAIL");
    	    m_vdwrkshtavail = new ValueDescriptor[2];
		    m_vdwrkshtavail[0] = new ValueDescriptor("7", "YES");
   		    m_vdwrkshtavail[1] = new ValueDescriptor("8", "NO");
			m_sreadinesstasks = (String) _hm.get("READINESSTASKS");
    	    m_vdreadinesstasks = new ValueDescriptor[2];
		    m_vdreadinesstasks[0] = new ValueDescriptor("9", "YES");
   		    m_vdreadinesstasks[1] = new ValueDescriptor("10", "NO");
			m_sunpacked = (String) _hm.get("UNPACKED");
    	    m_vdunpacked = new ValueDescriptor[2];
		    m_vdunpacked[0] = new ValueDescriptor("11", "YES");
		    m_vdunpacked[1] = new ValueDescriptor("12", "NO");
		}
		catch (Exception ex)
		{
			if (Trace.LEVEL >= 2)
			{
			    Trace.trace(TRACE_MASKF,"***** xxxBean.loadTable Exception *****" + ex);
			}
		}

		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT,"<- xxxBean.loadTable()");
		}
	}

    /**
     * taskCompleted()
     * Must implement from TaskNotifyCompleteListener
     */
	public void taskCompleted(TaskNotifyCompleteEvent inEvent) 
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT,"<- xxxBean.taskCompleted");
		}
	}

	/**
	 * Returns true only when the seven listed fields are all non-null and not blank; branch office
	 * and the pre-install fields are not checked. The result is also stored under CHECKFIELD as
	 * "OK" or "NG".
	 */
	private boolean checkField(){
		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT,"-> xxxBean.checkField()");
		}
		// Stays false if an exception is thrown inside the try, so the method reports not OK in
		// that case.
		boolean isOk = false;

		try
		{
		  	if (
		  	    (m_stotelapsedtime != null && m_stotelapsedtime.trim().length() != 0) &&
		  	    (m_scustomername != null && m_scustomername.trim().length() != 0) &&
		  	    (m_scustomernum != null && m_scustomernum.trim().length() != 0) &&
		  	    (m_scountry != null && m_scountry.trim().length() != 0 )  &&
		  	    (m_scenames != null && m_scenames.trim().length() != 0 ) &&
		  	    (m_scemails != null && m_scemails.trim().length() != 0 ) &&
		  	    (m_snumberofce != null && m_snumberofce.trim().length() != 0 )
		  	) {
	  	    	Trace.trace(TRACE_MASKT,"Required field is OK.");
	  	    	_hm.put("CHECKFIELD", "OK" );
	  	    	isOk = true;
		  	} else {
	  	    	Trace.trace(TRACE_MASKT,"Please input required field.");
	  	    	_hm.put("CHECKFIELD", "NG" );
	  	    }
		}
		catch (Exception ex)
		{
			if (Trace.LEVEL >= 2)
			{
			    Trace.trace(TRACE_MASKF,"***** xxxBean.checkField Exception *****" + ex);
			}
		}

		if (Trace.LEVEL >= 1)
		{
			Trace.trace(TRACE_MASKT,"<- xxxBean.checkField()");
		}
		return isOk;
	}

	/**
	 * Checks three numeric fields and six text fields, adding one line per failure in call order,
	 * which is the order of the message. For example, elapsed time "abc" and a blank customer name
	 * give errorCount 2. Returns the text that was built.
	 */
	public String validateData()
    {
		errorCount = 0;
		errors = new StringBuffer();
		validateFloat(m_stotelapsedtime, true, "Total elapsed install time(only Numeric)");
		validateFloat(m_snumberofce, true, "Number of SSR's( only Numeric)");
		validateText(m_scustomername,"Customer name");
		validateText(m_scustomernum,"Customer number");
		validateText(m_scountry, "Country");
		validateText(m_scenames, "SSR Names");
		validateText(m_scemails, "SSR emails");
		validateText(m_sbo, "Branch Office");
		// Additional time is optional, so a null or blank value passes, but a value that is not
		// blank must parse as a number.
		validateFloat(m_spreinsttime, false, "Additional Time(only Numeric)");

		return errors.toString();
    }
    
    /**
     * Counts a failure when s is null or only whitespace, and always returns null.
     */
    public String validateText(String s, String id)
    {
    	if (s == null) 
    	{
    		errors.append(id+"\n");
		    errorCount++;
    	}
    	else if (s.trim().length() <= 0)
		{
		    errors.append(id+"\n");
		    errorCount++;
		}
    	return null;
    }

    /**
     * Returns s when it parses, "Error" when parsing fails, and null otherwise, which covers a
     * required null, an optional null and an optional blank. A required value of "  " reaches
     * Float.parseFloat, which throws, so it is counted as an error; a value of "2.5" passes.
     */
    public String validateFloat(String s, boolean isRequire, String id)
    {
		try
		{
		    if (s == null && isRequire)
		    {
			    errors.append(id+"\n");
			    errorCount++;
		    } else if (s != null && (isRequire || s.trim().length() > 0)) {
		  	    // The parsed value is thrown away; the call only tests the format, and
		  	    // Float.parseFloat ignores leading and trailing whitespace.
		  	    Float.parseFloat(s);
				return s;
		    }
		}
		catch (NumberFormatException nfe)
		{
		    errors.append(id+"\n");
		    errorCount++;
		    return "Error";
		}
		return null;
	}

}
