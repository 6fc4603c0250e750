/*
 * Backs a ListView of city names from a list of CityJsonData, reusing each row view through a
 * holder stored in its tag.
 */
package adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltelor.R;

import data.CityJsonData;

import java.util.ArrayList;

public class ListViewCityAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount returns 0 and the list shows no rows.
     */
    private ArrayList<CityJsonData> searchArrayListtop;
    private LayoutInflater mInflater;

    public ListViewCityAdapter(Activity context,
                               ArrayList<CityJsonData> results) {

        searchArrayListtop = results;
        mInflater = context.getLayoutInflater();

    }

    @Override
    public int getCount() {
        return searchArrayListtop == null ? 0 : searchArrayListtop.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for every position, so a click handler must read the chosen city from its own list
        // by index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated and its TextView looked up only on first use. Recycled rows get their
        // holder back from the tag, which saves a findViewById on each bind.
        if (convertView == null) {
            Log.d("base", "listbase");
            convertView = mInflater.inflate(R.layout.city_row_layout, null);
            holder = new ViewHolder();
            holder.txttopname = (TextView) convertView.findViewById(R.id.textCityName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.txttopname.setText(searchArrayListtop.get(position).city_name);
        return convertView;
    }

    private static class ViewHolder {
        TextView txttopname;
    }

}
