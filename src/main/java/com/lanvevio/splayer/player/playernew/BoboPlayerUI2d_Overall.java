/*
 * Implements BoboPlayerUI with no behavior: every method returns 0 without touching any state, so
 * screen and icon changes driven through this class have no visible effect.
 * BoboUIStateControler.setUIType creates it for type 2 and calls init right away, discarding the
 * result.
 */
package com.lanvevio.splayer.player.playernew;

public class BoboPlayerUI2d_Overall implements BoboPlayerUI {

	@Override
	public int init() {
		return 0;
	}

	@Override
	public int deinit() {
		return 0;
	}

	@Override
	public int setUI_FirstTimeLoading() {
		return 0;
	}

	@Override
	public int setUI_Playing_showInfo() {
		return 0;
	}

	@Override
	public int setUI_Playing_hideInfo() {
		return 0;
	}

	@Override
	public int setUI_Buffring_HideInfo() {
		return 0;
	}

	@Override
	public int setUI_Buffing_ShowInfo() {
		return 0;
	}

	@Override
	public int setUI_Stop() {
		return 0;
	}

	@Override
	public int setUI_Loading_showInfo() {
		return 0;
	}

	@Override
	public int setUI_Loading_hideInfo() {
		return 0;
	}

	@Override
	public int setMidIcon_Restart() {
		return 0;
	}

	@Override
	public int setMidIcon_Buffering() {
		return 0;
	}

	@Override
	public int setMidIcon_Loading() {
		return 0;
	}

	@Override
	public int setMidIcon_Light() {
		return 0;
	}

	@Override
	public int setMidIcon_Volum() {
		return 0;
	}

	@Override
	public int setMidIcon_Hide() {
		return 0;
	}

	@Override
	public int setModeButton(String mode) {
		return 0;
	}

	/**
	 * The text argument is ignored, so any time string, including null, changes nothing.
	 */
	@Override
	public int setTime(String text) {
		return 0;
	}

	@Override
	public int setVistorNumber(int num) {
		return 0;
	}
}
