package view;

import controller.EditorMenuBar;
import controller.FrameMenu;
import controller.MainWindowListener;
import controller.SubWindowListener;

import datastructures.DoublyLinkedList;

import datatypes.List;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import model.BackgroundSave;
import model.TextDocument;

import state.CommandProcessor;

public class ViewManager implements View {
  private JFrame frame;

  /* We use a desktop pane because this application allows multiple internal
   * windows to be open at the same time. */
  private JDesktopPane desktopPane;
  private JInternalFrame fileChooserFrame;
  private JFileChooser fileChooser;
  private JMenuBar menuBar;

  /* The model of the internal window that last gained focus. */
  private Document document;
  

  private int screenWidth;
  private int screenHeight;

  // This is just meant to keep the code readable.
  private static final String APP_NAME = "JavaWords 1.0";

  /*
   * Constructor.  Keeps the frame initialization all in one place.
   */
  public ViewManager() {
    /* Only allow files with the txt extension.  We create the filter here so
     * that it can be passed off to the fileChooser object. */ 
    SimpleFilter filter = new SimpleFilter("txt", "Text Files (*.txt)");
 
    // Initialize some constants.
    screenWidth = 640; screenHeight = 480;

    // Null until the first editor gains focus, so callers of getDocument must handle null.
    document = null;

    // Initialize all of our high-level GUI objects.
    frame = new JFrame(APP_NAME);
    frame.getContentPane().setLayout(new BorderLayout());

    fileChooser = new JFileChooser();

    /* Here we handle the ApproveSelection event. */
    fileChooser.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          JFileChooser c = (JFileChooser) e.getSource();
          String command = e.getActionCommand();

          if (command.equals(JFileChooser.APPROVE_SELECTION)) { // Open or Save
            File selected = c.getSelectedFile();
            // Yes makes the file on disk and opens it as an empty, named document. No or Cancel
            // opens nothing.
            if (! selected.exists()) { // warn non-existent file selection.
              try {
                int response = JOptionPane.showConfirmDialog(getFrame(),
                    "You have selected a file that does not exist.\n" +
                    "Would you like to create a new file with this name?",
                    "Non-Existent File Warning", JOptionPane.YES_NO_CANCEL_OPTION);
                if (response == JOptionPane.YES_OPTION) {
                  // The result of createNewFile is ignored. If the file appears between the exists
                  // check and this call, it is still opened as a new, empty document.
                  selected.createNewFile();
                  createNewDocument(selected);
                }
              } catch (IOException problem) {
                /* The new file could not be written. We'll warn the user and
                 * give up. */
                JOptionPane.showMessageDialog(getFrame(), 
                  "You do not have the permissions to write to this path.",
                  "Invalid Security Permissions", JOptionPane.ERROR_MESSAGE);
              }
            } else { // We've selected an existing file.
              openDocument(selected);
            }
          } 
        }
      } // end ActionListener anonymous class
    );
    fileChooser.setFileFilter(filter); // Add the txt file filter we created
    
    /* Create an internal frame for fileChooser and put the fileChooser into
     * the newly-created frame.  The frame can only be iconified; it cannot be
     * resized, closed or maximized. */
    fileChooserFrame = new JInternalFrame("File Chooser", false, false, false, true);
    fileChooserFrame.getContentPane().setLayout(new BorderLayout());
    fileChooserFrame.getContentPane().add(fileChooser, BorderLayout.CENTER);
    fileChooserFrame.pack();
    fileChooserFrame.setVisible(true);
    
    desktopPane = new JDesktopPane();
    desktopPane.add(fileChooserFrame, JLayeredPane.DEFAULT_LAYER);

    frame.getContentPane().add(desktopPane, BorderLayout.CENTER);

    menuBar = new EditorMenuBar(this); // This creates and fills the menu bar.
    frame.setJMenuBar(menuBar);

    frame.addWindowListener(new MainWindowListener(this));
    frame.setSize(screenWidth, screenHeight); // defined above
    // Closing the main window does nothing by itself. Exit goes through the window listener, which
    // is expected to call quit, so the state file is cleaned up.
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.setVisible(true);

    /* Finally, load the state files left from the previous session. */
    loadStateFiles();
  } // end ViewManager()


  /* Loads the previous state of the editor for the user.  The state file in
   * the temporary directory lists one filename per line; each of these is
   * reopened as a state file, and the list itself is deleted afterwards.
   */
  private void loadStateFiles() {
    Properties systemProperties = System.getProperties();
    String tempdir = systemProperties.getProperty("java.io.tmpdir");
    String separator = systemProperties.getProperty("file.separator");

    // The state file lives in the system's temporary directory.
    String outFileName = tempdir + separator + BackgroundSave.STATE_NAME;
    File outFile = new File(outFileName);

    // The list is created before the existence check, so a missing state file simply means nothing
    // is restored.
    List filenameList = new DoublyLinkedList();
    if (! outFile.exists()) return;

    // This block of code is used for reading in the filenames.
    try {
      BufferedReader fileReader;

      // Open the stream.
      fileReader = new BufferedReader(new InputStreamReader(
                      new FileInputStream(outFile)));
      String line;
      // Each line is taken as one path and appended at the end, which keeps the file's order.
      // Blank lines are kept too and become files with empty names.
      while ((line = fileReader.readLine()) != null) {
        filenameList.insert(filenameList.size(), line);
      }

      // Close the file input stream.
      fileReader.close();
    } catch (IOException e) {
      // A read failure is only printed. The names read before the failure are still reopened
      // below, and the state file is deleted anyway.
      System.out.println(e.toString());
    }

    // We must always clean up! We should always eventually delete this file.
    outFile.delete();

    File f;
    // Reopening happens only after the state file is deleted. If reopening fails partway, that
    // same list is not restored again at the next start.
    for(int i = 0; i < filenameList.size(); i++) {
      f = new File((String) filenameList.get(i));
      openState(f);
    } // end for.

  } // end loadStateFiles()


  /**
    * Loads a state file into the application.
    * @arg f The filename chosen.
    */
  public void openState(File f) {
    createNewDocument(f, false, true);
  } // end openState(File)


  /**
    * Opens a JFileChooser-selected text document for editing.
    * @param f The filename selected in the JFileChooser.
    */
  public void openDocument(File f) {
    createNewDocument(f, true, false);
  } // end openDocument(File)


  /**
    * Passes a newly-created document file into the application.
    * @arg f The filename chosen.
    */
  public void createNewDocument(File f) {
    createNewDocument(f, false, false);
  } // end createNewDocument(File)


  /**
    * Creates a document in the desktop pane.
    * @param file The file you wish to open.  Does not have to exist.
    * @param loadContents True to load the contents of the selected
    *        file.
    * @param loadState Determines whether the state of the document should be
    *        loaded when the frame is created.
    */
  public void createNewDocument(File file, boolean loadContents, 
                                boolean loadState) {
    // The title is the absolute path. Each internal frame here gets its own Editor, TextDocument
    // and FrameMenu.
    JInternalFrame frame = new JInternalFrame(file.getAbsolutePath(), 
                                              true, true, true, true);
    Editor editor = new Editor(frame);
    TextDocument document = new TextDocument(this, file,
                                      editor.getEditorKit(), loadContents);

    // Three rows of label-and-field pairs. Six components fill three rows, so the grid lays out as
    // three rows of two.
    JPanel findReplaceSavePanel = new JPanel(new GridLayout(3, 3));
    JLabel searchLabel = new JLabel("Search for text: ");
    JLabel replaceLabel = new JLabel("Replace with: ");
    JLabel saveLabel = new JLabel("Save Interval (in seconds): ");

    JTextField searchField = new JTextField();
    JTextField replaceField = new JTextField();
    JTextField saveField = new JTextField();
    
    editor.setDocument(document);
    editor.addFocusListener(
      new FocusListener() {
        public void focusGained(FocusEvent e) {
          JTextComponent c = (JTextComponent) e.getSource();
          if (c != null) {
            TextDocument d = (TextDocument) c.getDocument();
            // The active model changes only when an editor gains focus. Losing focus leaves the
            // last document in place, so it may point to a frame that is already closed.
            setDocument(d); // Here we set the new model reference.
          }
        }

        public void focusLost(FocusEvent e) {
        }
      }
    );

    editor.addCaretListener(
      new CaretListener() {
        public void caretUpdate(CaretEvent e) {
          JTextComponent c = (JTextComponent) e.getSource();
          int dot = e.getDot();
          int mark = e.getMark();

          if (c != null) {
            TextDocument d = (TextDocument) c.getDocument();

            /* Change the position if the dot and mark are the same, otherwise
             * we change the selection. */
            if (dot != mark) {
              d.insert(CommandProcessor.getSelectCommandString(Math.min(dot, mark),
                        Math.max(dot, mark)));
            } else {
              d.insert(CommandProcessor.getPositionCommandString(dot));
            }
          }
        }
      }
    );

    editor.addKeyListener(
      new KeyListener() {
        private boolean isCommandChar = false;

        public void keyPressed(KeyEvent e) {
          JTextComponent c = (JTextComponent) e.getSource();
          String cmd = "";

          // Assume a command key first and clear the flag in the final else, so keyTyped can tell
          // whether this keystroke was already sent. Escape stays flagged with an empty command,
          // so nothing is sent for it and its typed character is dropped too.
          isCommandChar = true;
          if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) cmd = CommandProcessor.BACKSPACE;
          else if (e.getKeyCode() == KeyEvent.VK_TAB) cmd = CommandProcessor.TAB;
          else if (e.getKeyCode() == KeyEvent.VK_ENTER) cmd = CommandProcessor.ENTER;
          else if (e.getKeyCode() == KeyEvent.VK_SPACE) cmd = CommandProcessor.SPACE;
          else if (e.getKeyCode() == KeyEvent.VK_DELETE) cmd = CommandProcessor.DELETE;
          else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) cmd = "";// Do nothing.
          else isCommandChar = false;

          if (cmd.length() != 0 && c != null) {
            TextDocument d = (TextDocument) c.getDocument();
            d.insert(CommandProcessor.getDefaultCommandString(cmd));
          }
        }

        public void keyReleased(KeyEvent e) {
        }

        /* All textual character data is managed through this implementation
         * function (except for special case editing of backspace, enter and
         * whitespace). */
        public void keyTyped(KeyEvent e) {
          JTextComponent c = (JTextComponent) e.getSource();
          String s = String.valueOf(e.getKeyChar());
          int modifiers = e.getModifiers();

          // Relies on keyPressed running before keyTyped for the same keystroke. Without this
          // check, backspace, enter, tab and space would be sent twice: once as a named command
          // and once as a raw character.
          if (isCommandChar) return; // already handled in keyPressed

          // If it's not shift or nothing, don't accept the character.
          if (modifiers != 0 && modifiers != KeyEvent.SHIFT_MASK) return; 

          if (c != null && s.length() == 1) { 
            TextDocument d = (TextDocument) c.getDocument();
            d.insert(CommandProcessor.getDefaultCommandString(s));
          }
        }
      }
    );

    JScrollPane scrollPane = new JScrollPane(editor);
    scrollPane.setVisible(true);

    /* Build north panel with the search, replace and save interval fields. */
    findReplaceSavePanel.add(searchLabel); 
    findReplaceSavePanel.add(searchField); 
    findReplaceSavePanel.add(replaceLabel); 
    findReplaceSavePanel.add(replaceField); 
    findReplaceSavePanel.add(saveLabel); 
    findReplaceSavePanel.add(saveField); 
    FrameMenu menu = new FrameMenu(editor, document, 
                                  searchField, replaceField, saveField);
    frame.addInternalFrameListener(new SubWindowListener(this, editor));
    frame.setJMenuBar(menu);
    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
    frame.getContentPane().add(findReplaceSavePanel, BorderLayout.NORTH);
    // Closing an internal frame is handled by the SubWindowListener, not by Swing, so the document
    // can act before the frame goes away.
    frame.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
    // Every new document opens at the top-left corner at full default size. Several open documents
    // stack exactly on top of one another.
    frame.setBounds(0, 0, screenWidth, screenHeight);
    frame.setVisible(true);
    desktopPane.add(frame, JLayeredPane.DEFAULT_LAYER);

    /* This selects the inner frame; a veto is ignored. */
    try {
      // Selecting the frame normally gives focus to its editor, and the focus listener then makes
      // this document the active one.
      frame.setSelected(true);
    } catch (PropertyVetoException e) {}

    /* Either restore the saved state, or tell the document to load or name
     * its file. */
    if (loadState == true) editor.loadState(file);
    // Runs only when no state was loaded: true contents means the file is read in through a load
    // command, and a new file gets only a name command. A restored state never gets either
    // command.
    if (loadState == false && loadContents == true) {
      document.insert(CommandProcessor.getLoadCommandString(file.getAbsolutePath()));
    } else if (loadState == false && loadContents == false) {
      document.insert(CommandProcessor.getNameCommandString(file.getAbsolutePath()));
    }
  } // end createNewDocument(File, boolean, boolean)
  

  /**
    * Closes all internal frames, deletes the state file and exits the
    * application.
    */
  public void quit() {
    Properties systemProperties = System.getProperties();
    String tempdir = systemProperties.getProperty("java.io.tmpdir");
    String separator = systemProperties.getProperty("file.separator");

    // The state file lives in the system's temporary directory.
    String outFileName = tempdir + separator + BackgroundSave.STATE_NAME;
    File outFile = new File(outFileName);

    /* Forcibly close every internal frame in the desktop pane. */
    JInternalFrame frames[] = desktopPane.getAllFrames();
    for (int i = 0, arraySize = frames.length; i < arraySize; i++) {
      try {
        frames[i].setClosed(true);
      } catch (PropertyVetoException e) {
        System.out.println(e.toString());
      }
    }
    // The state file is deleted after all frames are closed, so anything written during closing is
    // removed before exit.
    outFile.delete(); // The cleanup handler!

    System.exit(0);
  } // end quit()


  /**
    * Retrieves a reference to the frame (used for static popups).
    */
  public JFrame getFrame() {
    return frame;
  } // end getFrame()


  /**
    * Sets the active document Model.
    * @param document The active subwindow's model reference.
    */
  public void setDocument(Document document) {
    this.document = document;
  } // end setDocument(Document) 


  /**
    * Retrieves a reference to the active document Model. 
    * @return The active subwindow's model reference.  When focus on an
    *         internal window is gained, the reference is set here.
    */
  public Document getDocument() {
    return document;
  } // end getDocument()


} // end ViewManager.java
