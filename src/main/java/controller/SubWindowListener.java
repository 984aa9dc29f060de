package controller;

import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.text.JTextComponent;

import model.TextDocument;

import view.View;

/**
 * SubWindowListener
 * 
 * The Listener for interactions with the individual
 * editor Subwindows.
 * 
 * The listener detects opening/closing of the Subwindow
 * as well as when the user has selected a Subwindow
 * that is not already in focus.
 */
public class SubWindowListener implements InternalFrameListener {
	
	private View view;					// The view to make the closing request on
	private JTextComponent editor;		// The editor that we are in the window of
	
	/**
	 * Creates a new SubWindowListener
	 * @param view The view to make the closing request with
	 * @param editor The editor that the Listener is in the window of
	 */
	public SubWindowListener(View view, JTextComponent editor) {
		this.view = view;
		this.editor = editor;
	}

	public void internalFrameClosing(InternalFrameEvent e) {
		TextDocument document = ((TextDocument)editor.getDocument());
		// An unmodified document closes without a prompt, as if the dialog had been dismissed.
		int choice = JOptionPane.CLOSED_OPTION;
		if(document.isModified()) {
			choice = JOptionPane.showConfirmDialog(view.getFrame(),
					"Document has been modified.\nDo you wish to save before closing?",
					"Unsaved Document Warning", JOptionPane.YES_NO_CANCEL_OPTION);
			
			// Yes saves and then closes, and No closes without saving.
			if(choice == JOptionPane.YES_OPTION) {
				document.saveDocument();
			}
			else if(choice == JOptionPane.CANCEL_OPTION) {
				internalFrameOpened(e);
			}
		}
		
		// Only Cancel keeps the frame open. Dismissing the dialog returns CLOSED_OPTION, so the
		// frame closes without saving.
		if(choice != JOptionPane.CANCEL_OPTION) {
			document.documentClosing();
			// The view's current document is cleared before the frame is disposed.
			view.setDocument(null);
			e.getInternalFrame().dispose();
	    }
	}

	public void internalFrameClosed(InternalFrameEvent e) {
		
	}

	public void internalFrameOpened(InternalFrameEvent e) {
		
	}

	public void internalFrameIconified(InternalFrameEvent e) {
		
	}

	public void internalFrameDeiconified(InternalFrameEvent e) {
		
	}

	public void internalFrameActivated(InternalFrameEvent e) {
		TextDocument document = (TextDocument)editor.getDocument();
		// Activating a frame makes its document the view's current one, which File > Save acts on.
		view.setDocument(document);
		editor.requestFocus();
	}

	public void internalFrameDeactivated(InternalFrameEvent e) {
		
	}
	
}
