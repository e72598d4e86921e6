/*
 * Shows the last composed capture full screen and offers four menu actions whose labels come from
 * the database: close, share the saved JPEG, open the wallpaper picker, and delete the saved file
 * then close. It reads TakePicture.imagefinal and fichierfinal directly, so it reflects whatever
 * capture ran last.
 */
package fr.dordeno.lepal.realiteaugmente;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.manager.RequetesManager;

public class menuphoto extends Activity {

	private ImageView fond;
	
	@Override
    protected void onCreate(Bundle SavedInstanceState)
    {
		super.onCreate(SavedInstanceState);
		 
		 fond=new ImageView(this);
		 fond.setImageBitmap(TakePicture.imagefinal);
		 setContentView(fond);
		
		
	}
	
	 public boolean onCreateOptionsMenu(Menu menu)
	 {
		 menu.add((String)SQLManager.readBDD(RequetesManager.TexteBouton(51),
					0,false).get(0).get(0));
			menu.add((String)SQLManager.readBDD(RequetesManager.TexteBouton(52),
					0,false).get(0).get(0));
			menu.add((String)SQLManager.readBDD(RequetesManager.TexteBouton(53),
					0,false).get(0).get(0));
			menu.add((String)SQLManager.readBDD(RequetesManager.TexteBouton(54),
					0,false).get(0).get(0));
			return super.onCreateOptionsMenu(menu);
	 }
	
	 public boolean onMenuItemSelected(int featureId,MenuItem item)
	 {
		 // Items are identified by comparing their title with a fresh database read of each label,
		 // up to four queries per selection; if two labels were equal, both actions would run.
		 if(item.getTitle().equals((String)SQLManager.readBDD(RequetesManager.TexteBouton(51),
					0,false).get(0).get(0)))
		 {
			 finish();
		 }
		 
		 if(item.getTitle().equals((String)SQLManager.readBDD(RequetesManager.TexteBouton(52),
					0,false).get(0).get(0)))
		 {
			Intent i = new Intent(Intent.ACTION_SEND);
 		   i.setType("text/plain");
 		   i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(TakePicture.fichierfinal));
 		   Log.i("events","menuphoto : "+"file:/"+TakePicture.fichierfinal);
 		   // This second setType replaces text/plain, so the intent goes out as image/jpeg with
 		   // the file URI as its stream.
 		   i.setType("image/jpeg");
 		   startActivity(Intent.createChooser(i, "Partager..."));
		 }
		 if(item.getTitle().equals((String)SQLManager.readBDD(RequetesManager.TexteBouton(53),
					0,false).get(0).get(0)))
		 {
			// Opens the system wallpaper chooser; the captured image itself is not passed to it.
			startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
		 }
		 if(item.getTitle().equals((String)SQLManager.readBDD(RequetesManager.TexteBouton(54),
					0,false).get(0).get(0)))
		 {
			 // fichierfinal is null until a capture has saved a file.
			 TakePicture.fichierfinal.delete();
			 finish();
		 }
		// Every selection also reaches the default handling.
		return super.onMenuItemSelected(featureId, item);
	 }
}
