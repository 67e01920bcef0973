/*
 * Runs a touch-and-keypad virtual cat on a MIDP Canvas. A thread started by the constructor loops
 * at about five frames per second and repaints synchronously. Each paint runs drawFrame, which
 * turns the key bits gathered by the key callbacks into one-frame presses and then dispatches on
 * `screen`: init, title menu, loading, the game, help pages, about, two confirm dialogs, a record
 * test and a key test. In the game, keys and touches call loadFrames to pick an animation,
 * drawGame advances it one image per frame and plays sounds at set frames, and finished sequences
 * free their images through clearFrames and return to idle. `recordState`, `subState` and the key
 * masks are static state shared between the callbacks, the loop and the drawing code.
 */
package app.core;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Canvas that is both the paint target and the loop thread (Runnable), and that listens to the
 * sound Players it creates itself. The constructor stores the one instance in the static
 * `instance`, which repaintNow and gameLoop read.
 */
public class CatCanvas extends Canvas implements Runnable, PlayerListener {

    /**
     * Set in the constructor. repaintNow dereferences it, so calling repaintNow before a CatCanvas
     * exists throws a NullPointerException.
     */
    public static CatCanvas instance;
    /**
     * Layout size used by every drawing and hit-test calculation. The shown code assigns it only
     * in cinitclone (240 by 320), never from getWidth.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static Font font;
    /**
     * Filled in by run from `font` before the game loop starts, and narrowed to short.
     */
    public static short fontHeight;
    /**
     * Chooses which device key-code table keyCodeToMask tries first (1, 2 or 3). Any other value
     * uses only the generic digit table. cinitclone sets it to 1.
     */
    public static int mode;
    /**
     * Like the direction masks, this shares a bit with a digit: 0x20 is KEY_DIGIT_5. Pressing
     * digit 5 therefore satisfies isJustPressed(KEY_FIRE), which is how the record screen's fire
     * test reacts to the 5 key.
     */
    public static final int KEY_FIRE = 0x4020;
    /**
     * The soft keys use bits above the digit, direction and fire bits, so they never overlap
     * another mask.
     */
    public static final int KEY_SOFT_LEFT = 0x8000;
    public static final int KEY_SOFT_RIGHT = 0x10000;
    /**
     * The direction and fire masks are each made of two bits, and one of those bits is shared with
     * a digit mask. For example, KEY_UP 0x404 contains 0x4, which is KEY_DIGIT_2, so
     * isJustPressed(KEY_DIGIT_2) is also true when up is pressed.
     */
    public static final int KEY_DOWN = 0x900;
    public static final int KEY_UP = 0x404;
    /**
     * Contains 0x10, which is KEY_DIGIT_4. A left press therefore also matches the digit 4 branch
     * in handleKeys.
     */
    public static final int KEY_LEFT = 0x1010;
    /**
     * Contains 0x40, which is KEY_DIGIT_6. A right press also reaches the digit 6 branch in
     * handleKeys.
     */
    public static final int KEY_RIGHT = 0x2040;
    /**
     * Digits 0 to 9 take bits 0 to 9, one bit each, in the order of the generic table in
     * keyCodeToMask.
     */
    public static final int KEY_DIGIT_0 = 0x1;
    public static final int KEY_DIGIT_1 = 0x2;
    public static final int KEY_DIGIT_2 = 0x4;
    public static final int KEY_DIGIT_3 = 0x8;
    public static final int KEY_DIGIT_4 = 0x10;
    public static final int KEY_DIGIT_5 = 0x20;
    public static final int KEY_DIGIT_6 = 0x40;
    public static final int KEY_DIGIT_7 = 0x80;
    /**
     * KEY_DOWN (0x900) includes this bit. A down press therefore also triggers the digit 8 branch
     * in handleKeys.
     */
    public static final int KEY_DIGIT_8 = 0x100;
    public static final int KEY_DIGIT_9 = 0x200;
    public static final int KEY_ASTERISK = 0x40000;
    public static final int KEY_HASH = 0x80000;
    /**
     * Set from the paint argument at the start of each drawFrame. drawHelp, drawAbout,
     * drawExitConfirm and drawMenuConfirm draw through this field, so they only work when called
     * during a paint.
     */
    public static Graphics graphics;
    /**
     * Current animation, one of the ACTION_* values. loadFrames changes it, but only after all of
     * that action's images have loaded.
     */
    public int action = 0;
    /**
     * These values are the cases of both loadFrames and drawGame. ACTION_KNOCKOUT and
     * ACTION_HEAD_HIT share knockoutFrames.
     */
    public static final int ACTION_IDLE = 0;
    public static final int ACTION_DRINK = 1;
    public static final int ACTION_FOOT = 2;
    public static final int ACTION_HAPPY = 3;
    public static final int ACTION_KNOCKOUT = 4;
    public static final int ACTION_LISTEN = 5;
    public static final int ACTION_SNEEZE = 6;
    public static final int ACTION_STOMACH = 7;
    public static final int ACTION_YAWN = 8;
    public static final int ACTION_HEAD_HIT = 9;
    public static final int ACTION_SAY = 10;
    /**
     * Idle images: open eyes at index 0 and blink at index 1. Every loadFrames call loads any
     * missing entry, whatever the action.
     */
    public Image[] blinkFrames = new Image[2];
    /**
     * Each action array's length is the number of images loaded for it. drawGame also uses it to
     * decide when the sequence ends; for example, 15 drink images means the drink ends once
     * animFrame reaches 15.
     */
    public Image[] drinkFrames = new Image[15];
    public Image[] footFrames = new Image[8];
    public Image[] happyFrames = new Image[5];
    public Image[] knockoutFrames = new Image[13];
    public Image[] listenFrames = new Image[5];
    public Image[] sneezeFrames = new Image[4];
    public Image[] stomachFrames = new Image[5];
    public Image[] yawnFrames = new Image[5];
    public Image[] spareFrames = new Image[10];
    public Image[] sayFrames = new Image[2];
    /**
     * Side button icons. Indexes 0 to 3 are drawn in the left column, top to bottom, and indexes 4
     * to 7 in the right column.
     */
    public Image[] buttonFrames = new Image[8];
    /**
     * Highlight ring drawn around the selected button. frameIndex steps through these four images
     * on every game frame.
     */
    public Image[] buttonRingFrames = new Image[4];
    public Image[] unusedFrames = new Image[2];
    /**
     * Title picture. It is loaded at init and when returning to the menu, and dropped on the
     * loading screen before game images load.
     */
    Image splashImage;
    Image exitImage;
    /**
     * Loaded once by initGameScreen and drawn first on every game frame.
     */
    public Image backgroundImage;
    public int unusedValue;
    /**
     * Ring animation index. drawGame wraps it from 3 back to 0.
     */
    public int frameIndex = 0;
    /**
     * Center of the highlight ring. x is 24 for the left column or screenWidth - 30 for the right;
     * y is 101 + 60 * row + offsetY. With offsetY -20, row 2 gives 221 - 20 = 201.
     */
    public int sprootX;
    public int sprootY;
    /**
     * Counts frames spent on the loading screen (screen 22). It resets to 0 when the game screen
     * starts.
     */
    public int loadCounter = 0;
    /**
     * Shift applied to the button column positions and their touch rectangles. initGameScreen sets
     * x to 0 and y to -20.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Shift applied only to the touch rectangles over the cat's body. initGameScreen sets 0 and
     * -30.
     */
    public int bodyOffsetX;
    public int bodyOffsetY;
    /**
     * Center point for all cat images, set to the middle of the layout by initGameScreen.
     */
    public int catX;
    public int catY;
    public int catOffsetY;
    /**
     * Index of the image drawn in the current action. loadFrames resets it to 0. In idle it works
     * as a blink timer that counts 0 to 35.
     */
    public int animFrame;
    /**
     * -1 when not recording: number-key actions are enabled and the marquee shows. 1 while
     * recording: the listen animation counts down. Toggling multiplies by -1, so the value has to
     * start at 1 or -1 and never 0; cinitclone sets -1.
     */
    public static int recordState;
    /**
     * Frames spent in the head-hit animation. loadFrames does not reset it, so a nonzero value on
     * a new hit means a head hit was already running, and the hit handlers set hitAgain.
     */
    public int hitTicks;
    public int spare;
    /**
     * Idle frames since the last loadFrames call. Once it passes 150 (about 30 seconds at 200 ms
     * per frame), drawGame switches to the yawn.
     */
    public int frameCounter;
    /**
     * Recording countdown in game frames, shown divided by 10. Recording stops when recordTimeLeft
     * / 10 reaches 0, which from 300 takes 291 decrements (300 - 291 = 9).
     */
    public int recordTimeLeft = 300;
    /**
     * Set when a head hit arrives while one is already running. It makes drawGame play the full
     * knockout sequence instead of the short four-image hit.
     */
    public boolean hitAgain = false;
    /**
     * Frame divider for slow animations. animFrame advances only when this is 0, so happy advances
     * every 4 paints (wraps after 3), sneeze every 3 and yawn every 5. It is not reset between
     * actions.
     */
    public int soundStep = 0;
    /**
     * Sound names indexed by drawGame: 0 stomach, 1 foot, 2 sneeze, 3 yawn, 4 happy, 5 head hit, 6
     * knockout, 7 drink and 8 its earlier drink frame. Each is loaded from the /sound/ resource
     * folder.
     */
    public String[] soundFiles = {
        "p_belly1.wav", "p_foot3.wav", "p_sneeze.wav", "p_yawn2_11a.wav",
        "purr.wav", "slap1.wav", "p_stars2s.wav", "p_drink_milk.wav",
        "pour_milk.wav", "p_meuu.wav"
    };
    public Image tipImage;
    /**
     * Text for the key test screen (98). It keeps the last matched key until another one is
     * pressed.
     */
    public String keyHint = "";
    public static boolean soundEnabled;
    /**
     * Key masks OR-ed in by the event callbacks. At the start of each paint, drawFrame copies it
     * to prevKeys, and presses new since the last snapshot become justPressedKeys. resetInput
     * clears all three at the end of each paint.
     */
    public static int heldKeys;
    public static int justPressedKeys;
    public static int prevKeys;
    public static int releasedKeys;
    int lastKey;
    /**
     * State code dispatched by drawFrame: 0 title, 1 game, 3 help, 4 about, 5 exit confirm, 6 menu
     * confirm, 22 loading, 0x60 init, 97 record test, 98 key test. 0x63 ends gameLoop.
     */
    public int screen = 0;
    /**
     * While true, gameLoop only yields: it does not repaint, advance tick or count down inputLock.
     */
    public boolean paused;
    public long frameStart;
    /**
     * Loop iterations left during which keyPressed and keyRepeated drop input.
     */
    public int inputLock;
    public boolean fastLoop;
    public long frameMillis = 20;
    /**
     * Incremented once per repaint. The "recording" labels index a three-entry dot array with tick
     * % 3, so the dots cycle with it.
     */
    public int tick;
    /**
     * Recording sub-state shared by the game screen and the record test screen: 0 means waiting, 1
     * means recording.
     */
    public static int subState;
    SoundPlayer soundPlayer;
    VoiceRecorder recorder;
    /**
     * Scroll offset of the marquee. It moves 3 px left per frame and jumps back to 0 after going
     * below -800, so one pass lasts about 267 frames.
     */
    public int marqueeX = 0;
    /**
     * Scrolling text that drawGame shows while recordState is -1.
     */
    public String marqueeText = "\u529f\u80fd:  1\u952e:\u6253\u809a\u5b50;  2\u952e:\u6253\u5934;  3\u952e:\u6253\u54c8\u6b20;  4\u952e:\u6253\u811a;  5\u952e:\u6478\u8138;  6\u952e:\u6253\u55b7\u568f;  7\u952e:\u5f55\u97f3\u5e76\u64ad\u653e;  8\u952e:\u559d\u725b\u5976.";
    /**
     * Four title entries. drawTitle wraps titleSelection within 0 to 3 and maps the chosen index
     * to screen 22, 3, 4 or 5.
     */
    public String[] titleOptions = {
        "\u629a\u6478\u80f8\u90e8", "\u5982\u4f55\u629a\u6478", "\u80f8\u90e8\u5c3a\u5bf8", "\u9000\u51fa\u6e38\u620f"
    };
    public int titleSelection = 0;
    /**
     * Drawn by drawAbout, one line every 25 px from y 20, each centered.
     */
    public String[] aboutLines = {
        "\u5173  \u4e8e", "\u5ba2\u670d\u90ae\u7bb1:", "help@support.example", "\u5ba2\u670d\u7535\u8bdd:", "4000123456"
    };
    /**
     * Help entries separated by '|' (pageSeparator). splitLines only emits a line at a separator
     * or when a line overflows, so the final '|' is what makes the last entry appear.
     */
    public String helpText = "\u5e2e  \u52a9"
            + "|\u6570\u5b57\u952e1:\u6253\u809a\u5b50;"
            + "|\u6570\u5b57\u952e2:\u6253\u5934;"
            + "|\u6570\u5b57\u952e3:\u6253\u54c8\u6b20;"
            + "|\u6570\u5b57\u952e4:\u6253\u811a;"
            + "|\u6570\u5b57\u952e5:\u6478\u8138;"
            + "|\u6570\u5b57\u952e6:\u6253\u55b7\u568f;"
            + "|\u6570\u5b57\u952e7:\u5f55\u97f3\u5e76\u64ad\u653e;"
            + "|\u6570\u5b57\u952e8:\u559d\u725b\u5976"
            + "|\u53f3\u8f6f\u952e:\u8fd4\u56de\u4e3b\u83dc\u5355"
            + "|\u6e38\u620f\u4e2d\u6309\u5f55\u97f3\u952e\u7684\u65f6\u5019\u4f1a\u5f39\u51fa\u662f\u5426\u5141\u8bb8\u5f55\u97f3\u7684\u63d0\u793a\uff0c\u9009\u62e9\u662f\u5373\u53ef\u6b63\u5e38\u5f55\u97f3"
            + "|";
    /**
     * Help text wrapped into lines, computed on the first help frame and kept afterwards, so later
     * visits reuse the same lines and paging.
     */
    private String[] pagedLines = null;
    private String[] unusedLines = null;
    /**
     * Current help page. Soft-left moves forward and soft-right resets it to 0 on exit.
     */
    private int pageIndex = 0;
    private int linesPerPage = 0;
    private int pageCount = 0;
    /**
     * Font used both to measure wrapped help lines and to draw them.
     */
    private Font pageFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private char pageSeparator = '|';

