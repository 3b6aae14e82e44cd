/*
 * An empty class that declares only a type, with no members.
 */
package app.main;

public class SdkConstantsBase {
}
