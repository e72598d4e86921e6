/*
 * A camera preview view that also moves and resizes a mascot image by touch. The surface callbacks
 * open, orient, start and release the camera. onTouchEvent acts only while RealAugLaunch.modephoto
 * is set. A long press in the top-right corner takes a picture, and other one-finger drags and
 * two-finger pinches are turned into RealAugLaunch's position fields and its setParam and setHW
 * calls. The static X and Y hold the mascot's touch centre across events, and derniere_position_a
 * and derniere_position_b hold the position at the end of the last gesture, which the next drag
 * starts from.
 */
package fr.dordeno.lepal.realiteaugmente;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.manager.StyleManager;
import fr.dordeno.lepal.raphoto.CameraView;

public class CameraView2 extends CameraView implements SurfaceHolder.Callback{

	/**
	 * Down time of the last press in the capture corner; it is compared with the release time to
	 * detect a long press.
	 */
	private long timedown=0;
	private Bitmap buffer;
	private Context context;
	private final int DEPLACEMENT=0, AGRANDISSEMENT=1;

	/**
	 * The gesture kind of the last MOVE, read on UP to choose how the end position is saved; it
	 * starts at 0, which is DEPLACEMENT.
	 */
	private static int MODE_SORTANT;
	 /**
	  * Xp and Yp mark where the current drag began.
	  */
	 static public float X, Y , Xp,Yp , derniere_position_a , derniere_position_b ;

	@SuppressWarnings("deprecation")
	private SurfaceHolder holder;
	private Camera camera;
	public static boolean DEPLACE_MASC=false;
	public static Handler hand;


	@SuppressWarnings("deprecation")
	public CameraView2(Context _context, AttributeSet attrs, int defStyle, Window win) {
		super(_context, attrs, defStyle);
		DEPLACE_MASC=false;
		X=0;
		Y=0;
		context = _context;
		
		win.setFormat(PixelFormat.TRANSLUCENT);
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		holder = getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(this);
		setKeepScreenOn(true);
		
	}

	@SuppressWarnings("deprecation")
	public CameraView2(Context context, AttributeSet attrs, Window win) {
		this(context, attrs, 0,win);

	}
	/**
	 * X1 to Y2 hold both finger positions from the previous pinch event, and all zero means there
	 * is no baseline yet; d1 and d2 are the previous and current finger distances.
	 */
	private double X1=0,Y1=0,X2=0,Y2=0 ,d1=1,d2=1;
	float[] Xt =   new float[2] ;
	float[] Yt = new float[2];
	private double X1p,Y1p,X2p,Y2p;

	@SuppressWarnings("deprecation")
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		
		try{
			buffer = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
    	}catch(Exception e){
        }
        
