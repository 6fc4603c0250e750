/*
 * Holds one listed user, read through JsonParserData's users list; invite is a boolean rather than
 * a string.
 */
package data;

import java.io.Serializable;

public class UserListJsonData implements Serializable{


    public String username;
    public String mobile_no;
    public boolean invite;
    public String id;
    public String status;
}
