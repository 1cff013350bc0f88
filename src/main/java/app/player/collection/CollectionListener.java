/*
 * Callback pair for a collection: one call fires when a collection and its container data finish
 * loading, and another when one item is selected.
 */
package app.player.collection;

import androidx.annotation.NonNull;

import au.net.rentatia.iviewinternational.models.abc.collection.AbcCollection;
import au.net.rentatia.iviewinternational.models.abc.collection.AbcCollectionItem;
import au.net.rentatia.iviewinternational.models.control.ControlContainerData;

public interface CollectionListener {
    void onCollectionLoaded(@NonNull AbcCollection abcCollection, @NonNull ControlContainerData containerData);
    void onItemSelected(@NonNull AbcCollectionItem abcCollectionItem);
}
