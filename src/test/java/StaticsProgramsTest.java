/*
 * Enters beams, rigid bodies and trusses through the static input fields of each program's panels,
 * presses the programs' buttons by index and compares reactions, bar forces and deflections with
 * hand formulas. Four programs save to a temporary directory and read the file back, three of them
 * after emptying their fields with bts[7]. A save into a directory that was never created must
 * then open a message dialog. That step runs on the test thread, because Gui.message polls for the
 * dialog while the event thread shows it. closeAll disposes the frames after each test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * InternalForces, RigidBodies, Truss3d and PlaneBeamFEM, each on input a user would give.
 */
class StaticsProgramsTest {

  @TempDir
  File dir;

  @AfterEach
  void close() throws Exception {
    Gui.closeAll();
  }

  /**
   * Fills rows from index 0 with (x, y) pairs. The integer division drops an odd trailing value,
   * and empty strings leave a row blank.
   */
  static void points(NumEdit tfx[], NumEdit tfy[], String... xy) {
    for (int i = 0; i < xy.length / 2; i++) {
      tfx[i].setText(xy[2 * i]);
      tfy[i].setText(xy[2 * i + 1]);
    }
  }

  // beam 0-1-4 on a pin at 1 and a roller at 3, F = 3 down at point 2
  static void enterSimplySupportedBeam() {
    points(InternalForcesPunktePanel.tfx, InternalForcesPunktePanel.tfy, "0", "0", "1", "0", "4", "0");
    InternalForcesLoadPanel.tfy[1].setText("-3");
    // Row i of each field array belongs to point i + 1, so cx[0] and cy[0] hold point 1 in both
    // directions and cy[2] holds point 3 vertically only.
    InternalForcesLagerPanel.cx[0].setSelected(true);
    InternalForcesLagerPanel.cy[0].setSelected(true);
    InternalForcesLagerPanel.cy[2].setSelected(true);
  }

  static void assertBeamResults() {
    InternalForces.bts[3].doClick();
    // Runs of whitespace are cut to single spaces, so the contains checks below do not depend on
    // how the HTML text is broken into lines.
    String text = ((InternalForcesResultPanel) InternalForces.pan[3]).jEditorPane.getText().replaceAll("\\s+", " ");
    // F b / l = 2.25 and F a / l = 0.75 at the supports, F a b / l = 2.25 under the load
    assertTrue(text.contains("F<sub>1y</sub> = 2.25"), text);
    assertTrue(text.contains("F<sub>3y</sub> = 0.75"), text);
    // With a = 1, b = 3 and l = 4: 3·3/4 = 2.25 at point 1, 3·1/4 = 0.75 at point 3 and 3·1·3/4 =
    // 2.25 at the load. "&gt;" is the HTML escape of ">" in the editor text.
    assertTrue(text.contains(" 1 - 2 : 0.0 -&gt; 2.25"), text);
  }

  @Test
  void internalForcesOfASimplySupportedBeam() throws Exception {
    Gui.edt(() -> {
      InternalForces.main(new String[0]);
      enterSimplySupportedBeam();
      assertBeamResults();

      // with all points cleared again none counts
      points(InternalForcesPunktePanel.tfx, InternalForcesPunktePanel.tfy, "", "", "", "", "", "");
      // auslesen reads the emptied fields again; np = 0 shows that blank rows count as no points.
      InternalForcesPunktePanel.auslesen();
      assertEquals(0, InternalForcesPunktePanel.np);
    });
  }

  @Test
  void internalForcesFileComesBack() throws Exception {
    String file = new File(dir, "beam.ifs").getPath();
    Gui.edt(() -> {
      InternalForces.main(new String[0]);
      enterSimplySupportedBeam();
      InternalForcesResultPanel.speichern(file);
      InternalForces.bts[7].doClick();
      // The load field must be empty after bts[7], so the results after readFile can only come
      // from the file.
      assertEquals("", InternalForcesLoadPanel.tfy[1].getText());
      FileOperations.readFile(file, InternalForcesResultPanel.self);
      assertBeamResults();
    });
    // The subdirectory missing is never created, so the write fails and assertSaveFails expects a
    // message dialog.
    Gui.assertSaveFails("ifs", () -> InternalForcesResultPanel.speichern(dir + "/missing/beam.ifs"));
  }

