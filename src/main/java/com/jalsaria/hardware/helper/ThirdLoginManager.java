/*
 * Signs in through QQ, Sina Weibo or WeChat with ShareSDK and turns the user data each platform
 * returns into a ThirdLoginEntity for the LoginCallback. authorize shows a loading dialog,
 * registers this object as the platform listener and asks for the user info. ShareSDK then calls
 * onComplete, onError or onCancel, which post codes to UIHandler, handled by handleMessage, and to
 * the inner handler, which shows or dismisses the dialog. release, or cancelAndRelease with the
 * dialog suppressed, clears queued messages and drops the context, dialog and callback.
 */
package com.jalsaria.hardware.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.ThirdLoginEntity;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ScreenUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;

public class ThirdLoginManager implements Handler.Callback, PlatformActionListener {

	private Context context;
	private LoadingDialog loadingDialog;
	private LoginCallback callback;
	public void setCallback(LoginCallback callback) {
		this.callback = callback;
	}
	private IWXAPI wxApi;
	/** The WeChat API that the older login screens register; the WeChat sign-in itself runs through ShareSDK. */
	public void setWxApi(IWXAPI wxApi) {
		this.wxApi = wxApi;
	}

	public ThirdLoginManager(Context context) {
		this.context=context;
		loadingDialog=new LoadingDialog(context);
	}

	public void authorize(Platform plat, boolean isLogin) {
		// With isLogin, the WeChat client must be installed whatever plat is; otherwise only a
		// toast shows and no request is made.
		if(isLogin){
			if(!ShareSDK.getPlatform(Wechat.NAME).isClientValid() ){
				ToastUtils.showToast("未检测到微信APP，请确定你安装了微信");
			}else{
				loadingDialog.show();
				plat.setPlatformActionListener(this);
				plat.SSOSetting(true);
				plat.showUser(null);
				// Posts code 0 after three seconds, dismissing the dialog even if no platform
				// callback arrives.
				new Thread(delayTask).start();
			}
		}else{
			loadingDialog.show();
			// Outside the login path, the SSO flag is true only for Sina Weibo on a known screen
			// size. Here the listener is set after showUser, not before as in the login branch.
			if(ScreenUtils.isKnownScreenSize() &&
					plat.getName().equals(SinaWeibo.NAME)) {
				plat.SSOSetting(true);
			}else{
				plat.SSOSetting(false);
			}
			plat.showUser(null);
			plat.setPlatformActionListener(this);
		}
	}
	
