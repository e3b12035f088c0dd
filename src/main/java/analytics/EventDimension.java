package analytics;

/** Extra dimensions of an event; the app sends none. */
public enum EventDimension {
}
