/*
 * Declares tree navigation over model elements, plus inputChanged, through which a content
 * provider learns the viewer and input it currently serves.
 */
package common;

import java.util.Collection;

/**
 * Gives the structure of the items under an input to the view, its viewer.
 */
public interface ItemProvider {

    Collection<?> getElements(Object element);

    Collection<?> getChildren(Object element);

    Object getParent(Object element);

    boolean hasChildren(Object element);

    void inputChanged(Object viewer, Object oldInput, Object newInput);
}
