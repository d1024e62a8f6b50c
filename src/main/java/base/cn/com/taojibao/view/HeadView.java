/*
 * Inflates a header bar with back, collect and share image buttons into this RelativeLayout and
 * forwards their taps to one HeadClickListener. Every constructor runs init, which makes this view
 * the click handler of all three buttons, and onClick then dispatches by view id. setColleted
 * changes only the collect button's image to show the state.
 */
package base.cn.com.taojibao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdavan.tjb.R;

public class HeadView extends RelativeLayout implements View.OnClickListener {
	private ImageView buttonBack;
	private ImageView buttonCollect;
	private ImageView buttonShare;
	private boolean isColleted= false;
	private HeadClickListener listener;


	public HeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public HeadView(Context context) {
		super(context);
		init(context);

	}

	void init(Context context) {
		// Inflating with attachToRoot true puts the layout's children directly under this view, so
		// the findViewById calls below must come after this step to find them.
		LayoutInflater.from(context).inflate(R.layout.head_view_layout, this,
				true);
		buttonBack = (ImageView) findViewById(R.id.back);
		buttonCollect = (ImageView) findViewById(R.id.collect);
		buttonShare = (ImageView) findViewById(R.id.share);
		buttonBack.setOnClickListener(this);
		buttonCollect.setOnClickListener(this);
		buttonShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps made before setListener is called, or after it is given null, are ignored.
		if (listener != null) {
			switch (v.getId()) {
				case R.id.collect:
					listener.collectClick();
					break;
				case R.id.share:
					listener.shareClick();
					break;
				case R.id.back:
					listener.backClick();
					break;
			}
		}
	}

	public interface HeadClickListener {
		public void backClick();

		public void collectClick();

		public void shareClick();
	}

	public ImageView getButtonBack() {
		return buttonBack;
	}

	public ImageView getButtonCollect() {
		return buttonCollect;
	}

	public ImageView getButtonShare() {
		return buttonShare;
	}

	public void setListener(HeadClickListener listener) {
		this.listener = listener;
	}

	/**
	 * True shows the pressed star drawable and false the head_star drawable; the listener is not
	 * called here.
	 */
	public void setColleted(boolean colleted) {
		isColleted = colleted;
		if (isColleted) {
			buttonCollect.setImageResource(R.drawable.ic_course_star_pressed_bg);
		} else{
			buttonCollect.setImageResource(R.drawable.head_star);
		}
	}
}
