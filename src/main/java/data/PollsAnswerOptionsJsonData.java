/*
 * Gson fills the private fields by name from the matching reply keys such as poll_id, and the
 * getters and setters expose each field unchanged.
 */
package data;

import java.io.Serializable;

/**
 * One answer option of a poll, as listed under "options" in the getPolls reply.
 */
public class PollsAnswerOptionsJsonData implements Serializable {

    private String id;
    /**
     * Names the poll this option belongs to, letting an option be matched to its question.
     */
    private String poll_id;
    private String name;
    /**
     * Both timestamps stay strings exactly as the reply gives them and are never parsed here.
     */
    private String created;
    private String modified;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPoll_id() {
        return poll_id;
    }

    public void setPoll_id(String poll_id) {
        this.poll_id = poll_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