  static RigidBodies rigidBodies() {
    RigidBodies.main(new String[0]);
    RigidBodies r = (RigidBodies) RigidBodies.f.getContentPane();
    // Points at x = 0, 2 and 4 form one body; point 1 is pinned and the load of 10 acts down at
    // point 2.
    points(RigidBodiesPunktePanel.tfx, RigidBodiesPunktePanel.tfy, "0", "0", "2", "0", "4", "0");
    RigidBodiesKoerperPanel.nodeNumbers[0].setText("1 2 3");
    RigidBodiesLagerPanel.cx[0].setSelected(true);
    RigidBodiesLagerPanel.cy[0].setSelected(true);
    RigidBodiesLoadPanel.tfy[1].setText("-10");
    return r;
  }

  @Test
  void rigidBodyReactionsAndAMovableSystem() throws Exception {
    Gui.edt(() -> {
      RigidBodies r = rigidBodies();
      RigidBodiesLagerPanel.cy[2].setSelected(true);
      // With the roller at point 3 the load midway splits as 10·2/4 = 5 at each end, and msgField
      // must stay empty.
      r.bts[4].doClick();
      String text = ((RigidBodiesResultPanel) r.pan[4]).jEditorPane.getText().replaceAll("\\s+", " ");
      assertTrue(text.contains("F<sub>1y </sub>= 5.0") && text.contains("F<sub>3y </sub>= 5.0"), text);
      assertEquals("", r.pan[4].msgField.getText());

      // without the roller the body turns about the pin
      RigidBodiesLagerPanel.cy[2].setSelected(false);
      r.bts[4].doClick();
      assertTrue(r.pan[4].msgField.getText().startsWith(myLocale.getString("DasSystemIstMindestens")),
                 r.pan[4].msgField.getText());
    });
  }

  @Test
  void rigidBodiesKeepThePointNumbersOfAGap() throws Exception {
    String file = new File(dir, "gap.s2d").getPath();
    Gui.edt(() -> {
      RigidBodies r = rigidBodies();
      // point 2 moves to row 4, so row 2 is empty: the body is 1 3 4, the load at 3
      points(RigidBodiesPunktePanel.tfx, RigidBodiesPunktePanel.tfy, "0", "0", "", "", "2", "0", "4", "0");
      RigidBodiesKoerperPanel.nodeNumbers[0].setText("1 3 4");
      RigidBodiesLoadPanel.tfy[1].setText("");
      RigidBodiesLoadPanel.tfy[2].setText("-10");
      // cy[3] belongs to point 4, now at x = 4. The load at point 3 stays at x = 2, so each
      // reaction is again 5.
      RigidBodiesLagerPanel.cy[3].setSelected(true);
      RigidBodiesResultPanel.speichern(file);
      FileOperations.readFile(file, RigidBodiesResultPanel.self);
      // After the round trip row 2 is still blank and row 3 still holds "2": the file keeps the
      // gap and does not pack the points together.
      assertEquals("", RigidBodiesPunktePanel.tfx[1].getText());
      assertEquals("2", RigidBodiesPunktePanel.tfx[2].getText());
      r.bts[4].doClick();
      String text = ((RigidBodiesResultPanel) r.pan[4]).jEditorPane.getText().replaceAll("\\s+", " ");
      assertTrue(text.contains("F<sub>1y </sub>= 5.0") && text.contains("F<sub>4y </sub>= 5.0"), text);

      // a double click fills the free row 2, and point 4 still counts
      r.bts[0].doClick();
      GrPanel g = r.pan[0].grafikPanel;
      Gui.paint(g);
      // The panel is painted first, as it would be on screen, before the world point (1, 1) is
      // turned into pixels. The click count of 2 makes this a double click.
      g.mouseClicked(Gui.mouse(g, MouseEvent.MOUSE_CLICKED, 1, 1, 2));
      // The new point goes into the free row 2, and point 4 in row 4 still counts, so np is 4, not
      // 3 or 5.
      assertEquals(4, RigidBodiesPunktePanel.np);
    });
    Gui.assertSaveFails("s2d", () -> RigidBodiesResultPanel.speichern(dir + "/missing/gap.s2d"));
  }

