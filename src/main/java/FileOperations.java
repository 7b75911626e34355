/*
 * Lets a user pick a file and passes its name to callbacks found by reflection on the given
 * object's class. readFile calls beforeFileOperations, then eachLineFileOperations once per
 * non-empty line, then afterFileOperations with the file name. storeAs passes the chosen name to
 * storeFileOperations. All callbacks are invoked with a null target, so they must be static
 * methods.
 */
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

class FileOperations
{
    public static int readFile(String fileName, Object o)
    {
	if (fileName == null) return(-1);
	try {
	    int ch;
	    String s = "";
	    // All three methods are looked up before the file is opened, so a missing one returns -1
	    // before any callback runs.
	    Method m0 = o.getClass().getMethod("beforeFileOperations",(Class[])null);
	    Method m1 = o.getClass().getMethod("afterFileOperations",fileName.getClass());
	    Method m2 = o.getClass().getMethod("eachLineFileOperations",s.getClass());
	    m0.invoke(null,(Object[])null);
	    FileReader fr = new FileReader(new File(fileName));
	    if (fr == null) return(-1);
	    // Lines are built one character at a time and split only on '\n'; empty lines are never
	    // passed on.
	    while ((ch = fr.read()) != -1) {
		if (ch != '\n') {
		    s += (char)ch;
		} else {
		    if (s.length() > 0) {
			m2.invoke(null,s);
			s = "";
		    }
		}
	    }
	    // last line without trailing newline
	    if (s.length() > 0) m2.invoke(null,s);
	    fr.close();
	    m1.invoke(null,fileName);
	} catch (Exception e) {System.out.println(""+e); return(-1);}
	return(0);
    }

    static String getFileName(String type)
    {
	JFileChooser fc = new JFileChooser(new File("."));
        FileNameExtensionFilter filter2 = new FileNameExtensionFilter(type+" file",type);
        fc.addChoosableFileFilter(filter2);
        fc.setAcceptAllFileFilterUsed(false);
	Action details = fc.getActionMap().get("viewTypeDetails");
        if (details != null) details.actionPerformed(null);
	String vorherigesVerzeichnis = fc.getCurrentDirectory().getAbsolutePath();
	if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
	    File fi = fc.getSelectedFile();
	    // Only a file in the start directory itself is given by its bare name.
	    boolean selbesVerzeichnis = vorherigesVerzeichnis.equals(fi.getAbsoluteFile().getParent());
	    String fn = (selbesVerzeichnis) ? fi.getName() : fi.getAbsolutePath();
	    // With type "txt", "data" becomes "data.txt", but "a.b" is left unchanged.
	    if (fn.indexOf(".") <= 0) fn += "."+type;
	    return(fn);
        }
        return (null);
    }

    static void load(String type, Object o)
    {
       String s = getFileName(type);
       if (s != null) readFile(s,o);
    }

    static void storeAs(String type, Object o)
    {
	try {
	    String ss = "";
	    Method m2 = o.getClass().getMethod("storeFileOperations",ss.getClass());
	    String s = getFileName(type);
	    // If the dialog is cancelled, no callback is made.
	    if (s != null) m2.invoke(null,s);
	} catch (Exception e) {System.out.println(""+e);}
    }
}
