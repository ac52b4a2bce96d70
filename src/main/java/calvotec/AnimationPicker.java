/*
 * Shows an implicit list of animations, each paired with the image CalvoTec loaded at the same
 * index, and hands the chosen index back to the editor. The constructor installs the listener and
 * then fills the list. Choosing an item and Exit both return to the editor, but only a choice
 * inserts a tag.
 */
package calvotec;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

// classe che permette di scegliere un'animazione da inserire
public class AnimationPicker extends List
{
	CalvoTec midlet;
    EmsEditor editor;
	
	public AnimationPicker(CalvoTec midlet, EmsEditor editor){
		super("Insert Animation:" , Choice.IMPLICIT);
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
	    
		
        for (int i=0; i<CalvoTec.IMAGE_COUNT; i++)
        {
            // Reads midlet.images, which startApp fills, so the picker must be built after
            // startApp. A slot left null by a failed load shows the entry as text only.
            this.append(CalvoTec.animationNames[i],midlet.images[i]);
        }
    }
	
	  public void onCommand(javax.microedition.lcdui.Command command , 
						  javax.microedition.lcdui.Displayable displayable) {
					// Any other command, including the implicit list's select command, is taken as
					// a choice.
					if(command.getCommandType() == Command.EXIT)
					{
                        javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(editor);
					}else
					{
                        // For index 10 the editor inserts "[PAa]", a single hex digit that
                        // EmsEncoder.setText later parses back.
                        editor.insertAnimation(this.getSelectedIndex());
                        javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(editor);
					}
	}

}
