/*
 * Handles the File menu actions. Exit saves the ini file and ends the program. Load Model opens a
 * file chooser at the last directory and passes the chosen file to the main frame's loadModel.
 */
package obretix.modelviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

public class MVMenuBarListener implements ActionListener {
    
    private MVMenuBar menu;
    
    public MVMenuBarListener(MVMenuBar m) {
        menu = m;
    }
    
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // Sources are compared by identity with the menu bar's public item fields.
        if (source == menu.fileexit) {
            menu.getMainFrame().saveIniAndClose();
        } else if (source == menu.fileopen) {
            menu.getMainFrame().setStatusBarText("choose Model to load...");
            // A null last directory makes the chooser open in its default directory.
            JFileChooser chooser = new JFileChooser(menu.getMainFrame().getLastDirectory()); 
            chooser.setApproveButtonText("load Model");
            chooser.setFileFilter(new ModelFileFilter());
            // A null parent makes the dialog modal, and this call blocks until the user closes it.
            int result = chooser.showOpenDialog(null);
            if(result == JFileChooser.APPROVE_OPTION) {
                File model = chooser.getSelectedFile();
                // Stores the selected file's absolute path, which later seeds the chooser and is
                // written to the ini file.
                menu.getMainFrame().setLastDirectory(chooser.getSelectedFile().getAbsolutePath());
                menu.getMainFrame().loadModel(model);
            } else {
                // Any result other than approval, including cancel or a dialog error, is reported
                // as cancelled.
                menu.getMainFrame().setStatusBarText("loading cancelled");
            }
        }  
    }
    
}
