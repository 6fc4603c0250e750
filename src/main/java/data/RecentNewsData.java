package data;

/**
 * One sample list row built from the RecentDataValues arrays.
 */
public class RecentNewsData {

    private String name;
    private String version;
    private int id;
    private int image;

    public RecentNewsData(String name, String version, int id, int image) {
        this.name = name;
        this.version = version;
        this.id = id;
        this.image = image;
    }
}
