/*
 * Shows the ten-entry highscore table on a 512 by 512 panel, plays mc0.mid while audio is on, and
 * lets the player clear the table in two steps. Keys arrive as codes in Taste. Taste arms or
 * cancels delete mode and repaints, asks the owning Mechanoid_2 to wipe the scores, or calls
 * dismiss. dismiss stops the music and hands control back through scoreScreenDone. paint sets
 * noScore, which Taste reads, so a key press decides between leaving and arming a delete based on
 * the last painted state.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.io.InputStream;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;
import javax.swing.JDialog;
import javax.swing.JPanel;

class MechanoidScore extends JPanel{

    
    private final Mechanoid_2 midlet;
    /**
     * Null when audio is off or the sequencer failed to load; only start and dismiss touch it.
     */
    protected Sequencer MC;
    protected InputStream MCIn;

    
    private JDialog Box;
    
    /**
     * Armed by the first D press and cleared by Enter or any other key, so deleting needs two
     * presses in a row.
     */
    private boolean delMode=false;
    private boolean noScore=false;

    public MechanoidScore(final Mechanoid_2 midlet) {
        delMode=false;
        // The frame's pack uses this preferred size, which is what gives the panel its 512 by 512
        // area.
        this.setPreferredSize(new Dimension(512,512));
        this.midlet=midlet;
        this.addKeyListener(new MechanoidScoreKeyAdapter(this));
    }    
    
    void start(){
        if (midlet.isAudioOn()){
            try{
                MC= MidiSystem.getSequencer(); 
            MC.open(); 
            // The resource name is relative, so mc0.mid is looked up next to this class.
            MCIn=getClass().getResourceAsStream("mc0.mid"); 
            MC.setSequence(MidiSystem.getSequence(MCIn)); 
            MCIn.close();
            MC.start(); 
            }catch(Exception e){
                // Any failure while loading music leaves the screen silent instead of aborting it.
                MC=null;
            }
        }
        this.repaint();
    }
    
    private void dismiss(){
    	// If the sequencer never opened, MC is null here and the resulting exception is swallowed,
    	// so leaving still works without music.
    	if (midlet.isAudioOn()){
    		try{
	    		MC.stop();
	    		MC.close();
    		}catch (Exception e) {}
    	}
    	MC=null;
    	MCIn=null;
    	System.gc();
    	// Must come last, because scoreScreenDone drops this panel and builds a new splash menu.
    	midlet.scoreScreenDone();    
    }
    
    @Override
    public void paint(final Graphics g){
        final int sizeX=getWidth(),sizeY=getHeight();
        final Font groß= new Font("Helvetica", Font.BOLD, 32);
        final Font klein= new Font("Helvetica", Font.BOLD, 24);
        g.setColor(new Color(0xAABBFF));
        g.fillRect(0,0,sizeX,sizeY);
        g.setColor(new Color(0x111566));
        g.drawRect(0,0,sizeX-1,sizeY-1);
        g.setColor(new Color(0x3344FF));
        g.drawRect(1,1,sizeX-2,sizeY-2);
        g.setFont(groß);

        g.setColor(new Color(0x112277));
        g.drawString("Highscores",164,35);
        g.setColor(Color.white);
        g.drawString("Highscores",163,34);
        
        g.setFont(klein);
        for (int lst=0;lst<10;lst++){
            // Slots scoring zero are skipped. Rows are spaced by the 24-point font size, so slot 0
            // sits at y=100 and slot 9 at y=316.
            if (midlet.GetScore(lst)>0) {
                if (lst<10)g.drawString("  "+(lst+1)+". "+midlet.GetName(lst)+": "+midlet.GetScore(lst),1,100+lst*klein.getSize());
                else g.drawString(" "+(lst+1)+". "+midlet.GetName(lst)+": "+midlet.GetScore(lst),1,100+lst*klein.getSize());
                noScore=false;
            }else {
                 // Only slot 0 sets noScore. Since the table is sorted highest first, an empty
                 // first slot means the whole table is empty.
                 if (lst==0) {
                    g.drawString("No highscores so far",5,250);
                    noScore=true;
                 }
            }        
        }
        if (delMode) {
            g.drawString("press Return for final delete,",5,460);
            g.drawString("other keys to cancel",         5,500);
        }else {
            if (noScore) g.drawString("press any key to continue",5,500);
            else {
                g.drawString("press d for delete highscores,",5,460);
                g.drawString("other keys to continue"        ,5,500);
            }
        }
    }
    /**
     * Three cases. With no scores, any key leaves. Otherwise D arms deletion and Enter either
     * confirms it or leaves. Any other key cancels an armed deletion or leaves.
     */
    public final void Taste(int code){
        switch(code){
            case KeyEvent.VK_D: 
                if (noScore) dismiss();
                else {
                    delMode=true;
                    repaint();
                }
                break;
            case KeyEvent.VK_ENTER:
                if (delMode) {
                    // KillScore replaces the table with an empty one and saves it; the screen
                    // stays open and repaints to show it empty.
                    midlet.KillScore();
                    delMode=false;
                    repaint();   
                }else dismiss();
                break;
            default:
                if (delMode) {
                    delMode=false;
                    repaint();
                }else dismiss();
                break;
        }
    }
}
