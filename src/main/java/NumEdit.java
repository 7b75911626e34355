/*
 * A Swing text field that filters typed characters and moves focus between neighbouring fields of
 * its own kind with the arrow keys and Enter. It also holds static helpers that turn doubles into
 * fixed-point, significant-digit or exponent strings and parse blank-tolerant numbers, number
 * lists and word lists. Each instance listens to its own key and focus events: keyTyped applies
 * the character filter, keyPressed moves focus by probing the parent for nearby fields, and the
 * focus handlers swap the border. The filter is set by the setAllowed, setForbidden and similar
 * calls.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

//---------------------------------------------------------
public class NumEdit extends JTextField implements KeyListener, FocusListener{

  /**
   * These constructors keep test true and set no lists, so keyTyped accepts only the numokStr
   * characters.
   */
  NumEdit(String t, int x){ super(t,x); init(); }
  NumEdit(int x){          super(x);  init(); }
  NumEdit(String t){      super(t);  init(); }
  NumEdit(){              super();   init(); }

  /**
   * When forbidden is non-null it alone decides. setAllowed clears forbidden, but setForbidden
   * leaves allowed in place.
   */
  char[]    allowed    = null;
  char[]    forbidden  = null;
  NumEdit next = null;
  /**
   * When false, keyTyped lets every character through.
   */
  boolean   test        = true;

  /**
   * The borders are static, so every field shares the same instances.
   */
  static Border loweredBorder = BorderFactory.createLoweredBevelBorder();
  static Border hilightBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
                                                                new Color(0,120,160),  new Color(40,90,120));

  static Border hilightBorder2 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,                                                                 new Color(0xB2,0x4D,0x7A),  new Color(0x78,0x32,0x5A));

  static Border hilightBorder3 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,                                                                 new Color(0x99,0x99,0xCC),  new Color(0x64,0x64,0x8C));

  static String  okStr      = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ()^*/+-.= ,";
  static String  numokStr   = "0123456789+-. eE";
  static String  specialChars   = ",.;:+-*/=()/&%!?[]{}<>$#'\"";


  // Konstruktor für Formelfelder
  NumEdit(int w, boolean v){
    // Passing false installs the okStr formula set, and setAllowed turns test back to true.
    // Passing true keeps the numeric default.
    super(w);
    test=v;
    if (!test) setFormulaAllowed();
    init();
  }

  // Konstruktor für Formelfelder
  NumEdit(String t, boolean v){
    super(t);
    test=v;
    if (!test) setFormulaAllowed();
    init();
  }

  void init(){
    // The field is its own key and focus listener, so the filter and navigation work without extra
    // wiring.
    addKeyListener(this);
    addFocusListener(this);
    setBorder(loweredBorder);
  }

  public void focusGained(FocusEvent e){
    // A field that can't be edited passes focus on, so focus never stops on a read-only field.
    if (isEditable()==false) transferFocus();
    else
      try{
        // The highlight colour follows the active window's currStyle. If the window can't be cast
        // to DontExitFrame, or there is no window, the exception is caught and the default
        // highlight is used.
        Window w=KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (((DontExitFrame)w).currStyle==4) setBorder(hilightBorder2);
        else
          if (((DontExitFrame)w).currStyle==2) setBorder(hilightBorder3);
          else setBorder(hilightBorder);
      }
      catch (Exception a){
        setBorder(hilightBorder);
      }
  }

  public void focusLost(FocusEvent e)
  {
    setBorder(loweredBorder);
  }

  void setAllowed(String allowed_String){
     int l = allowed_String.length();
     test=true;
     allowed = new char[l];
     allowed_String.getChars(0,l,allowed,0);
     forbidden = null;
  }
  /**
   * Copies the current allowed array before appending, so setAllowed must have run first.
   */
  void addAllowed( String s_String){ setAllowed(new String(allowed)+s_String); }

  void setForbidden(String forbidden_String){
     int l = forbidden_String.length();
     test=true;
     forbidden = new char[l];
     forbidden_String.getChars(0,l,forbidden,0);
  }

  void setAlNumOnly(){
     setForbidden(specialChars);
  }

  void setNumOnly(){
     setAllowed("0123456789");
  }

  void setFormulaAllowed(){
    setAllowed(okStr);
  }

  void setAllAlowed(){
     // The lists are kept. The next setAllowed or setForbidden turns filtering back on.
     test=false;
  }

  public void keyTyped(KeyEvent e)
  {
    if (test==false) return;
    // Enter, backspace and newline always pass, so editing and Enter navigation keep working under
    // any filter.
    if (e.getKeyCode()==KeyEvent.VK_ENTER) return;
    char c = e.getKeyChar();
    if (c==KeyEvent.VK_BACK_SPACE) return;
    if (c=='\n') return;

    int l;

    // Any match is consumed. Either way the method returns here, so allowed is never consulted
    // while forbidden is set.
    if (forbidden!=null){
      l=forbidden.length;
      while (--l >= 0)
        if (c==forbidden[l]) e.consume();
      return;
    }

    if (allowed!=null){
      l=allowed.length;
      while (--l >= 0) if (c==allowed[l]) return;
    }
    else {
      // With no list set, only digits, sign, point, blank and e/E pass, for example "-1.5e3".
      l=numokStr.length();
      while (--l >= 0) if (c==numokStr.charAt(l)) return;
    }
    e.consume();
  }

  public Component getNeighbour(KeyEvent e){
    // dy starts at the field height for the downward search. The upward case overrides it with
    // -15.
    int dy=getHeight();
    // Probe points use the source's top-left corner in its parent's coordinates. Only an enabled,
    // editable NumEdit counts as a hit.
    Component c = (Component)e.getSource();
    Point p  = c.getLocation();
    Container s = c.getParent();
    Component cc;
    switch (e.getKeyCode()){
    case KeyEvent.VK_LEFT:
    case KeyEvent.VK_KP_LEFT:
        // Probes in 20-pixel steps up to 300 pixels to the left, at the same top edge.
        for (int i=1;i<=15;i++){
             cc = s.getComponentAt(p.x-20*i,p.y);
             if (cc!=null && cc instanceof NumEdit)
                if (cc.isEnabled() && ((NumEdit)cc).isEditable()) return cc;
        }
        // nothing found to the left: continue with the upward search
    case KeyEvent.VK_UP:
    case KeyEvent.VK_KP_UP: dy = -15;
    case KeyEvent.VK_DOWN: // aufwärts oder abwärts!
    case KeyEvent.VK_KP_DOWN:
        // Tries columns at horizontal offsets 0, -40, +40, -80, +80 in that order. Each column
        // takes 19 steps of dy, so with a height of 20 the downward search reaches 380 pixels
        // below.
        int [] sx={0,-1, 1, -2, 2};
        for (int j=0; j<sx.length; j++){
            for (int i=1; i<=19; i++){
                cc = s.getComponentAt(p.x+sx[j]*40,dy*i+p.y);
                if (cc!=null && cc instanceof NumEdit)
                  if (cc.isEnabled() && ((NumEdit)cc).isEditable()) return cc;
           }
        }
        break;
    case KeyEvent.VK_RIGHT:
    case KeyEvent.VK_KP_RIGHT:
        for (int i=1;i<=15;i++){
             // Probes from just past the right edge in 10-pixel steps, up to 150 pixels.
             cc = s.getComponentAt(p.x+getWidth()+10*i,p.y);
             if (cc!=null && cc instanceof NumEdit)
                if (cc.isEnabled() && ((NumEdit)cc).isEditable()) return cc;
        }
        break;
    }
    return null;
  }
  

  public void keyPressed(KeyEvent e)
  {
    switch (e.getKeyCode()){
    case KeyEvent.VK_UP:
    case KeyEvent.VK_KP_UP:
    case KeyEvent.VK_DOWN:
    case KeyEvent.VK_KP_DOWN: break;
    case KeyEvent.VK_RIGHT:
    // Left and right leave the field only when the caret is already at the end or start of the
    // text. Up and down always leave.
    case KeyEvent.VK_KP_RIGHT: if (getCaretPosition()<getText().length()) return; break;
    case KeyEvent.VK_LEFT:
    case KeyEvent.VK_KP_LEFT: if (getCaretPosition()>0) return; break;
    default: return;
    }
    Component c=getNeighbour(e);
    if (c!=null) c.requestFocus();
  }

  public void keyReleased(KeyEvent e)
  {
    switch (e.getKeyCode()){
    case KeyEvent.VK_ENTER:
      String s = getName();
      // Enter moves focus on unless the field is named "last".
      if (s==null || s.equals("last") == false) transferFocus();
    }
  }


  //----------------------------------------------------
  static String toFixed(double d, int i){
    long n;
    // Beyond ±10^7 the plain Double string is returned and the digit count is ignored.
    if (d > 10000000 || d < -10000000) return ""+d;
    double k=1;
    for (int j=i; j>0; j--) k*=10;
    // Rounds half away from zero. For example, toFixed(3.14159,2) gives n=314 and "3.14".
    if (d >= 0) n = (long)(d*k+0.5);
                else n = (long)(d*k-0.5);
    String s = ""+ n/k;
    // With zero decimals the trailing "0" of "x.0" is cut, so 2.6 becomes "3.".
    if (i==0 && s.indexOf("E") < 0) s=s.substring(0,s.length()-1);
    return s;
  }

  static String toPrecision(double d, int np){
    double di,di0=d;
    boolean pos;

    if (d==0) return "0.0";
    if (d>=0){ pos=true; }
    else     { pos=false; d=-d; }
    int epot=0;


    // Scales |d| into [0.1,1) and counts the powers of ten in epot.
    if (d>1) while (d>=1){ d*=0.1; ++epot; }
    else     { while (d<0.1){ d*=10; --epot; } }

    // Exponents outside ±10 go to efx, so 1.5e12 with 4 digits becomes "1.5E12".
    if (epot>10 || epot < -10) return efx(di0, np);
    di=d;
    while (--np>=0) { di*=10; --epot;    }
    // For example, 1234.56 with np=3 gives d≈0.123456 and epot=4, then di≈123.456 and epot=1.
    // ll=123 becomes 1230.0, and the trailing zero is cut to "1230.".
    long ll = (long)(di+0.5);
       if (epot<0) di=(double)ll/Math.pow(10,-epot);
       else        di=(double)ll*Math.pow(10,epot);
    if (!pos) di=-di;
    String num = ""+di;
    if (epot >= 0 && num.indexOf("E") < 0)
         return num.substring(0,num.length()-1);
    return num;
  }


  static String mpToStr(int n, int i){
       char [] s = new char[16];
       int k,l,j=0;
       for (k=0;n>0;){
           // Digits are collected lowest first, with a point inserted before the last one. For
           // 1235 the reversed result is "1.235".
           s[k++]=(char)(n%10+'0');
           n=n/10;
           if (0<n && n<10) s[k++]='.';
       }
       l=k--;
       for (j=0;j<k;j++,k--){
         char c=s[j];
         s[j]=s[k];
         s[k]=c;
       }
       s[l++]='E';
       s[l++]=i>=0?'+':'-';
       if (i<0) i=-i;
       // The exponent is written with at least two digits; for example -5 becomes "E-05".
       if (i>=100) s[l++]=(char)(i/100+'0');
       s[l+1]=(char)(i%10+'0');
       s[l]=  (char)(i/10%10+'0');
       l+=2;
       return new String(s,0,l);
  }


  static String ef(double d, int np){
      double x=1;
      int epot;
      boolean pos;
      if (d>=0){
        pos=true;
        if (d==0) {
           // A zero mantissa still gets np significant places, so np=4 gives "+0.000E+00".
           String s="+0.";
           while(--np>0) s+="0";
           return s+"E+00";
        }
      }
      else     { pos=false; d=-d; }
      // Starting at -1 makes epot the exponent of a single leading digit. For example, 1234
      // becomes 0.1234 with epot=3.
      epot=-1;
      if (d>=1)  while (d>=1){ d*=0.1; ++epot; }
      else       { while (d<0.1){ d*=10; --epot; } }
      double di=d;
      while (np-- >0) { di*=10;  x*=10; }
      di=di+0.5;
      // Handles rounding that carries into an extra digit. For 9.996 with np=3, di=1000.1 > 1000,
      // so it becomes 100.01 with epot=1 and the result is "+1.00E+01".
      if (di>x){ di*=0.1; ++epot; }
      return (pos ? "+" : "-")+mpToStr((int)di,epot);
   }

   static String mpToStrX(int n, int i){
       char [] s = new char[16];
       int k,l,j=0;
       boolean b=false;
       for (k=0;n>0;){
           s[k]=(char)(n%10+'0');
           // Low-order zeros are dropped until the first non-zero digit, so 1200 with i=3 gives
           // "1.2E03".
           if (s[k]!='0' || b){ b=true; ++k; }
           n=n/10;
           if (0<n && n<10) s[k++]='.';
       }
       l=k--;
       for (j=0;j<k;j++,k--){
         char c=s[j];
         s[j]=s[k];
         s[k]=c;
       }
       s[l++]='E';
       // Positive exponents get no sign, unlike mpToStr.
       if (i<0) { i=-i; s[l++]='-'; }
       if (i>=100) s[l++]=(char)(i/100+'0');
       s[l+1]=(char)(i%10+'0');
       s[l]=  (char)(i/10%10+'0');
       l+=2;
       return new String(s,0,l);
   }

   static String efx(double d, int np){
      double x=1;
      int epot;
      boolean pos;
      if (d==0) return "0.";
      if (d>0) pos=true;
      else     { pos=false; d=-d; }

      epot=-1;

      if (d>=1)  while (d>=1){ d*=0.1; ++epot; }
      else       { while (d<0.1){ d*=10; --epot; } }

      double di=d;
      while (np-- >0) { di*=10;  x*=10; }
      di=di+0.5;
      if (di>x){ di*=0.1; ++epot; }

      // No sign is written for positive values. For example, 1.5e12 with np=4 gives di=1500 and
      // "1.5E12".
      return (pos ? "" : "-")+mpToStrX((int)di,epot);
   }


  //----------------------------------------------------
  void setValue(double d, int prec){ setText(toFixed(d,prec)); }
  void setValue(double d)          { setText(toPrecision(d,4));}
  void setValueP(double d, int prec){ setText(toPrecision(d,prec)); }

  public static double getDouble(String s){
     // A blank string counts as 0. Otherwise a malformed number throws NumberFormatException.
     if (s.trim().length() == 0) return 0;
     return Double.parseDouble(s);
  }

  double getDouble(){  return getDouble(getText()); }

  public static int getInt(String s){
     // Integer.parseInt rejects surrounding blanks, so the text is trimmed first.
     s=s.trim();
     if (s.length() == 0) return 0;
     return Integer.parseInt(s);
  }

  int getInt(){ return getInt(getText()); }
  String getTrimText(){ return getText().trim(); }
  public boolean isEmpty(){ return getText().trim().length() == 0; }

  //------------------------------------------------
  static void shift(char [] c){
    for (int i=1;i<c.length;i++) c[i-1]=c[i];
    // The shifted-in '\0' marks the end, so skipBlanks and getNum stop at it even on an all-blank
    // array.
    c[c.length-1] = '\0';
  }

  //------------------------------------------------
  static void skipBlanks(char[] c){ while (c[0]==' ') shift(c); }

  //------------------------------------------------
  static int getNum(char[] c){
     String s="";
     skipBlanks(c);
     while ('0' <= c[0] && c[0] <= '9'){
       s += c[0];
       shift(c);
     }
     // Returns -1 when no digit is at the front.
     return  s.length() > 0 ? Integer.parseInt(s) : -1;
  }


  //------------------------------------------------
  static boolean getMinus(char[] c){
    skipBlanks(c);
    if (c[0]=='-'){ shift(c); return true; }
    return false;
  }

  //------------------------------------------------
  static int [] nextRange(char[] c){
      int [] mm={0,0};
      int n1,n2;
      n1=getNum(c);
      if (n1 < 0) return null;
      // Reads "n" or "n-m". A missing upper bound gives n..n, and the bounds are put in order, so
      // "7-3" gives 3..7.
      if (getMinus(c)==false) n2=n1; else n2=getNum(c);
      if (n2 < 0) n2=n1;
      if (n1>n2){ mm[0]=n2; mm[1]=n1; }
      else      { mm[0]=n1; mm[1]=n2; }
      return mm;
  }


  //------------------------------------------------
  static int [] getList(String s){
     int k=0,i,j,l=s.length();
     if (l==0) return null;
     // Holds at most 256 expanded values.
     int [] m=new int[256];
     int [] n=null;
     char [] c=new char[l];
     s.getChars(0,l,c,0);
     // Ranges must be separated by blanks. Any other character makes nextRange return null, so
     // "1-3 5" gives [1,2,3,5] but "1,2" gives [1].
     while ((n=nextRange(c)) != null)
        for (j=n[0];j<=n[1];j++)  m[k++]=j;
     if (k==0) return null;
     int [] o=new int[k];
     for (i=0; i<k;i++) o[i]=m[i];
     return o;
  }

  //------------------------------------------------
  static String [] split(String s){
     int i;
     int l=s.length();
     int a=-1;
     boolean b=false;
     if (l==0) return null;
     String [] o = new String [l];
     int k=0;
     for (i=0;i<l;i++){
        // Any character up to ' ', including control characters, separates words. An empty or
        // all-blank string returns null.
        if (s.charAt(i)>' '){
           if (b==false){ a=i; b=true; }
        }
        else if (b){ b=false; o[k++]=s.substring(a,i); }
     }
     if (a<0) return null;
     if (b) o[k++]=s.substring(a,i);
     String [] n = new String[k];
     for (i=0;i<k;i++) n[i]=o[i];
     return n;
  }

  static String stripBlanks(String s) { return deleteChar(s, ' '); }

  //------------------------------------------------
  static String deleteChar(String s, char c){
    int l=s.length();
    if (l==0) return s;
    boolean hit=false;
    // The extra slot lets the shift loop read a[j+1] when j reaches the last character.
    char [] a=new char [l+1];
    s.getChars(0,l,a,0);
    int i=0;
    while (i<l){
      if (a[i] == c){
        hit = true;
        for (int j=i; j<l; j++) a[j] = a[j+1];
        --l;
      }
      else ++i;
    }
    // If nothing was removed, the same String is returned. For example, deleteChar("a b",' ')
    // gives "ab".
    return hit ? new String(a,0,l) : s;
  }

} // End of class NumEdit
