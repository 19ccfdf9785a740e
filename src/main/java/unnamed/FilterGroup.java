/*
 * Pairs a group's icon resource with its list of effects, kept as passed. CategoryAdapter reads
 * the list's size and entries by index to lay out the open group.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A group of effects shown under one icon.
 */
public class FilterGroup {
    private final int iconRes;
    private final ArrayList<FilterEffect> effects;

    public FilterGroup(int iconRes, ArrayList<FilterEffect> effects) {
        this.iconRes = iconRes;
        this.effects = effects;
    }

    public int getIconRes() {
        return iconRes;
    }

    public ArrayList<FilterEffect> getEffects() {
        return effects;
    }
}
