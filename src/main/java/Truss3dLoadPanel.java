/*
 * Builds a grid with one row per possible point, each holding three load formulas, and turns them
 * into load values for the result panel. auslesen relies on Truss3dPunktePanel.isNode, so the
 * point panel must be read first to mark which points exist. It then registers variables named
 * like F3x and reads them back into lastx, lasty and lastz, while lastk and nLast list the loaded
 * point numbers. Editing any field re-reads all loads, reports errors and repaints the graphic.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class Truss3dLoadPanel extends DekorPanel
{
	public static NumEdit[] tfx = new NumEdit[Truss3dResultPanel.MAXP];
	public static NumEdit[] tfy = new NumEdit[Truss3dResultPanel.MAXP];
	public static NumEdit[] tfz = new NumEdit[Truss3dResultPanel.MAXP];
	
	String[] headings = {"i","Fix","Fiy","Fiz"};

	Truss3dLoadPanel()
	{
		super(new Truss3dGrafikPanel(), 224);
		JLabel label;
		NumEdit 	tfi[] = new NumEdit[3];
		gbc.gridy = 0;
		label = Truss3d.labelStore.newLabel("Lasten");
	  label.setFont(new Font("Dialog", Font.BOLD, 13));
		fpAdd(label,0,0,4,1);
		gbc.gridy++;
		for (int i = 0; i<headings.length; i++)
			fpAdd(Truss3d.labelStore.newLabel(headings[i]), i, gbc.gridy, 1, i==0 ? 1 : 5);
	  for(int i=0;i<tfx.length;i++)
	  {  	
			label = new JLabel(""+(i+1));
			tfi[0] = tfx[i] = new NumEdit(5,false);
			tfi[1] = tfy[i] = new NumEdit(5,false);
			tfi[2] = tfz[i] = new NumEdit(5,false);
			gbc.gridy++;
			fpAdd(label,0,gbc.gridy,1, 1);
			for (int k = 0; k<3; k++)
			{
				fpAdd(tfi[k], k+1, gbc.gridy, 1, 5);
				tfi[k].addActionListener(this);
			}
		}
		tfz[tfz.length-1].setName("last");
	}

	/**
	 * The static field arrays are filled only by the constructor, so this must run after a panel
	 * exists. Example: if only points 1 and 3 exist, lastk becomes {1, 3} and nLast is 2.
	 */
	public static int auslesen()
	{
		String s1,s2,s3;
 		int n = 0;
 	  Ftree.delAllVars();
		Ftree.resetStatus();
		// loads are only read for points that exist
  	for(int i=0;i<Truss3dPunktePanel.tfx.length;i++)
    {
			if(Truss3dPunktePanel.isNode[i])
			{	
			  s1 = tfx[i].getText();
				s2 = tfy[i].getText();
				s3 = tfz[i].getText();
				Ftree.setVar("F"+(i+1)+"x", s1);
				Ftree.setVar("F"+(i+1)+"y", s2);
				Ftree.setVar("F"+(i+1)+"z", s3);
				Truss3dResultPanel.lastk[n++] = i+1;
			}
	  }
		// Values are read back only after every variable has been registered, and every index is
		// visited, including points that do not exist.
		for(int i=Truss3dPunktePanel.tfx.length;--i >= 0;)
		{
				Truss3dResultPanel.lastx[i] = Ftree.getVar("F"+(i+1)+"x");
			  Truss3dResultPanel.lasty[i] = Ftree.getVar("F"+(i+1)+"y");
			  Truss3dResultPanel.lastz[i] = Ftree.getVar("F"+(i+1)+"z");
		}
		Truss3dResultPanel.nLast = n;
		return Ftree.getStatus();
	}

	public void actionPerformed(ActionEvent e) 
	{
		auslesen();
		String s;
		// Undefined variables are reported before formula errors, and an empty message clears the
		// error display.
		if ((s = Ftree.notInitializedVars()).length() > 0) {
			errorMsg(myLocale.getString("nichtDefinierteVariable") + ": " + s);
		}
		else {
			if (Ftree.getStatus() != 0)
			    errorMsg(myLocale.getString("FehlerInDenFormelnDerLasten"));
			else
			    errorMsg("");
		}
		grafikPanel.repaint();
	}	
}
