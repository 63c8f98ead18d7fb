package cn.xiaoneng.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public class XCustomMsg extends RelativeLayout {
	private Context mContext;
	public XCustomMsg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public XCustomMsg(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public XCustomMsg(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * mContext is set only by the one- and two-argument constructors. Layouts are inflated with no parent,
	 * so root layout params are not applied.
	 */
	public View mInflate(int resource){
		return LayoutInflater.from(mContext).inflate(resource, null);
	}
}
