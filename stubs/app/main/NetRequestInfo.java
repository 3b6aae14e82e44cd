// Stand-in for the outside network SDK's per-request info (opaque to this SDK).
package app.main;

public class NetRequestInfo {
}
