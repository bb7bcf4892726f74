/*
 * Player screen contract made of state-specific layouts, a middle-icon overlay and setters taking
 * a mode string, time text and a number, each returning an int status. BoboUIStateControler maps
 * its UI and icon states onto these calls and ignores what they return.
 */
package com.lanvevio.splayer.player.playernew;

public interface BoboPlayerUI {

	public int init();
	public int deinit();
	public int setUI_FirstTimeLoading();
	public int setUI_Playing_showInfo();
	public int setUI_Playing_hideInfo();
	public int setUI_Buffring_HideInfo();
	public int setUI_Buffing_ShowInfo();
	public int setUI_Stop();
	public int setUI_Loading_showInfo();
	public int setUI_Loading_hideInfo();
	public int setMidIcon_Restart();
	public int setMidIcon_Buffering();
	public int setMidIcon_Loading();
	public int setMidIcon_Light();
	public int setMidIcon_Volum();
	public int setMidIcon_Hide();
	public int setModeButton(String mode);
	public int setTime(String text);
	public int setVistorNumber(int num);
	
}
