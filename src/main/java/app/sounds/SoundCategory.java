/*
 * Sorts every sound item into one of four display categories, each with a string resource name and
 * an ordered item list passed as varargs.
 */
package app.sounds;

import androidx.annotation.StringRes;

import net.syvovel.watersounds.R;

public enum SoundCategory {
    /**
     * Across the four lists, each of the 27 SoundItem constants appears exactly once: 8 in MUSIC,
     * 12 in NATURE, 4 in ANIMALS and 3 in OUTDOORS.
     */
    MUSIC(R.string.music, SoundItem.PIANO_1, SoundItem.PIANO_2, SoundItem.PIANO_3, SoundItem.LYRE, SoundItem.GUITAR, SoundItem.STONES, SoundItem.WINDCHIMES, SoundItem.FLUTE),
    NATURE(R.string.nature, SoundItem.THUNDERS_LIGHT, SoundItem.THUNDERS_MEDIUM, SoundItem.THUNDERS_HEAVY, SoundItem.RAIN_NORMAL, SoundItem.RAIN_ON_ROOF, SoundItem.RAIN_ON_WINDOW, SoundItem.RAIN_ON_LEAVES, SoundItem.WATER, SoundItem.FIRE, SoundItem.WIND, SoundItem.OCEAN, SoundItem.RAIN_FOREST),
    ANIMALS(R.string.animals, SoundItem.BIRDS, SoundItem.SEAGULLS, SoundItem.FROGS, SoundItem.CRICKETS),
    OUTDOORS(R.string.outdoors, SoundItem.CARRIAGE_IN_THE_RAIN, SoundItem.RAINY_FOREST_WALK, SoundItem.CHOPPING_WOOD);

    private int nameRes;
    private SoundItem[] items;

    SoundCategory(int nameRes, SoundItem... items) {
        this.nameRes = nameRes;
        this.items = items;
    }

    @StringRes
    public int getNameRes() {
        return nameRes;
    }

    /**
     * Returns the enum's own array, not a copy, so writing into it changes the category for every
     * later caller.
     */
    public SoundItem[] getItems() {
        return items;
    }

}
