/*
 * Tracks the player screen state and the middle-icon state as integer codes and allows only listed
 * transitions. After a request it redraws through the BoboPlayerUI chosen by setUIType. Rejected
 * screen transitions are posted to the Handler given at construction. setUIType must succeed
 * before any state change, because each redraw calls mUI directly.
 */
package com.lanvevio.splayer.player.playernew;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanvevio.base.util.LogUtil;

/*
 * UI states: 0 none, 1000 first time loading, 2000/2001 playing (info hidden/shown),
 * 3000/3001 buffering (info hidden/shown), 4000 stop, 5000/5001 loading (info shown/hidden).
 * Middle icon states: 999 init, 10 buffering, 11 volume, 12 light, 13 hide, 14 restart, 15 loading.
 * Return codes: 5173 success, 5253 error.
 */
public class BoboUIStateControler {

	String TAG = "UIStateControler";
	
	/**
	 * Current screen state code, starting at 0; only setUIState changes it.
	 */
	int mUIState;
	int mUIState_MiddleIcon;	//设置和控制相应弹出的图标显示


	BoboPlayerUI mUI;	//控制UI的接口子
	
	Handler mHanlde;	//用于上报错误
	
	public BoboUIStateControler(Handler handler){
		
		mHanlde = handler;
		mUIState = 0;
		// 0x3e7 is 999, the initial icon state; refreshMidIcon skips it and no later call can
		// restore it.
		mUIState_MiddleIcon = 0x3e7;
		
	}
	
	/**
	 * Type 4 selects BoboPlayerUI2D_Normal and 2 selects BoboPlayerUI2d_Overall. Any other value
	 * logs, returns 5253 and leaves mUI null, because mUI is cleared first.
	 */
	public int setUIType(int uiModle){
		
		mUI = null;
		
		switch (uiModle){
			case 4:
				mUI = new BoboPlayerUI2D_Normal();
				break;
			case 2:
				mUI = new BoboPlayerUI2d_Overall();
				break;
				default:
					LogUtil.e(TAG, "unknow uiType"+uiModle);
					return 5253;
		}
		mUI.init();
		
		return 5173;
		
	}

	/**
	 * Moves a shown-info state to its hidden twin, 2001 to 2000 and 3001 to 3000, while loading
	 * runs the other way, 5000 shown to 5001 hidden; any other state returns 5253 unchanged.
	 */
	public int hideUIInfobar(){
		switch (mUIState) {
			case 2001:
				setUIState(2000);
				break;
			case 3001:
				setUIState(3000);
				break;
			case 5000:
				setUIState(5001);
				break;
			default:
				LogUtil.w(TAG, "hideUIinfoBar Error, current UI state "+mUIState);
				return 5253;
		}
		
		return 5173;
	}
	
	public int showUIinfoBar(){
		
		switch(mUIState){
			case 2000:
				setUIState(2001);
				break;
			case 3000:
				setUIState(3001);
				break;
			case 5001:
				setUIState(5000);
				break;
			default: 
				LogUtil.w(TAG, "showUIinfoBar Error, current UI state "+mUIState);
				return 5253;
		}
		
		return 5173;
	}
	
	/**
	 * Same-state requests return 5173 without redrawing. For a known current state, a disallowed
	 * target is reported through the handler, the state is kept, the UI is still redrawn and 5173
	 * is returned, so the return value cannot tell acceptance from rejection. Example: from 4000
	 * only 5000 is allowed, so setUIState(2000) posts 4000/2000 and redraws the stop screen.
	 */
	int setUIState(int newState){
		
		LogUtil.w(TAG,"chao UIState setUIState = "+mUIState+ "target: "+newState);
		
		if(newState == mUIState){
			return 5173;
		}
		
		switch (mUIState) {
		case 0:
			if(newState == 1000){
				mUIState = newState;
			}else{
				reportSetUIStateError(newState);
			}
			break;
		case 1000:
			if(newState == 4000
			|| newState == 5000){
				mUIState = newState;
			}else{
				reportSetUIStateError(newState);
			}
			break;
		case 2001:
			if(newState == 2000 
			|| newState == 3001 
			|| newState == 4000
			|| newState == 5000){
				mUIState = newState;
			}else{
				reportSetUIStateError(newState);
			}
			break;
		case 2000:
			if(newState == 3000 
			|| newState == 2001 
			|| newState == 4000
			|| newState == 5001){
				mUIState = newState;
			}else{
				reportSetUIStateError(newState);
			}
			break;
		case 3001:
			if(newState == 2001 
			|| newState == 3000 
			|| newState == 4000
			|| newState == 5000){
				mUIState = newState;
			}else{
				reportSetUIStateError(newState);
			}
			break;
		case 3000:
			if(newState == 2000 
			|| newState == 3001 
			|| newState == 4000
			|| newState == 5001){
				mUIState = newState;
			}else{
				reportSetUIStateError(newState);
			}
			break;
		case 4000:
			if(newState == 5000){
				mUIState = newState;
			}else{
				reportSetUIStateError(newState);
			}
			break;
		case 5000:
			if(	   newState == 2001
				|| newState == 4000){
				mUIState = newState;
			}else if( 
				   newState == 5000
				|| newState == 5001){
				mUIState = newState;
			}else{
				reportSetUIStateError(newState);
				refreshUI();
				return 5173; //Unexpected change
			}
			break;
		case 5001:
			if(	    newState == 2000
				 || newState == 4000){
				mUIState = newState;
			}else if(
					newState == 5000
				|| 	newState == 5001){
				
				mUIState = newState;
			}else {
				reportSetUIStateError(newState);
				refreshUI();	//刷新一次UI
				return 5173; //Unexpected change
			}
			break;
		// Only an unrecognised current state yields 5253, and it skips the redraw.
		default:
			reportSetUIStateError(newState);
			return 5253;
		}
		//检测到UI状态发生变化，所以刷新一下UI
		refreshUI();
		
		return 5173;
	}
	
