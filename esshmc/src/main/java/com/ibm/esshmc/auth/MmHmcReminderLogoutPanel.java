/*
 * Shows a fixed reminder window after logout, telling the user to log back in and run the 'View
 * Storage Facility State' utility if that has not been done, then ends the Java process. The
 * constructor builds two text labels between two blank ones and an Ok button, with the frame as
 * the button's listener. main packs, centres and shows the window. Ok and window closing both exit
 * with status 0.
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

public class MmHmcReminderLogoutPanel extends JFrame implements ActionListener {
	private JLabel message;
	private JLabel message1;
	private JLabel message2;
	private JLabel message3;
	
	/**
	 * This is assigned after super() returns, so getContentPane() yields the frame's BorderLayout
	 * pane used for the SOUTH and NORTH placements.
	 */
	private Container c = getContentPane();

	
	// Panels for organizing components on our LogoutPanel
	private JPanel buttonPanel; // will hold the Ok button
	private JPanel messagePanel; // will hold our prompts
	
	private JButton _okButton;     // closes the reminder
 	
    public MmHmcReminderLogoutPanel() {
    	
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
		// The empty labels message and message3 fill the first and last grid rows as blank padding
		// around the two text lines.
		message = new JLabel();
		// The padding spaces set the label width that pack() later uses to size the frame.
		message1 = new JLabel("     If you have not run the 'View Storage Facility State' already please log back in and do so.     ");
		message2 = new JLabel("     The 'View Storage Facility State' utility can be found under 'Service Utilities'.     ");
		message3 = new JLabel();
		
		// Later setLayout calls replace this one, so the panel ends with a single GridLayout(4,1)
		// holding all four labels in add order.
		messagePanel.setLayout(new GridLayout(1, 1));
		messagePanel.add(message);
		
		messagePanel.setLayout(new GridLayout(2,1));
		messagePanel.add(message1);
		
        messagePanel.setLayout(new GridLayout(3,1));
		messagePanel.add(message2);
		
		messagePanel.setLayout(new GridLayout(4,1));
		// Adding message3 after the final setLayout gives the same four-row result as adding it
		// before.
		messagePanel.add(message3);

		c.add(messagePanel, BorderLayout.NORTH);
		
		// Add listeners for button actions
		_okButton.addActionListener(this);
	}
    
    public void actionPerformed(ActionEvent e)
	{
		 // The listener is attached only to _okButton, so this test passes for every event it
		 // receives, and the JVM exits with 0.
		 if (e.getSource() == this._okButton) 
		{
			System.exit(0);
		}
    }
    
	public static void main(String[] args)
	{
		MmHmcReminderLogoutPanel LoginPanel = new MmHmcReminderLogoutPanel();
		LoginPanel.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// This matches the Ok button's status, so the exit code does not show which way
				// the window was dismissed.
				System.exit(0);
			}
		});

		// The size is fixed by pack first, so centring with a null reference places the finished
		// frame in the middle of the screen.
		LoginPanel.pack();
		LoginPanel.setLocationRelativeTo(null );
		LoginPanel.setResizable(false);
		LoginPanel.show();
	}

	
}
