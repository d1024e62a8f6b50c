/*
 * Draws a crop window: a translucent dark fill around a full-width rectangle, framed by a white
 * border. onDraw recomputes the window size and border from the view size each time and tells a
 * registered ParaChangedListener when the size changes. getTopX and getTopY read those fields, so
 * before the first draw they work from zeros.
 */
package me.iwf.photopicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {
	private int width;
	private int height;
	private int border;
	private int viewWidth;
	private int viewHeight;
	private Context mContext;

	public int getViewHeight() {
		return viewHeight;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public ClipView(Context context) {
		super(context);
		this.mContext = context;
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public int getTopX() {
		return (width - viewWidth) / 2 + border;
	}

	public int getTopY() {
		return (height - viewHeight) / 2 + border;
	}

	private int oldVeiwWidth;
	private int oldViewHeight;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = this.getWidth();
		height = this.getHeight();
		float density = getContext().getResources().getDisplayMetrics().scaledDensity;
		// Rounds scaledDensity to a whole pixel; at density 3 on a 1080 by 1920 view, border is 3,
		// viewWidth 1068, viewHeight 720, getTopX 9 and getTopY 603.
		border = (int) (1f * density + 5 * 0.1f);
		viewWidth = width - border*4;
		// Two thirds of the view width, not of its height.
		viewHeight = width *2 / 3;
		// The old values start at 0, so the first draw with a non-zero size notifies the listener.
		if (oldVeiwWidth != viewWidth || oldViewHeight != viewHeight) {
			if (null != mListener) {
				mListener.paraChanged(viewWidth, viewHeight);
			}
			oldViewHeight = viewHeight;
			oldVeiwWidth = viewWidth;
		}
		Paint paint = new Paint();
		paint.setColor(0xaa000000);
		paint.setStyle(Paint.Style.FILL);
		// Top band, left and right strips, then bottom band, leaving the window unpainted.
		canvas.drawRect(0f, 0f, width, (height - viewHeight) / 2, paint);
		canvas.drawRect(0, (height - viewHeight) / 2, (width - viewWidth) / 2, (height + viewHeight) / 2, paint);
		canvas.drawRect((width + viewWidth) / 2, (height - viewHeight) / 2, width, (height + viewHeight) / 2, paint);
		canvas.drawRect(0, (height + viewHeight) / 2, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(border);
		paint.setColor(Color.WHITE);
		canvas.drawRect((width - viewWidth) / 2 - border, (height - viewHeight) / 2 - border,
				viewWidth + (width - viewWidth) / 2 + border*2,
				viewHeight + (height - viewHeight) / 2 + border*2, paint);
	}

	private ParaChangedListener mListener = null;

	public void setmListener(ParaChangedListener listener) {
		mListener = listener;
	}

	public interface ParaChangedListener {
		public void paraChanged(int width, int height);
	}
}
