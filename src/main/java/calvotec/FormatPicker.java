/*
 * A multiple-choice list of Bold and Italic. The editor reads its state at Write time through
 * isBoldSelected and isItalicSelected. OK returns to the editor and sets its extraChars, so the
 * title count leaves room for the formatting record.
 */
package calvotec;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

// classe che permette di formattare il testo
public class FormatPicker extends List
{
	CalvoTec midlet;
    EmsEditor editor;

	public FormatPicker(CalvoTec midlet, EmsEditor editor){
		super("Set Format:" , Choice.MULTIPLE);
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
        this.append("Bold",null);
		this.append("Italic",null);
	    this.addCommand(new Command("OK"  , Command.OK   , 1));
    }

    /**
     * Indexes 0 and 1 follow the append order in buildItems.
     */
    public boolean isBoldSelected(){
        return isSelected(0);
    }

    public boolean isItalicSelected(){
        return isSelected(1);
    }
	
	
	  public void onCommand(javax.microedition.lcdui.Command command , 
						  javax.microedition.lcdui.Displayable displayable) {
					// A single record covers both styles, so bold, italic or both reserve the same
					// 6 characters.
					if(this.isBoldSelected() || this.isItalicSelected()){
                        editor.extraChars = 6;
                    }else{
                         editor.extraChars = 0;
                    }
                    javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(editor);
	  }

}
