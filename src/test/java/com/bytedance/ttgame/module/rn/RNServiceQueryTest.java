/*
 * Checks RNService's cached queries: activity URLs by name, config values by key, and the activity
 * badge, each answered through a listener. An empty cache is answered at once with "" while a
 * refresh runs in the background. A missing config value is fetched and then served from the
 * cache. StubGameServer answers can be overridden per endpoint to force failures or a different
 * activity list. The into helper writes each answer to slot 0 of an array, which runUntil polls.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;

import com.bytedance.ttgame.module.rn.api.BundlePullApi;
import com.bytedance.ttgame.module.rn.api.IConfigLoadListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.stub.StubGameServer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RNServiceQueryTest extends RnTestCase {

    @Test
    public void fetchActivityUrlByIdRefreshesEmptyCacheThenAnswersByName() {
        RNService service = startHost("home", 0);
        List<String> urls = new ArrayList<>();
        // With the cache empty, the answer "" arrives synchronously and a refresh starts.
        service.fetchActivityUrlById("invite", urls::add);
        assertEquals(asList(""), urls);

        runUntil(() -> BundlePullApi.bundles.containsKey("invite") && BundlePullApi.geckoBundles.containsKey("invite"));
        // After the refresh, invite answers with its rnpage URL, and the unknown name battle still
        // answers "".
        service.fetchActivityUrlById("invite", urls::add);
        service.fetchActivityUrlById("battle", urls::add);
        assertEquals(asList("", "snssdkrn1128://rnpage?rctModule=invite&rctModuleName=Invite", ""), urls);
    }

    @Test
    public void queryConfigValueFailsWithoutPullThenPullsThenAnswersFromCache() {
        // A null answer for the config endpoint makes the query call onfailed.
        StubGameServer.setAnswer("gumiho/api/v1/config/get", null);
        RNService service = startHost("home", 1);
        Activity game = game();
        String[] failed = new String[1];
        service.queryConfigValueByKey(game, "invite_title", into(failed));
        runUntil(() -> failed[0] != null);
        assertEquals("failed", failed[0]);

        StubGameServer.clearAnswers();
        String[] pulled = new String[1];
        // The value is not cached yet, so there is no immediate answer (pulled stays null); the
        // pull then delivers "Invite friends".
        service.queryConfigValueByKey(game, "invite_title", into(pulled));
        assertNull(pulled[0]);
        runUntil(() -> pulled[0] != null);
        assertEquals("Invite friends", pulled[0]);
        String[] cached = new String[1];
        // The third query is answered synchronously from the value the pull cached.
        service.queryConfigValueByKey(game, "invite_title", into(cached));
        assertEquals("Invite friends", cached[0]);
    }

    @Test
    public void queryActivityNotifyAnswersBadgeOrZero() {
        RNService service = startHost("home", 1);
        Activity game = game();
        String[] badge = new String[1];
        service.queryActivityNotify(game, into(badge));
        runUntil(() -> badge[0] != null);
        // The badge is answered as a JSON string with the type and count from the stub activity
        // list.
        assertEquals("{\"type\":\"num\",\"count\":\"3\"}", badge[0]);

        // This activity list has an icon_click activity without badge fields, so the answer falls
        // back to type "0" and count "0".
        StubGameServer.setAnswer("gumiho/api/v1/activity/list/v2", "{\"code\":0,\"data\":[{\"scene\":\"icon_click\","
                + "\"activities\":[{\"name\":\"invite\",\"activityUrl\":\"snssdkrn1128://rnpage?rctModule=invite\"}]}]}");
        String[] none = new String[1];
        service.queryActivityNotify(game, into(none));
        runUntil(() -> none[0] != null);
        assertEquals("{\"type\":\"0\",\"count\":\"0\"}", none[0]);
    }

    /**
     * A null slot means "not answered yet"; onsuccess stores the value and onfailed stores
     * "failed".
     */
    private static IConfigLoadListener into(String[] answer) {
        return new IConfigLoadListener() {
            @Override
            public void onsuccess(String value) {
                answer[0] = value;
            }

            @Override
            public void onfailed() {
                answer[0] = "failed";
            }
        };
    }
}
