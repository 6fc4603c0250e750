/*
 * A mutable row for a merged user and phone contact list; it is not Serializable, and no list in
 * JsonParserData holds it. Two pairs of accessors are aliases. The contact name methods read and
 * write username, and the contact number methods read and write mobile_no, so setting one
 * overwrites the other.
 */
package data;

public class UserListMergeGetterSetter {

    private String username;
    private String mobile_no;
    private String exists;
    private String ContactImage;

    private boolean invite;

    public boolean isInvite() {
        return invite;
    }

    public void setInvite(boolean invite) {
        this.invite = invite;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getExists() {
        return exists;
    }

    public void setExists(String exists) {
        this.exists = exists;
    }

    public String getContactImage() {
        return ContactImage;
    }

    public void setContactImage(String contactImage) {
        ContactImage = contactImage;
    }

    /**
     * Returns the same field as getUsername(), since there is no separate contact name.
     */
    public String getContactName() {
        return username;
    }

    public void setContactName(String contactName) {
        this.username = contactName;
    }

    public String getContactNumber() {
        return mobile_no;
    }

    public void setContactNumber(String contactNumber) {
        this.mobile_no = contactNumber;
    }
}
