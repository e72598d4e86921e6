/*
 * A camera preview view that makes its window translucent and full-screen. It opens the camera
 * when its surface is created, sets the preview rotation and starts the preview when the surface
 * changes, and stops and releases the camera when the surface is destroyed. The camera field is
 * static, so all instances share one camera. Each constructor resets the static X, Y and
 * DEPLACE_MASC.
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
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

public class Camera2 extends SurfaceView implements SurfaceHolder.Callback{
	
	private Bitmap buffer;
	private Context context;
	 static public float X, Y;

	@SuppressWarnings("deprecation")
	private SurfaceHolder holder;
	/**
	 * Because this field is static, a later instance's surfaceCreated replaces the reference held
	 * by an earlier one.
	 */
	private static Camera camera;
	public static boolean DEPLACE_MASC=false;
	public static Handler hand;


	@SuppressWarnings("deprecation")
	public Camera2(Context _context, AttributeSet attrs, int defStyle, Window win) {
		super(_context, attrs, defStyle);
		// Static fields keep their values from an earlier instance, so they are reset here.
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
	public Camera2(Context context, AttributeSet attrs, Window win) {
		this(context, attrs, 0,win);

	}
	
	float[] Xt =   new float[2] ;
	float[] Yt = new float[2];
	

	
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
	        
	        // The same mapping as (90 − display rotation + 360) mod 360; for example, ROTATION_270
	        // gives 180.
	        switch (display.getRotation()) {
	       case Surface.ROTATION_0: degrees = 90; break;
	       case Surface.ROTATION_90: degrees = 0; break;
	       case Surface.ROTATION_180: degrees = 270; break;
	       case Surface.ROTATION_270: degrees = 180; break;
	       }
	  
	           
	      Log.i("events", "degrees : "+degrees);
	      // If opening failed in surfaceCreated, camera is null here, so the exception is caught
	      // below and no preview starts.
	      camera.setDisplayOrientation(degrees);
	        
	        camera.startPreview();
		
		

        
	      }catch(Exception e){
	    }         
	}

	@SuppressWarnings("deprecation")
	public void surfaceCreated(SurfaceHolder _holder) {
		try {
			// Camera.open throws when the camera is busy or access is refused; the catch only logs
			// it, and the preview stays unbound.
			camera = Camera.open();
			camera.setPreviewDisplay(_holder);
		}
		catch(Exception e) {
			Log.i("events","CAMERAVIEW : Problème à l'ouverture de la caméra. setPreviewDisplay (_holder)");
		}
	}

	@SuppressWarnings("deprecation")
	public void surfaceDestroyed(SurfaceHolder holder) {

		
		// camera is null when the open in surfaceCreated failed.
		if (camera != null) {
		camera.stopPreview();
		camera.setPreviewCallback(null);
		camera.release();
		camera = null;
		}
		buffer.recycle();
		Log.i("events","CameraView : surface destroyed");
	}


	

	protected String getFilesDir() {
		
		return null;
	}

}
