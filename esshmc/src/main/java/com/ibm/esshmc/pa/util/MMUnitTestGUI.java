package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Swing test window that finds a problem by number, lists its notelogs and sets its PMH from the
 * right-hand field.
 */
public class MMUnitTestGUI implements Runnable 
{
	// ---------------------------------------------------------------------------------
	// -- private trace mask settings
	// ---------------------------------------------------------------------------------
	private final static String TRACE_MASKT = "EPATESTT"; 
	private final static String TRACE_MASKF = "EPATESTF"; 
	private final static String TRACE_MASKD = "EPATESTD";

	JFrame jf;				// -- the main window of the test GUI
	/**
	 * The text fields are static so the anonymous listeners can read them; a second window would
	 * replace the ones the first one uses.
	 */
	static JTextField jtf_left;		// -- the text field on the left side of the window
	static JTextField jtf_right;	// -- the text field on the right side of the window
	static JTextArea jta;


	public MMUnitTestGUI()
	{
		// -- constructor
	}

    public void run()
    {
		if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-->run MMUnitTestGUI");

		// -- find out what machine we are on, and put it into the gui title-bar.
		String hostname = "";
		try
   	    {
			String program = "/bin/hostname";
			Vector<String> cmd = new Vector<String>();
			cmd.add(new String(program));
			MMRunProcess runProcess = new MMRunProcess(cmd);
			runProcess.run();
			// The hostname read from stdout may still end with its newline, and it goes straight
			// into the title bar.
			hostname = runProcess.getStdout();
   	    } catch (Exception e) 
   	    {
   	    	// ignore it, the title just goes without the hostname.
   	    }


		// -- startup
		jf = new JFrame("TestGui - " + hostname);

		// -- Set the GUI
		jf.setSize(600, 650);
		Container cont = jf.getContentPane();

		// -- insert 5 panels into the JFrame
		JPanel panel_n = new JPanel();
		panel_n.setLayout(new BorderLayout());
		cont.add(panel_n, BorderLayout.NORTH);

		JPanel panel_c = new JPanel();
		panel_c.setLayout(new BorderLayout());
		cont.add(panel_c, BorderLayout.CENTER);

		// panel_s holds the input fields and the buttons
		JPanel panel_s = new JPanel();
		panel_s.setLayout(new BorderLayout());
		cont.add(panel_s, BorderLayout.SOUTH);

		JPanel panel_w = new JPanel();
		panel_w.setLayout(new BorderLayout());
		cont.add(panel_w, BorderLayout.WEST);

		JPanel panel_e = new JPanel();
		panel_e.setLayout(new BorderLayout());
		cont.add(panel_e, BorderLayout.EAST);

		// -- Prepare panel_s for usage:
		JPanel panel_s_n = new JPanel();
		panel_s_n.setLayout(new BorderLayout());
		panel_s.add(panel_s_n, BorderLayout.NORTH);

		JPanel panel_s_c = new JPanel();
		// One row of four cells: label, problem field, label, PMH field, in the order they are
		// added.
		panel_s_c.setLayout(new GridLayout(1,4));
		panel_s.add(panel_s_c, BorderLayout.CENTER);

		JPanel panel_s_s = new JPanel();
		panel_s_s.setLayout(new BorderLayout());
		panel_s.add(panel_s_s, BorderLayout.SOUTH);

		JPanel panel_s_w = new JPanel();
		panel_s_w.setLayout(new BorderLayout());
		panel_s.add(panel_s_w, BorderLayout.WEST);

		JPanel panel_s_e = new JPanel();
		panel_s_e.setLayout(new BorderLayout());
		panel_s.add(panel_s_e, BorderLayout.EAST);

		JLabel jla1 = new JLabel("Enter Problem #: ");
		jla1.setHorizontalAlignment(JLabel.RIGHT);
		panel_s_c.add(jla1);
		jtf_left = new JTextField("", 5);
		JScrollPane jsp_left = new JScrollPane(jtf_left);
		panel_s_c.add(jsp_left);

		JLabel jla2 = new JLabel("Enter new PMH: ");
		jla2.setHorizontalAlignment(JLabel.RIGHT);
		panel_s_c.add(jla2);
		jtf_right = new JTextField("", 5);
		JScrollPane jsp_right = new JScrollPane(jtf_right);
		panel_s_c.add(jsp_right);


		// dump the output of all this into our textArea
		jta = new JTextArea();
		jta.setBackground(Color.WHITE);
		JScrollPane jsp = new JScrollPane(jta);
		panel_c.add(jsp);

		JButton goButton = new JButton("press me");
		JButton quitButton = new JButton("EXIT");

		// Each listener is an anonymous inner class, added to its button
		ActionListener goListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				// -- when the go button is pressed, run the UnitTestCode code, and send its
				// -- results to textArea jta.
				String inputLeft = jtf_left.getText();
				String inputRight = jtf_right.getText();
				// UnitTestCode runs on the event dispatch thread, so the window does not respond
				// until the search over all problems ends.
				String output = UnitTestCode(inputLeft, inputRight);

				// -- put our output into the JTextArea we're working with
				if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "after call to UnitTest, inputLeft='"+inputLeft+"' and inputRight='"+inputRight+"'");
				jta.setText(output);
			}
		};
		ActionListener quitListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
			        // -- Exit out of this program.
				if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "You released the 'quitButton' of the 'Bottom' Panel.  Goodbye");
				// Quitting ends the whole JVM, not just this window.
				System.exit(0);
			}
		};

		goButton.addActionListener(goListener);
		quitButton.addActionListener(quitListener);

		// -- add the button to the south panel on the GUI
		panel_s_e.add(goButton);
		panel_s_s.add(quitButton);
		jf.setVisible(true);

        } // -- end run


	//**************************************************************************
    //* String UnitTestCode (String inputLeft, String inputRight)
    //**************************************************************************
    String UnitTestCode (String inputLeft, String inputRight)
	{
		try {
			String output = "";

			Trace.trace(TRACE_MASKT, "--> Starting test of notelog stuff, inputLeft='"+inputLeft+"' and inputRight='"+inputRight+"'");

			// -- go get the arguments into a more usable format
			int probNum = MMString.convertStringToInt(inputLeft);
			Trace.trace(TRACE_MASKD, "probNum looking for is '"+probNum+"'");


			// -- use the existing problem manager, don't instantiate a new one!
			ProblemManager problemManager = ProblemManager.getProblemManager();

			// Loop through the problems until we have found our match.
			PIProblem piProblem = null;
			// Without a running problem manager the output stays empty and no error is shown.
			if (problemManager != null)
			{
				List probList = problemManager.getAllProblems();
				Iterator problem = probList.iterator();
				// The loop does not stop after a match, so every problem is traced and each one
				// with the same number adds to the output.
				while (problem.hasNext())
				{
					CommonProblem obj = (CommonProblem) problem.next();
					int problemNumber = obj.getProblemNumber();
					Trace.trace(TRACE_MASKD, "working with problem # '"+problemNumber+"'");
					if (probNum == problemNumber)
					{
						Trace.trace(TRACE_MASKD, "found a match with: '"+problemNumber+"'");
						if (obj instanceof PIProblem)
						{
							piProblem = (PIProblem) obj;

							// Get the notelog information for the problem we have here.
							String[] notelogs = piProblem.getPmrNotelog();

							// A null notelog array would throw here and the catch below returns an
							// empty string, which discards any output built so far.
							for (int i=0; i<notelogs.length; i++)
							{
								// -- build the string if there are notelogs to output
								// Check to see if the notelogs have a \n at the
								// end of them too.  If not, add one right here.
								String notelogOutput = notelogs[i];
								// A newline is added only where one is missing, so each notelog
								// starts on its own line without blank lines between them.
								if (!notelogOutput.endsWith("\n"))
								{
									notelogOutput = notelogOutput + "\n";
								}
								output = output + "notelog["+i+"]="+notelogOutput;
							}

							// then do the rest of the unit test code for right
							if (inputRight != null && inputRight.length() > 0)
							{
								// if the right input string is not empty, then set the PMH
								// on the problem we found, then print it out.
								piProblem.setPMH(inputRight);
								output = output +"PMH for problem number "+inputLeft+" now set to '"+piProblem.getPMH()+"'\n";
							}
						}

					}
				}
			}
			Trace.trace(TRACE_MASKT, "<-- ending test of notelog stuff, output='"+output+"'");
			return output;

		} catch (Exception e)
		{
			Trace.trace(TRACE_MASKT, "exception caught.");
			Trace.trace(TRACE_MASKT, e);
			// On any exception the text area is cleared; the trace holds the exception.
			return "";
		}
	}


}
