/*
 * Runs a four-lane catching game on a 512-pixel panel: objects travel in from the edges toward a
 * central pod that the player turns with the arrow keys, and each one that reaches the centre
 * either scores or costs a life, depending on the pod's orientation. start loads images and MIDI
 * sequencers and picks what to show. Ebene 1 gets an animated intro (KickTimer) and then play,
 * where TickTimer runs one java.util.Timer task that spawns objects through CreateBall and another
 * that moves them and judges catches. Any other Ebene value, including the 200 set by Esc and by
 * game over, gets a timed preview slideshow (DemoTimer) that ends in dismiss. Taste and the move
 * task share Queue, Phase, Attached and the score under the panel's monitor, and paint draws from
 * the same fields into a back buffer.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;
import javax.swing.JPanel;

/** The actual game code
 */

final class MechanoidGame extends JPanel {

    /**
     * Size of one grid cell in pixels; eight cells span the 512-pixel panel, so most screen
     * coordinates are written as multiples of these.
     */
    private final static int RahmenX = 64;
    private final static int RahmenY = 64;
    /**
     * Pod orientation from 0 to 3, wrapped by the arrow keys; a catch matches it against the lane,
     * or the lane plus the shape, modulo 4.
     */
    private int Phase = 0;
    /**
     * X position of the pod sprite strip, always recomputed from Phase and pOffset so that the
     * 64-pixel clip at 224 shows the matching frame.
     */
    private int Frame = 0;
    /**
     * Chooses which of the four spots around the pod paint uses for the held object (0 left, 1
     * above, 2 right, 3 below).
     */
    private int Schaltung = 0;
    private int canvasWidth, canvasHeight;
    private Mechanoid_2 midlet = null;
    private BufferedImage Level = null;
    private BufferedImage Player = null;
    private BufferedImage Ball = null;
    private BufferedImage Live = null;
    private Image Buffer = null;
    private Graphics bg;
    private final static Font font = new Font("Helvetica", Font.BOLD, 20);
    private final static Font sfont = new Font("Helvetica", Font.PLAIN, 14);
    private final static Font bfont = new Font("Helvetica", Font.PLAIN, 32);
    private Timer timer;
    private int x = 2;
    private Random Zufall;
    /**
     * Objects indexed by [lane][slot]: lane 0 enters from the left, 1 from the top and 2 from the
     * right; lane 3 rises from the bottom in Ebene 1 and 3 and acts as the downward drop channel
     * in Ebene 2 and 4. Slots are hidden and reused rather than discarded.
     */
    private BallObject Queue[][] = new BallObject[4][20];
    /**
     * Remaining lives, starting at 3; missed() ends the game once this drops below 1.
     */
    int Leben = 3;
    int Punkte = 0;
	/**
	 * Sequencers, in order: level intro music, catch click, miss sound, create3 sound and
	 * game-over music. Each is reloaded on every start and set to null if loading fails.
	 */
	private Sequencer bp, cp, kp, vp,  dP;
	private InputStream KlackIn, VibIn,CreateIn,BeginIn,GameOverIn;

    /**
     * Bottom-left status line, showing the points left until the next multiple of 100.
     */
    private StringBuffer Schrift = new StringBuffer("100 to go");
    int FlashPos;
    private long creationTime;
    private long speed;
    private boolean Running = false;
    private boolean hidden = false;
    private boolean DemoMode = false;
    boolean Paused = false;
    boolean Flash = false;
    boolean BeginGame = true;
    boolean Wait = false;
    boolean Dead = false;

/**
 * Shape of the object held by the pod, or -1 when nothing is held; a new catch in the Ebene 2/4
 * branch needs it to be -1.
 */
private int Attached = -1;

/**
 * Current level; only 1 loads a playable level in start, and the value 200 simply forces the
 * preview path.
 */
private int Ebene = 1;

/**
 * Extra frame offset into the pod sprite strip, 4 when Ebene is above 2 and 0 otherwise.
 */
private int pOffset = 0;

/**
 * Pose index 0 to 3 for the intro animation, and the step counter from 1 to 5 for the preview
 * slideshow.
 */
private int IntroAnim = 0;

    /**
     * One color per level, indexed by Ebene; entry 0 is never picked because Flash is only set
     * during play.
     */
    private int Farben[] = {0, 0xAA0000, 0xFF0099, 0x00FF99, 0x0000FF};
    private Gamestate Stand = null;

