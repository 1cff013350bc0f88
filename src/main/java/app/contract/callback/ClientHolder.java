package app.contract.callback;

/**
 * Marker interface for the holder that tasks take their client from.
 */
public interface ClientHolder {

}
