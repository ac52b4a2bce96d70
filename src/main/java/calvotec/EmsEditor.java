/*
 * A 160-character text box where the user writes a message, inserts animation and sound tags
 * through the pickers and sets bold or italic. Write turns the text into an EMS message with
 * EmsEncoder, saves it to EMS.smo and opens a preview. A thread started by the constructor
 * rewrites the title every second with the characters left, minus extraChars, which FormatPicker
 * sets. The static running flag ends that loop when stopTimer or quitApp clears it.
 */
package calvotec;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class EmsEditor extends TextBox implements Runnable {
    EmsEncoder encoder = null;
    CalvoTec midlet;
    AnimationPicker animationPicker;
    SoundPicker soundPicker;
    FormatPicker formatPicker;
    static final String TITLE_PREFIX = "µEMS-char left:";
    /**
     * Static, so every editor shares it; the constructor sets it back to true, so a new editor's
     * thread runs even after an earlier editor was stopped.
     */
    static boolean running = true;
    /**
     * Set by FormatPicker to 6 when bold or italic is on, otherwise 0. It only changes the count
     * shown in the title.
     */
    public int extraChars = 0;
    Thread worker;

    public EmsEditor(CalvoTec midlet) {
        super(TITLE_PREFIX + 160, "", 160, TextField.ANY);
        this.midlet = midlet;

        // Set before the thread starts so that its loop does not exit at once.
        running = true;
        worker = new Thread(this);
        worker.start();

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
        System.gc();
        // Each picker keeps this editor and returns to it, so the pickers are built once per
        // editor and reused.
        animationPicker = new AnimationPicker(midlet, this);
        formatPicker = new FormatPicker(midlet, this);
        soundPicker = new SoundPicker(midlet, this);

        this.addCommand(new Command("Exit", Command.EXIT, 1));
        this.addCommand(new Command("Write", Command.OK, 1));
        this.addCommand(new Command("Insert animation", Command.ITEM, 1));
        this.addCommand(new Command("Insert sound", Command.ITEM, 1));
        this.addCommand(new Command("Formatting", Command.ITEM, 1));
    }

    public void onCommand(Command c, Displayable s) {
        if (c.getCommandType() == Command.EXIT) {
            CalvoTec.quitApp();
        }
        if (c.getCommandType() == Command.OK) {
            // A new encoder for each Write, so records from an earlier Write do not pile up in its
            // fixed buffers.
            encoder = new EmsEncoder();
            encoder.setText(this.getString());
            // A single formatting record spans the whole text, whose length is measured after
            // setText has removed the tags.
            if (formatPicker.isBoldSelected() || formatPicker.isItalicSelected()) {
                encoder.addFormatting(0, encoder.getLength(), 1, 1, formatPicker.isBoldSelected(), formatPicker.isItalicSelected());
            }
            encoder.build();
            try {
                encoder.save("EMS.smo");
                System.out.println("salvato");

                // If parsing the saved bytes throws, the exception is caught below and the editor
                // stays on screen.
                PreviewScreen previewScreen = new PreviewScreen(encoder.getMessage(), midlet, this);
                Display.getDisplay(midlet).setCurrent(previewScreen);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These checks match the Command objects created in buildCommands, whose labels are these
        // same string literals.
        if (c.getLabel() == "Insert animation") {
            Display.getDisplay(midlet).setCurrent(animationPicker);
        }
        if (c.getLabel() == "Insert sound") {
            Display.getDisplay(midlet).setCurrent(soundPicker);
        }
        if (c.getLabel() == "Formatting") {
            Display.getDisplay(midlet).setCurrent(formatPicker);
        }
    }

    public void insertAnimation(int i) {
        // Inserts at the caret; index 3 gives "[PA3]", five characters that count against the 160
        // limit until setText strips them.
        this.insert("[PA" + Integer.toHexString(i) + "]", this.getCaretPosition());
    }

    public void insertSound(int i) {
        this.insert("[PS" + Integer.toHexString(i) + "]", this.getCaretPosition());
    }

    public void run() {
        while (running) {
            try {
                // For example, 40 characters with bold on give a title count of 160 - 40 - 6 =
                // 114.
                this.setTitle(TITLE_PREFIX + (160 - this.size() - extraChars));
                System.gc();
                // running is checked only after each one-second sleep, so stopping can take up to
                // a second.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopTimer() {
        running = false;
    }
}
