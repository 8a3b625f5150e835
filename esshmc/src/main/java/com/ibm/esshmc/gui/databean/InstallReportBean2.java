/*
 * Backs an install-report panel that collects per-phase hour entries, checks that they are
 * numbers, and on OK writes the report as "KEY:value" lines to a log file. The constructor keeps
 * the inner "ReturnMap" map, and prepare() (through loadTable) fills the fields and three
 * two-entry choice lists from it. The framework's setters then store what the user types.
 * panelAction copies the fields back into the same map; on OK it runs verifyChanges, which uses
 * validateData, validateFloat and appendError to fill three error lists, then saveInstallLog, and
 * finally posts the map in a PanelTaskletRequest. The constructor must run before prepare, because
 * loadTable reads _hm.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.HashMap;

/**
 *	Panel bean for the second page of the install report.
 */
public class InstallReportBean2 extends PanelBean implements TaskNotifyCompleteListener
{
	/**
	 * Choice list for the newhmc element, rebuilt by loadTable on each prepare() call; the m_vd
	 * fields below follow the same pattern for hmctype and hmcnum.
	 */
	private ValueDescriptor[] m_vdnewhmc;
	private String			  m_snewhmc;
	private ValueDescriptor[] m_vdhmctype;
	private String			  m_shmctype;
	private ValueDescriptor[] m_vdhmcnum;
	private String			  m_shmcnum;
	/**
	 * The numbered triples share one rule in validateData: suffix 1 is checked under indicator 1
	 * (Total SSR Hours), suffix 2 under indicator 2 (Elapsed Hours), and suffix 3 is optional
	 * under indicator 3 (Problem Resolution Hours).
	 */
	private String            m_sphysicalinstall1;
	private String            m_sphysicalinstall2;
	private String            m_sphysicalinstall3;
	private String            m_shmcinstall1;
	private String            m_shmcinstall2;
	private String            m_shmcintall3;
	private String            m_ssfbringup1;
	private String            m_ssfbringup2;
	private String            m_ssfbringup3;
	private String            m_shmctesting1;
	private String            m_shmctesting2;
	private String            m_shmctesting3;
	private String            m_sendinstall1;
	private String            m_sendinstall2;
	private String            m_sendinstall3;
	private String            m_sddmcertify1;
	private String            m_sddmcertify2;
	private String            m_sddmcertify3;
	private String            m_shmccode1;
	private String            m_shmccode2;
	private String            m_shmccode3;
	private String            m_ssfcode1;
	private String            m_ssfcode2;
	private String            m_ssfcode3;
	/**
	 * The free-text fields problemtext, parts and comments are never checked; they are only copied
	 * to and from the map.
	 */
	private String            m_sproblemtext;
	private String            m_sparts;
	private String            m_scomments;
	/**
	 * The T mask is used for entry, exit and step traces, and the F mask for traced exceptions.
	 */
	private static final String TRACE_MASKT = "EGUIESBT";
	private static final String TRACE_MASKF = "EGUIESBF";
	private static final String TRACE_MASKD = "EGUIESBD";
	
	/**
	 * Inner map shared with the tasklet: loadTable reads it, panelAction writes it and posts it
	 * back, and saveInstallLog reads it, so values from other pages reach the log only through
	 * this map.
	 */
	private HashMap _hm;
	/**
	 * Null until prepare() runs; the OK error branch of panelAction needs it to show the message
	 * dialog and refresh the panel.
	 */
	private UserTaskManager _utm = null;	
	
	/**
	 * Null until the first validateData call, which replaces all three buffers; appendError
	 * assumes they are already set.
	 */
	private StringBuffer errorsTotal=null;
	private StringBuffer errorsResolution=null;
	private StringBuffer errorsElapsed=null;
	/**
	 * errorCount totals the errors across indicators, while the three per-indicator counts decide
	 * which headings verifyChanges puts in the message.
	 */
	private int errorCount = 0;
	private int errorsTotalCount =0;
	private int errorsElapsedCount=0;
	private int errorsResolutionCount = 0;

