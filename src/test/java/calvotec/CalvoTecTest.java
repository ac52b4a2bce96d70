/*
 * Drives the CalvoTec MIDlet end to end inside MicroEmulator's headless host, and checks the
 * editor's state or the bytes it saved to EMS.smo. Each test starts the MIDlet fresh and walks its
 * screens through the command listener of the current Displayable. await polls the display until a
 * screen of the wanted type is current. press and pick reach commands through Displayable's
 * non-public methods by reflection and deliver them straight to the listener.
 */
package calvotec;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs the MIDlet in MicroEmulator's headless host and presses the commands of the current screen. */
public class CalvoTecTest {

    @Before
    public void start() {
        // Deleting the saved file first means savedMessage can only read what the current test
        // wrote.
        new File("EMS.smo").delete();
        // Loading the MIDlet through the system class loader lets the test read CalvoTec's static
        // fields, such as instance, from the same classes the MIDlet runs in.
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "calvotec.CalvoTec"});
    }

    @After
    public void quit() {
        // The exit test leaves instance null, so quitApp is skipped after it.
        if (CalvoTec.instance != null) {
            CalvoTec.quitApp();
        }
    }

    @Test
    public void startShowsSplashWithAnimationImages() throws Exception {
        await(SplashScreen.class);
        assertEquals(CalvoTec.IMAGE_COUNT, CalvoTec.instance.images.length);
        for (int i = 0; i < CalvoTec.IMAGE_COUNT; i++) {
            assertNotNull("img" + i + ".png", CalvoTec.instance.images[i]);
        }
    }

    @Test
    public void continueOpensEditorCountingCharsLeft() throws Exception {
        EmsEditor editor = openEditor();
        editor.setString("Hello");
        // Five typed characters plus six extra leave 160 - 11 = 149 in the title.
        editor.extraChars = 6;
        long end = System.currentTimeMillis() + 3000;
        // The title is updated later, so this polls for up to 3 seconds instead of checking once.
        while (!editor.getTitle().equals(EmsEditor.TITLE_PREFIX + 149) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(EmsEditor.TITLE_PREFIX + 149, editor.getTitle());
    }

    @Test
    public void insertAnimationPutsTagAtCaret() throws Exception {
        EmsEditor editor = openEditor();
        editor.setString("ab");
        press("Insert animation");
        List picker = await(AnimationPicker.class);
        assertEquals(15, picker.size());
        for (int i = 0; i < 15; i++) {
            assertEquals(CalvoTec.animationNames[i], picker.getString(i));
        }
        // The tag lands after "ab", giving "ab[PAc]".
        pick(12);
        assertSame(editor, await(EmsEditor.class));
        assertEquals("ab[PAc]", editor.getString());

        // A second round checks that leaving the picker with Exit returns to the same editor with
        // the text unchanged.
        press("Insert animation");
        await(AnimationPicker.class);
        press("Exit");
        await(EmsEditor.class);
        assertEquals("ab[PAc]", editor.getString());
    }

    @Test
    public void insertSoundPutsTag() throws Exception {
        EmsEditor editor = openEditor();
        press("Insert sound");
        await(SoundPicker.class);
        pick(3);
        await(EmsEditor.class);
        assertEquals("[PS3]", editor.getString());
    }

    @Test
    public void formattingCostsSixChars() throws Exception {
        EmsEditor editor = openEditor();
        press("Formatting");
        // Checking the first format option should add 6 to extraChars, and unchecking it below
        // should bring the count back to 0.
        await(FormatPicker.class).setSelectedIndex(0, true);
        press("OK");
        await(EmsEditor.class);
        assertEquals(6, editor.extraChars);

        press("Formatting");
        await(FormatPicker.class).setSelectedIndex(0, false);
        press("OK");
        await(EmsEditor.class);
        assertEquals(0, editor.extraChars);
    }

    @Test
    public void writeSavesMessageAndShowsPreview() throws Exception {
        EmsEditor editor = openEditor();
        editor.setString("ab[PA1]cd[PS3]");
        editor.formatPicker.setSelectedIndex(0, true);
        press("Write");
        await(PreviewScreen.class);

        byte[] saved = savedMessage();
        // 13 header bytes and a length byte are 112 bits: 16 septets, the text on a byte boundary
        int[] expected = {20, 13,
                0x0a, 0x03, 0, 4, 0x10,   // bold over "abcd"
                0x0d, 0x02, 2, 1,         // animation 1 at 2
                0x0b, 0x02, 4, 3,         // sound 3 at 4
                0x61, 0xf1, 0x98, 0x0c};
        assertMessage(saved, expected);
    }

    @Test
    public void writeTakesOutAdjacentTags() throws Exception {
        openEditor().setString("a[PA1][PA2]b[PS3][PS4]");
        press("Write");
        await(PreviewScreen.class);
        // The first byte counts septets: 16 header bytes plus the length byte make 136 bits,
        // rounded up to 20 septets, plus 2 for "ab" gives 22. Both animations are recorded at
        // position 1 and both sounds at position 2.
        assertMessage(savedMessage(), new int[] {20 + 2, 16,
                0x0d, 0x02, 1, 1, 0x0d, 0x02, 1, 2,
                0x0b, 0x02, 2, 3, 0x0b, 0x02, 2, 4,
                0x10, 0x16, 0x03});
    }

    @Test
    public void writePlacesAnimationAfterSoundTagAndKeepsAnOpenTag() throws Exception {
        // The animation record at position 2 comes before the sound record at position 1 in the
        // header, while the unclosed "[PA" stays in the text.
        openEditor().setString("a[PS3]b[PA1]c[PA");
        press("Write");
        await(PreviewScreen.class);
        // "abc[PA", with '[' sent as '?': the GSM alphabet has no '['
        assertMessage(savedMessage(), new int[] {11 + 6, 8,
                0x0d, 0x02, 2, 1, 0x0b, 0x02, 1, 3,
                0x20, 0x2c, 0x1e, 0xff, 0xa0, 0x41});
    }

    @Test
    public void writeSavesEmptyMessage() throws Exception {
        openEditor();
        press("Write");
        await(PreviewScreen.class);
        // With no text and no header records, only the length byte's 2 septets are counted.
        assertMessage(savedMessage(), new int[] {2, 0});
    }

    @Test
    public void previewGoesBackStartsNewAndExits() throws Exception {
        EmsEditor editor = openEditor();
        editor.setString("Hi");
        press("Write");
        await(PreviewScreen.class);
        press("Back to editing");
        assertSame(editor, await(EmsEditor.class));
        assertEquals("Hi", editor.getString());

        press("Write");
        await(PreviewScreen.class);
        press("New EMS");
        EmsEditor fresh = await(EmsEditor.class);
        assertNotSame(editor, fresh);
        assertEquals("", fresh.getString());

        fresh.setString("Bye");
        press("Write");
        await(PreviewScreen.class);
        press("Exit");
        // Exit from the preview both clears the MIDlet instance and stops the editor.
        assertNull(CalvoTec.instance);
        assertFalse(EmsEditor.running);
    }

    private static EmsEditor openEditor() throws InterruptedException {
        await(SplashScreen.class);
        press("Continue");
        return await(EmsEditor.class);
    }

    /**
     * A message must be exactly 181 bytes. Bytes from index 21 are compared with the given values,
     * and every byte past them must be 0xff fill.
     */
    static void assertMessage(byte[] message, int[] fromIndex21) {
        assertEquals(181, message.length);
        for (int i = 21; i < message.length; i++) {
            int want = i - 21 < fromIndex21.length ? fromIndex21[i - 21] : 0xff;
            assertEquals("byte " + i, want, message[i] & 0xff);
        }
    }

    private static byte[] savedMessage() throws Exception {
        File file = new File("EMS.smo");
        byte[] saved = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            // A single read is expected to fill the whole buffer, or the saved file is taken as
            // wrong.
            assertEquals(saved.length, in.read(saved));
        } finally {
            in.close();
        }
        return saved;
    }

    private static Displayable current() {
        return Display.getDisplay(CalvoTec.instance).getCurrent();
    }

    /** Waits for the host to show a screen of the given type, as setCurrent takes effect later. */
    private static <T> T await(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms for up to 5 seconds before the assertion below reports which screen
        // was shown instead.
        while (!type.isInstance(current()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue("current screen " + current() + " is not a " + type.getSimpleName(), type.isInstance(current()));
        return type.cast(current());
    }

    private static void press(String label) {
        Displayable screen = current();
        // getCommands is not public, so it is called by reflection and its Vector is scanned for a
        // matching label.
        for (Object command : (Vector) call(screen, "getCommands")) {
            if (((Command) command).getLabel().equals(label)) {
                send((Command) command, screen);
                return;
            }
        }
        fail(screen + " has no command " + label);
    }

    private static void pick(int index) {
        List list = (List) current();
        list.setSelectedIndex(index, true);
        // Sending SELECT_COMMAND after selecting the index imitates the user choosing that list
        // entry.
        send(List.SELECT_COMMAND, list);
    }

    private static void send(Command command, Displayable screen) {
        ((CommandListener) call(screen, "getCommandListener")).commandAction(command, screen);
    }

    private static Object call(Displayable screen, String hidden) {
        try {
            // The lookup searches only the methods Displayable itself declares, not those of its
            // subclasses.
            Method method = Displayable.class.getDeclaredMethod(hidden);
            method.setAccessible(true);
            return method.invoke(screen);
        } catch (Exception e) {
            // Any reflection failure becomes an AssertionError, so the test fails instead of
            // erroring on a checked exception.
            throw new AssertionError(e);
        }
    }
}
