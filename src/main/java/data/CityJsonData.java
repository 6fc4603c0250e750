/*
 * Holds one city record, with its lattitude and longitude kept as strings, read through the cities
 * list of JsonParserData.
 */
package data;

import java.io.Serializable;

public class CityJsonData implements Serializable{

    public String create_dt;
    public String city_name;
    public String lattitude;
    public String longitude;
    public String id;
    public String status;

}
