/*
 * Offers built-in sample models in a combo box and loads the chosen one into the input forms.
 * example is a flat list of text lines. Each line starting with '#' begins a new example and
 * supplies its combo-box title, and the lines up to the next '#' are passed one by one to
 * PlaneStressFEMResultPanel.stringToFields. loadExamples_ fills the box with a blank first entry
 * and then the titles, recording where each example's data start. itemStateChanged uses that
 * record to replay the lines after clearing the forms.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;

class PlaneStressFEMExamplePanel extends DekorPanel
{
  // index of the first data line of each example in example[]
  static int[] start = new int[10];

  /**
   * Every line must be non-empty, since both loadExamples_ and itemStateChanged read charAt(0) of
   * each line.
   */
  static String example[] =
  {
      "#(Kerbe)",
      "P 0 -20",
      "P 40 -20",
      "P 50 -19",
      "P 60 -20",
      "P 100 -20",
      "P 100 20",
      "P 60 20",
      "P 50 -y3",
      "P 40 20",
      "P 0 20",
      "P 0 0",
      "U 9 0 0 0 1",
      "U 10 10 0 0 2",
      "U 4 5 .1 0 1",

      "#(KerbeSymmetrienutzung)",
      "P 0 0",
      "P 50 0",
      "P 50 20",
      "P 10 20",
      "P 0 19",
      "U 4 0 0 0 1",
      "U 0 1 0 0 2",
      "U 1 2 0.05 0 1",

      "#(ScheibemitLoch)",
      "P r=200 0",
      "P r*cos(w=PI/16) r*sin(w)",
      "P r*cos(2*w) r*sin(2*w)",
      "P r*cos(3*w) r*sin(3*w)",
      "P r*cos(4*w) r*sin(4*w)",
      "P r*cos(5*w) r*sin(5*w)",
      "P r*cos(6*w) r*sin(6*w)",
      "P r*cos(7*w) r*sin(7*w)",
      "P r*cos(8*w) r*sin(8*w)",
      "P 0 400",
      "P 400 400",
      "P 400 0",
      "U 9 10 0 1 2",
      "U 11 0 0 0 2",
      "U 8 9 0 0 1",

      "#(ScheibemitkleinemLoch)",
      "P r=40 0",
      "P r*cos(w=PI/16) r*sin(w)",
      "P r*cos(2*w) r*sin(2*w)",
      "P r*cos(3*w) r*sin(3*w)",
      "P r*cos(4*w) r*sin(4*w)",
      "P r*cos(5*w) r*sin(5*w)",
      "P r*cos(6*w) r*sin(6*w)",
      "P r*cos(7*w) r*sin(7*w)",
      "P r*cos(8*w) r*sin(8*w)",
      "P 0 400",
      "P 400 400",
      "P 400 0",
      "U 9 10 0 1 2",
      "U 11 0 0 0 2",
      "U 8 9 0 0 1",

      "#(Zahn)",
      "N 2000",
      "P -15 0",
      "P -15 -15",
      "P 15 -15",
      "P 15 0",
      "P 7.29 0.55",
      "P 6.29 0.85",
      "P 5.86 1.46",
      "P 5.77 2.41",
      "P 5.94 3.41",
      "P 6.6 6.54",
      "P 6.22 10.39",
      "P 4.64 15.13",
      "P 2.69 18.47",
      "P 1.52 20",
      "P -x14 y14",
      "P -x13 y13",
      "P -x12 y12",
      "P -x11 y11",
      "P -x10 6.54",
      "P -x9 y9",
      "P -x8 y8",
      "P -x7 y7",
      "P -x6 y6",
      "P -x5 y5",
      "U 0 1 0 0 1",
      "U 1 2 0 0 2",
      "U 2 3 0 0 1",
      "Q 15 16 50 -30 0",

      "#(mehrfachgelochteScheibe)",
      "P 0 0",
      "P 100 0",
      "P 100 100",
      "P 150 120",
      "P 200 100",
      "P 200 0",
      "P 300 0",
      "P 300 100",
      "P 350 120",
      "P 400 100",
      "P 400 0",
      "P 500 0",
      "P 500 250",
      "P 0 250",
      "U 0 1 0. 0. 2",
      "U 5 6 0. 0. 2",
      "U 10 11 0. 0. 2",
      "U 0 0 0. 0. 1",
      "Q 11 12 -100 0. 0",
      "Q 13 0 100 0. 0",

      "#(Haken)",
      "N 500",
      "P 0 112.7",
      "P -1.8 97.6",
      "P -3.8 77.5",
      "P 4 53",
      "P 37.7 24.5",
      "P 40.7 19.6",
      "P 42.4 13.2",
      "P 42.9 7.4",
      "P 42 1.2",
      "P 39.7 -5",
      "P 35.7 -10.7",
      "P 30 -14",
      "P 25 -16",
      "P 18 -17",
      "P 9 -17",
      "P -23 12",
      "P -36 18",
      "P -44 5",
      "P -34 -16",
      "P -16 -40",
      "P 7 -55",
      "P 32 -61",
      "P 55.4 -58.2",
      "P 78 -46",
      "P 93 -28",
      "P 101 -3",
      "P 100 20",
      "P 94 38",
      "P 79 55",
      "P 63.6 66.6",
      "P 48 76",
      "P 35 89",
      "P 27 107.8",
      "P 27 140",
      "P -0.000 140",
      "U 33 34 0.0 0.0 2",
      "U 33 33 0.0 0.0 1",
      "Q 13 14 0.0 -300.0 0",

      "#(AchteckMitSymmetrie)",
      "N 4000",
      "P 0 0",
      "P 5+10/sqrt(2) 0",
      "P x2 5",
      "P y3 x3",
      "P 0 y4",
      "U 0 1 0.0 0.0 2",
      "Q 1 2 10.0 0.0 0",
      "Q 2 3 7.07 7.07 0",
      "Q 3 4 0.0 10.0 0",
      "U 4 0 0.0 0.0 1",
  };

  /**
   * Kept static so that the static loadExamples_ can refill it. Index 0 is the blank entry,
   * meaning no example is selected.
   */
  static JComboBox<String> cbox = new JComboBox<>();

  void clear( )
  {
    // Selecting the blank entry loads nothing, because itemStateChanged ignores index 0.
    cbox.setSelectedIndex(0);
  }

  PlaneStressFEMExamplePanel( )
  {
    super(new PlaneStressFEMGrafikPanel(),232);

    JLabel h = PlaneStressFEM.labelStore.newLabel("Beispiele");
    h.setFont(new Font("Dialog", Font.BOLD, 13));
    fpAdd(h,0,0,1,1);

    fpAdd(cbox,0,1,1,1);
    cbox.addItemListener(this);

    loadExamples_();
    PlaneStressFEM.labelStore.keepComboBox(cbox);
 }

  public static void loadExamples_( )
  {
    cbox.removeAllItems();
    cbox.addItem("");
    int cnt=0;

    for ( int i=0; i<example.length; i++ )
    {
      String s = example[i];
      // start[cnt] holds the line after the title, so combo index k+1 maps to start[k]. For
      // example, the first title sits at 0, giving start[0] = 1, and the second sits at 15, giving
      // start[1] = 16.
      if ( s.charAt(0) == '#' )
      {
        cbox.addItem(s.substring(1));
        start[cnt++] = i+1;
      }
    }
  }

  public void itemStateChanged( ItemEvent ie )
  {
    // Minus one because combo index 0 is the blank entry.
    int ix = cbox.getSelectedIndex()-1;

    // The SELECTED check ignores the DESELECTED event that the same change also fires, and ix >= 0
    // ignores the blank entry.
    if ( ie.getStateChange() == ItemEvent.SELECTED && ix >= 0 )
    {
    // Resets the point count, the forms and the file name so the example starts as a fresh,
    // unsaved model.
    PlaneStressFEMResultPanel.np = 0;
    PlaneStressFEMResultPanel.maskenLoeschen();
    PlaneStressFEMResultPanel.currFile = null;
    // Replays lines until the next '#' or the array end, which is how the last example stops.
    for ( int i=start[ix]; i<example.length; i++ )
    {
      String s = example[i];
      if ( s.charAt(0) == '#' ) break;
      PlaneStressFEMResultPanel.stringToFields(s);
    }

    // Reads the newly filled point fields, clears the file name from the title and fits the view
    // to the model.
    PlaneStressFEMPunktePanel.auslesen();
    PlaneStressFEM.setTitle(null);
    grafikPanel.fit();
   }
  }
}
