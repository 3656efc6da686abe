/*
 * Callback that hands back a list of Scene.Item entries.
 */
package app.optional.rn;

import com.bytedance.ttgame.module.rn.model.Scene;

import java.util.List;

public interface SceneListCallback {
    void onSceneList(List<Scene.Item> scene);
}
