/*
 * Receives an invitation route's intent and copies its extras into the static fields of
 * RegexpStore, decrypting the host open id with AesCbcUtils first. Extras other than the open id
 * that are absent are stored as null, because getStringExtra returns null for missing keys.
 */
package com.bytedance.ttgame.module.rn.smartrouter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.bytedance.ttgame.sdk.module.utils.AesCbcUtils;

import app.optional.rn.RegexpStore;

@Keep
public class InviteBindMgr implements InviteRouter.IInvite {
    @Override
    public void open(Context context, Intent intent) {
        RegexpStore.gsdkOpenId = AesCbcUtils.decrypt(intent.getStringExtra("host_gsdk_open_id"));
        RegexpStore.serverId = intent.getStringExtra("host_server_id");
        RegexpStore.roleId = intent.getStringExtra("host_role_id");
        RegexpStore.activityId = intent.getStringExtra("activity_id");
        RegexpStore.pageId = intent.getStringExtra("page_id");
        RegexpStore.setInvitationCode(intent.getStringExtra("invitation_code"));
    }
}