    /**
     *	Constructor.
	 */
    public InstallReportBean2(HashMap hm)
    {
        super();
        Trace.trace( TRACE_MASKT, "Bean2 constructor was called" );
        
        
		// Only the nested "ReturnMap" entry is kept, and it is the same object, so the puts in
		// panelAction change the caller's map directly; if the entry is missing, _hm is null and
		// the map calls in loadTable and panelAction throw into their catch blocks.
		_hm = (HashMap)hm.get("ReturnMap");
                
        Trace.trace( TRACE_MASKT, "Bean2 constructor was end" );
    }
    
    // newhmc
	public ValueDescriptor[] getnewhmcList(){ return m_vdnewhmc; }
	/**
	 * Setters store any string, including null or non-numeric text, without checking it; numeric
	 * checks happen only in validateData when OK is pressed.
	 */
	public void setnewhmc( String opt ) throws IllegalUserDataException { m_snewhmc = opt; }
	public String getnewhmc() { return m_snewhmc; }
	
	// hmctype
	public ValueDescriptor[] gethmctypeList(){ return m_vdhmctype; }
	public void sethmctype( String opt ) throws IllegalUserDataException { m_shmctype = opt;	 }
	public String gethmctype() { return m_shmctype; }
	
	// hmcnum
	public ValueDescriptor[] gethmcnumList(){ return m_vdhmcnum; }
	public void sethmcnum( String opt ) throws IllegalUserDataException { m_shmcnum = opt;	 }
	public String gethmcnum() { return m_shmcnum; }

	// physicalinstall1
	public void setphysicalinstall1( String opt ) throws IllegalUserDataException {  m_sphysicalinstall1 = opt; }
	public String getphysicalinstall1() { return m_sphysicalinstall1; }
	
	// physicalinstall2
	public void setphysicalinstall2( String opt ) throws IllegalUserDataException {  m_sphysicalinstall2 = opt; }
	public String getphysicalinstall2() { return m_sphysicalinstall2; }
	
	// physicalinstall3
	public void setphysicalinstall3( String opt ) throws IllegalUserDataException {  m_sphysicalinstall3 = opt; }
	public String getphysicalinstall3() { return m_sphysicalinstall3; }
	
	// hmcinstall1
	public void sethmcinstall1( String opt ) throws IllegalUserDataException {  m_shmcinstall1 = opt; }
	public String gethmcinstall1() { return m_shmcinstall1; }
	
	// hmcinstall2
	public void sethmcinstall2( String opt ) throws IllegalUserDataException {  m_shmcinstall2 = opt; }
	public String gethmcinstall2() { return m_shmcinstall2; }
	
	// hmcinstall3
	public void sethmcintall3( String opt ) throws IllegalUserDataException {  m_shmcintall3 = opt; }
	public String gethmcintall3() { return m_shmcintall3; }
	
	// sfbringup1
	public void setsfbringup1( String opt ) throws IllegalUserDataException {  m_ssfbringup1 = opt; }
	public String getsfbringup1() { return m_ssfbringup1; }
	
	// sfbringup2
	public void setsfbringup2( String opt ) throws IllegalUserDataException {  m_ssfbringup2 = opt; }
	public String getsfbringup2() { return m_ssfbringup2; }
	
	// sfbringup3
	public void setsfbringup3( String opt ) throws IllegalUserDataException {  m_ssfbringup3 = opt; }
	public String getsfbringup3() { return m_ssfbringup3; }
	
	// hmctesting1
	public void sethmctesting1( String opt ) throws IllegalUserDataException {  m_shmctesting1 = opt; }
	public String gethmctesting1() { return m_shmctesting1; }
	
	// hmctesting2
	public void sethmctesting2( String opt ) throws IllegalUserDataException {  m_shmctesting2 = opt; }
	public String gethmctesting2() { return m_shmctesting2; }
	
	// hmctesting3
	public void sethmctesting3( String opt ) throws IllegalUserDataException {  m_shmctesting3 = opt; }
	public String gethmctesting3() { return m_shmctesting3; }
	
	// endinstall1
	public void setendinstall1( String opt ) throws IllegalUserDataException {  m_sendinstall1 = opt; }
	public String getendinstall1() { return m_sendinstall1; }
	
	// endinstall2
	public void setendinstall2( String opt ) throws IllegalUserDataException {  m_sendinstall2 = opt; }
	public String getendinstall2() { return m_sendinstall2; }
	