    /**
     * The paint thread is started before screen is set to 0x60. The first frame to reach drawFrame
     * with screen 0x60 creates the recorder and sound player and loads the splash image.
     */
    public CatCanvas() {
        setFullScreenMode(true);
        instance = this;
        // Makes this canvas current before the loop starts, so the loop's repaint calls reach it.
        Display.getDisplay(CatMidlet.instance).setCurrent(this);
        new Thread(this).start();
        screen = 0x60;
    }

    public final void show() {
        Display.getDisplay(CatMidlet.instance).setCurrent(this);
    }

    /**
     * Makes no displayable current.
     */
    public static void hide() {
        Display.getDisplay(CatMidlet.instance).setCurrent(null);
    }

    public void paint(Graphics graphics) {
        drawFrame(graphics);
    }

    /**
     * Maps a raw key code to one game mask. The table for `mode` is tried first, then the generic
     * digit, star and pound codes; anything else gives 0, which OR-ing into heldKeys leaves
     * unchanged. For example, in mode 1, -5 gives KEY_FIRE and the '5' key code gives KEY_DIGIT_5.
     */
    private static int keyCodeToMask(int keyCode) {
        // Map raw key codes to game bitmask
        switch (mode) {
            case 1:
                switch (keyCode) {
                    case -7: return KEY_SOFT_RIGHT;
                    case -6: return KEY_SOFT_LEFT;
                    case -5: return KEY_FIRE;
                    case -4: return KEY_RIGHT;
                    case -3: return KEY_LEFT;
                    case -2: return KEY_DOWN;
                    case -1: return KEY_UP;
                    default: break;
                }
                break;
            case 2:
                // Mode 2 compares magnitudes, so a code and its negation map to the same mask.
                switch (Math.abs(keyCode)) {
                    case 1: return KEY_UP;
                    case 2: return KEY_LEFT;
                    case 5: return KEY_RIGHT;
                    case 6: return KEY_DOWN;
                    case 20: return KEY_FIRE;
                    case 21: return KEY_SOFT_LEFT;
                    case 22: return KEY_SOFT_RIGHT;
                    default: break;
                }
                break;
            case 3:
                switch (keyCode) {
                    case -22: return KEY_SOFT_RIGHT;
                    case -21: return KEY_SOFT_LEFT;
                    case -5: return KEY_FIRE;
                    case -4: return KEY_RIGHT;
                    case -3: return KEY_LEFT;
                    case -2: return KEY_DOWN;
                    case -1: return KEY_UP;
                    default: break;
                }
                break;
            default:
                break;
        }
        // Generic key codes
        switch (keyCode) {
            case KEY_POUND: return KEY_HASH;
            case KEY_STAR: return KEY_ASTERISK;
            case KEY_NUM0: return KEY_DIGIT_0;
            case KEY_NUM1: return KEY_DIGIT_1;
            case KEY_NUM2: return KEY_DIGIT_2;
            case KEY_NUM3: return KEY_DIGIT_3;
            case KEY_NUM4: return KEY_DIGIT_4;
            case KEY_NUM5: return KEY_DIGIT_5;
            case KEY_NUM6: return KEY_DIGIT_6;
            case KEY_NUM7: return KEY_DIGIT_7;
            case KEY_NUM8: return KEY_DIGIT_8;
            case KEY_NUM9: return KEY_DIGIT_9;
            default: return 0;
        }
    }

