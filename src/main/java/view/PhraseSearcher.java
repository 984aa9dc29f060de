package view;

import datastructures.MatchList;
import datastructures.MatchPosition;

/**
 * Search contract for a text view; properties are integer flags set, cleared and tested one at a
 * time.
 */
public interface PhraseSearcher{

	public String getLastSearch();
	/**
	 * Zero means no match is currently selected.
	 */
	public int getLastMatchLength();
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
	public MatchList findGlobal( String findWhat );

	/**
	*	Returns the location of the next match of a String.
	*	@param	findWhat		Text that you want the method to find in the document.
	*	@return	A MatchPosition containing the offsets and String
	*			 of the text matching findWhat.
	*/
	public MatchPosition findLocal( String findWhat );

	public void setProperty( int property );

	public void clearProperty( int property );

	public boolean hasProperty( int property );
}
