/*
 * Exercises RNService.appOpenMarketUrl and the game event hooks, using answers from the stub game
 * server. Its return value says whether a link was taken, and nextStarted pops the intent it
 * started. rnpage links open GReactNativeActivity, while window links and the war end hook open
 * BRNCustomActivity. An invite bind link stores its query fields in RegexpStore. The home-loaded
 * hook copies role data, sends one show_icon message to Unity, and in the background fills the
 * friend ids and opens the home page.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.ttgame.module.rn.api.BundlePullApi;
import com.bytedance.ttgame.module.rn.api.model.GmUploadInfo;
import com.bytedance.ttgame.module.rn.api.model.UnityMessage;
import com.bytedance.ttgame.module.rn.manager.RNBundleManager;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.utils.AesCbcUtils;
import com.facebook.zentarex.CustomReactNativeHost.ScriptType;
import com.zentarex.BRNCustomActivity;

import org.junit.Test;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.optional.rn.RegexpStore;
import app.optional.rn.RnBundleUtil;
import app.optional.rn.RnConstants;
import app.optional.rn.RnHostManager;
import app.stub.StubGameServer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RNServiceMarketTest extends RnTestCase {
    /**
     * rctModuleParams is the URL-encoded form of {"fullScreen":"1"}; assertWindow expects the
     * activity to receive it still encoded.
     */
    private static final String WINDOW = "snssdkrn1128://window?rctModule=home&rctModuleParams=%7B%22fullScreen%22%3A%221%22%7D";

    @Test
    public void rnpageLinkSwitchesToDownloadedBundleAndOpensPage() {
        RNService service = startHost("home", 1);
        // Even after the home bundle has downloaded, the host stays on the asset script until an
        // rnpage link is opened.
        runUntil(() -> RnBundleUtil.isBundleReady("home"));
        assertEquals(ScriptType.ASSET, RnHostManager.getHost().getScriptType());

        // Opening the rnpage link switches the host to the downloaded FILE script before it starts
        // the page; rctModule and rctModuleName pass through as extras.
        assertTrue(service.appOpenMarketUrl(game(), "snssdkrn1128://rnpage?rctModule=home&rctModuleName=Home"));
        assertEquals(ScriptType.FILE, RnHostManager.getHost().getScriptType());
        Intent page = nextStarted();
        assertEquals(GReactNativeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("home", page.getStringExtra("rctModule"));
        assertEquals("Home", page.getStringExtra("rctModuleName"));
    }

    @Test
    public void windowAndInviteLinksOpenAndEmptyLinkIsRefused() throws Exception {
        RNService service = startHost("home", 1);
        Activity game = game();
        // An empty link is refused with false.
        assertFalse(service.appOpenMarketUrl(game, ""));
        assertTrue(service.appOpenMarketUrl(game, WINDOW));
        assertWindow(nextStarted());

        // The open id travels AES-CBC encrypted and then URL-encoded; RegexpStore.gsdkOpenId must
        // end up holding the plain "open-42".
        String openId = URLEncoder.encode(AesCbcUtils.encrypt("open-42"), "UTF-8");
        assertTrue(service.appOpenMarketUrl(game, "snssdkrn1128://bt.InviteBind?invitation_code=INVAB12CD"
                + "&host_role_id=r9&host_server_id=s9&activity_id=a9&page_id=p9&host_gsdk_open_id=" + openId));
        // Each query field lands in its own RegexpStore field, and invitation_code is read back
        // through getInvitationCode.
        assertEquals(asList("open-42", "INVAB12CD", "r9", "s9", "a9", "p9"), asList(RegexpStore.gsdkOpenId,
                RegexpStore.getInvitationCode(), RegexpStore.roleId, RegexpStore.serverId, RegexpStore.activityId,
                RegexpStore.pageId));
    }

    @Test
    public void withoutModuleLinkIsRefusedAndKvPulled() {
        // The config endpoint gets a null answer only while the host starts; clearAnswers then
        // restores the stub server's usual answers.
        StubGameServer.setAnswer("gumiho/api/v1/config/get", null);
        RNService service = startHost(null, 1);
        runUntil(() -> RNBundleManager.getInstance().getReactNativeHost() != null);
        StubGameServer.clearAnswers();

        // With no module name known, the link is refused and no intent is started. The later wait
        // expects the config to be pulled again, which sets moduleName to home.
        assertFalse(service.appOpenMarketUrl(game(), WINDOW));
        assertNull(nextStarted());
        runUntil(() -> "home".equals(RnConstants.moduleName));
    }

    @Test
    public void gameHomeDidLoadSetsRolePreBindsOpensFaceAndShowsIcon() {
        RNService service = startHost("home", 1);
        List<UnityMessage> unity = new ArrayList<>();
        service.registerRNUnityNotificationListener(unity::add);
        // The show_icon message is built from the icon click scene, so the test also waits for
        // that list before calling the hook.
        runUntil(() -> RnBundleUtil.isBundleReady("home") && RnBundleUtil.isBundleReady("invite")
                && !BundlePullApi.iconClickScene.isEmpty());
        RegexpStore.setInvitationCode("INVAB12CD");
        GmUploadInfo info = new GmUploadInfo();
        info.setRoleid("role-1");
        info.setServerId("s1");
        info.setRolename("Ann");

        // Role id, server id and role name are copied into both GameSdkConfig and RegexpStore; the
        // expected list holds each set twice in that order.
        service.gameHomeDidLoadWithRoleId(game(), info);
        assertEquals(asList("role-1", "s1", "Ann", "role-1", "s1", "Ann"), asList(GameSdkConfig.roleId,
                GameSdkConfig.serverID, GameSdkConfig.roleName, RegexpStore.roleId, RegexpStore.serverId,
                RegexpStore.roleName));
        // Expected icon params: the invite page's activityUrl and the stub server's badge, type
        // "num" with count "3".
        Map<String, String> icon = new HashMap<>();
        icon.put("activityUrl", "snssdkrn1128://rnpage?rctModule=invite&rctModuleName=Invite");
        icon.put("type", "num");
        icon.put("count", "3");
        assertEquals(1, unity.size());
        assertEquals("show_icon", unity.get(0).getAction());
        assertEquals(icon, unity.get(0).getParams());
        // The pre-bind with the invitation code set above finishes in the background, so the test
        // waits for the friend role id and a started activity. The friend uid and the home page
        // opened with GReactNativeActivity come from that same run.
        runUntil(() -> "r5001".equals(RegexpStore.FRIEND_ROLE_ID) && shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("70001", RegexpStore.FRIEND_UID);
        Intent face = nextStarted();
        assertEquals(GReactNativeActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("home", face.getStringExtra("rctModule"));
    }

    @Test
    public void gameWarDidFinishOpensWarEndWindow() {
        RNService service = startHost("home", 1);
        // The war end window is started asynchronously, hence the wait before popping the intent.
        service.gameWarDidFinish(game());
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertWindow(nextStarted());
    }

    /**
     * Window links open BRNCustomActivity with the module as rctModuleName and the params still
     * URL-encoded.
     */
    private static void assertWindow(Intent intent) {
        assertEquals(BRNCustomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("home", intent.getStringExtra("rctModuleName"));
        assertEquals("%7B%22fullScreen%22%3A%221%22%7D", intent.getStringExtra("rctModuleParams"));
    }
}
