// Stand-in for the Cocos engine's Cocos2dxJavascriptJavaBridge: no JS engine here, it prints and records the script.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Cocos2dxJavascriptJavaBridge {

    private static final List<String> EVALUATED = new CopyOnWriteArrayList<>();

    private Cocos2dxJavascriptJavaBridge() {
    }

    /**
     * Unlike the engine's bridge, this runs nothing, so no game-side script ever reacts.
     */
    public static void evalString(String value) {
        System.out.println("evalString: " + value);
        EVALUATED.add(value);
    }

    /** Every script the game received, oldest first; not part of the real engine. */
    public static List<String> evaluated() {
        return EVALUATED;
    }
}
