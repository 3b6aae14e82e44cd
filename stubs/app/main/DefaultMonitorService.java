// Stand-in for the outside app-monitor SDK's default upload service (the stand-in uploads nothing).
package app.main;

public class DefaultMonitorService {
}
