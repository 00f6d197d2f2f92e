/*
 * Dialog that collects text in an EditText and reports its confirm and cancel buttons to the
 * OnClickListener. Only the four-argument constructor sets the title and listener that onCreate,
 * initView and onClick use. Callers read the entered text through the public etdialogmm field.
 */
package cn.wandersnail.tws.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.wandersnail.tws.R;

public class SettingMmDialog extends Dialog implements View.OnClickListener {

	private Context mContext;		//上下文
	private OnClickListener listener;	//点击监听器
	public EditText etdialogmm;		//密码输入框
	private String tital;			//标题
	private TextView tv_setmm;		//标题名字

	public SettingMmDialog(Context context) {
		super(context);
	}

	public SettingMmDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public SettingMmDialog(Context context ,String tital, int themeResId,OnClickListener listener) {
		super(context, themeResId);
		this.mContext = context;
		this.listener = listener;
		this.tital=tital;
	}

	protected SettingMmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// A title containing "名字" picks the rename layout and any other title picks the setmm
		// layout. Both layouts must define the ids that initView looks up.
		if(tital.contains("名字")){
			setContentView(R.layout.dialog_rename);	
				}	
		else{
			setContentView(R.layout.dialog_setmm);	
		}
		
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		initView();
	}


	public void initView() {
		tv_setmm=findViewById(R.id.tv_setmm);	//标题名字
		etdialogmm = (EditText) findViewById(R.id.et_dialog_mm);//密码
		Button confirmButton = (Button) findViewById(R.id.bt_submit);//确定按钮
		Button cancelButton = (Button) findViewById(R.id.bt_cancel);//取消按钮
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		tv_setmm.setText(tital);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel: // 取消
			// Cancel closes the dialog before telling the listener. Submit leaves it open and
			// passes the dialog to onClickSubmit, so the listener decides when to dismiss it.
			cancel();
			if (listener != null) {
				listener.onClickCancel();
			}
			break;
		case R.id.bt_submit: // 提交
			if (listener != null) {
				listener.onClickSubmit(this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置自定义监听
	 */
	public interface OnClickListener {
		/** 提交 */
		void onClickSubmit(Dialog dialog);

		/** 取消 */
		void onClickCancel();
	}
}