	private void sendResult(String accessToken, String openId,
			HashMap<String, Object> dataMap) {
		// Code 2 has no case in handleMessage, so UIHandler's delivery ends with code 0 on the
		// inner handler, dismissing the dialog.
		Message msg = new Message();
		msg.what = 2;
		msg.obj = accessToken;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		LogUtils.d("ThirdLoginDao",
				"onCancel(Platform platform, int action)");
		// ACTION_USER_INFOR is the action started by showUser.
		if(arg1 == Platform.ACTION_USER_INFOR){
			UIHandler.sendEmptyMessage(
					3, this);
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
		LogUtils.d("ThirdLoginDao","onComplete(Platform platform, int action, HashMap<String, Object> res)");
		if(arg1 == Platform.ACTION_USER_INFOR){
			UIHandler.sendEmptyMessage(
					5, this);
			sendResult(arg0.getName(), arg0.getDb().getUserId(), arg2);
		}
		ThirdLoginEntity mb=null;
		// The builder is picked by platform name; any other platform yields null and takes the
		// failure path below.
		if(arg0.getName().equals(QQ.NAME)){
			mb=buildQqEntity(arg0,arg2);
		}else if(arg0.getName().equals(SinaWeibo.NAME)){
			mb=buildWeiboEntity(arg0,arg2);
		}else if(arg0.getName().equals(Wechat.NAME)){
			mb=buildWechatEntity(arg0,arg2);
		}
		if(mb!=null){
			// The dialog is dismissed before the callback gets the entity.
			handler.sendEmptyMessage(0);
			if(callback!=null){
				callback.onLoginResult(mb);
			}
			LogUtils.i("ThirdLoginDao",mb.toString());
		}else{
			// Code 2 dismisses the dialog unless suppressed and shows the load-failure toast.
			handler.sendEmptyMessage(2);
		}
	}
	
	private Runnable delayTask=new Runnable() {
		
		@Override
		public void run() {
			try {
				// Runs on its own thread; the message is still handled on the thread whose Looper
				// the handler was built on.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(0);
		}
	};

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		LogUtils.d("ThirdLoginDao",
				"onError(Platform platform, int action, Throwable t)");
		if(arg1 == Platform.ACTION_USER_INFOR){
			UIHandler.sendEmptyMessage(
					4, this);
		}
		// Assumes ShareSDK passes a non-null Throwable.
		arg2.printStackTrace();
		handler.sendEmptyMessage(0);
	}
	/**
	 * When true, codes 1 and 2 leave the dialog alone; code 0 and the other codes still dismiss
	 * it.
	 */
	private boolean suppressDialog=false;
	/**
	 * Codes: 1 shows the dialog, 2 dismisses it and toasts a failure, any other dismisses it and
	 * drops queued messages with the same code. Built at construction, so it binds to that
	 * thread's Looper.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				if(!suppressDialog)
					loadingDialog.show();
			}else if(msg.what==2){
				if(!suppressDialog)
					loadingDialog.dismiss();
				ToastUtils.showToast(context.getString(R.string.load_fail));
			}else{
				if(loadingDialog!=null)
					loadingDialog.dismiss();
				if(!suppressDialog){
					try{
						removeMessages(msg.what);
					}catch(Exception e){}
				}
			}
		}
	};
	public void setSuppressDialog(boolean suppress) {
		this.suppressDialog=suppress;
	}
	/*销毁*/
	public void release(){
		if(handler!=null)
			handler.removeCallbacksAndMessages(null);
		context=null;
		if(loadingDialog!=null){
			loadingDialog.dismiss();
			loadingDialog=null;
		}
		callback=null;
	}
	/*静态方法，销毁*/
	public static void cancelAndRelease(ThirdLoginManager dao){
		// Null is ignored; suppression is set before release so any message still being handled
		// leaves the dialog alone.
		if(dao!=null){
			dao.setSuppressDialog(true);
			dao.release();
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Only code 4, a failed user-info request, does work here: a failure toast, then each of
		// the three platforms holding a valid account has it removed. Every code then posts 0 to
		// dismiss the dialog.
		switch(msg.what){
			case 4:
				if(context!=null)
					ToastUtils.showToast(context.getString(R.string.load_fail));
				if(ShareSDK.getPlatform(QQ.NAME).isValid()){
					ShareSDK.getPlatform(QQ.NAME).removeAccount();
				}
				if(ShareSDK.getPlatform(Wechat.NAME).isValid()){
					ShareSDK.getPlatform(Wechat.NAME).removeAccount();
				}
				if(ShareSDK.getPlatform(SinaWeibo.NAME).isValid()){
					ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
				}
			break;
		}
		handler.sendEmptyMessage(0);
		return false;
	}

	private ThirdLoginEntity buildWechatEntity(Platform platform,
			HashMap<String, Object> res){
		if(platform!=null ){
			if(!platform.getName().equals(Wechat.NAME)){
				return null;
			}
		}
		ThirdLoginEntity mb=new ThirdLoginEntity();
		// Each listed key must be present in res, because toString is called on every value.
		mb.setSex(res.get("sex").toString());
		mb.setNickname(res.get("nickname").toString());
		mb.setUnionid(res.get("unionid").toString());
		mb.setProvince(res.get("province").toString());
		mb.setOpenid(res.get("openid").toString());
		mb.setLanguage(res.get("language").toString());
		mb.setHeadimgurl(res.get("headimgurl").toString());
		mb.setCity(res.get("city").toString());
		mb.setCountry(res.get("country").toString());
		mb.setType("weixin");
		mb.setTokenId(platform.getDb().getToken()); 
		return mb;
	}

	private ThirdLoginEntity buildWeiboEntity(Platform platform,
			HashMap<String, Object> res) {
		if(!platform.getName().equals(SinaWeibo.NAME)){
			return null;
		}
		ThirdLoginEntity mb=new ThirdLoginEntity();
		
		mb.setUnionid(platform.getDb().getUserId());
		mb.setOpenid(platform.getDb().getUserId());
		mb.setNickname(platform.getDb().getUserName());
		mb.setHeadimgurl(res.get("avatar_large").toString());
		String temp=platform.getDb().getUserGender();
		// An empty gender, "m", "M" or "男" maps to "1"; anything else, such as "f", maps to "2".
		if(TextUtils.isEmpty(temp) || temp.equals("m") || temp.equals("M") || temp.equals("男")){
			mb.setSex("1");
		}else{
			mb.setSex("2");
		}
		mb.setLanguage(res.get("lang").toString());
		mb.setTokenId(platform.getDb().getToken());
		
		Object adds=res.get("location");
		if(adds!=null){
			String address=(String) adds;
			// The location is split on spaces: "A B" gives city "A" and province "B", while a
			// single word sets both to the text "null".
			String[] data=address.trim().split(" ");
			if(data.length>1){
				mb.setCity(data[0]);
				mb.setProvince(data[1]);
			}else{
				mb.setCity("null");
				mb.setProvince("null");
			}
		}
		mb.setType("sina");
		LogUtils.d("ThirdLoginDao", mb.toString());
		return mb;
	
	}
	
	private ThirdLoginEntity buildQqEntity(Platform platfrom,
			HashMap<String, Object> res){

		if(!platfrom.getName().equals(QQ.NAME)){
			return null;
		}
		ThirdLoginEntity mb=new ThirdLoginEntity();
		mb.setUnionid(platfrom.getDb().getUserId());
		mb.setOpenid(platfrom.getDb().getUserId());
		mb.setNickname(platfrom.getDb().getUserName());
		mb.setHeadimgurl(res.get("figureurl_qq_2").toString());
		mb.setTokenId(platfrom.getDb().getToken());

		String temp=platfrom.getDb().getUserGender();
		// Same gender mapping as for Weibo; the head image comes from the "figureurl_qq_2" entry.
		if(TextUtils.isEmpty(temp) || temp.equals("m") || temp.equals("M") || temp.equals("男")){
			mb.setSex("1");
		}else{
			mb.setSex("2");
		}
		mb.setCity(res.get("city").toString());
		mb.setProvince(res.get("province").toString());
		mb.setType("qq");
		LogUtils.d("ThirdLoginDao", mb.toString());
		return mb;
	}

	public interface LoginCallback{
		public void onLoginResult(ThirdLoginEntity obj);
	}
}
