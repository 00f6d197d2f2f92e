/*
 * Shows a non-cancelable text-entry dialog that uses either the rename layout or the password
 * layout. The choice is made by comparing its title with the rename string. Cancel closes the
 * dialog and then notifies the listener. Submit only hands the dialog to the listener, which must
 * read etdialogmm and dismiss it itself.
 */
package iot.everlong.tws.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import iot.everlong.tws.R;
import iot.everlong.tws.tool.KotlinExtensionKt;

public class SettingMmDialog extends Dialog implements View.OnClickListener {
    /**
     * This is public so the submit callback can read the entered text.
     */
    public EditText etdialogmm;
    private TextView tv_setmm;
    private String tital;
    private Context mContext;
    private OnClickListener listener;

    public SettingMmDialog(Context context) {
        super(context);
    }

    public SettingMmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Only this constructor sets the title and listener. The others leave the title null, which
     * selects the dialog_setmm layout, and leave the listener null.
     */
    public SettingMmDialog(Context context, String tital, int themeResId, OnClickListener listener) {
        super(context, themeResId);
        this.mContext= context;
        this.listener = listener;
        this.tital = tital;
    }

    protected SettingMmDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The comparison is made on the title text, so the rename layout is used only when the
        // title exactly equals the R.string.rename text.
        if (KotlinExtensionKt.getString(R.string.rename).equals(tital)) {
            setContentView(R.layout.dialog_rename);
        } else {
            setContentView(R.layout.dialog_setmm);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    public void initView() {
        // Both layouts must contain these ids. A missing button would make setOnClickListener
        // throw.
        tv_setmm = findViewById(R.id.tv_setmm);
        etdialogmm = findViewById(R.id.et_dialog_mm);
        Button bt_confirm = findViewById(R.id.bt_submit);
        bt_confirm.setOnClickListener(this);
        Button bt_cancel = findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(this);
        tv_setmm.setText(tital);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_cancel) {
            // cancel runs first, so the dialog is already closing when onClickCancel fires.
            cancel();
            if (listener != null)
                listener.onClickCancel();
        } else if (v.getId() == R.id.bt_submit) {
            // Submit does not close the dialog, which lets the listener validate the input and
            // keep the dialog open.
            if (listener != null)
                listener.onClickSubmit(this);
        }
    }

    public interface OnClickListener {
        void onClickCancel();

        void onClickSubmit(Dialog dialog);
    }
}
