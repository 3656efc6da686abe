package com.bytedance.ttgame.module.rn.smartrouter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.util.Log;

import app.main.BaseRoute;

@Keep
public class InviteRouter extends BaseRoute {

    public InviteRouter() {
    }

    @Keep
    public interface IInvite {
        void open(Context context, Intent intent);
    }

    /**
     * The target class is loaded by name and needs a no-arg constructor and IInvite. Any failure
     * is logged, and open then does nothing more.
     */
    @Override
    public void open(Context context) {
        String className = getTargetClassName();
        try {
            Class<?> clazz = Class.forName(className);
            Object obj = clazz.newInstance();
            if (obj instanceof IInvite) {
                ((IInvite) obj).open(context, getRouteInfo().getIntent());
            }
        } catch (Exception e) {
            Log.e("InviteRouter", "cannot open invite target " + className, e);
        }
    }
}
