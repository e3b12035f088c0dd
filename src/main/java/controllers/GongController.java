/*
 * Interface a gong module implements to report and change its minute setting.
 */
package controllers;

public interface GongController {
    /**
     * -1 turns the gong off.
     */
    void setInterval(int minutes);

    boolean isAvailable();

    boolean isActive();

    int getIntervalMinutes();
}
