/*
 * Draws the title menu into an off-screen image and copies it to the panel; the selected entry
 * pulses through a ten-step grey scale driven by a 100 ms timer. start loads the theme music and
 * creates the buffer and timer. Taste moves the selection, toggles audio in the options view,
 * closes the about box, or hands a choice to MakeChoice. Choices that leave the menu call dismiss,
 * which stops the timer and music. The owning Mechanoid_2 then reads getAuswahl to pick the next
 * screen.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;
import javax.swing.JPanel;

class MechanoidSplash extends JPanel{
    private final Mechanoid_2 midlet;
    private BufferedImage image;
    /**
     * Drawing context of the off-screen Buffer; paint draws here and copies the finished image out
     * in one step.
     */
    private Graphics g;
    private Font font;
    private Font small;
    private Image Buffer;
    /**
     * Index of the highlighted entry, 0 to 6 in drawing order. It starts at 1, the new-game entry,
     * and entry 0 can only be reached while a resumable game exists.
     */
    private short Auswahl=1;
    /**
     * Lowest index the cursor may reach, recomputed on every up or down press from the resume
     * flag.
     */
    private short MenueEntry=1;
    private short GlowIndex=0;  
    /**
     * True from start until the first timer tick or cursor move; while it is set, each paint also
     * requests garbage collection.
     */
    private boolean FirstPaint;
    private boolean AboutBox=false;
    private boolean Setup=false;
    protected Timer timer  = new Timer();
    /**
     * Ten shades rising to white and falling back, indexed by GlowIndex, so the selected entry
     * fades up and down once per ten ticks.
     */
    private int[] glow={0x222222,0x555555,0x777777,0xAAAAAA,0xDDDDDD,0xFFFFFF,0xDDDDDD,0xAAAAAA,0x777777,0x555555};
    protected Sequencer Theme;
    protected InputStream ThemeIn;
    
    
    public MechanoidSplash(final Mechanoid_2 midlet) {
        try{
            image=ImageIO.read(getClass().getResource("MechanoidTitel.gif"));
            
        }catch(Exception e){
            System.out.println(e+"KeinBild");
            image=null;
        }
        this.setPreferredSize(new Dimension(512,512));
        this.midlet=midlet;
    }
    
    void start(){
        FirstPaint=true;
        try{
            Theme= MidiSystem.getSequencer(); 
            Theme.open(); 
            ThemeIn=getClass().getResourceAsStream("MechanoidTheme.mid"); 
            Theme.setSequence(MidiSystem.getSequence(ThemeIn));
            ThemeIn.close();
            // The sequence is loaded even with audio off, so switching audio on in the options
            // view can start it without reloading.
            if (midlet.isAudioOn()) Theme.start(); 
            
        }catch(Exception e){
            Theme=null;
            System.out.println(e+" Kein Midi");
        }

        // Needs a displayable, sized panel, because createImage returns null otherwise.
        // Mechanoid_2 adds and packs the panel before calling start, and this buffer gets the
        // packed 512 by 512 size.
        Buffer=this.createImage(this.getWidth(),this.getHeight());
        g = Buffer.getGraphics(); 
        font= new Font("Helvetica", Font.BOLD, 32);
        small= new Font("Helvetica", Font.PLAIN, 28);
        // Cancels a timer left from an earlier start, so a restarted menu never has two tasks
        // advancing the glow.
        if (timer!=null) timer.cancel();
        timer = new Timer();
        // advances the glow colour of the selected menu entry
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // After dismiss sets timer to null, a tick that still runs changes nothing and
                // triggers no repaint.
                if (timer!=null){
                     if (GlowIndex<9) GlowIndex++;
                     else GlowIndex=0;
                     repaint();
                     FirstPaint=false;
                }
            }
        };        
        // First tick after 100 ms, then every 100 ms, so one full glow cycle of ten shades takes
        // about one second.
        timer.schedule(task, 100,100);
        this.repaint();
    }
    
    /**
     * Releases the timer, buffer, fonts and music before calling splashScreenDone. Auswahl is left
     * untouched, because Mechanoid_2 reads it there to choose the next screen.
     */
    private void dismiss(){
        timer.cancel();
        timer=null;
        image=null;
	Buffer=null;
	font=null;
	g=null;
        if (Theme != null){
            try{
                Theme.stop();
                Theme.close();
            }catch (Exception e) {}
            Theme=null;
        }
        ThemeIn=null;
        System.gc();
        midlet.splashScreenDone();
    }
    
    @Override
    public void paint(final Graphics Dest)
    {   
        // Every kind of screen is drawn into Buffer and copied at the end. Any exception, for
        // example when g is null after dismiss, fills the panel with black instead.
        try{

            g.drawImage(image,0,0,this);
            g.setFont(font);
            if (AboutBox){
                g.setColor(new Color(0x8888FF));
                // The about box is drawn over the title image instead of the menu, and stays until
                // a key other than space closes it.
                g.fillRoundRect(6,130,500,300,10,10);
                g.setColor(Color.white);
                g.drawString("programming," ,20,160);
                g.drawString("graphics and sound" ,20,200);
                g.drawString("© Jan Beispiel 2003,2004,2005" ,20,240);
                g.drawString("get the full version here:" ,20,320);
                g.drawString("http://www.studio.example",20,350);
                g.setFont(small);
                g.drawString("press space to get full version" ,20,380);
                g.drawString("or any other key to continue" ,20,410);
                g.drawString("version 1.0 demo release",20,280);
            }else{
                // The options view only shows the audio state; Up or Down toggles it and Enter
                // leaves.
                if (Setup){
                    if (midlet.isAudioOn()){
                        g.setColor(Color.white);
                        g.drawString("Audio is on",140,150);
                    }else{
                        g.setColor(Color.black);
                        g.drawString("Audio is off",140,150);
                    }
                }else{
                    // The resume entry is drawn only while a saved game exists, matching the
                    // MenueEntry limit in Taste.
                    if (midlet.isResumeable()){
                        // Example: with GlowIndex 5 the selected entry is drawn in 0xFFFFFF; at
                        // index 0 it is the darkest shade.
                        if (Auswahl==0) g.setColor(new Color(glow[GlowIndex]));
                        else g.setColor(Color.white);
                        g.drawString("resume game",140,100);
                    }
                    if (Auswahl==1) g.setColor(new Color(glow[GlowIndex]));
                    else g.setColor(Color.white);
                    g.drawString("new game",140,140);
                    if (Auswahl==2) g.setColor(new Color(glow[GlowIndex]));
                    else g.setColor(Color.white);
                    g.drawString("highscores",140,180);
                    if (Auswahl==3) g.setColor(new Color(glow[GlowIndex]));
                    else g.setColor(Color.white);
                    g.drawString("options",140,220);
                    if (Auswahl==4) g.setColor(new Color(glow[GlowIndex]));
                    else g.setColor(Color.white);
                    g.drawString("about",140,260);
                    if (Auswahl==5) g.setColor(new Color(glow[GlowIndex]));
                    else g.setColor(Color.white);
                    g.drawString("get fullversion online",140,300);
                    if (Auswahl==6) g.setColor(new Color(glow[GlowIndex]));
                    else g.setColor(Color.white);
                    g.drawString("quit",140,340);
                    g.setFont(small);
                    g.setColor(Color.black);
                    // Drawn first in black one pixel down and right, then in white, so the hint
                    // line gets a drop shadow.
                    g.drawString("cursor up/down for choice, ctrl selects" ,21,386);
                    g.setColor(Color.white);
                    g.drawString("cursor up/down for choice, ctrl selects" ,20,385);
                }
            }
            Dest.drawImage(Buffer,0,0,null);            
            if (FirstPaint) System.gc();
    	}catch (Exception e){
    	    Dest.setColor(Color.BLACK);
            Dest.fillRect(0,0,this.getWidth(),this.getHeight());
    	}
    }
    
    public void Taste(int code){
        // While the about box is open, space runs the system command open with the product page
        // and keeps the box. Any other key closes it, and the menu is redrawn either way.
        if (AboutBox){
            if (code==KeyEvent.VK_SPACE){            
                try{
                    Runtime.getRuntime().exec("open http://www.shareit.com/product.html?productid=PRODUCT_ID&stylefrom=PRODUCT_ID&backlink=http%3A%2F%2Fwww.studio.example%2Fmechanoid.jsp");
                }catch(Exception e){
                    System.out.println("couldnt open webbrowser");
                }
            }else AboutBox=false;
            repaint();
        }else{ 
            switch(code) {
                case KeyEvent.VK_UP:
                    if (!Setup){
                        if (midlet.isResumeable()) MenueEntry=0;
                        else MenueEntry=1;

                        Auswahl--;
                        // Example: with no saved game, Auswahl 1 and Up gives 0, which is below
                        // MenueEntry 1, so the cursor wraps to 6.
                        if (Auswahl<MenueEntry) Auswahl=6; 
                        FirstPaint=false;
                        // Repaints only a 90 by 90 area at (40,30); the timer's full repaint
                        // within 100 ms redraws the rest of the menu.
                        repaint(40,30,90,90);
                    }else{
                    	// In the options view Up toggles audio and starts or stops the theme to
                    	// match. Down does the same below.
                    	midlet.setAudioOn(!midlet.isAudioOn());	
                    	// Theme is null if MIDI failed to load; then only the setting changes.
                    	if (Theme!=null && midlet.isAudioOn()) Theme.start();
                    	else if (Theme!=null) Theme.stop();
                    	repaint();
                    }
                   break;
                case KeyEvent.VK_DOWN:
                    if (!Setup){
                        if (midlet.isResumeable()) MenueEntry=0;
                        else MenueEntry=1;
                        
                        Auswahl++;
                        // Example: moving down from 6 gives 7, which wraps to MenueEntry, so 0
                        // with a saved game and 1 without.
                        if (Auswahl>6) Auswahl=MenueEntry; 
                        FirstPaint=false;
                        repaint(40,30,90,90);
                    }else{
                    	midlet.setAudioOn(!midlet.isAudioOn());	
                    	if (Theme!=null && midlet.isAudioOn()) Theme.start();
                    	else if (Theme!=null) Theme.stop();
                    	repaint();
                    }
                    break;
                    
                // Enter leaves the options view or acts on the current entry; keys other than Up,
                // Down and Enter are ignored outside the about box.
                case KeyEvent.VK_ENTER:
                    if (Setup) {
                        Setup=false;
                        repaint();
                    }else MakeChoice();
                    
                    break;                    
                
            }
        }
    }
    
    /**
     * Read by Mechanoid_2.splashScreenDone after dismiss to decide which screen to build.
     */
    public short getAuswahl(){
        return Auswahl;
    }
    
    /**
     * Entries 3 to 6 act in place or quit. Every other index, which given the 0 to 6 range means
     * resume, new game or highscores, leaves the menu through dismiss.
     */
    void MakeChoice() {
        switch (Auswahl){
            case 3:
                Setup=true;
                repaint();
                break;
            case 4:
                AboutBox=true;
                repaint();
                //show me about dialog
            break;  
            case 5:
                try{
                    Runtime.getRuntime().exec("open http://www.shareit.com/product.html?productid=PRODUCT_ID&stylefrom=PRODUCT_ID&backlink=http%3A%2F%2Fwww.studio.example%2Fmechanoid.jsp");
                }catch(Exception e){
                    System.out.println("couldnt open webbrowser");
                }
                break;
            case 6:
                // Ends the program at once, without stopping the timer or the theme.
                System.exit(0);
                break;
            
            default:
                dismiss();
        } 
    }
}
