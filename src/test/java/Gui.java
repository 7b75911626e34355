import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Finds the windows and components that the tests drive, as a user would find them on screen.
 */
class Gui {

  /**
   * Runs a step on the event thread, as a user's click would; what it throws fails the test.
   */
  static void edt(Step step) throws Exception {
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
      if (k instanceof Container) l.addAll(all((Container) k, type));
    }
    return l;
  }

  static AbstractButton button(Container c, String text) {
    for (AbstractButton b : all(c, AbstractButton.class)) {
      if (text.equals(b.getText())) return b;
    }
    throw new AssertionError("no button " + text);
  }

  static void closeAll() throws Exception {
    edt(() -> {
      for (Frame f : Frame.getFrames()) f.dispose();
    });
  }
}
