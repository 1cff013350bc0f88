/*
 * A RecyclerView that also holds the set of checked modules and an optional click listener. Its
 * nested interfaces let a module layout read the hosting layout manager's size, orientation and
 * extra start padding, and report scrolls and module clicks.
 */
package hu.sydator.commons.widgets.modular;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.modules.Module;

import java.util.HashSet;
import java.util.Set;

/**
 * RecyclerView of modules, laid out by a ModuleLayoutManager. Keeps the checked modules and the
 * module click listener.
 */
public class ModuleView extends RecyclerView {

    /**
     * What a module layout reads from the layout manager that places it.
     */
    public interface LayoutHost {
        int getExtraPaddingStart();

        boolean isVertical();

        int getWidth();

        int getHeight();
    }

    public interface ScrollListener {
        void onScrolled();
    }

    public interface OnModuleClickListener {
        void onModuleClick(Module module, View view);
    }

    /**
     * A HashSet, so checking depends on Module's equals and hashCode, and adding the same module
     * twice keeps one entry.
     */
    public final Set<Module> checkedModules = new HashSet<>();

    /**
     * Public and nullable, and starts as null; anyone dispatching a click must check it first.
     */
    @Nullable
    public OnModuleClickListener onModuleClickListener;

    public ModuleView(Context context) {
        super(context);
    }

    public ModuleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked(Module module) {
        // Reports membership only; the set is filled directly through the public field.
        return checkedModules.contains(module);
    }

    @Nullable
    public OnModuleClickListener getOnModuleClickListener() {
        return onModuleClickListener;
    }
}
