/*
 * Formats a count of seconds as mm:ss, or h:mm:ss once hours are present.
 */
package app.support;

public class TimeFormatter {

    /**
     * Hours wrap at 24. Example: 3725 gives 1:02:05, 65 gives 01:05, and 90000 gives 1:00:00.
     */
    public static String formatDuration(long duration) {

        long seconds = duration % 60;
        long minutes = (duration / 60) % 60;
        long hours = (duration / 3600) % 24;

        String secondsStr = seconds < 10 ? "0" + seconds : seconds + "";
        String minutesStr = minutes < 10 ? "0" + minutes : minutes + "";
        String hoursStr = hours + "";

        String durationFormatStr;
        if (hours > 0) {
            durationFormatStr = hoursStr + ":" + minutesStr + ":" + secondsStr;
        } else {
            durationFormatStr = minutesStr + ":" + secondsStr;
        }
        return durationFormatStr;
    }

}
