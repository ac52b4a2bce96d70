/*
 * The MIDlet entry point. startApp shows the splash screen and loads the animation icons into
 * images, which AnimationPicker reads by index, while the name tables supply the list labels at
 * the same indexes. quitApp is the shared exit: it stops the editors' title loops, tells the
 * platform the MIDlet has finished and drops the static instance.
 */
package calvotec;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class CalvoTec extends MIDlet
{
	/**
	 * Loops use these counts to index images and the name tables, so they must not exceed the
	 * lengths of animationNames and soundNames.
	 */
	public static final int IMAGE_COUNT = 15;
	public static final int SOUND_COUNT = 10;
    public Image[] images = null;
    
    /**
     * Set by the constructor so that the static quitApp can reach the running MIDlet.
     */
    static CalvoTec instance = null;
     
    public static String animationNames[] = { 
        "ironic" , "glad"   , "sceptic" , "sad"    , "WOW!" ,
        "crying" , "winking", "laughing", "indifferent" , "In love",
        "confused" , "Tongue" , "angry" , "glasses" , "Devil" }; 

    public static String soundNames[] = { 
        "Chimes high" , "Chimes low" , "Ding" , "TaDa" , "Notify" ,
        "Drum" , "Claps" , "FanFar", "Chord high", "Chord low" };


    public CalvoTec(){
        instance = this;
    }

    public void startApp() {
       Display.getDisplay(this).setCurrent(new SplashScreen(this));

       // The splash screen is already current, so the images are loaded behind it.
       images = new Image[IMAGE_COUNT];
       try {
           // load the animation images
           for (int i=0; i<IMAGE_COUNT; i++)
           {
              // Files are named img0.png to img14.png. An exception ends the loop, leaving that
              // slot and every later slot null.
              images[i] = Image.createImage("img"+i+".png");
            }    
       }
       catch (java.lang.Exception e) {
           e.printStackTrace();
       }
       System.gc();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void quitApp()
    {
               // These flags are static and shared by every editor's title thread, so clearing
               // them ends all of their loops.
               EmsEditor.running = false;
               EditorBox.running = false;
               instance.destroyApp(true);
               instance.notifyDestroyed();
               instance = null;
    }
}
