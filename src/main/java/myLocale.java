/*
 * Looks up interface texts in the resource bundle ItemTexte, loaded with the default locale when
 * the class initializes. The bundle is swapped by changeLocale or defaultLocale, and
 * replaceFromResourceFile substitutes parenthesized keys inside strings.
 */
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JComponent;

class myLocale
{
  private static String     
     itemList="ItemTexte";
  private static ResourceBundle b =
            ResourceBundle.getBundle(itemList);
  private static String myLang= Locale.getDefault().getLanguage();
  /**
   * Replaces the first parenthesized part, balanced for nesting, by its lookup, then starts over.
   * So with no key "b(c)d", "a(b(c)d)e" becomes "ab" + lookup of "c" + "de". An unclosed
   * parenthesis takes the rest of the string as the key.
   */
  public static String replaceFromResourceFile (String mikzString)
   {for (int pos, pos2, len ,tiefe; (pos=mikzString.indexOf('('))>=0;)
     {String tx=mikzString.substring(pos+1);
      mikzString= mikzString.substring(0, pos);
      for (len=tx.length(), tiefe=1, pos2=0; pos2<len; pos2++)
          {if      (tx.charAt(pos2)==')') {if (--tiefe==0) break;}
           else if (tx.charAt(pos2)=='(') tiefe++;
          }
      mikzString=mikzString+getString(tx.substring(0,pos2))+tx.substring(Math.min(pos2+1,len));
     }
    return mikzString;
   }

  /**
   * On a missing key or any other failure, the key itself is returned.
   */
  public static String getString (String s)
   {try{return b.getString(s);}
      catch (Exception e) {return s;}
   }

  static void changeLocale(String s)
   {Locale l=new Locale(s);
    b= ResourceBundle.getBundle(itemList, l);
    JComponent.setDefaultLocale(l);
    myLang=s;
   }
   
   static String getMyLanguage() {return myLang;}

   static void defaultLocale()
     {b = ResourceBundle.getBundle(itemList, Locale.getDefault()); myLang = Locale.getDefault().getLanguage();}    
}
