package controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import model.PhraseReplacer;
import model.Replace;
import model.TextDocument;

import view.PhraseSearcher;
import view.Search;
import view.SearchHighlighter;

/**
 * FrameMenu
 * 
 * The Main Menu associated with each individual Subwindow
 * open in the Desktop.
 * 
 * The FrameMenu provides access to common search/replace
 * functions.
 */
public class FrameMenu extends JMenuBar {
	
	private JTextComponent editor;				// The editor associated with this menu
	private PhraseSearcher searcher;			// Searcher for text phrases
	private PhraseReplacer replacer;			// Replacer for text phrases
	
	private JCheckBox caseSensitive;			// Check box for case-sensitivity setting
	private JCheckBox findBackwards;			// Check box for searching backwards
	private JCheckBox wholeWordsOnly;			// Check box for searching whole words
	private JCheckBox fromCursor;				// Check box for searching forward from the cursor
	private JCheckBox local;					// Check box for searching locally
	private JCheckBox promptOnReplace;			// Check box for showing a prompt on replacement
	
	/**
	 * Creates a new FrameMenu object
	 * @param editor The editor this menu affects
	 * @param document The document that belongs to this menu
	 * @param find The find field in the Find Toolbar
	 * @param replace The replace field in the Find Toolbar
	 * @param interval The backup interval input field
	 */
	public FrameMenu(JTextComponent editor, TextDocument document,
			JTextField find, JTextField replace, JTextField interval) {
		// The editor must be assigned first, because the highlighter below is read from this
		// field.
		this.editor = editor;
		
		// Set up the searcher & replacer tools
		SearchHighlighter highlighter = new SearchHighlighter(this.editor.getHighlighter());
		// The searcher and the replacer share one highlighter, and the replacer is given the
		// searcher as well.
		this.searcher = new Search(this.editor, document, highlighter);
		this.replacer = new Replace(this.editor, document, searcher, highlighter);
		
		initFields(find, replace, interval, document);
		
		// The check boxes exist only after optionsMenu runs. The Find Again and Replace Again
		// listeners use fromCursor, so both menus must be built before any of their actions fire.
		add(searchMenu());								// Create the search menu
		add(optionsMenu());								// Create the options menu
	}
	
