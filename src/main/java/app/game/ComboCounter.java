/*
 * Tracks a hit combo in static state shared by every instance: addCombo raises the count, capped
 * at 99, and restarts the timer, while draw shows the number and ages the combo.
 */
package app.game;

public final class ComboCounter {
    private static int comboCount;
    private DigitDisplay label = new DigitDisplay("/1234.png", 0, 0, 3, 2);
    private static int frameTimer = 0;

    ComboCounter() {
        this.label.setDigitsVisible(false);
    }

    public final void draw(int x, int y) {
        if(comboCount > 0) {
            if(comboCount > 1) {
                this.label.setDigitsVisible(true);
            }

            this.label.showNumber(comboCount + "", x, y);
            ++frameTimer;
            // Fifty-one draws without an addCombo call end the combo and hide the digits.
            if(frameTimer > 50) {
                comboCount = 0;
                frameTimer = 0;
                this.label.setDigitsVisible(false);
            }
        }

    }

    public static void addCombo() {
        if(comboCount < 99) {
            ++comboCount;
        }

        frameTimer = 0;
    }
}
