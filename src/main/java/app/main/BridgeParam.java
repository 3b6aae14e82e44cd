package app.main;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fills a parameter with one value of the call's params, or all of them for BridgeNames.ALL_PARAMS_KEY.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BridgeParam {
  /**
   * The lookup key in the call's params object.
   */
  String value();
}
