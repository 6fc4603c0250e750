package data;

import java.io.Serializable;

/**
 * One friendsPost entry: a news item and what the friend named by username did with it.
 */
public class FriendsPostNewsJsonData implements Serializable {

    public String id;
    public String title;
    public String content;
    public String path;
    public String video_url;
    public String username;
    public String status;
    public String create_dt;
}
