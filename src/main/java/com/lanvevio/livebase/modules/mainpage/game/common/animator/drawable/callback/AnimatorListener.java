/*
 * Empty base type; renderers take it and pick the concrete callback with instanceof.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.callback;

public interface AnimatorListener {
}
