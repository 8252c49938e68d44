package com.sytetor.galaxys4.motion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sytetor.galaxys4.leafred.R;

import java.util.Random;

public class RainDrop extends Sprite
{

  //current position
  public float      posX,posY;
  private float   baseScale; 
  private int   drift;
  private float   halfWidth, halfHeight;
  private float   scale;
  private Random  random; 

  private Bitmap bitmap;  
  //scaled bitmap as a sprite 
  public Bitmap scaledBitmap;
  private int  width;  
  private int  height; 
  private int  fallSpeed; 
  public  boolean visible; 
  private int    type;

  private static final int[] typeSequence =  {1,2,3,4,1,2,3,1,3,1,2,1,4,2,1,2};  
  
  //constructor picks the drop type from the sequence and scales it by patternSize
  public RainDrop(Context context, int width, int height, int typeIndex, float patternSize) 
  {
    super(context);  
    this.width       = width;
    this.height      = height;
    
    random           = new Random();
    drift            = 0; 
    fallSpeed        = 1; 
    baseScale        = 1f;
    scale            = baseScale * patternSize;
    visible          = true;
    //wrap typeIndex around the predefined types;
    while (typeIndex>=typeSequence.length)
       typeIndex     -= typeSequence.length;    
    // The wrap loop only handles indices that are too large; a negative typeIndex still throws
    // ArrayIndexOutOfBoundsException.
    type             = typeSequence[typeIndex];     
    //do not scale image while decoding 
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Without this, density scaling at decode would change the pixel size that the half sizes
    // assume.
    options.inScaled            = false;
    //extract types    
    if (type==1)
    {
       bitmap         = BitmapFactory.decodeResource(context.getResources(), R.drawable.rain1,options);
       halfWidth      = 13;   
       halfHeight     = 13;  
       fallSpeed      = 3;
    }
    else if (type==2)
    {
        bitmap         = BitmapFactory.decodeResource(context.getResources(), R.drawable.rain2,options);
        halfWidth      = 20;    
        halfHeight     = 20;   
        fallSpeed      = 3;
    }
    else if (type==3)
    {
        bitmap         = BitmapFactory.decodeResource(context.getResources(), R.drawable.rain3,options);  
        halfWidth      = 30;    
        halfHeight     = 30;   
        fallSpeed      = 2;
    }
    else if (type==4)
    {
     
        // Type 4 keeps the default fall speed of 1, making it the slowest drop.
        bitmap         = BitmapFactory.decodeResource(context.getResources(), R.drawable.rain4,options);
        halfWidth      = 35;    
        halfHeight     = 35;  
    }
        //whereever the width, generate random points so that they will not bounce at the edges   
    posX   = (width  - 2 * halfWidth)*random.nextFloat(); 
     //put the drop anywhere between the top and the bottom of the screen;
    posY   = height * random.nextFloat(); 
    //scale bitmap and radius;
    halfWidth  = halfWidth * scale;    
    halfHeight = halfHeight * scale;  
    //scale bitmap by patternSize
    scaledBitmap   = scaleBitmap(scale,bitmap); 
  } 
  //call this after do not need it any more
  public void release()
  {
     // Both bitmaps must be non-null here; a second call throws NullPointerException.
     bitmap.recycle();
     scaledBitmap.recycle();
     bitmap=null;
     scaledBitmap=null;
  }
  
  public void update(int drift, float touchSensitive, int touchCooldown,float xPress,float yPress)
  {
    if (touchCooldown>0)//act with touch.
    {
       repelFrom(touchCooldown,touchSensitive,xPress,yPress);
    }
    //respawn at a random place once out of the screen vertically
    if (posY<-150 || posY > height)
    {
       posX = (width-2*halfWidth)*random.nextFloat(); 
       posY   = height*random.nextFloat();
    } 
    
    // The shared drift and this drop's own drift are added together; the own drift always stays 0.
    posX  += drift+this.drift;
    //make the drop fall down;
    posY  += fallSpeed; 
 
    if (posY <= height)
       visible = true;  
    else
       visible = false;    
  } 
  public void repelFrom(int touchCooldown, float touchSensitive, float xPress, float yPress)
  {
     // Distance is measured from the drop's top-left corner shifted by the scaled half size, so it
     // roughly targets the drop's centre.
     float dx  = (xPress-halfWidth)-posX;
     float dy  = (yPress-halfHeight)-posY;
     float distance = (float)Math.sqrt(dx*dx+dy*dy);
     if (distance < touchSensitive)
     {
        // The push grows as the touch gets closer, e.g. sensitivity 100 and distance 20 give
        // (100-20)/20 = 4; a distance of exactly 0 divides by zero and yields NaN.
        float startSpeed = (touchSensitive-distance)/distance;
        posX  -= (startSpeed*dx*touchCooldown)/45;
        posY  -= (startSpeed*dy*touchCooldown)/45;
     }
  } 

}
