/*
 * Shows a fixed reminder window asking for the 'View Storage Facility State' utility to be run
 * after service work, then ends the Java process. The constructor builds two text labels, two
 * blank labels and an Ok button, and registers the frame as the button's listener. main then
 * sizes, centres and shows the window. Pressing Ok exits with status 0, while closing the window
 * exits with status 1.
 */
package com.ibm.esshmc.auth;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MmHmcReminderLoginPanel extends JFrame implements ActionListener {
	private JLabel message;
	private JLabel message1;
	private JLabel message2;
	private JLabel message3;
	
	/**
	 * This runs after the super constructor call, so the content pane already exists. Its default
	 * BorderLayout is what the SOUTH and NORTH placements below depend on.
	 */
	private Container c = getContentPane();

	
	// Panels for organizing components on our LoginPanel
	private JPanel buttonPanel; // will hold the Ok button
	private JPanel messagePanel; // will hold our prompts
	
	private JButton _okButton;     // closes the reminder
 	
    public MmHmcReminderLoginPanel() {
    	
		super("View Storage Facility State (End-of-call)");
		
		// Instantiate our button panel
		buttonPanel = new JPanel();
		
		// Instantiate our button
		_okButton    = new JButton("Ok");

		// Add our button to its panel
		buttonPanel.add(_okButton);
		
		// Add our buttonPanel (including buttons) to the frame
		c.add(buttonPanel, BorderLayout.SOUTH);
		
		messagePanel = new JPanel();
		// message and message3 stay empty and take the first and fourth grid rows, leaving a blank
		// row above and below the two text lines.
		message = new JLabel();
		// The leading and trailing spaces widen the label, and pack() sizes the frame to fit that
		// width.
		message1 = new JLabel("     Please run the 'View Storage Facility State' upon the completion of any service activity.     ");
		message2 = new JLabel("     The 'View Storage Facility State' utility can be found under 'Service Utilities'.     ");
		message3 = new JLabel();
		
		// Each setLayout call replaces the previous manager, so only the final GridLayout(4,1)
		// applies when the panel is laid out: four rows, one label each.
		messagePanel.setLayout(new GridLayout(1, 1));
		messagePanel.add(message);
		
		messagePanel.setLayout(new GridLayout(2,1));
		messagePanel.add(message1);
		
        messagePanel.setLayout(new GridLayout(3,1));
		messagePanel.add(message2);
		messagePanel.add(message3);
		
		messagePanel.setLayout(new GridLayout(4,1));
		c.add(messagePanel, BorderLayout.NORTH);
		
		// Add listeners for button actions
		_okButton.addActionListener(this);
	}
    
    public void actionPerformed(ActionEvent e)
	{
		 // Only the Ok button registers this listener, so this test matches each event received
		 // here. System.exit stops the whole JVM, not just this window.
		 if (e.getSource() == this._okButton) 
		{
			System.exit(0);
		}
    }
    
	public static void main(String[] args)
	{
		MmHmcReminderLoginPanel LoginPanel = new MmHmcReminderLoginPanel();
		LoginPanel.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Closing the window gives status 1, while Ok gives 0, so the two ways of
				// dismissing report different exit codes.
				System.exit(1);
			}
		});

		// pack runs before setLocationRelativeTo(null) so the frame's final size is known when it
		// is centred on screen.
		LoginPanel.pack();
		LoginPanel.setLocationRelativeTo(null );
		LoginPanel.setResizable(false);
		LoginPanel.show();
	}

	
}
