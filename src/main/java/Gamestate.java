/*
 * Serializable snapshot of a game's fields: a grid of BallObject plus the Punkte, Leben, Phase,
 * Speed, Creation and Ebene counters. Each field has a plain getter and setter. Mechanoid_2 keeps
 * the last one in memory through SaveState and returns it from Resume.
 */
import java.io.Serializable;

public class Gamestate implements Serializable{
    
    
    /**
     * setQueue keeps the caller's array itself and getQueue returns that same array, so changes
     * made through either reference show up in the stored state.
     */
    private BallObject[][] Queue;
    private int Punkte;
    private int Leben;
    private int Phase;
    private int Speed;
    private int Creation;
    private int Ebene;
    
    public int getLeben() {
        return Leben;
    }
    
    public void setLeben(final int Leben) {
        this.Leben = Leben;
    }
    
    public int getPhase() {
        return Phase;
    }
    
    public void setPhase(final int Phase) {
        this.Phase = Phase;
    }
    
    public int getPunkte() {
        return Punkte;
    }
    
    public void setPunkte(final int Punkte) {
        this.Punkte = Punkte;
    }
    
    public BallObject[][] getQueue() {
        return Queue;
    }
    
    public void setQueue(final BallObject[][] Queue) {
        this.Queue = Queue;
    }

    public int getCreation() {
        return Creation;
    }

    public void setCreation(int Creation) {
        this.Creation = Creation;
    }

    public int getSpeed() {
        return Speed;
    }

    public void setSpeed(int Speed) {
        this.Speed = Speed;
    }

    public int getEbene() {
        return Ebene;
    }

    public void setEbene(final int Ebene) {
        this.Ebene = Ebene;
    }
    
    
}
