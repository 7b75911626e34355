import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Finds the windows and components that the tests drive, as a user would find them on screen.
 */
class Gui {

  /**
   * Runs a step on the event thread, as a user's click would; what it throws fails the test.
   */
  static void edt(Step step) throws Exception {
    // The step's exception is carried out of the event thread in this array and rethrown here, so
    // the test fails on its own thread. An Error such as a failed assertion escapes invokeAndWait
    // wrapped in an InvocationTargetException.
    Exception[] failed = { null };
    SwingUtilities.invokeAndWait(() -> {
      try {
        step.run();
      } catch (Exception e) {
        failed[0] = e;
      }
    });
    if (failed[0] != null) throw failed[0];
  }

  interface Step {
    void run() throws Exception;
  }

  /**
   * Runs a step off the event thread, as a menu would save a file, and returns the text of the
   * message dialog it opens, closing it; null when the step ends without one.
   */
  static String message(Step step) throws Exception {
    // A modal dialog blocks the thread that opens it until it closes, so the step runs on a thread
    // of its own while this one polls for the dialog.
    Thread t = new Thread(() -> {
      try {
        step.run();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    t.start();
    while (t.isAlive()) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          // Takes the first option pane in the dialog; the concatenation turns a null or
          // non-String message into text.
          String s = "" + all(w, JOptionPane.class).get(0).getMessage();
          // Disposing the dialog lets the blocked step go on; join waits for it to end before the
          // text is returned.
          edt(w::dispose);
          t.join();
          return s;
        }
      }
      // Polls every 50 ms with no limit. A step that throws ends its thread, and the result is
      // null, as for a step that shows no dialog.
      Thread.sleep(50);
    }
    return null;
  }

  // a file that can't be written: the save says so
  static void assertSaveFails(String type, Step save) throws Exception {
    if (message(save) == null) throw new AssertionError("no message on a failed save of a " + type + " file");
  }

  static void paint(GrPanel g) {
    // At least 600 by 400 pixels, so a panel not yet laid out, of size 0, still paints;
    // BufferedImage refuses a width or height of 0.
    g.paint(new BufferedImage(Math.max(g.getWidth(), 600), Math.max(g.getHeight(), 400),
                              BufferedImage.TYPE_INT_RGB).getGraphics());
  }

  // a mouse event at a point of the graphic's world coordinates
  static MouseEvent mouse(GrPanel g, int id, double x, double y, int clicks) {
    return new MouseEvent(g, id, 0, 0, g.screenx(x), g.screeny(y), clicks, false);
  }

  // a drag with the mouse from one point of the graphic to another
  static void drag(GrPanel g, double x0, double y0, double x1, double y1) {
    // No press comes first; the release carries a click count of 1 and the end point.
    g.mouseDragged(mouse(g, MouseEvent.MOUSE_DRAGGED, x0, y0, 0));
    g.mouseReleased(mouse(g, MouseEvent.MOUSE_RELEASED, x1, y1, 1));
  }

  static List<Frame> showing(String titleStart) {
    List<Frame> l = new ArrayList<>();
    for (Frame f : Frame.getFrames()) {
      if (f.isShowing() && f.getTitle().startsWith(titleStart)) l.add(f);
    }
    return l;
  }

  static <T extends Component> List<T> all(Container c, Class<T> type) {
    List<T> l = new ArrayList<>();
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) l.add(type.cast(k));
      // Depth first: a matching container's own children are searched too, a parent before its
      // children.
      if (k instanceof Container) l.addAll(all((Container) k, type));
    }
    return l;
  }

  static AbstractButton button(Container c, String text) {
    for (AbstractButton b : all(c, AbstractButton.class)) {
      // The first button in that order whose text equals exactly; a button with null text never
      // matches.
      if (text.equals(b.getText())) return b;
    }
    throw new AssertionError("no button " + text);
  }

  static void closeAll() throws Exception {
    edt(() -> {
      // Every frame is disposed, so the next test's main starts without the windows of the last
      // one.
      for (Frame f : Frame.getFrames()) f.dispose();
    });
  }
}
