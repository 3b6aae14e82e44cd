package app.main;

/**
 * What a call asks for: the method's visibility and its name.
 */
public class AccessInfo {
  private final String authType;
  private final String methodName;

  /**
   * authType is a visibility such as "protected"; both values are stored as given, null included.
   */
  public AccessInfo(String authType, String methodName) {
    this.authType = authType;
    this.methodName = methodName;
  }

  public String getAuthType() {
    return authType;
  }

  public String getMethodName() {
    return methodName;
  }
}
