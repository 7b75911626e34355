/*
 * Builds the point table with x, y and z formulas per possible point and converts it into
 * coordinates in pp, plus the isNode flags that the load panel relies on. auslesen registers
 * variables x1, y1, z1 and so on for each filled row, then reads every point back. Other panels
 * must therefore call it before using isNode or pp. Editing a field re-reads the table, reports
 * problems and repaints the graphic.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class Truss3dPunktePanel extends DekorPanel
{
	public static NumEdit[] tfx = new NumEdit[Truss3dResultPanel.MAXP];
	public static NumEdit[] tfy = new NumEdit[Truss3dResultPanel.MAXP];
	public static NumEdit[] tfz = new NumEdit[Truss3dResultPanel.MAXP];
	public static WPoint3d[] pp = new WPoint3d[Truss3dResultPanel.MAXP];
	public static boolean[] isNode = new boolean[Truss3dResultPanel.MAXP];
	
	String[] headings = {"i","xi","yi","zi"};
	
	Truss3dPunktePanel()
	{
		super(new Truss3dGrafikPanel(), 224);
		JLabel label;
		NumEdit 	tfi[] = new NumEdit[3];
		gbc.gridy = 0;
		label = Truss3d.labelStore.newLabel("Punkte");
	  label.setFont(new Font("Dialog", Font.BOLD, 13));
		fpAdd(label,0,0,4,1);
		gbc.gridy++;
		for (int i = 0; i<headings.length; i++)
			fpAdd(Truss3d.labelStore.newLabel(headings[i]), i, gbc.gridy, 1, i==0 ? 1 : 15);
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
				fpAdd(tfi[k], 1+k, gbc.gridy, 1, 15);
				tfi[k].addActionListener(this);
			}
		}
		tfz[tfy.length-1].setName("last");
		// auslesen writes into these objects, so it must not run before the constructor has
		// created them.
		for(int i=0;i<pp.length;i++)
			pp[i] = new WPoint3d();
	}
			
	public static int auslesen()
	{
 		String s1,s2,s3;
		Ftree.delAllVars();
		Ftree.resetStatus();
	  for(int i=0;i<tfx.length;i++)
	  {  	
			s1 = tfx[i].getText();
			s2 = tfy[i].getText();
			s3 = tfz[i].getText();
			// A row counts as a point when any of its three fields is non-empty, so a row with
			// only x filled still registers y and z variables, with empty texts.
			isNode[i] = s1.length() != 0 || s2.length() != 0 || s3.length() != 0; 
			if(isNode[i])
			{	
			  Ftree.setVar("x"+(i+1), s1);
				Ftree.setVar("y"+(i+1), s2);
				Ftree.setVar("z"+(i+1), s3);
			}
	  }
	  for(int i=tfx.length;--i >= 0;)
	  {
			pp[i].x = Ftree.getVar("x"+(i+1));
		  pp[i].y = Ftree.getVar("y"+(i+1));
		  pp[i].z = Ftree.getVar("z"+(i+1));
	  }
		return Ftree.getStatus();
	}

	public void actionPerformed(ActionEvent ev)
	{
	  auslesen();
  	String s;
		if ((s = Ftree.notInitializedVars()).length() > 0) {
			errorMsg(myLocale.getString("nichtDefinierteVariable") + ": " + s);
  	}
  	else if (Ftree.getStatus() != 0)
  		errorMsg(myLocale.getString("FehlerInDenFormelnDerPunkteliste"));
  	else
  		errorMsg("");
		grafikPanel.repaint();
	}
	
}
