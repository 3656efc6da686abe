/*
 * React Native screen that shows mComponentName and loads its script from
 * <module>/<module>.bundle, for example shop/shop.bundle for module shop.
 */
package com.bytedance.ttgame.module.rn;

import com.facebook.react.BaseReactActivity;

import java.io.File;

public class GReactNativeActivity extends BaseReactActivity {

  @Override
  public String getMainComponentName() {
    return mComponentName;
  }

  @Override
  public String getScriptPath() {
    return mComponentModule + File.separator + mComponentModule + ".bundle";
  }

}
