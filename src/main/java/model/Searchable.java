/*
 * Exposes document text as a string, whole or from an offset.
 */
package model;

public interface Searchable{
	// Local Methods
	public String getDocumentText();
	public String getDocumentText(int start);
	public String getDocumentText(int start, int distance);
}
