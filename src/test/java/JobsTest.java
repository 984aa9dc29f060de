/*
 * Drives the editor end to end through the windows a fresh ViewManager builds, acting the way a
 * user does. Each test starts from an emptied java.io.tmpdir and a new view, runs actions on the
 * event thread with Ui.edt, press and enter, and answers modal dialogs from an Answer thread that
 * is started before the action that opens them. Results are read back from the editor text, the
 * caret, the highlighter, files on disk, and the command log that Ui.log joins from the newest
 * backup file and the commands the document still holds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;

import org.junit.Before;
import org.junit.Test;

import controller.MainWindowListener;
import view.Editor;
import view.View;
import view.ViewManager;

/**
 * One test a job of the editor, numbered as in the jobs list, through the parts ViewManager joins.
 */
public class JobsTest {
	private ViewManager vm;
	private JMenuBar bar;

	/**
	 * reset must run before start: it disposes the last test's windows and deletes every file in
	 * the folder, _jstate.dat included, so the new view finds nothing an earlier test left.
	 */
	@Before
	public void start() {
		Ui.reset();
		vm = Ui.start();
		bar = vm.getFrame().getJMenuBar();
	}

	/** The search highlights in the editor, as "start-end " each. */
	static String highlights(Editor editor) {
		// Each span ends with a space, so an empty string means no highlights and a test can
		// compare the whole list at once.
		String spans = "";
		for (Highlighter.Highlight h : editor.getHighlighter().getHighlights())
			spans += h.getStartOffset() + "-" + h.getEndOffset() + " ";
		return spans;
	}

	// 1
	@Test
	public void startShowsTheMenusAndTheFileChooser() {
		assertTrue(vm.getFrame().isShowing());
		assertEquals(3, bar.getMenuCount());
		assertEquals("File Edit Help", bar.getMenu(0).getText() + " " + bar.getMenu(1).getText() + " "
				+ bar.getMenu(2).getText());
		// The chooser is its own internal frame titled File Chooser, shown at start with exactly
		// one JFileChooser below it.
		JInternalFrame chooser = Ui.frame(vm, "File Chooser");
		assertTrue(chooser.isShowing());
		assertEquals(1, Ui.all(chooser, JFileChooser.class).size());
	}

	// 2
	@Test
	public void aFileChosenInTheChooserOpensWithItsText() {
		File file = Ui.file("open.txt", "some text");
		JFileChooser chooser = Ui.all(vm.getFrame(), JFileChooser.class).get(0);
		chooser.setSelectedFile(file);
		Ui.edt(chooser::approveSelection);
		// settle waits until every BackgroundSave thread is in a timed sleep, so the log read
		// below does not change while the test reads it.
		Ui.settle();
		JInternalFrame frame = Ui.frame(vm, file.getAbsolutePath());
		assertEquals("some text", Ui.editor(frame).getText());
		// The log of a document opened from the chooser begins with an lf line carrying the
		// absolute path.
		assertTrue(Ui.log(Ui.doc(frame)).startsWith("lf " + file.getAbsolutePath() + "\n"));
	}

	// 3
	@Test
	public void newCreatesTheFileAndOpensAnEmptyDocument() throws Throwable {
		File file = new File(Ui.TMP, "new.txt");
		// The Answer is started before New is pressed because the save dialog is modal, and press
		// blocks on the event thread until that dialog is gone; choose approves the new name in
		// it.
		Ui.Answer save = new Ui.Answer(Ui.choose(file));
		Ui.press(bar, "New");
		save.done();
		Ui.settle();
		assertTrue(file.exists());
		JInternalFrame frame = Ui.frame(vm, file.getAbsolutePath());
		assertEquals("", Ui.editor(frame).getText());
		// A document made by New begins its log with an fn line instead of lf.
		assertTrue(Ui.log(Ui.doc(frame)).startsWith("fn " + file.getAbsolutePath() + "\n"));
	}

	// 4
	@Test
	public void saveWritesTheActiveDocument() {
		File file = Ui.file("save.txt", "text");
		JInternalFrame frame = Ui.open(vm, file);
		// The caret is set to 0 so "more " lands before "text", giving "more text" on disk after
		// Save.
		Ui.editor(frame).setCaretPosition(0);
		Ui.editor(frame).replaceSelection("more ");
		assertTrue(Ui.doc(frame).isModified());
		Ui.press(bar, "Save");
		assertEquals("more text", Ui.read(file));
		assertFalse(Ui.doc(frame).isModified());
	}

	// 5
	@Test
	public void closingAnUnchangedDocumentDeletesItsBackup() {
		JInternalFrame frame = Ui.open(vm, Ui.file("close.txt", "text"));
		// sta is the last backup file listed in _jstate.dat, which is the one for the document
		// just opened.
		File sta = Ui.sta();
		assertTrue(sta.exists());
		Ui.edt(frame::doDefaultCloseAction);
		assertTrue(frame.isClosed());
		// An unchanged document closes with no question, and its backup file is deleted with it.
		assertFalse(sta.exists());
	}

