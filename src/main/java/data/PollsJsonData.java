/*
 * Holds one poll with its answer options. The raw poll object is transient, so Java serialization
 * and Gson's default settings both skip it.
 */
package data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class PollsJsonData implements Serializable{

    public transient JSONObject poll;
    public String status;
    public String subject;
    public String end_date;
    public String created;
    public String id;
    public ArrayList<PollsAnswerOptionsJsonData> options;


}
