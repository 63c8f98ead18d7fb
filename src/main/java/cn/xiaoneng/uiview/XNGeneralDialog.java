package cn.xiaoneng.uiview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xiaoneng.xnchatui.R;

/**
 * There is one static dialog. Each dialog keeps its own texts and listener, so a later
 * getInstance call does not change what an earlier dialog shows or calls.
 */
public class XNGeneralDialog extends AlertDialog {
	private static XNGeneralDialog xndialog;
	private OnCustomDialogListener _customDialogListener;
	private String cancletext,confirmtext,thistiptext;
	TextView tv_etName,tv_tip,tv_toconfirm,tv_tocancel;
	View view1;
	Context context;

	
	/**
	 * Each call builds a new dialog that ignores back and outside touches. Its views are still
	 * null here, so the texts reach the views through the dialog's own fields in onCreate.
	 */
	public static XNGeneralDialog getInstance(Context context, int theme,String thistiptext,String confirmtext,String cancletext,
			OnCustomDialogListener customDialogListener){
		
		xndialog = new XNGeneralDialog(context, theme);
		xndialog._customDialogListener = customDialogListener;
		xndialog.setCancelable(false);
		xndialog.setCanceledOnTouchOutside(false);
		xndialog.thistiptext = thistiptext;
		xndialog.cancletext = cancletext;
		xndialog.confirmtext = confirmtext;
		if(xndialog.tv_etName != null){
			xndialog.tv_etName.setText(thistiptext);
		}
		if(xndialog.tv_tocancel != null){
			xndialog.tv_tocancel.setText(cancletext);
		}
		if(xndialog.tv_toconfirm != null){
			xndialog.tv_toconfirm.setText(confirmtext);	
		}
		return xndialog;
		
	}
	
	
	public XNGeneralDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xn_normal_dialog);
		
		tv_tip = (TextView)findViewById(R.id.tv_title);
		tv_etName = (TextView)findViewById(R.id.tv_contents);
		tv_etName.setText(thistiptext);
		tv_toconfirm = (TextView)findViewById(R.id.tv_toconfirm);
		tv_tocancel =(TextView)findViewById(R.id.tv_tocancel);
		view1 = findViewById(R.id.view1);
		tv_toconfirm.setText(confirmtext);
		tv_tocancel.setText(cancletext);
		
		// The cancel button and its divider are hidden when there is no listener or no cancel
		// text.
		if(_customDialogListener == null || cancletext == null){
			view1.setVisibility(View.GONE);
			tv_tocancel.setVisibility(View.GONE);
		}else{
			tv_tocancel.setVisibility(View.VISIBLE);
		}
		
		tv_toconfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(_customDialogListener != null){
					// Both buttons pass an empty message and always dismiss afterwards, even with
					// no listener.
					_customDialogListener.confirm("");
				}

				XNGeneralDialog.this.dismiss();
			}
		});
		

		tv_tocancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(_customDialogListener != null){
					_customDialogListener.back("");
				}

				XNGeneralDialog.this.dismiss();
			}
		});

	}
	

	static Context lastContext;

	public static void dismissGeneralDialog(){
		if(xndialog != null && xndialog.isShowing()){
			xndialog.dismiss();
		}
	}
	
	/**
	 * Only drops the reference; a dialog still showing is not dismissed.
	 */
	public static void destoryInstance(){
		if(xndialog == null){
			return;
		}
		xndialog = null;
	}
	
	
	//声明接口
	 public interface OnCustomDialogListener {  
         public void back(String msg);  
         public void confirm(String msg);
     } 

}
