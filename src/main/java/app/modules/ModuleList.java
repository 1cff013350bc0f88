/*
 * Keeps an ordered list of modules together with a lookup from type id to a module, which
 * ModuleAdapter uses to build view holders for each view type. Every add path runs checkAddable
 * and then index before inserting, and every remove path removes from the list first and then
 * calls unindex, so the lookup entry survives while any remaining module still shares that type
 * id.
 */
package app.modules;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List of {@link Module}s with some added logic for indexing modules by type id and enforcing checks.
 */
public class ModuleList extends ArrayList {

    /**
     * Holds one module per type id; a later module with the same id replaces the earlier entry
     * here.
     */
    public final SparseArray<Module> modulesById = new SparseArray<>();

    public final void index(Module module) {
        modulesById.put(module.getTypeId(), module);
    }

    /**
     * Must run after the module has left the list, otherwise the scan below would find the module
     * itself and never drop the entry.
     */
    public final void unindex(Module module) {
        if (module == null) {
            return;
        }

        // Check if the module is really not in use anywhere else...
        for (Object listItem : this) {
            if (((Module) listItem).getTypeId() == module.getTypeId()) {
                // It is used in another place, do not remove.
                return;
            }
        }

        modulesById.remove(module.getTypeId());
    }



    @Override
    public void clear() {
        modulesById.clear();
        super.clear();
    }

    /**
     * Rejects null and any instance already in the list, so each instance appears at most once and
     * callers can count accepted adds.
     */
    public final boolean checkAddable(Module module) {
        if (module == null) {
            return false;
        }

        if (contains(module)) {
            // contains() relies on equals(), which Module does not override, so this is an identity check.
            final String error = "Module instance already present in adapter. A single instance of a Module may only be added once." +
                    " Skipping " + module;
            return false;
        }

        return true;
    }

    public boolean add(Module module) {
        if (checkAddable(module)) {
            index(module);
            return super.add(module);
        }

        return false;
    }

    /**
     * Puts nothing in the list when the element is refused, because the void signature has no way
     * to report it.
     */
    @Override
    public void add(int index, Object element) {
        Module module = (Module) element;

        if (checkAddable(module)) {
            index(module);
            super.add(index, module);
        }
    }

    @Override
    public boolean addAll(Collection collection) {
        // Counts accepted modules one by one, so a collection of already-present instances returns
        // false.
        int addCount = 0;
        if (collection != null) {
            for (Object toAdd : collection) {
                if (add((Module) toAdd)) {
                    addCount++;
                }
            }
        }

        return addCount > 0;
    }

    @Override
    public boolean add(Object o) {
        return add((Module) o);
    }

    @Override
    public Object remove(int index) {
        Module removed = (Module) super.remove(index);
        unindex(removed);
        return removed;
    }

    @Override
    public boolean remove(Object o) {
        boolean removed = super.remove(o);

        if (o instanceof Module) {
            unindex((Module) o);
        }

        return removed;
    }

    @Override
    public boolean removeAll(Collection c) {
        boolean modified = super.removeAll(c);

        for (Object element : c) {
            if (element instanceof Module) {
                unindex((Module) element);
            }
        }

        return modified;
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        // Copies the doomed modules before removal, since they can no longer be read from the list
        // afterwards.
        List<Module> removedModules = new ArrayList<>();

        // Save out expected modules to unindex, if successfully removed.
        for (int i = fromIndex; i < toIndex; i++) {
            removedModules.add((Module) super.get(i));
        }

        super.removeRange(fromIndex, toIndex);

        for (Module m : removedModules) {
            unindex(m);
        }
    }

    @Override
    public boolean addAll(int index, Collection c) {
        int addCount = 0;
        if (c != null) {
            // Reverse order to keep intended item order.
            List<Module> addList = new ArrayList<>(c);
            // Inserting each item at the same index from last to first leaves them in their
            // original order: for [A, B] at index 2, B goes in at 2, then A at 2 pushes B to 3.
            for (int i = addList.size() - 1; i >= 0; i--) {
                Module toAdd = addList.get(i);
                if (checkAddable(toAdd)) {
                    index(toAdd);
                    super.add(index, toAdd);
                    addCount++;
                }
            }
        }

        return addCount > 0;
    }
}
