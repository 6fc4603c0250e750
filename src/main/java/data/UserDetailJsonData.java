/*
 * Holds one user detail entry, read through the userdetail list of JsonParserData.
 */
package data;

import java.io.Serializable;

public class UserDetailJsonData implements Serializable{


    public String username;
    public String sirname;
    public String mobile_no;
    public String id;
    public String user_id;
}
