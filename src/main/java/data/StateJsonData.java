/*
 * Holds one state record, with lattitude and longitude as strings, read through JsonParserData's
 * states list.
 */
package data;

import java.io.Serializable;

public class StateJsonData implements Serializable{

    public String create_dt;
    public String lattitude;
    public String longitude;
    public String id;
    public String state;
    public String status;


}
