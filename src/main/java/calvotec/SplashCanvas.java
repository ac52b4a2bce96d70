package calvotec;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * this canvas is used for some experimental splash screen. It just contains some info plus
 * a command to start composing the EMS
 *
 */
public class SplashCanvas extends Canvas {
	
	CalvoTec app;
	EditorBox editor;
	
	/**
	 * Builds no editor here. The EditorBox is created only when Continue is pressed.
	 */
	public SplashCanvas(CalvoTec app){
		this.app= app;
		setCommandListener(new CommandListener(){

			public void commandAction(Command com, Displayable obj) {
				onCommand(com, obj);
				
			}
		});
		
		
		try{
			addCommands();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private void addCommands() throws Exception{
		
		addCommand( new Command( "Continue", Command.OK , 1 ) );
		
		
	}
	
	public void onCommand(Command com, Displayable obj){

		// Every Continue creates a new EditorBox with its own ticker thread.
		editor= new EditorBox(app);
		Display.getDisplay( app ).setCurrent( editor );
	
	}
	
	protected void paint(Graphics g){
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x000000);
		
		Font font = Font.getFont( Font.FACE_PROPORTIONAL , Font.STYLE_BOLD, Font.SIZE_LARGE ); 
		g.setFont( font );
		// With HCENTER, the text is centered on the middle of the screen.
		g.drawString( "CalvoTec", getWidth() / 2, 10, Graphics.TOP | Graphics.HCENTER );

		font = Font.getFont( Font.FACE_MONOSPACE , Font.STYLE_PLAIN, Font.SIZE_SMALL  );
		g.setFont( font );
		// Fixed y offsets 10, 25 and 50 keep the large title above the small-font lines.
		g.drawString( "alpha version", getWidth() / 2, 25, Graphics.TOP | Graphics.HCENTER );
		g.drawString( "Alex Sample \u00a9\nalex.sample@mail.example", getWidth() / 2, 50, Graphics.TOP | Graphics.HCENTER );
	}

}
