/*
 * Holds one user profile entry, read through JsonParserData's userinfo list.
 */
package data;

import java.io.Serializable;

public class ProfileUserJsonData implements Serializable{

    public String id;
    public String path;
    public String username;
    public String mobile_no;
}