	    buffer.recycle();
	   
	    
	    try{
	    	  
	    	  
	        int degrees=0;
	        final Display display = ((Activity) context ).getWindowManager().getDefaultDisplay();
	        
	        switch (display.getRotation()) {
	       case Surface.ROTATION_0: degrees = 90; break;
	       case Surface.ROTATION_90: degrees = 0; break;
	       case Surface.ROTATION_180: degrees = 270; break;
	       case Surface.ROTATION_270: degrees = 180; break;
	       }
	  
	           
	      Log.i("events", "degrees : "+degrees);
	      camera.setDisplayOrientation(degrees);
	        
	        camera.startPreview();
		
		

        
	      }catch(Exception e){
	    }         
	}

	@SuppressWarnings("deprecation")
	public void surfaceCreated(SurfaceHolder _holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(_holder);
		}
		catch(Exception e) {
			Log.i("events","CAMERAVIEW : Problème à l'ouverture de la caméra.");
		}
	}

	@SuppressWarnings("deprecation")
	public void surfaceDestroyed(SurfaceHolder holder) {

		// camera is null when the open in surfaceCreated failed.
		if (camera != null) {
		camera.stopPreview();
		camera.release();
		camera = null;
		}
		buffer.recycle();
		Log.i("events","CameraView : surface destroyed");
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {


		
		 if(RealAugLaunch.modephoto){
 			// A 75-pixel square at the top-right acts as the shutter, and touches inside it never
 			// move the mascot.
 			if(event.getX()>= getMeasuredWidth()-75 && event.getY()<=75){
 				if(event.getAction()==MotionEvent.ACTION_DOWN){
 					timedown = event.getDownTime();
 				}

 				else if(event.getAction()==MotionEvent.ACTION_UP){

 					// Example: a release 800 ms after the press takes a photo, while one after 400
 					// ms does nothing. TakePicture gets this view and the camera and is started by
 					// posting message 0.
 					if(event.getEventTime()-timedown>=600 && camera != null){
 						Log.i("events","Photo !");
						new TakePicture(this, camera, event, context).sendEmptyMessage(0);
 					}


 				}

 			}


 			else{
 			
 			float W_masc, H_masc;
			W_masc = RealAugLaunch.getW();
			H_masc = RealAugLaunch.getH();
 			

			// When getW returns 0, the size comes from the screen width times the style ratios,
			// using index 1 for the width and index 0 for the height.
			if (W_masc==0){
				W_masc = (int) (MenuPrincipal.width*StyleManager.getRatio_view_perso()[1]);
				H_masc =  (int) (MenuPrincipal.width*StyleManager.getRatio_view_perso()[0]);
			}
			
			
			if(event.getAction() == MotionEvent.ACTION_MOVE){

				
				if(event.getPointerCount() == 1){

					MODE_SORTANT = DEPLACEMENT;
	    			
    				if(DEPLACE_MASC){

    					// A finger counts as on the mascot when its x lies within a third of the
    					// mascot width on either side of X; y is not checked. Both branches of
    					// DEPLACE_MASC do the same.
    					if(event.getX()>=X-W_masc/3F && event.getX()<=X+W_masc/3F ){
    						DEPLACE_MASC=true;
    						
    						X=event.getX();
    						Y=event.getY();
    						Xt[0]=event.getX();
    						Yt[0]=event.getY();
    						
    						
    						// The new position is the saved one plus the drag offset since DOWN.
    						// Example: a saved a of 100, a drag begun at x 300 and a finger now at
    						// 350 give a_image 150.
    						RealAugLaunch.a_image=derniere_position_a+(X-Xp);
    		    			RealAugLaunch.b_image=derniere_position_b+(Y-Yp);
    		    			
    		    			RealAugLaunch.setParam(Xt,Yt,1);
    		    			Log.i("events", "RealAugLaunch.a_image MOVE : "+RealAugLaunch.a_image);
    		    			Log.i("events"," RealAugLaunch.b_image MOVE: "+RealAugLaunch.b_image);

    					}
    				}
    				else{
    					if(event.getX()>=X-W_masc/3F && event.getX()<=X+W_masc/3F){
    						DEPLACE_MASC=true;
    						
    						X=event.getX();
    						Y=event.getY();

    						Xt[0]=event.getX();
    						Yt[0]=event.getY();
    						
    						RealAugLaunch.a_image=derniere_position_a+(X-Xp);
    		    			RealAugLaunch.b_image=derniere_position_b+(Y-Yp);
    		    			
    		    			RealAugLaunch.setParam(Xt,Yt,1);
    		    			Log.i("events", "RealAugLaunch.a_image MOVE : "+RealAugLaunch.a_image);
    		    			Log.i("events", "RealAugLaunch.b_image MOVE: "+RealAugLaunch.b_image);


    					}
    				}


				}

				else{
					
    				MODE_SORTANT = AGRANDISSEMENT;
					
    				

					// Either finger within half the mascot width of X starts or continues a pinch.
					if((event.getX(0)>=X-W_masc/2 && event.getX(0)<=X+W_masc/2) || ((event.getX(1)>=X-W_masc/2 && event.getX(1)<=X+W_masc/2))){

						DEPLACE_MASC=true;

						// A coordinate of exactly 0 is taken as no baseline, so the first pinch
						// event only records the positions.
						if(X1==0 || X2==0 || Y1==0 || Y2==0){
							X1=event.getX(0);
							X2=event.getX(1);
							Y1=event.getY(0);
							Y2=event.getY(1);

							X1p=event.getX(0);
							X2p=event.getX(1);
							Y1p=event.getY(0);
							Y2p=event.getY(1);
						}
						else{
							
							
							X1p=event.getX(0);
							X2p=event.getX(1);
							Y1p=event.getY(0);
							Y2p=event.getY(1);
							
							Xt[0] = (float) X1p;
							Xt[1] = (float) X2p;

							Yt[0] = (float) Y1p;
							Yt[1] = (float) Y2p;


							// Takes the midpoint of the two fingers; for example, x 100 and 300
							// give X 200.
							if(Xt[0]>Xt[1]){
								X=( ( Xt[0] - Xt[1] )/2F) + Xt[1];
							}
							else{
								X=( ( Xt[1] - Xt[0] )/2F) + Xt[0];
							}
	
							if(Yt[0]>Yt[1]){
								Y=( ( Yt[0] - Yt[1] )/2F) + Yt[1];
							}
							else{
								Y=( ( Yt[1] - Yt[0] )/2F) + Yt[0];
							}
							
							
													
							// d1 is the previous distance and d2 the current one, so spreading the
							// fingers from 200 to 220 passes −20 to setHW.
							d1 = Math.sqrt(Math.pow(X2-X1, 2)+Math.pow(Y2-Y1, 2));
							d2 = Math.sqrt( Math.pow(X2p-X1p, 2)+Math.pow(Y2p-Y1p, 2));
							
							
			    			// Places the mascot so the finger midpoint sits at its horizontal
			    			// centre and a quarter of its height down; for example, a midpoint x
			    			// of 200 and a width of 120 give a_image 140.
			    			RealAugLaunch.a_image= (int)((Xt[0]+Xt[1])/2F-RealAugLaunch.getW()/2F) ;
			    			RealAugLaunch.b_image= (int)((Yt[0]+Yt[1])/2F-RealAugLaunch.getH()/4F) ;
			    			
			    			Log.i("events","2DOIGTS : a_image "+RealAugLaunch.a_image);

			    			Log.i("events","2DOIGTS : b_image "+RealAugLaunch.b_image);
			    			
			    			
			    			RealAugLaunch.setHW((float) (d1-d2));
							RealAugLaunch.setParam(Xt,Yt,2);
							
						}

						// The current positions become the baseline, so each MOVE resizes only by
						// the change since the last event. They are cleared on UP, so the next pinch
						// starts with a new baseline.
						X1=X1p;
						X2=X2p;
						Y1=Y1p;
						Y2=Y2p;

					}
				
			}}
			// getAction is compared unmasked, so only the first finger's DOWN and the last
			// finger's UP match here. A DOWN on the mascot records where the drag starts and
			// restores the last saved position.
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				if(event.getX()>=X-W_masc/3F && event.getX()<=X+W_masc/3F){

					Xp=event.getX();
	    			Yp=event.getY();
	    			RealAugLaunch.a_image=derniere_position_a;
	    			RealAugLaunch.b_image=derniere_position_b;
	    			Log.i("events","RealAugLaunch.a_image : "+RealAugLaunch.a_image);
	    			Log.i("events"," RealAugLaunch.b_image : "+RealAugLaunch.b_image);
				}
			}

			if(event.getAction()==MotionEvent.ACTION_UP){
				// Clearing the baseline makes the next pinch record fresh positions first.
				X1=X2=Y1=Y2=0;
				switch (MODE_SORTANT) {
					case DEPLACEMENT:
						derniere_position_a=RealAugLaunch.a_image;
						derniere_position_b=RealAugLaunch.b_image;
						Log.i("events"," derniere_position_a : "+derniere_position_a);
						Log.i("events"," derniere_position_b : "+derniere_position_b);
					break;
					case AGRANDISSEMENT:
						derniere_position_a=RealAugLaunch.a_image;
		    			// After a pinch, getH is subtracted from b_image before it is saved.
		    			derniere_position_b=RealAugLaunch.b_image-RealAugLaunch.getH();
		    			Log.i("events"," 2DOIGTS : derniere_position_a : "+derniere_position_a);
						Log.i("events"," 2DOIGTS : derniere_position_b : "+derniere_position_b);
					break;
				default:
					break;
				}
			}
        
 		

 			}
  
		
		

			
	}

	// Returning true consumes every event, so MOVE and UP keep arriving after DOWN, even outside
	// photo mode.
	return true;
}
		
	protected String getFilesDir() {
		
		return null;
	}


}
