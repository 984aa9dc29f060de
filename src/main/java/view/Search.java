package view;

import datastructures.MatchList;
import datastructures.MatchPosition;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.util.BitSet;

import javax.swing.JOptionPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import model.Searchable;

/**
 * Regular expression search over a Searchable document, highlighting matches in the editor.
 */
public class Search implements PhraseSearcher {

	/** Text component on which the searcher works. */
	private JTextComponent editor;

	/** Document encapsulated in the editor. */
	private Searchable document;

	/** Options that modify the way the searcher will look for matches. */
	private BitSet properties;

	/** Highlighter instance to mark where phrases are in the document. */
	private SearchHighlighter highlighter;

	/** Last pattern searched for. */
	private String lastSearch;

	/** Length of the last match returned. */
	private int lastMatchLength;

	/** Punctuation used in whole word searches. */
	private static final String PUNCTUATION = "[\\W]";

	/** &nbsp
	*	Make search case sensitive. */
	public static final int CASE_SENSITIVE = 1;

	/** &nbsp
	*	Find only whole words alone or at the beginning, middle, or end of another word. */
	public static final int WHOLE_WORDS_ONLY = 2;

	/** &nbsp
	*	Make find / replace local. */
	public static final int LOCAL = 3;
	
	/** &nbsp
	*	Find a match backwards. */
	public static final int FIND_BACKWARDS = 4;

	/** &nbsp
	*	Search document from current caret position. */
	public static final int FROM_CURSOR = 5;

	/** &nbsp
	*	Ask user conserning each replace operation. */
	public static final int PROMPT_ON_REPLACE = 6;

	/**
	*	Initializes the Search on a document.  Makes the Search
	*	knows where it can obtain text to search in.  Sets all
	*	function properties to false and the lastMatchLength to zero.
	*	@param editor		The text component containing the text to search.
	*	@param document		The document to search in.
	*	@param highlighter	The highlighter marking the matches.
	*/
	public Search( JTextComponent editor, Searchable document, SearchHighlighter highlighter){
		this.editor = editor;
		this.document = document;
		this.highlighter = highlighter;
		// Bits 1 to 6 hold the property constants, so seven bits are enough.
		properties = new BitSet( 7 );	//initialized to be false
		lastSearch = null;
		lastMatchLength = 0;

		// Any caret move, including one made by this class, forgets the last match length and
		// removes highlights.
		editor.addCaretListener( new CaretListener(){
			public void caretUpdate( final CaretEvent caretEvent ){
				lastMatchLength = 0;
				Search.this.highlighter.clear();
			}
		});
	}

	public String getLastSearch(){
		return lastSearch;
	}

	public int getLastMatchLength(){
		return lastMatchLength;
	}

	/**
	*	Searches the document for all instances of a particular String.
	*	@param	findWhat		The String that is being searched for.
	*				MatchPosition is a wrapper class that stores
	*				the start and end offsets of a match and the
	*				contents of the match.
	*	@see	MatchPosition
	*	@see	MatchList
	*	@return	A MatchList-object containing MatchPosition-objects of the matches that were found.
	*/
	public MatchList findGlobal( String findWhat ){
		//startOffset will contain the start index of the currently found string
		//endOffset will contain the end index of the currently found string
		int startOffset = 0, endOffset = 0, flags = 0;
		MatchList found = new MatchList();

		try{
			// A blank or whitespace-only phrase returns null without searching.
			RE blank = new RE( "^\\s*$" );
			if( blank.getMatch( findWhat ) != null )
				return null;
		}
		catch( REException e ){}

		highlighter.clear();
		//Matched will contain the found items
		MatchList matched = getMatches( findWhat );
		// getMatches returns null on a pattern the library refuses, which then has no match.
		if( matched == null )
			matched = new MatchList();

		MatchPosition item;

		// Whole word matches may include a bordering punctuation character; the offsets are moved
		// in by one on each side that has it, e.g. " cat," at 4 to 9 becomes 5 to 8.
		for( int i = 0 ; i < matched.size() ; i++ ){
			item = matched.get( i );
			startOffset = item.getStartOffset();
			endOffset = item.getEndOffset();

			//fix position if whole words only is set
			if( hasProperty( WHOLE_WORDS_ONLY ) ){
				try{
					String startMatch, endMatch;
					if( !hasProperty( CASE_SENSITIVE ) )
						flags |= RE.REG_ICASE;
					startMatch = PUNCTUATION + findWhat;
					RE edgeRegex = new RE( startMatch, flags );
					if( (edgeRegex.getMatch( item.getText() )) != null )
						++startOffset;
					endMatch = findWhat + PUNCTUATION;
					edgeRegex = new RE( endMatch, flags );
					if( (edgeRegex.getMatch( item.getText() )) != null )
						--endOffset;
				}
				catch( REException e ){
					System.out.println( e.toString() );
				}
			}

			item.setStartOffset( startOffset );
			item.setEndOffset( endOffset );
			found.insert( item );
			highlighter.highlight( startOffset, endOffset );
		}

		if( matched.size() == 0 ){
			JOptionPane.showMessageDialog( editor, "No Matches Found", "Pattern Matching Error", JOptionPane.INFORMATION_MESSAGE );
			lastSearch = findWhat;
			lastMatchLength = 0;
			return null;
		}
		else{
			lastSearch = findWhat;
			// Only the last match's length is stored.
			lastMatchLength = endOffset - startOffset;
		}

		return found;
	}

