package calvotec;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * canvas used to notify the user of the saving process & to inform about the reconstruction
 * of the EMS message
 *
 */
public class MessageCanvas extends Canvas {
	
	// the application. Used to restore display
	CalvoTec app;
	EditorBox editor;
	
	// parses the message and holds the text to show
	MessageParser parser;
	
	/**
	 * parse() throws on any data that is not a 181-byte message starting with 11, so construction
	 * fails before any command is added.
	 */
	public MessageCanvas(byte[] data, CalvoTec app, EditorBox editor) throws Exception{
		
		this.app= app;
		this.editor= editor;
		
		parser= new MessageParser();
		parser.parse(data);
		
		repaint();
		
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
		
		addCommand( new Command( "Back to editing", Command.BACK, 1 ) );
		addCommand( new Command( "New EMS", Command.OK , 1 ) );
		addCommand( new Command( "Exit", Command.EXIT , 1 ) );
		
		
	}
	
	public void onCommand(Command com, Displayable obj){
		
		// These are separate ifs, not else-if. Each command has its own type, so only one branch
		// runs.
		if (com.getCommandType() == Command.EXIT){
			CalvoTec.quitApp();
		}
		
		if (com.getCommandType() == Command.OK){
			// Must come before new EditorBox. running is a shared static that the new editor's
			// constructor sets back to true.
			editor.stop();
			editor=null;
			System.gc();
			Display.getDisplay( app ).setCurrent( new EditorBox( app ) );
		}
		
		if (com.getCommandType() == Command.BACK){
			// BACK shows the same editor instance, so its typed text is kept.
			Display.getDisplay( app ).setCurrent( editor );
		}
		
	}
	
	protected void paint(Graphics g){
		// put the temp string on screen.
		g.drawString( parser.getResult(), 1, 1, Graphics.TOP | Graphics.LEFT );
		
	}

}
