/*
 * Holds one comment entry, read through the comments list of JsonParserData.
 */
package data;

import java.io.Serializable;

public class CommentsNewsJsonData implements Serializable{

    public String id;
    public String username;
    public String comment;
    public String create_dt;
}