    private StringBuffer sScore = new StringBuffer("Score:0");
    private int Modulo;

/**
 * Seeds the random source with the clock and clears lives, score and lanes; nothing runs until
 * start is called.
 */
public MechanoidGame(Mechanoid_2 midlet, int z) {
        this.midlet = midlet;
Ebene = 1;
        setPreferredSize(new Dimension(512, 512));

         Zufall = new Random(System.currentTimeMillis());
        reset();
    }
/**
 * Called once per level and again for the preview. The resume flag restores a saved game through
 * getResume before the level is chosen and through Resume after the intro is set up. Lives and
 * score are not reset here, so they carry over.
 */
void start(boolean resume){
 canvasWidth = getWidth();
        canvasHeight = getHeight();
// The back buffer takes the panel's current size, so start has to run after the panel has been
// laid out; every later frame is drawn into bg and then copied.
Buffer=createImage(canvasWidth,canvasHeight);
bg = Buffer.getGraphics();
        bg.setFont(font);
        bg.setColor(Color.white);
        try {
            Ball = ImageIO.read(this.getClass().getResource("ball.gif"));
        } catch (Exception e) {
            Ball = null;
            System.out.println(e + " kein Ball");
        }
       try {
            Player = ImageIO.read(this.getClass().getResource("spielerBig.gif"));
        } catch (Exception e) {
            Player = null;
            System.out.println(e + " kein Spieler");
        }
       try {
            Live = ImageIO.read(this.getClass().getResource("live.gif"));
        } catch (Exception e) {
            Live = null;
            System.out.println(e + " kein Lebensanzeige");
        }
// Each sequencer is closed before it is replaced so repeated starts do not pile up open devices;
// if a load fails, the field is set to null and that sound stays silent, because the play calls
// swallow exceptions.
try {
          if (dP != null) dP.close();
          dP = MidiSystem.getSequencer();
            dP.open();
            GameOverIn = this.getClass().getResourceAsStream("GameOver.mid");
			dP.setSequence(MidiSystem.getSequence(GameOverIn));
			GameOverIn.close();
 } catch (Exception e) {
            dP = null;
           
        }

        try {
          if (kp != null) kp.close();
          kp = MidiSystem.getSequencer();
            kp.open();
            KlackIn = this.getClass().getResourceAsStream("klack.mid");
			kp.setSequence(MidiSystem.getSequence(KlackIn));
			KlackIn.close();
       } catch (Exception e) {
            kp = null;
           
        }
        try {
           
            if (vp != null) vp.close();
            vp = MidiSystem.getSequencer();
            vp.open();
           VibIn=this.getClass().getResourceAsStream("create2.mid");
            vp.setSequence(MidiSystem.getSequence(VibIn));
            VibIn.close();

        } catch (Exception e) {
            vp = null;
        }
          try {
           
            if (cp != null) cp.close();
            cp = MidiSystem.getSequencer();
            cp.open();
		CreateIn= this.getClass().getResourceAsStream("create3.mid");
            cp.setSequence(MidiSystem.getSequence(CreateIn));
            CreateIn.close();

        } catch (Exception e) {
            cp = null;
        }
// Must come before the level switch, because getResume overwrites Ebene with the saved level.
if(resume){
getResume();
}
Attached=-1;
if(Ebene>2)
{
pOffset=4;
}
else
{
pOffset=0;
}
IntroAnim=0;
// Only level 1 resets the pace, to 100 ms per move step and one spawn every 2500 ms; every other
// value loads preview2.gif and switches to DemoMode.
try{
switch(Ebene)
{
case 1:
Level = ImageIO.read(this.getClass().getResource("level1.gif"));
             speed=100;
             creationTime=2500;
            DemoMode=false;
               break;
               default:
            Level = ImageIO.read(this.getClass().getResource("preview2.gif"));
            DemoMode=true;
               break;
}
} catch (Exception e) {
            Level = null;
            System.out.println("kein Level........................");
        }

        // The pod faces lane 0 and all lanes start empty, whether this is a new level or the
        // preview.
        Phase = 0;
        ClearBall();
        Running = true;
        Paused = false;
        Flash = false;
       
System.gc();
// Preview mode skips the intro and the play timers; the slideshow timer repaints the preview
// images instead.
if(DemoMode)
{
DemoTimer();
}
else
{
BeginGame=true;
// Example: Phase 0 with pOffset 0 gives 224, so the strip's first 64-pixel frame fills the clip at
// 224..288; Phase 2 with pOffset 4 gives 224 - 384 = -160, which shows frame 6.
Frame = 224 - (RahmenX * (Phase + pOffset));
if(resume){
Resume();
}
KickTimer();
 // The intro ends after KickTimer's 10 seconds or on any key. If the level music cannot load, play
 // begins at once, and TickTimer's cancel also ends the intro timer.
 if(midlet.isAudioOn()){
 try{
            bp = MidiSystem.getSequencer();
            bp.open();
            BeginIn = this.getClass().getResourceAsStream("NextLevel" + Ebene + ".mid");
            bp.setSequence(MidiSystem.getSequence(BeginIn));
            BeginIn.close();
            bp.start(); 
}
catch(Exception e){
bp=null;
BeginGame=false;
TickTimer();
}}
}
        repaint();
}
    /**
     * Timer periods are fixed once scheduled, so this cancels any running timer and builds a fresh
     * one; it is called again whenever speed or creationTime changes and when play resumes after a
     * pause or a lost life.
     */
    void TickTimer() {
       
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask spawnTask = new TimerTask() {

            public void run() {

                // A null timer field means the game was paused or dismissed, so a task that still
                // fires does nothing.
                if (timer != null) {
                    CreateBall();
                }
            }
        };
        TimerTask moveTask = new TimerTask() {

            public void run() {

                // Takes the same monitor as Taste, so moving, catching and key handling never
                // interleave. Lanes are scanned from 3 down to 0 and slots from 19 down to 0.
                if (timer != null) synchronized (MechanoidGame.this) {
                    for (int i = 4; i > 0; i--) {
                        int i0 = i - 1;
                        for (int j = 20; j > 0; j--) {
                            int j0 = j - 1;
                            if (Queue[i0][j0] != null) {
                                if (Queue[i0][j0].Visible) {
                                    Queue[i0][j0].incPosition();
if (Ebene==1||Ebene==3) {
// 220 is the catch line near the centre; in lane 0 that puts the sprite at x 200, just outside the
// pod.
if(Queue[i0][j0].Position>220) {
    // Example: an object of shape 3 in lane 2 needs (2 + 3) % 4 = 1, so Phase 1. In level 1 every
    // shape is 0, so the pod simply has to face the lane.
    if ((i0+Queue[i0][j0].Shape)%4==Phase) {
playKlackSound();
    
Punkte++;
sScore.delete(0, sScore.length());
sScore.insert(0, "Score:");
sScore.append(Punkte);
// Example: at 37 points Modulo is 37 and the status line reads "63 to go"; at 100 Modulo is 0 and
// the level advances.
Modulo=Punkte%100;
if(Ebene<4){
 Schrift.delete(0, Schrift.length());
Schrift.insert(0, 100-Modulo);
Schrift.append(" to go");
}
else
{
 Schrift.delete(0, Schrift.length());
Schrift.insert(0,"final level, you made it!");
}
// Ebene++ followed by start(false) moves from level 1 to 2, which start turns into the preview
// slideshow; the intro music sequencer is closed first and may already be null.
if((Modulo)==0&&Ebene<4)
{
timer.cancel();
Ebene++;
try{
bp.close();
} catch(Exception  e){}
start(false);
}
else
{
// Every 15 points the game speeds up while speed is above 30: from 100/2500 to 93/2300 and so on.
// Ten steps reach 30 ms and 500 ms, and the six steps that fit before 100 points give 58 ms and
// 1300 ms.
if(Punkte%15==0&&speed>30) {
//Schwierigkeitsleiter
timer.cancel();
speed-=7;
creationTime-=200;
TickTimer(); 
}
}
}
else
{
missed();
}
}
}
else{
                                        // the drop channel only moves, it is never caught
                                        if (i0 == 3) {
                                                // Drop channel objects get incPosition here as well
                                                // as above, so they move two steps per tick and are
                                                // never scored or missed.
                                                Queue[3][j0].incPosition();

                                        } else if (Queue[i0][j0].Position > 220) {
                                            // Only an empty pod can catch. In Ebene 2 the pod must
                                            // face the lane; in Ebene 4 the lane plus the shape
                                            // modulo 4 must equal Phase, so for example shape 3 in
                                            // lane 1 needs Phase 0.
                                            if ((Attached == -1) && ((Ebene==2 && i0 == Phase)||(Ebene==4&&(i0+Queue[i0][j0].Shape)%4==Phase))) {
                                                Attached = Queue[i0][j0].Shape;
playKlackSound();
if(Ebene==2){
Schaltung=Phase;
}
else
{
// Example: Attached 1 at Phase 2 gives (2 + 1 + 2) % 4 = 1, so the object is drawn above the pod;
// Attached 2 at Phase 3 gives (3 + 2 + 4) % 4 = 1 as well.
if(Attached==0||Attached==2){
Schaltung=(Phase+Attached+4)%4;
}
else
{
Schaltung=(Phase+Attached+2)%4;
}
}
                                            } else {
                                                missed();
                                            }
                                        }
                                        }
             
                                }
                            }
                        }
                    }
                    repaint();
                }
            }
        };
        // Movement starts after one full period; the first spawn comes after 100 ms and then one
        // every creationTime ms.
        timer.schedule(moveTask, speed, speed);
        timer.schedule(spawnTask, 100, creationTime);

    }

