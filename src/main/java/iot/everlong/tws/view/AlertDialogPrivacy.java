/*
 * Shows a modal privacy consent dialog whose message carries clickable links. In onCreate it loads
 * the message string and picks link ranges based on the language from OkhttpTool. The two buttons
 * and the links all report to a single listener, which must be set before the dialog is shown.
 * Both button clicks dismiss the dialog afterward.
 */
package iot.everlong.tws.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import iot.everlong.tws.R;
import iot.everlong.tws.tool.OkhttpTool;

public class AlertDialogPrivacy extends Dialog implements View.OnClickListener {

    private static final String TAG = "AlertDialogPrivacy";
    /**
     * With this false, neither the back key nor a touch outside closes the dialog, so the user
     * must press a button.
     */
    private boolean cancelable = false;
    private Context context;
    /**
     * This is used without a null check in the span and button handlers, so a click with no
     * listener set throws.
     */
    private OnDialogButtonClickListener listener;

    public AlertDialogPrivacy(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_privacy);
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);

        TextView tv_message = findViewById(R.id.tv_dialog_privacy_message);
        TextView tv_positive = findViewById(R.id.tv_dialog_privacy_positive);
        TextView tv_negative = findViewById(R.id.tv_dialog_privacy_negative);

        tv_positive.setOnClickListener(this);
        tv_negative.setOnClickListener(this);

        // Both spans call the same callback, so the listener cannot tell which link was tapped.
        ClickableSpan userAgreement = new ClickableSpan() {
            // 重写onClick方法
            @Override
            public void onClick(View widget) {
                listener.onDialogPrivacyClick();
            }
        };
        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onDialogPrivacyClick();
            }
        };

        SpannableStringBuilder builder = new SpannableStringBuilder("");
        String language = OkhttpTool.getLanguage(context);
        Log.e("TAG", "language--" + language);
        String privacy_message = context.getResources().getString(R.string.privacy_message);
        // These are the first and last "《" positions. When the message has only one, both spans
        // cover the same range.
        int index1 = privacy_message.indexOf("《");
        int index2 = privacy_message.lastIndexOf("《");

        // A null language would throw a NullPointerException in this string switch.
        switch (language) {
            case "zh":
                builder = new SpannableStringBuilder(privacy_message);
                // Each Chinese link spans 11 characters from its "《". If there is no "《", the
                // index is -1, and setSpan throws on the negative start; it also throws when index
                // + 11 runs past the end.
                builder.setSpan(userAgreement, index1, index1 + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textBlue)), index1, index1 + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(privacyPolicy, index2, index2 + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textBlue)), index2, index2 + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                break;
            default:
                // Other languages show the whole message as the privacy link.
                builder = new SpannableStringBuilder(privacy_message);
                builder.setSpan(privacyPolicy, 0, privacy_message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textBlue)), 0, privacy_message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }

        //在点击的地方添加响应
        tv_message.setMovementMethod(LinkMovementMethod.getInstance());
        tv_message.setText(builder);
        tv_message.setHighlightColor(context.getResources().getColor(android.R.color.transparent));//去掉点击时的背景颜色

        // The window attributes are set after setContentView so the dialog stays centred.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.tv_dialog_privacy_positive) {
            listener.onDialogButtonClick(true);
        } else if (v.getId() == R.id.tv_dialog_privacy_negative) {
            listener.onDialogButtonClick(false);
        }
        // This dismisses after either button. A click on any other view routed here also dismisses
        // the dialog, without notifying the listener.
        dismiss();
    }

    public void setOnDialogClickListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(boolean isPositiveClick);

        void onDialogPrivacyClick();
    }

}
