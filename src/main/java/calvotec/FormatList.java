package calvotec;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Shows formatting options and a "OK" SOFTKEY. It then returns to the calling editor
 *
 */
public class FormatList extends List {
	
	// the application. Used to restore display to "editor" box
	CalvoTec app;
	// calling editor
	EditorBox editor;
	
	public FormatList(CalvoTec app, EditorBox editor){
		// MULTIPLE lets Bold and Italic be selected together.
		super("Set Format:", List.MULTIPLE);
		
		this.app= app;
		this.editor= editor;
		
		setCommandListener(new CommandListener(){

			public void commandAction(Command com, Displayable obj) {
				onCommand(com, obj);
				
			}
		});
		
		
		try{
			addItems();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private void addItems() throws Exception{
		
		append("Bold", null);
		append("Italic", null);
		
		// OK is the only command, and onCommand does not check its type. It sets editor.extraChars
		// to 6 when either or both styles are selected and to 0 otherwise.
		addCommand( new Command( "OK", Command.OK , 1 ) );
		
	}
	
	/*
	 * tells if "Bold" format has been selected in the menu
	 */
	public boolean isBoldSelected(){
		// Index 0 depends on the append order in addItems: Bold first, Italic second.
		return isSelected(0);
	}
	
	/*
	 * tells if "Italic" format has been selected in the menu
	 */
	public boolean isItalicSelected(){
		return isSelected(1);
	}
	
	/*
	 * gets triggered when choices are made
	 */
	public void onCommand(Command com, Displayable obj){
		// adds the correct number of chars
		if (isBoldSelected() || isItalicSelected() ){editor.extraChars= 6;}else{editor.extraChars= 0;}
		// the list is not needed anymore. Go back to the editor
		Display.getDisplay( app ).setCurrent( editor );		
		
	}

}
