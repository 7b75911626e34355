import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ApplicationsTest {

  @AfterEach
  void close() throws Exception {
    // Closing every window after each test keeps the next test from finding windows left over from
    // this one.
    Gui.closeAll();
  }

  @Test
  void choosingAProgramStartsItOnce() throws Exception {
    Gui.edt(() -> Applications.main(new String[0]));
    Gui.edt(() -> {
      Applications launcher = (Applications) Applications.mainFrame.getContentPane();
      launcher.combobox.setSelectedItem("Truss3d");
      assertEquals("", launcher.msgField.getText());
      assertEquals(1, Gui.showing("Truss3d").size());

      // Choosing the empty entry and then the same program again must not open a second window.
      launcher.combobox.setSelectedItem("");
      launcher.combobox.setSelectedItem("Truss3d");
      assertEquals(1, Gui.showing("Truss3d").size());
    });
  }

  @Test
  void languageMenuSwitchesTheTexts() throws Exception {
    Gui.edt(() -> {
      // a fresh store, as when started alone: the 64 places of the static one fill up when other
      // tests have opened this program before in this JVM
      PlaneBeamFEM.labelStore = new LabelStore();
      PlaneBeamFEM.main(new String[0]);
      DontExitFrame f = PlaneBeamFEM.f;
      f.deutsch.doClick();
      Gui.button(f, "Punkte");
      Gui.button(f, "Aussehen");
      f.englisch.doClick();
      Gui.button(f, "Points");
      Gui.button(f, "Look");
    });
  }
}
