package controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import model.TextDocument;

import view.Editor;
import view.SimpleFilter;
import view.View;

/**
 * EditorMenuBar
 * 
 *  The Menu Bar implementation for the application
 *  that provides access to all of the features available
 *  to the user.
 */
public class EditorMenuBar extends JMenuBar {
	
	private View view;									// The main view
	
	/**
	 * Creates a new EditorMenuBar Object
	 * @param view The main view of the application
	 */
	public EditorMenuBar(View view) {
		// Every menu listener reads this field when it fires, so it must be set before any menu
		// action can run.
		this.view = view;
		// The menus appear left to right in the order they are added here.
		add(fileMenu());
		add(editMenu());
		add(helpMenu());
	}
	
	/**
	 * Creates the File Menu associated with this Menu Bar
	 * @return The File Menu
	 */
	protected JMenu fileMenu() {
		JMenu file = new JMenu("File", false);
		file.setMnemonic('f');
		
		// The New Menu Item
		JMenuItem fileNew = new JMenuItem("New", KeyEvent.VK_N);
		fileNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
		
		fileNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SimpleFilter txtFilter = new SimpleFilter("txt", "Text Files (*.txt)");
				JFileChooser chooser = new JFileChooser();
				chooser.setFileFilter(txtFilter);
				
				// A save dialog is used so that the user can name a file that does not exist yet.
				if(chooser.showSaveDialog(view.getFrame()) == JFileChooser.APPROVE_OPTION) {
					File selection = chooser.getSelectedFile();
					
					// This stays false if the user answers No or Cancel, dismisses the prompt, or
					// the file cannot be created, and then no document is opened.
					boolean canCreate = false;
					// An existing file is not touched here; only a Yes answer lets a new document
					// open on it.
					if(selection.exists()) {
						int choice = JOptionPane.showConfirmDialog(view.getFrame(),
								"File Already Exists. Overwrite this file?\n\nNotice: Choosing Yes means losing the contents of this file.",
								"File Overwrite Warning", JOptionPane.YES_NO_CANCEL_OPTION);
						if(choice == JOptionPane.YES_OPTION) {
							canCreate = true;
						}
					}
					else {
						try {
							// The empty file is created up front. Its boolean result is not
							// checked, and any IOException is reported as a permissions problem.
							selection.createNewFile();
							canCreate = true;
						} catch(IOException ioe) {
							JOptionPane.showMessageDialog(view.getFrame(),
									"You do not have the permissions to write to this path.",
									"Invalid Security Permissions", JOptionPane.ERROR_MESSAGE);
						}
					}
					if(canCreate) {
						view.createNewDocument(selection);
					}
				}
			}
		});
		file.add(fileNew);
		
		// The Save Menu Item
		JMenuItem fileSave = new JMenuItem("Save", KeyEvent.VK_S);
		fileSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		
		fileSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TextDocument document = (TextDocument)view.getDocument();
				document.saveDocument();
			}
		});
		file.add(fileSave);
		
		file.addSeparator();
		
		// The Exit Menu Item
		JMenuItem fileExit = new JMenuItem("Exit", KeyEvent.VK_X);
		// The accelerator is Ctrl+Q, while the mnemonic is X.
		fileExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
		
		fileExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				view.quit();
			}
		});
		file.add(fileExit);
		
		return file;
	}
	
	// Frees the editor pane's and its scroll pane's default key bindings so the menu accelerators take effect
	private void removeDefaultInputMapActions() {
		// The focus input map comes from the look and feel's defaults, so these removals apply to
		// editor panes built from it. A look and feel without this entry returns null, and then
		// nothing is removed.
		InputMap map = (InputMap)UIManager.get("EditorPane.focusInputMap");
		if(map != null) {
			map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
			map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
			map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
			map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
			map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, ActionEvent.CTRL_MASK));
			map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_END, ActionEvent.CTRL_MASK));
		}
		// The scroll pane around each editor binds ctrl HOME and ctrl END in its ancestor map,
		// which takes the keys before the menu accelerators do, so they are freed there too.
		map = (InputMap)UIManager.get("ScrollPane.ancestorInputMap");
		if(map != null) {
			map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, ActionEvent.CTRL_MASK));
			map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_END, ActionEvent.CTRL_MASK));
		}
	}
	
	/**
	 * Creates the Edit Menu associated with this Menu Bar
	 * @return The Edit Menu
	 */
	protected JMenu editMenu() {
		JMenu edit = new JMenu("Edit", false);
		// This clears the pane's own bindings for the same keys that the accelerators below use,
		// so those keys reach these menu actions.
		removeDefaultInputMapActions();
		edit.setMnemonic('e');
		
		// The Undo Menu Item
		Action undoAction = new Editor.UndoAction();
		// A menu item built from an Action takes its text and enabled state from that Action.
		JMenuItem editUndo = new JMenuItem(undoAction);
		editUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
		edit.add(editUndo);
		
		// The Redo Menu Item
		Action redoAction = new Editor.RedoAction();
		JMenuItem editRedo = new JMenuItem(redoAction);
		editRedo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
		edit.add(editRedo);
		
		edit.addSeparator();
		
		// The Cut Menu Item
		Action cutAction = new Editor.CutAction();
		JMenuItem editCut = new JMenuItem(cutAction);
		editCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
		edit.add(editCut);
		
		// The Copy Menu Item
		Action copyAction = new Editor.CopyAction();
		JMenuItem editCopy = new JMenuItem(copyAction);
		editCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		edit.add(editCopy);
		
		// The Paste Menu Item
		Action pasteAction = new Editor.PasteAction();
		JMenuItem editPaste = new JMenuItem(pasteAction);
		editPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
		edit.add(editPaste);
		
		edit.addSeparator();
		
		// The Select All Menu Item
		Action selectAllAction = new Editor.SelectAllAction();
		JMenuItem editSelectAll = new JMenuItem(selectAllAction);
		editSelectAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
		edit.add(editSelectAll);
		
		edit.addSeparator();
		
		// The Move to Top Menu Item
		Action moveToTopAction = new Editor.MoveToTopAction();
		JMenuItem editMoveToTop = new JMenuItem(moveToTopAction);
		editMoveToTop.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, ActionEvent.CTRL_MASK));
		edit.add(editMoveToTop);
		
		// The Move to Bottom Menu Item
		Action moveToBottomAction = new Editor.MoveToBottomAction();
		JMenuItem editMoveToBottom = new JMenuItem(moveToBottomAction);
		editMoveToBottom.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_END, ActionEvent.CTRL_MASK));
		edit.add(editMoveToBottom);
		
		return edit;
	}
	
	/**
	 * Creates the Help Menu associated with this Menu Bar
	 * @return The Help Menu
	 */
	protected JMenu helpMenu() {
		JMenu help = new JMenu("Help", false);
		help.setMnemonic('h');
		
		// The About Menu Item
		JMenuItem helpAbout = new JMenuItem("About JavaWords...");
		// This item has a mnemonic but no accelerator.
		helpAbout.setMnemonic('a');
		
		helpAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(view.getFrame(), "JavaWords 1.0\n\nCreated by: Alex Morgan, Sam Carter, and Jamie Lee",
						"About JavaWords 1.0", JOptionPane.INFORMATION_MESSAGE);
			}
		});
		help.add(helpAbout);
		
		return help;
	}
	
}
