/*
 * Shows up to seven question prompts, each with an input field, and hides the unused fields.
 * prepare needs the questions set first. It takes the task manager, registers for cancel, applies
 * the optional caption, hides Help when no help key is set, and then lays out the questions.
 * panelAction handles the result: submit posts an "inputbox" request carrying the entered values,
 * CANCEL is refused with an exception, Help opens the info center at the help key, and any other
 * command posts a "cancel" request.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

public class InputBoxBean extends PanelBean {

	private String m_sTitle;

	/**
	 * Seven slots matching UserInput1 to UserInput7. load clears them to empty strings, and only
	 * the setInputN methods change them later; submit reads values from the manager instead.
	 */
	private String[] m_sInput = new String[7]; 	

	/**
	 * Filled by setContent from questions or singly by setQuestionN, question N at index N minus
	 * one; more than seven questions overflow it.
	 */
	private String[] m_sQuestion = new String[7];
	
	/**
	 * Must be set through setQuestions before prepare, since prepare and submit both read its
	 * length; null here throws NullPointerException.
	 */
	private String[] questions;

	public UserTaskManager utm;
	
	/**
	 * Optional caption for the "InputPanel" element; left unchanged when null.
	 */
	public String panelCaption;

	/**
	 * When null, prepare hides the Help button.
	 */
	private String helpkey;

	public void panelAction(TaskActionEvent event){
		String command = event.getActionCommand();
		System.out.println(command);
		if(command.equals("SubmitButton")){
			// One value per question, read from UserInput1 upward, so three questions read
			// UserInput1 to UserInput3.
			int size = questions.length;
			String[] values = new String[size];
			for (int i = 0; i<size; i++){
				String uid = "UserInput"+(i+1);
				String input = utm.getValue(uid);
				values[i] =input;
			}
			// Each request gets a fresh source name from getUniqueSource.
			PanelTaskletRequest request = new PanelTaskletRequest(getUniqueSource());

			request.setData("type", "inputbox");
			request.setData("owner", "MMPT");
			request.setData("input", values);
			postTaskletRequest(request);
			
		} else if(command.equals("CANCEL")){
			// A CANCEL command gets an exception instead of a reply, and no tasklet request is
			// posted.
			throw new IllegalUserDataException("can't close this panel");
		} else if(command.equals("HelpButton")){
			System.out.println("Help button clicked and helpkey is:" + helpkey);
			LaunchInfoCenterActionListener lh = null;
			try{
				// A null launcher or any exception while launching is only printed; no request is
				// posted for Help.
				lh = InfoCenterActionDisplayInfo.getLauncher();
				if (lh == null){
					System.out.println("InfoCenter launcher error");
				}else{
					lh.launchKey(helpkey);
				}
			}catch(Exception e){
				System.out.println("Help exception: " + e.getMessage());
			}
			
		} else {
			// Every command not matched above posts a request of type "cancel".
			PanelTaskletRequest request = new PanelTaskletRequest(getUniqueSource());

			request.setData("type", "cancel");
			request.setData("owner", "MMPT");
			postTaskletRequest(request);
		}
	}


	public void prepare(){
	   
 		// Kept in the public field, which setContent and submit use afterwards.
 		utm = this.getUserTaskManager();
		System.out.println("got UserTaskManager: " + utm.toString());
		utm.addCancelListener(this);
		
		if (panelCaption != null) {
			utm.setCaptionText("InputPanel", panelCaption);
		}
		
		if (helpkey == null) {
			utm.setShown("HelpButton", false);
		}
		
		setContent(questions);

	}

	private static int sourceCounter = 0;

	/**
	 * Synchronized so concurrent callers get distinct names from the one static counter shared by
	 * all instances: the first call returns "InputB0", the next "InputB1".
	 */
	public static synchronized String getUniqueSource()
	{
		 return new StringBuffer().append("InputB").append(sourceCounter++).toString();
	}

	public void setContent(String[] data){

		// A null array throws here, and more than seven entries overflow m_sQuestion.
		int size = data.length;

		String input[]=null;

		for(int i=1; i<=size; i++){

			
			m_sQuestion[i-1]=data[i-1];
			
		
		}
	
		// hide the input fields beyond the number of questions
		for(int i=size +1; i<8; i++){
								
			// With three questions this hides UserInput4 to UserInput7; with seven questions it
			// hides none.
			String uid = "UserInput"+i;
			utm.setShown(uid, false);
			
			
		}

		// Refreshes after the hide calls so the panel reflects them.
		utm.refreshAllElements();
	}





	public void setQuestions(String[] questions)
									throws IllegalUserDataException{

		this.questions = questions;
	}


	public void  setTitle(String sTitle)
									throws IllegalUserDataException{

		m_sTitle = sTitle;
	}

	public String getTitle(){
		return (m_sTitle);
	}
		
	
	/**
	 * Each numbered setter and getter reads or writes one slot directly, question N at index N
	 * minus one.
	 */
	public void  setQuestion1(String sQuestion1)
									throws IllegalUserDataException{

		m_sQuestion[0] = sQuestion1;
	}

	public String getQuestion1(){
		return (m_sQuestion[0]);
	}

	public void  setInput1(String sInput1)
									throws IllegalUserDataException{

		m_sInput[0] = sInput1;
	}

	public String getInput1(){		
		return (m_sInput[0]);
	}

	
	public void  setQuestion2(String sQuestion2)
									throws IllegalUserDataException{

		m_sQuestion[1] = sQuestion2;
	}

	public String getQuestion2(){
		return (m_sQuestion[1]);
	}

	public void  setInput2(String sInput2)
									throws IllegalUserDataException{

		m_sInput[1] = sInput2;
	}

	public String getInput2(){		
		return (m_sInput[1]);
	}

	
	public void  setQuestion3(String sQuestion3)
									throws IllegalUserDataException{

		m_sQuestion[2] = sQuestion3;
	}

	public String getQuestion3(){
		return (m_sQuestion[2]);
	}

	public void  setInput3(String sInput3)
									throws IllegalUserDataException{

		m_sInput[2] = sInput3;
	}

	public String getInput3(){		
		return (m_sInput[2]);
	}

	
	public void  setQuestion4(String sQuestion4)
									throws IllegalUserDataException{

		m_sQuestion[3] = sQuestion4;
	}

	public String getQuestion4(){
		return (m_sQuestion[3]);
	}

	public void  setInput4(String sInput4)
									throws IllegalUserDataException{

		m_sInput[3] = sInput4;
	}

	public String getInput4(){		
		return (m_sInput[3]);
	}

	
	public void  setQuestion5(String sQuestion5)
									throws IllegalUserDataException{

		m_sQuestion[4] = sQuestion5;
	}

	public String getQuestion5(){
		return (m_sQuestion[4]);
	}

	public void  setInput5(String sInput5)
									throws IllegalUserDataException{

		m_sInput[4] = sInput5;
	}

	public String getInput5(){		
		return (m_sInput[4]);
	}

	
	public void  setQuestion6(String sQuestion6)
									throws IllegalUserDataException{

		m_sQuestion[5] = sQuestion6;
	}

	public String getQuestion6(){
		return (m_sQuestion[5]);
	}

	public void  setInput6(String sInput6)
									throws IllegalUserDataException{

		m_sInput[5] = sInput6;
	}

	public String getInput6(){		
		return (m_sInput[5]);
	}

	
	public void  setQuestion7(String sQuestion7)
									throws IllegalUserDataException
	{
		m_sQuestion[6] = sQuestion7;
	}

	public String getQuestion7()
	{
		return (m_sQuestion[6]);
	}

	public void  setInput7(String sInput7)
									throws IllegalUserDataException
	{
		m_sInput[6] = sInput7;
	}

	public String getInput7()
	{		
		return (m_sInput[6]);
	}
	
	public String getHelpkey() {
		return helpkey;
	}

	public void setHelpkey(String helpkey) {
		this.helpkey = helpkey;
	}

	public Capabilities getCapabilities(){

		return null;
	}

	public void verifyChanges() throws IllegalUserDataException{
			//doNothing
	}

	public void load(){

		// Resets all seven questions and inputs to empty strings, so slots that setContent leaves
		// unfilled read as empty strings rather than null.
		for(int i=0;i<7;i++){
			m_sQuestion[i] = "";
			m_sInput[i] = "";
		}
	}

	public void save(){
				//doNothing;
	}
}