  @Test
  void truss3dTripodBarForces() throws Exception {
    Gui.edt(() -> {
      Truss3d.main(new String[0]);
      Truss3d t = (Truss3d) Truss3d.f.getContentPane();
      Truss3dExamplePanel.cbox.setSelectedItem(myLocale.getString("Dreibock"));
      t.bts[5].doClick();
      // apex (1000, 0, 4000), feet (0, ∓2000, 0) and (4000, 0, 0), 10 kN down:
      // S1 = S2 = -0.9375 √(21·10⁶), S3 = -3125
      double s = -0.9375 * Math.sqrt(21e6);
      assertEquals(s, Truss3dResultPanel.stabKraft[0], 0.01);
      assertEquals(s, Truss3dResultPanel.stabKraft[1], 0.01);
      assertEquals(-3125, Truss3dResultPanel.stabKraft[2], 0.01);

      // a bar to node 0 is not drawn, a bar from a node to itself is refused
      Truss3dKoerperPanel.nodeNumbers[3].setText("0 1");
      // With "0 1" in row 4 only the graphic is painted, and painting must not throw. "3 3" is
      // then checked by the calculation.
      Gui.paint(t.pan[5].grafikPanel);
      Truss3dKoerperPanel.nodeNumbers[3].setText("3 3");
      t.bts[5].doClick();
      // The message names the bar by its row index plus one, 3 + 1 = 4.
      assertEquals(myLocale.getString("Stab") + " 4: " + myLocale.getString("unzulaessigeElementEndnummer"),
                   t.pan[5].msgField.getText());
    });
  }

  static void assertCantileverDeflection() {
    // a = 0.75 m to the load of 1000 N, EI = 2.1e11 · 0.03⁴ / 12: w = F a³ / (3 EI)
    double ei = 2.1e11 * Math.pow(0.03, 4) / 12;
    assertEquals(-1000 * Math.pow(0.75, 3) / (3 * ei), PlaneBeamFEMResultPanel.dy[3], 1e-9);
  }

  @Test
  void planeBeamCantileverDeflectionAndFile() throws Exception {
    String file = new File(dir, "cantilever.pbs").getPath();
    Gui.edt(() -> {
      PlaneBeamFEM.main(new String[0]);
      PlaneBeamFEM p = (PlaneBeamFEM) PlaneBeamFEM.f.getContentPane();
      PlaneBeamFEMExamplePanel.cbox.setSelectedIndex(1);
      p.bts[5].doClick();
      assertCantileverDeflection();

      PlaneBeamFEMResultPanel.speichern(file);
      p.bts[7].doClick();
      // bts[7] empties the point fields, so the deflection after readFile and bts[5] must come
      // from the loaded file.
      assertEquals("", PlaneBeamFEMPunktePanel.tfx[1].getText());
      FileOperations.readFile(file, PlaneBeamFEMResultPanel.self);
      p.bts[5].doClick();
      assertCantileverDeflection();

      // a new element of a material without data: the message, and the graphic draws the new
      // point without the old displacements
      PlaneBeamFEMPunktePanel.tfx[5].setText("1.25");
      PlaneBeamFEMPunktePanel.tfy[5].setText("0");
      PlaneBeamFEMPunktePanel.tfy[5].postActionEvent();
      PlaneBeamFEMElementPanel.nodeNumbers[4].setText("5 6");
      PlaneBeamFEMElementPanel.materialIndex[4].setText("2");
      PlaneBeamFEMElementPanel.materialIndex[4].postActionEvent();
      p.bts[5].doClick();
      // The message ends with the material number 2 that was typed into materialIndex[4].
      assertEquals(myLocale.getString("FehlenderEModulBeiMaterial") + " 2", p.pan[5].msgField.getText());
      Gui.paint(p.pan[5].grafikPanel);
    });
    Gui.assertSaveFails("pbs", () -> PlaneBeamFEMResultPanel.speichern(dir + "/missing/cantilever.pbs"));
  }

