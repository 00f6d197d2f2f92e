/*
 * Shows a centered privacy-consent dialog whose message carries tappable, blue-colored spans and
 * sends every tap to the one listener given through setOnDialogClickListener. onCreate inflates
 * the layout, wires both buttons to onClick, and builds the styled message from a string resource,
 * laying out spans by the language code from OkhttpTool.getLanguage. Button taps report true or
 * false and then dismiss the dialog, while span taps call onDialogPrivacyClick and leave it open.
 * The listener must be set before the dialog is shown, because each of these paths calls it
 * directly.
 */
package cn.wandersnail.tws.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.wandersnail.tws.R;
import cn.wandersnail.tws.tool.OkhttpTool;

/**
 * 描述：隐私协议对话框
 */

public class AlertDialogPrivacy extends Dialog implements View.OnClickListener{
	 private static final String TAG = "AlertDialogPrivacy"; 
      private Context context;										//上下文环境
      private OnDialogButtonClickListener listener;					//点击监听器
      /**
       * Nothing in the class sets this to true, so back presses and outside taps are ignored and
       * the user must choose a button.
       */
      private boolean cancelable = false;							//是否可取消

      public AlertDialogPrivacy(Context context) {
          super(context,R.style.MyDialog);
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
          
          // Both spans call the same listener method, so the listener cannot tell which of the two
          // links was tapped.
          ClickableSpan clickYonghuxie = new ClickableSpan() {
              @Override
              public void onClick(View widget) {
            	  listener.onDialogPrivacyClick();
   
              }
          };
          
          ClickableSpan clickYinsi = new ClickableSpan() {
              @Override
              public void onClick(View widget) {
            	  listener.onDialogPrivacyClick();
   
              }
          };
          
          
        //设置文字颜色 
          SpannableStringBuilder spannStrBuilder = new SpannableStringBuilder("");
         
      	//当前语言，仅中文时标出链接
      	String language = OkhttpTool.getLanguage(context);
      	Log.e("TAG","language--"+language);
          String string = context.getResources().getString(R.string.privacy_message);
          // With two brackets in the message, indexOf finds the first and lastIndexOf the second.
          // With only one, both positions are equal and both link spans cover the same text.
          int position1 = string.indexOf("《"); 
          int position2 = string.lastIndexOf("《"); 
          // "zh" gets its two links; every other language shows the whole message as the
          // privacy link.
          switch (language) {
			case "zh":
				 spannStrBuilder = new SpannableStringBuilder(string);
		        
		          // Each link spans 11 characters starting at its bracket, so a bracket at index
		          // 20 gives the range 20 to 31. The color span uses the same range, so the
		          // tappable text and the blue text match.
		          spannStrBuilder.setSpan(clickYonghuxie, position1, position1+11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		          spannStrBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textBlue)), position1, position1+11,
		                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    
		       
		          spannStrBuilder.setSpan(clickYinsi, position2, position2+11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		          spannStrBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textBlue)), position2, position2+11,
		                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;

			default:
				spannStrBuilder = new SpannableStringBuilder(string);
				// Range 0 to length covers the whole message, so a tap anywhere in it fires
				// onDialogPrivacyClick.
				spannStrBuilder.setSpan(clickYinsi, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannStrBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textBlue)), 0, string.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			}
      

          // LinkMovementMethod passes touches on the text to the ClickableSpan objects. Without it
          // the spans are colored but cannot be tapped.
          tv_message.setMovementMethod(LinkMovementMethod.getInstance());
          tv_message.setText(spannStrBuilder);
          tv_message.setHighlightColor(context.getResources().getColor(
          		android.R.color.transparent)); //点击不用变色
          WindowManager.LayoutParams lp = getWindow().getAttributes();
          lp.gravity = Gravity.CENTER;
          getWindow().setAttributes(lp);
      }
      
      /**
       * 作用：根据传入的字符串设置不同颜色的文本
       */
      private SpannableStringBuilder getSpannableStringBuilder(ClickableSpan click1, ClickableSpan click2, int id, String str1, int length){
          String string = context.getResources().getString(id);
          int position1 = string.indexOf(str1);
          int position2 = string.lastIndexOf(str1);

          SpannableStringBuilder spannStrBuilder = new SpannableStringBuilder(string);
          spannStrBuilder.setSpan(click1, position1, position1+length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          spannStrBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textBlue)), position1, position1+length,
                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          spannStrBuilder.setSpan(click2, position2, position2+length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          spannStrBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textBlue)), position2, position2+length,
                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

          return spannStrBuilder;
      }

     
      @Override
      public void onClick(final View v) {
         if(v.getId() == R.id.tv_dialog_privacy_positive) {
              listener.onDialogButtonClick(true);
          } else if(v.getId() == R.id.tv_dialog_privacy_negative){
              listener.onDialogButtonClick(false);
          }
          dismiss();
      }

      //设置点击监听器
      public void setOnDialogClickListener(OnDialogButtonClickListener listener) {
          this.listener = listener;
      }

      public interface OnDialogButtonClickListener {
          void onDialogButtonClick(boolean isClickYes);
          void onDialogPrivacyClick();
      }


  }
