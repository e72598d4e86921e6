/*
 * Gives camera previews a common SurfaceView base; it has only the three-argument constructor and
 * adds no behaviour.
 */
package fr.dordeno.lepal.raphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Aperçu de la caméra pris par TakePicture. realiteaugmente.CameraView2 en hérite.
 */
public class CameraView extends SurfaceView {

	public CameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