	// 6
	@Test
	public void closingTheMainWindowQuits() {
		JFrame main = vm.getFrame();
		boolean joined = false;
		// The listener the view installed is found and removed, so the closing event below does
		// not quit the real application; joined proves that one was installed.
		for (WindowListener l : main.getWindowListeners()) {
			if (l instanceof MainWindowListener) {
				main.removeWindowListener(l);
				joined = true;
			}
		}
		assertTrue(joined);
		// This is an array because the anonymous View can only capture an effectively final
		// variable, yet it must record that quit ran.
		final boolean[] quit = { false };
		// The stub View acts only in quit, so the test checks that MainWindowListener turns
		// WINDOW_CLOSING into that single call.
		main.addWindowListener(new MainWindowListener(new View() {
			public JFrame getFrame() { return main; }
			public Document getDocument() { return null; }
			public void setDocument(Document doc) {}
			public void createNewDocument(File file) {}
			public void quit() { quit[0] = true; }
		}));
		main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING));
		assertTrue(quit[0]);
	}

	// 7
	@Test
	public void aReplacementUndoesInOneStepAndRedoes() {
		JInternalFrame frame = Ui.open(vm, Ui.file("undo.txt", "cat and cat"));
		Editor editor = Ui.editor(frame);
		// The search field is filled without Enter, so no search runs yet; Enter in the replace
		// field then replaces every cat at once.
		Ui.field(frame, 0).setText("cat");
		Ui.enter(Ui.field(frame, 1), "dog");
		assertEquals("dog and dog", editor.getText());
		// One Undo brings back both words, so replacing two matches counts as a single step.
		Ui.press(bar, "Undo");
		assertEquals("cat and cat", editor.getText());
		Ui.press(bar, "Redo");
		assertEquals("dog and dog", editor.getText());
		assertTrue(Ui.log(Ui.doc(frame)).matches("(?s).*\nun\n.*\nre\n"));
	}

	// 8
	@Test
	public void cutCopyAndPasteMoveTextAndAreLogged() {
		JInternalFrame frame = Ui.open(vm, Ui.file("clip.txt", "one two"));
		Editor editor = Ui.editor(frame);
		// Worked through: cutting "one " from "one two" leaves "two"; pasting at 3 gives "twoone
		// "; copying "two" and pasting at the end, offset 7, gives "twoone two".
		editor.select(0, 4);
		Ui.press(bar, "Cut");
		assertEquals("two", editor.getText());
		editor.setCaretPosition(3);
		Ui.press(bar, "Paste");
		editor.select(0, 3);
		Ui.press(bar, "Copy");
		editor.setCaretPosition(7);
		Ui.press(bar, "Paste");
		assertEquals("twoone two", editor.getText());
		// The log must hold cx, pa, co and pa in that order, each on its own line, with the last
		// pa ending the log.
		assertTrue(Ui.log(Ui.doc(frame)).matches("(?s).*\ncx\n.*\npa\n.*\nco\n.*\npa\n"));
	}

	// 9
	@Test
	public void selectAllAndMovesPlaceTheCaret() {
		JInternalFrame frame = Ui.open(vm, Ui.file("move.txt", "one\ntwo"));
		Editor editor = Ui.editor(frame);
		// The caret starts mid-line so that both moves must change it; 7 is the length of
		// "one\ntwo", counting the newline as one character.
		editor.setCaretPosition(2);
		Ui.press(bar, "Select All");
		assertEquals("one\ntwo", editor.getSelectedText());
		Ui.press(bar, "Move to Top");
		assertEquals(0, editor.getCaretPosition());
		Ui.press(bar, "Move to Bottom");
		assertEquals(7, editor.getCaretPosition());
	}

	// 10
	@Test
	public void aboutNamesTheProgramAndVersion() throws Throwable {
		Ui.Answer about = Ui.answer("OK");
		// The first item of the third menu, Help, is clicked on the event thread; the Answer
		// thread closes the about box and hands back its message.
		Ui.edt(() -> bar.getMenu(2).getItem(0).doClick());
		String message = (String) about.done();
		assertTrue(message.startsWith(vm.getFrame().getTitle() + "\n"));
		assertTrue(message.contains("Created by"));
	}

	// 11
	@Test
	public void searchHighlightsEveryMatchOrFindsTheNext() {
		JInternalFrame frame = Ui.open(vm, Ui.file("search.txt", "cat concatenate cat"));
		Editor editor = Ui.editor(frame);
		JTextField find = Ui.field(frame, 0);
		Ui.enter(find, "cat");
		// Worked through "cat concatenate cat": the matches are 0-3, 7-10 inside concatenate, and
		// 16-19; Whole Words Only drops the middle one.
		assertEquals("0-3 7-10 16-19 ", highlights(editor));
		Ui.press(frame.getJMenuBar(), "Whole Words Only");
		Ui.enter(find, "cat");
		assertEquals("0-3 16-19 ", highlights(editor));
		Ui.press(frame.getJMenuBar(), "Search Locally");
		Ui.enter(find, "cat");
		// A local search highlights only the first match and leaves the caret at its end, 3; Find
		// Again moves on to 16-19 and leaves the caret at 19.
		assertEquals(3, editor.getCaretPosition());
		assertEquals("0-3 ", highlights(editor));
		Ui.press(frame.getJMenuBar(), "Find Again");
		assertEquals(19, editor.getCaretPosition());
		assertEquals("16-19 ", highlights(editor));
	}

	// 12
	@Test
	public void replaceChangesEveryMatchOrTheNext() {
		JInternalFrame frame = Ui.open(vm, Ui.file("replace.txt", "cat cat cat"));
		Editor editor = Ui.editor(frame);
		Ui.field(frame, 0).setText("cat");
		Ui.enter(Ui.field(frame, 1), "mouse");
		assertEquals("mouse mouse mouse", editor.getText());
		// A global replace ends the log with one rg line: the replacement text followed by six
		// numbers.
		assertTrue(Ui.log(Ui.doc(frame)).endsWith("rg mouse 0 3 6 9 12 15\n"));
		Ui.press(frame.getJMenuBar(), "Search Locally");
		Ui.field(frame, 0).setText("mouse");
		Ui.enter(Ui.field(frame, 1), "cat");
		// The local replace changes only the first mouse, at 0 to 5, giving "cat mouse mouse", so
		// the next mouse sits at 4 to 9, which the second rl line records.
		assertEquals("cat mouse mouse", editor.getText());
		Ui.press(frame.getJMenuBar(), "Replace Again");
		assertEquals("cat cat mouse", editor.getText());
		assertTrue(Ui.log(Ui.doc(frame)).matches("(?s).*\nrl 0 5 cat\n.*\nrl 4 9 cat\n"));
	}

	// 13
	@Test
	public void aSaveIntervalInSecondsSetsHowOftenTheBackupIsWritten() {
		JInternalFrame frame = Ui.open(vm, Ui.file("interval.txt", "ab"));
		File sta = Ui.sta();
		JTextField interval = Ui.field(frame, 2);
		// With a one-second interval, the caret move must reach the backup file as an st 1 line
		// within the default 20 seconds.
		Ui.enter(interval, "1");
		Ui.editor(frame).setCaretPosition(1);
		Ui.waitFor(() -> Ui.read(sta).contains("st 1\n"));
		// "5m" is not a plain count of seconds, and the st 2 line must still appear within 2.5
		// seconds, so that entry may not stretch the interval past that.
		Ui.enter(interval, "5m");
		Ui.editor(frame).setCaretPosition(2);
		Ui.waitFor(() -> Ui.read(sta).contains("st 2\n"), 2500);
	}

	// 14
	@Test
	public void theNextStartReplaysTheLoggedEdits() throws Throwable {
		// The log ends with an fn line naming restored.txt, so the replayed document comes up
		// under that path, and frame looks it up by that title below.
		File sta = new File(Ui.TMP, "crashed.sta");
		File named = new File(Ui.TMP, "restored.txt");
		// As the program logs them: a key, then where the caret went.
		Files.write(sta.toPath(), Arrays.asList("pk h", "st 1", "pk i", "st 2", "pk sp", "st 3", "pk c",
				"st 4", "pk a", "st 5", "pk t", "st 6", "pk en", "st 7", "pk x", "st 8", "pk bs", "st 7",
				"se 0 2", "rl 0 2 oh", "st 2", "rl 40 50 x", "rg y 40 50", "un", "fn " + named.getAbsolutePath()));
		// A document whose file went away since: its state opens with a warning.
		File gone = new File(Ui.TMP, "gone.sta");
		Files.write(gone.toPath(), Arrays.asList("lf " + new File(Ui.TMP, "gone.txt").getAbsolutePath()));
		// _jstate.dat lists both backup files, one path per line, and the second ViewManager
		// started below reads it.
		Files.write(new File(Ui.TMP, "_jstate.dat").toPath(), Arrays.asList(sta.getAbsolutePath(), gone.getAbsolutePath()));
		// The Answer is started first because the warning about gone.txt is modal and appears
		// while start runs on the event thread.
		Ui.Answer unread = Ui.answer("OK");
		ViewManager next = Ui.start();
		assertTrue(unread.done().toString().contains("gone.txt"));
		JInternalFrame frame = Ui.frame(next, named.getAbsolutePath());
		// The expected text is what the pk lines build; the st, se, rl, rg and un lines after them
		// leave it unchanged.
		assertEquals("hi cat\n", Ui.editor(frame).getText());
		// Once its edits are replayed, the backup file from the earlier run is deleted.
		assertFalse(sta.exists());
	}
}
