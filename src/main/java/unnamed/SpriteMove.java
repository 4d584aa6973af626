package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class SpriteMove {

    /**
     * Reads all frames in the constructor, so the stream must be positioned at the start of this
     * move's data.
     */
    private SpriteMove(int id,DataInputStream dis) {
        this.id=id;
        load(dis);
    }

    private void load(DataInputStream dis){
        try {
            // The first short is the frame count; a negative value makes the array allocation
            // throw.
            int len=dis.readShort();
            frames = new Frame[len];

            for (int i = 0; i < frames.length; i++) {
                frames[i] = new Frame(dis);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public final Frame getFrame(int index){
        return frames[index];
    }
    
    
    /**
     * Builds cumulative end times: durations 50, 50, 500 give ends 50, 100, 600.
     */
    private int[] computeEnds(){
        int[] ends =new int[frames.length];
        int total=0;
        for (int i = 0; i < ends.length; i++) {
            int duration=frameDuration(i);
            
            ends[i]=duration+total;
            
            total=ends[i];
        }
        return ends;
    }
    
    private int frameDuration(int index){
        return getFrame(index).duration;   
    }
    
    /**
     * Returns the frame whose time window holds time, counted from start, or -1 before start or
     * after the last frame ends.
     */
    public final int findFrame(int start,long time){
        // Recomputed when the frame count changes; a change in durations alone keeps the old
        // cached ends.
        if(frameEnds==null||frameEnds.length!=frames.length){
            frameEnds=computeEnds();
        }
        // An empty frames array makes this index throw.
        if(time>=start&&time<start+frameEnds[0]) {
            return 0;
        }
        for (int i = 1; i < frameEnds.length; i++) {
            if(time>=start+frameEnds[i-1]&&time<start+frameEnds[i]){
                return i;
            }
        }
        
        return -1;
    }

    /**
     * A negative index, such as -1 from findFrame, draws nothing.
     */
    public final void draw(Graphics g,Sprite2 sprite,int index, int x, int y) {
        if(index<0){
            return;
        }
        Frame frame=getFrame(index);
        if (sprite!=null) {
            sprite.frame = frame.image;
            sprite.setPosition(x+frame.offsetX, y+frame.offsetY);
            sprite.paint(g);
        }
    }
    
    /**
     * Loads the sprite move data with the given id from the resources.
     *
     * @return the loaded data, or null if the resource is missing
     */
    public static SpriteMove loadById(int id){
        // The game's own class loader finds the resource; an absolute path is looked up from the
        // resource root.
        InputStream in= SpriteMove.class.getResourceAsStream("/file/spritemove/"+id);
        if(in!=null){
            DataInputStream dis=new DataInputStream(in);
            SpriteMove sm= new SpriteMove(id,dis);
            try {
                dis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sm;
            
        }else{
            System.out.println("spritemove error "+id);
        }
        return null;
    }
    public int id;

    public Frame[] frames;

    public int[] frameEnds;

}
