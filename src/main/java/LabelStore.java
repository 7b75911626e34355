/*
 * Creates Swing labels, buttons, menus and check boxes with text translated through myLocale. Each
 * component is recorded with its untranslated key, so changeTexts can translate all of them again
 * after the language changes. Combo boxes and list models are stored with the array of their
 * original item keys.
 */
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

class LabelStore {
	/**
	 * This is the capacity: registrations beyond 64 distinct components are silently dropped.
	 */
	final int sSize		= 64;
	Object	storeL[]	= new Object[sSize];
	Object  storeT[]	= new Object[sSize];
	int		cnt			= 0;

	public String convert(String str) {
		// Keys containing "(" go through replaceFromResourceFile; all others are looked up whole
		// with getString.
		if(str.indexOf("(") >= 0)
			return myLocale.replaceFromResourceFile(str);
		else return myLocale.getString(str);
	}

	final void store(Object comp,Object text) {
		int i;
		// Components are matched by identity, and registering one again only replaces its key, so
		// repeated setButtonText calls use no new slots.
		for(i = cnt; --i >= 0; ) if(comp == storeL[i]) {
			storeT[i] = text;
			return;
		}
		if(cnt < sSize) {
			storeT[cnt] = text;
			storeL[cnt++] = comp;
		}
	}

	public JLabel newLabel(String labelName) {
		JLabel t = new JLabel(convert(labelName));
		store(t, labelName);
		return t;
	}

	public JMenuItem newMenuItem(String loc) {
		JMenuItem t = new JMenuItem(convert(loc));
		store(t, loc);
		return t;
	}

	public JMenu newMenu(String loc) {
		JMenu t = new JMenu(convert(loc));
		store(t, loc);
		return t;
	}

	public JButton newButton(String labelName) {
		JButton t = new JButton(convert(labelName));
		store(t, labelName);
		return t;
	}
	
	public void setButtonText(JButton t, String labelName) {
		t.setText(convert(labelName));
		store(t, labelName);
	}

	public JCheckBox newCheckBox(String labelName) {
		JCheckBox t = new JCheckBox(convert(labelName));
		store(t, labelName);
		return t;
	}

	/**
	 * The current item texts are taken as keys, so this must run before the box is translated; the
	 * items are then replaced by their translations.
	 */
	public void keepComboBox(JComboBox<String> comboBox) {
		int n = comboBox.getItemCount();
		String x[] = new String[n];
		for(int i = 0; i < n; i++) x[i] = comboBox.getItemAt(i);
		comboBox.removeAllItems();
		for(int i = 0; i < n; i++) comboBox.addItem(convert(x[i]));
		// The key array is stored rather than the translated items, so later retranslation always
		// starts from the originals.
		store(comboBox, x);
	}

	public void keepListModel(DefaultListModel<String> listModel) {
		int n = listModel.getSize();
		String x[] = new String[n];
		for(int i = 0; i < n; i++) x[i] = listModel.getElementAt(i);
		listModel.removeAllElements();
		for(int i = 0; i < n; i++) listModel.addElement(convert(x[i]));
		store(listModel, x);
	}

	public void changeTexts() {
		String t;
		// Walks the entries from newest to oldest and rebuilds each component's text from its
		// stored key.
		for(int i = cnt; --i >= 0; ) {
			if(storeL[i] instanceof JComboBox) {
				String x[]  = (String[])storeT[i];
				JComboBox<String> c = (JComboBox<String>)(storeL[i]);
				// Rebuilds the item list from scratch, so the box ends up with the same item count
				// as when it was kept.
				c.removeAllItems();
				for(int j = 0; j < x.length; j++) c.addItem(convert(x[j]));
			}
			else if(storeL[i] instanceof DefaultListModel) {
				String x[]  = (String[])storeT[i];
				DefaultListModel<String> c = (DefaultListModel<String>)(storeL[i]);
				c.removeAllElements();
				for(int j = 0; j < x.length; j++) c.addElement(convert(x[j]));
			}
			else {
				// Single-key entries hold a String, while the lists above hold a String[].
				t = convert((String)storeT[i]);
				if(storeL[i] instanceof JLabel) ((JLabel)(storeL[i])).setText(t);
				else if(storeL[i] instanceof JButton) ((JButton)(storeL[i])).setText(t);
				else if(storeL[i] instanceof JMenuItem) ((JMenuItem)(storeL[i])).setText(t);
				else if(storeL[i] instanceof JMenu) ((JMenu)(storeL[i])).setText(t);
				else if(storeL[i] instanceof JCheckBox) ((JCheckBox)(storeL[i])).setText(t);
			}
		}
	}
}
