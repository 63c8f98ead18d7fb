package cn.xiaoneng.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public class ExpandView extends RelativeLayout {
	private Context mContext;
	public ExpandView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public ExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ExpandView(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * mContext is set by every constructor. Layouts are inflated with no parent,
	 * so root layout params are not applied.
	 */
	public View mInflate(int resource){
		return LayoutInflater.from(mContext).inflate(resource, null);
	}
}
