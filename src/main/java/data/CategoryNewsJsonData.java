/*
 * Holds one category news item as public string fields; it is filled through the categoryNews list
 * of JsonParserData, and FinalNewsWithAdvtData can wrap one as a row.
 */
package data;

import java.io.Serializable;

public class CategoryNewsJsonData implements Serializable{

    public String category;
    public String subcategory;
    public String title;
    public String path;
    public String image;
    public String video_url;
    public String name;
    public String content;
    public String create_dt;
    public String id;
    public String city_name;


}
