/*
 * Drives the game's frame end to end: each test builds and starts a frame and sends key presses
 * straight to its key handler on the Swing event thread. It then checks which component fills the
 * content pane and reads private fields by reflection. Because the game moves on its own, helpers
 * plant balls in a lane's queue and poll with a timeout until a catch, a miss or a screen change
 * shows. The files scores.mec and opened.log are removed before each test, so stored scores and
 * opened pages start empty, and the frame is disposed afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.TextArea;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One test for each thing a player does, through the frame as the keyboard and the name button
 * drive it. Runs in target/ with the sound and open stand-ins in force (see pom.xml).
 */
public class MechanoidTest {
    private static final String ORDER_PAGE = "http://www.shareit.com/product.html?productid=PRODUCT_ID"
            + "&stylefrom=PRODUCT_ID&backlink=http%3A%2F%2Fwww.studio.example%2Fmechanoid.jsp";
    private Mechanoid_2 f;

    @Before
    public void clean() {
        // Deleting both files first keeps one test's stored scores or opened page from leaking
        // into the next test's assertions.
        new File("scores.mec").delete();
        new File("opened.log").delete();
    }

    @After
    public void close() {
        // f stays null when a test fails before start(), hence the check.
        if (f != null) f.dispose();
    }

    @Test
    public void startShowsMenuWithStoredScores() throws Exception {
        // A separate frame stores the score before start(), so the assertions show that the menu's
        // frame reads what another frame wrote.
        new Mechanoid_2().InsertHighscore(7, "Bo");
        start();
        assertTrue(screen() instanceof MechanoidSplash);
        assertEquals(7, f.GetScore(0));
        assertEquals("Bo", f.GetName(0));
    }

