/*
 * Holds one recent news item, read through the recentnews list of JsonParserData;
 * FinalNewsWithAdvtData can wrap one as a row.
 */
package data;

import java.io.Serializable;

public class RecentNewsJsonData implements Serializable{

    public String category;
    public String subcategory;
    public String title;
    public String path;
    public String image;
    public String city_name;
    public String video_url;
    public String name;
    public String content;
    public String create_dt;
    public String id;
    public String row_type;


}
