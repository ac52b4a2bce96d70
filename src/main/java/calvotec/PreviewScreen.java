/*
 * Shows the result of a Write: the constructor parses the encoded message with an EmsParser, and
 * paint draws the parser's text. The commands go back to the same editor, replace it with a new
 * empty editor, or quit. Parsing happens in the constructor, so a message that EmsParser rejects
 * means no screen is created.
 */
package calvotec;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class PreviewScreen extends Canvas {
    CalvoTec midlet;
    EmsEditor editor;
    EmsParser parser;

    public PreviewScreen(byte[] msg, CalvoTec midlet, EmsEditor editor) throws Exception {
        this.midlet = midlet;
        this.editor = editor;
        parser = new EmsParser();
        parser.parse(msg);
        this.repaint();
        this.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable s) {
                onCommand(c, s);
            }
        });
        try {
            buildCommands();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildCommands() throws Exception {
        this.addCommand(new Command("Back to editing", Command.BACK, 1));
        this.addCommand(new Command("New EMS", Command.OK, 1));
        this.addCommand(new Command("Exit", Command.EXIT, 1));
    }

    public void onCommand(Command c, Displayable s) {
        if (c.getCommandType() == Command.EXIT) {
            CalvoTec.quitApp();
        }
        if (c.getCommandType() == Command.OK) {
            // Stops the old editor's title thread; the new editor sets running back to true and
            // starts its own thread.
            editor.stopTimer();
            editor = null;
            System.gc();
            // The new editor builds new pickers, so the formatting choices start cleared.
            Display.getDisplay(midlet).setCurrent(new EmsEditor(midlet));
        }
        if (c.getCommandType() == Command.BACK) {
            Display.getDisplay(midlet).setCurrent(editor);
        }
    }

    protected void paint(Graphics g) {
        // clear what the previous screen left behind
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        // getText is non-null here, because the constructor completes only when parse has
        // succeeded.
        g.drawString(parser.getText(), 1, 1, Graphics.TOP | Graphics.LEFT);
    }
}
