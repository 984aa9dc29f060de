package model;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

import javax.swing.text.Document;

/**
 * Daemon-less thread that drains the shared command list into a temp file named from this object's
 * hash, until documentClosing clears the flag.
 */
public class BackgroundSave extends Thread{

	private File file;
	private Document document;
	private Vector list;
	private boolean documentExists;
	private boolean recalculate;
	private int interval;
	private FileOutputStream stream;
	private PrintWriter writer;
	public static final String STATE_NAME = "_jstate.dat";


	/**
	* Default Constructor
	* @param document
	* @param list
	*/
	public BackgroundSave(Document document, Vector list){
		Properties properties = System.getProperties();
		int hash = this.hashCode();

		// Set variable values
		this.document = document;
		this.list = list;
		this.documentExists = true;
		this.recalculate = true;
		this.interval = 0;

		// Create File
		this.file = new File(properties.getProperty("java.io.tmpdir")+
			properties.getProperty("file.separator")+hash+".sta");
		
		// Registers the temp path in the shared state file before the thread starts, so the path
		// is recorded even if run never writes.
		this.addToList();
	}

	/**
	* Adds the file this BackgroundSave writes to on the _jstate.dat so that
	* the deleter can find it later
	*/
	private void addToList(){
		Properties properties = System.getProperties();
		String filename = file.getAbsolutePath();
		String stateName = properties.getProperty("java.io.tmpdir")+
			properties.getProperty("file.separator")+STATE_NAME;

		try { 
			// Opens in append mode, so every instance adds one line and earlier entries are kept.
			FileOutputStream stream = new FileOutputStream(stateName, true);
			PrintWriter writer = new PrintWriter(stream, true);
			writer.println(filename);
			stream.close();
		} catch (FileNotFoundException e) {
            System.out.println(e.toString());
		} catch (IOException e) {
            System.out.println(e.toString());
		}
	}

	/**
	* {@inheritDoc}
	*/
	public void run(){
		try{
			// Set up FileOutputStream
			stream = new FileOutputStream(file);
			writer = new PrintWriter(stream, true);
			this.saveState();

			// Periodically save the state while the document is open
		 	while(documentExists){

		 		// Recomputed each pass only until setInterval fixes it, so a growing document
		 		// shortens the wait between saves.
		 		if(recalculate)
					this.recalculateSaveInterval();

				// The loop checks documentExists only after waking, so closing can take up to one
				// full interval to end the thread.
				sleep(interval);
				this.saveState();
			}
	// Stream.close()
	stream.close();
		} catch (FileNotFoundException e) {
            System.out.println(e.toString());
		} catch (IOException e) {
            System.out.println(e.toString());
		} catch (InterruptedException e) {
			System.out.println(e.toString());
		}
	}

	/**
	* recalculateSaveInterval recalculates the sizes for how often
	* the document should be saved
	*/
	private void recalculateSaveInterval(){
		int size = document.getLength();

      // Larger documents save more often: 100 chars waits 9000 ms, 5000 chars 7000 ms, 200000
      // chars 5000 ms.
      if ( size >= 0 && size < 250 ){
      	this.interval = 9000;
		} else if ( size >= 250 && size < 1000){
			this.interval = 8000;
		} else if ( size >= 1000 && size < 10000){
			this.interval = 7000;
		} else if ( size >= 10000 && size < 125000){
			this.interval = 6000;
		} else {
			this.interval = 5000;
		}
	}

	/**
	* saveState writes the current contents of the list to the save location file
	* and deletes all the items saved in the list
	*/
	private synchronized void saveState(){
		// Size is read once, so entries added during the write loop stay for the next pass;
		// removing index 0 size times drops exactly those written.
		int size = list.size();

		String line;
		for(int i = 0; i < size; i++){
			line = (String)list.get(i);
			writer.println(line);
		}

		for(int i = 0; i < size; i++){
			list.remove(0);
		}
	}

	/**
	* documentClosing is called when this documents doc is being closed. It writes
	* the rest of the list to the file and deletes the file
	*/
	public void documentClosing(){
		// The final saveState then flushes the remaining commands before the temp file is deleted.
		documentExists = false;
		this.saveState();
		file.delete();
	}

	/**
	* Sets a fixed save interval in seconds and stops recalculating it
	* @param seconds
	*/
	public void setInterval(int seconds){
		recalculate = false;
		// Seconds become milliseconds for sleep; 3 gives 3000. A negative value makes sleep throw
		// and ends the thread.
		interval = seconds * 1000;
	}

}
