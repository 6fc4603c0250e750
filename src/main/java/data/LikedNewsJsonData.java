/*
 * Holds one liked news item, read through the likedNews list of JsonParserData. Among the news
 * classes, only this one also carries status.
 */
package data;

import java.io.Serializable;

public class LikedNewsJsonData implements Serializable{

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
    public String status;



}
