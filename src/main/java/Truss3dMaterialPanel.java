/*
 * Builds a grid of A and E formulas, one row per possible material, and stores their product per
 * row in Truss3dResultPanel.AE. Editing any field re-reads all rows, shows undefined variables or
 * formula errors, and repaints the graphic.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class Truss3dMaterialPanel extends DekorPanel
{
	public static NumEdit[] tfA = new NumEdit[Truss3dResultPanel.MAXM];
	public static NumEdit[] tfE = new NumEdit[Truss3dResultPanel.MAXM];
	
	String[] headings = {"Nr","A","E"};

	Truss3dMaterialPanel()
	{
		super(new Truss3dGrafikPanel(), 224);
		JLabel label;
		gbc.gridy = 0;
		label = Truss3d.labelStore.newLabel("Material");
	  label.setFont(new Font("Dialog", Font.BOLD, 13));
		fpAdd(label,0,0,3,1);
		gbc.gridy++;
		for (int i = 0; i<headings.length; i++)
			fpAdd(Truss3d.labelStore.newLabel(headings[i]), i, gbc.gridy, 1, i==0 ? 1 : 5);
	  for(int i=0;i<tfA.length;i++)
	  {  	
			label = new JLabel(""+(i+1));
			tfA[i] = new NumEdit(6,false);
			tfE[i] = new NumEdit(6,false);
			gbc.gridy++;
			fpAdd(label,0,gbc.gridy,1, 1);
			fpAdd(tfA[i], 1, gbc.gridy, 1, 7);
			fpAdd(tfE[i], 2, gbc.gridy, 1, 7);
			tfA[i].addActionListener(this);
			tfE[i].addActionListener(this);
		}
		tfE[tfE.length-1].setName("last");
	}

  public static int auslesen()
  {
    String s1,s2;
    Ftree.delAllVars();
    Ftree.resetStatus();
    // A row with either field empty gives AE 0.0. Otherwise both formulas are evaluated and
    // multiplied, so A 2 and E 210000 give 420000.
    for(int i=0;i<tfA.length;i++)
    {
      s1 = tfA[i].getText();
      s2 = tfE[i].getText();
      if(s1.length() != 0 && s2.length() != 0)
        Truss3dResultPanel.AE[i] = Ftree.evaluate(s1)*Ftree.evaluate(s2);
      else
        Truss3dResultPanel.AE[i] = 0.0;
    }
		return Ftree.getStatus();
  }


	public void actionPerformed(ActionEvent e) 
	{
  	auslesen();
  	String s;
		// Undefined variables take priority over the general formula status.
		if ((s = Ftree.notInitializedVars()).length() > 0) {
				errorMsg(myLocale.getString("nichtDefinierteVariable") + ": " + s);
  	}
  	else if (Ftree.getStatus() != 0)
  	   	errorMsg(myLocale.getString("FehlerInDenFormelnDerMaterialdaten"));
  	else
  	    errorMsg("");
    grafikPanel.repaint();
	}

}
