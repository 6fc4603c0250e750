/*
 * Holds one merged user and phone entry, with exists kept as a string.
 */
package data;

import java.io.Serializable;

public class UserListMergePhoneData implements Serializable{


    public String username;
    public String mobile_no;
    public String exists;
    public String id;
}
