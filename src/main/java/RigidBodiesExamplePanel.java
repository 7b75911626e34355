/*
 * Offers a fixed set of sample models in a combo box and loads the chosen one into the program's
 * input masks. One string array holds every example: a line starting with '#' opens an example and
 * gives its display name, and the lines up to the next '#' are records handed one by one to
 * RigidBodiesResultPanel.stringToFields. loadExamples_ fills the box and records in start where
 * each example's records begin. itemStateChanged uses that offset to clear the masks, feed in the
 * records, take the data over and refit the drawing. The box and the start table are static and so
 * are shared by all instances.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;

class RigidBodiesExamplePanel extends DekorPanel {
   /**
    * For each example, holds the array index of its first record, in list order minus one. The
    * eleven '#' headers below use 11 of the 14 slots, and a fifteenth header would make
    * loadExamples_ throw ArrayIndexOutOfBoundsException.
    */
   static int[] start = new int[14];

   /**
    * Each record begins with a letter tag (P, E, L or R) followed by numbers or expression text
    * such as 5*tan(PI/3), x1+.2 or (y3+y4)/2. This class reads only the first character, so every
    * entry must be non-empty. E records may list more than two point numbers, e.g. "E 5 1 2 3 6 7
    * 8 9 7 6 4 5".
    */
   static String[] example = {
      "#(Fachwerkkran)",
      "P 0 0",
      "P 2 0",
      "P 0 2",
      "P 2 2",
      "P 0 4",
      "P 2 4",
      "P 0 6",
      "P 2 6",
      "P 2 8",
      "P 6 6",
      "P -.5 0",
      "E 1 2",
      "E 1 3",
      "E 2 3",
      "E 2 4",
      "E 3 4",
      "E 3 5",
      "E 5 4",
      "E 4 6",
      "E 5 6",
      "E 5 7",
      "E 6 7",
      "E 6 8",
      "E 7 8",  
      "E 8 10",
      "E 7 9",
      "E 8 9",
      "E 9 10",
      "E 1 11",
      "E 3 11",
      "L 10 0 -10 0",  
      "L 11 0 -30 0",  
      "R 1 2", 
      "R 2 3",
      "#(Beispiel) 2",
      "P 0 0",
      "P 1.4 0",
      "P 2.8 0",
      "P 0 1.4",
      "P 2.8 1.4",
      "P 0 2.8",
      "P 1.4 2.8",
      "P 2.8 2.8",
      "E 1 2",
      "E 2 3",
      "E 1 4",
      "E 2 4",
      "E 2 5",
      "E 3 5",
      "E 4 5",
      "E 4 6",
      "E 4 7",
      "E 5 7",
      "E 5 8",
      "E 6 7",
      "E 7 8",
      "L 8 10 0 0",
      "R 1 3",
      "R 3 2",
      "#(Fachwerkbruecke)",
      "P 0 0",
      "P 10 0",
      "P 20 0",
      "P 30 0",
      "P 5 5*tan(PI/3)",
      "P 15 y5",
      "P 25 y5",
      "E 1 2",
      "E 2 3",
      "E 3 4",
      "E 1 5",
      "E 2 5",
      "E 2 6",
      "E 3 6",
      "E 3 7",
      "E 4 7",
      "E 5 6",
      "E 6 7",
      "L 2 0 -10 0",  
      "L 3 0 -10 0",  
      "R 1 3", 
      "R 4 2",
      "#(Ausleger)",
      "P 0 0", 
      "P x1+cos(w=0) y1+sin(w)",
      "P x2+cos(w) y2+sin(w)",
      "P x3+cos(w) y3+sin(w)",
      "P x4+cos(w) y4+sin(w)",
      "P x5+cos(w) y5+sin(w)",
      "P 0 2",                  
      "P x1+cos(w+PI/3) y1+sin(w+PI/3)",
      "P x8+cos(w) y8+sin(w)",
      "P x9+cos(w) y9+sin(w)",
      "P x10+cos(w) y10+sin(w)",
      "P x11+cos(w) y11+sin(w)", 
      "E 1 2",
      "E 2 3",
      "E 3 4",
      "E 4 5",
      "E 5 6",
      "E 7 10",
      "E 8 9",
      "E 9 10",
      "E 10 11",
      "E 11 12",
      "E 1 8", 
      "E 2 8", 
      "E 2 9", 
      "E 3 9", 
      "E 3 10", 
      "E 4 10", 
      "E 4 11", 
      "E 5 11", 
      "E 5 12", 
      "E 6 12", 
      "L 6 0 -100 0",
      "R 1 3",  
      "R 7 3",  
      "#Nassau (Bruecke)",
      "P 0 0",   
      "P 3 0",
      "P 6 0",
      "P 9 0",
      "P 12 0",
      "P 15 0",
      "P 18 0",
      "P 0 5",
      "P 3 5",
      "P 6 4.8",
      "P 9 4.6",
      "P 12 3.9",
      "P 15 3",
      "E 1 2",
      "E 2 3",
      "E 3 4",
      "E 4 5",
      "E 5 6", 
      "E 6 7", 
      "E 8 9",
      "E 9 10",
      "E 10 11",
      "E 11 12",
      "E 12 13",
      "E 13 7",
      "E 1 8",
      "E 1 9",
      "E 2 9",
      "E 3 9",
      "E 3 10",
      "E 3 11",
      "E 4 11",
      "E 5 11",
      "E 5 12",
      "E 5 13",
      "E 6 13",
      "L 1 0 -10 0", 
      "R 1 1",  
      "R 7 2", 
      "R 8 1", 
      "#(Gerbertraeger)",
      "P 0 0",  
      "P 0.5 0", 
      "P 1 0",  
      "P 1.5 0", 
      "P 4 0",   
      "P 5 0",
      "E 1 2 3",
      "E 3 4 5 6",
      "L 2 0 -500 0",
      "L 5 0 -1200 0",
      "L 1 -500 0 0",
      "R 1 2",   
      "R 4 2",  
      "R 6 3",  
      "#(Dezimalwaage)",
      "P 0 .8",
      "P -.3 .8",
      "P -.3 .6",
      "P .03 .8",
      "P .15 .8",
      "P .03 .1",
      "P .15 0",
      "P .55 .1",
      "P .55 0",
      "P .65 0",
      "P .3 .1",
      "P .4 .1",
      "E 2 3 ",
      "E 2 1 4 5",
      "E 4 6 ",
      "E 5 7 ",
      "E 6 11 12 8 9",
      "E 7 9 10 ",
      "L 11 0 -200 0",
      "L 12 0 -100 0",
      "R 1 3", 
      "R 3 3", 
      "R 10 3", 
      "#(Bruecke)",
      "P 0 0",
      "P 2 0",
      "P 4 0",
      "P 6 0",
      "P 8 0",
      "P 2 -2",
      "P 6 -2",
      "E 1 2 3",
      "E 3 4 5",
      "E 1 6",
      "E 2 6",
      "E 4 7",
      "E 5 7",
      "E 6 7",
      "L 2 0 -500",
      "L 4 0 -1000",
      "R 1 3",     
      "R 5 2",
      "#(Radaufhaengung) 1",
      "P .1 0",           // 1
      "P x1 .6",
      "P x1+.2 y2",
      "P x3 0",
      "P (x1+x3)/2 0",    
      "P x3 (y3+y4)/2",
      "P x3+.1 y6", 
      "P x7 y7+.1",
      "P x7 y7-.1",
      "P x8+.4 y8+.1",
      "P x9+.2 (y7+y9)/2",
      "P x10 y7",         
      "P x11 y11+.3",    
      "E 5 1 2 3 6 7 8 9 7 6 4 5",
      "E 9 11 12",
      "E 11 13",          
      "E 8 10",
      "L 5 0 2500 0",
      "R 10 3",
      "R 12 3",
      "R 13 3",
      "#(Radaufhaengung) 2",
      "P .1 0",           // 1
      "P x1 .6",
      "P x1+.2 y2",
      "P x3 0",
      "P (x1+x3)/2 0",    
      "P x3 (y3+y4)/2",
      "P x3+.1 y6",      
      "P x7 y7+.1",
      "P x7 y7-.1",
      "P x8+.4 y8+.1",
      "P x9+.2 (y7+y9)/2",
      "P x10 y7",         
      "P x11 y11+.3",     
      "P x12+.4 y12",     
      "P x14 y14+.6",
      "P x13 y15",
      "E 5 1 2 3 6 7 8 9 7 6 4 5",
      "E 9 11 12",
      "E 11 13",          
      "E 8 10",
      "E 13 10 12 14 15 16 13",
      "L 15 0 -2500 0",
      "R 5 2",
      "R 14 1",
      "R 15 1",
      "#(Kran)",    
      "P 0 0",          
      "P 6 5",
      "P 5 0",
      "P 4 3",
      "P -3 14",
      "P 1 3",        
      "P x5+.4 y5+.4*4",
      "P x5-2 y5-2*4",
      "E 1 3 2 4 1", 
      "E 1 6 5 1", 
      "E 4 6", 
      "E 8 5 7", 
      "E 2 7",
      "L 2 0 -10 0", 
      "L 8 0 -10 0",
      "R 1 2",
      "R 3 3",
   };

   /**
    * Static, so all instances share one box. Index 0 is a blank entry, and index n selects the
    * example whose first record sits at start[n-1].
    */
   static JComboBox<String> cbox = new JComboBox<String>();

   /**
    * Selecting the blank entry fires an event whose shifted index is -1, which itemStateChanged
    * ignores, so this only resets the display.
    */
   void clear() { cbox.setSelectedIndex(0); }

   RigidBodiesExamplePanel() {
      super(new RigidBodiesGrafikPanel(), 232);

      JLabel l = RigidBodies.labelStore.newLabel("Beispiele");
      l.setFont(new Font("Dialog", Font.BOLD, 13));

     fpAdd(l, 0, 0, 1, 1);
     fpAdd(cbox, 0, 1, 1, 1);
 
     // The listener is attached before loadExamples_ refills the box; events fired during the
     // refill carry a blank or empty selection and fail the j >= 0 test.
     cbox.addItemListener(this);
     loadExamples_();
     RigidBodies.labelStore.keepComboBox(cbox);
   }

   public void loadExamples_() {
      // The blank entry goes first, so the box opens with no example chosen and list positions
      // stay one ahead of the start indexes.
      cbox.removeAllItems();
      cbox.addItem("");
      int k = 0;
      for (int i = 0; i < example.length; i++) {
         String s = example[i];
         if (s.charAt(0) == '#') {
            // The display name drops the '#': "#(Fachwerkkran)" at array index 0 becomes item 1,
            // with start[0] = 1 pointing at its first record "P 0 0".
            cbox.addItem(s.substring(1));
            start[k++] = i + 1;
         }
      }
   }
   public void itemStateChanged(ItemEvent ev) {
      // Shifts past the blank entry, so the blank entry gives -1 and an empty box gives -2.
      int j = cbox.getSelectedIndex()-1;
      // Only SELECTED events load anything, so the DESELECTED event that goes with each change
      // does nothing.
      if (ev.getStateChange() == ItemEvent.SELECTED && j >= 0) {
         // The masks are emptied first so records of the previous model do not mix with the new
         // ones.
         RigidBodiesResultPanel.maskenLoeschen();
         // Reads from the example's first record up to the next '#' header, or to the array end
         // for the last example, "#(Kran)".
         for (int i = start[j]; i < example.length; i++) {
            String s = example[i];
            if (s.charAt(0) == '#') break;
            RigidBodiesResultPanel.stringToFields(s);
         }
         // Runs once, after the whole example is in the masks, rather than once per record.
         RigidBodiesResultPanel.datenVonMaske(false);
         // A loaded example drops any file name from the window title.
         RigidBodies.setTitle(null);
         // Refits the drawing once the new model is in place.
         grafikPanel.fit();
      }
   }   
}
