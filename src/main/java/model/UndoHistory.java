package model;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

/**
 * Undo manager that can collect a run of edits into one CompoundEdit, undone as a single step.
 */
public class UndoHistory extends UndoManager{

	private CompoundEdit replace;
	private boolean doReplacement = false;


	/**
	* {@inheritDoc}
	*/
	public void undoableEditHappened(UndoableEditEvent e){
		if(doReplacement)
			replace.addEdit(e.getEdit());
		else
			this.addEdit(e.getEdit());
	}

	/**
	* setReplace(boolean doReplacement) sets a boolean flag
	* that determines if this UndoHistory object should make a
	* CompoundEdit list of UndoableEdit objects or not
	* @param boolean doReplacement
	*/
	public void setReplace(boolean doReplacement){
		// Calling false without an earlier true finds no CompoundEdit; a second true discards the
		// open one.
		if(doReplacement)
			replace = new CompoundEdit();
		else{
			replace.end();
			// The finished group enters the history once, after end, so it undoes as a whole.
			this.addEdit(replace);
		}

		this.doReplacement = doReplacement;
	}

}