	/**
	*	Returns the location of the next match of a String.
	*	@param	findWhat		Text that you want the method to find in the document.
	*	@return	A MatchPosition containing the offsets and String
	*			 of the text matching findWhat.
	*/
	public MatchPosition findLocal( String findWhat ){
		int startPos = 0, endPos = 0, flags = 0;
		MatchPosition item;

		try{
			// Unlike findGlobal, the empty string is not rejected here; only strings of one or
			// more whitespace characters are.
			RE blank = new RE( "^\\s+$" );
			if( blank.getMatch( findWhat ) != null )
				return null;
		}
		catch( REException e ){}

		highlighter.clear();

		item = getMatch( findWhat );
		// A null from getMatch surfaces as a NullPointerException here and is reported as no more
		// matches.
		try{
			startPos = item.getStartOffset();
			endPos = item.getEndOffset();

			//fix position if whole words only is set
			if( hasProperty( WHOLE_WORDS_ONLY ) ){
				try{
					String startMatch, endMatch;
					if( !hasProperty( CASE_SENSITIVE ) )
						flags |= RE.REG_ICASE;
					startMatch = PUNCTUATION + findWhat;

					RE edgeRegex = new RE( startMatch, flags );
					if( (edgeRegex.getMatch( item.getText() )) != null )
						++startPos;
					endMatch = findWhat + PUNCTUATION;
					edgeRegex = new RE( endMatch, flags );
					if( (edgeRegex.getMatch( item.getText() )) != null )
						--endPos;
				}
				catch( REException e ){
					System.out.println( e.toString() );
				}
			}

			//if from cursor is set and we aren't searching backwards add cursor's
			//	position to the found positions
			if( hasProperty( FROM_CURSOR ) && !hasProperty( FIND_BACKWARDS ) ){
				// A forward search from the cursor matched against text starting at the caret, so
				// its offsets are shifted back into document offsets.
				startPos += editor.getCaretPosition();
				endPos += editor.getCaretPosition();
			}
			
			item.setStartOffset( startPos );
			item.setEndOffset( endPos );
		}
		catch( NullPointerException e ){
			JOptionPane.showMessageDialog( editor, "No More Matches Found", "Pattern Matching Error", JOptionPane.INFORMATION_MESSAGE );
			editor.setCaretPosition( 0 );
			lastSearch = findWhat;
			lastMatchLength = 0;
			return null;
		}

		try{
			// Moving the caret fires the caret listener, which clears highlights, so the highlight
			// must be added afterwards.
			editor.setCaretPosition( endPos );
			highlighter.highlight( startPos, endPos );
			editor.modelToView( startPos );
		}
		catch( BadLocationException e ){}

		lastSearch = findWhat;
		lastMatchLength = endPos - startPos;
		return item;
	}

	/**
	*	Given the String to find, returns the next occurrence of findWhat.
	*	@return		MatchPosition holding the location and
	*				matched string or null
	*/
	private MatchPosition getMatch( String findWhat ){
		String baseStr;
		int flags = RE.REG_MULTILINE;
		baseStr = null;

		//from cursor: search the text before the caret when searching backwards,
		//	otherwise the text after it
		if( hasProperty( FROM_CURSOR ) ){
			if( hasProperty( FIND_BACKWARDS ) ){
				// When repeating a backward search, the caret is stepped back past the previous
				// match, but not before the start, so the same match is not found again.
				if( findWhat.equals( lastSearch ) && lastMatchLength != 0 )
					editor.setCaretPosition( Math.max( 0, editor.getCaretPosition() - lastMatchLength ) );
				baseStr = document.getDocumentText( 0, editor.getCaretPosition() );
			}
			else//forward
				baseStr = document.getDocumentText( editor.getCaretPosition() );
		}
		//search the entire text
		else
			baseStr = document.getDocumentText();

		if( !hasProperty( CASE_SENSITIVE ) )
			flags |= RE.REG_ICASE;

		if( hasProperty( WHOLE_WORDS_ONLY ) )
			findWhat = getWholeWordRegEx( findWhat );

		try{
			RE regex = new RE( findWhat, flags );

			// All matches are collected and the first or last one is taken; with no matches the
			// index is out of range and null is returned.
			REMatch allMatches[] = regex.getAllMatches( baseStr );
			try{
				REMatch match;

				//if backwards is set take the last match
				if( hasProperty( FIND_BACKWARDS ) )
					match = allMatches[ allMatches.length - 1 ];
				else
					match = allMatches[ 0 ];
				
				return new MatchPosition( match.getStartIndex(), match.getEndIndex(), match.toString() );
			}
			catch( ArrayIndexOutOfBoundsException ex ){
				return null;
			}
		}
		catch( REException e ){
			System.out.println( e.toString() );
			return null;
		}
	}

