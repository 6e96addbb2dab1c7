/*
 * Keeps a ten-slot serializable table of scores and names, highest first. The two-argument
 * insertNew slides lower entries down one slot and writes the new pair where it fits. The
 * three-argument form overwrites one slot directly. The getters return the arrays themselves or
 * single entries.
 */
import java.io.Serializable;

public class Highscore implements Serializable{
    private int[] Liste=new int[10];
    private String[] Namen=new String[10];
    void insertNew(int Punkte,String Name){
        if (isNewScore(Punkte))  {
            // Walks up from the last slot, moving each lower score down one place until a higher
            // one is found. The bottom entry is overwritten and so dropped. Example: with
            // [50,40,30,0,…] and a new 35, the 35 settles at slot 2, giving [50,40,35,30,0,…]. An
            // equal score stops nothing, so it moves above the old one.
            for (int c = 9; c > -1;) {
                //Eltern schieben
                if (Liste[c]>Punkte) break;
                if (c<9) {
                    Liste[c+1]=Liste[c];
                    Namen[c+1]=Namen[c];
                }
                //Kind wird geschrieben
                Liste[c]=Punkte;
                Namen[c]=Name;
                c--;
                
            }
        }
    }
    void insertNew(int Pos,int Punkte,String Name){
        if (Pos<10)  {
            Liste[Pos]=Punkte;
            Namen[Pos]=Name;
        }
    }
    boolean isNewScore(int Punkte){
        // A score qualifies only if it is positive and at least the tenth entry, so on an empty
        // table any positive score qualifies.
        if (Punkte>0 && Liste[9]<=Punkte) return true;
        return false;
    }

    
    int[]  GetScores(){
        return Liste;
    }
    
    String[] GetNames(){
        return Namen;
    }
    
    public int GetScore(int Pos){
        return Liste[Pos];    
    }
    
    public String GetName(int Pos){
        // Empty slots read as a single space rather than null, so string concatenation on the
        // score screen never shows "null".
        if (Namen[Pos]==null) return " ";
        return Namen[Pos];    
    }
}
