/** Stand-in for the host game SDK's login event: posted on EventBus by the host when a user logs in. */
package com.bytedance.ttgame.sdk.module.account.dao;

public class LoginEvent {
}
