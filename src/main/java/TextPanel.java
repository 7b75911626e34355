/*
 * Offers a read-only panel that shows text in a monospaced 13-point font inside a scroll pane. The
 * constructors all go through init and supply defaults of 22 columns, 15 rows and a scrollbar.
 * toStr right-aligns small integers for tables.
 */
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class TextPanel extends JPanel {
JTextArea textArea;

void init (int columns,int rows,boolean showScrollBar) {
   setLayout(new BorderLayout());
   textArea = new JTextArea("",rows,columns);

   JScrollPane scrollPane;

   // With showScrollBar, the vertical bar is always shown and horizontal scrolling is off;
   // otherwise both bars appear as needed.
   if (showScrollBar)
      scrollPane = new JScrollPane(textArea,
                                   JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                   JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
   else scrollPane = new JScrollPane(textArea,
                                   JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                   JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

   textArea.setFont(new Font("MonoSpaced",Font.PLAIN,13));
   textArea.setEditable(false);

   add(scrollPane,BorderLayout.CENTER);
   setBackground(SystemColor.window);
 }

TextPanel () { init(22,15,true); }
TextPanel (int columns) { init(columns,15,true); }
TextPanel (int columns,boolean scroll) { init(columns,15,scroll); }
TextPanel (int columns,int rows,boolean scroll) {
     init(columns,rows,scroll); }

/**
 * Pads to width 4 with leading spaces: 7 gives "   7" and 42 gives "  42". Values of 1000 and
 * above get no padding.
 */
static
String toStr (int num) { String s = "";
          if (num < 10) s = s+"   "+num;
          else if (num < 100) s = s+"  "+num;
          else if (num < 1000) s = s+" "+num;
          else s = s+num;
          return s;
 }

void clear () { textArea.setText(""); }

}
