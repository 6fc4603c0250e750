/*
 * Holds one user's id, mobile number and name in public fields that Gson fills by name; the
 * setters write the same fields.
 */
package data;

import java.io.Serializable;

/**
 * One user of the getUser reply's "follower" list.
 */
public class FollowersJsonData implements Serializable {

    public String id;
    public String mobile_no;
    public String username;

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
