package app.main;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method a web page may call by name through WebBinder.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BridgeMethod {
  /**
   * The name a page calls; it need not match the Java method's name.
   */
  String value();

  /** "ASYNC": the method replies through its BridgeCallback (or not at all); "SYNC": its return value is the reply. */
  String mode() default "ASYNC";

  /** "public": any page; "protected": pages whose config lists the method; "private": none. */
  String visibility() default "protected";
}
