import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import model.BackgroundSave;
import model.TextDocument;
import view.Editor;
import view.ViewManager;

/**
 * Test helper: finds the parts that ViewManager joins, answers its modal dialogs from another
 * thread and keeps the tests' java.io.tmpdir empty between tests.
 */
public class Ui {
	static final File TMP = new File(System.getProperty("java.io.tmpdir"));

	/** Builds the view on the event thread, as Desktop does. */
	static ViewManager start() {
		ViewManager[] vm = new ViewManager[1];
		// The array holds the result, because the lambda cannot assign a local variable.
		edt(() -> vm[0] = new ViewManager());
		return vm[0];
	}

	/** Closes the windows of an earlier test and empties the state folder. */
	static void reset() {
		// Disposed windows no longer show, so dialog() cannot pick up a dialog left by an earlier
		// test.
		for (Window w : Window.getWindows()) w.dispose();
		TMP.mkdirs();
		// Every file directly in java.io.tmpdir is deleted, test files and state files alike.
		for (File f : TMP.listFiles()) f.delete();
	}

	/** Every component of a type below c, menu items included, in the order they were added. */
	static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) found.add(type.cast(c));
		// A JMenu keeps its items in its popup, not among its components, so without
		// getMenuComponents menu items would not be found.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) found.addAll(all(child, type));
		return found;
	}

	static AbstractButton button(Component c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText())) return b;
		throw new AssertionError("no button " + text);
	}

	/** The document frame with this title. */
	static JInternalFrame frame(ViewManager vm, String title) {
		for (JInternalFrame f : all(vm.getFrame(), JDesktopPane.class).get(0).getAllFrames())
			if (title.equals(f.getTitle())) return f;
		throw new AssertionError("no frame " + title);
	}

	/** Opens a file as the user does, and waits until its backup thread sleeps and its editor has the focus. */
	static JInternalFrame open(ViewManager vm, File file) {
		edt(() -> vm.openDocument(file));
		settle();
		JInternalFrame f = frame(vm, file.getAbsolutePath());
		waitFor(editor(f)::isFocusOwner);
		return f;
	}

	static Editor editor(JInternalFrame f) {
		return all(f, Editor.class).get(0);
	}

	static TextDocument doc(JInternalFrame f) {
		return (TextDocument) editor(f).getDocument();
	}

	/** 0: Search for text, 1: Replace with, 2: Save Interval. */
	static JTextField field(JInternalFrame f, int i) {
		return all(f, JTextField.class).get(i);
	}

	/** The backup file of the newest document, as listed in _jstate.dat. */
	static File sta() {
		// The last line is the newest document; split drops trailing empty strings, so a final
		// newline does no harm.
		List<String> lines = Arrays.asList(read(new File(TMP, "_jstate.dat")).split("\n"));
		return new File(lines.get(lines.size() - 1));
	}

	static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The commands the newest document logged: those in its backup file, then those it still holds. */
	static String log(TextDocument d) {
		StringBuilder s = new StringBuilder(read(sta()));
		// Commands still held in memory come after those already written to the backup.
		for (int i = 0; i < d.size(); i++) s.append(d.get(i)).append('\n');
		return s.toString();
	}

	/** Waits until every backup thread sleeps, so the command lists stay as they are for a while. */
	static void settle() {
		// A backup thread in TIMED_WAITING is sleeping between saves; any other state may still
		// change the command lists.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(
				t -> t instanceof BackgroundSave && t.getState() != Thread.State.TIMED_WAITING));
	}

	static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 20000);
	}

	static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				// Polls every 20 ms until the condition holds or the time runs out.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits, on its own thread, for the next modal dialogs, one for each action; runs the action on
	 * the dialog and closes it.
	 */
	static class Answer extends Thread {
		private final Consumer<JDialog>[] actions;
		private Object message;
		private Throwable failure;

		@SafeVarargs
		Answer(Consumer<JDialog>... actions) {
			this.actions = actions;
			// The thread starts at once, so it is already waiting before the action that opens a
			// modal dialog blocks the event thread.
			start();
		}

		public void run() {
			try {
				for (Consumer<JDialog> action : actions) {
					// Waiting happens on this thread; only the reading of the dialog and the
					// action run on the event thread.
					waitFor(() -> dialog() != null);
					JDialog d = dialog();
					SwingUtilities.invokeAndWait(() -> {
						List<JOptionPane> panes = all(d, JOptionPane.class);
						// A dialog with no option pane, such as a file chooser, leaves the message
						// of an earlier dialog.
						if (!panes.isEmpty()) message = panes.get(0).getMessage();
						try {
							action.accept(d);
						} finally {
							// Disposing in finally closes the dialog even if the action throws, so
							// the blocked event-thread call can return.
							d.dispose();
						}
					});
				}
			} catch (Throwable t) {
				// The failure is kept and rethrown by done on the test's thread, where it fails
				// the test.
				failure = t;
			}
		}

		/** Waits for the answers and gives the last dialog's message; fails if a dialog did not come. */
		Object done() throws Throwable {
			join();
			if (failure != null) throw failure;
			return message;
		}

		private static JDialog dialog() {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
			return null;
		}
	}

	/** Runs a user's action on the event thread, as Swing runs it. */
	static void edt(Runnable action) {
		try {
			// This must not be called on the event thread, where invokeAndWait throws an Error.
			SwingUtilities.invokeAndWait(action);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks the button or menu item of this text below c. */
	static void press(Component c, String text) {
		edt(() -> button(c, text).doClick());
	}

	/** Types the text into a field and presses Enter. */
	static void enter(JTextField field, String text) {
		edt(() -> {
			field.setText(text);
			// postActionEvent fires the field's action listeners as Enter would.
			field.postActionEvent();
		});
	}

	/** Answers the next dialog with the button of this text. */
	static Answer answer(String text) {
		return new Answer(d -> button(d, text).doClick());
	}

	/** Approves a file in the next dialog, which holds a file chooser. */
	static Consumer<JDialog> choose(File file) {
		return d -> {
			JFileChooser chooser = all(d, JFileChooser.class).get(0);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		};
	}

	/** Writes a file with this text in the tests' folder. */
	static File file(String name, String text) {
		File f = new File(TMP, name);
		try {
			// The text is written in the platform's default charset.
			Files.write(f.toPath(), text.getBytes());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return f;
	}
}