	/*
	 * 设置中间图标
	 */
	int setMidIconState(int newIcon){

		
		// Repeating the current icon returns 5173 without a redraw.
		if(newIcon == mUIState_MiddleIcon)	
			return 5173;
			
		// From the initial 999, any icon code from 10 through 15 is accepted.
		if(mUIState_MiddleIcon  == 999){
			switch (newIcon) {
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
					mUIState_MiddleIcon = newIcon;
					break;
				// Unknown targets are only logged, with no handler message, and the icon is still
				// redrawn with its old value.
				default:
					LogUtil.e(TAG, "chao expected state"+mUIState_MiddleIcon+"target:"+newIcon);
					break;
			}
			
		}else{
			switch (mUIState_MiddleIcon) {
				case 10:
				case 11:
				case 12:
					switch (newIcon) {
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
							mUIState_MiddleIcon = newIcon;
							break;
						default:
							LogUtil.e(TAG, "chao expected state"+mUIState_MiddleIcon+"target:"+newIcon);
							break;
					}
					break;
				case 13:
					switch (newIcon) {
						case 13:
						case 14:
						case 15:
						case 10:
						case 12:
						case 11:
							mUIState_MiddleIcon = newIcon;
							break;
						default:
							LogUtil.e(TAG, "chao expected state"+mUIState_MiddleIcon+"target:"+newIcon);
							break;
					}
					break;
				// From restart (14), only buffering (10) or loading (15) may follow.
				case 14:
					if(newIcon == 10
						|| newIcon == 15){
						mUIState_MiddleIcon = newIcon;
					}else{
						LogUtil.e(TAG, "chao expected state"+mUIState_MiddleIcon+"target:"+newIcon);
						}
					break;
				case 15:
					switch (newIcon) {
					case 13:
					case 10:					
					case 12:
					case 14:
					case 11:
						mUIState_MiddleIcon = newIcon;
						break;
					default:
						LogUtil.e(TAG, "chao expected state"+mUIState_MiddleIcon+"target:"+newIcon);
						break;
					}
					break;
				default:
					break;
			}
		}
		// The redraw runs after every non-duplicate request, accepted or not, and 5173 is always
		// returned.
		refreshMidIcon();
		return 5173;
	}
	
	/**
	 * Maps each screen code to one BoboPlayerUI call; state 0 draws nothing, and an unknown code
	 * is reported with itself as the target.
	 */
	private int refreshUI(){
		
		switch (mUIState) {
		case 1000:
			mUI.setUI_FirstTimeLoading();
			break;
		case 5000:
			mUI.setUI_Loading_showInfo();
			break;
		case 5001:
			mUI.setUI_Loading_hideInfo();
			break;
		case 4000:
			mUI.setUI_Stop();
			break;
		case 3000:
			mUI.setUI_Buffring_HideInfo();
			break;
		case 3001:
			mUI.setUI_Buffing_ShowInfo();
			break;
		case 2000:
			mUI.setUI_Playing_hideInfo();
			break;
		case 2001:
			mUI.setUI_Playing_showInfo();
			break;
		case 0:
			break;
		default:
			reportSetUIStateError(mUIState);
			break;
		}
		
		return 0;
	}
	
	private int refreshMidIcon(){

		
		if(mUIState_MiddleIcon == 999)
			return 0;
		
		switch (mUIState_MiddleIcon) {
		case 10:
			mUI.setMidIcon_Buffering();
			break;
		case 12:
			mUI.setMidIcon_Light();
			break;
		case 11:
			mUI.setMidIcon_Volum();
			break;
		case 13:
			mUI.setMidIcon_Hide();
			break;
		case 15:
			mUI.setMidIcon_Loading();
			break;
		case 14:
			mUI.setMidIcon_Restart();
			break;
		default:
			LogUtil.e(TAG, "chao Uexpected MidIcon state Error");
			break;
		}
		return 0;
	}
	
	/**
	 * Posts what 4321 with "moon" holding the current state and "sun" the requested one, for
	 * example moon 4000 and sun 2000; the handler's thread processes it later.
	 */
	private void reportSetUIStateError(int target){
		Message msg = new Message();
		
		Bundle data = new Bundle(); 
		msg.what = 4321;
		data.putInt("moon", mUIState);
		data.putInt("sun", target);
		msg.setData(data);
		mHanlde.sendMessage(msg);
	}
	
	int getUIState(){
		
	
		return 0;
		
	}

	int getLastError(){
		
		return 0;
		
		
	}

	
}
