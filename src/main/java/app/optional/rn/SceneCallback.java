/*
 * Callback that hands one Scene back to its caller.
 */
package app.optional.rn;

import com.bytedance.ttgame.module.rn.model.Scene;

public interface SceneCallback {
    void onScene(Scene scene);
}
