/*
 * Feeds an adapter view with one cell per FunctionSettingsBody, showing its icon and name. getView
 * inflates a cell only when no recycled view is given, and keeps the cell's three child views in a
 * ViewFolder stored as the view's tag, so recycled cells skip the lookups. For the
 * DEFAULT_EVALUATE entry, it reads the current chat session from XNSDKUICore. Once that session is
 * marked evaluated, the entry's label switches to the already-evaluated string.
 */
package cn.xiaoneng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xiaoneng.uiapi.EPlusFunctionType;
import cn.xiaoneng.uiapi.FunctionSettingsBody;
import cn.xiaoneng.uicore.XNSDKUICore;
import cn.xiaoneng.utils.NtLog;

import com.xiaoneng.xnchatui.R;

import java.util.List;

public class FunctionPlusAdapter extends BaseAdapter {
	
	Context mContext;
	List<FunctionSettingsBody> mData;
	
	public FunctionPlusAdapter(Context context){
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public FunctionPlusAdapter(Context context,List<FunctionSettingsBody> mData){
		mContext = context;
		this.mData = mData;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	LayoutInflater inflater;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewFolder viewFolder;
		FunctionSettingsBody _fsb = mData.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xn_message_function_layout,
					null);
			viewFolder = new ViewFolder();
			viewFolder.imagebtn = (ImageView) convertView
					.findViewById(R.id.messageFunctionBtn);
			viewFolder.txtView = (TextView) convertView
					.findViewById(R.id.messageFunctionName);
			
			viewFolder.ll_blank = (LinearLayout) convertView
					.findViewById(R.id.ll_blank);
			convertView.setTag(viewFolder);
		} else {
			// A recycled cell still carries its ViewFolder, so the same three views are reused
			// rather than looked up again.
			viewFolder = (ViewFolder) convertView.getTag();
		}
		
        
		// The spacer ll_blank is hidden only on the first four cells, and only when there are more
		// than four items. With 6 items, positions 0–3 hide it and 4–5 show it; with 3 items,
		// every cell shows it. Both branches are needed because a recycled cell keeps its last
		// visibility.
		if(mData.size()>4&&position<4){
			viewFolder.ll_blank.setVisibility(View.GONE);
		} else {
			viewFolder.ll_blank.setVisibility(View.VISIBLE);
		}
		viewFolder.imagebtn.setImageResource(_fsb.functionIcon);
		viewFolder.txtView.setText(_fsb.functionName);
		if(_fsb.plusFunctionType==EPlusFunctionType.DEFAULT_EVALUATE){//评价设置
			NtLog.i_logic("评价设置，_ealuated="+XNSDKUICore.getInstance().getCurrentChatSessionData()._ealuated);
			if(XNSDKUICore.getInstance().getCurrentChatSessionData()._ealuated){//已评价的处理
				viewFolder.imagebtn.setImageResource(_fsb.functionIcon);	
				// Writes the label back into the shared data item, so the item keeps the new name
				// after this call.
				_fsb.functionName = mContext.getResources().getString(R.string.xn_sdk_havevaluation);//已评价
				viewFolder.txtView.setText(_fsb.functionName);
			}
		}
		
		return convertView;
	}

	class ViewFolder {
		ImageView imagebtn;
		TextView txtView;
		LinearLayout ll_blank;
	}

	int notTotoast = 0;
}
