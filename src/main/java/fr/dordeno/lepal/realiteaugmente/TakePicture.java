/*
 * Captures a photo, lays a mascot image from the database over it, and saves the result as a JPEG
 * in the public DCIM/Camera folder. Posting a message to this handler shows a spinner dialog and
 * starts a worker thread, which loads the mascot, sets the picture size and format, and calls
 * takePicture. The JPEG callback writes and re-reads a temporary file and composes the overlay
 * into the static imagefinal. It then notifies RealAugLaunch.handler, writes the static
 * fichierfinal and restarts the preview. Other screens reach the last image and file through these
 * static fields.
 */
package fr.dordeno.lepal.realiteaugmente;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import fr.dordeno.lepal.R;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.raphoto.CameraView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakePicture extends Handler {

	private Camera camera=null;
	private ProgressDialog dialogue;
	
	private Context context;
	/**
	 * Shared with menuphoto, which displays imagefinal and shares or deletes fichierfinal; each
	 * capture overwrites them.
	 */
	public static Bitmap imagefinal;
	public static File fichiertemp,fichierfinal;
	
	/**
	 * Loaded at the start of every capture, then recycled and nulled at the end of a successful
	 * one.
	 */
	private Bitmap mascotte;
	
	/**
	 * Only the camera and the context are kept; the parent and the event are not stored.
	 */
	public TakePicture(CameraView parent,Camera _camera,MotionEvent _event,Context _context)
	{
		this.camera=_camera;
		this.context=_context;
		
	}
	
	/**
	 * In Handler, sendMessage, sendEmptyMessage and sendMessageDelayed all end in
	 * sendMessageAtTime, so each of them starts a capture before the message is queued as usual.
	 */
	@Override
	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		
		dialogue = new ProgressDialog(context);
	    dialogue.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    dialogue.setTitle("Réalité augmentée");
	    dialogue.setIcon(R.drawable.photo);     //Icone du dialogue
	    dialogue.setMessage("Création de la photo...");
	
	    dialogue.show();
		
	    new Thread(){
	    public void run() {
			
			// Takes the first cell of the first row of the mascot query and casts it to
			// BitmapDrawable; an empty result or another type throws here, outside the callback's
			// catch.
			mascotte = ((BitmapDrawable)SQLManager.readBDD(
					RequetesManager.RecupMascotte, 6, false).get(0).get(0))
					.getBitmap();
	    	
		Log.i("events","TakePicture : DEDANS !");
		
			Log.i("events", "TakePicture : case");

			Camera.PictureCallback jpegCallback = new Camera.PictureCallback() 
			{
				@Override
				public void onPictureTaken(byte[] _data, Camera _camera) 
				{
					
					try{
						
						Log.i("events","TakePicture : File path : "
								+Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM));
						
						Log.i("events","taille data :"+_data.length);
						
						
						 // The raw JPEG is written to a temporary file named by the current
						 // millis, decoded back, and deleted at the fichiertemp.delete call below.
						 fichiertemp = new File(Environment.getExternalStoragePublicDirectory(
					        		  "/DCIM/Camera/"), System.currentTimeMillis()+".jpg");
					        fichiertemp.getParentFile().mkdirs();
					        FileOutputStream fos = new FileOutputStream(fichiertemp);
					        try {
					        fos.write(_data);
					        fos.flush();
					        } finally {
					        fos.close();
					        }

					        BitmapFactory.Options opts = new BitmapFactory.Options();
							  opts.inPurgeable = true;
							  opts.inJustDecodeBounds = true;
							  opts.outWidth =1280;
							  opts.outHeight=800;
							  opts.inTempStorage = new byte[1024000];
							  
					        Bitmap decodedBitmap = BitmapFactory.decodeFile(fichiertemp.toString()); 	
						
					        // Stretched to exactly 1024 by 720 whatever size the camera returned,
					        // so the mascot scaled to the same size lines up with it pixel for
					        // pixel.
					        Bitmap imageorig = Bitmap.createScaledBitmap(decodedBitmap,1024,720, true);
					      
					        Log.e("events","imageorig.getWidth () : "+imageorig.getWidth()+" imageorig.getHeight () : "+imageorig.getHeight());
	
					        // The target is opaque RGB_565; the photo is drawn first and the
					        // mascot over it, so the mascot's transparent areas let the photo show
					        // through.
					        imagefinal = Bitmap.createBitmap(imageorig.getWidth(), imageorig.getHeight(), Bitmap.Config.RGB_565);
		        		
					    Canvas canv = new Canvas(imagefinal);
				        canv.drawBitmap(imageorig, 0, 0,null);

					    Bitmap perso = Bitmap.createScaledBitmap(mascotte,1024,720, false); 
					    				        
				        canv.drawBitmap(perso,0, 0,null);
					    
					    canv.save();
					    
					    fichiertemp.delete();
					    
					    dialogue.cancel();
					    // fichierfinal is assigned only after this message is sent.
					    RealAugLaunch.handler.sendEmptyMessage(0);
					    
					    ByteArrayOutputStream baos = new ByteArrayOutputStream();
					    // Encoded at quality 60 into memory, then written to the file in a single
					    // write.
					    imagefinal.compress(Bitmap.CompressFormat.JPEG, 60, baos);
					    byte[] jpegBytes = baos.toByteArray();
					    
					// Named IMG plus the current millis, so successive captures get distinct
					// files.
					fichierfinal =new File(Environment.getExternalStoragePublicDirectory(
							    "/DCIM/Camera"), "/IMG" + System.currentTimeMillis() + ".jpg");		    
					    
					    FileOutputStream jpegStream;
					    	try {
					    		
								jpegStream = new FileOutputStream(fichierfinal);
								try {
								jpegStream.write(jpegBytes);
								jpegStream.flush();
								} finally {
							    jpegStream.close();
								}
								
					    	   } catch (FileNotFoundException e) {
								e.printStackTrace();
								// Handed to the outer catch: the file is neither scanned nor announced.
								throw e;
							   } catch (IOException e) {
								e.printStackTrace();
								throw e;
							   }
					    	
					    	// Registers the file with the media store so that galleries list it;
					    	// the listener only logs.
					    	MediaScannerConnection.scanFile(context, new String[] { fichierfinal.toString() }, null,new MediaScannerConnection.OnScanCompletedListener() {
					    		
					    		public void onScanCompleted(String path, Uri uri) 
					    		{
					    			Log.i("events","TakePicture : Scanned " + path + ":");
					    			Log.i("events","TakePicture : -> uri=" + uri);
					    	           }
					    	        });  
					    	
					    		Toast.makeText(context, "Photo Enregistrée", Toast.LENGTH_SHORT).show();
					    		
					    	// mascotte is nulled here and reloaded from the database on the next
					    	// capture.
					    	perso.recycle();
					    	// Frees the intermediate bitmaps; imagefinal is left alive for
					    	// menuphoto to display.
					    	imageorig.recycle();
					    	decodedBitmap.recycle();
					    	mascotte.recycle();
					    	mascotte=null;
					
					}catch (Exception error) {
					          error.printStackTrace();
					          // On any failure the dialog closes and the temporary file, if one
					          // was created, is removed.
					          dialogue.cancel();
					          if (fichiertemp != null) fichiertemp.delete();
					}
					// Runs after success and after failure alike; taking a picture stops the
					// preview, and this resumes it.
					camera.startPreview();
				}
			};

			Camera.Parameters cp = camera.getParameters();
			// This matches the 1024x720 scaling in the callback. A camera that does not offer it
			// keeps its own size, which the callback scales all the same.
			if (cp.getSupportedPictureSizes().contains(camera.new Size(1024, 720)))
			cp.setPictureSize(1024, 720);
			cp.setPictureFormat(ImageFormat.JPEG);
			// Sets the camera's JPEG quality to 70 through the raw parameter key.
			cp.set("jpeg-quality", 70);
			camera.setParameters(cp);

			// Only the JPEG callback is passed; the shutter and raw callbacks are null.
			camera.takePicture(null, null, jpegCallback);
			
		}}.start();
		
		return super.sendMessageAtTime(msg, uptimeMillis);
	}
	
}
