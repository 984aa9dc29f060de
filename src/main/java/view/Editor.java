/*
 * Turns a saved command log back into document state and supplies the editor's menu actions.
 * loadState reads one command per line and writes each non-empty line back into the TextDocument
 * with insertAlways. It then acts on the line according to its type: typed keys, clipboard edits,
 * undo and redo, caret moves, replacements, or naming and loading a file. setListEnabled(false) is
 * called before the replay and setListEnabled(true) after it. The nested undo, redo, cut, copy and
 * paste actions each do their edit first and then record the matching command string with
 * doc.insert. The caret and selection actions record nothing.
 */
package view;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import model.TextDocument;

import state.CommandProcessor;

/**
 * Its document must be a TextDocument, because loadState and every action below cast getDocument()
 * to that type.
 */
public class Editor extends JEditorPane{
	/** The internal frame which contains this editor. */
	private JInternalFrame frame;

	/**
	 * Constructs an Editor contained in the given internal frame.
	 * @param frame The internal frame containing the new Editor.
	 */
	public Editor(JInternalFrame frame){
		super();
		// The frame is kept so that NAME and LOAD commands can set its title to the file name.
		this.frame = frame;
	}
	
	
	/**
	 * Replays the commands stored in the specified file, then deletes the file.
	 * @param stateFile The file containing the saved commands.
	 */
	public void loadState(File stateFile){
		TextDocument doc = (TextDocument)getDocument();
		//set list to be disabled
		doc.setListEnabled(false);

		BufferedReader bufferedReader;
		String commandLine;
		StringTokenizer st;
		
		try{
			// InputStreamReader without a charset decodes with the platform default encoding.
			bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(stateFile)));
			// Each line is one command. StringTokenizer splits it on whitespace: the first token
			// names the type, and the rest are its arguments.
			while ((commandLine = bufferedReader.readLine()) != null){
				//only non-empty lines are recorded again
				if (commandLine.length() > 0)
					doc.insertAlways(commandLine);

				// DEFAULT lines have the form "<type> <key>". ENTER, TAB, BACKSPACE and DELETE get
				// their own edit. Any other token is typed as text, and a line with no key token
				// is ignored.
				if (CommandProcessor.isTypeOf(commandLine, CommandProcessor.DEFAULT)){
					try{
						st = new StringTokenizer(commandLine);
						// Skips the type token so that the next token is the argument.
						st.nextToken();
						String keyPressed = st.nextToken();
						if (keyPressed.equals(CommandProcessor.ENTER))
							new DefaultEditorKit.InsertBreakAction().actionPerformed(new ActionEvent(Editor.this,
									ActionEvent.ACTION_PERFORMED, "\n"));
						else if (keyPressed.equals(CommandProcessor.TAB))
							new DefaultEditorKit.InsertTabAction().actionPerformed(new ActionEvent(Editor.this,
									ActionEvent.ACTION_PERFORMED, "\t"));
						else if (keyPressed.equals(CommandProcessor.BACKSPACE)){
							// With a selection (dot != mark), the selected range is removed. For
							// example, dot 7 and mark 3 remove 4 characters from offset 3. Without
							// a selection, the character before the caret is removed. At offset 0
							// the remove at -1 throws BadLocationException, which is swallowed, so
							// nothing changes.
							int dot = getCaret().getDot(),
							mark = getCaret().getMark();
							try{
								if (dot != mark)
									doc.remove(Math.min(dot, mark), Math.abs(dot - mark));
								else
									doc.remove(dot - 1, 1);
							}
							catch (BadLocationException e2){}
						}
						else if (keyPressed.equals(CommandProcessor.DELETE)){
							// Same handling of a selection as Backspace. Without a selection, the
							// character at the caret is removed; at the end of the document the
							// bad location is ignored.
							int dot = getCaret().getDot(),
							mark = getCaret().getMark();
							try{
								if (dot != mark)
									doc.remove(Math.min(dot, mark), Math.abs(dot - mark));
								else
									doc.remove(dot, 1);
							}
							catch (BadLocationException e2){}
						}
						else{
							// The tokenizer can never return a literal space, so a space keystroke
							// arrives as the SPACE token and is turned back into " " here.
							if (keyPressed.equals(CommandProcessor.SPACE))
								keyPressed = " ";
							new DefaultEditorKit.DefaultKeyTypedAction()
							.actionPerformed(new ActionEvent(Editor.this,
									ActionEvent.ACTION_PERFORMED, keyPressed));
						}
					}
					catch (NoSuchElementException e){}
				}
				else if (CommandProcessor.isTypeOf(commandLine, CommandProcessor.CUT))
					cut();
				else if (CommandProcessor.isTypeOf(commandLine, CommandProcessor.COPY))
					copy();
				else if (CommandProcessor.isTypeOf(commandLine, CommandProcessor.PASTE))
					paste();
				else if (CommandProcessor.isTypeOf(commandLine, CommandProcessor.UNDO))
					doc.undo();
				else if (CommandProcessor.isTypeOf(commandLine, CommandProcessor.REDO))
					doc.redo();
				else if (CommandProcessor.isTypeOf(commandLine, CommandProcessor.SELECT)){
					try{
						st = new StringTokenizer(commandLine);
						st.nextToken();
						int x = Integer.parseInt(st.nextToken()), y = Integer.parseInt(st.nextToken());
						// The caret is set at the larger offset and then moved to the smaller one,
						// so the argument order does not matter. For example, "5 2" selects
						// offsets 2 to 5 with the caret at 2. An offset outside the document
						// throws IllegalArgumentException, and the command is skipped.
						setCaretPosition(Math.max(x, y));
						moveCaretPosition(Math.min(x, y));
					}
					catch (NumberFormatException e){}
					catch (IllegalArgumentException e){}
				}
				else if (CommandProcessor.isTypeOf(commandLine, CommandProcessor.POSITION)){
					try{
						st = new StringTokenizer(commandLine);
						st.nextToken();
						// POSITION takes a single offset; an invalid number or an out-of-range
						// offset skips the command.
						setCaretPosition(Integer.parseInt(st.nextToken()));
					}
					catch (NumberFormatException e){}
					catch (IllegalArgumentException e){}
				}
				else if (CommandProcessor.isTypeOf(commandLine, CommandProcessor.REPLACE_LOCAL)){
					st = new StringTokenizer(commandLine);
					st.nextToken();
					try{
						int start = Integer.parseInt(st.nextToken()), end = Integer.parseInt(st.nextToken());
						// The form is "<type> start end text". The replacement is a single token,
						// so it cannot contain whitespace.
						String replaceStr = st.nextToken();
						// The replace flag is set only around replaceSelection; if parsing fails
						// first it is never set, and an offset outside the document clears it again.
						doc.setReplace(true);
						setCaretPosition(Math.max(start, end));
						moveCaretPosition(Math.min(start, end));
						replaceSelection(replaceStr);
						doc.setReplace(false);
					}
					catch (NumberFormatException e){}
					catch (NoSuchElementException e){}
					catch (IllegalArgumentException e){
						doc.setReplace(false);
					}
				}
				else if (CommandProcessor.isTypeOf(commandLine, CommandProcessor.REPLACE_GLOBAL)){
					st = new StringTokenizer(commandLine);
					st.nextToken();
					// The form is "<type> text s1 e1 s2 e2 ...". The pairs are applied in order,
					// each to the document as already changed by the pairs before it.
					String replaceStr = st.nextToken();
					doc.setReplace(true);
					while (st.hasMoreTokens()){
						try{
							// A malformed pair is skipped and the loop goes on. A lone trailing
							// start token throws NoSuchElementException after it has been
							// consumed, so the loop ends because no tokens remain.
							int start = Integer.parseInt(st.nextToken()), end = Integer.parseInt(st.nextToken());
							setCaretPosition(Math.max(start, end));
							moveCaretPosition(Math.min(start, end));
							replaceSelection(replaceStr);
						}
						catch (NumberFormatException e){}
						catch (NoSuchElementException e){}
						catch (IllegalArgumentException e){}
					}
					// The replace flag stays set across every pair and is cleared once, after the
					// last pair.
					doc.setReplace(false);
				}
				else if (CommandProcessor.isTypeOf(commandLine, CommandProcessor.NAME)){
					st = new StringTokenizer(commandLine);
					st.nextToken();
					String fileName = st.nextToken();
					// NAME only renames the document and the frame title; unlike LOAD, it does not
					// call doc.load().
					doc.setFileName(fileName);
					frame.setTitle(fileName);
				}
				else if (CommandProcessor.isTypeOf(commandLine, CommandProcessor.LOAD)){
					st = new StringTokenizer(commandLine);
					st.nextToken();
					String fileName = st.nextToken();
					doc.setFileName(fileName);
					doc.load();
					frame.setTitle(fileName);
				}
			}
			bufferedReader.close();
			// The state file is deleted only after every line has been replayed. An IOException
			// jumps past this, so the file stays on disk.
			stateFile.delete(); //delete after reading
		}
		catch (IOException e) { }
		//enable list again
		doc.setListEnabled(true);
	}
	/**
	 * The action associated with the redo button.
	 */
	public static class RedoAction extends TextAction{
		public RedoAction(){
			super("Redo");
			putValue(MNEMONIC_KEY, new Integer('R'));
		}
		public void actionPerformed(ActionEvent e){
			// getTextComponent returns the event source when it is a text component, and otherwise
			// the focused one. Targets that are not an Editor are ignored.
			JTextComponent target = this.getTextComponent(e);
			if (target instanceof Editor){
				TextDocument doc = (TextDocument)target.getDocument();
				doc.redo();
				// The redo is applied before it is recorded, so the command log gets it after the
				// change has happened.
				doc.insert(CommandProcessor.getRedoCommandString());
			}
		}
	}
	/**
	 * The action associated with the undo button.
	 */
	public static class UndoAction extends TextAction{
		public UndoAction(){
			super("Undo");
			putValue(MNEMONIC_KEY, new Integer('U'));
		}
		public void actionPerformed(ActionEvent e){
			JTextComponent target = this.getTextComponent(e);
			if (target instanceof Editor){
				TextDocument doc = (TextDocument)target.getDocument();
				doc.undo();
				// Same order as redo: the undo happens first, and then the undo command string is
				// recorded.
				doc.insert(CommandProcessor.getUndoCommandString());
			}
		}
	}

	/**
	 * The action associated with the cut button.
	 */
	public static class CutAction extends DefaultEditorKit.CutAction{
		public CutAction(){
			super();
			putValue(NAME, "Cut");
			putValue(MNEMONIC_KEY, new Integer('C'));
		}
		public void actionPerformed(ActionEvent e){
			// The superclass does the clipboard cut first; recording comes after, so a cut is
			// logged only once it has been performed.
			super.actionPerformed(e);
			JTextComponent target = this.getTextComponent(e);
			if (target instanceof Editor){
				TextDocument doc = (TextDocument)target.getDocument();
				doc.insert(CommandProcessor.getCutCommandString());
			}
		}
	}

	/**
	 * The action associated with the copy button.
	 */
	public static class CopyAction extends DefaultEditorKit.CopyAction{
		public CopyAction(){
			super();
			putValue(NAME, "Copy");
			putValue(MNEMONIC_KEY, new Integer('O'));
		}
		public void actionPerformed(ActionEvent e){
			// The copy itself is done by the superclass; it leaves the text unchanged but is still
			// recorded so the replay matches.
			super.actionPerformed(e);
			JTextComponent target = this.getTextComponent(e);
			if (target instanceof Editor){
				TextDocument doc = (TextDocument)target.getDocument();
				doc.insert(CommandProcessor.getCopyCommandString());
			}
		}
	}
	/**
	 * The action associated with the paste button.
	 */
	public static class PasteAction extends DefaultEditorKit.PasteAction{
		public PasteAction(){
			super();
			putValue(NAME, "Paste");
			putValue(MNEMONIC_KEY, new Integer('P'));
		}
		public void actionPerformed(ActionEvent e){
			// The paste is done by the superclass and then recorded; on replay, loadState calls
			// paste(), which reads the clipboard as it is at that moment.
			super.actionPerformed(e);
			JTextComponent target = this.getTextComponent(e);
			if (target instanceof Editor){
				TextDocument doc = (TextDocument)target.getDocument();
				doc.insert(CommandProcessor.getPasteCommandString());
			}
		}
	}

	/**
	 * The action used when the "Move to Top" menu item is selected.
	 */
	public static class MoveToTopAction extends TextAction{
		public MoveToTopAction(){
			super("Move to Top");
			putValue(MNEMONIC_KEY, new Integer('T'));
		}
		public void actionPerformed(ActionEvent e){
			JTextComponent target = this.getTextComponent(e);
			// Only moves the caret; no command is recorded here.
			if (target instanceof Editor)
				target.setCaretPosition(0);
		}
	}

	/**
	 * The action used when the "Move to Bottom" menu item is selected.
	 */
	public static class MoveToBottomAction extends TextAction{
		public MoveToBottomAction(){
			super("Move to Bottom");
			putValue(MNEMONIC_KEY, new Integer('B'));
		}
		public void actionPerformed(ActionEvent e){
			JTextComponent target = this.getTextComponent(e);
			if (target instanceof Editor)
				target.setCaretPosition(((TextDocument)target.getDocument()).getLength());
		}
	}

	/**
	 * The action used when the "Select All" menu item is selected.
	 */
	public static class SelectAllAction extends TextAction{
		public SelectAllAction(){
			super("Select All");
			putValue(MNEMONIC_KEY, new Integer('S'));
		}
		public void actionPerformed(ActionEvent e){
			JTextComponent target = this.getTextComponent(e);
			if (target instanceof Editor)
				target.selectAll();
		}
	}
}
