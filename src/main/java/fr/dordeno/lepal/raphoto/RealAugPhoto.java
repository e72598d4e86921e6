/*
 * Shows a full-screen camera preview with a mascot picture laid over it. After a focused capture
 * it saves a JPEG that combines the rotated photo with the chosen mascot stretched over it.
 * onCreate wires the overlay buttons and a mascot-choice dialog, while the SurfaceHolder callbacks
 * open, start and release the camera as the preview surface comes and goes. The mascotte field is
 * set by the dialog buttons and read by mPicture to pick the drawable. pictureFile is written by
 * mPicture and read by the share button, so sharing works only after a picture has been saved.
 */
package fr.dordeno.lepal.raphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import fr.dordeno.lepal.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RealAugPhoto extends Activity implements SurfaceHolder.Callback{
  
	  /**
	   * Opened in surfaceCreated, then released and cleared in surfaceDestroyed; it is null
	   * whenever no camera is held, which the capture button and surfaceChanged check.
	   */
	  Camera camera;
	  SurfaceView surfaceView;
	  SurfaceHolder surfaceHolder;
	  boolean previewing = false;
	  LayoutInflater inflater=null;
	  /**
	   * Holds "garcon" or "fille"; mPicture compares it only with "garcon", so any other value
	   * selects the second mascot.
	   */
	  String mascotte;
      Dialog dialog;
      View layout_masc;
      RelativeLayout relative_mascotte;
      Button fermer,img_fille,img_garcon;
      File pictureFile;
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.photo);
	    
	    getWindow().setFormat(PixelFormat.UNKNOWN);
	    surfaceView = (SurfaceView)findViewById(R.id.cameraview);
	    surfaceHolder = surfaceView.getHolder();
	    surfaceHolder.addCallback(this);
	    // Older Android versions need push buffers for a camera preview surface; later versions
	    // set this type themselves and ignore the call.
	    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
	    	    
	    inflater = LayoutInflater.from(getBaseContext());
	    View viewControl = inflater.inflate(R.layout.overlay, null);
	    RelativeLayout.LayoutParams layoutParamsControl
	     = new RelativeLayout.LayoutParams(
	      RelativeLayout.LayoutParams.FILL_PARENT, 
	      RelativeLayout.LayoutParams.FILL_PARENT);
	    // Lays the overlay over the preview that setContentView already placed, filling the whole
	    // window so its buttons and mascot sit on top of the camera image.
	    this.addContentView(viewControl, layoutParamsControl);
	    Button captureButton = (Button)viewControl.findViewById(R.id.button1);
	    final Button retourButton = (Button)viewControl.findViewById(R.id.button2);
	    final Button partagerButton = (Button)viewControl.findViewById(R.id.button3);
	    final Button palouButton = (Button)viewControl.findViewById(R.id.button4);
		layout_masc=inflater.inflate(R.layout.choix_palou, null);
		
		
		// This layout shows the mascot over the live preview; the dialog buttons swap its
		// background so the preview matches what mPicture will draw.
		relative_mascotte = (RelativeLayout) viewControl.findViewById(R.id.relative);
		relative_mascotte.setBackgroundResource(R.drawable.mascotte);
		
		img_garcon = (Button) layout_masc.findViewById(R.id.button2);
		img_fille = (Button) layout_masc.findViewById(R.id.button3);
		fermer = (Button) layout_masc.findViewById(R.id.button1);
		dialog=new Dialog(RealAugPhoto.this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        dialog.getWindow().setAttributes(lp);
        // A window feature must be requested before content is set, so this call comes before
        // setContentView on the dialog's window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(layout_masc);
        // Matches the mascotte drawable set as the background above, so the preview and the saved
        // picture agree before the user picks.
        mascotte = "garcon";
        
	    
	    captureButton.setOnClickListener(new Button.OnClickListener(){

	     @Override
	     public void onClick(View arg0) {
	      // There is no camera when opening failed or the surface is gone, so the click is
	      // ignored.
	      if (camera == null) return;
	      camera.autoFocus(new Camera.AutoFocusCallback() {
	       
	       @Override
	       public void onAutoFocus(boolean focused, Camera camera) {
	        // A picture is taken only when focus succeeds; on failure nothing changes and the user
	        // has to press again. On success the buttons switch to the after-capture state.
	        if (focused){
	         Log.e("events", "Focusing...successful. ");
	         camera.takePicture(null, null, mPicture);
	         captureButton.setVisibility(View.INVISIBLE);
	     	 retourButton.setVisibility(View.VISIBLE);
	     	 partagerButton.setVisibility(View.VISIBLE);
	        }else{
	         Log.e("events", "Focusing...failed.");
	        }
	       }
	      });
	     }});
	    
	    palouButton.setOnClickListener(new Button.OnClickListener(){
		    @Override
		     public void onClick(View arg0) {
		    	dialog.show();
		     }
		    });
	    
	    fermer.setOnClickListener(new Button.OnClickListener(){

		     @Override
		     public void onClick(View arg0) {
		    	 dialog.cancel();
		     }});
	    
	    img_fille.setOnClickListener(new Button.OnClickListener(){

		     @Override
		     public void onClick(View arg0) {
		    	 // The field and the visible mascot change together, keeping the preview in step
		    	 // with the picture mPicture will compose.
		    	 mascotte = "fille";
		    	 relative_mascotte.setBackgroundResource(R.drawable.mascotte2);
		     }});
	    
	    img_garcon.setOnClickListener(new Button.OnClickListener(){

		     @Override
		     public void onClick(View arg0) {
		    	 mascotte = "garcon";
		    	 relative_mascotte.setBackgroundResource(R.drawable.mascotte);
		     }});
	    
	    retourButton.setOnClickListener(new Button.OnClickListener(){

		     @Override
		     public void onClick(View arg0) {
		    	 finish();
		     }});
	    
	    partagerButton.setOnClickListener(new Button.OnClickListener(){

		     @Override
		     public void onClick(View arg0) {
		    	 // No file yet (the picture callback has not run) or none written: nothing to share.
		    	 if (pictureFile == null) return;
		    	 Intent partageIntent = new Intent(android.content.Intent.ACTION_SEND);
		    	 partageIntent.setType("text/plain");
		    	 partageIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(pictureFile));
		    	 Log.i("events", "menuphoto : file:/"+pictureFile.toString());
		    	 // This second setType replaces "text/plain", so the chooser offers apps that
		    	 // accept image/jpeg; EXTRA_STREAM carries the file URI.
		    	 partageIntent.setType("image/jpeg");
		    	 startActivity(Intent.createChooser(partageIntent,"Partager..."));
		     }});

	    
	  }

	  /**
	   * The camera calls this with the JPEG bytes after takePicture. It decodes them with
	   * downsampling, rotates them by 90 degrees and draws the mascot over the whole frame. It
	   * then recompresses the result at quality 60, writes it to a new file in the public Pictures
	   * folder and asks the media scanner to index it.
	   */
	  Camera.PictureCallback mPicture = new Camera.PictureCallback(){

	   @Override
	   public void onPictureTaken(byte[] data, Camera camera) {
		   
		BitmapFactory.Options opt = new BitmapFactory.Options();
	    opt.inTempStorage = new byte[16 * 1024];
		    

	    Camera.Parameters parameters = camera.getParameters();
	    Camera.Size size = parameters.getPictureSize();
	    int height = size.height;
	    int width = size.width;
	    Log.e("events", "Cam : "+height+" "+width);
	    // The product is divided as integers before the float conversion, so mb is a whole number.
	    // Example: 2592x1944 gives 5,038,848 / 1,024,000 = 4, which is not above 4 but is above 3,
	    // so inSampleSize is 2. 3264x2448 gives 7, so it is 4. Below 4,096,000 pixels no sampling
	    // is set.
	    float mb = ((width*height) / 1024000);
	    if(mb>4) {
	    	opt.inSampleSize = 4;
	    }
	    else {
	    	if(mb>3)
	    		opt.inSampleSize = 2;
	    }
		    
	    Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
	    Matrix m = new Matrix();
	    // Rotating by 90 through createBitmap swaps width and height, so a 1296x972 decode becomes
	    // 972x1296.
	    m.setRotate(90, (float) photo.getWidth()/2, (float) photo.getHeight()/2);
	    Bitmap photo_rotation = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), m, true);

	    
	    // A Canvas draws only into a mutable bitmap, so this fresh ARGB bitmap of the rotated size
	    // receives the photo first and the mascot after it.
	    Bitmap resultBitmap = Bitmap.createBitmap(photo_rotation.getWidth(), photo_rotation.getHeight(),  Bitmap.Config.ARGB_8888);		
	    Canvas c = new Canvas(resultBitmap);	    
	    
	    c.drawBitmap(photo_rotation, 0, 0, null);
	    
	    Bitmap palou;
	    
	    if(mascotte.equals("garcon")) {
	    	// The width and height of the unrotated photo are passed swapped, which equals the
	    	// rotated size, so the mascot drawn at 0,0 covers the whole picture; in the example
	    	// above it is scaled to 972x1296.
	    	palou = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mascotte), photo.getHeight(), photo.getWidth(), false);
	    }
	    else {
	    	palou = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mascotte2), photo.getHeight(), photo.getWidth(), false);
	    }
	    
	    c.drawBitmap(palou, 0, 0, null);
	    
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    // The JPEG is built in memory first, so the file is written in a single call.
	    resultBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
	    byte[] b = baos.toByteArray();
	    
	    
	    // Null when the folder did not exist and could not be created; in that case nothing is
	    // written. It is set back to null when the write fails, so nothing is scanned or shared.
	    pictureFile = getOutputMediaFile();
	    if (pictureFile != null) {
	    	try {
	    	    FileOutputStream fos = new FileOutputStream(pictureFile);
	    	    try {
	    	    fos.write(b);
	    	    } finally {
	    	    // close runs in finally, so the stream is released even when write throws; that
	    	    // IOException then reaches the catch below.
	    	    fos.close();
	    	    }
	    	} catch (FileNotFoundException e) {
	    		pictureFile = null;
	    		return;
	    	} catch (IOException e) {
	    		// The partial file is removed so that no broken image is left in Pictures or
	    		// scanned.
	    		pictureFile.delete();
	    		pictureFile = null;
	    		return;
	    	}
	    	
	    	// Indexes the new file so gallery apps list it; the completion listener does nothing.
	    	MediaScannerConnection.scanFile(RealAugPhoto.this,
					new String[] { pictureFile.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {

						}
					});
	    }
	  
	}};
	
	  
	  /**
	   * Shows a dialog that cannot be cancelled and whose only button ends the activity, so the
	   * user leaves the screen after the memory problem it reports.
	   */
	  private void messageError(){
		  
		   AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RealAugPhoto.this);
		   dialogBuilder.setMessage("Un problème de mémoire est survenue.");
		   dialogBuilder.setTitle("Erreur");
		   dialogBuilder.setCancelable(false);
		   dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int id) {
			  	 finish();
			}
		});
		   
		   dialogBuilder.create().show();
		  
	  }
	  
	  
	  
	  /**
	   * Builds the path of a JPEG in PhotoLePal under the public Pictures folder and creates that
	   * folder when it is absent; the file itself is not created here. It returns null only when
	   * the folder is missing and mkdirs fails. The name carries the date and time to the second,
	   * so two captures in the same second share a name and the second write replaces the first.
	   */
	  private static File getOutputMediaFile() {
		    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoLePal");
		    File mediaFile = null;
		    if (! mediaStorageDir.exists()){
		        if (! mediaStorageDir.mkdirs()){
		            Log.e("events", "failed to create directory");
		        }
		        else {
				    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				    mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
		        }
		    }
		    else {
			    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			    mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
		    }

		    return mediaFile;
		}
	  
	  
	  @Override
	  public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		  // The preview must be stopped before the display or parameters change. previewing
		  // records whether it is running, so stopPreview is only called on a started preview.
		  if(previewing){
		   camera.stopPreview();
		   previewing = false;
		  }
		  
		  if(camera != null){
		   try {
			   camera.setPreviewDisplay(surfaceHolder);
			   int degrees=0;


		        // The degrees equal (90 − display rotation + 360) mod 360: ROTATION_0 gives 90,
		        // and ROTATION_180 gives 90 − 180 + 360 = 270.
		        int rotation = getWindowManager().getDefaultDisplay().getRotation();
		        
		        switch (rotation) {
		        case Surface.ROTATION_0:
		            degrees = 90;
		            break;
		        case Surface.ROTATION_90: degrees = 0; break;
		        case Surface.ROTATION_180: degrees = 270; break;
		        case Surface.ROTATION_270: degrees = 180; break;
		        }

		        
		        // This turns only the on-screen preview and not the captured JPEG, so mPicture
		        // rotates the decoded photo itself.
		        camera.setDisplayOrientation(degrees);

		       Camera.Parameters p = camera.getParameters();
		       p.set("orientation", "portrait");
		       camera.setParameters(p);
		       
		       // previewing is set only after startPreview returns; if setPreviewDisplay throws,
		       // the catch leaves it false and the preview is not started.
		       camera.startPreview();
		       previewing = true;
		          
		     } catch (IOException e) {
		      e.printStackTrace();
		     }   
		  }
	  }

	  @Override
	  public void surfaceCreated(SurfaceHolder arg0) {
	   // Opens the first back-facing camera and returns null when there is none, which
	   // surfaceChanged checks. It throws when the camera is in use or refused; camera then stays
	   // null.
	   try {
	   camera = Camera.open();
	   } catch (RuntimeException e) {
	   }
	  }

	  @Override
	  public void surfaceDestroyed(SurfaceHolder arg0) {
	   // Releasing the camera lets other apps, and the next surfaceCreated, open it again.
	   if (camera != null) {
	   camera.stopPreview();
	   camera.release();
	   }
	   camera = null;
	   // Reset so the next surfaceChanged does not call stopPreview on a released camera.
	   previewing = false;
	  }

}
