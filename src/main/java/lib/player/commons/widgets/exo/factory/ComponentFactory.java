package lib.player.commons.widgets.exo.factory;

/**
 * Supplies the parts a player view builds its players with.
 */
public interface ComponentFactory {
}
