/*
 * A numeric edit field that remembers up to 16 entered texts, newest at index 0, and lets the up
 * and down keys step through them. Enter pushes the current text to the front and resets the
 * position, and each recall puts the entry into the field and notifies the parent listener.
 */
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

class HistoryEdit extends NumEdit
{
    int MAX=16;
    String[] history = new String[MAX];
    /**
     * Index of the entry shown; reset to 0 after Enter.
     */
    int currpos = 0;
    ActionListener  parent;


    HistoryEdit(int maxDigits, ActionListener parent)
{
        super(maxDigits);              /*    History-Controller Initialisierung  */
        this.parent = parent;
}


        /* KeyListener ****************************  Reaktion auf Richtungstasten  ********/

@Override
public void keyPressed(KeyEvent event) {
int cur, forw;

        switch (event.getKeyCode()) {
        case KeyEvent.VK_UP:                   // up-Taste pressed
                        // From position 0 the first up press shows history[1], since history[0]
                        // holds the text just entered; stepping stops at the oldest filled slot.
                        if ((forw=currpos+1)>=MAX)
                                forw--;
                        if (history[forw]==null)
                                break;
                        currpos = forw;
                        setText(history[currpos]);
                        // The listener receives null as the event.
                        parent.actionPerformed(null);
                        break;
        case KeyEvent.VK_DOWN:                 // down-Taste pressed
                        // Below position 0, the key goes to NumEdit's own handling.
                        if ((cur=currpos-1) < 0) {
                                super.keyPressed(event);
                                break;
                        }
                        if (history[cur]==null)
                                break;
                        currpos = cur;
                        setText(history[currpos]);
                        parent.actionPerformed(null);
                        break;
        case KeyEvent.VK_ENTER:
                      pushHistory(getText());
                      currpos = 0;
        }
}


void pushHistory(String eintrag)
{
        int n = MAX-1;
        int l = eintrag.length();
        if (l==0)
                return;
        // A duplicate is moved to the front instead of being stored twice: pushing b into [a,b,c]
        // gives [b,a,c]. With no duplicate, the oldest slot is overwritten.
        for (int i=n; i>=0; i--) {
                if (history[i]!=null && eintrag.equals(history[i])) {
                        n=i;
                        break;
                }
        }
        for (int i=n; i>=1; i--)         // verschiebe history[] entsprechend
                 history[i] = history[i-1];
        history[0] = eintrag;
}


}
