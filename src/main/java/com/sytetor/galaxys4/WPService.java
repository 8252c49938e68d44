/*
 * Runs a live wallpaper whose engine draws a scaled background, then butterflies, raindrops, light
 * flares and bubbles, on a background DrawThread. Preferences are read once in the engine
 * constructor and kept current by the change listener. Touch events write shared fields (touch
 * position, cooldown, scroll offset) that the thread reads on each frame. The surface holder is
 * the lock shared by touch handling, visibility changes and frame drawing, so onSurfaceCreated
 * must have stored it first. A visible change starts a fresh thread and a hidden one stops it;
 * surface destruction stops the thread, waits for it, then frees sprite and background bitmaps.
 */
package com.sytetor.galaxys4;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.sytetor.galaxys4.leafred.R;
import com.sytetor.galaxys4.motion.BubbleSprite;
import com.sytetor.galaxys4.motion.ButterflySprite;
import com.sytetor.galaxys4.motion.LightFlareSprite;
import com.sytetor.galaxys4.motion.RainDrop;
import com.sytetor.galaxys4.motion.SpriteAnimation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class WPService extends WallpaperService{

	/**
	 * The same file name must be used in onCreateEngine and onDestroy, or the listener removed in
	 * onDestroy is not the one that was registered.
	 */
	public static final String settingsName = "galaxys4_leafred_settings_free";

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine(getSharedPreferences(settingsName, Context.MODE_PRIVATE));
	}
	
	/**
	 * Owns all drawing state; the draw thread, the touch callbacks and the preference listener all
	 * read and write these fields.
	 */
	public class WallpaperEngine extends Engine implements OnSharedPreferenceChangeListener{
		/**
		 * A new thread is made each time the wallpaper becomes visible; stopRunning only clears a
		 * flag, so a stopped thread may still finish its current frame.
		 */
		private DrawThread drawThread;
		private SurfaceHolder surfaceHolder;
		
		private SoundPool soundPool;
		private int bubbleSoundId;
		private int bubbleSoundId2;
		/**
		 * Ratio of the music stream's current volume index to its maximum, taken once at
		 * construction and used for both channels of each bubble sound.
		 */
		private float soundVolume = 1;
		
		private Context context;
		private Set<RainDrop> raindrops;
		private Set<LightFlareSprite> lightFlares;
		private Set<ButterflySprite> butterflies;
		private Set<BubbleSprite> bubbles;
		private Random random;
		private SpriteAnimation butterflyAnimation;
		private int screenWidth = 0;
		private int screenHeight = 0;
		private int backgroundWidth = 0;
		private int backgroundHeight = 0;
		private int scaledBackgroundWidth = 0;
		private float backgroundOffsetX;
		/**
		 * Starts as screen height over bitmap height, then is multiplied by slideScale; sprites
		 * receive the result so they size themselves to match the background.
		 */
		private float backgroundScale;
		public int currentBackground;
		public long lastBackgroundChange;
		
		private int pointerId = -1;
		private float touchDownX;
		public float touchX;
		public float touchY;
		/**
		 * Counts down one per frame from 10 after each touch event; while it is above zero sprites
		 * treat the touch as live, and at zero scrollOffset is reset.
		 */
		public int touchCooldown;
		/**
		 * Grows or shrinks by 2 on each move event that passes slideThreshold, so a long drag
		 * keeps pushing sprites further until the cooldown runs out.
		 */
		private int scrollOffset = 0;
		
		//preferences
		public int backgroundType;
		public boolean backgroundSlide;
		public int backgroundTime;
		public boolean bubbleEnabled;
		public int bubbleNumber;
		public int bubbleImage;
		public boolean bubbleSound;
		public boolean bubblePoint;
		public int points;
		public int raindropNumber;
		public boolean butterflyEnabled;
		public int lightFlareImage;
		public int maxButterflies;
		public int maxLightFlares;
				
		/**
		 * List preferences are stored as strings and parsed with Integer.parseInt, so a stored
		 * value that is not a number throws NumberFormatException here.
		 */
		public WallpaperEngine(SharedPreferences prefs){
			super();
			this.context= getBaseContext();
			this.random = new Random();
			this.butterflies = new HashSet<ButterflySprite>();
			this.bubbles = new HashSet<BubbleSprite>();
			this.raindrops = new HashSet<RainDrop>();
			this.lightFlares = new HashSet<LightFlareSprite>();
			setTouchEventsEnabled(true);
			
			//preferences
			prefs.registerOnSharedPreferenceChangeListener(this);
			backgroundType = Integer.parseInt(prefs.getString("background", "1"));
			backgroundSlide = prefs.getBoolean("background_slide", false);
			backgroundTime = Integer.parseInt(prefs.getString("background_time", "10"));			
			bubbleEnabled = prefs.getBoolean("bubble_alow", true);
			bubbleImage = Integer.parseInt(prefs.getString("bubble_image", "4"));
			bubbleNumber = Integer.parseInt(prefs.getString("bubble_number", "30"));
			bubbleSound = prefs.getBoolean("bubble_sound", true);
			bubblePoint = prefs.getBoolean("bubble_point", false);		
			points = 0;
			raindropNumber = Integer.parseInt(prefs.getString("raindrop_number", "32"));
			// Butterfly count is fixed at two and is not read from preferences.
			maxButterflies = 2;
			maxLightFlares = Integer.parseInt(prefs.getString("lightflare_max", "2"));
			lightFlareImage = Integer.parseInt(prefs.getString("lightflare_image", "1"));
			butterflyEnabled = prefs.getBoolean("butterfly_alow", true);
			
			//sound
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			bubbleSoundId2 = soundPool.load(context, R.raw.bubble2, 1);
			bubbleSoundId = soundPool.load(context, R.raw.bubble, 1);
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			float maxVolumeIndex = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        float currentVolumeIndex = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        // Example: index 9 with a maximum of 15 gives a volume of 0.6.
	        this.soundVolume = currentVolumeIndex / maxVolumeIndex;
		}
		
		/**
		 * These remember the counts used on the last frame, so drawFrame can tell when a
		 * preference lowered a count and clear that set.
		 */
		public int lastRaindropNumber;
		public int lastBubbleNumber;
		
		public Matrix matrix = new Matrix();
		public Bitmap background;
		/**
		 * Holds only until the first frame, which recomputes it from the screen size.
		 */
		public float slideThreshold = 120;
		
		public boolean active = false;
		
		@Override
		public void onDestroy() {
			Log.i("ServiceFree", "onDestroy() Thread(" + drawThread.getId() + ")");
			synchronized (surfaceHolder) {
				drawThread.stopRunning();
			}
			soundPool.release();
			getSharedPreferences(settingsName, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
			super.onDestroy();
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			Log.i("ServiceFree", "onVisibilityChanged():" + visible);
			synchronized (surfaceHolder) {
				if(visible){
					drawThread = new DrawThread();
					drawThread.start();
					Log.i("ServiceFree", "Start: Thread(" + drawThread.getId() + ")");
				}
				else{
					drawThread.stopRunning();
					Log.i("ServiceFree", "Stop: Thread(" + drawThread.getId() + ")");
				}
			}
			super.onVisibilityChanged(visible);
		}
		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			this.surfaceHolder = holder;
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			Log.i("ServiceFree", "onSurfaceDestroyed() Thread(" + drawThread.getId() + ")");
			drawThread.stopRunning();
			try {
				drawThread.join();
				
				Iterator<RainDrop> raindropIterator = raindrops.iterator();
				RainDrop raindrop;
				while(raindropIterator.hasNext()){
					raindrop = raindropIterator.next();
					raindrop.release();
				}
				
				Iterator<LightFlareSprite> lightFlareIterator = lightFlares.iterator();
				LightFlareSprite lightFlare;
				while(lightFlareIterator.hasNext()){
					lightFlare = lightFlareIterator.next();
					lightFlare.recycle();
				}
				
				Iterator<BubbleSprite> bubbleIterator = bubbles.iterator();
				BubbleSprite bubble;
				while(bubbleIterator.hasNext()){
					bubble = bubbleIterator.next();
					bubble.recycle();
				}
				
				bubbles.clear();
				butterflies.clear();
				raindrops.clear();
				lightFlares.clear();
				
				// Setting this to null makes the next thread rebuild the background on its first
				// frame.
				background.recycle();
				background = null;
				System.gc();
				Log.i("ServiceFree", "onSurfaceDestroyed() Thread(" + drawThread.getId() + ") Recyle success");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			super.onSurfaceDestroyed(holder);
		}
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			synchronized (surfaceHolder) {
				if(event != null)
				{		
					int action = event.getAction();
					pointerId = event.getPointerId(0);
					final int pointerIndex = event.findPointerIndex(pointerId);
					
					// ACTION_MASK strips the pointer index bits, so multi-touch variants of the
					// same action match these cases.
					switch (action & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							touchX = event.getX(pointerIndex);
							touchY = event.getY(pointerIndex);
							// A value of 10 marks a fresh touch; drawFrame uses that value to arm
							// a light flare.
							touchCooldown = 10;
							break;
							
						case MotionEvent.ACTION_DOWN:
							touchX = event.getX(pointerIndex);
							touchY = event.getY(pointerIndex);
							touchCooldown = 10;
							touchDownX = event.getX(pointerIndex);
							break;
							
						case MotionEvent.ACTION_MOVE:{
							touchX = event.getX(pointerIndex);
							touchY = event.getY(pointerIndex);
							// Example: with a threshold of 120, a finger 150 px right of its down
							// point adds 2; 150 px left gives -150+120 = -30, which is below 0, so
							// it subtracts 2.
							float slide = touchX-touchDownX;
							
							if(slide > slideThreshold){
								scrollOffset += 2;
							}
							else if(slide + slideThreshold < 0){
								scrollOffset -= 2;
							}
							
							break;
						}
					}
				}
			}
		}
		
		/**
		 * Position and size of the score text, scaled with the background on each rebuild.
		 */
		public float pointsX = 0;
		public float pointsY = 0;
		public float pointsTextSize = 0;
		/**
		 * Shrinks backgroundScale for small portrait or for landscape screens so sprites and the
		 * slide threshold shrink too.
		 */
		private float slideScale = 1;

		/**
		 * lightFlareCount is the position of the current flare during one pass, lightFlareIndex is
		 * the 1-based position to flash next, and lightFlareReady is false between a touch and its
		 * flash.
		 */
		private int lightFlareCount = 0;
		private int lightFlareIndex = 1;
		private boolean lightFlareReady = true;
		
		public class DrawThread extends Thread{
			/**
			 * Checked once per loop, so the thread exits after the frame in progress.
			 */
			private boolean running = true;
			/**
			 * Each timer holds the time of the last spawn of its kind; starting at 0 lets the
			 * first sprite of each kind appear on the first frame.
			 */
			private long bubbleTimer = 0;
			private long raindropTimer = 0;
			private long butterflyTimer = 0;
			private long lightFlareTimer = 0;
			
			/**
			 * Milliseconds between spawns: one bubble every 1.2 s, one raindrop every 0.3 s, one
			 * butterfly every 20 s and one light flare every 3 s, each only until its set is full.
			 */
			private long bubbleInterval = 1200;
			private long raindropInterval = 300;
			private long butterflyInterval = 20000;
			private long lightFlareInterval = 3000;
			
			public void stopRunning(){
				running = false;
			}
			
			@Override
			public void run() {
				while(running){
					Canvas canvas = null;
					try{
						canvas = surfaceHolder.lockCanvas();
						synchronized (surfaceHolder) {
							drawFrame(canvas);
						}
					}
					catch(IllegalArgumentException e){
						e.printStackTrace();
					}
					catch (NullPointerException e) {
						
					}
					finally{
						// Posting is only done for a canvas that was actually locked.
						if(canvas != null)
							surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
			
			/**
			 * Order of one frame: pick a background, rebuild it if needed, draw it and the score,
			 * trim sets, spawn at most one sprite of each kind, step the touch cooldown, clear
			 * disabled kinds, then update and draw butterflies, raindrops, flares and bubbles.
			 */
			private void drawFrame(Canvas canvas){
				long timestamp = System.currentTimeMillis();
								
				if(backgroundSlide){
					if(timestamp-lastBackgroundChange > backgroundTime*1000){
						// Gives a type from 1 to 9; if it equals the current one, no rebuild
						// happens and lastBackgroundChange stays old, so a new type is rolled on
						// each frame until it differs.
						backgroundType = random.nextInt(9)+1;
					}
				}
				
				// Rebuilds screen metrics, slide threshold and the scaled background when there is
				// no bitmap yet, the size changed, or the chosen type changed.
				if(background == null || screenWidth != canvas.getWidth() || screenHeight != canvas.getHeight() || currentBackground != backgroundType){
					screenWidth = canvas.getWidth();
					screenHeight = canvas.getHeight();
					
					// Example: a 720 px wide portrait screen gives 180; landscape always uses 200
					// before scaling.
					slideThreshold = screenWidth/4;
					if(screenWidth > screenHeight){		
						slideThreshold = 200;
					}
					
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					// Decodes at the resource's pixel size with no density scaling, so the size
					// math below uses real bitmap pixels.
					bitmapOptions.inScaled = false;
					
					// A type outside 1 to 9 leaves this null, so getWidth below throws and the
					// frame is dropped in run.
					background = null;
					
					switch(backgroundType){
						case 1:
							// Portrait screens use the small variant of each background.
							if(screenWidth < screenHeight)
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_1_small, bitmapOptions);
							else
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_1, bitmapOptions);
							break;
						case 2:
							if(screenWidth < screenHeight)
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_2_small, bitmapOptions);
							else
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_2, bitmapOptions);
							break;
						case 3:
							if(screenWidth < screenHeight)
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_3_small, bitmapOptions);
							else
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_3, bitmapOptions);
							break;
						case 4:
							if(screenWidth < screenHeight)
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_4_small, bitmapOptions);
							else
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_4, bitmapOptions);
							break;
						case 5:
							if(screenWidth < screenHeight)
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_5_small, bitmapOptions);
							else
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_5, bitmapOptions);
							break;
						case 6:
							if(screenWidth < screenHeight)
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_6_small, bitmapOptions);
							else
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_6, bitmapOptions);
							break;
						case 7:
							if(screenWidth < screenHeight)
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_7_small, bitmapOptions);
							else
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_7, bitmapOptions);
							break;
						case 8:
							if(screenWidth < screenHeight)
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_8_small, bitmapOptions);
							else
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_8, bitmapOptions);
							break;
						case 9:
							if(screenWidth < screenHeight)
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_9_small, bitmapOptions);
							else
								background = BitmapFactory.decodeResource(getResources(), R.drawable.background_9, bitmapOptions);
							break;
					}
					
					slideScale = 1;
					// Portrait under 500 px high uses 0.3, any landscape uses 0.6, all else 1.
					if(screenWidth < screenHeight && screenHeight < 500){
						slideScale = 0.3f;
					}
					if(screenWidth > screenHeight){
						slideScale = 0.6f;
					}
					
				
					backgroundWidth = background.getWidth();
					backgroundHeight = background.getHeight();
					
					// Example: a 720x1280 screen and a 1000x1600 bitmap give scale 0.8, scaled
					// width 800 and offset (720-800)/2 = -40, centring the overflow.
					backgroundScale = (float)screenHeight/backgroundHeight;
					
					scaledBackgroundWidth = (int)(backgroundWidth*backgroundScale);
					backgroundOffsetX = (screenWidth - scaledBackgroundWidth)/2;
					
					// A bitmap narrower than the screen after scaling is stretched to full width
					// and not offset.
					if(scaledBackgroundWidth < screenWidth){
						scaledBackgroundWidth = screenWidth;
						backgroundOffsetX = 0;
					}
					
					background = Bitmap.createScaledBitmap(background, scaledBackgroundWidth, screenHeight, false);
					
					currentBackground = backgroundType;
					// Restarts the slide timer so the next random change waits a full
					// backgroundTime.
					lastBackgroundChange = timestamp;
					
					backgroundScale *= slideScale;
					// Continuing the example: slideScale 1 keeps 0.8, so the threshold becomes
					// 180*0.8 = 144, and the score sits at x 28, y 128 with text size 32.
					slideThreshold *= backgroundScale;
					
					pointsY = 160*backgroundScale;
					pointsX = 35*backgroundScale;
					pointsTextSize = 40*backgroundScale;
				}
				
				canvas.drawBitmap(background, backgroundOffsetX, 0, null);
				if(bubblePoint){
					Paint paint=new Paint();
					paint.setColor(Color.WHITE);
					paint.setAntiAlias(true);
					paint.setTextSize(pointsTextSize);
					canvas.drawText("Point : "+points, pointsX, pointsY, paint);
				}
				
				// A lowered count empties the set; it then refills one sprite per interval up to
				// the new count.
				if(bubbleNumber < lastBubbleNumber){
					bubbles.clear();
				}
				
				if(raindropNumber < lastRaindropNumber){
					raindrops.clear();
				}
				
				lastBubbleNumber = bubbleNumber;
				lastRaindropNumber = raindropNumber;
				
				if(butterflyEnabled && butterflies.size() < maxButterflies && timestamp-butterflyTimer > butterflyInterval){
					// Each new sprite gets its 1-based place in the set as a number.
					int spriteNumber = butterflies.size()+1;
					
					butterflyAnimation = new SpriteAnimation();
					ButterflySprite butterflySprite = new ButterflySprite(context, butterflyAnimation, screenWidth, screenHeight, spriteNumber, backgroundScale);
					butterflies.add(butterflySprite);
					
					butterflyTimer = timestamp;
				}
				if(bubbleEnabled && bubbles.size() < bubbleNumber && timestamp-bubbleTimer > bubbleInterval){
					int spriteNumber = bubbles.size()+1;
					
					BubbleSprite bubbleSprite = new BubbleSprite(context, screenWidth, screenHeight, spriteNumber, backgroundScale, bubbleImage);
					bubbles.add(bubbleSprite);
					
					bubbleTimer = timestamp;
				}
				
				if(raindropNumber > 0 && raindrops.size() < raindropNumber && timestamp-raindropTimer > raindropInterval){
					int spriteNumber = raindrops.size()+1;
					
					RainDrop rainDrop = new RainDrop(context, screenWidth, screenHeight, spriteNumber, backgroundScale);	
					raindrops.add(rainDrop);
					
					raindropTimer = timestamp;
				}
				
				if(lightFlareImage > 0 && lightFlares.size() < maxLightFlares && timestamp-lightFlareTimer > lightFlareInterval){
					int spriteNumber = lightFlares.size()+1;
										
					LightFlareSprite lightFlare = new LightFlareSprite(context, screenWidth, screenHeight, spriteNumber, backgroundScale, lightFlareImage);
					lightFlares.add(lightFlare);
					lightFlareTimer = timestamp;
				}
				
				// A touch sets 10; this frame arms the flare and drops the cooldown to 9, so the
				// flare loop below flashes in the same frame.
				if(touchCooldown == 10){
					lightFlareReady = false;
				}
				if(touchCooldown > 0){
					touchCooldown--;
				}
				else
				{
					// Reached about ten frames after the last touch event, ending any drag push.
					scrollOffset = 0;	
				}
				
				// Disabled kinds are cleared here so a preference change takes effect on the next
				// frame.
				if(!bubbleEnabled && !bubbles.isEmpty()){
					bubbles.clear();
				}
				
				if(!butterflyEnabled && !butterflies.isEmpty()){
					butterflies.clear();
				}
				
				if(lightFlareImage == 0){
					lightFlares.clear();
				}
				
				if(raindropNumber == 0){
					raindrops.clear();
				}
				
				Iterator<ButterflySprite> butterflySpriteIterator = butterflies.iterator();
				ButterflySprite butterflySprite;
				while(butterflySpriteIterator.hasNext()){
					butterflySprite = butterflySpriteIterator.next();
					// Butterflies keep their position in the sprite and copy it into their
					// animation before it advances and draws.
					butterflySprite.update(scrollOffset, slideThreshold, touchCooldown, touchX, touchY);
					butterflySprite.animation.setPosition(butterflySprite.x, butterflySprite.y);
					butterflySprite.animation.update(timestamp);
					
					if(butterflySprite.visible)
						butterflySprite.animation.draw(canvas);
				}
				
				Iterator<RainDrop> raindropIterator = raindrops.iterator();
				RainDrop raindrop;
				while(raindropIterator.hasNext()){
					raindrop = raindropIterator.next();
					raindrop.update(scrollOffset, slideThreshold, touchCooldown, touchX, touchY);
					if(raindrop.visible)
						canvas.drawBitmap(raindrop.scaledBitmap, raindrop.posX, raindrop.posY, null);
				}
				
				// each touch flashes the next light flare in turn
				Iterator<LightFlareSprite> lightFlareIterator = lightFlares.iterator();
				LightFlareSprite lightFlare;
				while(lightFlareIterator.hasNext()){
					lightFlare = lightFlareIterator.next();
					// Counts from 1 in the set's iteration order, which for a HashSet is not the
					// order the flares were added.
					lightFlareCount++;
					
					// Applied on every frame so a changed flare image reaches flares that already
					// exist.
					lightFlare.setType(lightFlareImage);
					if(!lightFlareReady && touchCooldown == 9 && lightFlareCount == lightFlareIndex){
						lightFlare.startFlash();
						lightFlareReady = true;
						lightFlareIndex++;
					}					
					lightFlare.update(scrollOffset, slideThreshold, touchCooldown, touchX, touchY);
					
					if(!lightFlare.hidden)
						canvas.drawBitmap(lightFlare.bitmap, lightFlare.x, lightFlare.y, null);
				}
				
				while(lightFlareIndex > maxLightFlares){
					// Example: with 2 flares, index 3 wraps to 1, so flashes alternate between the
					// two positions.
					lightFlareIndex = lightFlareIndex-maxLightFlares;
				}
				
				// Reset after the flare loop so the next frame counts from 1 again.
				lightFlareCount = 0;
				Iterator<BubbleSprite> bubbleSpriteIterator = bubbles.iterator();
				BubbleSprite bubbleSprite;
				while(bubbleSpriteIterator.hasNext()){
					bubbleSprite = bubbleSpriteIterator.next();
					
					// Image and sound settings are pushed to each bubble every frame, so
					// preference changes apply to existing bubbles.
					bubbleSprite.setType(bubbleImage, bubbleSound);
					bubbleSprite.update(scrollOffset, slideThreshold, touchCooldown, touchX, touchY);
					if(bubbleSprite.visible)
						canvas.drawBitmap(bubbleSprite.bitmap, bubbleSprite.x, bubbleSprite.y, null);
					
					if(bubblePoint){
						// Adds each bubble's brokenState on every frame while scoring is on.
						points += bubbleSprite.brokenState;
					}
					
					// Plays once on the frame where popTimer is 13; small bubbles use the second
					// sound.
					if(bubbleSprite.popTimer == 13 && bubbleSound){
						if(bubbleSprite.small){
							soundPool.play(bubbleSoundId2, soundVolume, soundVolume, 0, 0, 1.0f);
						}else{
							soundPool.play(bubbleSoundId, soundVolume, soundVolume, 0, 0, 1.0f);
						}
					}
				}
			}
		}
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			if(key.equals("background"))
				backgroundType = Integer.parseInt(prefs.getString("background", "1"));
			
			if(key.equals("background_slide"))
				backgroundSlide = prefs.getBoolean("background_slide", false);
			
			if(key.equals("background_time"))
				backgroundTime = Integer.parseInt(prefs.getString("background_time", "20"));
			
			if(key.equals("lightflare_max"))
				maxLightFlares = Integer.parseInt(prefs.getString("lightflare_max", "2"));
			
			if(key.equals("lightflare_image"))
				lightFlareImage = Integer.parseInt(prefs.getString("lightflare_image", "1")); 
			
			if(key.equals("raindrop_number"))
				raindropNumber = Integer.parseInt(prefs.getString("raindrop_number", "32"));
			
			if(key.equals("bubble_alow"))
				bubbleEnabled = prefs.getBoolean("bubble_alow", true);
			
			if(key.equals("bubble_number")){
				bubbleNumber = Integer.parseInt(prefs.getString("bubble_number", "30"));
			}
			
			if(key.equals("bubble_image")){
				bubbleImage = Integer.parseInt(prefs.getString("bubble_image", "1"));
			}
			
			if(key.equals("bubble_sound")){
				bubbleSound = prefs.getBoolean("bubble_sound", true);
			}
			
			if(key.equals("bubble_point")){
				bubblePoint = prefs.getBoolean("bubble_point", false);
			}
			
			if(key.equals("bubble_reset")){
				// Zeroes the score and writes the flag back to false so the same setting can
				// trigger a reset again.
				points = 0;
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putBoolean("bubble_reset", false);
				prefsEditor.commit();
			}
			
			else if(key.equals("butterfly_alow"))
				butterflyEnabled = prefs.getBoolean("butterfly_alow", true);
		}
	}
}
