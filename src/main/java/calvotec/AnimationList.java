package calvotec;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * An IMPLICIT list fires its select command when an entry is picked. onCommand treats every
 * non-EXIT command as an animation choice.
 */
public class AnimationList extends List{
	
	// the application. Used to restore display to "editor" box
	CalvoTec app;
	// calling editor
	EditorBox editor;
	
	public AnimationList(CalvoTec app, EditorBox editor){
		super("Insert Animation:", List.IMPLICIT);
		
		
		this.app= app;
		this.editor= editor;
		
		setCommandListener(new CommandListener(){

			public void commandAction(Command com, Displayable obj) {
				onCommand(com, obj);
				
			}
		});
		
		
		try{
			addAnimations();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private void addAnimations() throws Exception{
		
		
		addCommand( new Command( "Exit", Command.EXIT , 1 ) );
		
		// IMAGE_COUNT of 15 keeps indices in 0..14, so the placeholder number is always a single
		// hex digit (0..e), which EmsBuilder.setText requires.
		for (int i = 0; i < CalvoTec.IMAGE_COUNT; i++) {
			// Reads app.images, which startApp must have filled. A null slot gives a text-only
			// entry.
			append(CalvoTec.animationNames[ i ], app.images[ i ]);
			
		}
	
		
		
	}
	
	/*
	 * gets triggered when choices are made. The behaviour is:
	 * if "Exit" is choose go back to the editor and insert nothing.
	 * if an animation is chose go back to the editor and inserts the placeholder.
	 */
	public void onCommand(Command com, Displayable obj){
		// "Exit" has been chosen
		if (com.getCommandType() == Command.EXIT){
			// EXIT returns to the editor without inserting anything.
			Display.getDisplay( app ).setCurrent( editor );
		}else{
		// an animation has been chosen
			// inserts the animation into the editor
			editor.insertPlaceholder( getSelectedIndex() );
			// the list is not needed anymore. Go back to the editor
			Display.getDisplay( app ).setCurrent( editor );
		}
	}

}