	// endinstall3
	public void setendinstall3( String opt ) throws IllegalUserDataException {  m_sendinstall3 = opt; }
	public String getendinstall3() { return m_sendinstall3; }
	
	// ddmcertify1
	public void setddmcertify1( String opt ) throws IllegalUserDataException {  m_sddmcertify1 = opt; }
	public String getddmcertify1() { return m_sddmcertify1; }
	
	// ddmcertify2
	public void setddmcertify2( String opt ) throws IllegalUserDataException {  m_sddmcertify2 = opt; }
	public String getddmcertify2() { return m_sddmcertify2; }
	
	// ddmcertify3
	public void setddmcertify3( String opt ) throws IllegalUserDataException {  m_sddmcertify3 = opt; }
	public String getddmcertify3() { return m_sddmcertify3; }
	
	// hmccode1
	public void sethmccode1( String opt ) throws IllegalUserDataException {  m_shmccode1 = opt; }
	public String gethmccode1() { return m_shmccode1; }
	
	// hmccode2
	public void sethmccode2( String opt ) throws IllegalUserDataException {  m_shmccode2 = opt; }
	public String gethmccode2() { return m_shmccode2; }
	
	// hmccode3
	public void sethmccode3( String opt ) throws IllegalUserDataException {  m_shmccode3 = opt; }
	public String gethmccode3() { return m_shmccode3; }
	
	// sfcode1
	public void setsfcode1( String opt ) throws IllegalUserDataException {  m_ssfcode1 = opt; }
	public String getsfcode1() { return m_ssfcode1; }
	
	// sfcode2
	public void setsfcode2( String opt ) throws IllegalUserDataException {  m_ssfcode2 = opt; }
	public String getsfcode2() { return m_ssfcode2; }
	
	// sfcode3
	public void setsfcode3( String opt ) throws IllegalUserDataException {  m_ssfcode3 = opt; }
	public String getsfcode3() { return m_ssfcode3; }
	
	// problemtext
	public void setproblemtext( String opt ) throws IllegalUserDataException {  m_sproblemtext = opt; }
	public String getproblemtext() { return m_sproblemtext; }
	
	// parts
	public void setparts( String opt ) throws IllegalUserDataException {  m_sparts = opt; }
	public String getparts() { return m_sparts; }
	
	// comments
	public void setcomments( String opt ) throws IllegalUserDataException {  m_scomments = opt; }
	public String getcomments() { return m_scomments; }

	//------------------------------------------------------------------------------
	
    /**
     *	Returns the capability flags for this bean.
	 */
    public Capabilities getCapabilities()
    {
        // Returns no capabilities object.
        return null;
    }
	
    /**
     *	Verifies the user's modifications.
	 */
    public void verifyChanges() throws IllegalUserDataException
    {
        IllegalUserDataException ex = null;
		// validateData resets and refills the error buffers and counts, which the lines below
		// read, so it must run first.
		int ret = validateData();
		
        if(ret > 0)
        {
			// Builds an HTML message with one heading per indicator that had errors. For example,
			// physicalinstall1 = "abc" gives errorsTotalCount 1 and a "Total SSR Hours" heading
			// followed by the field label "Saftey checks".
			String sret="<html>Please enter NUMERIC values in the following fields : <br>";
			if(errorsTotalCount>0) {
				sret= sret + " Total SSR Hours for --><br> "+errorsTotal.toString()+"<br>";
			}
			if(errorsElapsedCount>0) {
				sret= sret+ " Elapsed Hours for --><br> "+errorsElapsed.toString()+"<br>";
			}
			if(errorsResolutionCount>0) {
				sret= sret+ " Problem Resolution Hours for --><br> " + errorsResolution.toString()+"<br>";
			}
			sret= sret+"</html>";
			ex = new IllegalUserDataException(sret);	
        }
        // The exception goes back to the caller; panelAction catches it to show the dialog.
        if(ex != null) throw ex;
    }
	
    /**
     *	Does nothing.
	 */
    public void load()
    {
    }
	
    /**
     *	Does nothing.
	 */
    public void save()
    {
    }

