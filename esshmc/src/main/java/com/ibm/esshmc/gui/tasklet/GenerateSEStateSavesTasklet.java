package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

/**
 * Tasklet that generates state saves for storage enclosures after the user confirms.
 */
public class GenerateSEStateSavesTasklet extends MMPanelTasklet
{

	public static final String TRACE_MASKT = "ECASSFIT";
	public static final String TRACE_MASKF = "ECASSFIF";
	public static final String TRACE_MASKD = "ECASSFID";

	public static final String GENERATE_CONFIRM_TITLE = "ECASSFI049";
	public static final String GENERATE_CONFIRM_MSG_FOR_SE = "ECASSFI077";

	private String SFI_MTMS;
	StateSavesDumpsManager manager;
	private HashMap _hm;

	public GenerateSEStateSavesTasklet()
	{

		if (1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT, "-->GenerateSEStateSavesTasklet() ");

		}
		_hm = new HashMap();
		gui = new ViewStateSavesGUIProxy(this);

		if (1 <= Trace.LEVEL)
		{

			Trace.trace(TRACE_MASKT, "<--GenerateSEStateSavesTasklet()");

		}
	}

	/**
	 * Resets the state saves manager if an error occurs
	 */
	public void cleanupOnError()
	{

		if (1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT, "-->GenerateSEStateSavesTasklet.destroy()");

		}
		if (manager != null)
		{
			// Only a manager created on the initial request is reset; before that it is still
			// null.
			manager.resetOnError();
		}

		if (1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT, "<--GenerateSEStateSavesTasklet.destroy()");
		}

	}

	public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
	{

		if (1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT, "-->GenerateSEStateSavesTasklet.handleRequest() ");
		}

		// The initial request loads the enclosures. Later requests act on the button the user
		// pressed.
		if (!request.isInitialRequest())
		{
			//Means its not an initial request.
			//get the action from the link pressed
			String action = (String) request.getData("button");
			Trace.trace(TRACE_MASKT, "Button name received in tasklet : " + action);

			//get the Hashmap from the link
			_hm = (HashMap) request.getData("panelData");
			// panelData is assumed to be present; a missing map throws before the try block is
			// entered.
			String currentPanelId = (String) _hm.get("currentPanelId");

			try
			{
				// Only GenerateSE_button is acted on; any other button name is ignored. A null
				// action throws here and is rethrown as a TaskletException.
				if (action.equals("GenerateSE_button"))
				{

					boolean generate = gui.showConfirmMsg(GENERATE_CONFIRM_TITLE, GENERATE_CONFIRM_MSG_FOR_SE, null);
					if (generate == false)
					{
						//user doesnot want to continue and clicks cancel.
						return;
					}
					// dumpType is set to "enc" in the panel map before it is passed to the
					// manager.
					_hm.put("dumpType", "enc");
					manager.generateStateSaves(_hm);

				}

			}
			catch (PanelDisplayException pese)
			{
				Trace.trace(TRACE_MASKF, "GenerateSEStateSavesTasklet <->caught PanelDisplayException: " + pese.getMessage());

				throw new TaskletException(pese.getMessage());
			}
			catch (Exception e)
			{
				Trace.trace(TRACE_MASKF, "GenerateSEStateSavesTasklet <->caught Exception from Processmanager: " + e.getMessage());

				throw new TaskletException(e.getMessage());
			}
		}

		else
		{
			// InitialRequest for this class.
			if (1 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKT, "-->GenerateSEStateSavesTasklet.handleRequest()** initial request");
			}

			SFI_MTMS = getSelectedTargets()[0].getName().toString();
			// The manager is created only once and is reused by later requests.
			if (manager == null)
			{
				manager = new StateSavesDumpsManager();
			}

			Trace.trace(TRACE_MASKT, "-->GenerateSEStateSavesTasklet.handleRequest() 4");
			try
			{

				manager.retrieveStorageEnclosures(gui, SFI_MTMS);

			}
			catch (PanelDisplayException PDpe)
			{
				throw new TaskletException(PDpe.getMessage());
			}
			catch (Exception e2)
			{
				// All errors other than panel display errors are traced and then reported as a
				// TaskletException.
				String stackTrace = getStackTraceString(e2);
				Trace.trace(TRACE_MASKT, "-->GenerateSEStateSavesTasklet.Error is " + stackTrace);
				throw new TaskletException(e2.getMessage());

			}
			Trace.trace(TRACE_MASKT, "-->GenerateSEStateSavesTasklet.handleRequest() 5");

		}

		// This tasklet never calls response.terminate().
		if (1 <= Trace.LEVEL)

		{
			Trace.trace(TRACE_MASKT, "<--GenerateSEStateSavesTasklet.handleRequest() ");
		}

	}

	/**
	 * Builds a string with the exception and its stack trace, one frame per line.
	 * 
	 * @param e
	 *            the exception to extract the stack trace from
	 * @return String with the exception and its stack trace
	 */
	private static String getStackTraceString(Exception e)
	{
		if (1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT, "->GenerateSEStateSavesTasklet.getStackTraceString(Exception)");
		}

		String errString = e.toString() + "\n";
		StackTraceElement[] stackElements = e.getStackTrace();
		for (int i = 0; i < stackElements.length; i++)
		{
			errString = errString + stackElements[i].toString() + "\n";

		}
		if (1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT, "<-GenerateSEStateSavesTasklet.getStackTraceString(Exception)");
		}
		return errString;
	}

}
