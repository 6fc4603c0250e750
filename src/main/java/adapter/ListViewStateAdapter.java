/*
 * Backs a ListView of state names from a list of StateJsonData. Each state is shown in the city
 * row layout and its single TextView.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltelor.R;

import data.StateJsonData;

import java.util.ArrayList;

public class ListViewStateAdapter extends BaseAdapter {

    Context ctx = null;
    private ArrayList<StateJsonData> searchArrayListtop;
    private LayoutInflater mInflater;

    public ListViewStateAdapter(Activity context,
                                ArrayList<StateJsonData> results) {

        searchArrayListtop = results;
        this.ctx = context;
        // Taken from the activity, so rows inflate with that activity's theme.
        mInflater = context.getLayoutInflater();

    }

    @Override
    public int getCount() {
        // A null list gives an empty ListView instead of an exception.
        return searchArrayListtop == null ? 0 : searchArrayListtop.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for every position, and getItemId gives 0. A click handler must map the position
        // back to its own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // New rows are inflated and tagged with their holder. Recycled rows reuse the tag, so the
        // lookup runs once per row view.
        if (convertView == null) {
            Log.d("base", "listbase");
            convertView = mInflater.inflate(R.layout.city_row_layout, null);
            holder = new ViewHolder();
            holder.txttopname = (TextView) convertView.findViewById(R.id.textCityName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Only the state field is shown, written into textCityName, the shared layout's text view.
        holder.txttopname.setText(searchArrayListtop.get(position).state);
        return convertView;
    }

    static class ViewHolder {
        TextView txttopname;
    }

}
