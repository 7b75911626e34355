import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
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
    InternalForcesLagerPanel.cx[0].setSelected(true);
    InternalForcesLagerPanel.cy[0].setSelected(true);
    InternalForcesLagerPanel.cy[2].setSelected(true);
  }

  static void assertBeamResults() {
    InternalForces.bts[3].doClick();
    String text = ((InternalForcesResultPanel) InternalForces.pan[3]).jEditorPane.getText().replaceAll("\\s+", " ");
    // F b / l = 2.25 and F a / l = 0.75 at the supports, F a b / l = 2.25 under the load
    assertTrue(text.contains("F<sub>1y</sub> = 2.25"), text);
    assertTrue(text.contains("F<sub>3y</sub> = 0.75"), text);
    assertTrue(text.contains(" 1 - 2 : 0.0 -&gt; 2.25"), text);
  }

  @Test
  void internalForcesOfASimplySupportedBeam() throws Exception {
    Gui.edt(() -> {
      InternalForces.main(new String[0]);
      enterSimplySupportedBeam();
      assertBeamResults();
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
      assertEquals("", InternalForcesLoadPanel.tfy[1].getText());
      FileOperations.readFile(file, InternalForcesResultPanel.self);
      assertBeamResults();
    });
  }

  static RigidBodies rigidBodies() {
    RigidBodies.main(new String[0]);
    RigidBodies r = (RigidBodies) RigidBodies.f.getContentPane();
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
      assertEquals(myLocale.getString("FehlenderEModulBeiMaterial") + " 2", p.pan[5].msgField.getText());
      GrPanel g = p.pan[5].grafikPanel;
      g.paint(new BufferedImage(g.getWidth(), g.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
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
      assertEquals(-3125, Truss3dResultPanel.stabKraft[2], 0.01);
    });
  }
}