    /**
     * Presses are ignored while inputLock is positive. The mask is set in heldKeys, and
     * drawFrame turns it into a just-pressed edge on the next frame.
     */
    public void keyPressed(int keyCode) {
        System.out.println("" + keyCode);
        if (inputLock > 0) return;
        heldKeys |= keyCodeToMask(keyCode);
        lastKey = 0;
    }

    /**
     * If the current paint snapshot already holds the key, the bit is cleared from heldKeys.
     * Otherwise the release is recorded in releasedKeys and the held bit is left set, so a press
     * and release that happen between two paints is still seen as one press.
     */
    public void keyReleased(int keyCode) {
        int mask = keyCodeToMask(keyCode);
        lastKey = mask;
        if ((prevKeys & mask) != 0) {
            heldKeys &= ~mask;
        } else {
            releasedKeys |= mask;
        }
    }

    /**
     * True if any bit of the mask was newly pressed this frame, so a combined mask such as
     * KEY_FIRE | KEY_SOFT_LEFT matches either key.
     */
    static boolean isJustPressed(int keyMask) {
        return (justPressedKeys & keyMask) != 0;
    }

    /**
     * Reads the snapshot drawFrame takes at the start of each paint. resetInput clears it at the
     * end of the paint, so this is only meaningful while drawFrame is running.
     */
    static boolean isHeld(int keyMask) {
        return (prevKeys & keyMask) != 0;
    }

    /**
     * Replaces heldKeys rather than OR-ing into it, so on the next paint the repeated key counts
     * as a fresh press and any other held bits are dropped.
     */
    public void keyRepeated(int keyCode) {
        if (inputLock > 0) return;
        heldKeys = keyCodeToMask(keyCode);
    }

    protected void hideNotify() {}

    protected void showNotify() {}

    /**
     * Setting lock makes keyPressed and keyRepeated ignore input for that many loop iterations,
     * because gameLoop decrements inputLock once per iteration.
     */
    public void resetInput(int lock) {
        inputLock = lock;
        // Clearing prevKeys as well means the next paint treats every bit in heldKeys as a new
        // press.
        justPressedKeys = prevKeys = heldKeys = 0;
    }

    /**
     * serviceRepaints blocks until the queued paint has run, so the loop thread waits for
     * drawFrame before it measures the frame time.
     */
    public static void repaintNow() {
        instance.repaint();
        instance.serviceRepaints();
    }

    /**
     * Runs until screen becomes 0x63. Each iteration repaints synchronously, then busy-yields
     * until 200 ms have passed since frameStart, giving about five frames per second. The wait
     * also ends at once if the measured difference is negative. fastLoop skips the wait
     * entirely.
     */
    private void gameLoop() {
        while (screen != 0x63) {
            Thread.yield();
            // Skips to the next check without repainting or sleeping, so a paused game spins on
            // Thread.yield.
            if (paused) continue;
            // The lock runs down once per iteration, whether or not any key arrived.
            if (inputLock > 0) inputLock--;
            frameStart = System.currentTimeMillis();
            repaintNow();
            tick++;
            // Repaints back to back without waiting for the 200 ms frame time.
            if (instance.fastLoop) continue;
            long elapsed;
            do {
                Thread.yield();
            } while ((elapsed = System.currentTimeMillis() - frameStart) < 200L && elapsed >= 0L);
        }
        // Reached only after something sets screen to 0x63.
        CatMidlet.instance.destroyApp(true);
    }

    /**
     * Sets the shared font before the first loop repaint, because drawText and the menu screens
     * use it and fontHeight.
     */
    public void run() {
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontHeight = (short) font.getHeight();
        Thread.yield();
        gameLoop();
    }

