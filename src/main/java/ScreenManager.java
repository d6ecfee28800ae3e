import javax.microedition.midlet.MIDlet;

/**<PRE>
 *
 *
 *
 * Description: A gamecanvas that will handle all the different scenes that occur.
 * </PRE>
 */

public final class ScreenManager extends GameCanvas {
   
	/**game data */
    private GameState settings;
   
    /** 1 keeps the current scene when switching, 2 reuses the kept scene instead of creating a new one */
    private byte lock = 0;
    
    public   ScreenManager(MIDlet instance, byte scene, short width, short height) {
        super(instance, width, height);
        
        settings = new GameState();
        
        // One slot per scene index 0..19; an index above 19 throws.
        scenes = new GameScreen[20];
        
        setScreen(scene);
    
        // 40 ms frames with one update each, so update counts map to time at 25 per second.
        super.setFrameMillis(40);
        super.setUpdatesPerFrame(1);
    }
    
    /**this manages screen logic
     * 
     * @param newScreen the new screen, that will be flipped
     */
    public synchronized final void setScreen(byte newScreen) {
       
        // The outgoing scene gets to release its images before it is replaced or kept.
        if (scenes[sceneIndex] != null) {
            scenes[sceneIndex].stopPlayback();
        }
        
        // With lock 1 the old scene object stays in its slot so it can be reused later.
        if(lock != 1)
            scenes[sceneIndex] = null;
        
        sceneIndex = newScreen;
        
        // With lock 2 no scene is created, so the target slot must already hold a kept scene.
        if(lock != 2)
            switch (sceneIndex) {
                // menu screens
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                    scenes[newScreen] = new MenuScreen(this,settings);
                    break;
                    
                // race menu screens
                case 7:      
                case 11:      
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                    scenes[newScreen] = new RaceMenuScreen(this,settings);
                    break;
                    
                // the race itself
                case 19:
                    scenes[newScreen] = new RaceScreen(this,settings);
                    break;
            }
        
        
        // Runs for new and reused scenes alike, so kept scenes are re-initialised on return.
        scenes[newScreen].initMenu();
    }
	
	public final GameState getSession() {
		return settings;
	}

	public final void setLock(byte lock) {
		this.lock = lock;
	}    
    
	public final int getLock() {
		return lock;
	}		
}
