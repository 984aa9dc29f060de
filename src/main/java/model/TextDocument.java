package model;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.EditorKit;
import javax.swing.text.PlainDocument;

import state.CommandProcessor;

import view.View;

/**
 * Plain text document that queues command strings for BackgroundSave and groups replacements for
 * undo.
 */
public class TextDocument extends PlainDocument implements Searchable{

    private BackgroundSave bgSave;
    private UndoHistory undoRedo;
    private Vector list;
    private String lastCommand;
    private boolean listEnabled;
    private File file;
    private EditorKit kit;
    private View view;
	protected boolean isModified = false;

    /**
     * Constructs a shared document.
     */
    public TextDocument(View view, File file, EditorKit kit, boolean reading) {
		super();

        this.view = view;
        this.file = file;
        this.kit = kit;

        // Loads before the undo listener is attached, so loaded text is not undoable; the modified
        // flag is also not yet listening.
        if(reading)
        	load();

		// Create a Undo/Redo Controller
		undoRedo = new UndoHistory();
		this.addUndoableEditListener(undoRedo);

        // Initialize Variables
        list = new Vector();
        lastCommand = "";

        // Start saving _state_ to external file
        bgSave = new BackgroundSave(this,list);
        bgSave.start();

    	init();

        // Enabled last, so nothing is queued while construction is still running.
        listEnabled = true;
    }

    protected void init(){
			// Add listener to this shared document
		this.addDocumentListener(new DocumentListener(){
			public void changedUpdate(DocumentEvent e){
				isModified = true;
			}
			public void insertUpdate(DocumentEvent e){
				isModified = true;
			}
			public void removeUpdate(DocumentEvent e){
				isModified = true;
			}
		});
	}


    /**
    * Loads the file using a Progressbar
    */
    public void load(){
        try{
	        InputStream in = new BufferedInputStream(
	            new ProgressMonitorInputStream(
	                view.getFrame(),
	                "Loading "+file.getName(),
	                new FileInputStream(file)));

	        // An IO failure is shown to the user, and the document keeps whatever was read so far.
	        try{
	        	kit.read(in, this, 0);
	        } finally{
	        	in.close();
	        }
    	 } catch(BadLocationException e){
        } catch(IOException e){
        	JOptionPane.showMessageDialog(view.getFrame(), "Could not read " + file.getName() + "\n" +
        		e.getMessage(), "File Reading Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
    * Is called when the document is closing
    */
    public void documentClosing(){
    	bgSave.documentClosing();
    }

    /**
    * Calls undo on  undoRedo if possible
    */
    public void undo(){
        if(canUndo())
            undoRedo.undo();

    }

    /**
    * Calls redo on undoRedo if possible
    */
    public void redo(){
        if(canRedo())
            undoRedo.redo();

    }

    /**
    * Returns true if it is possible to undo
    * @return boolean
    */
    public boolean canUndo(){
        return undoRedo.canUndo();
    }

    /**
    * Returns true if it is possible to redo
    * @return boolean
    */
    public boolean canRedo(){
        return undoRedo.canRedo();
    } 


    /**
    * Starts or ends grouping of edits into a single undoable replacement
    * @param doReplacement
    */
	public void setReplace(boolean doReplacement){
		undoRedo.setReplace(doReplacement);
	}

    /**
    * Returns the entire doument in String form
    * @return String
    */
    public String getDocumentText(){
        return this.getDocumentText(0, this.getLength());
    }

    /**
    * Returns from the starting position to the end of the text in String form
    * @param int start
    * @return String
    */
    public String getDocumentText(int start){
        // Start must lie within the document; otherwise getText fails and null is returned.
        return this.getDocumentText(start, this.getLength()-start);
    }

    /**
    * Returns from the starting position to the desired length of String
    * @param int start
    * @param int length
    * @return String
    */
    public String getDocumentText(int start, int length){
        String myString = null;

        try{
            myString = this.getText(start, length);
        } catch (BadLocationException e){}

        // Null when the range is invalid; callers must handle it.
        return myString;
    }

    /**
    * Inserts the passed in string to this documents vector (list) of commands
    * @param command
    */
    public void insert(String command){
        // When disabled, commands are discarded, not queued; insertAlways ignores this flag and
        // the duplicate check.
        if(!this.isListEnabled())
            return;

        // A repeated identical position command right after the same one is dropped to avoid
        // duplicate entries.
        boolean lastPosition = CommandProcessor.isTypeOf(lastCommand,CommandProcessor.POSITION);
        boolean currentPosition = CommandProcessor.isTypeOf(command,CommandProcessor.POSITION);

        if(lastPosition && currentPosition && lastCommand.equals(command)){
            return;
        }

        list.add(command);
        lastCommand = command;
    }

    /**
    * Inserts the passed in string to this documents vector (list) of commands
    * disregaurding certain speication conditions
    * @param command
    */
    public void insertAlways(String command){
        list.add(command);
        lastCommand = command;
    }

    /**
    * Gets the row at <i>index</i> and returns as a String
    * @param int index
    * @return String
    */
    public String get(int index){
        return (String)list.get(index);
    }

    /**
    * Returns the size of the command list
    * @return int
    */
    public int size(){
        return list.size();
    }


    /**
    * Sets whether the list should be enabled or not
    * @param boolean listEnabled
    */
    public void setListEnabled(boolean listEnabled){
        this.listEnabled = listEnabled;
    }

    /**
    * Returns true if list is enabled, false otherwise
    * @return boolean
    */
    public boolean isListEnabled(){
        return listEnabled;
    }

	/**
	* Saves the TextDocument to this raw file pointed to by this TextDocument
	*/
	public void saveDocument(){
        try{
	        int len = getLength();
	        FileOutputStream out = new FileOutputStream(file);

	        try{
	        	kit.write(out, this, 0, len);
	        } finally{
	        	out.close();
	        }
			// Cleared only after a successful write; a failed save leaves the document marked
			// modified.
			isModified = false;
        } catch(BadLocationException e){
        	System.out.println(e.toString());
        } catch(IOException e){
        	JOptionPane.showMessageDialog(view.getFrame(), "Could not save " + file.getName() + "\n" +
        		e.getMessage(), "File Saving Error", JOptionPane.ERROR_MESSAGE);
        }
	}

	/**
	* Sets the file location information for this TextDocument
	* @param String fileName
	*/
	public void setFileName(String fileName){
		// Only changes where saveDocument writes; the background temp file is unaffected.
		file = new File(fileName);
	}

	public void setInterval(int seconds){
		bgSave.setInterval(seconds);
	}

	/**
	* Returns true if this TextDocument has been modified
	* @return boolean
	*/
	public boolean isModified(){
		return isModified;
	}

}
