/*
 * Maps integer renderer ids to DrawableRenderer subclasses and builds one by reflection. Id 0
 * gives BabyCraneRenderer and id 1 gives GripMonkeyRenderer. Id 0 is also the XML default in
 * AnimatorImageView.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable;

import android.content.Context;
import android.util.SparseArray;

import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.render.BabyCraneRenderer;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.render.GripMonkeyRenderer;

import java.lang.reflect.Constructor;

public final class RendererFactory{

    private static final SparseArray<Class<? extends DrawableRenderer>> LOADING_RENDERERS = new SparseArray<>();

    static {
        LOADING_RENDERERS.put(0, BabyCraneRenderer.class);
        LOADING_RENDERERS.put(1, GripMonkeyRenderer.class);
    }

    private RendererFactory() {
        /** do nothing **/
    }

    /**
     * Scans the declared constructors for one whose only parameter is a Context. It makes that
     * constructor accessible, so a non-public one also works, and calls it with the given context.
     * If no constructor matches, an InstantiationException is thrown; setRendererId catches it.
     */
    public static DrawableRenderer createLoadingRenderer(Context context, int id) throws Exception{
        DrawableRenderer renderer = null;
        Class<?> rendererClass = LOADING_RENDERERS.get(id);
        // find constructor with context
        Constructor<?>[] constructors = rendererClass.getDeclaredConstructors();
        for(Constructor<?> constructor : constructors){
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            if(parameterTypes == null){
                continue;
            }

            if(parameterTypes.length == 1
                    && parameterTypes[0].equals(Context.class)){
                constructor.setAccessible(true);
                renderer = (DrawableRenderer) constructor.newInstance(context);
                break;
            }
        }
        if(renderer == null){
            throw new InstantiationException();
        }
        return renderer;
    }

}