    /**
     * Checks modes in a fixed order: preview, intro, loss flash, game over, then normal play. Only
     * the preview, intro and play paths go through the back buffer.
     */
    public final void paint(Graphics g) {
    if (DemoMode) {
            bg.drawImage(Level, 0,0, null);
            g.drawImage(Buffer, 0, 0, null);
    } else {
    if (BeginGame)
    {
    bg.setColor(Color.black);
    bg.fillRect(0,0,canvasWidth,canvasHeight);
bg.setColor(new Color(0x112277));
        bg.setFont(bfont);
        bg.drawString("Level " + Ebene + "/4:", 180, 31);
        bg.setColor(new Color(0x4488FF));
        bg.drawString("Level " + Ebene + "/4:", 179, 30);
        bg.setFont(font);
        switch (Ebene)
{
case 1:
        bg.drawString("Beginning is easy", 170, 60);
        bg.drawString("Just catch the balls", 170, 80);
       bg.drawString("by turning your pod", 170, 100);
       bg.drawString("with left/right cursor keys",170, 120);
       bg.drawString("P toggles pause and Esc quits current game",50, 140);
       // IntroAnim, cycled from 0 to 3 each second by KickTimer, picks one pose of the ball and
       // pod demonstration.
       switch(IntroAnim){
case 0:
bg.setClip(130,240 ,32,32);
       bg.drawImage(Ball,130,240, null);
// The pod clip is the 64-pixel square at 224,224; drawing the strip at 224 shows frame 0 and at
// 160 shows frame 1, matching the Frame formula.
bg.setClip(RahmenX*3 + 32,224,RahmenX, RahmenY);
        bg.drawImage(Player,224,224, null);
break;
case 1:
bg.setClip(190,240,32,32);
       bg.drawImage(Ball,190,240, null);
bg.setClip(RahmenX*3 + 32,224,RahmenX, RahmenY);
        bg.drawImage(Player,224,224, null);
break;
case 2:
bg.setClip(240,130,32,32);
       bg.drawImage(Ball,240,130, null);
bg.setClip(RahmenX*3 + 32,224,RahmenX, RahmenY);
        bg.drawImage(Player,160,224, null);
break;
case 3:
bg.setClip(240,190,32,32);
       bg.drawImage(Ball,240,190, null);
bg.setClip(RahmenX*3 + 32,224,RahmenX, RahmenY);
        bg.drawImage(Player,160,224, null);
break;
       }
break;
case 2:
       bg.drawString("Now the game starts", 170, 60);
        bg.drawString("Catch the objects", 170, 80);
       bg.drawString("and get rid of them", 170, 100);
       bg.drawString("by dropping each", 170, 120);
       bg.drawString("in the channel below", 170, 140);
               switch(IntroAnim){
case 0:
bg.setClip(RahmenX*3 + 32,224,RahmenX, RahmenY);
        bg.drawImage(Player,224,224, null);
bg.setClip(240,30,32,32);
       bg.drawImage(Ball,176,30, null);
break;
case 1:
bg.setClip(RahmenX*3 + 32,224,RahmenX, RahmenY);
        bg.drawImage(Player,160,224, null);
bg.setClip(240,200,32,32);
       bg.drawImage(Ball,176,200, null);
break;
case 2:
bg.setClip(RahmenX*3 + 32,224,RahmenX, RahmenY);
        bg.drawImage(Player,224,224, null);
bg.setClip(210,240,32,32);
       bg.drawImage(Ball,146,240, null);
break;
case 3:
bg.setClip(RahmenX*3 + 32,224,RahmenX, RahmenY);
        bg.drawImage(Player,32,224, null);
bg.setClip(240,300,32,32);
       bg.drawImage(Ball,176,300, null);
break;
}
break;
 case 3:
       bg.drawString("That was fun.", 170, 60);
        switch(IntroAnim){
case 0:
bg.setClip(RahmenX*3 + 32,224,RahmenX, RahmenY);
        bg.drawImage(Player,-32,224, null);
bg.setClip(30,240,32,32);
       bg.drawImage(Ball,30,240, null);
bg.setClip(240,40,32,32);
       bg.drawImage(Ball,144,40, null);
bg.setClip(RahmenX*6 + 6,240,32,32);
       bg.drawImage(Ball,326,240, null);
bg.setClip(240,RahmenX*6 + 6,32,32);
       bg.drawImage(Ball,208,RahmenX*6 + 6, null);
break;
case 1:
bg.setClip(RahmenX*3 + 32,RahmenY*3 + 32,RahmenX, RahmenY);
        bg.drawImage(Player,-32,224, null);
bg.setClip(90,240,32,32);
       bg.drawImage(Ball,90,240, null);
bg.setClip(240,RahmenX*1 + 46,32,32);
       bg.drawImage(Ball,144,RahmenX*1 + 46, null);
bg.setClip(RahmenX*5,240,32,32);
       bg.drawImage(Ball,256,240, null);
bg.setClip(240,RahmenX*5 + 30,32,32);
       bg.drawImage(Ball,208,RahmenX*5 + 30, null);
break;
case 2:
bg.setClip(RahmenX*3 + 32,RahmenY*3 + 32,RahmenX, RahmenY);
        bg.drawImage(Player,-32,224, null);
bg.setClip(130,240,32,32);
       bg.drawImage(Ball,130,240, null);
bg.setClip(240,RahmenX*2 + 12,32,32);
       bg.drawImage(Ball,144,RahmenX*2 + 12, null);
bg.setClip(RahmenX*4 + 44,240,32,32);
       bg.drawImage(Ball,236,240, null);
bg.setClip(240,RahmenX*4 + 44,32,32);
       bg.drawImage(Ball,208,RahmenX*4 + 44, null);
break;
case 3:
bg.setClip(RahmenX*3 + 32,RahmenY*3 + 32,RahmenX, RahmenY);
        bg.drawImage(Player,-32,224, null);
bg.setClip(150,240,32,32);
       bg.drawImage(Ball,150,240, null);
bg.setClip(240,RahmenX*2 + 42,32,32);
       bg.drawImage(Ball,144,RahmenX*2 + 42, null);
bg.setClip(RahmenX*4 + 24,240,32,32);
       bg.drawImage(Ball,216,240, null);
bg.setClip(240,RahmenX*4 + 34,32,32);
       bg.drawImage(Ball,208,RahmenX*4 + 34, null);
break;
}
bg.setClip(0,0,canvasWidth,canvasHeight);
        bg.drawString("But now catch the", 170, 80);
       bg.drawString("different objects", 170, 100);
       bg.drawString("with the fitting", 170, 120);
       bg.drawString("slots in your pod", 170, 140);
break;
case 4:
        bg.drawString("Can you make it?", 170, 60);
        bg.drawString("Catch and dump the", 170,80);
        bg.drawString("different objects.", 170, 100);
        bg.drawString("You can hold only", 170, 120);
        bg.drawString("one so hurry!", 170, 140);
        switch(IntroAnim){
case 0:
bg.setClip(RahmenX*3 + 32,224,RahmenX, RahmenY);
        bg.drawImage(Player,-32,224, null);
bg.setClip(240,40,32,32);
       bg.drawImage(Ball,144,40, null);
break;
case 1:
bg.setClip(RahmenX*3 + 32,224,RahmenX, RahmenY);
        bg.drawImage(Player,-32,224, null);
bg.setClip(240,100,32,32);
       bg.drawImage(Ball,144,100, null);
break;
case 2:
bg.setClip(RahmenX*3 + 32,224,RahmenX, RahmenY);
        bg.drawImage(Player,-224,224, null);
bg.setClip(200,240,32,32);
       bg.drawImage(Ball,104,240, null);
break;
case 3:
bg.setClip(RahmenX*3 + 32,224,RahmenX, RahmenY);
        bg.drawImage(Player,-160,224, null);
bg.setClip(240,300,32,32);
       bg.drawImage(Ball,144,300, null);
break;
}
break;

}
        // The font and a full clip are restored afterwards, because the intro branches leave bg
        // clipped to a small sprite window.
        g.drawImage(Buffer,0,0, null);
        bg.setFont(font);
bg.setClip(0,0,canvasWidth,canvasHeight);
      return;
  }
  // Drawn straight onto the screen graphics, so during the flash the back buffer is neither
  // redrawn nor copied.
  if (Flash) {
        g.setColor(new Color(Farben[Ebene]));
        FlashIt(g);
        return;
    }
        // Five copies, each shifted one pixel up and left in lighter blue, give the text a raised
        // look; the game over task switches away after 6 seconds.
        if (Dead) {
            g.setFont(bfont);
            g.setColor(new Color(0x000066));
            g.drawString("GAME OVER!", 160, 256);
            g.setColor(new Color(0x000055));
            g.drawString("GAME OVER!", 159, 254);
            g.setColor(new Color(0x3333bb));
            g.drawString("GAME OVER!", 158, 252);
            g.setColor(new Color(0x6666dd));
            g.drawString("GAME OVER!", 157, 250);
            g.setColor(new Color(0xbbbbff));
            g.drawString("GAME OVER!", 156, 248);
            return;
        }
     
         // The clip is reset first because the previous frame left it narrowed; each sprite is
         // drawn by clipping to a 32- or 64-pixel window and shifting the strip behind it.
         bg.setClip(0, 0, canvasWidth, canvasHeight);
         bg.drawImage(Level, 0,0, null);
                bg.setClip(RahmenX*3 + 32,224,RahmenX, RahmenY);
        bg.drawImage(Player,Frame,224, null);
bg.setClip(0, 0, canvasWidth, canvasHeight);

        for (int i = 4; i > 0; i--) {
            int i0 = i - 1;
            for (int j = 20; j > 0; j--) {
                int j0 = j - 1;
                if (Queue[i0][j0] != null) {
                    if (Queue[i0][j0].Visible) {
                        switch (i0) {
                            case 0:
                             
                            // Subtracting Shape * 32 slides the ball strip so that shape k's frame
                            // lands in the clip. Example: Position 100 and shape 2 clip at x 80
                            // and draw the strip at x 16.
                            bg.setClip(Queue[0][j0].Position - 20, 240, 32, 32);
                            bg.drawImage(Ball,Queue[0][j0].Position - 20 - (Queue[0][j0].Shape) * 32, 240, null);
                                break;
                            case 1:
                             
                            bg.setClip(240, Queue[1][j0].Position - 20, 32, 32);
                            bg.drawImage(Ball,240 - (Queue[1][j0].Shape) * 32,Queue[1][j0].Position - 20, null);
                                break;
                            case 2:
                               
                            bg.setClip(RahmenY * 8 - 12 - Queue[2][j0].Position, 240, 32, 32);
                            bg.drawImage(Ball,RahmenY * 8 - 12 - Queue[2][j0].Position - (Queue[2][j0].Shape) * 32, 240, null);
                                break;
                            case 3:
                            if(Ebene==1||Ebene==3){
                            bg.setClip(240, RahmenY * 8 - 12 - Queue[3][j0].Position, 32, 32);
                            bg.drawImage(Ball,240 - (Queue[3][j0].Shape) * 32, RahmenY * 8 - 12 - Queue[3][j0].Position, null);
                            }
                            else
                            {
                            // In Ebene 2 and 4 lane 3 starts at y 260, below the pod, and moves
                            // downward as Position grows.
                            bg.setClip(240,RahmenY * 4 + 4 + Queue[3][j0].Position, 32, 32);
                            bg.drawImage(Ball,240 - (Queue[3][j0].Shape) * 32, RahmenY * 4 + 4 + Queue[3][j0].Position, null);
                            }
                                break;
                        }
                    }
                }
            }
        }
       bg.setClip(0, 0, canvasWidth, canvasHeight);
bg.setColor(new Color(0x2222FF));
        // The score and the status line are drawn twice, in blue one pixel lower right and then in
        // white, to make a shadow.
        bg.drawString(sScore.toString(), 353, RahmenY * 8 - 12);
        bg.drawString(Schrift.toString(), 4, RahmenY * 8 - 12);
        bg.setColor(Color.white);
        bg.drawString(sScore.toString(), 352, RahmenY * 8 - 13);
        bg.drawString(Schrift.toString(), 3, RahmenY * 8 - 13);
// Draws one icon fewer than the lives, for the life in play: 3 lives give icons at x 23 and 3 on y
// 450.
for(int i=Leben-1; i>0; i--){
bg.drawImage(Live,20*i - 17,RahmenY * 7 + 2, null);
}
                            
     
        // The four spots lie 210 and 275 pixels along the axis the held object faces, each just
        // outside the pod on one of its sides.
        if(Attached>-1){
        switch(Schaltung){
        case 0:
bg.setClip(RahmenY * 3 + 18,240,32,32);
             bg.drawImage(Ball,RahmenY * 3 + 18 - (Attached) * 32,240, null);
break;
 case 1:
bg.setClip(240,RahmenY * 3 + 18,32,32);
             bg.drawImage(Ball,240 - (Attached) * 32,RahmenY * 3 + 18, null);
break;
case 2:
bg.setClip(RahmenY * 5 - 45,240,32,32);
             bg.drawImage(Ball,RahmenY * 5 - 45 - (Attached) * 32,240, null);
break;
case 3:
bg.setClip(240,RahmenY * 5 - 45,32,32);
             bg.drawImage(Ball,240 - (Attached) * 32,RahmenY * 5 - 45, null);
break;
}

        }
         g.drawImage(Buffer,0,0, null);
     
    }
    }

/**
 * Synchronized on the panel, the monitor the move task also takes. While the intro is showing, any
 * key only starts play.
 */
public final synchronized void Taste(int keyCode) {
if(BeginGame)
{
timer.cancel();
BeginGame=false;
TickTimer();
}
else
            {
                switch (keyCode) {
                    // Setting an out-of-range level makes start go down the preview path, which
                    // ends in dismiss.
                    case KeyEvent.VK_ESCAPE:
                    if (!DemoMode) {
                    Ebene=200;
start(false);
                    }
                    break;

                    // Arrow keys turn the pod one step, wrapping 0 to 3, and update Frame right
                    // away so the next paint shows the new frame.
                    case KeyEvent.VK_LEFT:
                        Phase--;

                       
                        if (Phase < 0) {
                            Phase = 3;

                        }

                        Frame = 224 - (RahmenX * (Phase + pOffset));
                        repaint();
                        break;
                    case KeyEvent.VK_RIGHT:
                        Phase++;
                        if (Phase > 3) {
                            Phase = 0;

                        }

                        Frame = 224 - (RahmenX * (Phase + pOffset));
                        repaint();
                        break;
                         case KeyEvent.VK_P:
 if (!DemoMode) {
if (hidden) {
                        
                        showNotify();
                    } else {
                    hideNotify();}
}
                        break;
                    default:
                }
                
// drop the held object into the channel below
if(Attached>-1&&((Ebene==2&&(1+Attached)%4==Phase)||(Ebene==4&&(3+Attached)%4==Phase)))
{
// Reached when an object is held and the pod faces the drop position: in Ebene 2 Phase must be (1
// + Attached) % 4, and in Ebene 4 it must be (3 + Attached) % 4, so shape 1 drops at Phase 0.
// WallSpace blocks the drop while a visible channel object is still within 10 of the start.
boolean WallSpace=true;
int free=-1;
// Because the scan runs from slot 19 down to 0, free ends as the lowest slot that is empty or
// hidden.
for (int j = 20; j > 0; j--) {
                                int j0 = j - 1;
                                if (Queue[3][j0] != null && Queue[3][j0].Visible) {
if(Queue[3][j0].Position<10){
WallSpace=false;
}
                                    }
                                    else
                                    {
free=j0;
}
                                }
if(free>-1&&WallSpace==true){
                     if (Queue[3][free] == null) {
                                            Queue[3][free] = new BallObject();
                                        } else {
                                            Queue[3][free].setPosition(0);
                                        }
                                        Queue[3][free].setShape(Attached);
                        Queue[3][free].setVisible(true);
}
// The hold is cleared and a point is awarded even when no channel slot was free, so the object
// then simply vanishes.
Attached=-1;

 Punkte++;
sScore.delete(0, sScore.length());
sScore.insert(0, "Score:");
sScore.append(Punkte);
Modulo=Punkte%100;
if(Ebene<4){
 Schrift.delete(0, Schrift.length());
Schrift.insert(0, 100-Modulo);
Schrift.append(" to go");
}
else
{
 Schrift.delete(0, Schrift.length());
Schrift.insert(0,"final level, you made it!");
}
if((Modulo)==0&&Ebene<4)
{
timer.cancel();
Ebene++;
try {
bp.close();
} catch (Exception e) {
}
start(false);
}
else
{
if(Punkte%15==0&&speed>30)
{
timer.cancel();
speed-=7;
creationTime-=200;
TickTimer();
}
}
}
// Recomputed after every key so that the held object turns with the pod, using the same formulas
// as the catch in the move task.
if(Attached>-1){
if(Ebene==2){
Schaltung=Phase;
}
else
{
if(Attached==0||Attached==2){
Schaltung=(Phase+Attached+4)%4;
}
else
{
Schaltung=(Phase+Attached+2)%4;
}
}
}}}
    /**
     * Level 1 spawns shape 0 in any of four lanes, level 2 shape 2 in lanes 0 to 2, level 3 any
     * shape in four lanes and level 4 any shape in three lanes, keeping lane 3 for drops.
     */
    private final void CreateBall() {
switch(Ebene)
{
case 1:
CreateBall(4, 0);
break;
case 2:
CreateBall(3,2);
break;
case 3:
CreateBall(4, getZufall(4));
break;
case 4:
CreateBall(3, getZufall(4));
break; 
}
}
 /**
  * Used as the end of the preview slideshow: it marks the game as not running, drops the timer,
  * closes the sequencers and hands control back to the owner through GameDone.
  */
 private final void dismiss(){
Running = false;
        if (!Paused) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
try{
vp.stop();
vp.close();
kp.stop();
kp.close();
if(bp!=null) bp.close();
dP.stop();
dP.close();
cp.close();
} catch (Exception e){}
        midlet.GameDone();
}
    /**
     * Draws dashed 5-pixel lines (10 on, 10 off) from the four screen edges; the blue pairs sit
     * FlashPos either side of the 256 centre lines, the red ones lie outside 200 and 300, and all
     * of them spread outward as FlashPos climbs to 10.
     */
    private final void FlashIt(Graphics g) {
        float[] daten = {10f};
        Graphics2D g2d = (Graphics2D) g;
        g2d.setStroke(new BasicStroke(5, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, daten, 0));
        g2d.setColor(Color.blue);
        g2d.draw(new Line2D.Float(0, RahmenX * 4 + FlashPos, RahmenX - 9, RahmenX * 4 + FlashPos));
        g2d.draw(new Line2D.Float(0, RahmenX * 4 - FlashPos, RahmenX - 9, RahmenX * 4 - FlashPos));
        g2d.draw(new Line2D.Float(RahmenX * 8, RahmenX * 4 + FlashPos, RahmenX + 8, RahmenX * 4 + FlashPos));
        g2d.draw(new Line2D.Float(RahmenX * 8, RahmenX * 4 - FlashPos, RahmenX + 8, RahmenX * 4 - FlashPos));
        g2d.draw(new Line2D.Float(RahmenY * 4 - FlashPos, 0, RahmenY * 4 - FlashPos, RahmenX - 9));
        g2d.draw(new Line2D.Float(RahmenY * 4 + FlashPos, 0, RahmenY * 4 + FlashPos, RahmenX - 9));
        g2d.draw(new Line2D.Float(RahmenY * 4 - FlashPos, RahmenX * 8, RahmenY * 4 - FlashPos, RahmenX + 8));
        g2d.draw(new Line2D.Float(RahmenY * 4 + FlashPos, RahmenX * 8, RahmenY * 4 + FlashPos, RahmenX + 8));
        g2d.setColor(Color.red);
        g2d.draw(new Line2D.Float(0, RahmenX * 5 - 20 + FlashPos, RahmenX - 9, RahmenX * 5 - 20 + FlashPos));
        g2d.draw(new Line2D.Float(0, RahmenX * 3 + 8 - FlashPos, RahmenX - 9, RahmenX * 3 + 8 - FlashPos));
        g2d.draw(new Line2D.Float(RahmenX * 3 + 8 - FlashPos, 0, RahmenX * 3 + 8 - FlashPos, RahmenX - 9));
        g2d.draw(new Line2D.Float(RahmenX * 5 - 20 + FlashPos, 0, RahmenX * 5 - 20 + FlashPos, RahmenX - 9));
        g2d.draw(new Line2D.Float(RahmenX * 3 + 8 - FlashPos, RahmenX * 8, RahmenX * 3 + 8 - FlashPos, RahmenX + 8));
        g2d.draw(new Line2D.Float(RahmenX * 5 - 20 + FlashPos, RahmenX * 8, RahmenX * 5 - 20 + FlashPos, RahmenX + 8));
        g2d.draw(new Line2D.Float(RahmenX * 8, RahmenX * 5 - 20 + FlashPos, RahmenX + 8, RahmenX * 5 - 20 + FlashPos));
        g2d.draw(new Line2D.Float(RahmenX * 8, RahmenX * 3 + 8 - FlashPos, RahmenX + 8, RahmenX * 3 + 8 - FlashPos));
    }
    /**
     * Picks a random lane and places an object there only if no visible one is still within 32
     * pixels of the entry point, so sprites never overlap; if the lane has no free slot of its 20,
     * the spawn is skipped.
     */
    private final void CreateBall(int lanes, int shape) {

        boolean Space = true;
        int free = -1;
        // getZufall(lanes) is always below lanes, so this check always passes.
        int lane = getZufall(lanes);
        if (lane < lanes) {
            for (int j = 20; j > 0; j--) {
                int j0 = j - 1;
                if (Queue[lane][j0] != null && Queue[lane][j0].Visible) {
                    if (Queue[lane][j0].Position < 32) {
                        Space = false;
                    }
                } else {
                    free = j0;
                }
            }
            if (free > -1) {
                if (Space == true) {
                    // Hidden slots are reused with their position reset to 0, and a new object is
                    // only created for a slot that was never filled.
                    if (Queue[lane][free] == null) {
                        Queue[lane][free] = new BallObject();
                    } else {
                        Queue[lane][free].setPosition(0);
                    }
                    Queue[lane][free].setVisible(true);
                    Queue[lane][free].setShape(shape);
                }
            }

        }

    }    private final void playKlackSound() {
        // Stopping before starting rewinds nothing by itself, but it makes each catch restart
        // playback; a null sequencer just throws into the empty catch.
        if (midlet.isAudioOn()) {
            try {
                kp.stop();
                kp.start();
            } catch (Exception e) {
            }

        }
    }
    private final void playVib() {
        if (midlet.isAudioOn()) {
            try {
                vp.stop();
                vp.start();
            } catch (Exception e) {
            }

        }
    }
    private final void playCp() {
        if (midlet.isAudioOn()) {
            try {
                cp.stop();
                cp.start();
            } catch (Exception e) {
            }

        }
    }
    /**
     * Random.nextInt() % z lies between -(z-1) and z-1, so negative results are shifted up by z.
     * Example: -7 % 4 = -3, which becomes 1.
     */
    private final int getZufall(int z) {
        int r = Zufall.nextInt() % z;
        if (r < 0) {
            r += z;
        }
        return r;
    }
    /**
     * Only the constructor calls this, so lives and score persist across start calls for later
     * levels.
     */
    private final void reset() {
        Leben = 3;
        Punkte = 0;
        Phase = 0;

        ClearBall();
    }
    /**
     * Dropping the held object and ignoring misses after death keep a second miss within the same
     * move tick from costing another life.
     */
    private final void missed() {
        Attached = -1;
        if (Dead) {
            return;
        } else {
            playVib();
            Leben--;
            // Out of lives: play stops, the game-over music plays and a one-shot task 6 seconds
            // later deletes the saved state and routes start to the preview path.
            if (Leben < 1) {
                timer.cancel();
                timer = new Timer();
                System.gc();
                Dead = true;
                if (midlet.isAudioOn()) {
                    try {
                    dP.start();
                    } catch (Exception e) {
                    }

                }

                TimerTask timerTask = new TimerTask() {

                    public void run() {

                        if (timer != null) {
                            timer.cancel();
                        }
                        Running = false;
midlet.deleteState();
Ebene=200;

start(false);
                    }
                };
                timer.schedule(timerTask, 6000);
                repaint();
            } else {
                timer.cancel();
                timer = new Timer();
                System.gc();
                Flash = true;
                FlashPos = 0;
                // With lives left the play timer is replaced by a flash task; FlashPos rises from
                // 1 to 10 every 10 ms after a 100 ms delay, and at 11 the lanes are cleared and
                // play restarts at the same pace.
                TimerTask timerTask = new TimerTask() {

                    public void run() {

                        if (timer != null) {
                            FlashPos++;
                            if (FlashPos > 10) {
                                Flash = false;
                                timer.cancel();
                                ClearBall();
                                TickTimer();
                            } else {
                                repaint();
                            }
                        }
                    }
                };
                timer.schedule(timerTask, 100, 10);
            }

        }
    }
    /**
     * Objects are only hidden, so CreateBall and the drop code can reuse them later.
     */
    private final void ClearBall() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 20; j++) {
                if (Queue[i][j] != null) {
                    Queue[i][j].setVisible(false);
                }
            }
        }
    }
    public boolean isRunning() {
        return Running;
    }
    /**
     * Pausing cancels the play timer and saves the state, so the game can be resumed later from
     * the owner's saved copy.
     */
    public void hideNotify() {


        timer.cancel();
        timer = null;
        SaveState();
        System.gc();
       
        hidden = true;
    }
    /**
     * Does nothing unless a pause is active; play restarts with fresh timer tasks at the saved
     * pace.
     */
    public void showNotify() {
        if (hidden) {

            TickTimer();
            hidden = false;
        }
    }
    public int getPunkte() {
        return Punkte;
    }
    /**
     * Only saves while Running, which start sets and dismiss or the game-over task clears; speed
     * and creationTime are narrowed to int for the state object.
     */
    public void SaveState() {

//Wenn Spiel läuft
if(isRunning()){
//Objekt erzeugen
Gamestate State = new Gamestate();
//Daten einsetzen
 State.setLeben(Leben);
State.setPunkte(Punkte);
State.setPhase(Phase);
State.setQueue(Queue);
State.setSpeed((int)speed);
State.setCreation((int)creationTime);
State.setEbene(Ebene);
midlet.SaveState(State);

}
    }

    /**
     * Relies on Stand having been filled by getResume earlier in the same start; it rebuilds Frame
     * and both text lines because Phase and Punkte change.
     */
    public void Resume() {

if(midlet.isResumeable()){

Queue = Stand.getQueue();
Leben = Stand.getLeben();
Punkte = Stand.getPunkte();
Phase = Stand.getPhase();
Frame = 224 - (RahmenX * (Phase + pOffset));
creationTime = Stand.getCreation();
speed = Stand.getSpeed();
sScore.delete(0, sScore.length());
sScore.insert(0, "Score:");
sScore.append(Punkte);

Modulo = Punkte % 100;
if (Ebene < 4) {
            Schrift.delete(0, Schrift.length());
            Schrift.insert(0, 100 - Modulo);
            Schrift.append(" to go");
        } else {
            Schrift.delete(0, Schrift.length());
            Schrift.insert(0, "final level, you made it!");
        }

}
}
/**
 * Loads the saved state and takes its level only when the owner reports one is available;
 * otherwise Stand keeps its previous value.
 */
