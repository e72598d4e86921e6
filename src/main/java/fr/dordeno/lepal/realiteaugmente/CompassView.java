/*
 * Draws a small radar-style disc: three concentric rings, a translucent viewing wedge pointing up
 * from the centre, and one dot per point of interest at coordinates given in view pixels. Point
 * positions, the selected index and the geometry computed in onDraw live in static fields, so
 * every instance shares them. The static getters report whatever the most recent draw produced,
 * and zero before any draw. Callers push new positions through setPositionPOI, which triggers a
 * redraw.
 */
package fr.dordeno.lepal.realiteaugmente;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import fr.dordeno.lepal.R;

public class CompassView extends View 
{
	private Paint circlePaint,champvision,circleSelect,circleBorder,circlePOI,circlePOIBorder;
	private Path champVision; 
	private float northOrientation = 0;
	/**
	 * Rewritten on every onDraw from the measured size and read by other code through the static
	 * getters below.
	 */
	static int radius,centerX,centerY;
	
	//Position POI 
	private static float[] X={(float) 0};
	/**
	 * X and Y are paired by index, and onDraw loops over X.length, so Y must be at least as long
	 * as X.
	 */
	private static float[] Y={(float) 0};
	
	/**
	 * Index of the dot drawn with the highlight paint; initView sets 999, which matches no index
	 * unless there are at least 1000 points.
	 */
	static int POISelect;
	
	/**
	 * Half-angle in radians of the viewing wedge, recomputed in onDraw.
	 */
	static double aprim;
	
	public CompassView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	public CompassView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public CompassView(Context context)
	{
		super(context);
		initView();
	}

	public float getNorthOrientation()
	{
		return northOrientation;
	}
	
	public void setNorthOrientation(float rotation)
	{
		// Only an actual change invalidates, so setting the same value again causes no redraw.
		if (rotation != northOrientation) 
		{
			northOrientation = rotation;
			invalidate();
		}
	}

	/**
	 * The arrays are stored by reference in the static fields, so later writes into them show up
	 * on the next draw.
	 */
	public void setPositionPOI(float[] X,float[] Y)
	{
		this.X=X;
		this.Y=Y;
		
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int width = measure(widthMeasureSpec);
		int height = measure(heightMeasureSpec);
		// Each spec resolves to a size, or 150 when unspecified, and the view becomes a square a
		// third of the smaller one: 1080 by 1920 gives 360, and two unspecified specs give 50.
		int d = Math.min(width/3, height/3);
		setMeasuredDimension(d, d);
	}

	private int measure(int measureSpec) 
	{
		int result = 0;

		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		if (mode == MeasureSpec.UNSPECIFIED) 
			result = 150;
		else 
			result = size; 

		return result;
	} 

	private void initView() 
	{

		final Resources r = this.getResources();

		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		champvision= new Paint(Paint.ANTI_ALIAS_FLAG);
		circleSelect = new Paint(Paint.ANTI_ALIAS_FLAG);
		circleBorder = new Paint(Paint.ANTI_ALIAS_FLAG);

		circlePaint.setColor(Color.argb(250, 0, 170, 255));
		champvision.setColor(Color.argb(100, 139, 142, 141));
		circleSelect.setColor(r.getColor(R.color.compassCircle));
		circleBorder.setColor(Color.argb(250, 6, 86, 126));
		circlePOI= new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePOI.setColor(Color.argb(250, 0, 0, 200));
		circlePOIBorder=new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePOIBorder.setColor(Color.argb(250, 255, 255, 255));
		champVision = new Path(); 
		POISelect=999;
	}

	public static int getRadius()
	{
		return radius;
	}
	
	public static int getcenterX()
	{
		return centerX;
	}
	
	public static int getcenterY()
	{
		return centerY;
	}
	
	public static double getAPrim()
	{
		return aprim;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		centerX = getMeasuredWidth()/ 2;
		centerY = getMeasuredHeight()/ 2;
		radius = Math.min(centerX, centerY);

		// Each ring is a border circle with a slightly smaller fill circle on top, leaving a 2 px
		// outer edge and 1 px edges at the 2/3 and 1/3 rings.
		canvas.drawCircle(centerX, centerY, radius, circleBorder);
		canvas.drawCircle(centerX, centerY, radius - 2, circlePaint);

		canvas.drawCircle(centerX, centerY, radius*0.6666f, circleBorder);
		canvas.drawCircle(centerX, centerY, (radius*0.6666f)-1, circlePaint);

		canvas.drawCircle(centerX, centerY, radius*0.3333f, circleBorder);
		canvas.drawCircle(centerX, centerY, (radius*0.3333f)-1, circlePaint);

		canvas.save();

		// The wedge is 32 px wide on each side at its top; asin(32/radius) is the half-angle at
		// the centre, and radius times its cosine is the wedge height. With radius 100, aprim is
		// about 0.326 rad and yprim about 94.7.
		double calc=(double)32/(double)radius;
		
		//angle
		aprim=Math.asin(calc);
		
		double rprim=Math.cos(aprim);
		double yprim=rprim*radius;
		
		champVision.reset();
		champVision.moveTo(centerX, centerY);
		// The wedge top sits at y = centerY - yprim, on the outer ring. With radius 64 that is about
		// 8.6.
		champVision.lineTo((float)(centerX-32), (float)(centerY-yprim));
		champVision.lineTo((float)(centerX+32), (float)(centerY-yprim));
		
		canvas.drawPath(champVision, champvision);

		// Each point is a 5 px white disc under a 4 px fill, giving a 1 px outline; only the index
		// equal to POISelect gets the highlight colour.
		for(int j=0; j<X.length;j++)
		{
			if(j==POISelect)
			{
			canvas.drawCircle(X[j],Y[j], 5, circlePOIBorder);
			canvas.drawCircle(X[j],Y[j], 4, circleSelect);
			}
			else
			{
				canvas.drawCircle(X[j],Y[j], 5, circlePOIBorder);
				canvas.drawCircle(X[j],Y[j], 4, circlePOI);
			}
		}
		canvas.rotate(180, centerX, centerY);
	
		canvas.restore();

	} 

}
