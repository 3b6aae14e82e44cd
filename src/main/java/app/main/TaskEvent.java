package app.main;

/** Event a TaskInfo report is built from; TaskInfo does not read it. */
public class TaskEvent {
}
