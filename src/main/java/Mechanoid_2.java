/*
 * Runs the game window and switches its content between the splash menu, the game panel, a name
 * entry form and the highscore panel. Each switch removes the old component, adds the new one,
 * packs, and for panels calls start. Each screen calls back when finished. splashScreenDone picks
 * the next screen from the menu choice. GameDone goes to name entry only for a finished game with
 * a qualifying score. scoreScreenDone returns to the menu. The frame also owns shared state: the
 * audio switch, the Highscore table saved to scores.mec, and the last saved Gamestate with its
 * resume flag.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JButton;
import javax.swing.JFrame;

public class Mechanoid_2 extends JFrame {
    /**
     * Set while a game panel is shown and kept through name entry so the button can read its
     * score. It is cleared after the score is inserted or when GameDone returns to the menu.
     */
    private MechanoidGame Gameloop;
    private MechanoidScore MechaScore;
    private MechanoidSplash splashScreen;
    private JButton jButton1;

    private boolean AudioOn=true;
    private boolean Resumeable=false;
    /**
     * Starts as an empty table; getHighscore replaces it with the saved one if scores.mec can be
     * read.
     */
    private Highscore Rekorde = new Highscore();
    private Gamestate Stand;
    private TextArea NameEntry;


    public Mechanoid_2() {
        this.setSize(512,512);
        this.setBackground(Color.BLACK);
        this.setResizable(false);
        // Key input is handled by the frame's own listener, which passes codes to the current
        // screen.
        this.setFocusable(true);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        jButton1=new JButton("New highscore! Type in your name and press here");

        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                buttonActionPerformed(evt);
            }
        });
        
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });
        
        this.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                Taste(evt);
            }
        });
    }
    
    /**
     * A key goes to the game if one is set, and to the score screen if one is set; the splash menu
     * gets it only when there is no score screen.
     */
    final void Taste(final KeyEvent e){
        final int Key=e.getKeyCode();
        if (Gameloop!=null) Gameloop.Taste(Key);
        if (MechaScore!=null) MechaScore.Taste(Key);
        else{
        	if (splashScreen!=null) splashScreen.Taste(Key);
        }
    }
    
    public static void main(String[] args) {
        Mechanoid_2 mechanoid = new Mechanoid_2();
        mechanoid.show();
        // startApp runs after the frame is shown, so the splash panel it adds can be laid out and
        // packed.
        mechanoid.startApp();
    }
    
    public void startApp() {
        // Scores are loaded before the menu appears, so the score screen and GameDone see the
        // saved table.
        getHighscore();
        NameEntry = new TextArea("Your Name",10,0);
        splashScreen=new MechanoidSplash(this);
        getContentPane().add(splashScreen, BorderLayout.CENTER);
        // pack must come before splashScreen.start, because start creates its off-screen image
        // from the panel's size.
        pack();
        splashScreen.start();
    }
    
    //Benutzerwunsch - Spiel kurz unterbrechen
    public void pauseApp() {
        // Saves only a game that is still running; otherwise there is nothing to resume.
        if (Gameloop!=null && Gameloop.isRunning()) Gameloop.SaveState();
    }
    
    public void destroyApp(boolean unconditional) {
        if (Gameloop!=null && Gameloop.isRunning()) Gameloop.SaveState();
    }
    public void buttonActionPerformed(ActionEvent evt) {
        // The score is read from Gameloop before Gameloop is cleared just below; reversing these
        // two steps would lose the score.
        InsertHighscore(Gameloop.getPunkte(), NameEntry.getText());
        Gameloop = null;
        System.gc();     
        MechaScore=new MechanoidScore(this);         
        // Drops the name entry form and its button before the score panel is added.
        getContentPane().removeAll();
        getContentPane().add(MechaScore, BorderLayout.CENTER);
        // Focus goes back to the frame, because the text area had it and the frame's key listener
        // would otherwise get no keys.
        this.requestFocus();
        this.pack();
        MechaScore.start();    
    }     
    private void exitForm(WindowEvent evt) {
        Beenden();
    }
    
    //Programm wird verlassen
    void Beenden() {
        destroyApp(false);
    }    

    void splashScreenDone(){
        // The choice is read before the splash reference is dropped; 0 resumes a saved game, 2
        // shows highscores, and the remaining case, the new-game entry, starts a fresh game.
        final short a=splashScreen.getAuswahl();    
        splashScreen=null;
        System.gc();
        switch (a){
            case 0:
                Gameloop=new MechanoidGame(this, 2);
                getContentPane().removeAll();
                getContentPane().add(Gameloop,BorderLayout.CENTER);
                this.pack();
                Gameloop.start(true);
                break;
            case 2:
                MechaScore=new MechanoidScore(this);
                getContentPane().removeAll();
                getContentPane().add(MechaScore,BorderLayout.CENTER);
                this.pack();
                MechaScore.start();
                break;
            default:
                Gameloop=new MechanoidGame(this, 2);
                getContentPane().removeAll();
                getContentPane().add(Gameloop,BorderLayout.CENTER);
                this.pack();
                Gameloop.start(false);            
        }
    }

    
    void GameDone(){
        // Name entry is shown only for a game that has stopped running and whose score qualifies.
        // Gameloop is kept so buttonActionPerformed can read the score. All other cases return to
        // the menu.
        if(!Gameloop.isRunning()&&Rekorde.isNewScore(Gameloop.getPunkte())){
            getContentPane().removeAll();
            getContentPane().add(NameEntry, BorderLayout.CENTER); 
            getContentPane().add(jButton1, BorderLayout.SOUTH);
            this.pack();
        }else{
            getContentPane().removeAll();
            Gameloop=null;
            System.gc();
            splashScreen=new MechanoidSplash(this);
            getContentPane().add(splashScreen,BorderLayout.CENTER);
            this.pack();
            splashScreen.start();
        }
    }
    
    void scoreScreenDone(){
        MechaScore=null;
        System.gc();
        splashScreen=new MechanoidSplash(this);
        getContentPane().removeAll();
        getContentPane().add(splashScreen,BorderLayout.CENTER);
        this.pack();
        splashScreen.start();   
    }

    public boolean isAudioOn() {
        return AudioOn;
    }

    public void setAudioOn(boolean AudioOn) {
        this.AudioOn = AudioOn;
    }
    
    /**
     * Writes the whole table to scores.mec in the working directory. Any failure is ignored, and
     * the close in finally is wrapped so a stream that never opened or was already closed causes
     * no error.
     */
    public void storeHighscore(){    
        FileOutputStream fileOut=null;
        ObjectOutputStream out=null;
        try {
            fileOut=new FileOutputStream("scores.mec");
            out = new ObjectOutputStream(fileOut);
            out.writeObject(Rekorde);
            out.close();
        }catch(Exception e) {
            //Es gab einen Fehler beim Öffnen der Datei oder beim Schreiben
        }finally{
            try{ fileOut.close(); }catch(Exception e) {}
        }
    }
    /**
     * A missing or unreadable file leaves the current table as it is, which at startup is the
     * empty one.
     */
    public void getHighscore() {
        FileInputStream fileIn=null;
        ObjectInputStream in=null;
        try {
            fileIn= new FileInputStream("scores.mec");
            in =new ObjectInputStream(fileIn);
            
            Rekorde=(Highscore)in.readObject();
            in.close();
        }catch(Exception e) {
            //Es gab einen Fehler beim Öffnen der Datei oder beim Lesen
        }finally{
            try{ fileIn.close(); }catch(Exception e) {}
        }

    }
    
    public void InsertHighscore(int Punkte,String Name){
        // Only qualifying scores are inserted, and each insertion is written to disk at once.
        if (Rekorde.isNewScore(Punkte)){
            Rekorde.insertNew(Punkte,Name);
            storeHighscore();
        }
    }
    
    public int GetScore(int Pos){
        return Rekorde.GetScore(Pos);    
    }
    
    public String GetName(int Pos){
        return Rekorde.GetName(Pos);    
    }    
    
    /**
     * True while a saved game is held, so the menu shows the resume entry.
     */
    public boolean isResumeable() {
        return Resumeable;
    }
    
    public void setResumeable(final boolean Resumeable) {
        this.Resumeable = Resumeable;
    }
    
    /**
     * The state is kept in memory only; setting the flag makes the menu offer the resume entry.
     */
    void SaveState(Gamestate s){
        Stand=s;
        setResumeable(true);
    }
    
    public void KillScore(){
        // A fresh table replaces the old one and immediately overwrites the saved file.
        Rekorde=new Highscore();
        storeHighscore();
    }

    public Gamestate Resume(){
        // Returns null if no game was ever saved.
        return Stand;          
    }
    
    public void deleteState(){
        // Only the flag is cleared; the stored Gamestate stays until the next SaveState replaces
        // it.
        if (isResumeable()) setResumeable(false);
    }  
}
