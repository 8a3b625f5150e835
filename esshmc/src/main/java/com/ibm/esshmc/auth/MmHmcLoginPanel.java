package com.ibm.esshmc.auth;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

//**************************************************************************
//**
//**      Name:        MmHmcLoginPanel
//**      Description: Displays the PE Login Challenge Panel
//**************************************************************************
public class MmHmcLoginPanel extends JFrame implements ActionListener,
   KeyListener
   {
   private static String _user = "PE";
   private String _accessCode;
   private String _keyCode;
   private String _hostName;
   private JButton _okButton;
   private JButton _cancelButton;
   private JButton _clearButton;
   private JLabel _keyCodeField;
   private JLabel _messageLabel;
   private JTextField  _statusField;
   private JTextField  _accessCodeField;
   MmHmcChallenge challenge = new MmHmcChallenge();

   public MmHmcLoginPanel()
      {
      super("Welcome to PE Login Challenge Panel");

      Container contentPane = getContentPane();
      GridBagLayout gbaglyt = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();

      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = 0;
      gbc.gridy = 0;
      contentPane.setLayout(gbaglyt);

      JPanel MessagePanel = _createMessagePanel();
      contentPane.add(MessagePanel, gbc);

      gbc.gridy = 1;
      JPanel WorkPanel = _createWorkPanel();
      contentPane.add(WorkPanel,gbc);

      gbc.gridy = 2;
      JPanel BtnPanel = _createButtonPanel();
      contentPane.add(BtnPanel,gbc);
      }

//**************************************************************************
//**
//**      Name:             _createButtonPanel
//**      Return code:      Button Panel 
//**      Entry Point:      called by MmHmcLoginPanel
//**      Comments:         Contains 3 buttons - "Ok", "Clear", and "Cancel"
//**************************************************************************
   private JPanel _createButtonPanel()
      {
      GridBagLayout gbaglyt = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      JPanel btnPanel = new JPanel();
      btnPanel.setLayout(gbaglyt);
      _cancelButton = new JButton( "Cancel");
      _clearButton  = new JButton( "Clear " );
      _okButton     = new JButton( "  Ok  " );
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 0.5;
      gbc.weighty = 0.5;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(0,10,12,10);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTHEAST;

      btnPanel.add(_clearButton,gbc);
      gbc.gridx = 1;
      gbc.insets = new Insets(0,0,12,10);
      btnPanel.add(_okButton,gbc);
      gbc.gridx=2;
      gbc.insets = new Insets(0,0,12,10);
      btnPanel.add(_cancelButton,gbc);
      _cancelButton.addActionListener(this);
      _cancelButton.addKeyListener(this);
      _clearButton.addActionListener(this);
      _clearButton.addKeyListener(this);
      _okButton.addActionListener(this);
      _okButton.addKeyListener(this);
      return (btnPanel);
      }

//**************************************************************************
//**
//**      Name:             _createWorkPanel
//**      Return code:      Work Panel 
//**      Entry Point:      called by MmHmcLoginPanel
//**      Comments:     Contains Key Code Label and Access Code Label
//**************************************************************************
   private JPanel _createWorkPanel()
      {
      JPanel workPanel    = new JPanel();
      JLabel keyCodeLabel  = new JLabel("Key Code:",SwingConstants.RIGHT);
      JLabel accessCodeLabel = new JLabel("Access Code:", 
                                            SwingConstants.RIGHT);
      _keyCode = challenge.genKeyCode();
      _keyCodeField  = new JLabel(_keyCode,SwingConstants.LEFT);
      _accessCodeField = new JTextField(6);
      _accessCodeField.setHorizontalAlignment( JTextField.LEFT );

      keyCodeLabel.setLabelFor(_keyCodeField);
      accessCodeLabel.setLabelFor(_accessCodeField);

      GridBagLayout gbaglyt = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      workPanel.setLayout(gbaglyt);
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.weightx=0;
      gbc.insets = new Insets(0,5,3,12);
      workPanel.add(keyCodeLabel,gbc);
      gbc.gridx++;
      gbc.weightx += 1.0;
      gbc.insets = new Insets(0,5,3,0);
      workPanel.add(_keyCodeField,gbc);
      gbc.gridx = 0;
      gbc.gridy++;
	  gbc.weightx = 0;
      gbc.insets = new Insets(0,0,0,12);
      workPanel.add(accessCodeLabel,gbc);
      gbc.gridx ++;
      gbc.weightx += 1.0;
      gbc.insets = new Insets(0,0,0,0);
      workPanel.add(_accessCodeField,gbc);
      workPanel.setBorder(new EmptyBorder(new Insets(22,22,22,22)));
      return(workPanel);
      }

//**************************************************************************
//**
//**  Name:             _createMessagePanel
//**  Return code:      Message Panel
//**  Entry Point:      called by MmHmcLoginPanel
//**  Comments:         Displays the Information as to what is to be done
//**************************************************************************
   private JPanel _createMessagePanel()
      {
      JPanel messagePanel = new JPanel();
      JLabel statusMessageLabel1 = 
         new JLabel("Please generate the Access Code with",
            SwingConstants.LEFT);
      JLabel statusMessageLabel2 =
         new JLabel("the given Key Code to Login!!!",
            SwingConstants.LEFT);

      GridBagLayout gbaglyt = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      messagePanel.setLayout(gbaglyt);
      gbc.gridx= 0;
      gbc.gridy = 0;
      gbc.insets = new Insets(0,10,0,3);
      messagePanel.add(statusMessageLabel1,gbc);
      gbc.gridy = 1;
      messagePanel.add(statusMessageLabel2,gbc);
      return(messagePanel);
      }

//**************************************************************************
//**
//**  Name:            doChallenge 
//**  Description:     Processes the "Ok" button event
//**  Return code:     Terminates in case the Access Code-Key Code pair 
//**                   matches, else displays a dialog box with a message 
//**                   and clears the Access Code field
//**  Entry Point:     called by actionPerformed and keyPressed
//**  Test notes:      All buttons can be accessed through the Enter key
//**  Comments:        Calls MmHmcChallenge 
//**************************************************************************
   public void doChallenge() 
   {
   _accessCode = _accessCodeField.getText();
   if (challenge.doChallenge(_user,_keyCode,_accessCode))
      {
      System.exit(0);
      }
   else
      {
      String errorMessage = " \n \n Access-Code and Key-Code pair do not " 
                          + "match\n Authentication Failed!!! \n \n ";
      JOptionPane.showMessageDialog(this,errorMessage,
         "Challenge Results",JOptionPane.ERROR_MESSAGE); 
      _accessCodeField.setText("");
      } 
   }
   
//**************************************************************************
//**
//**  Name:             actionPerformed
//**  Entry Point:      called by java system on action events
//**  Comments:         called by java when user clicks on one of the
//**                    "Ok", "Clear" or "Cancel" buttons
//**************************************************************************
   public void actionPerformed(ActionEvent e)
     {
     if(e.getSource() == _okButton ) 
        {
        doChallenge();
        } 
     else if(e.getSource() == _cancelButton) 
       {
        System.exit(1);
        } 
     else if(e.getSource() == _clearButton)
        {
        _accessCodeField.setText("");
        }
     }

//**************************************************************************
//**
//**  Name:             keyPressed 
//**  Entry Point:      called by java system
//**  Comments:        If java receives the event as ENTER key pressed than
//**                   this method forwards the event to corresponding 
//**                   button
//**************************************************************************
   public void keyPressed (KeyEvent e) 
      {
      if(e.getKeyCode() == e.VK_ENTER)
         {
         if(e.getSource() == _okButton)
            {
            doChallenge();
            }
         else if(e.getSource() == _cancelButton)
            {
            System.exit(1);
            }
         else if(e.getSource() == _clearButton)
            {
            _accessCodeField.setText("");
            }
         }
      }
   public void keyReleased (KeyEvent e) {}
   public void keyTyped (KeyEvent e) {}

//**************************************************************************
//**
//**  Name:            main
//**  Description:     entry for the command line input
//**  Comments:        Creates a MmHmcLoginPanel to access the program code 
//**************************************************************************
   public static void main(String args[]) 
      {
      MmHmcLoginPanel mainLoginPanel = new MmHmcLoginPanel();
      mainLoginPanel.addWindowListener(new WindowAdapter(){
         public void windowClosing(WindowEvent e) {
            System.exit(1); }});
      mainLoginPanel.setSize(450,250);
      Dimension panelSize   = mainLoginPanel.getSize();
      Dimension displaySize = Toolkit.getDefaultToolkit().getScreenSize();
      mainLoginPanel.setLocation((displaySize.width - panelSize.width) / 2,
      (displaySize.height - panelSize.height) /2);
      mainLoginPanel.show();
      }
   }
