package data;

/**
 * Parallel arrays of sample rows, read by index; entry i of each array belongs to the same row.
 * No sample rows are shipped.
 */
public class RecentDataValues {

    public static String[] nameArray = {};
    public static String[] versionArray = {};
    public static int[] id_ = {};
    public static int[] drawableArray = {};
}
