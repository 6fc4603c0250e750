/*
 * Holds one advertisement entry; JsonParserData lists these under advertisement, and
 * FinalNewsWithAdvtData carries one per ad row.
 */
package data;

import java.io.Serializable;

public class AdvertisementJsonData implements Serializable{

    public String path;
    public String name;
    public String url;
    public String create_dt;
    public String id;
    public String row_type;
    public String title;
    public String city_name;


}
