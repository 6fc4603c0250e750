package data;

/**
 * A phone contact row, with the id of the matching registered user ("" when there is none).
 */
public class ContactListData extends UserListMergeGetterSetter {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
