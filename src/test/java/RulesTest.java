/*
 * Checks the smaller rules the editor's jobs depend on: DoublyLinkedList clamping and its cursor,
 * how CommandProcessor reads a command's type, grouping in UndoHistory, which commands a
 * TextDocument keeps, and the search, close and new-file branches that end in dialogs. It uses the
 * same Ui helper as JobsTest, with a fresh view and an emptied tmpdir before each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.text.PlainDocument;

import org.junit.Before;
import org.junit.Test;

import datastructures.DoublyLinkedList;
import datatypes.List;
import model.TextDocument;
import model.UndoHistory;
import state.CommandProcessor;
import view.Editor;
import view.ViewManager;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
public class RulesTest {
	private ViewManager vm;

	@Before
	public void start() {
		Ui.reset();
		vm = Ui.start();
	}

	static String join(List list) {
		String s = "";
		for (int i = 0; i < list.size(); i++) s += list.get(i);
		return s;
	}

	@Test
	public void doublyLinkedListClampsInsertsAndKeepsItsCursorAcrossDeletes() {
		// Traced: -5 puts c at the front of the empty list and 99 puts e at its end, giving ce;
		// then a at 0, b at 1 and d at 3 give abcde, so out-of-range inserts are clamped rather
		// than refused.
		List list = new DoublyLinkedList();
		list.insert(-5, "c");
		list.insert(99, "e");
		list.insert(0, "a");
		list.insert(1, "b");
		list.insert(3, "d");
		assertEquals("abcde", join(list));
		// Unlike insert, get and delete return null for an index outside 0 to size-1 and leave the
		// list unchanged.
		assertNull(list.get(5));
		assertNull(list.get(-1));
		assertNull(list.delete(5));
		assertNull(list.delete(-1));
		// Deleting from the end, then the middle, then the front checks that the links and cursor
		// stay right; inserting x at 1 into cd afterwards must give cxd.
		assertEquals("e", list.delete(4));
		assertEquals("abcd", join(list));
		assertEquals("b", list.delete(1));
		assertEquals("acd", join(list));
		assertEquals("a", list.delete(0));
		assertEquals("cd", join(list));
		assertEquals(-1, list.indexOf("z"));
		list.insert(1, "x");
		assertEquals("cxd", join(list));
		assertEquals(2, list.indexOf("d"));
	}

	@Test
	public void onlyTheFirstTokenOfACommandNamesItsType() {
		// Only the first token decides: "pk st" has st as its second token and is not a position;
		// empty and blank strings match no type, not even DEFAULT.
		assertTrue(CommandProcessor.isTypeOf("st 5", CommandProcessor.POSITION));
		assertFalse(CommandProcessor.isTypeOf("pk st", CommandProcessor.POSITION));
		assertFalse(CommandProcessor.isTypeOf("", CommandProcessor.DEFAULT));
		assertFalse(CommandProcessor.isTypeOf("  ", CommandProcessor.DEFAULT));
	}

	@Test
	public void editsBetweenSetReplaceTrueAndFalseUndoAsOne() throws Exception {
		PlainDocument document = new PlainDocument();
		UndoHistory history = new UndoHistory();
		// UndoHistory listens to the document, so it receives every edit made below.
		document.addUndoableEditListener(history);
		document.insertString(0, "a", null);
		// The remove and insert between setReplace(true) and setReplace(false) form one step: a
		// single undo takes "bc" back to "a", while the earlier insert of "a" remains its own
		// step.
		history.setReplace(true);
		document.remove(0, 1);
		document.insertString(0, "bc", null);
		history.setReplace(false);
		history.undo();
		assertEquals("a", document.getText(0, document.getLength()));
	}

	@Test
	public void aRepeatedPositionIsDroppedAndADisabledListQueuesNothing() {
		TextDocument document = Ui.doc(Ui.open(vm, Ui.file("insert.txt", "text")));
		// Traced against the log's tail: the second st 3 is dropped as a repeat, both pk a lines
		// are kept, and pk b is not recorded once the list is disabled.
		document.insert("st 3");
		document.insert("st 3");
		document.insert("pk a");
		document.insert("pk a");
		document.setListEnabled(false);
		document.insert("pk b");
		assertTrue(Ui.log(document).endsWith("\nst 3\npk a\npk a\n"));
	}

	@Test
	public void localSearchBackwardsFromTheCursorFindsTheEarlierMatches() throws Throwable {
		JInternalFrame frame = Ui.open(vm, Ui.file("back.txt", "cat cat cat"));
		Editor editor = Ui.editor(frame);
		// The caret starts at 11, the end of "cat cat cat", so a backward local search meets the
		// matches at 8, 4 and 0 in turn and leaves the caret at each match's end: 11, 7, 3.
		editor.setCaretPosition(11);
		Ui.press(frame.getJMenuBar(), "Search Locally");
		Ui.press(frame.getJMenuBar(), "Find Backwards");
		Ui.enter(Ui.field(frame, 0), "cat");
		assertEquals(11, editor.getCaretPosition());
		Ui.press(frame.getJMenuBar(), "Find Again");
		assertEquals(7, editor.getCaretPosition());
		Ui.press(frame.getJMenuBar(), "Find Again");
		assertEquals(3, editor.getCaretPosition());
		// With no match before 0, Find Again shows the No More Matches Found dialog and the caret
		// ends at 0.
		Ui.Answer none = Ui.answer("OK");
		Ui.press(frame.getJMenuBar(), "Find Again");
		assertEquals("No More Matches Found", none.done());
		assertEquals(0, editor.getCaretPosition());
		// A global search leaves the caret before its match length.
		Ui.press(frame.getJMenuBar(), "Search Locally");
		Ui.enter(Ui.field(frame, 0), "cat");
		Ui.press(frame.getJMenuBar(), "Search Locally");
		none = Ui.answer("OK");
		Ui.press(frame.getJMenuBar(), "Find Again");
		assertEquals("No More Matches Found", none.done());
	}

	@Test
	public void aGlobalSearchOfAPatternTheLibraryRefusesFindsNoMatches() throws Throwable {
		JInternalFrame frame = Ui.open(vm, Ui.file("refused.txt", "c++ and ("));
		// The Answer waits for the dialog the Enter raises, because enter blocks on the event
		// thread until that modal dialog is closed.
		Ui.Answer none = Ui.answer("OK");
		Ui.enter(Ui.field(frame, 0), "c++");
		assertEquals("No Matches Found", none.done());
	}

	@Test
	public void ctrlHomeAndCtrlEndReachTheMenu() {
		Editor editor = Ui.editor(Ui.open(vm, Ui.file("keys.txt", "one\ntwo")));
		editor.setCaretPosition(2);
		// Each key press is dispatched to the editor on the event thread with CTRL held; 7 is the
		// end of "one\ntwo" and 0 is its start.
		Ui.edt(() -> editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(7, editor.getCaretPosition());
		Ui.edt(() -> editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(0, editor.getCaretPosition());
	}

	@Test
	public void closingAChangedDocumentAsksFirst() throws Throwable {
		File file = Ui.file("prompt.txt", "text");
		JInternalFrame frame = Ui.open(vm, file);
		File sta = Ui.sta();
		Ui.editor(frame).replaceSelection("more ");
		// Cancel must keep the changed document open and its backup file on disk.
		Ui.Answer cancel = Ui.answer("Cancel");
		Ui.edt(frame::doDefaultCloseAction);
		cancel.done();
		assertFalse(frame.isClosed());
		assertTrue(sta.exists());
		// No closes the document without saving: the file still reads "text" and the backup is
		// gone.
		Ui.Answer no = Ui.answer("No");
		Ui.edt(frame::doDefaultCloseAction);
		no.done();
		assertTrue(frame.isClosed());
		assertEquals("text", Ui.read(file));
		assertFalse(sta.exists());
	}

	@Test
	public void aMissingNameIsCreatedOnlyOnYesAndAnExistingOneOnlyAfterTheWarning() throws Throwable {
		File missing = new File(Ui.TMP, "missing.txt");
		JFileChooser chooser = Ui.all(vm.getFrame(), JFileChooser.class).get(0);
		// missing.txt does not exist, so approving it raises a question; Yes creates the file and
		// opens its frame, which frame checks by title.
		chooser.setSelectedFile(missing);
		Ui.Answer yes = Ui.answer("Yes");
		Ui.edt(chooser::approveSelection);
		yes.done();
		assertTrue(missing.exists());
		Ui.frame(vm, missing.getAbsolutePath());
		File existing = Ui.file("existing.txt", "kept");
		// This Answer takes two actions: choose fills New's save dialog with existing.txt, then No
		// answers the File Already Exists warning, whose message done returns as the last one.
		Ui.Answer no = new Ui.Answer(Ui.choose(existing), d -> Ui.button(d, "No").doClick());
		Ui.press(vm.getFrame().getJMenuBar(), "New");
		assertTrue(no.done().toString().startsWith("File Already Exists"));
		// Two internal frames remain, the File Chooser and missing.txt, so no frame was opened for
		// existing.txt.
		assertEquals(2, Ui.all(vm.getFrame(), JInternalFrame.class).size());
	}
}
