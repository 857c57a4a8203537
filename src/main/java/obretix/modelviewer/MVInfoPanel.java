/*
 * Builds the side panel that shows loader information and lets the user pick an animation. Its
 * controls sit in one GridBagLayout column, from a title at row 0 down to the animation combo box
 * at row 5. The main frame fills it through setLog and setAnimations after a load. The combo box
 * reports selections back to the frame's setAnimation.
 */
package obretix.modelviewer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

public class MVInfoPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private JTextArea log;
    private JComboBox anims;
    private MVMainFrame mainframe;
        
    public MVInfoPanel(MVMainFrame frame) {
        this.mainframe = frame;
        // set LayoutManager
        setLayout(new GridBagLayout());
        
        
        //add stuff
        GridBagConstraints c = new GridBagConstraints();
        // One constraints object is reused for every row, so only gridy changes the placement.
        c.fill = GridBagConstraints.HORIZONTAL;
        
        c.ipadx = 30;
        c.gridx = 0;
        c.gridy = 0;
        add(new JLabel("    InfoPanel"), c);
        
        c.ipadx = 30;
        c.gridx = 0;
        c.gridy = 1;
        add(new JLabel("____________________________________"), c);
        
        // Ten rows high, and read-only so only setLog changes it.
        log = new JTextArea(10, 1);
        log.setEditable(false);
        JScrollPane logScrollPane = new JScrollPane(log);
        c.ipadx = 30;
        c.gridx = 0;
        c.gridy = 2;
        add(logScrollPane, c);
        
        c.ipadx = 30;
        c.gridx = 0;
        c.gridy = 3;
        add(new JLabel(" "), c);

        
        c.ipadx = 30;
        c.gridx = 0;
        c.gridy = 4;
        add(new JLabel(" Animations:"), c);
        
        anims  = new JComboBox();
        anims.addItemListener(new ItemListener() {
        	public void itemStateChanged(ItemEvent e) {
        		// The listener does not check the state change, so selection and deselection
        		// events both forward the item's text; the frame ignores names unless a
        		// keyframe-animated mesh is loaded.
        		mainframe.setAnimation(e.getItem().toString());
        	}
        });
        c.ipadx = 30;
        c.gridx = 0;
        c.gridy = 5;
        add(anims, c);
        
        this.setBorder(new BevelBorder(BevelBorder.LOWERED));
    }
    
    public void setLog(String[] s) {
        // The new text replaces the old one and starts with an empty line.
        log.setText("\n");
        for(String st : s) {
            log.append(st + "\n");
        }
        // Moving the caret to the end scrolls the pane to the last line.
        log.setCaretPosition(log.getDocument().getLength());
    }
    
    public void setAnimations(String[] animations) {
    	// Replacing the items fires item events, and the frame treats each one as an animation
    	// request.
    	anims.removeAllItems();
    	for(String s : animations) {
    		anims.addItem(s);
    	}
    }
    

  
}
