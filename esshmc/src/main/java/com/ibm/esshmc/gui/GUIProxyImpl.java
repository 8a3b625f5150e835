package com.ibm.esshmc.gui;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.Action0PanelBean;
import com.ibm.esshmc.gui.databean.Action2PanelBean;
import com.ibm.esshmc.gui.databean.ChoiceBoxBean;
import com.ibm.esshmc.gui.databean.ExChoiceBoxBean;
import com.ibm.esshmc.gui.databean.InputBoxBean;
import com.ibm.esshmc.gui.databean.ProgressBean;
import com.ibm.esshmc.gui.tasklet.MMPanelTasklet;
import com.ibm.hwmca.fw.task.ProgressData;
import com.ibm.hwmca.fw.task.ProgressEndEvent;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.task.ProgressUpdateEvent;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.ObjectDumperAttributes;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

/**
 * Base implementation of the GUI proxy services used by service tasks
 * to display message boxes, dialogs and panels through a panel tasklet.
 *
 */

public abstract class GUIProxyImpl implements GUIProxy {

	public static final String TRACE_MASKT = "ECASGPIT";
	public static final String TRACE_MASKF = "ECASGPIF";
	public static final String TRACE_MASKD = "ECASGPID";

	public ObjectDumperAttributes attrs =
		new ObjectDumperAttributes(3,
			true, true);

	// default keys for button labels, if they exist in the bundle
	public static final String YES_KEY = "YES_BUTTON";
	public static final String NO_KEY = "NO_BUTTON";
	public static final String OK_KEY = "OK_BUTTON";
	public static final String CANCEL_KEY = "CANCEL_BUTTON";
	public static final String GEN_KEY = "GENERIC_MSG";

	// return keys of the message box buttons
	public static final String RETURN_YES = "button.yes";
	public static final String RETURN_NO = "button.no";
	public static final String RETURN_OK = "button.ok";
	public static final String RETURN_CLOSE = "CLOSE";

	protected MMPanelTasklet ptasklet;

	public PanelTaskletRequest request;
	public PanelTaskletResponse response;

	// constants
	public static final String PROGRESS_BEANNAME = "mmprgbean";

	protected static final String BUNDLE = "com.ibm.esshmc.common.MMTextResource";
	protected static int instanceCounter = 0;

	protected long timeMarker;
	protected String[] prevMsg;
	protected Map listeners = new HashMap();
	protected PanelBean updateBean;

	public boolean needTerminate = false;

	/**
	 * The bundle is loaded for the default locale when the instance is created; a missing bundle
	 * makes construction fail.
	 */
	protected ResourceBundle rb =
	ResourceBundle.getBundle(BUNDLE);

	protected int instanceId; /* instance id number */

	/**
	 * Constructs an instance of <code>GUIProxyImpl</code>.
	 */
	public GUIProxyImpl() {}


