/*
 * Builds the File menu with Load Model and Exit items. The items are public so MVMenuBarListener
 * can tell them apart by comparing event sources. addListener wires one listener to both items.
 */
package obretix.modelviewer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class MVMenuBar extends JMenuBar {

    private static final long serialVersionUID = -6058993189547040151L;
    public JMenu file;
    public JMenuItem fileopen;
    public JMenuItem fileexit;
    /**
     * The frame is handed out to the listener through getMainFrame.
     */
    private MVMainFrame main;
    
    public MVMenuBar(MVMainFrame frame) {
        super();
        this.main = frame;

        file = new JMenu("File");
        file.setMnemonic(KeyEvent.VK_F);

        fileopen = new JMenuItem("Load Model");
        fileopen.setMnemonic(KeyEvent.VK_L);
        // Ctrl+O triggers Load Model without opening the menu.
        fileopen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        fileexit = new JMenuItem("Exit");
        fileexit.setMnemonic(KeyEvent.VK_X);

        file.add(fileopen);
        file.addSeparator();
        file.add(fileexit);
        
        this.add(file);
    }
    
    public void addListener(MVMenuBarListener m) {
        // The same listener receives both items' events and dispatches on the source.
        fileopen.addActionListener(m);
        fileexit.addActionListener(m);
    }
    
    public MVMainFrame getMainFrame() {
        return main;
    }
    
}
