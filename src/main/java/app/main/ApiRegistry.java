package app.main;

/**
 * Holds the policy the access checker and the config module consult.
 */
public class ApiRegistry {
  /**
   * One shared instance, so every caller sees the same DefaultApiPolicy.
   */
  public static final ApiRegistry INSTANCE = new ApiRegistry();

  private final ApiPolicy<String, ConfigData> apiPolicy = new DefaultApiPolicy();

  public ApiPolicy<String, ConfigData> getApiPolicy() {
    return apiPolicy;
  }
}
