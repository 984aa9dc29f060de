/*
 * Declares single-match and all-match phrase replacement, plus the last replacement text.
 */
package model;

public interface PhraseReplacer{
	// Local Methods
	public String getLastReplace();
	public void replaceLocal(String lookingFor, String replaceString);
	public void replaceGlobal(String lookingFor, String replaceString);
}
