/*
 * Forwards every key press on the score panel to its Taste method as a key code.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class MechanoidScoreKeyAdapter extends KeyAdapter{
    private final MechanoidScore adaptee;
    MechanoidScoreKeyAdapter(final MechanoidScore adaptee){
        this.adaptee=adaptee;
    }
        
    @Override
    public void keyPressed(KeyEvent e) {
        adaptee.Taste(e.getKeyCode());
    }
}
