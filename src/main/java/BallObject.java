/*
 * Holds one ball's position, shape code and visibility as a serializable value. incPosition moves
 * only a visible ball, two units per call, and hides it once the position passes 220.
 */
import java.io.Serializable;

public final class BallObject implements Serializable{

    public int Position=0;
    public boolean Visible=false;
    public int Shape=0;
    
    public BallObject(){}
    
    public BallObject(final int Pos,final int Shape,final boolean Sichtbar){
        setPosition(Pos);
        setShape(Shape);
        setVisible(Sichtbar);
    }
    
    public int getPosition() {
        return Position;
    }
    
    public void setPosition(final int Pos) {
        this.Position = Pos;
    }
    
    public int getShape() {
        return Shape;
    }
    
    public void setShape(final int Shape) {
        this.Shape = Shape;
    }
    
    public boolean isVisible() {
        return Visible;
    }
    
    public void setVisible(final boolean Sichtbar) {
        this.Visible = Sichtbar;
    }
    public void incPosition(){
        if (isVisible()) {
            Position=Position+2;
            // Example: a ball at 0 reaches 222 after 111 calls, which is above 220, so it is
            // hidden and stops moving.
            if (Position>220) setVisible(false);
        }
    }
  
}