    /**
     * Resets the clip to the full layout first, because drawImage leaves a clip set that would
     * otherwise limit the fill.
     */
    public void clearScreen(Graphics graphics, int color) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(color);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    private void drawFrame(Graphics gc) {
        graphics = gc;
        // A bit is just pressed when it is set in heldKeys but was not in the previous snapshot.
        // Since resetInput zeroes prevKeys at the end of each paint, in practice every bit held
        // now counts.
        justPressedKeys = ~prevKeys & heldKeys;
        prevKeys = heldKeys;
        switch (screen) {
            case 0: drawTitle(gc); break;
            case 1:
                drawGame(gc);
                handleKeys();
                switch (subState) {
                    case 0:
                        // On the game screen this runs after handleKeys. A fresh 7 press outside
                        // ACTION_SAY starts the recorder in the same frame in which handleKeys
                        // toggles recordState.
                        if (isJustPressed(KEY_DIGIT_7) && action != 10) {
                            recorder.startRecording();
                        }
                        break;
                    case 1:
                        // Parsed as (!pressed7 && timeLeft / 10 > 0) || action == 10. It keeps
                        // recording unless 7 was pressed again or fewer than 10 frames remain, and
                        // never stops during the say animation.
                        if (!isJustPressed(KEY_DIGIT_7) && recordTimeLeft / 10 > 0 || action == 10) {
                            break;
                        }
                        recorder.stopRecording();
                        recorder.startPlayback();
                        subState = 0;
                        recordTimeLeft = 300;
                        break;
                }
                break;
            case 3: drawPagedText(gc, helpText); break;
            case 4: drawAbout(); break;
            case 5: drawExitConfirm(); break;
            case 6: drawMenuConfirm(); break;
            // Each frame drops the title image and requests garbage collection. On the 5th frame
            // the game images load through initGameScreen, and once loadCounter exceeds 25 (the
            // 26th frame, about 5 seconds) the game screen starts.
            case 22: // loading/cleanup
                splashImage = null;
                System.gc();
                System.out.println("清空封面图片");
                loadCounter++;
                if (loadCounter == 5) initGameScreen();
                gc.setColor(0);
                gc.fillRect(0, 0, screenWidth, screenHeight);
                gc.setColor(0xFFFFFF);
                gc.setFont(font);
                gc.drawString("加载中...", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
                if (loadCounter > 25) {
                    screen = 1;
                    loadCounter = 0;
                }
                break;
            case 0x60: // init screen
                // The shown code sets screen to 0x60 only in the constructor, so the recorder and
                // sound player are created once, on the first paint.
                recorder = new VoiceRecorder();
                soundPlayer = new SoundPlayer();
                try {
                    if (splashImage == null) {
                        splashImage = Image.createImage("/fengmian.png");
                    }
                } catch (Exception e) {}
                screen = 0;
                break;
            case 97: // record screen
                // Soft-right leaves for the title, but the rest of this frame still draws and
                // handles the record state.
                if (isJustPressed(KEY_SOFT_RIGHT)) screen = 0;
                clearScreen(gc, 0);
                switch (subState) {
                    case 0:
                        drawText(gc, "按5键说话", 50, 50, 0, 0xFFFFFF, Graphics.LEFT | Graphics.TOP);
                        // The fire mask includes digit 5's bit, so either key starts recording
                        // here.
                        if (isJustPressed(KEY_FIRE)) {
                            recorder.startRecording();
                            subState = 1;
                        }
                        break;
                    case 1:
                        String[] dots = {".", "..", "..."};
                        drawText(gc, "按5键停止", 50, 20, 0, 0xFFFFFF, Graphics.LEFT | Graphics.TOP);
                        drawText(gc, "录音中" + dots[tick % 3], 50, 50, 0, 0xFFFFFF, Graphics.LEFT | Graphics.TOP);
                        if (isJustPressed(KEY_FIRE)) {
                            recorder.stopRecording();
                            recorder.startPlayback();
                            subState = 0;
                        }
                        break;
                    default: break;
                }
                break;
            case 98: // key hint screen
                clearScreen(gc, 0);
                // Several of these tests can match the same press because of the shared bits. The
                // last matching test wins; for example, a left press ends on the left hint.
                if (isJustPressed(KEY_UP)) keyHint = "按上键";
                if (isJustPressed(KEY_LEFT)) keyHint = "按左键";
                if (isJustPressed(KEY_RIGHT)) keyHint = "按右键";
                if (isJustPressed(KEY_DOWN)) keyHint = "按下键";
                if (isJustPressed(KEY_DIGIT_1)) keyHint = "按下数字键：1";
                if (isJustPressed(KEY_SOFT_LEFT)) keyHint = "按下左软键";
                if (isJustPressed(KEY_SOFT_RIGHT)) keyHint = "按下右软键";
                drawText(gc, keyHint, 50, 50, 0, 0xFFFFFF, Graphics.LEFT | Graphics.TOP);
                break;
            default: break;
        }
        // Clears all masks with no lock, so each press affects exactly one frame and holding a key
        // does not repeat it.
        resetInput(0);
    }

    public void pointerReleased(int x, int y) {}

    /**
     * Draws one clip-sized cell of an image. The image is offset by -ox,-oy and clipped to pw×ph
     * at px,py. A px or py of 999 centers the image; for example, a 100 px wide image on the 240
     * px layout gets px 70. pw and ph both -1 mean the whole image. The clip stays set afterwards.
     */
    public static void drawImage(Graphics graphics, Image image, int px, int py, int pw, int ph, int ox, int oy) {
        if (px == 999) px = (screenWidth - image.getWidth()) >> 1;
        if (py == 999) py = (screenHeight - image.getHeight()) >> 1;
        if (pw == -1 && ph == -1) {
            pw = image.getWidth();
            ph = image.getHeight();
        }
        graphics.setClip(px, py, pw, ph);
        graphics.drawImage(image, px - ox, py - oy, 0);
    }

    /**
     * An x of -1 centers the text using the shared font's width, which only lines up with a LEFT
     * anchor. An outline of 0 or more draws the text four times in that color, 1 px offset in each
     * direction, before drawing it in `color` on top; a negative outline skips this.
     */
    static void drawText(Graphics graphics, String text, int x, int y, int color, int outline, int anchor) {
        if (x == -1) x = (screenWidth - font.stringWidth(text)) / 2;
        graphics.setFont(font);
        if (outline >= 0) {
            graphics.setColor(outline);
            graphics.drawString(text, x + 1, y, anchor);
            graphics.drawString(text, x - 1, y, anchor);
            graphics.drawString(text, x, y + 1, anchor);
            graphics.drawString(text, x, y - 1, anchor);
        }
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Number keys act only while not recording and not in the say animation. Most of them start
     * their animation only from idle, so a running animation is not cut short. Each one also moves
     * the highlight ring to the matching side button.
     */
    protected void handleKeys() {
        if (recordState == -1 && action != 10) {
            if (isJustPressed(KEY_SOFT_RIGHT)) {
                screen = 6;
            } else if (isJustPressed(KEY_DIGIT_1)) {
                if (action == 0) {
                    sprootX = 24;
                    sprootY = 101 + offsetY;
                    loadFrames(7);
                }
            } else if (isJustPressed(KEY_DIGIT_2)) {
                sprootX = 24;
                sprootY = 161 + offsetY;
                loadFrames(9);
                // A repeated hit during action 9 sets hitAgain, which lets the short animation
                // continue into the full sequence in drawGame.
                if (hitTicks != 0) hitAgain = true;
            } else if (isJustPressed(KEY_DIGIT_3)) {
                if (action == 0) {
                    sprootX = 24;
                    sprootY = 221 + offsetY;
                    loadFrames(8);
                }
            } else if (isJustPressed(KEY_DIGIT_4)) {
                if (action == 0) {
                    sprootX = 24;
                    sprootY = 281 + offsetY;
                    loadFrames(2);
                }
            } else if (isJustPressed(KEY_DIGIT_5)) {
                if (action == 0) {
                    sprootX = screenWidth - 30;
                    sprootY = 101 + offsetY;
                    loadFrames(3);
                }
            } else if (isJustPressed(KEY_DIGIT_6)) {
                if (action == 0) {
                    sprootX = screenWidth - 30;
                    sprootY = 161 + offsetY;
                    loadFrames(6);
                }
            } else if (isJustPressed(KEY_DIGIT_8)) {
                if (action == 0) {
                    sprootX = screenWidth - 30;
                    sprootY = 281 + offsetY;
                    loadFrames(1);
                }
            }
        }
        // Checked outside the recordState block so that a second 7 press can stop a recording. The
        // listen animation starts only from idle.
        if (isJustPressed(KEY_DIGIT_7) && action != 10) {
            recordState *= -1;
            if (action == 0) {
                sprootX = screenWidth - 30;
                sprootY = 221 + offsetY;
                loadFrames(5);
            }
        }
    }

    /**
     * The hit areas are tested in order and the first match wins. The tests cover the cat's body
     * (shifted by bodyOffsetX and bodyOffsetY) and then the side buttons (shifted by offsetX
     * and offsetY). The rectangle that toggles recordState matches the one just above it, so it is
     * reached only when action is not 0.
     */
    protected void pointerPressed(int x, int y) {
        System.out.println("dy==" + offsetY + "--dy1=" + bodyOffsetY + "--temy==" + catOffsetY);
        switch (screen) {
            case 1: {
                // Body areas come first. Every test uses strict inequalities, so a touch exactly
                // on an edge falls through to the next rectangle.
                if (x > 100 + bodyOffsetX && x < 145 + bodyOffsetX && y > 168 + bodyOffsetY && y < 178 + bodyOffsetY && action == 0) {
                    sprootX = screenWidth - 30; sprootY = 281 + offsetY;
                    loadFrames(1);
                } else if (x > 118 + bodyOffsetX && x < 143 + bodyOffsetX && y > 300 + bodyOffsetY && y < 318 + bodyOffsetY && action == 0) {
                    sprootX = 24; sprootY = 281 + offsetY;
                    loadFrames(2);
                } else if (((x > 145 + bodyOffsetX && x < 166 + bodyOffsetX && y > 146 + bodyOffsetY && y < 190 + bodyOffsetY)
                        || (x > 70 + bodyOffsetX && x < 100 + bodyOffsetX && y > 146 + bodyOffsetY && y < 190 + bodyOffsetY)) && action == 0) {
                    sprootX = screenWidth - 30; sprootY = 101 + offsetY;
                    loadFrames(3);
                } else if (x > 100 + bodyOffsetX && x < 140 + bodyOffsetX && y > 146 + bodyOffsetY && y < 163 + bodyOffsetY && action == 0) {
                    sprootX = screenWidth - 30; sprootY = 161 + offsetY;
                    loadFrames(6);
                } else if (x > 144 + bodyOffsetX && x < 157 + bodyOffsetX && y > 204 + bodyOffsetY && y < 232 + bodyOffsetY && action == 0) {
                    sprootX = screenWidth - 30; sprootY = 221 + offsetY;
                    loadFrames(5);
                } else if (x > 90 + bodyOffsetX && x < 145 + bodyOffsetX && y > 246 + bodyOffsetY && y < 292 + bodyOffsetY && action == 0) {
                    sprootX = 24; sprootY = 101 + offsetY;
                    loadFrames(7);
                } else if (((x > 68 + bodyOffsetX && x < 88 + bodyOffsetX && y > 102 + bodyOffsetY && y < 140 + bodyOffsetY)
                        || (x > 150 + bodyOffsetX && x < 170 + bodyOffsetX && y > 102 + bodyOffsetY && y < 140 + bodyOffsetY)) && action == 0) {
                    sprootX = 24; sprootY = 221 + offsetY;
                    loadFrames(8);
                } else if (x > 90 + bodyOffsetX && x < 148 + bodyOffsetX && y > 103 + bodyOffsetY && y < 125 + bodyOffsetY && animFrame < 14) {
                    sprootX = 24; sprootY = 161 + offsetY;
                    loadFrames(9);
                    if (hitTicks != 0) hitAgain = true;
                } else if (x > 190 + offsetX && x < 230 + offsetX && y > 260 + offsetY && y < 300 + offsetY && action == 0) {
                    sprootX = screenWidth - 30; sprootY = 281 + offsetY;
                    loadFrames(1);
                } else if (x > 5 && x < 45 && y > 260 + offsetY && y < 300 + offsetY && action == 0) {
                    sprootX = 24; sprootY = 281 + offsetY;
                    loadFrames(2);
                } else if (x > 190 + offsetX && x < 230 + offsetX && y > 80 + offsetY && y < 120 + offsetY && action == 0) {
                    sprootX = screenWidth - 30; sprootY = 101 + offsetY;
                    loadFrames(3);
                } else if (x > 190 + offsetX && x < 230 + offsetX && y > 140 + offsetY && y < 180 + offsetY && action == 0) {
                    sprootX = screenWidth - 30; sprootY = 161 + offsetY;
                    loadFrames(6);
                } else if (x > 190 + offsetX && x < 230 + offsetX && y > 200 + offsetY && y < 240 + offsetY && action == 0) {
                    sprootX = screenWidth - 30; sprootY = 221 + offsetY;
                    loadFrames(5);
                } else if (x > 190 + offsetX && x < 230 + offsetX && y > 200 + offsetY && y < 240 + offsetY) {
                    recordState *= -1;
                } else if (x > 5 && x < 45 && y > 80 + offsetY && y < 120 + offsetY && action == 0) {
                    sprootX = 24; sprootY = 101 + offsetY;
                    loadFrames(7);
                } else if (x > 5 && x < 45 && y > 200 + offsetY && y < 240 + offsetY && action == 0) {
                    sprootX = 24; sprootY = 221 + offsetY;
                    loadFrames(8);
                } else if (x > 5 && x < 45 && y > 140 + offsetY && y < 180 + offsetY && animFrame < 14) {
                    sprootX = 24; sprootY = 161 + offsetY;
                    loadFrames(9);
                    if (hitTicks != 0) hitAgain = true;
                }
                break;
            }
            default: break;
        }
    }

    /**
     * Loads only the array slots that are still null, so images kept from earlier are reused.
     * Names are padded to four digits: i = 3 gives "0003" and i = 12 gives "0012", while the say
     * images use two digits. The counters and `action` change only after every image has loaded;
     * an exception skips them and leaves the previous action running. Case 0 loads only the blink
     * images.
     */
    public void loadFrames(int newAction) {
        try {
            for (int i = 0; i < blinkFrames.length; i++) {
                if (blinkFrames[i] == null) blinkFrames[i] = Image.createImage("/blink/cat_blink000" + i + ".png");
            }
            switch (newAction) {
                case 1:
                    for (int i = 0; i < drinkFrames.length; i++) {
                        if (i < 10) {
                            if (drinkFrames[i] == null) drinkFrames[i] = Image.createImage("/drink/cat_drink000" + i + ".png");
                        } else {
                            if (drinkFrames[i] == null) drinkFrames[i] = Image.createImage("/drink/cat_drink00" + i + ".png");
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < footFrames.length; i++) {
                        if (i < 10) {
                            if (footFrames[i] == null) footFrames[i] = Image.createImage("/foot_left/cat_foot_left000" + i + ".png");
                        } else {
                            if (footFrames[i] == null) footFrames[i] = Image.createImage("/foot_left/cat_foot_left00" + i + ".png");
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < happyFrames.length; i++) {
                        if (i < 10) {
                            if (happyFrames[i] == null) happyFrames[i] = Image.createImage("/happy_simple/cat_happy_simple000" + i + ".png");
                        } else {
                            if (happyFrames[i] == null) happyFrames[i] = Image.createImage("/happy_simple/cat_happy_simple00" + i + ".png");
                        }
                    }
                    break;
                case 4:
                    for (int i = 0; i < knockoutFrames.length; i++) {
                        if (i < 10) {
                            if (knockoutFrames[i] == null) knockoutFrames[i] = Image.createImage("/knockout/cat_knockout000" + i + ".png");
                        } else {
                            if (knockoutFrames[i] == null) knockoutFrames[i] = Image.createImage("/knockout/cat_knockout00" + i + ".png");
                        }
                    }
                    break;
                case 5:
                    for (int i = 0; i < listenFrames.length; i++) {
                        if (i < 10) {
                            if (listenFrames[i] == null) listenFrames[i] = Image.createImage("/listen/cat_listen000" + i + ".png");
                        } else {
                            if (listenFrames[i] == null) listenFrames[i] = Image.createImage("/listen/cat_listen00" + i + ".png");
                        }
                    }
                    break;
                case 6:
                    for (int i = 0; i < sneezeFrames.length; i++) {
                        if (i < 10) {
                            if (sneezeFrames[i] == null) sneezeFrames[i] = Image.createImage("/sneeze/cat_sneeze000" + i + ".png");
                        } else {
                            if (sneezeFrames[i] == null) sneezeFrames[i] = Image.createImage("/sneeze/cat_sneeze00" + i + ".png");
                        }
                    }
                    break;
                case 7:
                    for (int i = 0; i < stomachFrames.length; i++) {
                        if (i < 10) {
                            if (stomachFrames[i] == null) stomachFrames[i] = Image.createImage("/stomach/cat_stomach000" + i + ".png");
                        } else {
                            if (stomachFrames[i] == null) stomachFrames[i] = Image.createImage("/stomach/cat_stomach00" + i + ".png");
                        }
                    }
                    break;
                case 8:
                    for (int i = 0; i < yawnFrames.length; i++) {
                        if (i < 10) {
                            if (yawnFrames[i] == null) yawnFrames[i] = Image.createImage("/yawn/cat_zeh000" + i + ".png");
                        } else {
                            if (yawnFrames[i] == null) yawnFrames[i] = Image.createImage("/yawn/cat_zeh00" + i + ".png");
                        }
                    }
                    break;
                // The head hit loads the same knockout images as ACTION_KNOCKOUT.
                case 9:
                    for (int i = 0; i < knockoutFrames.length; i++) {
                        if (i < 10) {
                            if (knockoutFrames[i] == null) knockoutFrames[i] = Image.createImage("/knockout/cat_knockout000" + i + ".png");
                        } else {
                            if (knockoutFrames[i] == null) knockoutFrames[i] = Image.createImage("/knockout/cat_knockout00" + i + ".png");
                        }
                    }
                    break;
                case 0xA:
                    for (int i = 0; i < sayFrames.length; i++) {
                        if (i < 10) {
                            if (sayFrames[i] == null) sayFrames[i] = Image.createImage("/say/cat_say0" + i + ".png");
                        } else {
                            if (sayFrames[i] == null) sayFrames[i] = Image.createImage("/say/cat_say" + i + ".png");
                        }
                    }
                    break;
                default: break;
            }
            // Restarts both the idle timer and the image index for the new action.
            frameCounter = 0;
            animFrame = 0;
            action = newAction;
        } catch (Exception e) {
            System.out.println("TomCanvas.changeAction()   " + e);
        }
    }

    /**
     * Draws one game frame: the background, the button columns, the cycling ring, then one image
     * of the current action. It advances that action's counters and, once a sequence ends, frees
     * its images and switches action.
     */
    public void drawGame(Graphics graphics) {
        graphics.drawImage(backgroundImage, 0, 0, 0);
        // With offsetY -20 the rows sit at y 80, 140, 200 and 260. The left column is at x 25 and
        // the right at screenWidth - 30.
        for (int i = 0; i < 4; i++) {
            graphics.drawImage(buttonFrames[i], 25, 100 + i * 60 + offsetY, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(buttonFrames[i + 4], screenWidth - 30, 100 + i * 60 + offsetY, Graphics.HCENTER | Graphics.VCENTER);
        }
        graphics.drawImage(buttonRingFrames[frameIndex], sprootX, sprootY, Graphics.HCENTER | Graphics.VCENTER);
        frameIndex++;
        if (frameIndex > 3) frameIndex = 0;

        switch (action) {
            case ACTION_IDLE:
                // Of the 36 idle steps, 15 to 17 show the blink image, so the cat blinks for three
                // frames in every cycle.
                switch (animFrame) {
                    case 15:
                    case 16:
                    case 17:
                        graphics.drawImage(blinkFrames[1], catX, catY + catOffsetY, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    default:
                        graphics.drawImage(blinkFrames[0], catX, catY + catOffsetY, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                }
                animFrame++;
                if (animFrame > 35) animFrame = 0;
                frameCounter++;
                // clearFrames drops the blink images, and loadFrames(8) reloads them together with
                // the yawn images.
                if (frameCounter > 150) {
                    clearFrames();
                    loadFrames(8);
                }
                break;
            case ACTION_DRINK:
                graphics.drawImage(drinkFrames[animFrame], catX, catY + catOffsetY, Graphics.HCENTER | Graphics.VCENTER);
                animFrame++;
                if (animFrame == 1 && soundEnabled) playSound(soundFiles[8], 1, 1);
                if (animFrame == 7 && soundEnabled) playSound(soundFiles[7], 1, 1);
                // The last image has been drawn once animFrame passes the last index. The action's
                // images are then freed and idle resumes.
                if (animFrame > drinkFrames.length - 1) {
                    clearFrames();
                    loadFrames(0);
                }
                break;
            case ACTION_FOOT:
                graphics.drawImage(footFrames[animFrame], catX, catY + catOffsetY, Graphics.HCENTER | Graphics.VCENTER);
                animFrame++;
                if (animFrame == 1 && soundEnabled) playSound(soundFiles[1], 1, 1);
                if (animFrame > footFrames.length - 1) {
                    clearFrames();
                    loadFrames(0);
                }
                break;
            case ACTION_HAPPY:
                graphics.drawImage(happyFrames[animFrame], catX, catY + catOffsetY, Graphics.HCENTER | Graphics.VCENTER);
                if (soundStep == 0) animFrame++;
                if (animFrame == 1 && soundStep == 0 && soundEnabled) playSound(soundFiles[4], 1, 1);
                soundStep++;
                if (soundStep > 3) soundStep = 0;
                if (animFrame > happyFrames.length - 1) {
                    clearFrames();
                    loadFrames(0);
                }
                break;
            case ACTION_KNOCKOUT:
                // Draws knockout images starting at index 5 and 40 px lower than the other
                // actions. The end test, animFrame > 13 - 10, stops after four frames, covering
                // indices 5 to 8.
                graphics.drawImage(knockoutFrames[animFrame + 5], catX, catY + catOffsetY + 40, Graphics.HCENTER | Graphics.VCENTER);
                animFrame++;
                if (animFrame == 5 && soundEnabled) playSound(soundFiles[6], 1, 1);
                if (animFrame > knockoutFrames.length - 10) {
                    clearFrames();
                    loadFrames(0);
                }
                break;
            case ACTION_LISTEN:
                // While recording, animFrame stops at 2 (it is incremented and then decremented
                // back), and the countdown and prompts are drawn over a black box. After recording
                // stops, the remaining images play and the say animation starts.
                String[] dots = {".", "..", "..."};
                graphics.drawImage(listenFrames[animFrame], catX, catY + catOffsetY, Graphics.HCENTER | Graphics.VCENTER);
                if (recordState == 1) {
                    recordTimeLeft--;
                    // Ends recording once fewer than 10 frames remain. drawFrame's subState logic
                    // sees the same threshold and stops the recorder there.
                    if (recordTimeLeft / 10 <= 0) recordState = -1;
                    animFrame++;
                    if (animFrame > 2) animFrame--;
                    graphics.setColor(0);
                    graphics.fillRect(20, 20, 200, 60);
                    graphics.setColor(0xFFFFFF);
                    graphics.setFont(font);
                    graphics.drawString("录音中" + dots[tick % 3], screenWidth / 2 - 80, 25, 0);
                    graphics.drawString("剩余时间:" + recordTimeLeft / 10, screenWidth / 2, 25, 0);
                    graphics.drawString("再按一次7键播放声音!", screenWidth / 2, 45, Graphics.HCENTER | Graphics.TOP);
                } else if (recordState == -1) {
                    animFrame++;
                    System.out.println("index== " + animFrame);
                }
                if (animFrame > listenFrames.length - 1) {
                    clearFrames();
                    loadFrames(0xA);
                }
                break;
            case ACTION_SNEEZE:
                graphics.drawImage(sneezeFrames[animFrame], catX, catY + catOffsetY, Graphics.HCENTER | Graphics.VCENTER);
                // Advances only on every third paint because soundStep wraps after 2, so the four
                // sneeze images last 12 paints.
                if (soundStep == 0) animFrame++;
                if (animFrame == 1 && soundStep == 0 && soundEnabled) playSound(soundFiles[2], 1, 1);
                soundStep++;
                if (soundStep > 2) soundStep = 0;
                if (animFrame > sneezeFrames.length - 1) {
                    clearFrames();
                    loadFrames(0);
                }
                break;
            case ACTION_STOMACH:
                graphics.drawImage(stomachFrames[animFrame], catX, catY + catOffsetY, Graphics.HCENTER | Graphics.VCENTER);
                animFrame++;
                if (animFrame == 1 && soundEnabled) playSound(soundFiles[0], 1, 1);
                if (animFrame > stomachFrames.length - 1) {
                    clearFrames();
                    loadFrames(0);
                }
                break;
            case ACTION_YAWN:
                graphics.drawImage(yawnFrames[animFrame], catX, catY + catOffsetY, Graphics.HCENTER | Graphics.VCENTER);
                if (soundStep == 0) animFrame++;
                if (animFrame == 1 && soundStep == 0 && soundEnabled) playSound(soundFiles[3], 1, 1);
                soundStep++;
                if (soundStep > 4) soundStep = 0;
                if (animFrame > yawnFrames.length - 1) {
                    clearFrames();
                    loadFrames(0);
                }
                break;
            case ACTION_HEAD_HIT:
                // Shares knockoutFrames with ACTION_KNOCKOUT and uses the same 40 px downward
                // shift.
                graphics.drawImage(knockoutFrames[animFrame], catX, catY + catOffsetY + 40, Graphics.HCENTER | Graphics.VCENTER);
                animFrame++;
                if (animFrame == 1 && soundEnabled) playSound(soundFiles[5], 1, 1);
                hitTicks++;
                // The first hit shows only the first four images and then returns to idle. If
                // hitAgain was set by another hit in the meantime, the full 13-image sequence
                // plays instead.
                if (animFrame > 3 && !hitAgain) {
                    hitTicks = 0;
                    hitAgain = false;
                    clearFrames();
                    loadFrames(0);
                    break;
                }
                if (animFrame == 5 && soundEnabled) playSound(soundFiles[6], 1, 1);
                // The full sequence ends after all 13 images. It also clears hitTicks and
                // hitAgain, so the next head hit starts with the short version again.
                if (animFrame > knockoutFrames.length - 1) {
                    animFrame = 0;
                    hitTicks = 0;
                    hitAgain = false;
                    clearFrames();
                    loadFrames(0);
                }
                break;
            case ACTION_SAY:
                // The two say images alternate every frame. This requires recorder.player to
                // exist, because the state check below reads it on every frame.
                graphics.drawImage(sayFrames[animFrame], catX, catY + catOffsetY, Graphics.HCENTER | Graphics.VCENTER);
                animFrame++;
                if (animFrame > 1) animFrame = 0;
                // The two talking frames alternate for as long as the recorder's player is playing.
                if (recorder.player.getState() != Player.STARTED) {
                    clearFrames();
                    loadFrames(0);
                }
                break;
            default: break;
        }
        // The instruction marquee runs only when not recording. It is painted over a black strip
        // at the top and starts off the right edge because it is drawn at screenWidth + marqueeX.
        if (recordState == -1) {
            graphics.setColor(0);
            graphics.fillRect(0, 10, screenWidth, 30);
            graphics.setColor(0xFFFFFF);
            graphics.setFont(font);
            graphics.drawString(marqueeText, screenWidth + marqueeX, 15, 0);
            marqueeX -= 3;
            if (marqueeX < -800) marqueeX = 0;
        }
    }

    /**
     * Nulls only the current action's image slots and requests garbage collection, so at most the
     * new action's images and the reloaded blink images stay loaded. ACTION_KNOCKOUT and
     * ACTION_HEAD_HIT clear the same array.
     */
    public void clearFrames() {
        switch (action) {
            case ACTION_IDLE:
                for (int i = 0; i < blinkFrames.length; i++) blinkFrames[i] = null;
                System.gc();
                break;
            case ACTION_DRINK:
                for (int i = 0; i < drinkFrames.length; i++) drinkFrames[i] = null;
                System.gc();
                break;
            case ACTION_FOOT:
                for (int i = 0; i < footFrames.length; i++) footFrames[i] = null;
                System.gc();
                break;
            case ACTION_HAPPY:
                for (int i = 0; i < happyFrames.length; i++) happyFrames[i] = null;
                System.gc();
                break;
            case ACTION_KNOCKOUT:
                for (int i = 0; i < knockoutFrames.length; i++) knockoutFrames[i] = null;
                System.gc();
                break;
            case ACTION_LISTEN:
                for (int i = 0; i < listenFrames.length; i++) listenFrames[i] = null;
                System.gc();
                break;
            case ACTION_SNEEZE:
                for (int i = 0; i < sneezeFrames.length; i++) sneezeFrames[i] = null;
                System.gc();
                break;
            case ACTION_STOMACH:
                for (int i = 0; i < stomachFrames.length; i++) stomachFrames[i] = null;
                System.gc();
                break;
            case ACTION_YAWN:
                for (int i = 0; i < yawnFrames.length; i++) yawnFrames[i] = null;
                System.gc();
                break;
            case ACTION_HEAD_HIT:
                for (int i = 0; i < knockoutFrames.length; i++) knockoutFrames[i] = null;
                System.gc();
                break;
            case ACTION_SAY:
                for (int i = 0; i < sayFrames.length; i++) sayFrames[i] = null;
                System.gc();
                break;
            default: break;
        }
        System.out.println("clean  " + action);
    }

    /**
     * Sets the layout offsets, loads the background, button and ring images, and starts idle. If
     * any image fails, the stack trace is printed and the later loads and the loadFrames call are
     * skipped.
     */
    private void initGameScreen() {
        try {
            action = 0;
            catOffsetY = -10;
            catX = screenWidth / 2;
            catY = screenHeight / 2;
            bodyOffsetX = 0;
            bodyOffsetY = -30;
            offsetX = 0;
            offsetY = -20;
            // Places the ring on the top left button, which is the stomach key's position.
            sprootX = 24 + offsetX;
            sprootY = 101 + offsetY;
            if (backgroundImage == null) backgroundImage = Image.createImage("/bgscaled.jpg");
            for (int i = 0; i < 8; i++) {
                if (buttonFrames[i] == null) buttonFrames[i] = Image.createImage("/anniu/tb_0" + i + ".png");
            }
            for (int i = 0; i < 4; i++) {
                if (buttonRingFrames[i] == null) buttonRingFrames[i] = Image.createImage("/anniu/quan_0" + i + ".png");
            }
            loadFrames(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type indexes types, where 1 gives "audio/mpeg" and 2 gives "audio/x-wav". Every call builds
     * and starts a new Player, which playerUpdate closes at its end. Errors are printed and
     * playback is skipped.
     */
    public void playSound(String name, int loops, int type) {
        if (name == null) return;
        String[] types = {"", "mpeg", "x-wav"};
        try {
            // Streams the file from the /sound/ resource folder, with the content type looked up
            // from `types`. An index outside 0 to 2 throws, and the catch prints the error.
            Player player = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + name), "audio/" + types[type]);
            player.realize();
            player.prefetch();
            player.setLoopCount(loops);
            player.addPlayerListener(this);
            player.start();
        } catch (Exception e) {
            System.out.println("Music Exception error= " + e);
        }
    }

    public void playerUpdate(Player player, String event, Object eventData) {
        // Only players that reach the end of their media are closed here.
        if (PlayerListener.END_OF_MEDIA.equals(event)) player.close();
    }

    /**
     * Up and left move the selection back and down and right move it forward, wrapping between 0
     * and 3; for example, up from 0 gives 3. Fire or soft-left opens the selected screen, and each
     * handled key clears input so it is not applied again.
     */
    public void drawTitle(Graphics graphics) {
        clearScreen(graphics, 0);
        if (splashImage != null) graphics.drawImage(splashImage, 0, 0, 0);
        graphics.setFont(font);
        graphics.drawString(titleOptions[titleSelection], screenWidth / 2, 175, Graphics.HCENTER | Graphics.TOP);
        if (isJustPressed(KEY_UP) || isJustPressed(KEY_LEFT)) {
            resetInput(0);
            titleSelection--;
            if (titleSelection < 0) titleSelection = 3;
        } else if (isJustPressed(KEY_DOWN) || isJustPressed(KEY_RIGHT)) {
            resetInput(0);
            titleSelection++;
            if (titleSelection > 3) titleSelection = 0;
        } else if (isJustPressed(KEY_SOFT_LEFT) || isJustPressed(KEY_FIRE)) {
            resetInput(0);
            switch (titleSelection) {
                case 0: screen = 22; break;
                case 1: screen = 3; break;
                case 2: screen = 4; break;
                case 3: screen = 5; break;
                default: break;
            }
        }
    }

    public void drawHelp() {
        clearScreen(graphics, 0);
        graphics.setColor(0xFFFFFF);
        graphics.setFont(font);
        for (int i = 0; i < pagedLines.length; i++) {
            // `screenWidth - w >> 1` groups as (screenWidth - w) / 2, because subtraction binds
            // tighter than a shift, which centers each line.
            graphics.drawString(pagedLines[i], screenWidth - font.stringWidth(pagedLines[i]) >> 1, 20 + i * 25, 0);
        }
        graphics.drawString("返回", screenWidth - font.stringWidth("返回") - 2, screenHeight - 25, 0);
        // Returns to the title on soft-right, unless soft-left was pressed in the same frame.
        if (!isJustPressed(KEY_SOFT_LEFT) && isJustPressed(KEY_SOFT_RIGHT)) screen = 0;
    }

    public void drawAbout() {
        clearScreen(graphics, 0);
        graphics.setColor(0xFFFFFF);
        graphics.setFont(font);
        for (int i = 0; i < aboutLines.length; i++) {
            graphics.drawString(aboutLines[i], screenWidth - font.stringWidth(aboutLines[i]) >> 1, 20 + i * 25, 0);
        }
        graphics.drawString("返回", screenWidth - font.stringWidth("返回") - 2, screenHeight - 25, 0);
        if (!isJustPressed(KEY_SOFT_LEFT) && isJustPressed(KEY_SOFT_RIGHT)) screen = 0;
    }

    private void drawExitConfirm() {
        clearScreen(graphics, 0);
        graphics.setColor(0xFFFFFF);
        graphics.setFont(font);
        graphics.drawString("是否退出游戏？", screenWidth - font.stringWidth("是否退出游戏？") >> 1, screenHeight / 2, 0);
        graphics.drawString("否", screenWidth - 5, screenHeight - 10, Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawString("是", 5, screenHeight - 10, Graphics.BOTTOM | Graphics.LEFT);
        // The combined mask accepts either fire or soft-left, which ends the app at once through
        // the MIDlet.
        if (isJustPressed(KEY_FIRE | KEY_SOFT_LEFT)) {
            CatMidlet.instance.destroyApp(true);
        } else if (isJustPressed(KEY_SOFT_RIGHT)) {
            screen = 0;
        }
    }

    public void drawMenuConfirm() {
        clearScreen(graphics, 0);
        graphics.setColor(0xFFFFFF);
        graphics.setFont(font);
        graphics.drawString("是否返回主菜单？", screenWidth - font.stringWidth("是否返回主菜单？") >> 1, screenHeight / 2, 0);
        graphics.drawString("否", screenWidth - 5, screenHeight - 10, Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawString("是", 5, screenHeight - 10, Graphics.BOTTOM | Graphics.LEFT);
        // Soft-left frees the current action's images, reloads the title picture if needed, and
        // shows the title. Starting a new game later goes through the loading screen again, and
        // that resets the layout and action.
        if (isJustPressed(KEY_SOFT_LEFT)) {
            clearFrames();
            if (splashImage == null) {
                try {
                    splashImage = Image.createImage("/fengmian.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            screen = 0;
        } else if (isJustPressed(KEY_SOFT_RIGHT)) {
            screen = 1;
        }
    }

    /**
     * The first call only wraps the text and computes paging, and shows a blank frame; the text
     * appears from the next frame. lineHeight uses the font currently set on graphics, not
     * pageFont. For example, with a 14 px font, lines are 16 px, a page holds (320 - 32) / 16 = 18
     * lines, and 20 lines make 2 pages.
     */
    private void drawPagedText(Graphics graphics, String text) {
        clearScreen(graphics, 0);
        int lineHeight = graphics.getFont().getHeight() + 2;
        if (pagedLines == null) {
            pagedLines = splitLines(text, screenWidth - 60, pageFont, pageSeparator);
            linesPerPage = (screenHeight - lineHeight * 2) / lineHeight;
            pageCount = pagedLines.length / linesPerPage;
            if (pagedLines.length % linesPerPage != 0) pageCount++;
        } else {
            clearScreen(graphics, 0);
            graphics.setColor(0xFFFFFF);
            graphics.setFont(pageFont);
            if (pageCount >= 2) {
                for (int i = 0; i < linesPerPage; i++) {
                    if (i + pageIndex * linesPerPage < pagedLines.length) {
                        // The index is clamped to the last line, although the enclosing test
                        // already keeps it in range.
                        int stringWidth = graphics.getFont().stringWidth(pagedLines[i + pageIndex * linesPerPage > pagedLines.length - 1 ? pagedLines.length - 1 : i + pageIndex * linesPerPage]);
                        graphics.drawString(pagedLines[i + pageIndex * linesPerPage > pagedLines.length - 1 ? pagedLines.length - 1 : i + pageIndex * linesPerPage], screenWidth - stringWidth >> 1, lineHeight * i, 0);
                    }
                }
            } else {
                for (int i = 0; i < pagedLines.length; i++) {
                    int stringWidth = graphics.getFont().stringWidth(pagedLines[i]);
                    graphics.drawString(pagedLines[i], screenWidth - stringWidth >> 1, lineHeight * i, 0);
                }
            }
            // The next-page label shows on every page except the last. There is no backward
            // paging; soft-right goes back to the title and resets to the first page.
            if (pageIndex < pageCount - 1) {
                graphics.drawString("下一页", 1, screenHeight - lineHeight, 0);
                if (isJustPressed(KEY_SOFT_LEFT)) pageIndex++;
            }
            graphics.drawString("返回", screenWidth - 5, screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
            if (isJustPressed(KEY_SOFT_RIGHT)) {
                pageIndex = 0;
                screen = 0;
            }
        }
    }

    /**
     * Builds lines one character at a time while summing character widths. A line ends at a
     * separator, which is consumed, or when the total would reach maxWidth; in that case the
     * character is kept for the next line. Consecutive separators give empty lines, and text after
     * the last line break is not emitted.
     */
    private String[] splitLines(String text, int maxWidth, Font font, char separator) {
        String[] lines = null;
        Vector parts = new Vector();
        int lineWidth = 0;
        int pos = 0;
        String current = "";
        while (pos < text.length()) {
            char ch = text.charAt(pos);
            lineWidth += font.charWidth(ch);
            if (lineWidth < maxWidth && ch != separator) {
                current = current + ch;
                pos++;
                continue;
            }
            if (ch == separator) pos++;
            parts.addElement(current);
            lineWidth = 0;
            current = "";
        }
        if (parts != null) {
            lines = new String[parts.size()];
            for (int k = 0; k < lines.length; k++) {
                lines[k] = (String) parts.elementAt(k);
            }
        }
        parts = null;
        System.gc();
        return lines;
    }

    static {
        Static.regClass(3);
        // Sets the static defaults when the class loads, before any instance exists.
        cinitclone();
    }

    /**
     * Default layout of 240 by 320, device key table 1, not recording, and sound on.
     */
    public static void cinitclone() {
        screenWidth = 240;
        screenHeight = 320;
        mode = 1;
        recordState = -1;
        soundEnabled = true;
    }
}