    /**
     *	Processes user actions.
	 */
    public void panelAction( TaskActionEvent event )
    {
        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "-> xxxBean.panelAction" ); 
        // The element name of the control that fired the event chooses the branch below.
        String command = event.getElementName();
        Trace.trace( TRACE_MASKT, "bean button=" + command ); 
        
        // cancel
        if( command.equals("cancel_button") )
        {
			// dispose
			dispose();	
			// Returning here means the map is neither updated nor posted for cancel.
			return;
        }
        // previous/ok
        try
        {
			// The clicked command is stored for every non-cancel command, including ones other
			// than previous and ok.
			_hm.put("Button", command);
	
			// Fields are copied for previous as well as ok, so the entries reach the map and
			// loadTable can restore them when this panel is prepared again.
			if( command.equals("previous_button") || command.equals("ok_button") )
			{
				_hm.put("NEWHMC", m_snewhmc);
				_hm.put("HMCTYPE", m_shmctype);
				_hm.put("HMCNUM", m_shmcnum);
				_hm.put("PHYSICALINSTALL1", m_sphysicalinstall1);
				_hm.put("PHYSICALINSTALL2", m_sphysicalinstall2);
				_hm.put("PHYSICALINSTALL3", m_sphysicalinstall3);
				// Combined keys join the three parts with ":" by string concatenation, so a null
				// part becomes the text "null": "2", "3" and null give "2:3:null". saveInstallLog
				// writes the combined keys, while loadTable reads the numbered ones.
				_hm.put("PHYSICALINSTALL", m_sphysicalinstall1+":"+m_sphysicalinstall2+":"+m_sphysicalinstall3);
				_hm.put("HMCINSTALL1", m_shmcinstall1);
				_hm.put("HMCINSTALL2", m_shmcinstall2);
				_hm.put("HMCINSTALL3", m_shmcintall3);
				_hm.put("HMCINSTALL", m_shmcinstall1+":"+m_shmcinstall2+":"+m_shmcintall3);
				_hm.put("SFBRINGUP", m_ssfbringup1+":"+m_ssfbringup2+":"+m_ssfbringup3);
				_hm.put("SFBRINGUP1", m_ssfbringup1);
				_hm.put("SFBRINGUP2", m_ssfbringup2);
				_hm.put("SFBRINGUP3", m_ssfbringup3);
				_hm.put("HMCTESTING", m_shmctesting1+":"+m_shmctesting2+":"+m_shmctesting3);
				_hm.put("HMCTESTING1", m_shmctesting1);
				_hm.put("HMCTESTING2", m_shmctesting2);
				_hm.put("HMCTESTING3", m_shmctesting3);
				_hm.put("ENDINSTALL", m_sendinstall1+":"+m_sendinstall2+":"+m_sendinstall3);
				_hm.put("ENDINSTALL1", m_sendinstall1);
				_hm.put("ENDINSTALL2", m_sendinstall2);
				_hm.put("ENDINSTALL3", m_sendinstall3);
				_hm.put("DDMCERTIFY", m_sddmcertify1+":"+m_sddmcertify2+":"+m_sddmcertify3);
				_hm.put("DDMCERTIFY1", m_sddmcertify1);
				_hm.put("DDMCERTIFY2", m_sddmcertify2);
				_hm.put("DDMCERTIFY3", m_sddmcertify3);
				_hm.put("HMCCODE", m_shmccode1+":"+m_shmccode2+":"+m_shmccode3);
				_hm.put("HMCCODE1", m_shmccode1);
				_hm.put("HMCCODE2", m_shmccode2);
				_hm.put("HMCCODE3", m_shmccode3);
				_hm.put("SFCODE", m_ssfcode1+":"+m_ssfcode2+":"+m_ssfcode3);
				_hm.put("SFCODE1", m_ssfcode1);
				_hm.put("SFCODE2", m_ssfcode2);
				_hm.put("SFCODE3", m_ssfcode3);
				_hm.put("PROBLEMTEXT", m_sproblemtext);
				_hm.put("PARTS", m_sparts);
				_hm.put("COMMENTS", m_scomments);
				
			}
			if( command.equals("ok_button") )
			{
				Trace.trace( TRACE_MASKT, "ok button was pushed in bean." );
				
				try {
					// rules check
					verifyChanges();
					// CHECKFIELD is set only after validation passes, and it is never cleared on
					// failure.
					_hm.put("CHECKFIELD", "OK");
					// The 0 or -1 result is not checked here, so the map is posted even if the log
					// write fails.
					saveInstallLog();
				}
				catch (IllegalUserDataException ex) {
					System.out.println("InstallReportBean.panelAction UserDataException *****");
					// Shows the validation message through the task manager that prepare() stored,
					// then refreshes the panel and returns without posting. The map still holds
					// the copied values and "Button".
					new TaskMessage(_utm,ex.getMessage(),"Invalid Data Error",
						1,null,null).invoke();
					_utm.refreshAllElements();
					return;
				}
			}
			
			// Posts the map for previous, for ok after a passed check, and for any other
			// non-cancel command.
			PanelTaskletRequest req = new PanelTaskletRequest();
			req.setData( "ReturnMap", _hm );
			postTaskletRequest(req);
			
        }
        catch( Exception e )
        {
			// Any other exception is only traced, and no request is posted.
			if( Trace.LEVEL >= 2 ) Trace.trace( TRACE_MASKF, "***** xxxBean.panelAction Exception *****" + e); 
        }
        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "<- xxxBean.panelAction" ); 
    }

    /**
     *	The prepare() method gets called by the UserTaskManager. The UserTask will 
	 *  call prepare() just prior to displaying/updating the panel information
	 *  that the Panel Bean communicates with.
	 */
    public void prepare()
    {
        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "-> xxxBean.prepare()" ); 
        // load values table
        loadTable();
        // client bean listener
        _utm = getUserTaskManager();
        // Registers this bean for completion events on the three choice elements; taskCompleted
        // only traces them.
        _utm.addTaskNotifyCompleteListener( this, "newhmc" );
        _utm.addTaskNotifyCompleteListener( this, "hmctype" );
        _utm.addTaskNotifyCompleteListener( this, "hmcnum" );  
        // Refreshes after loadTable so the panel shows the values just read from the map.
        _utm.refreshAllElements();
        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "<- xxxBean.prepare()" ); 
    }

	// xxx value table
	private void loadTable()
    {
   		if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "-> xxxBean.loadTable()" ); 
		try
		{
			// newhmc
			m_snewhmc = (String)_hm.get("NEWHMC");
			// Each list is built with two entries; the same strings are used again on every call.
			m_vdnewhmc = new ValueDescriptor[2];
			m_vdnewhmc[0] = new ValueDescriptor( "0", "YES" );
			m_vdnewhmc[1] = new ValueDescriptor( "1", "NO" );

			// hmctype
			m_shmctype = (String)_hm.get("HMCTYPE");
			m_vdhmctype = new ValueDescriptor[2];
			m_vdhmctype[0] = new ValueDescriptor( "2", "Integrate" );
			m_vdhmctype[1] = new ValueDescriptor( "3", "External" );
			
			// hmcnum
			m_shmcnum = (String)_hm.get("HMCNUM");
			m_vdhmcnum = new ValueDescriptor[2];
			m_vdhmcnum[0] = new ValueDescriptor( "4", "1" );
			m_vdhmcnum[1] = new ValueDescriptor( "5", "2" );
			
			// physicalinstall1
			m_sphysicalinstall1 = (String)_hm.get("PHYSICALINSTALL1");
			
			// physicalinstall2
			m_sphysicalinstall2 = (String)_hm.get("PHYSICALINSTALL2");
						
			// physicalinstall3
			m_sphysicalinstall3 = (String)_hm.get("PHYSICALINSTALL3");
						
			// hmcinstall1
			m_shmcinstall1 = (String)_hm.get("HMCINSTALL1");
			
			// hmcinstall2
			m_shmcinstall2 = (String)_hm.get("HMCINSTALL2");

			// hmcinstall3
			m_shmcintall3 = (String)_hm.get("HMCINSTALL3");
						
			// sfbringup1
			m_ssfbringup1 = (String)_hm.get("SFBRINGUP1");
			
			// sfbringup2
			m_ssfbringup2 = (String)_hm.get("SFBRINGUP2");
			
			// sfbringup3
			m_ssfbringup3 = (String)_hm.get("SFBRINGUP3");
			
			// hmctesting1
			m_shmctesting1 = (String)_hm.get("HMCTESTING1");
			
			// hmctesting2
			m_shmctesting2 = (String)_hm.get("HMCTESTING2");
			
			// hmctesting3
			m_shmctesting3 = (String)_hm.get("HMCTESTING3");
			
			// endinstall1
			m_sendinstall1 = (String)_hm.get("ENDINSTALL1");
			
			// endinstall2
			m_sendinstall2 = (String)_hm.get("ENDINSTALL2");
			
			// endinstall3
			m_sendinstall3 = (String)_hm.get("ENDINSTALL3");
			
			// ddmcertify1
			m_sddmcertify1 = (String)_hm.get("DDMCERTIFY1");

			// ddmcertify2
			m_sddmcertify2 = (String)_hm.get("DDMCERTIFY2");
			
			// ddmcertify3
			m_sddmcertify3 = (String)_hm.get("DDMCERTIFY3");
			
			// hmccode1
			m_shmccode1 = (String)_hm.get("HMCCODE1");
			
			// hmccode2
			m_shmccode2 = (String)_hm.get("HMCCODE2");
			
			// hmccode3
			m_shmccode3 = (String)_hm.get("HMCCODE3");
			
			// sfcode1
			m_ssfcode1 = (String)_hm.get("SFCODE1");
			
			// sfcode2
			m_ssfcode2 = (String)_hm.get("SFCODE2");
			
			// sfcode3
			m_ssfcode3 = (String)_hm.get("SFCODE3");
			
			// problemtext
			m_sproblemtext = (String)_hm.get("PROBLEMTEXT");
			
			// parts
			m_sparts = (String)_hm.get("PARTS");
			
			// comments
			m_scomments = (String)_hm.get("COMMENTS");
			
		}
		catch( Exception e )
		{
			// A non-String value (ClassCastException) or a null _hm stops the loading at that
			// point, and the remaining fields keep their earlier values.
			if( Trace.LEVEL >= 2 ) Trace.trace( TRACE_MASKF, "***** xxxBean.loadTable Exception *****" + e); 
		}
   		if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "<- xxxBean.loadTable()" ); 
	} 

	/**
     *	Called when a listened task completes; only traces.
	 */
	public void taskCompleted( TaskNotifyCompleteEvent event )
    {
		// Only writes a trace; it does not change any state.
		if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "<- xxxBean.taskCompleted" ); 
	}
	
    /**
     * check required field
     */
    private boolean checkField() 
    {
 		// Returns false if any of the sixteen suffix-1 and suffix-2 fields is null or blank after
 		// trim, and true otherwise.
 		if(Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"-> xxxBean.checkField()");
		
		try
		{
			
			if(m_sphysicalinstall1 == null ||  m_sphysicalinstall1.trim().length() == 0 ||
			   m_sphysicalinstall2 == null ||  m_sphysicalinstall2.trim().length() == 0 ||
			   m_shmcinstall1 == null ||  m_shmcinstall1.trim().length() == 0 ||
			   m_shmcinstall2 == null ||  m_shmcinstall2.trim().length() == 0 ||
			   m_ssfbringup1 == null ||  m_ssfbringup1.trim().length() == 0 ||
			   m_ssfbringup2 == null ||  m_ssfbringup2.trim().length() == 0 ||
			   m_shmctesting1 == null ||  m_shmctesting1.trim().length() == 0 ||
			   m_shmctesting2 == null ||  m_shmctesting2.trim().length() == 0 ||
			   m_sendinstall1 == null ||  m_sendinstall1.trim().length() == 0 ||
			   m_sendinstall2 == null ||  m_sendinstall2.trim().length() == 0 ||
			   m_sddmcertify1 == null ||  m_sddmcertify1.trim().length() == 0 ||
			   m_sddmcertify2 == null ||  m_sddmcertify2.trim().length() == 0 ||
			   m_shmccode1 == null ||  m_shmccode1.trim().length() == 0 ||
			   m_shmccode2 == null ||  m_shmccode2.trim().length() == 0 ||
			   m_ssfcode1 == null ||  m_ssfcode1.trim().length() == 0 || 
			   m_ssfcode2 == null || m_ssfcode2.trim().length() == 0 ) {			
				Trace.trace(TRACE_MASKT, "Please input required field.");
				// This early return skips the exit trace.
				return false;
			}
			
		}
		catch(Exception e)
		{
			if(Trace.LEVEL>=2) Trace.trace(TRACE_MASKF,"***** xxxBean.checkField Exception *****"+e);
		}
		
		if(Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"<- xxxBean.checkField()");	
		// An exception in the check also ends here, so it yields true.
		return true;
    }
	
	/**
	 * Save Installation Log to /var/esshmc/log/InstallReport.log
	 */
	 public int saveInstallLog()
	 {
		Trace.trace( TRACE_MASKT, "->  xxxBean.saveInstallLog()");
		int result=0;
		BufferedWriter bw = null;
		try
		{
			// FileWriter without the append flag replaces the file on each save, so the log holds
			// only the latest report.
			bw = new BufferedWriter( new FileWriter( "/var/esshmc/log/InstallReport.log" ) );
			
			String key[] = getInstallReportKey();
			// The loop stops before the last key, so "EOD" is written alone, without a colon, as
			// the closing line.
			for( int i=0; i<key.length-1; i++ )
			{
				// A value that is absent gives a line such as "HMCNUM:", and "4" gives "HMCNUM:4";
				// a non-String value throws ClassCastException, and the result is -1 with a partly
				// written file.
				String keyval = (String) _hm.get( key[i] );
				if( keyval == null )
				{
					bw.write( key[i] + ":" );
				}
				else
				{
					bw.write( key[i] +  ":" + keyval );
				}
				bw.newLine();
			}
			
			bw.write(key[key.length-1]);
			bw.newLine();		
			bw.flush();
			// The finally block closes the writer again; closing a closed writer has no effect.
			bw.close();
		}
		catch( Exception e )
		{
			Trace.trace( "ECASPCTT", "Exception caught in InstallReportManager saveInstallLog." ); 
			// Any failure in opening, writing or closing gives -1; otherwise the result stays 0.
			result=-1;
		}
		finally
		{
			if( bw != null )
			{
				try { bw.close(); } catch( Exception ce ) { }
			}
		}
		
        Trace.trace( TRACE_MASKT, "<-  xxxBean.saveInstallLog()");
		return result;
	}
	
	// install report key
	public String[] getInstallReportKey() {
		// The array order is the line order in the log; keys this class never sets come from
		// whatever other code put into the shared map.
		String key[] = {"IRVERSION",
					"BOXSERIALNUMBER",
					"MACHINETYPE",
					"MACHINEMODEL",
					"NUMBEROFRACKS",
					"NUMBEROFMEGAPACKS",
					"DDMTYPEQUANTITY",
					"BOXCAPACITY",
					"INSTALLDATE",
					"TOTELAPSEDTIME",
					"CUSTOMERNAME",
					"CUSTOMERNUM",
					"GEOGRAPHY",
					"COUNTRY",
					"CENAMES",
					"CEEMAILS",
					"BO",
					"NUMBEROFCE",
					"SYSASSURANCE",
					"WRKSHTAVAIL",
					"READINESSTASKS",
					"UNPACKED",
					"PREINSTCOMMENT",
					"PREINSTTIME",
					"NEWHMC",
					"HMCTYPE",
					"HMCNUM",
					"PHYSICALINSTALL",
					"HMCINSTALL",
					"SFBRINGUP",
					"HMCTESTING",
					"ENDINSTALL",
					"DDMCERTIFY",
					"HMCCODE",
					"SFCODE",
					"PROBLEMTEXT",
					"PARTS",
					"COMMENTS",
					"EOD"};
		return key;
	}
	
	/**validateData
	*Description:
	*Checks the hour fields for numeric values. Indicator 1 is Total SSR Hours,
	*2 is Elapsed Hours, 3 is Problem Resolution Hours.
	*@return number of errors, errorString string buffers for each field
	*/
	public int validateData() {
		// Resets all counts and buffers so repeated OK presses do not add to earlier errors.
		errorCount=0;
		errorsElapsedCount=0;
		errorsTotalCount =0;
		errorsResolutionCount = 0;
		errorsTotal = new StringBuffer();
		errorsElapsed = new StringBuffer();
		errorsResolution = new StringBuffer();
		
		// The sixteen suffix-1 and suffix-2 fields are required: a null or blank value counts as
		// an error, because Float.parseFloat rejects the empty string.
		validateFloat(m_sphysicalinstall1,true,"  Saftey checks ",1);
		validateFloat(m_sphysicalinstall2,true,"  Saftey Checks ",2);
 
		validateFloat(m_shmcinstall1,true,"   HMC Configuration ",1);
		validateFloat(m_shmcinstall2,true,"   HMC Configuration",2);
 
		validateFloat(m_ssfbringup1,true,"   StorageFacility Bring up ",1); 
		validateFloat(m_ssfbringup2,true,"   Storage facility Bring up ",2);
 
		validateFloat(m_shmctesting1,true,"   HMC Customization ",1);  
		validateFloat(m_shmctesting2,true,"   HMC Customization ",2);

		validateFloat(m_sendinstall1,true,"   Install and Clean up ",1);  
		validateFloat(m_sendinstall2,true,"   Install and Clean up",2); 

		validateFloat(m_sddmcertify1,true,"   DDM Certify ",1); 
		validateFloat(m_sddmcertify2,true,"   DDM Certify ",2); 

		validateFloat(m_shmccode1,true,"   HMC Code Upgrade ",1);
		validateFloat(m_shmccode2,true,"   HMC Code Upgrade ",2); 
 
		validateFloat(m_ssfcode1,true,"   SF Code Upgrade ",1); 
		validateFloat(m_ssfcode2,true,"   SF Code Upgrade ",2); 
 
		// Optional fields are checked only when all required fields pass, so a Problem Resolution
		// heading never appears together with the other two.
		if (errorCount==0) {
		// now validate the optional resolution-hour fields
			validateFloat(m_sphysicalinstall3,false,"   Saftey Checks ",3); 
			validateFloat(m_shmcintall3,false,"   HMC Configuration ",3); 
 
			validateFloat(m_ssfbringup3,false,"   StorageFacility bring up ",3);  
			validateFloat(m_shmctesting3,false,"   HMC Customization",3); 

			validateFloat(m_sendinstall3,false,"   Install and clean up ",3); 
			validateFloat(m_sddmcertify3,false,"   DDM Certify ",3);
 
			validateFloat(m_shmccode3,false,"   HMC Code Upgrade ",3); 
 
			validateFloat(m_ssfcode3,false,"   SF Code Upgrade ",3); 
		}
		// The return values of validateFloat are ignored; only the counts and buffers matter to
		// verifyChanges.
		return errorCount;
		
	}
	
	/**validateFloat
	* @param inStr - string,  required - is field required else skip when length <= 0,  fieldName - for error messages
	* @return the input string if numeric, "" if null, null if not required and blank, "Error" if not numeric
	*/
	public String validateFloat(String inStr, boolean required, String fieldName,int indicator) {
		// Float.parseFloat ignores surrounding whitespace and accepts forms such as "1e2", "NaN"
		// or "2.5f", so " 2.5 " passes and returns unchanged, while "abc" adds an error and
		// returns "Error".
		try {
			if (inStr == null) {				
				if (required) {
					appendError(fieldName+"<br>",indicator);
					errorCount++;
				} 
				// A null optional field returns "" without an error, while a null required field
				// is counted first.
				return "";
			} else if (!required && inStr.trim().length() <= 0) {
				return null;
				
			} else {
				Float.parseFloat(inStr);
				return inStr;
			}
		} catch (NumberFormatException nfe) {
			appendError(fieldName+"<br>",indicator);
			errorCount++;
			return "Error";
		}
	}
	
		/**
		 * Adds the text to the buffer picked by the indicator; an indicator outside 1 to 3 adds
		 * nothing, but validateFloat has already counted it in errorCount.
		 */
		public void appendError(String error,int indicator) {
			switch (indicator) {
			case 1:
				// The buffers must exist before this call, so validateFloat must only be called
				// after validateData has reset them.
				errorsTotal.append(error);
				errorsTotalCount++;
				break;
			case 2:
				errorsElapsed.append(error);
				errorsElapsedCount++;
				break;
			case 3:
				errorsResolution.append(error);
				errorsResolutionCount++;
				break;
			}
		}

}
