/*
 * Asks for a passphrase in a Swing window and blocks the calling thread until the OK button
 * supplies one. getPass shows one field; enterPass shows two and keeps the window open until both
 * fields match. Both set type, build the window and wait on this object, and the button handler
 * wakes them through setPassword.
 */
package com.obbenor.woodstock.util;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

public class PassGUI implements ActionListener {
	private JFrame frame;
	private JPanel subpanel, mainpanel, statuspanel, buttonpanel;
	private JPasswordField pass1, pass2;
	private JLabel label1, label2, status;
	private JButton button;
	/**
	 * Null means no answer yet; the waiting loops end once it is set, and an empty field still
	 * counts as the answer "".
	 */
	private String password = null;
	/**
	 * Selects the button behaviour: 1 means two fields must match, 2 means a single field is
	 * accepted as typed.
	 */
	private int type = 2;

	public PassGUI() {
	}

	/**
	 * Must be called off the event dispatch thread. wait releases this monitor so setPassword can
	 * enter it, but waiting on that thread would block the click that ends the wait.
	 */
	public synchronized String getPass() {
		type = 2;
		password = null;

		frame = new JFrame("Enter Security Passphrase");
		buttonpanel = new JPanel();
		subpanel = new JPanel();
		subpanel.setLayout(new GridLayout(1,2)); 
		mainpanel = new JPanel();
		mainpanel.setLayout(new BorderLayout());

		pass1 = new JPasswordField(2);
		label1 = new JLabel("Enter Passphrase: ", SwingConstants.RIGHT);
		button = new JButton("OK");
		button.addActionListener(this);
		subpanel.add(label1);
		subpanel.add(pass1);
		buttonpanel.add(button);
		mainpanel.add(subpanel, BorderLayout.NORTH);
		mainpanel.add(buttonpanel, BorderLayout.SOUTH);
		subpanel.setBorder(BorderFactory.createEmptyBorder(15,15,15,15));
		label1.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		frame.getContentPane().add(mainpanel, BorderLayout.CENTER);

		// Closing the window does nothing, so only the OK button can end the wait.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.pack();
        frame.setVisible(true);

		// Loops because wait can return before a password is set, for example after an interrupt,
		// which is printed and ignored.
		while (password == null)
		{
			try {
				this.wait();
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}

		return(password);
	}

	/**
	 * Same blocking pattern as getPass, with a second field and a status line for mismatch
	 * feedback.
	 */
	public synchronized String enterPass() {
		type = 1;
	 password = null;
	 frame = new JFrame("Enter Security Passphrase");
	 statuspanel = new JPanel();
	 buttonpanel = new JPanel();
	 subpanel = new JPanel();
	 subpanel.setLayout(new GridLayout(2,2)); 
	 mainpanel = new JPanel();
	 mainpanel.setLayout(new BorderLayout());

	 pass1 = new JPasswordField(2);
	 pass2 = new JPasswordField(2);
	 label1 = new JLabel("Enter Passphrase: ", SwingConstants.RIGHT);
	 label2 = new JLabel("Reenter Passphrase: ", SwingConstants.RIGHT);
	 status = new JLabel(" ");
	 button = new JButton("OK");
	 button.addActionListener(this);
	 subpanel.add(label1);
	 subpanel.add(pass1);
	 subpanel.add(label2);
	 subpanel.add(pass2);
	 statuspanel.add(status);
	 buttonpanel.add(button);
	 mainpanel.add(subpanel, BorderLayout.NORTH);
	 mainpanel.add(statuspanel, BorderLayout.CENTER);
	 mainpanel.add(buttonpanel, BorderLayout.SOUTH);
	 subpanel.setBorder(BorderFactory.createEmptyBorder(15,15,15,15));
	 label1.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	 label2.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

	 frame.getContentPane().add(mainpanel, BorderLayout.CENTER);

	 frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	 frame.pack();
     frame.setVisible(true);

	 while (password == null)
	 {
		 try {
			 this.wait();
		 } catch (InterruptedException ie) {
			 ie.printStackTrace();
		 }
	 }

	 return(password);
	}

	public void actionPerformed(ActionEvent e) {
		if (type == 1) {
		 char[] p1 = pass1.getPassword();
		 char[] p2 = pass2.getPassword();
		 String s1 = new String(p1);
		 String s2 = new String(p2);

		 // On a mismatch the window stays open with red status text and the caller keeps waiting.
		 if (!(s1.equals(s2))) {
			 status.setText("<html><font color=red>Passphrases don't match</font></html>");
		 } else {
			 status.setText(" ");
			 setPassword(s1);
			 frame.setVisible(false);
			 frame.dispose();
		 }
		} else if (type == 2) {
		 // we only need one passphrase to check
		 char[] p1 = pass1.getPassword();
		 String s1 = new String(p1);
		 setPassword(s1);
		 frame.setVisible(false);
		 frame.dispose();
		}
	}

	/**
	 * Synchronized, because notify may only be called while holding the monitor the caller waits
	 * on.
	 */
	private synchronized void setPassword(String pw) {
		password = pw;
		notify();
	}

	/**
	 * Shows the single-field window, prints the answer, then exits through the DoNotExit check.
	 */
	public static void main(String[] args)
	{
		PassGUI p = new PassGUI();
		
		System.out.println("Passphrase: " + p.getPass());
		exitForJVMBug();
	}

	/**
	 * Same DoNotExit rule as BaseUtil.exitForJVMBug, without the debug stack trace.
	 */
	public static void exitForJVMBug(int exitCode) {
        String s = System.getProperty("DoNotExit");
        if (s != null && s.equals("true")) {
			throw new RuntimeException("DoNotExit");
        }
		Runtime.getRuntime().exit(exitCode);
	}
	
	public static void exitForJVMBug() {
		exitForJVMBug(0);
	}
}
