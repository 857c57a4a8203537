package obretix.modelviewer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets the file chooser show folders and the model files that MVMainFrame.loadModel reads.
 */
public class ModelFileFilter extends FileFilter {

    public boolean accept(File f) {
        // The extension check is case-insensitive, as in loadModel.
        String name = f.getName().toLowerCase();
        return f.isDirectory() || name.endsWith(".md2") || name.endsWith(".ms3d");
    }

    public String getDescription() {
        return "Models (*.md2, *.ms3d)";
    }
}