	private void initFields(final JTextField find, final JTextField replace, final JTextField interval,
			final TextDocument document) {
		// Run the search, the replacement or the interval update when Enter is pressed in a field
		find.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The LOCAL property chooses a search within the local scope. Otherwise the whole
				// document is searched.
				if(searcher.hasProperty(Search.LOCAL)) {
					searcher.findLocal(find.getText());
				}
				else {
					searcher.findGlobal(find.getText());
				}
			}
		});
		
		replace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(searcher.hasProperty(Search.LOCAL)) {
					replacer.replaceLocal(find.getText(), replace.getText());
				}
				else {
					replacer.replaceGlobal(find.getText(), replace.getText());
				}
			}
		});
		
		interval.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String value = interval.getText();
				// Text that is not an integer, such as an empty field or "5m", leaves the interval
				// unchanged. Zero and negative numbers are passed on without checking.
				try {
					int iValue = Integer.parseInt(value);
					document.setInterval(iValue);
				} catch(NumberFormatException nfe) { /* Just Ignore if Not An Int */ }
			}
		});
	}
	
	/**
	 * Creates the Search Menu
	 * @return The Search Menu
	 */
	protected JMenu searchMenu() {
		JMenu search = new JMenu("Search and Replace", false);
		search.setMnemonic('s');
		
		// The Find Again Menu Item
		JMenuItem findAgain = new JMenuItem("Find Again");
		findAgain.setMnemonic('f');
		findAgain.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		findAgain.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String last = searcher.getLastSearch();
				// The user's From Cursor setting is saved so that a repeated local search can
				// continue from the cursor and then restore it. For example, if the box is off, it
				// is turned on for this one search and off again afterwards.
				boolean selectionState = fromCursor.isSelected();
				// Before the first search there is no last phrase, and nothing happens.
				if(last != null) {
					if(searcher.hasProperty(Search.LOCAL)) {
						if(!searcher.hasProperty(Search.FROM_CURSOR)) {
							// Selecting the box fires its item listener, which sets FROM_CURSOR.
							// This keeps the box and the searcher in step, even while the box is
							// disabled.
							fromCursor.setSelected(true);
						}
						searcher.findLocal(last);
						if(!selectionState) {
							fromCursor.setSelected(false);
						}
					}
					else {
						searcher.findGlobal(last);
					}
				}
			}
		});
		search.add(findAgain);
		
		// The Replace Again Menu Item
		JMenuItem replaceAgain = new JMenuItem("Replace Again");
		replaceAgain.setMnemonic('r');
		replaceAgain.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
		replaceAgain.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String lastSearch = searcher.getLastSearch();
				String lastReplace = replacer.getLastReplace();
				boolean selectionState = fromCursor.isSelected();
				// Nothing happens until both a search and a replacement have been made.
				if(lastSearch != null && lastReplace != null) {
					if(searcher.hasProperty(Search.LOCAL)) {
						if(!searcher.hasProperty(Search.FROM_CURSOR)) {
							fromCursor.setSelected(true);
						}
						replacer.replaceLocal(lastSearch, lastReplace);
						if(!selectionState) {
							fromCursor.setSelected(false);
						}
					}
					else {
						replacer.replaceGlobal(lastSearch, lastReplace);
					}
				}
			}
		});
		search.add(replaceAgain);
		
		return search;
	}
	
	/**
	 * Create the Options Menu
	 * @return The Options Menu
	 */
	protected JMenu optionsMenu() {
		JMenu options = new JMenu("Search and Replace Options", false);
		options.setMnemonic('o');
		
		// The case-sensitivity button
		caseSensitive = new JCheckBox("Case Sensitive");
		caseSensitive.setMnemonic('c');
		caseSensitive.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED) {
					searcher.setProperty(Search.CASE_SENSITIVE);
				}
				else if(e.getStateChange() == ItemEvent.DESELECTED) {
					searcher.clearProperty(Search.CASE_SENSITIVE);
				}
			}
		});
		options.add(caseSensitive);
		
		// The whole words only button
		wholeWordsOnly = new JCheckBox("Whole Words Only");
		wholeWordsOnly.setMnemonic('w');
		wholeWordsOnly.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED) {
					searcher.setProperty(Search.WHOLE_WORDS_ONLY);
				}
				else if(e.getStateChange() == ItemEvent.DESELECTED) {
					searcher.clearProperty(Search.WHOLE_WORDS_ONLY);
				}
			}
		});
		options.add(wholeWordsOnly);
		
		// The local search button
		local = new JCheckBox("Search Locally");
		local.setMnemonic('l');
		local.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED) {
					searcher.setProperty(Search.LOCAL);
					// Find Backwards and From Cursor apply only to local search. They are enabled
					// only while it is on, and their checked state and properties persist
					// while they are disabled.
					findBackwards.setEnabled(true);
					fromCursor.setEnabled(true);
				}
				else if(e.getStateChange() == ItemEvent.DESELECTED) {
					searcher.clearProperty(Search.LOCAL);
					findBackwards.setEnabled(false);
					fromCursor.setEnabled(false);
				}
			}
		});
		options.add(local);
		
		// The find backwards button
		findBackwards = new JCheckBox("Find Backwards");
		findBackwards.setMnemonic('b');
		findBackwards.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED) {
					searcher.setProperty(Search.FIND_BACKWARDS);
					// Turning on backwards search also turns on From Cursor. Turning backwards
					// search off leaves From Cursor as it is.
					if(!searcher.hasProperty(Search.FROM_CURSOR)) {
						fromCursor.setSelected(true);
					}
				}
				else if(e.getStateChange() == ItemEvent.DESELECTED) {
					searcher.clearProperty(Search.FIND_BACKWARDS);
				}
			}
		});
		// This starts disabled because Search Locally starts unchecked.
		findBackwards.setEnabled(false);
		options.add(findBackwards);
		
		// The from cursor button
		fromCursor = new JCheckBox("From Cursor");
		fromCursor.setMnemonic('r');
		fromCursor.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED) {
					searcher.setProperty(Search.FROM_CURSOR);
				}
				else if(e.getStateChange() == ItemEvent.DESELECTED) {
					searcher.clearProperty(Search.FROM_CURSOR);
				}
			}
		});
		fromCursor.setEnabled(false);
		options.add(fromCursor);
		
		options.addSeparator();
		
		// The prompt on replace button
		promptOnReplace = new JCheckBox("Prompt On Replace");
		promptOnReplace.setMnemonic('p');
		promptOnReplace.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED) {
					searcher.setProperty(Search.PROMPT_ON_REPLACE);
				}
				else {
					searcher.clearProperty(Search.PROMPT_ON_REPLACE);
				}
			}
		});
		options.add(promptOnReplace);
		
		return options;
	}
}
