/*
 * Drives the main screen for one paired earbud device: it reads the device from the launching
 * intent, creates the shared connection held by MyApplication and shows the noise, three-way, wear
 * and game settings. User taps on a setting send a command code through MyApplication.sendCode.
 * Replies are decoded in onReadcheck, cached through appData under keys prefixed by
 * MyApplication.MAC, and pushed back into the same controls on the UI thread. On each resume the
 * last known state is restored first (static mStateBean, else the cache), then a background thread
 * waits for the link and sends a fixed series of query codes. If no connection exists, a bottom
 * dialog offers a route to ScanActivity.
 */
package cn.wandersnail.tws.activity;

import iot.everlong.tws.activity.ScanActivity;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.BlueDevice;
import cn.wandersnail.tws.MyApplication;
import cn.wandersnail.tws.R;
import cn.wandersnail.tws.bean.RestBean;
import cn.wandersnail.tws.bean.StateBean;
import cn.wandersnail.tws.tool.AppData;
import iot.everlong.tws.tool.CRC8;
import cn.wandersnail.tws.tool.OkhttpTool;
import cn.wandersnail.tws.tool.RonyLog;
import iot.everlong.tws.tool.StatusBarUtil;
import cn.wandersnail.tws.tool.XORCrypto;
import cn.wandersnail.tws.view.SettingMmDialog;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {
	/**
	 * Static, so it outlives this activity instance and is reused on the next onResume; onCreate
	 * clears it when a different device MAC arrives.
	 */
	private static StateBean mStateBean;
	private final boolean isShowToast = false;
	private final int SLEEPTIME = 100;
	private Dialog mCameraDialog;
	/**
	 * Set to true whenever this screen is left (another activity started, paused or destroyed) and
	 * back to false in onResume.
	 */
	public boolean isstartActivityed = false;
	private BlueDevice blueDevice;
	private AppData appData  = null;
	/**
	 * From Lollipop on, content is laid out behind transparent status and navigation bars. From
	 * Marshmallow on, the support action bar is hidden; requireNonNull throws if the theme
	 * provides none.
	 */
	private void setNavigationBarStatusBarTranslucent(AppCompatActivity appCompatActivity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			appCompatActivity.getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			);
			appCompatActivity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
			appCompatActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Objects.requireNonNull(appCompatActivity.getSupportActionBar()).hide();
		}
		StatusBarUtil.setLightStatusBar(appCompatActivity, true, true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarStatusBarTranslucent(this);
		setContentView(R.layout.activity_main);
		OkhttpTool.updateApk(this);
		appData = new AppData(this);
		llBg = (LinearLayout) findViewById(R.id.ll_bg);
		findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RonyLog.print("sendGetInfoCmd test");
			}
		});
		findViewById(R.id.rl_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,MoreActivity.class));
				isstartActivityed = true ;
			}
		});
		findViewById(R.id.editlay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSetting(false);
			}
		});
		
		mactv = (TextView) findViewById(R.id.mactv);
		devnametv = (TextView) findViewById(R.id.textView2);
		sel_checkbox1 = (CheckBox) findViewById(R.id.sel_checkbox1);
		sel_checkbox2 = (CheckBox) findViewById(R.id.sel_checkbox2);
		sel_checkbox3 = (CheckBox) findViewById(R.id.sel_checkbox3);
		
		switchnose01 = (CheckBox) findViewById(R.id.switchnose01);
		switchnose02 = (CheckBox) findViewById(R.id.switchnose02);
		switchnose03 = (CheckBox) findViewById(R.id.switchnose03);
		
		switchinput = (CheckBox) findViewById(R.id.switchinput);
		switchgame = (CheckBox) findViewById(R.id.switchgame);
		
		batterylftv = (TextView) findViewById(R.id.batterylftv);
		batteryrgtv = (TextView) findViewById(R.id.batteryrgtv);
		batteryboxtv = (TextView) findViewById(R.id.batteryboxtv);
		
		// Defaults before any device state is known: the first option of each three-way group is
		// checked and both toggles are off.
		switchnose01.setChecked(true);
		switchnose02.setChecked(false);
		switchnose03.setChecked(false);
		
		switchinput.setChecked(false);
		switchgame.setChecked(false);
		
		sel_checkbox1.setChecked(true);
		sel_checkbox2.setChecked(false);
		sel_checkbox3.setChecked(false);
		
		// Each listener returns early unless the box is being pressed, so setChecked calls made by
		// code (sibling clearing, resetState, onReadcheck) never send a command; only a real touch
		// sends one. Checking one box clears the other two and sends code "12" with a single byte
		// 00, 01 or 02 taken from the box's position. Unchecking sends nothing.
		switchnose01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if(!compoundButton.isPressed()){
					return;
				}
				if(b){
					switchnose02.setChecked(false);
					switchnose03.setChecked(false);
					sendCode("12", new byte[]{CRC8.hexToByte("00")});
				}
			}
		});
		switchnose02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if(!compoundButton.isPressed()){
					return;
				}
				if(b){
					switchnose01.setChecked(false);
					switchnose03.setChecked(false);
					sendCode("12", new byte[]{CRC8.hexToByte("01")});
				}
			}
		});
		switchnose03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				RonyLog.print("switchnose03 isPressed " + compoundButton.isPressed() + " b " + b);
				if(!compoundButton.isPressed()){
					return;
				}
				if(b){
					switchnose02.setChecked(false);
					switchnose01.setChecked(false);
					sendCode("12", new byte[]{CRC8.hexToByte("02")});
				}
			}
		});
		
		// Same one-of-three pattern as the noise group, but sends code "13" with byte 00, 01 or
		// 02.
		sel_checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if(!compoundButton.isPressed()){
					return;
				}
				if(b){
					sel_checkbox2.setChecked(false);
					sel_checkbox3.setChecked(false);
					sendCode("13", new byte[]{CRC8.hexToByte("00")});
				}
				
			}
		});
		sel_checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if(!compoundButton.isPressed()){
					return;
				}
				if(b){
					sel_checkbox1.setChecked(false);
					sel_checkbox3.setChecked(false);
					sendCode("13", new byte[]{CRC8.hexToByte("01")});
				}
			}
		});
		sel_checkbox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if(!compoundButton.isPressed()){
					return;
				}
				if(b){
					sel_checkbox1.setChecked(false);
					sel_checkbox2.setChecked(false);
					sendCode("13", new byte[]{CRC8.hexToByte("02")});
				}
			}
		});
		
		// Two extras are read: a platform BluetoothDevice under "device" and a JSON form of
		// BlueDevice under "devicejson"; either may be missing.
		BluetoothDevice device = getIntent().getParcelableExtra("device");
		String devicejson = getIntent().getStringExtra("devicejson");
		if (!TextUtils.isEmpty(devicejson)) {
			blueDevice = new Gson().fromJson(devicejson, BlueDevice.class);
			RonyLog.printObj(blueDevice);
		}
		// Starts from the stored "getAddress" value; it is replaced by the MAC of the JSON device
		// when one was passed.
		getAddress = (String) appData.getObject("getAddress",String.class);
		if(blueDevice != null){
			// One battery value from the JSON device fills both left and right labels until a "21"
			// reply supplies separate values.
			batterylftv.setText(blueDevice.getBattery() + "%");
			batteryrgtv.setText(blueDevice.getBattery() + "%");
			// The static state belongs to the earlier device; another device starts without it.
			if (!TextUtils.equals(MyApplication.MAC, blueDevice.getMac())) mStateBean = null;
			// MyApplication.MAC is the prefix of every cache key used by resetState, onResume and
			// onReadcheck, so it must be set before those run.
			MyApplication.MAC = getAddress = blueDevice.getMac();
		}
		// getAlias exists only from API 30, so older releases fall back to getName.
		if (blueDevice != null && device != null) {
			if (Build.VERSION.SDK_INT >= 30) {
				devnametv.setText(device.getAlias());
			} else {
				devnametv.setText(device.getName());
			}
			MyApplication.getInstance().connection = BTManager.getInstance().createConnection(device, MyApplication.getInstance());
		} else if (device != null) {
			String uuids = Arrays.toString(device.getUuids());
			RonyLog.print("connection bf getAddress " + device.getAddress() + " getName " + device.getName() + " uuids " + uuids);
			MyApplication.getInstance().connection = BTManager.getInstance().createConnection(device, MyApplication.getInstance());
		}
		// With no connection the dialog is shown and onCreate returns here, so the input and game
		// toggle listeners below are never attached in that case.
		if (MyApplication.getInstance().connection == null) {
			showButtonDialog();
			return;
		}
		MyApplication.getInstance().startBluetoothinit(this);
		mactv.setText(getResources().getString(R.string.Bluetooth_address) + getAddress);
		MyApplication.getInstance().initconnect();
		
		// Unlike the three-way groups, both states send a command: code "15" with byte 01 when
		// checked and 00 when unchecked.
		switchinput.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if(!compoundButton.isPressed()){
					return;
				}
				if(b){
					sendCode("15", new byte[]{CRC8.hexToByte("01")});
				}else{
					sendCode("15", new byte[]{CRC8.hexToByte("00")});
				}
				
			}
		});
		// Sends code "16" with byte 01 when checked and 00 when unchecked.
		switchgame.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if(!compoundButton.isPressed()){
					return;
				}
				if(b){
					sendCode("16", new byte[]{CRC8.hexToByte("01")});
				}else{
					sendCode("16", new byte[]{CRC8.hexToByte("00")});
				}
			}
		});
		
	}
	public String getAddress = "";
	private SettingMmDialog settingMmDialog;
	/**
	 * Opens the rename dialog. With an empty name, isBack chooses between closing the whole
	 * activity and only showing a toast. A non-empty name is sent as code "11" using
	 * String.getBytes with the platform default charset, and the label is updated, but only while
	 * the shared connection reports connected. The dialog is dismissed on every submit path.
	 */
	private void showSetting(boolean isBack){
		settingMmDialog = new SettingMmDialog(this, getResources().getString(R.string.rename),R.style.dialog, new SettingMmDialog.OnClickListener() {
			@Override
			public void onClickSubmit(Dialog dialog) {
				String name = settingMmDialog.etdialogmm.getText().toString().trim();
				if(TextUtils.isEmpty(name)){
					if(isBack){
						finish();
					}else{
						Toast.makeText(MainActivity.this, getResources().getString(R.string.Name_cannot_be_empty), Toast.LENGTH_SHORT).show();
					}
				}else{
					if(MyApplication.getInstance().connection!=null &&
							MyApplication.getInstance().connection.isConnected()){
						sendCode("11",name.getBytes());
						Toast.makeText(MainActivity.this, getResources().getString(R.string.Name_modified_successfully) +" "+name, Toast.LENGTH_SHORT).show();
						devnametv.setText(name);
					}else{
						Toast.makeText(MainActivity.this, getResources().getString(R.string.Failed_to_modify_the_name_The_device_is_not_connected), Toast.LENGTH_SHORT).show();
					}
				}
				dialog.dismiss();
			}
			@Override
			public void onClickCancel() {
			}
		});
		settingMmDialog.show();
	}
	
	private LinearLayout llBg;
	public TextView mactv;
	public TextView devnametv;
	private CheckBox sel_checkbox1;
	private CheckBox sel_checkbox2;
	private CheckBox sel_checkbox3;
	private CheckBox switchnose01;
	private CheckBox switchnose02;
	private CheckBox switchnose03;
	private CheckBox switchgame;
	private CheckBox switchinput;
	private TextView batterylftv;
	private TextView batteryrgtv;
	private TextView batteryboxtv;
	/**
	 * Handles taps in the bottom dialog; only tv_bluetooth_set reacts, by hiding llBg, closing the
	 * dialog and opening the scan screen.
	 */
	private class DialogClicklister implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_bluetooth_set) {
				llBg.setVisibility(View.GONE);
				mCameraDialog.dismiss();
				startActivity(new Intent(MainActivity.this, ScanActivity.class));
				isstartActivityed = true ;
			}
		}
	}
	
	/**
	 * Builds a bottom-anchored dialog that cannot be dismissed by touching outside it. Width is
	 * the full screen width; height comes from measuring the inflated root with measure(0,0),
	 * where 0 is an unspecified measure spec, so the root takes its natural height.
	 */
	private void showButtonDialog() {
		DialogClicklister dClicklister = new DialogClicklister();
		// 创建一个Dialog
		mCameraDialog = new Dialog(this, R.style.BottomDialog);
		mCameraDialog.setCanceledOnTouchOutside(false);
		// 解析layout_button_dialog.xml文件布局
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_button_dialog, null);
		
		//设置子个View的Click事件
		root.findViewById(R.id.tv_bluetooth_set).setOnClickListener(dClicklister);
		
		mCameraDialog.setContentView(root);
		
		Window dialogWindow = mCameraDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		root.measure(0,0);
		layoutParams.height = root.getMeasuredHeight();
		layoutParams.alpha = 0.9f;    //透明度
		dialogWindow.setAttributes(layoutParams);
		
		mCameraDialog.show();
	}
	
	/**
	 * Clears the shared connection and removes the application object from BTManager's observers,
	 * so replies are no longer routed for this session.
	 */
	protected void onDestroy() {
		super.onDestroy();
		isstartActivityed = true ;
		MyApplication.getInstance().connection = null;
		BTManager.getInstance().unregisterObserver(MyApplication.getInstance());
	}
	
	protected void onPause() {
		super.onPause();
		isstartActivityed = true ;
	}
	
	/**
	 * Saves the state under MAC + "_cmd_StateBean", then applies each of four fields the same way:
	 * a non-empty value other than "Unsupported" enables the controls and checks from the value;
	 * "Unsupported" disables them; null or empty leaves them as they are. In the three-way groups
	 * a value other than 00, 01 or 02 enables the boxes but leaves their checks unchanged. For the
	 * game and wear toggles only "01" checks them, so "02" unchecks.
	 */
	private void resetState(StateBean stateBean){
		appData.putObject(MyApplication.MAC + "_cmd_StateBean", stateBean);
		if(!TextUtils.isEmpty(stateBean.getNoise()) && !stateBean.getNoise().equals("Unsupported")){
			String getNoise = stateBean.getNoise();
			switchnose01.setEnabled(true);
			switchnose02.setEnabled(true);
			switchnose03.setEnabled(true);
			if(getNoise.equals("00")){
				switchnose01.setChecked(true);
				switchnose02.setChecked(false);
				switchnose03.setChecked(false);
			}else if(getNoise.equals("01")){
				switchnose01.setChecked(false);
				switchnose02.setChecked(true);
				switchnose03.setChecked(false);
			}else if(getNoise.equals("02")){
				switchnose01.setChecked(false);
				switchnose02.setChecked(false);
				switchnose03.setChecked(true);
			}
		}else if("Unsupported".equals(stateBean.getNoise())){
			switchnose01.setEnabled(false);
			switchnose02.setEnabled(false);
			switchnose03.setEnabled(false);
		}
		
		if(!TextUtils.isEmpty(stateBean.getVFspace()) && !stateBean.getVFspace().equals("Unsupported")){
			String gettings = stateBean.getVFspace();
			sel_checkbox1.setEnabled(true);
			sel_checkbox2.setEnabled(true);
			sel_checkbox3.setEnabled(true);
			if(gettings.equals("00")){
				sel_checkbox1.setChecked(true);
				sel_checkbox2.setChecked(false);
				sel_checkbox3.setChecked(false);
			}else if(gettings.equals("01")){
				sel_checkbox1.setChecked(false);
				sel_checkbox2.setChecked(true);
				sel_checkbox3.setChecked(false);
			}else if(gettings.equals("02")){
				sel_checkbox1.setChecked(false);
				sel_checkbox2.setChecked(false);
				sel_checkbox3.setChecked(true);
			}
		}else if("Unsupported".equals(stateBean.getVFspace())){
			sel_checkbox1.setEnabled(false);
			sel_checkbox2.setEnabled(false);
			sel_checkbox3.setEnabled(false);
		}
		if(!TextUtils.isEmpty(stateBean.getGame()) && !stateBean.getGame().equals("Unsupported")){
			String getgames = stateBean.getGame();
			switchgame.setEnabled(true);
			switchgame.setChecked(getgames.equals("01"));
		}else if("Unsupported".equals(stateBean.getGame())){
			switchgame.setEnabled(false);
		}
		if(!TextUtils.isEmpty(stateBean.getWear()) && !stateBean.getWear().equals("Unsupported")){
			String getwr = stateBean.getWear();
			switchinput.setEnabled(true);
			switchinput.setChecked(getwr.equals("01"));
		}else if("Unsupported".equals(stateBean.getWear())){
			switchinput.setEnabled(false);
		}
	}
	
	/**
	 * The cached state is shown immediately so the screen is not blank while the queries below are
	 * answered. Any exception while loading the cache is printed and ignored, and the queries are
	 * still sent.
	 */
	protected void onResume() {
		super.onResume();
		isstartActivityed = false ;
		if(mStateBean!= null){
			resetState(mStateBean);
		}else{
			try {
				StateBean stateBean = (StateBean) appData.getObject(MyApplication.MAC + "_cmd_StateBean", StateBean.class);
				if(stateBean !=null){
					mStateBean = stateBean;
					resetState(stateBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sendGetInfoCmd();
	}
	
	/**
	 * Runs on a new thread so the sleeps do not block the UI. It polls up to 15 times at 200 ms,
	 * about 3 seconds, for a connected link and stops early once connected. When connected, it
	 * sends the query codes in a fixed order with about 100 ms between them (200 ms after "06").
	 * Otherwise it shows the bluetooth dialog on the UI thread.
	 */
	private void sendGetInfoCmd(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for(int i = 0 ; i <15 ;i++){
						Thread.sleep(200);
						if(MyApplication.getInstance().connection!=null &&
								MyApplication.getInstance().connection.isConnected()){
							break;
						}
					}
					if(MyApplication.getInstance().connection!=null &&
							MyApplication.getInstance().connection.isConnected()){
						
						// In XOR mode a raw frame is written first: five fixed bytes plus the
						// first byte of XORCrypto.keyBytes, followed by a 300 ms pause before the
						// first query.
						if(XORCrypto.isXORModel){
							byte[] sendocredata = new byte[]{88,73,79,78,71,XORCrypto.keyBytes[0]};
							sendXORCode(sendocredata);
							Thread.sleep(300);
						}
						sendCode("05", null);
						Thread.sleep(100);
						sendCode("01",null);
						Thread.sleep(100);
						sendCode("02",null);
						Thread.sleep(100);
						sendCode("03",null);
						Thread.sleep(100);
						sendCode("06",null);
						Thread.sleep(200);
						sendCode("07",null);
						Thread.sleep(100);
						sendCode("08",null);
						Thread.sleep(100);
						sendCode("09",null);
						Thread.sleep(100);
						sendCode("10",null);
						Thread.sleep(100);
						sendCode("0a",null);
						Thread.sleep(100);
						sendCode("0b",null);
						Thread.sleep(100);
						sendCode("0c",null);
						Thread.sleep(100);
						sendCode("27",null);
						Thread.sleep(100);
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								RonyLog.print("连接失败或者断开");
								// Once is enough; none after the screen has finished.
								if (isFinishing() || (mCameraDialog != null && mCameraDialog.isShowing())) return;
								showButtonDialog();
							}
						});
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Writes bytes as-is on the shared connection with a null tag and an empty result callback;
	 * nothing is written unless the connection reports connected.
	 */
	private void sendXORCode(byte[] data){
		if (MyApplication.getInstance().connection != null && MyApplication.getInstance().connection.isConnected()) {
			MyApplication.getInstance().connection.write(null, data, (device, tag, value, result) -> {
			});
		}
	}
	/**
	 * Every command goes through MyApplication.sendCode, which builds the frame from the code
	 * string and optional payload; null means no payload.
	 */
	private void sendCode(String code, byte[] cdbytes) {
		MyApplication.getInstance().sendCode(code, cdbytes);
	}
	/**
	 * Decodes a raw reply with OkhttpTool.byteArray2Data. Only replies with a non-empty command
	 * name are cached and shown. The cache key is MAC + "_cmd_" + command name and the value is
	 * the info string, so a later reply of the same kind overwrites it. UI changes run on the UI
	 * thread, and the setChecked calls there do not send commands because of the isPressed guards.
	 */
	public void onReadcheck(byte[] value) {
		try {
			RestBean restBean = OkhttpTool.byteArray2Data(value);
			RonyLog.printObj(restBean);
			// When the factory-time field comes back empty and no date is cached for it yet (this
			// reply is cached below), today's date is written to the device with command "14".
			if(restBean!=null){
				if(TextUtils.isEmpty(restBean.getInfo())){
					if(restBean.getCmdstr().equals("出厂时间")){
						if(TextUtils.isEmpty((String) appData.getObject(MyApplication.MAC + "_cmd_" + restBean.getCmdstr(),String.class))){
							sendCode("14", OkhttpTool.getTodayStr().getBytes());
						}
					}
				}
			}
			if (restBean != null) {
				if(!TextUtils.isEmpty(restBean.getCmdstr())){
					// Written here, after the check above, so a device that reports an empty
					// factory time gets a date only on the first such reply; after that a cached
					// entry exists.
					appData.putObject(MyApplication.MAC + "_cmd_" + restBean.getCmdstr(),restBean.getInfo());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String cmd = restBean.getCmd();
							String info = restBean.getInfo();
							switch (cmd){
								// Info is a JSON StateBean; it replaces the static state and is
								// applied through resetState, which also saves it.
								case "05":
									//状态
									StateBean stateBean = new Gson().fromJson( info, StateBean.class);
									if(stateBean == null){
										return;
									}
									mStateBean = stateBean;
									resetState(stateBean);
									break;
								// Info is split on '#' into left, right and box percentages; for
								// example "80#75#100" sets left 80%, right 75% and box 100%.
								// Missing parts leave their labels unchanged, and parts after the
								// third are ignored.
								case "21":{
									//电量
									String[] temps = info.split("#");
									for(int i = 0 ; i<temps.length;i++){
										String data = temps[i];
										if(i == 0){
											batterylftv.setText(data +"%");
										}else if(i == 1){
											batteryrgtv.setText(data +"%");
										}else if(i == 2){
											batteryboxtv.setText(data +"%");
										}
									}
									break;
								}
								// Same 00/01/02 mapping as the noise group in resetState; any
								// other value leaves the boxes unchanged.
								case "22":
									if(info.equals("00")){
										switchnose01.setChecked(true);
										switchnose02.setChecked(false);
										switchnose03.setChecked(false);
									}else if(info.equals("01")){
										switchnose01.setChecked(false);
										switchnose02.setChecked(true);
										switchnose03.setChecked(false);
									}else if(info.equals("02")){
										switchnose01.setChecked(false);
										switchnose02.setChecked(false);
										switchnose03.setChecked(true);
									}
									break;
								// Same 00/01/02 mapping for the second three-way group.
								case "23":
									if(info.equals("00")){
										sel_checkbox1.setChecked(true);
										sel_checkbox2.setChecked(false);
										sel_checkbox3.setChecked(false);
									}else if(info.equals("01")){
										sel_checkbox1.setChecked(false);
										sel_checkbox2.setChecked(true);
										sel_checkbox3.setChecked(false);
									}else if(info.equals("02")){
										sel_checkbox1.setChecked(false);
										sel_checkbox2.setChecked(false);
										sel_checkbox3.setChecked(true);
									}
									break;
								case "24":
									//佩戴检测
									switchinput.setChecked(info.equals("01"));
									break;
								case "25":
									//游戏模式
									switchgame.setChecked(info.equals("01"));
									break;
								default:
									
									break;
							}
						}
					});
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
