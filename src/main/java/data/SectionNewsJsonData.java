/*
 * Holds one section news item, read through the section_data list of JsonParserData;
 * FinalNewsWithAdvtData can wrap one as a row.
 */
package data;

import java.io.Serializable;

public class SectionNewsJsonData implements Serializable {

    public String category;
    public String subcategory;
    public String title;
    public String path;
    public String city_name;
    public String image;
    public String video_url;
    public String name;
    public String content;
    public String create_dt;
    public String id;


}
