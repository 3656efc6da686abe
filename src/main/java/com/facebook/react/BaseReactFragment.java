/*
 * Embeds a React Native component in a fragment and renders it on the shared host from
 * RNBundleManager. The host sets the component name, module and parameters through the setters
 * before the view exists. onViewCreated then builds the delegate, which captures the name, and
 * either starts the component or starts common initialization and waits for an RNLoadEvent. The
 * delegate's pause, resume and destroy are overridden to drive the shared instance manager with
 * the host activity and to unmount the root view. A failure shows an error page inside the root
 * view only while no script has been loaded.
 */
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ttgame.module.rn.impl.R;
import com.bytedance.ttgame.module.rn.manager.RNBundleManager;
import com.bytedance.ttgame.module.rn.model.RNLoadEvent;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import app.optional.rn.RnConstants;
import app.optional.rn.RnBundleUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public abstract class BaseReactFragment extends Fragment implements
        DefaultHardwareBackBtnHandler {

    private static final String TAG = BaseReactFragment.class.getSimpleName();

    protected String mComponentName = "";
    protected Bundle mComponentParams = null;
    protected String mComponentModule = "";
    protected ReactRootView mReactRootView;
    private ReactActivityDelegate mDelegate;
    /**
     * Set after a successful loadScript. addErrorView checks it, so a late error doesn't replace a
     * loaded component.
     */
    private AtomicBoolean mScriptLoaded = new AtomicBoolean(false);
    protected View mRootLayout = null;

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     * 加载主页面的ComponentName
     */
    @Nullable
    protected String getMainComponentName() {
        return mComponentName;
    }

    public void setComponentName(String componentName) {
        this.mComponentName = componentName;
    }

    public void setComponentParams(Bundle bundle) {
        this.mComponentParams = bundle;
    }

    public void setComponentModule(String module) {
        this.mComponentModule = module;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so no parent layout parameters are applied to
        // it.
        mRootLayout = inflater.inflate(R.layout.activity_base_rn, null);
        mReactRootView = mRootLayout.findViewById(R.id.rrv_root);
        return mRootLayout;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        // getActivity() and the component name are captured here, so this must run after the
        // fragment is attached and the name has been set.
        return new ReactActivityDelegate(getActivity(), getMainComponentName()) {
            @Nullable
            @Override
            protected Bundle getLaunchOptions() {
                return mComponentParams;
            }

            @Override
            protected ReactRootView createRootView() {
                return mReactRootView;
            }

            @Override
            protected void loadApp(String appKey) {
                mReactRootView = createRootView();
                mReactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), appKey, getLaunchOptions());
            }

            @Override
            protected ReactNativeHost getReactNativeHost() {
                return RNBundleManager.getInstance().getReactNativeHost();
            }

            // These overrides tell the shared instance manager about the host activity's
            // lifecycle, but only when the host already has an instance.
            @Override
            protected void onPause() {
                if (getReactNativeHost().hasInstance()) {
                    getReactNativeHost().getReactInstanceManager().onHostPause(BaseReactFragment.this.getActivity());
                }
            }

            @Override
            protected void onResume() {
                if (getReactNativeHost().hasInstance()) {
                    getReactNativeHost().getReactInstanceManager().onHostResume(BaseReactFragment.this.getActivity());
                }
            }

            @Override
            protected void onDestroy() {
                // Unmounting and then nulling the root view means a repeated destroy does not
                // unmount again.
                if (mReactRootView != null) {
                    mReactRootView.unmountReactApplication();
                    mReactRootView = null;
                }
                if (getReactNativeHost().hasInstance()) {
                    getReactNativeHost().getReactInstanceManager().onHostDestroy(BaseReactFragment.this.getActivity());
                }
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values saved in onSaveInstanceState. On a first creation the bundle is null
        // and the values from the setters stay.
        restoreParamsFromBundle(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an activity nothing is set up, not even the delegate.
        if (getActivity() == null) {
            return;
        }
        mDelegate = createReactActivityDelegate();
        if (!RnBundleUtil.isAvailable()) {
            addErrorView();
            return;
        }

        // With debugEnabled false, the component starts now and EventBus is never registered.
        if (!RnConstants.debugEnabled) {
            mDelegate.onCreate(savedInstanceState);
            return;
        }
        EventBus.getDefault().register(this);

        ReactInstanceManager reactInstanceManager = RNBundleManager.getInstance()
                .getReactNativeHost().getReactInstanceManager();

        // A null manager, or one that hasn't started creating its context, leads to common
        // initialization, whose completion comes back as an RNLoadEvent.
        if (reactInstanceManager != null && reactInstanceManager.hasStartedCreatingInitialContext()) {
            // 开始加载主页面
            loadViewScript();
        } else {
            RNBundleManager.getInstance().initRnCommon();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RNLoadEvent loadEvent) {
        Timber.tag(TAG).i("onEvent RNLoadEvent");
        // The event can arrive after the fragment has lost its activity or been detached; in that
        // case it is ignored.
        if (getActivity() == null || isDetached()) {
            return;
        }
        // Unlike the activity, a failure here never opens a fallback web page. A missing bundle
        // file shows the error page, and a present one is only logged.
        if (RNBundleManager.getInstance().hasRNInited()) {
            Timber.tag(TAG).i("jsBundleFile is ready, startReactApplication");
            loadViewScript();
        } else {
            //js文件不可用或者加载时发生异常，进行错误提示
            if (!ScriptLoadUtil.jsFileExists(getActivity().getApplication())) {
                addErrorView();
            }
            Timber.tag(TAG).i("jsBundleFile is not ready, load fail");
        }
    }

    private void loadViewScript() {
        // 开始加载主页面
        boolean loaded = RNBundleManager.getInstance().loadScript(
                getContext().getApplicationContext(), getScriptPath(), getReactNativeHost());
        if (loaded) {
            mScriptLoaded.set(true);
            // Any child views left in the root view are removed before the component is mounted.
            mReactRootView.removeAllViews();
            initView();
        } else {
            addErrorView();
        }
    }

    private void addErrorView() {
        if (mReactRootView != null) {
            mReactRootView.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked when the posted task runs rather than when it is posted,
                    // so a load that succeeds in between still wins.
                    if (!mScriptLoaded.get()) {
                        ScriptLoadUtil.showLoadErrorClearPage(new WeakReference<ReactRootView>(mReactRootView));
                    }
                }
            });
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs the same restore as onCreate, using the same kind of saved bundle.
        restoreParamsFromBundle(savedInstanceState);
    }

    /**
     * A null bundle leaves the current values. A non-null bundle overwrites all three values, with
     * null for any key that is absent.
     */
    private void restoreParamsFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        mComponentName = savedInstanceState.getString("rctModuleName");
        mComponentParams = savedInstanceState.getBundle("rctModuleParams");
        mComponentModule = savedInstanceState.getString("rctModule");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Timber.tag(TAG).i("onSaveInstanceState");
        savedInstanceState.putString("rctModuleName", mComponentName);
        savedInstanceState.putBundle("rctModuleParams", mComponentParams);
        savedInstanceState.putString("rctModule", mComponentModule);
    }

    /**
     * Subclasses supply the script path handed to RNBundleManager.loadScript.
     */
    protected abstract String getScriptPath();

    /**
     * load
     */
    protected void initView() {
        // Starts the delegate with no saved state once the script is in place.
        mDelegate.onCreate(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onViewCreated, which runs again when the view is recreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls the overridden onDestroy above, which unmounts the root view and tells the shared
        // manager that the host is destroyed.
        mDelegate.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Use this method when hardware back button is pressed and you want to propagate this event to
     * Java, e.g. for example if {@link ReactNativeHost.getUseDeveloperSupport} method return true and you
     * want to open Dev Menu.
     */
    public void invokeDefaultOnBackPressed() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Usable only after onViewCreated has built mDelegate.
     */
    protected final ReactNativeHost getReactNativeHost() {
        return mDelegate.getReactNativeHost();
    }
}
