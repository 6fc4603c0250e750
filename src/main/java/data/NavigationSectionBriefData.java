/*
 * Holds one navigation section entry, read through the sections list of JsonParserData.
 */
package data;

import java.io.Serializable;

public class NavigationSectionBriefData implements Serializable{

    public String name;
    public String url;
    public String status;
    public String id;
    public String create_dt;
}
