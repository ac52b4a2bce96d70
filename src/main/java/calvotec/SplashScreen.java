/*
 * A start screen that draws the app name and fixed lines of text on white and offers a single
 * Continue command. Continue creates the first EmsEditor, which builds the pickers and starts its
 * title thread, and makes it the current screen.
 */
package calvotec;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

 // classe splash screen
public class SplashScreen extends Canvas
  {
  	CalvoTec midlet;
    EmsEditor editor;
  	
    public SplashScreen(CalvoTec midlet)
    {
    this.midlet = midlet;

		this.setCommandListener(new javax.microedition.lcdui.CommandListener() {
            public void commandAction(javax.microedition.lcdui.Command command, javax.microedition.lcdui.Displayable displayable) {
                onCommand(command, displayable);
            }
        });
		try {
				buildCommands();
		} catch (java.lang.Exception e) {
				e.printStackTrace();
		}
    }
	
	private void buildCommands() throws java.lang.Exception {
	  this.addCommand(new Command("Continue"  , Command.OK   , 1));
    }
    
      
	public void onCommand(javax.microedition.lcdui.Command command , 
						  javax.microedition.lcdui.Displayable displayable) {
					  // Each call creates a new editor, and each new editor starts its own title
					  // thread.
					  this.editor = new EmsEditor(midlet);  
					  
					  javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(this.editor);
		}
	
    protected void paint(Graphics g)
    {
      // Fills the screen with white first so that nothing from the previous screen shows through.
      g.setColor(0xffffff);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setColor(0x000000);
      g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, 
    		  								Font.STYLE_BOLD, 
    		  								Font.SIZE_LARGE));
      // HCENTER with x at half the width centres the text on the screen.
      g.drawString("CalvoTec", getWidth() / 2 , 10, Graphics.TOP | Graphics.HCENTER);
      
      g.setFont(Font.getFont(Font.FACE_MONOSPACE, 
			  								Font.STYLE_PLAIN, 
			  								Font.SIZE_SMALL));
      g.drawString("beta version", getWidth() / 2 , 25, Graphics.TOP | Graphics.HCENTER);
      g.drawString("Sample Author ©\nauthor@mail.example", getWidth() / 2 , 50, Graphics.TOP | Graphics.HCENTER);
      
    	
    }

}
