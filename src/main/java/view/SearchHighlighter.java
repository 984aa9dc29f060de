package view;

import datastructures.DoublyLinkedList;

import datatypes.List;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * Keeps the tags of the highlights it added so clear removes only those, leaving other highlights
 * alone.
 */
public class SearchHighlighter{

	private Highlighter highlighter;

	private Color color;

	private List tags;

	/**
	*	Creates a SearchHighlighter with cyan as the default color.
	*	@param	highlighter		The Highlighter instance to hook on to the TextArea.
	*/
	public SearchHighlighter( Highlighter highlighter ){
		this.highlighter = highlighter;
		color = Color.cyan;
		tags = new DoublyLinkedList();
	}

	/**
	*	Sets the color in which the highlighting will appear.
	*	@param	color		The Color instace representing the color.
	*/
	public void setColor( Color color ){
		this.color = color;
	}

	/**
	*	Highlights on area.
	*	@param	start			Start index to begin highlighting.
	*	@param	end				End index of the highlight.
	*/
	public void highlight( int start, int end ){
		Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter( color );
		try{
			Object result = highlighter.addHighlight( start, end, painter );

			// Tags are kept newest first; clear removes them from the front until none remain.
			tags.insert( 0, result );
		}
		catch( BadLocationException e ){}
	}

	/**
	*	Removes all the highlighting created by successive highlight( method )
	*	calls.  The clear method only removes highlighting created since the last
	*	time clear() was called.
	*/
	public void clear(){
		Object remove;
		while( tags.size() > 0 ){
			remove = tags.delete( 0 );
			highlighter.removeHighlight( remove );
		}
	}

}
