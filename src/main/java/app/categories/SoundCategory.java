/*
 * Three plain constants, with no fields, implementing the Category marker interface.
 */
package app.categories;

public enum SoundCategory implements Category {
    NATURE,
    MEDITATION,
    SLEEP
}
