package com.htc.ad.adcontroller;

/**
 * @~english
 * Game engine that hosts the SDK. The value is the code passed to ADController.init.\n
 */
public enum GameEngineType {
	GAME_ENGINE_TYPE_UNITY(0),
	GAME_ENGINE_TYPE_UNREAL(1);

	private final int value;

	GameEngineType(int ivalue) {
		value = ivalue;
	}

	static GameEngineType fromValue(int value) {
		// Unknown values return null.
		for (GameEngineType t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		return null;
	}
}
