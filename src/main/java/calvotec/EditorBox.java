package calvotec;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public class EditorBox extends TextBox implements Runnable{
	
	// the application, used to change the current display
	CalvoTec app;
	
	// the window for insert animations
	AnimationList animList;
	// the window for the formatting menu
	FormatList formatList;
	
	// the string that stays with the char count (e.g.: remaining chars)
	final static String charLeftTitle= "\u00b5EMS-char left:";
	// if true the updater thread is running
	static boolean running= true;
	// extra chars lost by formatting (e.g.: using bold costs 6 chars)
	public int extraChars= 0;
	// Object that has the purpose of updating this object title
	Thread ticker;
	
	/**
	 * The object that builds the EMS message from the text
	 */
	EmsBuilder encoder= null;
	
	public EditorBox(CalvoTec app){
		// 160 is both the TextBox capacity and the starting count in the title.
		super(charLeftTitle + "160", "" ,160 , javax.microedition.lcdui.TextField.ANY );
		this.app= app;
		// running is static and shared by every editor. It is reset so this ticker runs even after
		// an earlier stop().
		running= true;
		ticker = new Thread(this);
		ticker.start();
		
		setCommandListener(new CommandListener(){

			public void commandAction(Command com, Displayable obj) {
				onCommand(com, obj);
				
			}
		});
		
		
		try{
			// better show this at the end
			buildUi();
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}
	
	private void buildUi() throws Exception{
		
		System.gc();
		
		// ::::::::: START OF "heavy" objects definition:::::::::
		animList= new AnimationList(app, this);
		// onCommand's Write branch reads formatList. If buildUi throws before this line,
		// formatList stays null.
		formatList= new FormatList(app, this);
		// ::::::::: END OF "heavy" objects definition:::::::::
		
		addCommand( new Command( "Exit", Command.EXIT , 1 ) );
		addCommand( new Command( "Write", Command.OK , 1 ) );
		addCommand( new Command( "Insert anim", Command.ITEM , 1 ) );
		addCommand( new Command( "Formatting", Command.ITEM , 1 ) );
		
	}
	
	public void onCommand(Command com, Displayable obj){
		// exit has been choosen
		if (com.getCommandType() == Command.EXIT){
			CalvoTec.quitApp();
		}
		// "write" has been choosen
		if (com.getCommandType() == Command.OK){
			// A fresh builder on every Write, so animation and formatting records from an earlier
			// Write are not carried over.
			encoder= new EmsBuilder();
			encoder.setText(getString());
			if (formatList.isBoldSelected() || formatList.isItalicSelected() ){
				// One record covers the whole text after placeholder removal. For example,
				// "hi[PA1]yo" formats 4 chars from position 0. The color arguments are ignored.
				encoder.addFormatting(0,encoder.length(),1,1,formatList.isBoldSelected(),formatList.isItalicSelected()  );
			}
			encoder.build();
			try{
				// The canvas is shown only if saving succeeds. If saving throws, the editor stays
				// on screen.
				encoder.saveFile("EMS.smo");
				System.out.println("salvato");
				MessageCanvas canvas= new MessageCanvas(encoder.getMessage(), app, this);
				Display.getDisplay( app ).setCurrent( canvas );
			}catch(Exception e){
				e.printStackTrace();
			}

		}
		// "insert anim" has been choosen
		if (com.getLabel() == "Insert anim"){
			Display.getDisplay( app ).setCurrent( animList );
		}
		// "formattingMenu" has been choose
		if (com.getLabel() == "Formatting"){
			Display.getDisplay( app ).setCurrent( formatList );
		}
	}
	
	/**
	 * insert the animation placeholder into the textbox at the current caret position
	 *   
	 */
	public void insertPlaceholder( int imageIndex){
		// Inserts a 5-char placeholder, for example index 10 gives "[PAa]". TextBox.insert throws
		// if the result would exceed 160 chars.
		insert( "[PA" + Integer.toHexString(imageIndex) + "]", getCaretPosition());
	}
	
	/*
	 * alters the title of this object, showing the number of chars left
	 * (the total minus the number of chars typed minus the chars used by formatting)
	 */
	public void run() {
		while (running){
			try{
				// Example: 40 chars typed with bold set gives 160 - 40 - 6 = 114. Each placeholder
				// counts as 5 typed chars here.
				this.setTitle( charLeftTitle + (160 - this.size() - extraChars) );
				System.gc();
				Thread.sleep(1000);
			}catch(InterruptedException e){e.printStackTrace();}
		}
		
	}
	
	/**
	 * tells the object to stop
	 */
	public void stop(){
		// running is static, so this stops the ticker of every editor, not only this one.
		running= false;
	}

}
