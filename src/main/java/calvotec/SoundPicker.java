/*
 * Shows an implicit list of sound names without icons and passes the chosen index to the editor,
 * which inserts a "[PSx]" tag at the caret. Exit and a selection both return to the editor, but
 * only a selection inserts a tag.
 */
package calvotec;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

// classe che permette di scegliere un suono
public class SoundPicker extends List
{
	CalvoTec midlet;
    EmsEditor editor;
	
	public SoundPicker(CalvoTec midlet, EmsEditor editor){
		super("Insert Sound:" , Choice.IMPLICIT);
		this.midlet = midlet;
        this.editor = editor;
		
        this.setCommandListener(new javax.microedition.lcdui.CommandListener() {
            public void commandAction(javax.microedition.lcdui.Command command, javax.microedition.lcdui.Displayable displayable) {
                onCommand(command, displayable);
            }
        });
		
		try {
				buildItems();
		} catch (java.lang.Exception e) {
				e.printStackTrace();
		}
	}
	
	private void buildItems() throws java.lang.Exception {
	    this.addCommand(new Command("Exit", Command.EXIT, 1));
	    

        for (int i=0; i<CalvoTec.SOUND_COUNT; i++)
        {
            // A list index equals the soundNames index, and that index goes into the tag.
            this.append(CalvoTec.soundNames[i],null);
        }
    }
	
	  public void onCommand(javax.microedition.lcdui.Command command , 
						  javax.microedition.lcdui.Displayable displayable) {
					// Any other command, such as the implicit select command, counts as a choice.
					if(command.getCommandType() == Command.EXIT)
					{
                        javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(editor);
					}else
					{
                        // Choosing Drum, at index 5, inserts "[PS5]".
                        editor.insertSound(this.getSelectedIndex());
                        javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(editor);
					}
	}

}