	public GUIProxyImpl(MMPanelTasklet t){

		ptasklet = t;
		// instanceCounter is incremented without synchronization and is used only to label trace
		// output.
		instanceId = ++instanceCounter;
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "->GUIProxyImpl Constructor #"
				+ instanceId);
	}

	/**
	 * Shows a confirmation message to the user.
	 *
	 * @param title
	 * 		  title string of message dialog, which can be retrieved from
	 * resource bundle by a key or a direct string to display.
	 * @param message
	 * 			  The input message, which has the following format:
	 * key[^args]. The key is a string key for the message text, which
	 * can be retrieved from resource bundle. The args, if applicable, are a
	 * sequence of message arguments delimited by '|' and have a format
	 * &lt;arg1&gt;|&lt;arg2&gt;|....
	 * @param helpKey
	 * 				  not used in this implementation
	 *
	 * @return user input - boolean true if user clicks yes in the
	 * options panel, otherwise false
	 *
	 * @exception PanelDisplayException
	 * 					  if there is any GUI error
	 */

	public final boolean showConfirmMsg( String title, String message,
		String helpKey) throws PanelDisplayException {

		MessageText mTxt = null;
		LocalizableText lTxt = null;
		LocalizableText userInput = null;
		LocalizableText [] options = new LocalizableText[2];

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "showConfirmMsg()->#" +
				instanceId + " " + title + " " + message);

		lTxt = this.setNLSText(title);
		mTxt = this.setNLSMessage(message);

		if (3 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKD, "showConfirmMsg received: "
				+ lTxt + " " + mTxt);

		// get button labels
		try {
			// The lookups only test that the button keys exist; if either is missing, options
			// becomes null and the tasklet's default buttons are used.
			rb.getString(YES_KEY);
			rb.getString(NO_KEY);
			options[0] = new LocalizableText(BUNDLE,
				YES_KEY);
			options[1] = new LocalizableText(BUNDLE,
				NO_KEY);
		}
		catch (MissingResourceException mre) {
			options = null;
		}

		try {
			// This trace runs regardless of trace level, and mTxt is never null here because
			// setNLSMessage always returns an object.
			Trace.trace(TRACE_MASKD, "showConfirmMsg->" + mTxt.toString()
			+ " " + options);
			userInput = this.ptasklet.showMessageBox(true, lTxt, mTxt,
				MsgType.QUESTION_MESSAGE, options);
		}
		catch (TaskletException te) {
			String m = "showGeneralMsg->: " + te.getMessage();
			throw new PanelDisplayException(m);
		}
		catch (Throwable e) {

			StringBuffer trace = new StringBuffer();
			StackTraceElement[] ste = e.getStackTrace();

			trace.append( e.toString() + "\n" );
			trace.append("Message: "+e.getMessage() + "\n");

			for( int i=0; i<ste.length; i++ ) {
				trace.append("  at "+ste[i].toString() + "\n");
			}

			Throwable cause = e.getCause();
			if( cause != null ) {
				trace.append( cause.toString() + "\n" );
			}

			String m = trace.toString();
			Trace.trace(TRACE_MASKF, m);
			throw new PanelDisplayException(m);

		}

		Trace.trace(TRACE_MASKD, "User input KEY: " +
			userInput.getKey() );

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "showConfirmMsg()<- ");

		// Any key other than yes, including a window close, counts as a negative answer.
		if (userInput.getKey().equals(RETURN_YES))
			return true;
		else if (userInput.getKey().equals(RETURN_NO))
			return false;
		else
			return false;
	}

	/**
	 * Shows an error message to the user.
	 *
	 * @param title
	 * 		  title string of message dialog, which can be retrieved from
	 * resource bundle by a key or a direct string to display.
	 * @param message
	 * 			  The input message, which has the following format:
	 * key[^args]. The key is a string key for the message text, which
	 * can be retrieved from resource bundle. The args, if applicable, are a
	 * sequence of message arguments delimited by '|' and have a format
	 * &lt;arg1&gt;|&lt;arg2&gt;|....
	 * @param helpKey
	 * 				  not used in this implementation
	 * @param isRecoverable
	 * 				  if false, the tasklet is terminated after the message
	 *
	 * @exception PanelDisplayException
	 * 					  if there is any GUI error
	 */

	public void showErrorMsg(String title, String message,
		String helpKey, boolean isRecoverable)
		throws PanelDisplayException {

		MessageText mTxt = null;
		LocalizableText lTxt = null;
		LocalizableText userInput = null;
		LocalizableText [] options = new LocalizableText[1];

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "showErrorMsg()-> #" +
				instanceId);

		if (3 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKD, "showErrorMsg received: "
				+ title + " " + message);

		lTxt = this.setNLSText(title);
		mTxt = this.setNLSMessage(message);

		if (3 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKD, "showErrorMsg received: "
				+ lTxt + " " + mTxt);

		// get button labels
		try {
			rb.getString(OK_KEY);
			options[0] = new LocalizableText(BUNDLE,
				OK_KEY);
		}
		catch (MissingResourceException mre) {
			options = null;
		}

		try {
			Trace.trace(TRACE_MASKD, "showErrorMsg->" + mTxt.toString()
			+ " " + options);
			userInput = this.ptasklet.showMessageBox(true, lTxt, mTxt,
				MsgType.ERROR_MESSAGE, options);
		}
		catch (TaskletException te) {
			String m = "showErrorMsg->: " + te.getMessage();
			throw new PanelDisplayException(m);
		}
		catch (Throwable e) {

			StringBuffer trace = new StringBuffer();
			StackTraceElement[] ste = e.getStackTrace();

			trace.append( e.toString() + "\n" );
			trace.append("Message: "+e.getMessage() + "\n");

			for( int i=0; i<ste.length; i++ ) {
				trace.append("  at "+ste[i].toString() + "\n");
			}

			Throwable cause = e.getCause();
			if( cause != null ) {
				trace.append( cause.toString() + "\n" );
			}

			String m = trace.toString();
			Trace.trace(TRACE_MASKF, m);
			throw new PanelDisplayException(m);

		}

		Trace.trace(TRACE_MASKD, "User input KEY: " +
			userInput.getKey() );

		// The message is still shown and acknowledged before the tasklet response is terminated
		// for a non-recoverable error.
		if (!isRecoverable) {
			this.response.terminate();
			Trace.trace(TRACE_MASKF, "showErrorMsg() terminate tasklet since isRecoverable="
				+ isRecoverable);
		}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "showErrorMsg()<- ");

		return;
	}

	/**
	 * Shows a general information message to the user.
	 *
	 * @param title
	 * 		  title string of message dialog, which can be retrieved from
	 * resource bundle by a key or a direct string to display.
	 * @param message
	 * 			  The input message, which has the following format:
	 * key[^args]. The key is a string key for the message text, which
	 * can be retrieved from resource bundle. The args, if applicable, are a
	 * sequence of message arguments delimited by '|' and have a format
	 * &lt;arg1&gt;|&lt;arg2&gt;|....
	 * @param helpKey
	 * 				  not used in this implementation
	 *
	 * @exception PanelDisplayException
	 * 					  if there is any GUI error
	 */

	public final void showGeneralMsg( String title, String message,
		String helpKey) throws PanelDisplayException {

		MessageText mTxt = null;
		LocalizableText lTxt = null;
		LocalizableText userInput = null;
		LocalizableText [] options = new LocalizableText[1];

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "showGeneralMsg()-> #" +
				instanceId);

		Trace.trace(TRACE_MASKD, "showGeneralMsg() ->" + title
			+ " " + message);

		lTxt = this.setNLSText(title);
		mTxt = this.setNLSMessage(message);

		if (3 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKD, "showGeneralMsg received: "
				+ lTxt + " " + mTxt);

		// get button labels
		try {
			rb.getString(OK_KEY);
			options[0] = new LocalizableText(BUNDLE,
				OK_KEY);
		}
		catch (MissingResourceException mre) {
			options = null;
		}

		try {
			Trace.trace(TRACE_MASKD, "showGeneralMsg->" + mTxt.toString()
			+ " " + options);
			userInput = this.ptasklet.showMessageBox(true, lTxt, mTxt,
				MsgType.INFORMATION_MESSAGE, options);
		}
		catch (TaskletException te) {
			String m = "showGeneralMsg->: " + te.getMessage();
			throw new PanelDisplayException(m);
		}
		catch (Throwable e) {

			StringBuffer trace = new StringBuffer();
			StackTraceElement[] ste = e.getStackTrace();

			trace.append( e.toString() + "\n" );
			trace.append("Message: "+e.getMessage() + "\n");

			for( int i=0; i<ste.length; i++ ) {
				trace.append("  at "+ste[i].toString() + "\n");
			}

			Throwable cause = e.getCause();
			if( cause != null ) {
				trace.append( cause.toString() + "\n" );
			}

			String m = trace.toString();
			Trace.trace(TRACE_MASKF, m);
			throw new PanelDisplayException(m);

		}

		Trace.trace(TRACE_MASKD, "User input KEY: " +
			userInput.getKey() );

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "showGeneralMsg()<- ");

		return;
	}

	/**
	 * Shows an input dialog to get input from user. The dialog panel includes
	 * an input box associated with each question.
	 *
	 * @param title
	 * 		  title string of UI dialog, which can be retrieved from
	 * resource bundle by a key or a direct string to display. It could be
	 * null, if there is no need for a title.
	 * @param questions
	 * 			  the questions, each a bundle key or a direct string
	 * @param helpKey
	 * 				  help key of the panel, may be null
	 *
	 * @return the user inputs, or null if the dialog was canceled
	 *
	 * @exception PanelDisplayException
	 * 					  if there is any GUI error
	 */

	public String [] showInputDlg(String title, String[] questions,
		String helpKey) throws PanelDisplayException {

		String caption = null;
		return this.showInputDlg(caption, title, questions, helpKey);

	}

	public String [] showInputDlg(String caption, String title,
		String[] questions, String helpKey) throws PanelDisplayException {

		String pCaption = null;
		String pTitle = null;
		String[] msgBox = new String[questions.length];
		InputBoxBean bean = null;
		String[] inputs = null;

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "showInputDlg()-> #" + instanceId);

		Trace.trace(TRACE_MASKD, "->showInputDlg() received: " +
			caption + " " + title + " " + helpKey);

		if (caption!= null) {
			pCaption = this.setDynamicNLSString(caption);
		}

		if (title != null) {
			pTitle = this.setDynamicNLSString(title);
			pTitle = removeHtml(pTitle);
		}

		Trace.trace(TRACE_MASKD, "->showInputDlg() get NLS: "
			+ pCaption + " " + pTitle);

		for (int i=0; i<questions.length; i++){
			try {
				msgBox[i] = rb.getString(questions[i]);
			}
			catch (MissingResourceException mre) {
				msgBox[i] = questions[i];
			}
		}

		Trace.trace(TRACE_MASKD, "->showInputDlg() " +
			msgBox.length);

		for (int s = 0; s < questions.length; s++)
			Trace.trace(TRACE_MASKD, "msg" + s + ": " + msgBox[s]);

		// send the bean to UI
		bean = new InputBoxBean();

		bean.panelCaption = pCaption;
		bean.setTitle(pTitle);
		bean.setQuestions(msgBox);
		bean.setBeanName("InpBean");

		if (helpKey != null)
			bean.setHelpkey(helpKey);

		Trace.trace(TRACE_MASKD, "set response using openModalChild");
		this.response.openModalChild("com.ibm.esshmc.gui.auiml.MMGUIProxyInputBox",
			"InputPanel", bean);

		// block current thread
		synchronized(this.ptasklet){
			this.ptasklet.notifyAll();
			try{
				Trace.trace(TRACE_MASKD, "p thread goes to wait");
				this.ptasklet.wait();
			}
			catch (InterruptedException ie){}
		}

		// needTerminate must be checked before reading any panel result, because after destroy()
		// no answer was stored.
		if (this.needTerminate) {
			Trace.trace(TRACE_MASKF,
				"p thread woke up by destroy()");
			throw new PanelDisplayException(
				"abnormal tasklet termination");
		}

		Trace.trace(TRACE_MASKD, "p thread woke up, choice is back");

		// The cancel flag is cleared here so the next dialog on this tasklet does not see a stale
		// cancel.
		if( this.ptasklet.isCanceled ) {

			this.ptasklet.isCanceled = false;
			return null;

		}

		// below should get server sent input and return to user to process
		PanelTaskletRequest taskletRequest =
			new PanelTaskletRequest(getUniqueSource());

		taskletRequest.setData("type","server");
		taskletRequest.setData("owner", "MMPT");

		synchronized(this.ptasklet){
			try{
				String bName = this.ptasklet.getTopPanelBeanName();
				this.ptasklet.postRequest(bName, taskletRequest);
				Trace.trace(TRACE_MASKD,
					"showInputDlg(): server initiated request" +
					" posted to " + bName);
				this.ptasklet.wait();
			}catch (TaskletException e){
				throw new PanelDisplayException(
					e.getMessage());
			}
			catch (InterruptedException ie){}
		}

		Trace.trace(TRACE_MASKD, "p thread woke up, server post is back");

		// Inputs are read under the tasklet lock because the tasklet thread writes them.
		synchronized (this.ptasklet) {
			inputs = this.ptasklet.getInputs();
		}

		// Assumes the tasklet returned at least one input; an empty or null array fails here.
		String in = "user input: " + inputs[0];
		for (int i=1; i<inputs.length; i++) {
			in += "|" + inputs[i];
		}

		Trace.trace(TRACE_MASKD, in);

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "showInputDlg()<- ");

		return inputs;
	}

	/**
	 * Shows an selection dialog to get choice from user. The choice can be
	 * singular or grouped.
	 *
	 * @param title
	 * 		  title string of UI dialog, which can be retrieved from
	 * resource bundle by a key or a direct string to display. It could be
	 * null, if there is no need for a title.
	 * @param selections
	 * 			  contains a sequence of choices to select
	 * @param helpKey
	 * 				  help key of the panel, may be null
	 * @param singleChoice
	 * 				  true for a single choice panel, false for a multiple choice panel
	 *
	 * @return the selected entries, or null if nothing was chosen
	 *
	 * @exception PanelDisplayException
	 * 					  if there is any GUI error
	 */
	public String[] showSelectionDlg(String title, String[] selections,
		String helpKey, boolean singleChoice)
		throws PanelDisplayException {

		String caption = null;
		return this.showSelectionDlg(caption, title, selections,
			helpKey, singleChoice);

	}

	public String[] showSelectionDlg(String caption, String title,
		String[] selections, String helpKey, boolean singleChoice)
		throws PanelDisplayException{

		String pCaption = null;
		String pTitle = null;
		String[] msgBox = new String[selections.length];
		ChoiceBoxBean bean = null;
		ExChoiceBoxBean be = null;
		String[] choices = null;

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "showSelectDlg()-> #" +
				instanceId);

		if (Trace.LEVEL >= 3)
			Trace.trace(TRACE_MASKD, "->showSelectionDlg() received: " +
				caption + " " + title + " " + helpKey);

		if (caption != null)
			pCaption = this.setDynamicNLSString(caption);

		if (title != null) {
			pTitle = this.setDynamicNLSString(title);
			pTitle = removeHtml(pTitle);
		}

		if (Trace.LEVEL >= 3)
			Trace.trace(TRACE_MASKD, "->showSelectionDlg() get NLS: "
				+ pCaption + " " + pTitle);

		for (int i=0; i<selections.length; i++){
			try {
				msgBox[i] = rb.getString(selections[i]);
			}
			catch (MissingResourceException mre) {
				msgBox[i] = selections[i];
			}
			if (Trace.LEVEL >= 3)
				Trace.trace(TRACE_MASKD, "Selection" +
					i + ": " + msgBox[i]);
		}

		if (!singleChoice) {
			// send the bean to UI
			be = new ExChoiceBoxBean();

			be.panelCaption = pCaption;
			be.setTitle(pTitle);
			be.setSelections(msgBox);
			be.setBeanName("ExCBean");

			if (helpKey != null)
				be.setHelpkey(helpKey);

			if (Trace.LEVEL >= 3)
				Trace.trace(TRACE_MASKD, "set response using openModalChild, ExChoicePanel");
			this.response.openModalChild("com.ibm.esshmc.gui.auiml.MMGUIProxyInputBox",
				"ExChoicePanel", be);

		}
		else {

			// send the bean to UI
			bean = new ChoiceBoxBean();

			bean.panelCaption = pCaption;
			bean.setTitle(pTitle);
			bean.setSelections(msgBox);
			bean.setBeanName("CBean");

			if (helpKey != null)
				bean.setHelpkey(helpKey);

			if (Trace.LEVEL >= 3)
				Trace.trace(TRACE_MASKD, "set response using openModalChild, ChoicePanel");
			this.response.openModalChild("com.ibm.esshmc.gui.auiml.MMGUIProxyInputBox",
				"ChoicePanel", bean);
		}

		// block current thread
		synchronized(this.ptasklet){
			this.ptasklet.notifyAll();
			try{
				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKD, "p thread goes to wait");
				this.ptasklet.wait();
			}
			catch (InterruptedException ie){}
		}

		if (this.needTerminate) {
			Trace.trace(TRACE_MASKF,
				"p thread woke up by destroy()");
			throw new PanelDisplayException(
				"abnormal tasklet termination");
		}

		if (Trace.LEVEL >= 3)
			Trace.trace(TRACE_MASKD, "p thread woke up, choice is back");

		if( this.ptasklet.isCanceled ) {
			this.ptasklet.isCanceled = false;
			return null;
		}

		// get choices from UI
		// below should get server sent input and return to user to process
		PanelTaskletRequest taskletRequest =
			new PanelTaskletRequest(getUniqueSource());
		taskletRequest.setData("type","server");
		taskletRequest.setData("owner", "MMPT");

		synchronized(this.ptasklet){
			try{
				String bName = this.ptasklet.getTopPanelBeanName();
				this.ptasklet.postRequest(bName, taskletRequest);
				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKD,
						"showSelectDlg(): server initiated request" +
						" posted to " + bName);
				this.ptasklet.wait();
			}catch (TaskletException e){
				throw new PanelDisplayException(
					e.getMessage());
			}
			catch (InterruptedException ie){}
		}

		if (Trace.LEVEL >= 3)
			Trace.trace(TRACE_MASKD, "p thread woke up, server post is back");

		synchronized (this.ptasklet) {
			choices = this.ptasklet.getChoices();
		}

		// generate the selections
		int s = 0;
		String[] out = null;

		// A null choice array from the tasklet is returned as null, the same result as a cancel.
		if (choices ==null)
			return out;

		s = choices.length;
		out = new String[s];
		for (int i = 0; i < s; i++) {
			// the trailing digits of a choice are its 1-based selection index
			int len = choices[i].length();
			while (len > 0 && Character.isDigit(choices[i].charAt(len-1)))
				len--;

			// The trailing digits of each returned choice are read as a 1-based index into the
			// original selections, so "choice3" maps to selections[2]; a choice without trailing
			// digits throws NumberFormatException.
			out[i] = selections[
				Integer.parseInt(choices[i].substring(len))-1];
		}

		if (Trace.LEVEL >= 3) {
			String msg = "User selected ";
			for (int i=0; i<out.length; i++)
				msg += "|" + out[i];

			Trace.trace(TRACE_MASKD, msg);
		}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "showSelectDlg()<-");

		return out;

	}

	/**
	 * Starts displaying a busy panel to inform the user that a
	 * potentially long running action is in progress.
	 *
	 * @param title
	 * 		  title string of busy dialog, which can be retrieved from
	 * resource bundle by a key or a direct string to display.
	 * @param message
	 * 			  The input message, which has the following format:
	 * key[^args]. The key is a string key for the message text, which
	 * can be retrieved from resource bundle. Alternatively the key could
	 * be a direct string to display. The args, if applicable, are a
	 * sequence of message arguments delimited by '|' and have a format
	 * &lt;arg1&gt;|&lt;arg2&gt;|....
	 * @param helpKey
	 * 				  not used in this implementation
	 *
	 * @exception PanelDisplayException
	 * 					  if there is any GUI error
	 */

	public final void startBusyDlg(String title, String message,
		String helpKey) throws PanelDisplayException {

		LocalizableText lTxt = null;
		LocalizableText mTxt = null;

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "startBusyDlg()-> #" +
				instanceId);

		lTxt = this.setNLSText(title);
		mTxt = this.setNLSText(message);

		try {
			this.ptasklet.showBusyDialog(lTxt, mTxt);
		}
		catch (TaskletException te) {
			String m = "showBusyDlg->: " + te.getMessage();
			throw new PanelDisplayException(m);
		}
		catch (Throwable e) {

			StringBuffer trace = new StringBuffer();
			StackTraceElement[] ste = e.getStackTrace();

			trace.append( e.toString() + "\n" );
			trace.append("Message: "+e.getMessage() + "\n");

			for( int i=0; i<ste.length; i++ ) {
				trace.append("  at "+ste[i].toString() + "\n");
			}

			Throwable cause = e.getCause();
			if( cause != null ) {
				trace.append( cause.toString() + "\n" );
			}

			String m = trace.toString();
			Trace.trace(TRACE_MASKF, m);
			throw new PanelDisplayException(m);

		}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "startBusyDlg()<-");

		return;
	}

	/**
	 * Closes the busy panel, previously started by a
	 * <code>startBusyDlg</code> call.
	 *
	 * @param callerId
	 * 			id of the calling panel tasklet
	 *
	 * @exception PanelDisplayException
	 * 					  if there is any GUI error
	 */

	public final void endBusyDlg( String callerId)
		throws PanelDisplayException {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "endBusyDlg()-> #" +
				instanceId);

		try {
			this.ptasklet.destroyBusyDialog();
		}
		catch (TaskletException te) {
			String m = "endBusyDlg->: " + te.getMessage();
			throw new PanelDisplayException(m);
		}
		catch (Throwable e) {

			StringBuffer trace = new StringBuffer();
			StackTraceElement[] ste = e.getStackTrace();

			trace.append( e.toString() + "\n" );
			trace.append("Message: "+e.getMessage() + "\n");

			for( int i=0; i<ste.length; i++ ) {
				trace.append("  at "+ste[i].toString() + "\n");
			}

			Throwable cause = e.getCause();
			if( cause != null ) {
				trace.append( cause.toString() + "\n" );
			}

			String m = trace.toString();
			Trace.trace(TRACE_MASKF, m);
			throw new PanelDisplayException(m);

		}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "endBusyDlg()<-");

		return;
	}

	/**
	 * Starts displaying a progress dialog to inform user that a
	 * potentially long running action is in progress.
	 *
	 * @param title
	 * 		  title string of progress dialog, which can be retrieved from
	 * resource bundle by a key or a direct string to display.
	 * @param prevMsg
	 * 			  The progress messages, each of the format key[^args]. The
	 * key is a string key for the message text, which can be retrieved
	 * from resource bundle. Alternatively the key could be a direct string
	 * to display. The args, if applicable, are a sequence of message
	 * arguments delimited by '|'.
	 * @param callerId
	 * 			id of the calling panel tasklet, optionally followed by
	 * '^' and a help key
	 * @param estTime
	 * 			estimated time needed, 0 if unknown.
	 *
	 * @exception PanelDisplayException
	 * 					  if there is any GUI error
	 */
	public final void startProgressDlg(String title, String[] prevMsg,
		String callerId, long estTime)
		throws PanelDisplayException {

		LocalizableText[] mTxt = null;
		ProgressData targets[] = null;
		int s = 1;

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "GUIProxyImpl:startProgressDlg()-> #" +
				instanceId);

		if (Trace.LEVEL >= 3) {
			Trace.trace(TRACE_MASKD, "startProgressDlg():title " + title);
			Trace.trace(TRACE_MASKD, "startProgressDlg():callerID " +
				callerId + " estTime: " + estTime);
			Trace.trace(TRACE_MASKD, "startProgressDlg(): " +
				(prevMsg != null ? prevMsg[0] : null));
		}

		if (prevMsg != null) {
			s = prevMsg.length;
			mTxt = new LocalizableText[s];

			for (int i = 0; i < s; i++){
				mTxt[i] = this.setNLSText(prevMsg[i]);
			}
		} else {
			mTxt = new LocalizableText[s];
			mTxt[0] = new LocalizableText(
				"Task is in progress ...");
		}

		// The progress id is the caller id plus the suffix "1"; update and end build the same id,
		// so all three calls must use the same callerId.
		String id = callerId + "1";
		LocalizableText lTxt = this.setNLSText(title);

		targets = new ProgressData[mTxt.length];
		for (int j = 0; j < mTxt.length; j++)
			targets[j] = new ProgressData(mTxt[j]);

		if (Trace.LEVEL >= 3) {
			String ack = "startProgressDlg->" + lTxt.toString();

			for (int k = 0; k < mTxt.length; k++)
				ack += "\n" + mTxt[k].toString();

			Trace.trace(TRACE_MASKD, "ProgressBox Text\n" + ack );
		}

		// if estimated time is 0
		if (estTime == 0) estTime = (long) 20;

		// separate caller ID from helpKey
		String cellid = null;
		String helpKey = null;
		int cutIndex = 0;

		// callerId may carry "^helpKey"; only the part before the first '^' selects the panel
		// kind. A null callerId leaves cellid null and fails on the next comparison.
		if (callerId != null) {
			cutIndex = callerId.indexOf('^');

			if (cutIndex < 0) {
				cellid = callerId; // no helpKey
			}
			else {
				cellid = callerId.substring(0, cutIndex);
				helpKey = callerId.substring(cutIndex+1);
			}
		}

		// "mmprgd" selects the custom progress panel driven by ProgressBean updates; any other id
		// uses the framework progress events.
		if (cellid.equals("mmprgd")) {

			ProgressBean bean = null;

			// send the bean to UI
			bean = new ProgressBean();

			bean.setBeanName(PROGRESS_BEANNAME);
			this.ptasklet.addPanelBeanName(PROGRESS_BEANNAME);
			bean.setIsStarting(true);
			bean.estTime = estTime;
			bean.currTime = 0.0;
			bean.setInterval(500); // real time progress display
			if (helpKey != null)
				bean.setHelpkey(helpKey);

			String[] strArray = new String[s];

			// This loop reads prevMsg for s entries; with null prevMsg the fallback text is used.
			for (int k = 0; k < s; k++)
				strArray[k] = new String(this.setDynamicNLSString(
					prevMsg != null ? prevMsg[k] : "Task is in progress ..."));

			// retrieve progress list contents
			bean.setListContent(strArray);

			// set the time marker
			this.timeMarker = (new Date()).getTime();
			this.prevMsg = prevMsg != null ? prevMsg : new String[] {"Task is in progress ..."};

			if (Trace.LEVEL >= 3)
				Trace.trace(TRACE_MASKD, "startProgressDlg(): ready to call openModalChild()");
			this.response.openModalChild(
				"com.ibm.esshmc.gui.auiml.SFInstaller",
					"ProgressPanel", bean);

			// block current thread
			synchronized(this.ptasklet){
				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKD,
						"startProgressDlg(): before notifyAll p thread holds lock="
						+ Thread.holdsLock(this.ptasklet));
				this.ptasklet.notifyAll();
				try{
					if (Trace.LEVEL >= 3)
						Trace.trace(TRACE_MASKD, "startProgressDlg(): p thread goes to wait");
					this.ptasklet.wait();
				}
				catch (InterruptedException ie){}
			}
			if (this.needTerminate) {
				Trace.trace(TRACE_MASKF,
					"p thread woke up by destroy()");
				throw new PanelDisplayException(
					"abnormal tasklet termination");
			}
			synchronized(this.ptasklet){
				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKD,
						"startProgressDlg(): p thread is waken up, p thread holds lock="
						+ Thread.holdsLock(this.ptasklet) + " returns to caller");

			}
		} // end of if cellId is mmprgd
		else {

			ProgressData [] progresslist = null;
			progresslist = new ProgressData[1];

			// The framework path shows only the first message, although targets holds all of them.
			progresslist[0] = new ProgressData(mTxt[0]);

			if (Trace.LEVEL >= 3) {

				Trace.trace(TRACE_MASKD, "startProgressDlg():taskName: "
					+ lTxt +
					" targets: " + targets);
				Trace.trace(TRACE_MASKD, "startProgressDlg():estTime: "
					+ estTime + " id: " + id);

			}

			ProgressStartEvent event = new
				ProgressStartEvent(lTxt, progresslist, estTime, mTxt[0], id);

			if (Trace.LEVEL >= 3)
				Trace.trace(TRACE_MASKD, "ProgressEvent done: " +
					event.toString());

			try {
				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKD, "startProgressDlg(): ready to call startProgress");
				this.ptasklet.startProgress(event);
			}
			catch (TaskletException te) {
				String m = "startProgressDlg->: " + te.getMessage();

				if (Trace.LEVEL >= 3)
					 Trace.trace(TRACE_MASKD, m);

				throw new PanelDisplayException(m);
			}
			catch (Throwable e) {

				StringBuffer trace = new StringBuffer();
				StackTraceElement[] ste = e.getStackTrace();

				trace.append( e.toString() + "\n" );
				trace.append("Message: "+e.getMessage() + "\n");

				for( int i=0; i<ste.length; i++ ) {
					trace.append("  at "+ste[i].toString() + "\n");
				}

				Throwable cause = e.getCause();
				if( cause != null ) {
					trace.append( cause.toString() + "\n" );
				}

				String m = trace.toString();
				Trace.trace(TRACE_MASKF, m);
				throw new PanelDisplayException(m);

			}
		}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "GUIProxyImpl:startProgressDlg()<-");

		return;
	}

	/**
	 * Updates the current status of the progress, issues an update
	 * by specifying the specific <code>ProgressData</code>.
	 *
	 * @param messages
	 * 			  The progress messages, each of the format key[^args]. The
	 * key is a string key for the message text, which can be retrieved
	 * from resource bundle. Alternatively the key could be a direct string
	 * to display. The args, if applicable, are a sequence of message
	 * arguments delimited by '|'. A null entry keeps the previous message.
	 * @param callerId
	 * 			id of the calling panel tasklet
	 * @param estTime
	 * 			estimated time remaining, 0 if unavailable. These
	 * times are always considered in seconds.
	 *
	 * @exception PanelDisplayException
	 * 					  if there is any GUI error
	 */

	public final void updateProgressDlg( String[] messages,
		String callerId, long estTime)
		throws PanelDisplayException {

		ProgressData lPD = null ;
		LocalizableText mTxt = null;
		ProgressBean updateB = null;
		String id = callerId + "1";

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "updateProgressDlg()-> #" +
				instanceId);
			Trace.trace(TRACE_MASKT,
				"updateProgressDlg()->: callerID: " +
					callerId + " estTime=" + estTime);
		}

		if (messages == null || messages[0] == null)
 			mTxt = new LocalizableText("Task is in progress ...");
	 	else
	 		mTxt = this.setNLSText(messages[0]);

	 	if (Trace.LEVEL >= 3) {
	 		String ack = "updateProgressDlg-> messages passed " +
	 			"in:\n";
	 		if (messages != null) {
	 			for( int i=0; i<messages.length; i++ ) {
	 				if (messages[i]==null)
	    					continue;
	    				else
		 				ack = ack+"\n"+messages[i].toString();
				}
	 		}
	 		Trace.trace(TRACE_MASKD, ack);
	 	}

		// updateProgressDlg must follow startProgressDlg with "mmprgd", or prevMsg is null and
		// this branch fails.
		if (callerId.equals("mmprgd") || callerId.startsWith("mmprgd^")) {

			// append the new message
			if (messages == null) {
				messages = new String[1];
				messages[0] = new String("Task is in progress ...");
			}

			int numPrev = this.prevMsg.length;
			int numIn = messages.length;
			String[] composite;

			// prepare messages
			if (numIn >= numPrev) {

				composite = new String[numIn];

				// overwrite the last set of messages
				for (int i = 0; i < numPrev; i++){
					if (messages[i]!= null)
						// message input is newer
						composite[i] = messages[i];
					else
						// progress panel retains previous msgs
						// that have not changed
						composite[i] = this.prevMsg[i];
				}

				// append additional information to messages
				for (int i = numPrev; i < numIn; i++){
					// Appended lines beyond the old count are copied as given, so a null entry
					// here stays null and fails in the NLS lookup below.
					composite[i] = messages[i];
				}
			}
			else {

				composite = new String[numPrev];
				for (int i = 0; i < numIn; i++){
					if (messages[i]!= null)
						// message input is newer
						composite[i] = messages[i];
					else
						// progress panel retains previous msgs
						// that have not changed
						composite[i] = this.prevMsg[i];
				}

				// for any msg lines not in the new array,
				// they did not change, use previous msgs
				for (int j = numIn; j < numPrev; j++) {
					composite[j] = this.prevMsg[j];
				}
			}
			numPrev = composite.length;

			// retrieve progress list contents from messages
			String[] strArray = new String[numPrev];

			for (int k = 0; k < numPrev; k++)
				strArray[k] = new String(this.setDynamicNLSString(
					composite[k]));

			if (Trace.LEVEL >= 3) {

				String ack = "updateProgressDlg-> NLS " +
					"retrieved:\n";
		 		for( int i=0; i<strArray.length; i++ ) {
			 		ack = ack+"\n"+strArray[i];
				}
		 		Trace.trace(TRACE_MASKD, ack);
		 	}

			updateB = new ProgressBean();
			updateB.setBeanName("mmprgbean");
			updateB.setIsStarting(false);
			updateB.estTime = estTime;

			// elapsed seconds since the progress dialog was started
			long currentTime = (new Date()).getTime();
			// Elapsed seconds since start, for example 2500 ms gives 2.5.
			double ct = (currentTime - this.timeMarker)/1000.0;
			updateB.currTime = ct;
			updateB.setInterval(500); // real time progress display

			updateB.setListContent(strArray);

			// set instance fields
			this.updateBean = updateB;
			// The merged list becomes the base for the next update.
			this.prevMsg = composite;

			this.response.update("mmprgbean", updateB);
			if (Trace.LEVEL >= 3)
				Trace.trace(TRACE_MASKD, "updateProgressDlg(): update() called");

			// block current thread
			synchronized(this.ptasklet){

				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKD,
					"updateProgressDlg(): before notifyAll p thread holds lock="
					+ Thread.holdsLock(this.ptasklet));

				this.ptasklet.notifyAll();

				try{
					if (Trace.LEVEL >= 3)
						Trace.trace(TRACE_MASKD, "updateProgressDlg(): p thread goes to wait");
					this.ptasklet.wait();
				}
				catch (InterruptedException ie){}
			}
			if (this.needTerminate) {
				Trace.trace(TRACE_MASKF,
					"p thread woke up by destroy()");
				throw new PanelDisplayException(
					"abnormal tasklet termination");
			}
			synchronized(this.ptasklet){
				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKD,
					"updateProgressDlg(): p thread is waken up, p thread holds lock="
					+ Thread.holdsLock(this.ptasklet)
					+ " returns to caller");
			}
		} // end of if callerId is mmprgd
		else {

			// An estimate of 0 is passed as a null remaining time rather than as zero seconds.
			if (estTime == 0)
				lPD = new ProgressData(mTxt, null, 0);
			else
				lPD = new ProgressData(mTxt, estTime, 0);

			try {
				this.ptasklet.updateProgress(
					new ProgressUpdateEvent(lPD, id));
			}
			catch (TaskletException te) {
				String m = "updateProgressDlg->: " + te.getMessage();
				Trace.trace(TRACE_MASKF, m);
				throw new PanelDisplayException(m);
			}
			catch (Throwable e) {

				StringBuffer trace = new StringBuffer();
				StackTraceElement[] ste = e.getStackTrace();

				trace.append( e.toString() + "\n" );
				trace.append("Message: "+e.getMessage() + "\n");

				for( int i=0; i<ste.length; i++ ) {
					trace.append("  at "+ste[i].toString() + "\n");
				}

				Throwable cause = e.getCause();
				if( cause != null ) {
					trace.append( cause.toString() + "\n" );
				}

				String m = trace.toString();
				Trace.trace(TRACE_MASKF, m);
				throw new PanelDisplayException(m);

			}
		}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "updateProgressDlg()<- ");

		return;
	}

	/**
	 * Closes the progress dialog, previously started by a
	 * <code>startProgressDlg</code> call.
	 *
	 * @param callerId
	 * 			id of the calling panel tasklet
	 *
	 * @exception PanelDisplayException
	 * 					  if there is any GUI error
	 */

	public final void endProgressDlg( String callerId)
		throws PanelDisplayException {

		String id = callerId + "1";

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "endProgressDlg()->#" +
				instanceId + " callerID " + callerId);

		if (callerId.equals("mmprgd") || callerId.startsWith("mmprgd^")) {

			// reset the progress state
			this.timeMarker = 0;
			this.prevMsg = null;
			this.updateBean = null;

			String bName = this.ptasklet.getTopPanelBeanName();
			// The dialog is disposed only when the progress panel is on top; otherwise this
			// returns without disposing anything or waiting.
			if (!bName.equals(PROGRESS_BEANNAME)) {
				Trace.trace(TRACE_MASKF,
					"endProgressDlg(): wrong top panel " + bName);
				return;
			}

			this.response.dispose();
			this.ptasklet.removePanelBeanName();
			synchronized(this.ptasklet){
				this.ptasklet.notifyAll();
			}

			// post a determine outcome request in order to get
			// a response that would decide if task is complete

			PanelTaskletRequest taskletRequest =
				new PanelTaskletRequest(
					getUniqueSource());
			taskletRequest.setData("type","server");
			taskletRequest.setData("owner", "MMPT");

			try{

				synchronized(this.ptasklet){
					bName = this.ptasklet.getTopPanelBeanName();
					this.ptasklet.postRequest(bName, taskletRequest);
					if (Trace.LEVEL >= 3) {
						Trace.trace(TRACE_MASKD,
							"endProgressDlg(): server initiated request" +
							" posted to:" + bName);
						Trace.trace(TRACE_MASKD,
							"endProgressDlg(): p thread goes to wait");
					}

					this.ptasklet.wait();
				}
				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKD,
						"endProgressDlg(): c thread is back in service" +
						" waiting, p thread is waken up and returns to" +
						" the caller");

				synchronized(this.ptasklet){
					if (Trace.LEVEL >= 3)
						Trace.trace(TRACE_MASKD,
							"endProgressDlg(): after woke up, p thead holds lock="
							+ Thread.holdsLock(this.ptasklet));
				}
			}catch (TaskletException e){
				throw new PanelDisplayException(
					e.getMessage());
			}
			catch (InterruptedException ie){}
			catch (Throwable e) {

				StringBuffer trace = new StringBuffer();
				StackTraceElement[] ste = e.getStackTrace();

				trace.append( e.toString() + "\n" );
				trace.append("Message: "+e.getMessage() + "\n");

				for( int i=0; i<ste.length; i++ ) {
					trace.append("  at "+ste[i].toString() + "\n");
				}

				Throwable cause = e.getCause();
				if( cause != null ) {
					trace.append( cause.toString() + "\n" );
				}

				String m = trace.toString();
				Trace.trace(TRACE_MASKF, m);
				throw new PanelDisplayException(m);

			}

			if (this.needTerminate) {
				Trace.trace(TRACE_MASKF, "p thread woke up by destroy()");
				throw new PanelDisplayException(
					"abnormal tasklet termination");
			}
		} // end of if cellId is mmprgd
		else {
			try {
				this.ptasklet.endProgress(
					new ProgressEndEvent(id));
			}
			catch (TaskletException te) {
				String m = "endProgress->: " + te.getMessage();
				throw new PanelDisplayException(m);
			}
			catch (Throwable e) {

				StringBuffer trace = new StringBuffer();
				StackTraceElement[] ste = e.getStackTrace();

				trace.append( e.toString() + "\n" );
				trace.append("Message: "+e.getMessage() + "\n");

				for( int i=0; i<ste.length; i++ ) {
					trace.append("  at "+ste[i].toString() + "\n");
				}

				Throwable cause = e.getCause();
				if( cause != null ) {
					trace.append( cause.toString() + "\n" );
				}

				String m = trace.toString();
				Trace.trace(TRACE_MASKF, m);
				throw new PanelDisplayException(m);

			}

		}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "endProgressDlg()<-");

		return;
	}

	public abstract void displayPanel(String panelName, Map viewBean,
		Map tableModels, String helpKey)
		throws PanelDisplayException;

	public final Map displayPanel(String panelName, Map optOut,
		String callerId)
		throws PanelDisplayException {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "sync displayPanel()->#" +
				instanceId);

		// define some temporary local variables for use
		int s = 0;
		String title = null;
		String message = null;
		String pCaption = null;
		String[] list = null;
		String[] options = null;
		String[] buttons = null;
		Action0PanelBean bean0 = null;
		Action2PanelBean bean2 = null;

		if (panelName.equals("action0")) {

			bean0 = new Action0PanelBean();

			String[] lNLSList = (String[]) optOut.get("action0_list");
			String[] lNLSOptions = (String[]) optOut.get("action0_option");
			String[] lNLSButtons = (String[])optOut.get("action0_button");
			String lNLSTitle = (String) optOut.get("action0_title");
			String lNLSPCaption = (String) optOut.get("action_pCaption");

			if (Trace.LEVEL >= 3) {

				Trace.trace(TRACE_MASKD,
					"sync displayPanel(): received Map ...");
				Trace.trace(TRACE_MASKD, "title=" + lNLSTitle +
					" pCaption=" + lNLSPCaption + " callerID=" + callerId);

				if (lNLSList != null){
					for( int i=0; i<lNLSList.length; i++ ) {
						Trace.trace(TRACE_MASKD,
							"listItem" + i + "=" +
							lNLSList[i]);
					}
				}

				if (lNLSOptions != null){
					for( int i=0; i<lNLSOptions.length; i++ ) {
						Trace.trace(TRACE_MASKD,
							"option" + i + "=" +
							lNLSOptions[i]);
					}
				}

				if (lNLSButtons != null){
					for( int i=0; i<lNLSButtons.length; i++ ) {
						Trace.trace(TRACE_MASKD,
							"button" + i + "=" +
							lNLSButtons[i]);
					}
				}
			}

			// set title and caption
			if (lNLSTitle != null) {
				title = removeHtml(this.setDynamicNLSString(
					lNLSTitle));
				bean0.setTitle(title);
			}

			if (lNLSPCaption != null) {
				try {
					pCaption = rb.getString(lNLSPCaption);
				}
				catch (MissingResourceException mre) {
					pCaption = lNLSPCaption;
				}
				bean0.panelCaption = pCaption;
			}

			// set button contents
			if (lNLSButtons != null){
				s = lNLSButtons.length;

				// At most six buttons and three check boxes are passed to the panel; extra entries
				// are dropped.
				if (s > 6) s = 6;

				buttons = new String[s];

				for (int j = 0; j < s; j++){
					try {
						buttons[j] = rb.getString(
							lNLSButtons[j]);
					}
					catch (MissingResourceException mre) {
						buttons[j] = lNLSButtons[j];
					}
				}
				bean0.setButtonNames(buttons);
			}

			// set option checkbox contents
			if (lNLSOptions != null){
				s = lNLSOptions.length;

				if (s > 3) s = 3;

				options = new String[s];

				for (int j = 0; j < s; j++){
					try {
						options[j] = rb.getString(
							lNLSOptions[j]);
					}
					catch (MissingResourceException mre) {
						options[j] = lNLSOptions[j];
					}
				}
				bean0.setCheckBoxLabels(options);
			}

			// set list of text field contents
			if (lNLSList != null){
				s = lNLSList.length;
				list = new String[s];

				for (int j = 0; j < s; j++){
					try {
						list[j] = rb.getString(
							lNLSList[j]);
					}
					catch (MissingResourceException mre) {
						list[j] = lNLSList[j];
					}
				}
				bean0.setSelectionsList(list);
			}

			// helpKey goes to bean's helpkey
			if (callerId != null){
				// The callerId argument is used as the panel's help key.
				bean0.setHelpkey(callerId);
			}

			if (Trace.LEVEL >= 3) {

				Trace.trace(TRACE_MASKD,
					"sync displayPanel(): Retrieved from" +
					" bundle ...");
				Trace.trace(TRACE_MASKD, "title=" + title +
					" pCaption=" + pCaption);

				if (lNLSList != null){
					for( int i=0; i<list.length; i++ ) {
						Trace.trace(TRACE_MASKD,
							"listItem" + i + "=" +
							list[i]);
					}
				}

				if (lNLSOptions != null){
					for( int i=0; i<options.length; i++) {
						Trace.trace(TRACE_MASKD,
							"option" + i + "=" +
							options[i]);
					}
				}

				if (buttons != null){
					for( int i=0; i<buttons.length; i++ ) {
						Trace.trace(TRACE_MASKD,
						"button" + i + "=" + buttons[i]);
					}
				}
			}

			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "sync displayPanel(): " +
				"set response openModalChild Action0");

			this.response.openModalChild("com.ibm.esshmc.gui.auiml.GenericProxyPanels",
			"Action0Panel", bean0);
		}
		else if (panelName.equals("action2")) {

			bean2 = new Action2PanelBean();

			// extract contents from optOut, which could be null
			String lNLSMessage = null;
			String[] lNLSOptions = null;
			String[] lNLSButtons = null;
			String lNLSTitle = null;
			String lNLSPCaption = null;

			lNLSOptions = (String[])optOut.get("action2_option");
			lNLSButtons = (String[])optOut.get("action2_button");
			lNLSTitle = (String) optOut.get("action2_title");
			lNLSMessage = (String) optOut.get("action2_msg");
			lNLSPCaption = (String) optOut.get("action_pCaption");

			if (Trace.LEVEL >= 3) {

				Trace.trace(TRACE_MASKD,
					"sync displayPanel(): received Map ...");
				Trace.trace(TRACE_MASKD, "title=" + lNLSTitle +
					" pCaption=" + lNLSPCaption);
				Trace.trace(TRACE_MASKD,
					"message=" + lNLSMessage);

				if (lNLSOptions != null){
					for( int i=0; i<lNLSOptions.length; i++ ) {
						Trace.trace(TRACE_MASKD,
							"option" + i + "=" +
							lNLSOptions[i]);
					}
				}

				for( int i=0; i<lNLSButtons.length; i++ ) {
					Trace.trace(TRACE_MASKD,
					"button" + i + "=" + lNLSButtons[i]);
				}
			}

			// set message, caption and title
			if (lNLSMessage != null){
				message = removeHtml(this.setDynamicNLSString(
					lNLSMessage));
				bean2.setInfo(message);
			}

			if (lNLSPCaption != null) {
				try {
					pCaption = rb.getString(lNLSPCaption);
				}
				catch (MissingResourceException mre) {
					pCaption = lNLSPCaption;
				}
				bean2.panelCaption = pCaption;
			}

			if (lNLSTitle != null) {
				title = removeHtml(this.setDynamicNLSString(
					lNLSTitle));
				bean2.setTitle(title);
			}

			// set button contents
			if (lNLSButtons != null){
				s = lNLSButtons.length;

				if (s > 6) s = 6;

				buttons = new String[s];

				for (int j = 0; j < s; j++){
					try {
						buttons[j] = rb.getString(
							lNLSButtons[j]);
					}
					catch (MissingResourceException mre) {
						buttons[j] = lNLSButtons[j];
					}
				}
				bean2.setButtonNames(buttons);
			}

			// set option checkbox contents
			if (lNLSOptions != null){
				s = lNLSOptions.length;

				if (s > 3) s = 3;

				options = new String[s];

				for (int j = 0; j < s; j++){
					try {
						options[j] = rb.getString(
							lNLSOptions[j]);
					}
					catch (MissingResourceException mre) {
						options[j] = lNLSOptions[j];
					}
				}
				bean2.setCheckBoxLabels(options);
			}

			// helpKey goes to bean's helpkey
			if (callerId != null){
				bean2.setHelpkey(callerId);
			}

			if (Trace.LEVEL >= 3) {

				Trace.trace(TRACE_MASKD,
					"sync displayPanel(): retrieved from" +
					" bundle ...");
				Trace.trace(TRACE_MASKD, "title=" + title +
					" pCaption=" + pCaption);
				Trace.trace(TRACE_MASKD,
					"message=" + message);

				if (lNLSOptions != null){
					for( int i=0; i<options.length; i++) {
						Trace.trace(TRACE_MASKD,
							"option" + i + "=" +
							options[i]);
					}
				}

				for( int i=0; i<buttons.length; i++ ) {
					Trace.trace(TRACE_MASKD,
					"button" + i + "=" + buttons[i]);
				}
			}

			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "sync displayPanel(): " +
				"set response openModalChild Action2");

			this.response.openModalChild("com.ibm.esshmc.gui.auiml.GenericProxyPanels",
			"Action2Panel", bean2);

		}
		else
			return this.displayCustomPanel(panelName, optOut,
				callerId);

		// block current thread
		synchronized(this.ptasklet){
			this.ptasklet.notifyAll();
			try{
				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKD, "sync displayPanel(): p thread goes to wait");
				this.ptasklet.wait();
			}
			catch (InterruptedException ie){}
		}

		if (this.needTerminate) {
			Trace.trace(TRACE_MASKF,
				"p thread woke up by destroy()");
			throw new PanelDisplayException(
				"abnormal tasklet termination");
		}

		if (Trace.LEVEL >= 3)
			Trace.trace(TRACE_MASKD, "sync displayPanel():p thread woke up, choice is back");

		// Panel results come from the request set through setReqResp, which the tasklet thread
		// fills before waking this thread; the generic action_* keys are renamed with the panel
		// prefix.
		Map outPanelBean = new HashMap();

		// packup choices and return
		if (panelName.equals("action0")) {

			outPanelBean.put("action0_button",
				this.request.getData("action_button"));

			outPanelBean.put("action0_option",
				this.request.getData("action_option"));

			outPanelBean.put("action0_list",
				this.request.getData("action_list"));
		}
		else if (panelName.equals("action2")) {

			outPanelBean.put("action2_button",
				this.request.getData("action_button"));

			outPanelBean.put("action2_option",
				this.request.getData("action_option"));

		}

		if (Trace.LEVEL >= 3)
			Trace.trace(TRACE_MASKD, "button clicked:" +
				(String) this.request.getData("action_button"));

		// make ready for next request
		PanelTaskletRequest
			taskletRequest = new PanelTaskletRequest(
			getUniqueSource());

		taskletRequest.setData("type","server");
		taskletRequest.setData("owner","MMPT");

		synchronized(this.ptasklet){
			try{
				String bName = this.ptasklet.getTopPanelBeanName();
				this.ptasklet.postRequest(bName, taskletRequest);
				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKD,
						"sync displayPanel():server initiated request" +
						" posted to " + bName);
				this.ptasklet.wait();
			}catch (TaskletException e){
				throw new PanelDisplayException(
					e.getMessage());
			}
			catch (InterruptedException ie){}
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "sync displayPanel()<- return Map");

		return outPanelBean;

	}

	/**
	 * Subclasses override this to show their own panels and return their results; the base version
	 * displays nothing.
	 */
	public Map displayCustomPanel(String panelName, Map optOut,
		String callerId)
		throws PanelDisplayException {

		// must be overridden by custom panel subclass to display
		// other custom panels.
		return null;
	}

	/**
	 * Sets a localizable text from passed text key.
	 *
	 * @param id
	 * 		The key id, optionally followed by '^' and arguments. It can
	 * also be a direct string.
	 *
	 * @return a LocalizableText
	 */

	protected final LocalizableText setNLSText(String id) {

		String txt = this.setDynamicNLSString(id);

		return new LocalizableText(txt);

	}

	/**
	 * Sets a text from passed text key.  If there is associated argument(s),
	 * they will be incorporated into the text.
	 *
	 * @param id
	 * 		 id to get from the resource bundle
	 *
	 * @return a String
	 */

	protected final String setDynamicNLSString(String id) {

		String txt = null;
		int xIndex = 0;
		String linkBundle = null;
		String[] linkCaption = null;
		String[] targets = null;
		String tID = null;

		// separate extended ID from standard ID
		xIndex = id.indexOf('^');
		if (xIndex != -1) {
			tID = id.substring(0,xIndex);
			linkBundle = id.substring(xIndex+1);
			targets = this.getIDTokens(linkBundle);
			linkCaption = new String[targets.length];
		}
		else tID = id;
		try {
			txt = rb.getString(tID);
		}
		catch (MissingResourceException mre) {
			txt = id;
		}

		// get each linked strings
		if (linkBundle != null){
			for (int i=0; i<targets.length; i++) {
				try {
					linkCaption[i] = rb.getString(targets[i]);
				}
				catch (MissingResourceException mre) {
					linkCaption[i] = targets[i];
				}
			}
		}

		// substitute the {n} placeholders when the key was found and has arguments
		if  ((!(txt.equals(id))) && (!(tID.equals(id)))) {
			for (int i=0; i<linkCaption.length; i++)
				txt = txt.replaceAll("\\{ *" + i + " *\\}",
					Matcher.quoteReplacement(linkCaption[i]));
		}

		return txt;
	}

	/**
	 * Sets a message from passed text key.  If there is associated argument(s),
	 * they will be passed along with the message key.
	 *
	 * @param id
	 * 		The id, which could be followed by '^' and arguments delimited
	 *      by '|'.
	 *
	 * @return a MessageText
	 */

	protected final MessageText setNLSMessage(String id) {

		int xIndex = 0;
		String linkBundle = null;
		String linkCaption[] = null;
		String[] targets = null;
		String tID = null;

		// separate extended ID from standard ID
		xIndex = id.indexOf('^');
		if (xIndex != -1) {
			tID = id.substring(0,xIndex);
			linkBundle = id.substring(xIndex+1);
			targets = this.getIDTokens(linkBundle);
			linkCaption = new String[targets.length];
		}
		else tID = id;
		try {
			rb.getString(tID);
		}
		catch (MissingResourceException mre) {
			// An unknown message key falls back to the generic message key, while the arguments
			// are still resolved and passed on.
			tID = "GENERIC_MSG";
		}

		// get each linked strings
		if (linkBundle != null){
			for (int i=0; i<targets.length; i++) {
				try {
					linkCaption[i] = rb.getString(targets[i]);
				}
				catch (MissingResourceException mre) {
					linkCaption[i] = targets[i];
				}
			}
		}

		// linkCaption stays null when the id has no '^', so the message carries no arguments.
		return new MessageText(BUNDLE, tID, linkCaption);
	}

	/**
	 * Returns an array of IDs separated by a vertical bar (|)
	 *
	 * @return a string array containing the IDs
	 */

	private final String[] getIDTokens(String id) {

		// Empty arguments are kept, so "a||b" yields three arguments.
		String[] out = id.split("\\|", -1);

		return out;
	}

	/**
	 * Simple method to replace the html, br and closing html tags with blanks
	 *
	 */
	private final String removeHtml(String input) {

		if (input == null)
			return input;

		String[] htmlTags = {"<html>", "<br>", "</html>"};

		for (int i=0; i<htmlTags.length; i++)
			input = input.replaceAll(htmlTags[i], " ");

		return input;
	}

	/**
	 * Generates unique data sources.
	 *
	 * @return a String
	 */
    	public static synchronized String getUniqueSource() {

    		// Synchronized so concurrent proxies never get the same source name; the counter is
    		// shared by all instances.
    		return ("GUIPXY" + sourceCounter++);
    	}


	private static int sourceCounter = 0;
    	public void setOwningTasklet(MMPanelTasklet tasklet){
    		this.ptasklet = tasklet;
    	}

	/**
	 * Must be called before any dialog method, since every panel is opened through response and
	 * results are read from request.
	 */
	public void setReqResp(PanelTaskletRequest req,
		       PanelTaskletResponse resp){

		this.request = req;
		this.response = resp;
	}

	public PanelBean getUpdateBean(){
		return this.updateBean;
	}

	public Map getListeners(){
		return this.listeners;
	}
}
