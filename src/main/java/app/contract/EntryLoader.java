package app.contract;

/**
 * Marker interface for the part that loads content entries.
 */
public interface EntryLoader {

}
