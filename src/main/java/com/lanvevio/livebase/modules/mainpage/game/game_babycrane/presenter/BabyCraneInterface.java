/*
 * Declares no members of its own and only gives FragmentInterface a baby-crane-specific type.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_babycrane.presenter;

import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.FragmentInterface;

public interface BabyCraneInterface extends FragmentInterface {
}
