/*
 * Holds one navigation category entry, read through JsonParserData's categories list.
 */
package data;

import java.io.Serializable;

public class NewsNavigationCategoriesData implements Serializable{

    public String id;
    public String category;
    public String created_at;
    public String modify_at;
}
