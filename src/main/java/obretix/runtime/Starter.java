/*
 * Shows a small centred launcher with one button opening the model viewer and one the demo
 * runtime; the launcher only hides itself, and closing it ends the program.
 */
package obretix.runtime;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

import obretix.modelviewer.MVMainFrame;

/**
 * This class starts the system with a graphical user interface.
 */
public class Starter {
	/**
	 * Static so the listeners created in main can hide it.
	 */
	public static JFrame frame;
	
	public static void main(String[] args){
		frame = new JFrame("obretix - Choose your destiny!");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(new BorderLayout());
		final JButton butMV = new JButton("Start Modelviewer");
		final JButton butDM = new JButton("Start obretix-Demo");
		butMV.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				frame.setVisible(false); 
				new MVMainFrame();
			}
		});
		butDM.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				frame.setVisible(false);
				new RunWorld();
			}
		});
		frame.add(butMV, BorderLayout.NORTH);
		frame.add(butDM, BorderLayout.SOUTH);
		frame.setSize(270, 80);
		frame.setResizable(false);
		
		// choose center
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Subtracts half the fixed 270x80 size from the screen centre, e.g. a 1920x1080 screen
		// gives 825, 500.
		frame.setLocation(d.width/2 - 135, d.height/2 - 40);

		frame.setVisible(true);
	}
	
}
