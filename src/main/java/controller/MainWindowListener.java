package controller;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import view.View;

/**
 * MainWindowListener
 * 
 * The Listener for the main window: closing it quits
 * the application through the view, so every document
 * is closed and the state file is cleaned up.
 */
public class MainWindowListener extends WindowAdapter {
	
	private View view;					// The view to make the quit request on
	
	/**
	 * Creates a new MainWindowListener
	 * @param view The view to make the quit request on
	 */
	public MainWindowListener(View view) {
		this.view = view;
	}

	/**
	 * Only windowClosing is overridden; the other window events keep WindowAdapter's empty
	 * handlers, so just closing quits.
	 */
	public void windowClosing(WindowEvent e) {
		view.quit();
	}
	
}
