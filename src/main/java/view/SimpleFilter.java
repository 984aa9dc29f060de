package view;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with one extension.
 */
public class SimpleFilter extends FileFilter {

	/** The extension accepted, without the dot. */
	private String extension;

	/** The text the chooser shows for this filter. */
	private String description;

	/**
	 * Creates a filter for one extension.
	 * @param extension The extension to accept, without the dot, e.g. "txt".
	 * @param description The text the chooser shows for this filter.
	 */
	public SimpleFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	/**
	 * Accepts folders, so the user can move through them, and files ending in the extension.
	 * @param f The file to test.
	 * @return true if the chooser should show the file.
	 */
	public boolean accept(File f) {
		// Only the name is checked, and case matters: for "txt", "a.txt" passes, "a.TXT" and a
		// file named just "txt" do not. Folders pass whatever their names.
		return f.isDirectory() || f.getName().endsWith("." + extension);
	}

	/**
	 * @return The text the chooser shows for this filter.
	 */
	public String getDescription() {
		return description;
	}
}