public void getResume(){
if(midlet.isResumeable()){
Stand = midlet.Resume();
Ebene = Stand.getEbene();
}
}
/**
 * Timeline: the first tick at 100 ms sets step 2 and keeps preview2, then steps 3 and 4 at about
 * 5.1 and 10.1 seconds load the next two previews, and step 5 at about 15.1 seconds calls dismiss.
 */
private final void DemoTimer(){
 if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
IntroAnim = 1;
Schrift = new StringBuffer("This was the first level");

 TimerTask slideshow = new TimerTask() {

            public void run() {

                if (timer != null) {
                    IntroAnim++;
switch (IntroAnim){
case 2:
break;
case 3:
 try {
        Level = ImageIO.read(this.getClass().getResource("preview3.gif"));
        }catch(Exception e) {
        System.out.println("no preview3");
}
break;
 case 4:
        try {
        Level = ImageIO.read(this.getClass().getResource("preview4.gif"));
      }catch(Exception e) {
        System.out.println("no preview4");
}
break;
default:
                    dismiss();
                    break;
}
repaint();
                }
            }
        };
timer.schedule(slideshow, 100, 5000);

}

/**
 * Runs the intro: the pose advances every second starting after one second, and after 10 seconds
 * the intro music stops and play begins through TickTimer.
 */
private final void KickTimer(){
 if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
  TimerTask nextsprite = new TimerTask() {

            public void run() {

                if (timer != null) {
                // Wraps the pose back to 0 after 3, so paint always finds a matching case.
                IntroAnim++;IntroAnim%=4;
repaint();
}
}
};
timer.schedule(nextsprite, 1000, 1000);

 TimerTask endthis = new TimerTask() {

            public void run() {

                if (timer != null) {
                timer.cancel();
if(midlet.isAudioOn()){
 try{
bp.stop();
bp.close();
                            bp=null;
 } catch(Exception e){}
}
BeginGame = false;
System.gc();
TickTimer();
}
}
};
// This one-shot task cancels its own timer before TickTimer replaces it, so the pose task stops
// too.
timer.schedule(endthis, 10000);
}}