    @Test
    public void menuWrapsAndPicks() throws Exception {
        MechanoidSplash s = start();
        // Without a saved game the entries run 1 to 6, so up from 1 wraps to 6 and down from 6
        // wraps to 1. After SaveState, entry 0 joins the ring, so the same keys wrap through 0.
        // Two downs from 0 then reach entry 2, which opens the score screen.
        key(KeyEvent.VK_UP);
        assertEquals(6, s.getAuswahl());
        key(KeyEvent.VK_DOWN);
        assertEquals(1, s.getAuswahl());
        f.SaveState(new Gamestate());
        key(KeyEvent.VK_UP);
        assertEquals(0, s.getAuswahl());
        key(KeyEvent.VK_UP);
        assertEquals(6, s.getAuswahl());
        key(KeyEvent.VK_DOWN);
        assertEquals(0, s.getAuswahl());
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_ENTER);
        assertTrue(screen() instanceof MechanoidScore);
    }

    @Test
    public void playCatchesMissesAndEnds() throws Exception {
        MechanoidGame g = newGame();
        key(KeyEvent.VK_LEFT); // the pod turns from side 0 round to side 3
        // Each miss is planted in a lane the pod does not face and waits for lives to drop to 2, 1
        // and then 0.
        catchBall(g, 3);
        assertEquals("Score:1", get(g, "sScore").toString());
        assertEquals("99 to go", get(g, "Schrift").toString());
        miss(g, 0, 2);
        miss(g, 1, 1);
        miss(g, 2, 0);
        waitFor(() -> g.Dead, 1000);
        // After the last life the game turns to demo mode before the name entry shows, so this
        // wait gets a longer timeout.
        waitFor(() -> (Boolean) get(g, "DemoMode"), 8000);
        waitForNameEntry();
    }

    @Test
    public void hundredPointsEndTheDemoWithThePreview() throws Exception {
        MechanoidGame g = newGame();
        BallObject[][] q = (BallObject[][]) get(g, "Queue");
        // Each round fills n = min(20, 100 - score) slots of lane 0, which the pod faces from the
        // start, so the score lands on exactly 100, for example in five rounds of 20.
        while (g.getPunkte() < 100) {
            final int n = Math.min(20, 100 - g.getPunkte());
            for (int j = 0; j < n; j++) q[0][j] = new BallObject(220, 0, true);
            // A round ends once every planted ball has turned invisible, which means each one has
            // been caught.
            waitFor(() -> { for (int j = 0; j < n; j++) if (q[0][j].isVisible()) return false; return true; }, 3000);
        }
        assertEquals(100, g.getPunkte());
        assertEquals(58L, get(g, "speed")); // six steps of 7 ms at 15, 30 ... 90 points
        assertEquals(1300L, get(g, "creationTime"));
        waitFor(() -> get(g, "Schrift").toString().equals("This was the first level"), 1000);
        waitForNameEntry();
    }

    @Test
    public void pauseStopsAndGoesOn() throws Exception {
        MechanoidGame g = newGame();
        BallObject b = ball(g, 1, 100);
        key(KeyEvent.VK_P);
        // The first sleep lets any step already under way finish before the position is sampled.
        Thread.sleep(200);
        int p = b.getPosition();
        Thread.sleep(500);
        assertEquals(p, b.getPosition());
        key(KeyEvent.VK_P);
        Thread.sleep(500);
        assertTrue(b.getPosition() > p);
    }

    @Test
    public void escapeWithNoScoreGoesBackToMenu() throws Exception {
        MechanoidGame g = newGame();
        // With no score there is nothing to enter a name for, so escape leads through demo mode
        // back to the menu.
        key(KeyEvent.VK_ESCAPE);
        assertTrue((Boolean) get(g, "DemoMode"));
        waitFor(() -> screen() instanceof MechanoidSplash, 20000);
    }

    @Test
    public void resumeRestoresScoreLivesAndPod() throws Exception {
        MechanoidGame g = newGame();
        // The pod turns right to lane 1 and scores once, then a miss in lane 0 leaves 2 lives. The
        // flash must end before pausing, so that the saved state holds a steady game.
        key(KeyEvent.VK_RIGHT);
        catchBall(g, 1);
        miss(g, 0, 2);
        waitFor(() -> !g.Flash, 2000);
        key(KeyEvent.VK_P);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(f.Resume()); // balls and all
        key(KeyEvent.VK_ESCAPE);
        waitForNameEntry();
        click();
        // X leaves the score screen for the menu, where the saved game makes entry 0 reachable
        // with up.
        key(KeyEvent.VK_X);
        assertTrue(f.isResumeable());
        key(KeyEvent.VK_UP);
        key(KeyEvent.VK_ENTER);
        MechanoidGame r = (MechanoidGame) screen();
        key(KeyEvent.VK_SPACE);
        assertEquals(1, r.getPunkte());
        assertEquals(2, r.Leben);
        assertEquals("Score:1", get(r, "sScore").toString());
        assertEquals("99 to go", get(r, "Schrift").toString());
        // Phase 1 and Frame 160 are the pod's state after the single right turn, so resuming also
        // restores where the pod points.
        assertEquals(1, get(r, "Phase"));
        assertEquals(160, get(r, "Frame"));
        miss(r, 0, 1);
        miss(r, 0, 0);
        // Losing the last two lives clears the saved game, so the menu no longer offers to resume.
        waitFor(() -> !f.isResumeable(), 8000);
    }

    @Test
    public void newHighscoreIsStoredAndShown() throws Exception {
        MechanoidGame g = newGame();
        catchBall(g, 0);
        key(KeyEvent.VK_ESCAPE);
        waitForNameEntry();
        ((TextArea) screen()).setText("Ada");
        click();
        assertTrue(screen() instanceof MechanoidScore);
        // stored() reads scores.mec, which shows that the name and score were written to disk, not
        // only kept in memory.
        Highscore h = stored();
        assertEquals(1, h.GetScore(0));
        assertEquals("Ada", h.GetName(0));
    }

    @Test
    public void highscoresDeleteOnlyAfterConfirmation() throws Exception {
        new Mechanoid_2().InsertHighscore(3, "Bo");
        start();
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_ENTER);
        // D asks for confirmation, and X cancels it, leaving the score at 3. D followed by Enter
        // clears the scores in memory and on disk and keeps the score screen open.
        key(KeyEvent.VK_D);
        key(KeyEvent.VK_X);
        assertEquals(3, f.GetScore(0));
        key(KeyEvent.VK_D);
        key(KeyEvent.VK_ENTER);
        assertTrue(screen() instanceof MechanoidScore);
        assertEquals(0, f.GetScore(0));
        assertEquals(0, stored().GetScore(0));
        key(KeyEvent.VK_X);
        assertTrue(screen() instanceof MechanoidSplash);
    }

    @Test
    public void optionsSwitchAudio() throws Exception {
        MechanoidSplash s = start();
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_ENTER);
        // Up switches audio off and down switches it back on. After Enter leaves the options, one
        // more down lands on 4, so the menu kept entry 3 selected.
        key(KeyEvent.VK_UP);
        assertFalse(f.isAudioOn());
        key(KeyEvent.VK_DOWN);
        assertTrue(f.isAudioOn());
        key(KeyEvent.VK_ENTER);
        key(KeyEvent.VK_DOWN);
        assertEquals(4, s.getAuswahl());
        assertTrue(f.isAudioOn());
    }

    @Test
    public void aboutBoxOpensOrderPageOnSpace() throws Exception {
        MechanoidSplash s = start();
        for (int i = 0; i < 3; i++) key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_ENTER);
        key(KeyEvent.VK_SPACE);
        // Opening is polled through opened.log, which holds the last address opened.
        waitFor(() -> opened().equals(ORDER_PAGE), 5000);
        key(KeyEvent.VK_X);
        key(KeyEvent.VK_DOWN);
        // X closes the about box, and down then reaches 5, so entry 4 stayed selected.
        assertEquals(5, s.getAuswahl());
    }

    @Test
    public void fullversionOpensOrderPage() throws Exception {
        start();
        for (int i = 0; i < 4; i++) key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_ENTER);
        waitFor(() -> opened().equals(ORDER_PAGE), 5000);
    }

    private MechanoidSplash start() {
        f = new Mechanoid_2();
        f.setVisible(true);
        // startApp puts the menu in the content pane, and the cast fails if any other screen comes
        // first.
        f.startApp();
        return (MechanoidSplash) screen();
    }

    private MechanoidGame newGame() throws Exception {
        start();
        // Enter on the first selected entry, 1, opens a game that waits with BeginGame set until
        // space starts play.
        key(KeyEvent.VK_ENTER);
        MechanoidGame g = (MechanoidGame) screen();
        assertTrue(g.BeginGame);
        key(KeyEvent.VK_SPACE);
        return g;
    }

    private void key(int code) throws Exception {
        // invokeAndWait returns only after the handler has run, so the next assertion sees its
        // effect. Calling Taste directly does not depend on keyboard focus.
        SwingUtilities.invokeAndWait(() -> f.Taste(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED)));
    }

    private void click() throws Exception {
        // Every button in the content pane is clicked, and the name entry screen has exactly one.
        for (Component c : f.getContentPane().getComponents())
            if (c instanceof JButton) SwingUtilities.invokeAndWait(((JButton) c)::doClick);
    }

    private Component screen() {
        Component[] c = f.getContentPane().getComponents();
        // Returns null when the content pane is empty.
        return c.length > 0 ? c[0] : null;
    }

    /** The name entry is the only screen with two parts, the text area and the button below. */
    private void waitForNameEntry() throws Exception {
        waitFor(() -> f.getContentPane().getComponentCount() == 2, 20000);
    }

    /** Puts a ball into the lane's last slot; the game's own timer moves, catches or misses it. */
    private static BallObject ball(MechanoidGame g, int lane, int pos) throws Exception {
        BallObject b = new BallObject(pos, 0, true);
        ((BallObject[][]) get(g, "Queue"))[lane][19] = b;
        return b;
    }

    // ball(...) is never null: until the score or the lives change, each poll puts the ball back.
    private static void catchBall(MechanoidGame g, int lane) throws Exception {
        final int p = g.getPunkte() + 1;
        // For example, with score 4 this waits for 5. Until then each poll plants a fresh ball at
        // 220 in the lane.
        waitFor(() -> g.getPunkte() == p || ball(g, lane, 220) == null, 3000);
    }

    private static void miss(MechanoidGame g, int lane, int leben) throws Exception {
        // No ball is planted while the game flashes after a miss, so a new ball cannot cost a
        // second life before the count is seen.
        waitFor(() -> g.Leben == leben || (!g.Flash && ball(g, lane, 220) == null), 3000);
    }

    private static Object get(Object o, String name) throws Exception {
        // getDeclaredField only finds fields declared on the object's own runtime class, not on
        // its superclasses.
        Field x = o.getClass().getDeclaredField(name);
        x.setAccessible(true);
        return x.get(o);
    }

    private static Highscore stored() throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("scores.mec"))) {
            return (Highscore) in.readObject();
        }
    }

    private static String opened() throws Exception {
        File log = new File("opened.log");
        // Returns an empty string when nothing has been opened yet, and trim drops the trailing
        // line break.
        return log.exists() ? new String(Files.readAllBytes(log.toPath())).trim() : "";
    }

    private static void waitFor(Callable<Boolean> c, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before the clock, so a condition that is already true passes
        // even with a zero timeout. Otherwise it polls every 50 ms and fails with "timed out".
        while (!c.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
