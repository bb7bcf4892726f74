/*
 * A lazily created, process-wide factory that turns a FragmentCreateEnum kind into a new game
 * fragment for AbstractFragmentFactory.prepare.
 */
package com.lanvevio.livebase.modules.mainpage.game.factory;

import android.os.Bundle;

import com.lanvevio.livebase.modules.mainpage.game.common.entity.gameenum.FragmentCreateEnum;
import com.lanvevio.livebase.modules.mainpage.game.common.fragment.NoGameFragment;
import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.FragmentInterface;
import com.lanvevio.livebase.modules.mainpage.game.game_babycrane.fragment.BabyCraneFragment;
import com.lanvevio.livebase.modules.mainpage.game.game_grip_monkey.fragment.GripMonkeyFragment;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.fragment.KingFragment;
import com.lanvevio.livebase.modules.mainpage.game.game_wolf.fragment.WolfFragment;

public class FragmentCreateFactory extends AbstractFragmentFactory {

    private static FragmentCreateFactory INSTANCE;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from building two factories.
     */
    public static FragmentCreateFactory getInstance(){
        if (INSTANCE == null){
            synchronized (FragmentCreateFactory.class){
                if (INSTANCE == null){
                    INSTANCE = new FragmentCreateFactory();

                }
            }
        }

        return INSTANCE;
    }


    /**
     * Each call builds a fresh fragment. For example, a state whose kind is GRIP_MONKEY yields a
     * new GripMonkeyFragment.
     */
    @Override
    FragmentInterface createFragment(FragmentCreateEnum pattern, Bundle bundle) {

        // Every branch passes the bundle on to newInstance.
        switch (pattern){
            case NONE:
                return NoGameFragment.newInstance(bundle);


            case THREE_KINGDOMS:
                return KingFragment.newInstance(bundle);


            case GRIP_MONKEY:
                return GripMonkeyFragment.newInstance(bundle);

            case WOLF:
                return WolfFragment.newInstance(bundle);

            case BABY_CRANE:
                return BabyCraneFragment.newInstance(bundle);


            // Any kind not listed above, like NONE, falls back to the no-game fragment, so this
            // method never returns null for a non-null kind.
            default:
                return NoGameFragment.newInstance(bundle);

        }

    }
}
