import javax.swing.SwingUtilities;

import view.View;
import view.ViewManager;

/**
 * The Desktop
 * 
 * The main driver class of the application.
 * This class creates a single screen and initializes
 * a desktop suitable for document editing.
 */
public class Desktop {
	
	private View view;					// The main view
	
	/**
	 * The main entry-point for the application
	 * 
	 * @param args [Not Used]
	 */
	public static void main(String[] args) {
		// Creating the instance is enough to start the application, because the constructor builds
		// the whole view. It is built on the event thread, so replaying the saved state cannot
		// deadlock with the painting of the editor.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new Desktop();
			}
		});
	}
	
	/**
	 * Creates a new instance of the Desktop class
	 * 
	 * Creates the view layer of the MVC application
	 * architecture
	 */
	public Desktop() {
		view = new ViewManager();
	}
}
