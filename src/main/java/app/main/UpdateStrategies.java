package app.main;

/** The "strategies" object of an UpdatePackage; no code reads its fields yet. */
public class UpdateStrategies {
}
