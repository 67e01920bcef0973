/*
 * Exercises the title menu (screen 0): the selection wrapping round its four entries, entries 2
 * and 3 opened with fire or soft left, and the key-hint screen 98.
 */
package app.core;

import org.junit.Test;

public class MenuTest {
    private final CatCanvas game = Phone.start();

    public MenuTest() {
        Phone.waitUntil(() -> game.screen == 0);
    }

    @Test
    public void upLeftAndDownRightWrapRoundTheFourEntries() {
        game.titleSelection = 0;
        Phone.press(Phone.UP);
        Phone.waitUntil(() -> game.titleSelection == 3);
        Phone.press(Phone.DOWN);
        Phone.waitUntil(() -> game.titleSelection == 0);
        Phone.press(Phone.LEFT);
        Phone.waitUntil(() -> game.titleSelection == 3);
        Phone.press(Phone.RIGHT);
        Phone.waitUntil(() -> game.titleSelection == 0);
        Phone.press(Phone.RIGHT);
        Phone.waitUntil(() -> game.titleSelection == 1);
    }

    @Test
    public void softLeftOpensTheChosenEntryAsFireDoes() {
        game.titleSelection = 3;
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitUntil(() -> game.screen == 5);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitUntil(() -> game.screen == 0);
    }

    @Test
    public void aboutOpensAndSoftRightGoesBack() {
        game.titleSelection = 2;
        Phone.press(Phone.FIRE);
        Phone.waitUntil(() -> game.screen == 4);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitUntil(() -> game.screen == 0);
    }

    @Test
    public void theKeyHintScreenNamesTheLastKey() {
        // Screen 98 is set directly and shows a hint naming the last key, a direction by name and
        // a digit by its number. Screen 0 is put back afterwards so later tests start on the
        // title.
        game.screen = 98;
        Phone.press(Phone.LEFT);
        Phone.waitUntil(() -> game.keyHint.equals("按左键"));
        Phone.press(49);
        Phone.waitUntil(() -> game.keyHint.equals("按下数字键：1"));
        game.screen = 0;
    }
}
