/*
 * Checks, without any frame, that Highscore keeps ten places in falling order and that a
 * BallObject hides once it passes the centre.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The highscore and ball rules that the game rests on. */
public class RulesTest {

    @Test
    public void highscoreKeepsTenOrderedPlaces() {
        Highscore h = new Highscore();
        assertFalse(h.isNewScore(0));
        assertEquals(" ", h.GetName(0));
        // 35 lands between 40 and 30, which pushes 30 down to index 3.
        for (int p : new int[] {50, 40, 30, 35}) h.insertNew(p, "p" + p);
        assertEquals(35, h.GetScore(2));
        assertEquals("p35", h.GetName(2));
        assertEquals(30, h.GetScore(3));
        // Scores 20 down to 15 fill the ten places, so 15 is last. A score equal to the last place
        // counts as new, but 14 does not.
        for (int p = 20; p > 14; p--) h.insertNew(p, "p" + p);
        assertEquals(15, h.GetScore(9));
        assertTrue(h.isNewScore(15));
        assertFalse(h.isNewScore(14));
        h.insertNew(60, "top");
        assertEquals("top", h.GetName(0));
        // Inserting 60 at the top drops 15, so 16 becomes the last place.
        assertEquals(16, h.GetScore(9));
    }

    @Test
    public void ballHidesPastTheCentreAndHiddenBallStays() {
        BallObject b = new BallObject(218, 0, true);
        // Each step adds 2: 218 becomes 220 and stays visible, 222 is hidden, and a hidden ball
        // stops moving.
        b.incPosition();
        assertTrue(b.isVisible());
        b.incPosition();
        assertFalse(b.isVisible());
        assertEquals(222, b.getPosition());
        b.incPosition();
        assertEquals(222, b.getPosition());
    }
}