  @Test
  void planeBeamElementRows() throws Exception {
    Gui.edt(() -> {
      PlaneBeamFEM.main(new String[0]);
      PlaneBeamFEM p = (PlaneBeamFEM) PlaneBeamFEM.f.getContentPane();
      PlaneBeamFEMExamplePanel.cbox.setSelectedIndex(1);
      PlaneBeamFEMElementPanel.nodeNumbers[4].setText("0 2");
      // Element row 5 names point 0. auslesen returns the error text followed by that number, and
      // the painting after it must still succeed with the bad row in place.
      assertEquals(myLocale.getString("unzulaessigeElementEndnummer") + " 0", PlaneBeamFEMElementPanel.auslesen());
      Gui.paint(p.pan[1].grafikPanel);

      // an element of no length to a clamped point 6 on point 4 adds no stiffness
      PlaneBeamFEMPunktePanel.tfx[5].setText(".75");
      PlaneBeamFEMPunktePanel.tfy[5].setText("0");
      PlaneBeamFEMElementPanel.nodeNumbers[4].setText("4 6");
      PlaneBeamFEMElementPanel.materialIndex[4].setText("1");
      PlaneBeamFEMLagerPanel.cx[5].setSelected(true);
      PlaneBeamFEMLagerPanel.cy[5].setSelected(true);
      // Row 5 is point 6, at x = 0.75 on point 4 and clamped in x, y and rotation. The zero-length
      // element 4 6 must leave the cantilever's deflection as it was.
      PlaneBeamFEMLagerPanel.cb[5].setSelected(true);
      p.bts[5].doClick();
      assertCantileverDeflection();

      // a drawn element goes into the emptied row 2; one that ends where it starts is none
      PlaneBeamFEMElementPanel.nodeNumbers[1].setText("");
      p.bts[1].doClick();
      GrPanel g = p.pan[1].grafikPanel;
      Gui.paint(g);
      // A drag from (0, 0) to (0.5, 0) joins points 1 and 3 and fills the emptied row 2, while row
      // 5 keeps "4 6".
      Gui.drag(g, 0, 0, .5, 0);
      assertEquals("1 3", PlaneBeamFEMElementPanel.nodeNumbers[1].getText());
      assertEquals("4 6", PlaneBeamFEMElementPanel.nodeNumbers[4].getText());
      // A drag that ends where it starts makes no element, so row 6 stays empty.
      Gui.drag(g, 0, 0, 0, 0);
      assertEquals("", PlaneBeamFEMElementPanel.nodeNumbers[5].getText());
    });
  }

  @Test
  void truss3dFileComesBack() throws Exception {
    String file = new File(dir, "tripod.t3d").getPath();
    Gui.edt(() -> {
      Truss3d.main(new String[0]);
      Truss3d t = (Truss3d) Truss3d.f.getContentPane();
      Truss3dExamplePanel.cbox.setSelectedItem(myLocale.getString("Dreibock"));
      Truss3dResultPanel.speichern(file);
      t.bts[7].doClick();
      FileOperations.readFile(file, Truss3dResultPanel.self);
      t.bts[5].doClick();
      // The file is saved right after the example is chosen, with no calculation before it. After
      // bts[7] and readFile, bar 3 must again carry -3125.
      assertEquals(-3125, Truss3dResultPanel.stabKraft[2], 0.01);
    });
    Gui.assertSaveFails("t3d", () -> Truss3dResultPanel.speichern(dir + "/missing/tripod.t3d"));
  }
}
