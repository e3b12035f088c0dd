/*
 * Marker type with no members, letting category lists hold any implementing enum.
 */
package app.categories;

public interface Category {
}
