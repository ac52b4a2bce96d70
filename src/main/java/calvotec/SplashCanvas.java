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
		
		Font font = Font.getFont( Font.FACE_PROPORTIONAL , Font.STYLE_BOLD, Font.SIZE_LARGE ); 
		g.setFont( font );
		// With HCENTER, the text is centered on x = 50, a fixed point rather than the screen
		// width.
		g.drawString( "CalvoTec", 50, 10, Graphics.TOP | Graphics.HCENTER );

		font = Font.getFont( Font.FACE_MONOSPACE , Font.STYLE_PLAIN, Font.SIZE_SMALL  );
		g.setFont( font );
		// Fixed y offsets 10, 25 and 50 keep the large title above the small-font lines.
		g.drawString( "alpha version", 50, 25, Graphics.TOP | Graphics.HCENTER );
		g.drawString( "Alex Sample \u00a9\nalex.sample@mail.example", 50, 50, Graphics.TOP | Graphics.HCENTER );
	}

}