	/**
	*	Returns all the occurrences of <code>findWhat</code> in the document.
	*	@param	findWhat	The String to search for.
	*	@return A MatchList with every match of <code>findWhat</code>.
	*/
	private MatchList getMatches( String findWhat ){
		MatchList matches = new MatchList();
		int flags = RE.REG_MULTILINE;
		String baseStr = document.getDocumentText();

		if( !hasProperty( CASE_SENSITIVE ) )
			flags |= RE.REG_ICASE;

		if( hasProperty( WHOLE_WORDS_ONLY ) )
			return getWholeWordMatches( findWhat, baseStr, flags );

		try{
			RE regex = new RE( findWhat, flags );
			REMatch allMatches[] = regex.getAllMatches( baseStr );
			for( int i = 0 ; i < allMatches.length ; ++i )
				matches.insert( new MatchPosition( allMatches[ i ].getStartIndex(), allMatches[ i ].getEndIndex(), allMatches[ i ].toString() ) );
			
			return matches;
		}
		catch( REException e ){
			return null;
		}
	}

	/**
	*	Performs the ugly regex search on the given String for a whole word search.
	*	Uses the getWholeWordRegEx method to avoid embedding the regex search to many times.
	*	@return	A MatchList of MatchPosition objects holding the strings found in the source.
	*/
	private MatchList getWholeWordMatches( String findWhat, String baseStr, int flags ){
		String sourceStr = baseStr;
		MatchList matches = new MatchList();
		REMatch m = null;
		RE regex;
		int offsets = 0;
		boolean done = false;
		String wholeWordRegEx = getWholeWordRegEx( findWhat );

		try{
			regex = new RE( wholeWordRegEx, flags );
		}
		catch( REException ex ){
			return null;
		}

		while( !done ){
			// Searches restart on the rest of the text after each match, so a punctuation
			// character consumed by one match cannot start the next one.
			m = regex.getMatch( sourceStr );
			if( m != null ){
				offsets += m.getEndIndex();
				sourceStr = baseStr.substring( offsets );
				// flags is reused to hold the match length, e.g. a match from 3 to 8 after offset
				// 10 gives positions 13 to 18.
				flags = m.getEndIndex() - m.getStartIndex();
				//add offsets minus length of the match (for character position)
				matches.insert( new MatchPosition(  offsets - flags, offsets, m.toString() ) );
			}
			else
				done = true;
		}
		return matches;
	}

	/**
	*	Builds the regular expression to find exact word matches.
	*	( match first punct second )
	*	@return	String regular expression to search for exact words.
	*/
	private String getWholeWordRegEx( String findWhat ){
		// The four alternatives cover the phrase alone, at the start, at the end and in the middle
		// of the text; the phrase is inserted unescaped, so regex characters in it act as syntax.
		return "^" + findWhat + "$" + "|^" + findWhat + PUNCTUATION + "|" +
		PUNCTUATION + findWhat + "$" + "|" + PUNCTUATION + findWhat + PUNCTUATION;
	}

	/**
	*	The default search is a local search searching from the beginning forwards
	*	without regard to case.  The user can set one or more of the private integer
	*	variables of the Search to true using this method.
	*	@param	property	The property you wish to set to true.
	*/
	public void setProperty( int property ){
		properties.set( property );
	}

	/**
	*	Allows the user to reset search properties to false.
	*	@param	property		The property to be set to false.
	*/
	public void clearProperty( int property ){
		properties.clear( property );
	}

	/**
	*	Retrives the status of a particular boolean property of Search.
	*	@param	property		The boolean property to return.
	*/
	public boolean hasProperty( int property ){
		return properties.get( property );
	}
}
