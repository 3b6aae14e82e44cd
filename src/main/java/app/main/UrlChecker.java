package app.main;

import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

/**
 * Holds the user that trusted pages are told about (trust itself is UrlWhitelist.isUrlAllowed).
 */
public class UrlChecker {
  public static final UserInfoHolder USER_INFO_HOLDER = new UserInfoHolder();

  public static class UserInfoHolder {
    /** The logged-in user from GameSdkConfig, null when nobody is logged in. */
    public UserInfo getUserInfo() {
      long userId = GameSdkConfig.getsUserId();
      // A user id of 0 counts as logged out, so pages get null rather than a user with id 0.
      if (userId == 0) {
        return null;
      }
      return new UserInfo(String.valueOf(userId), GameSdkConfig.getLoginType());
    }
  }
}
