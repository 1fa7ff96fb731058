/*
 * Stand-in for the maker's net.dalvavo.golf.widget.Widget, which is not published: a marker
 * interface for what a view builder creates.
 */
package net.dalvavo.golf.widget;

public interface Widget {
}
