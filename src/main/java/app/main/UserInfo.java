package app.main;

/**
 * The logged-in user as web pages see it.
 */
public class UserInfo {
  /**
   * Both values are set once in the constructor and never change.
   */
  private final String userId;
  private final String userType;

  public UserInfo(String userId, String userType) {
    this.userId = userId;
    this.userType = userType;
  }

  public String getUserId() {
    return userId;
  }

  public String getUserType() {
    return userType;
  }
}
