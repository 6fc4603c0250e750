/*
 * Holds one pop advertisement entry, read through the popadvertisement list of JsonParserData.
 */
package data;

import java.io.Serializable;

public class AdvertisementPopJsonData implements Serializable{


    public String title;
    public String path;
    public String url;
    public String create_dt;
    public String id;

}
