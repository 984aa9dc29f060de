package state;

import java.util.StringTokenizer;

/**
* CommandProcessor is a static class that handles the notion of Operations
* and the respective command strings that are used to
* denote those Operations
*/
public class CommandProcessor{

	/**
	* Cut
	*/
	public static final String CUT = "cx";

	/**
	* Copy
	*/
	public static final String COPY = "co";


	/**
	* Paste
	*/
	public static final String PASTE = "pa";

	/**
	* Set Selection
	*/
	public static final String SELECT = "se";

	/**
	* Set Position
	*/
	public static final String POSITION = "st";

	/**
	* Undo
	*/
	public static final String UNDO = "un";

	/**
	* Redo
	*/
	public static final String REDO = "re";

	/**
	* Replace Local
	*/
	public static final String REPLACE_LOCAL = "rl";

	/**
	* Replace Global
	*/
	public static final String REPLACE_GLOBAL = "rg";

	/**
	* Set Filename
	*/
	public static final String NAME = "fn";

	/**
	* Load Text
	*/
	public static final String LOAD = "lf";

	/**
	* Default
	*/
	public static final String DEFAULT = "pk";

	/********** BYTE EVENTS **********/

	/**
	* tab
	*/
	public static final String TAB = "tb";

	/**
	* enter
	*/
	public static final String ENTER = "en";

	/**
	* space
	*/
	public static final String SPACE = "sp";

	/**
	* backspace
	*/
	public static final String BACKSPACE = "bs";

	/**
	* escape
	*/
	public static final String ESC = "es";

	/**
	* delete
	*/
	public static final String DELETE = "dl";


	/**
	* Determines whether the given command string in passed in as "type"
	* Will NOT determine nested commands, for example:
	* isTypeOf("pk st","st");
	* returns false.
	* @param command The command string
	* @param type The type of token of interest
	* @return true or false
	*/
	public static boolean isTypeOf(String command, String type){
		//-----VARIABLES-----
        // Objects
        StringTokenizer st;

		// Set local variables
        st = new StringTokenizer(command);

		// Check length of command first
		if(command.length() == 0)
			return false;

		// If token not nested
		if(!st.hasMoreTokens())
			return false;
		// Only the first whitespace-separated token is compared, so "st 5" is of type "st".
		if(st.nextToken().equals(type))
			return true;

		// Return false
		return false;

	}

	/**
	* getCutCommandString()
	* produces "cx"
	*/
	public static String getCutCommandString(){
		return CUT;
	}

	/**
	* getCopyCommandString()
	* produces "co"
	*/
	public static String getCopyCommandString(){
		return COPY;
	}


	/**
	* getPasteCommandString()
	* produces "pa"
	*/
	public static String getPasteCommandString(){
		return PASTE;
	}

	/**
	* getSelectCommandString(int start, int end)
	* produces "se start end"
	*/
	public static String getSelectCommandString(int start, int end){
		return (SELECT+" "+start+" "+end);
	}

	/**
	* getPositionCommandString(int start)
	* produces "st start"
	*/
	public static String getPositionCommandString(int start){
		return (POSITION+" "+start);
	}

	/**
	* getUndoCommandString()
	* produces "un"
	*/
	public static String getUndoCommandString(){
		return UNDO;
	}

	/**
	* getRedoCommandString()
	* produces "re"
	*/
	public static String getRedoCommandString(){
		return REDO;
	}

	/**
	* getReplaceLocalCommandString()
	* produces "rl start end text"
	*/
	public static String getReplaceLocalCommandString(int start, int end, String replaceString){
		return (REPLACE_LOCAL+" "+start+" "+end+" "+replaceString);
	}

	/**
	* getReplaceGlobalCommandString()
	* produces "rg"
	*/
	public static String getReplaceGlobalCommandString(){
		return REPLACE_GLOBAL;
	}

	/**
	* getNameCommandString(String name)
	* produces "fn name"
	*/
	public static String getNameCommandString(String name){
		return (NAME+" "+name);
	}

	/**
	* getLoadCommandString(String name)
	* produces "lf filename"
	* NOTE: this method does not check if the filename is a valid filename
	*/
	public static String getLoadCommandString(String filename){
		return  (LOAD+" "+filename);
	}

	/**
	* getDefaultCommandString(String string)
	* produces "pk string"
	*/
	public static String getDefaultCommandString(String string){
		return (DEFAULT+" "+string);
	}

}
