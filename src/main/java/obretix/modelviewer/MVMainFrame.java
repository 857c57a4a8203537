/*
 * Main window of the model viewer, tying menus, status bar, GL canvas and info panel around the
 * World singleton. The constructor reads the last used directory from an ini file and builds the
 * UI. It shows a particle fountain as the default object and starts the repaint thread once the
 * window is visible. loadModel picks a loader by file extension and replaces the World's object
 * with the loaded mesh, then refreshes the info panel and resets the mouse view. Closing goes
 * through saveIniAndClose, which writes the last directory back and exits the process.
 */
package obretix.modelviewer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLCanvas;
import net.java.games.jogl.GLCapabilities;
import net.java.games.jogl.GLDrawableFactory;

import obretix.base.Camera;
import obretix.base.World;
import obretix.mesh.KeyframeAnimatedVAMesh;
import obretix.mesh.Mesh;
import obretix.mesh.ParticleFountain;
import obretix.runtime.GLListener;
import obretix.util.MD2Loader;
import obretix.util.MS3DLoader;

public class MVMainFrame extends JFrame {

    private static final long serialVersionUID = -5659035760780559564L;
    private MVMenuBar menuBar;
    private JPanel statusBar;
    private JLabel statusBarText;
    private World world;
    private MVInfoPanel infoPanel;
    private String lastDirectory = null;
    private GL gl;
    private MVCanvasMouseListener mouse;
        
    public MVMainFrame() {
        super("obretix Model Viewer");
        
        // open ini-file and get last directory 
        try {
        	// The ini file lives in the same directory as this class file, found by cutting the
        	// class file name off its resource path.
        	String path = getClass().getResource("MVMainFrame.class").getPath();
        	path = path.substring(0, path.indexOf("MVMainFrame.class"));
        	// The class directory is the fallback when the ini read fails partway; an empty ini
        	// file makes readLine return null.
        	lastDirectory = path;
        	File ini = new File(getClass().getResource("mviewer.ini").getFile());
        	BufferedReader input = new BufferedReader(new FileReader(ini));
        	String temp = input.readLine();
        	input.close();
        	// Only the first line of the ini file is used.
        	lastDirectory = temp;
        } catch (Exception e) {
        	// Any failure leaves lastDirectory at whatever was set before it, and startup
        	// continues.
        	System.err.println("Failed to open ini-File");
        }

        
        this.setLayout(new BorderLayout());
        
        
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);  // heavyweight popups so menus are drawn above the GLCanvas

        
        // add MENU
        menuBar = new MVMenuBar(this);
        // The menu has no actions until this listener is attached.
        menuBar.addListener( new MVMenuBarListener(menuBar) );
        setJMenuBar(menuBar);     
        
        // add STATUSBAR
        statusBar = new JPanel();
        statusBar.setBorder(new BevelBorder(BevelBorder.LOWERED));
        statusBar.setLayout(new BorderLayout());
        statusBarText = new JLabel("Status: Ready");
        statusBarText.setFont(new Font("SansSerif", Font.PLAIN, 10));
        statusBar.add(statusBarText,BorderLayout.WEST);
        add(statusBar,BorderLayout.SOUTH);
    
        // add GLCANVAS
        GLCanvas canvas = GLDrawableFactory.getFactory().createGLCanvas(new GLCapabilities());
        // The GL object is kept for drawWorld.
        gl = canvas.getGL();
        world = World.getInstance();
        
        // add default object to world
        world.setObjects(new ParticleFountain("particle.bmp", 100.0f, 150, -10f, 15f));
        
        world.setLightColor(1.0f, 1.0f, 1.0f);
        Camera cam = new Camera(world);
        // z = 50 matches the position that the mouse listener's reset restores.
        cam.setPosition(0.0f, 0.0f, 50.0f);
        world.addWorldView(cam);
        GLListener listener = GLListener.getInstance();         
        canvas.addGLEventListener(listener);
        mouse = new MVCanvasMouseListener(listener, cam, world);
        canvas.addMouseListener(mouse);
        canvas.addMouseMotionListener(mouse);
        canvas.addMouseWheelListener(mouse);
        // Created here but started only after the window is shown.
        AnimateThread animate = new AnimateThread(canvas);
        // add INFOPANEL
        infoPanel = new MVInfoPanel(this);
        
        // add all to frame
        this.add(canvas, BorderLayout.CENTER);
        this.add(infoPanel, BorderLayout.EAST);
        
