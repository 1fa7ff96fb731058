/*
 * Holds the view extension entries that an editor factory works from, and provides an entry type
 * that caches one ItemLabel.
 */
package common;

import java.util.List;

/**
 * Editor factory built from a list of view extension entries.
 */
public class ListEditorFactory implements CellEditorFactory {

    protected final List<ViewExtension.ViewExtensionEntry> entries;

    public ListEditorFactory(List<ViewExtension.ViewExtensionEntry> entries) {
        this.entries = entries;
    }

    /**
     * Holds one label, so that every view built with this entry shares it.
     */
    public static class CachedLabelAdapter implements ViewExtension.ViewExtensionEntry {

        /**
         * Null until cacheLabel is called; a later call replaces the label, and the caller decides
         * when to create and cache one.
         */
        private ItemLabel cachedLabel;

        public ItemLabel getCachedLabel() {
            return cachedLabel;
        }

        public void cacheLabel(ItemLabel label) {
            cachedLabel = label;
        }
    }
}
