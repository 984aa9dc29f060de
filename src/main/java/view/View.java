/*
 * Defines what a view offers: its frame, its current document, new documents, and quitting.
 */
package view;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.text.Document;

public interface View {

	public JFrame getFrame();
	
	public Document getDocument();
	
	public void setDocument(Document doc);
	
	public void createNewDocument(File file);
	
	public void quit();
	
}