        // finally: call frame basic setup (size, visibility. etc..)
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        MVWindowListener windowListener = new MVWindowListener(this); 
        addWindowListener(windowListener);
        addWindowStateListener(windowListener);
        setSize(800, 600);
        setExtendedState(MAXIMIZED_BOTH );
        setVisible(true);

        
        // Repainting starts only once the window is visible and the canvas is in place.
        animate.start();
        canvas.requestFocus();
    }
    
    public void setStatusBarText(String t) {
        statusBarText.setText("Status: " + t);
    }
    
    public void loadModel(File f) {
        
        
        
        if (f != null) {
        	// The extension check is case-insensitive, so a file ending in .MD2 is treated as MD2.
        	String filename = f.getName().toLowerCase();
            if (filename.endsWith(".md2")) {
                setStatusBarText("loading Quake2 MD2 Model: " + f.getName() + "...");
                // The load runs on the calling thread, so the status text is painted right away
                // instead of waiting for the load to finish.
                statusBar.paintImmediately(0,0,this.statusBar.getWidth(),this.statusBar.getHeight());
                if (MD2Loader.getInstance().loadMD2(f.toString(), null)) {
                    // add Mesh or KeyframeAnimatedMesh to World 
                    if (MD2Loader.getInstance().getNumFrames() > 1) {
                    	KeyframeAnimatedVAMesh m = MD2Loader.getInstance().getAnimatedMesh();
                    	world.setObjects(m);
                    	infoPanel.setAnimations(m.getAllAnimationNames());
                    	// The mesh is started with the current time so its animation clock begins
                    	// now.
                    	m.start(System.currentTimeMillis());
                    } else {
                    	Mesh m = MD2Loader.getInstance().getSingleMesh();
                    	world.setObjects(m);
                    	infoPanel.setAnimations(new String[] { "no Animations available" });
                    }
                    setStatusBarText("successfully loaded " + f.getName());
                    infoPanel.setLog(MD2Loader.getInstance().getInfo());
                    // The view rotation and camera distance go back to their defaults for each new
                    // model.
                    mouse.reset();
                } else {
                    setStatusBarText("error while loading " + f.getName());
                }
                
            } else if (filename.endsWith(".ms3d")) {
                setStatusBarText("loading Milkshape 3D Model: " + f.getName() + "...");
                statusBar.paintImmediately(0,0,this.statusBar.getWidth(),this.statusBar.getHeight());
                if (MS3DLoader.getInstance().load(f.toString(), 0.5f, 0.0f)) {
                    // add Mesh to World 
                	Mesh m = MS3DLoader.getInstance().getMesh();
                	world.setObjects(m);
                	setStatusBarText("successfully loaded " + f.getName());
                	infoPanel.setLog(MS3DLoader.getInstance().getInfo());
                	infoPanel.setAnimations(new String[] { "no Animations available" });
                	mouse.reset();
                } else {
                	setStatusBarText("error while loading " + f.getName());
                }
            } else {
                setStatusBarText("loading failed - please select a model File");
            }
	    } else {
	        setStatusBarText("loading failed - selected File is NULL");
	    }
    }
    
    public void setLastDirectory(String d) {
        lastDirectory = d;
    }
    
    public String getLastDirectory() {
        return lastDirectory;
    }
    
    public void saveIniAndClose() {
    	// write updated ini-File
        if (lastDirectory != null) {
            try {
            	String path = getClass().getResource("MVMainFrame.class").getPath();
            	path = path.substring(0, path.indexOf("MVMainFrame.class"));
            	// Writes next to the class file, the same place the constructor reads from.
            	FileWriter w = new FileWriter(path + "mviewer.ini");
                w.write(lastDirectory);
                w.flush();
            } catch (Exception e) {
                System.err.println("Could not write to ini-File");
            }
        }
        // Exits whether or not the write succeeded.
        System.exit(0);
    }
    
    public void drawWorld() {
        // Draws with the GL object captured in the constructor and the current wall-clock time.
        world.draw(gl, System.currentTimeMillis());
    }
    
    public void setAnimation(String name) {
    	// Only keyframe-animated meshes can switch animation; any other object ignores the
    	// request.
    	if ( world.getObjects() instanceof KeyframeAnimatedVAMesh) {
    		KeyframeAnimatedVAMesh mesh = (KeyframeAnimatedVAMesh) world.getObjects();
    		mesh.switchAnimation(name);
    	}
    }
   
}
