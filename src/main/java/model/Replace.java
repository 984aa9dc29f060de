package model;

import datastructures.MatchList;
import datastructures.MatchPosition;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import state.CommandProcessor;

import view.PhraseSearcher;
import view.Search;
import view.SearchHighlighter;

/**
 * Performs one or all replacements as a single undoable edit and records each as a command string.
 */
public class Replace implements PhraseReplacer{
	private JTextComponent editor;
	private TextDocument document;
	private PhraseSearcher searcher;
	private SearchHighlighter highlighter;
	private String lastReplace;

	/**
	* Default Constructor
	* @param editor
	* @param document
	* @param searcher
	* @param highlighter
	*/
	public Replace(JTextComponent editor, TextDocument document, PhraseSearcher searcher,
		SearchHighlighter highlighter){

		// Set Variable Values
		this.editor = editor;
		this.document = document;
		this.searcher = searcher;
		this.highlighter = highlighter;
		this.lastReplace = null;
	}


	/**
	* {@inheritDoc}
	*/
	public String getLastReplace(){
		return this.lastReplace;
	}

	/**
	* {@inheritDoc}
	*/
	public void replaceLocal(String lookingFor, String replaceString){
		int startPosition;
		MatchPosition match = searcher.findLocal(lookingFor);
		highlighter.clear();

		// If no pattern can be found return
		if(match == null)
				return;

		startPosition = match.getStartOffset();
		int	endPosition = match.getEndOffset();

		try{
			highlighter.highlight(startPosition,endPosition);

			// The return value is unused; a bad offset is ignored and the replace still goes
			// ahead.
			editor.modelToView(startPosition);
		} catch (BadLocationException e) {
		}

		// Ask for confirmation if the prompt on replace property is set
		if(searcher.hasProperty(Search.PROMPT_ON_REPLACE)){

			// Create and show confirm dialog
			String message = new String("Replace This Occurance with "+replaceString+"?");
			int result = JOptionPane.showConfirmDialog(editor,
				message, "Replace Confirmation", JOptionPane.YES_NO_CANCEL_OPTION);

			// User doesn't want to replace
			if(result != JOptionPane.YES_OPTION)
				return;
		}  

		// Brackets the select and replace so removal and insertion undo together;
		// setReplace(false) must follow every setReplace(true).
		document.setReplace(true);
		editor.select(startPosition,endPosition);
    	editor.replaceSelection(replaceString);


		document.setReplace(false);
	
		// Add the command string to the command list
        document.insert(CommandProcessor.getReplaceLocalCommandString(startPosition,endPosition,replaceString));

        // Set Last Replace String
        this.lastReplace = replaceString;
	}

	/**
	* {@inheritDoc}
	*/
	public void replaceGlobal(String lookingFor, String replaceString){
		// Object variable
		MatchList matchList = searcher.findGlobal(lookingFor);
		// Running difference between replacement and match lengths so far; match offsets refer to
		// the original text.
		int offsetMovement = 0;
		int replaceLength = 0;
		String command = CommandProcessor.getReplaceGlobalCommandString();
		highlighter.clear();

		// If no pattern can be found return
		if(matchList == null)
			return;

		// Ask for confirmation if the prompt on replace property is set
		if(searcher.hasProperty(Search.PROMPT_ON_REPLACE)){

			// Create and show confirm dialog
			String message = new String("Replace All Occurances with "+replaceString);
			int result = JOptionPane.showConfirmDialog(editor,
				message, "Replace Confirmation", JOptionPane.YES_NO_CANCEL_OPTION);

			// User doesn't want to replace
			if(result != JOptionPane.YES_OPTION)
				return;
		}

		command += " "+replaceString;
		document.setReplace(true);
		for(int i = 0; i < matchList.size(); i++){
			MatchPosition match = matchList.get(i);

			int startPosition = match.getStartOffset();
			int	endPosition = match.getEndOffset();
			int length = endPosition - startPosition;

			// Shifted by earlier replacements: matches at 2 and 10 of length 3 replaced by "abcde"
			// become 2 and 12.
			int newStart = startPosition + offsetMovement;
			int newEnd = endPosition + offsetMovement;

			// Check if offset needs to move
			if(length < replaceString.length()){
				replaceLength = replaceString.length() - length;
				offsetMovement += replaceLength;
			} else if(length > replaceString.length()){
				replaceLength = length - replaceString.length();
				offsetMovement -= replaceLength;
			}

    		editor.select(newStart,newEnd);
    		editor.replaceSelection(replaceString);
    		 // Records the shifted offsets, so the command lists positions as they stood when each
    		 // replacement was made.
    		 command += " "+newStart+" "+newEnd;
    	}

		document.setReplace(false);
    	// Add the command string to the command list
        document.insert(command);

        // Set Last Replace String
        this.lastReplace = replaceString;
	}
}
