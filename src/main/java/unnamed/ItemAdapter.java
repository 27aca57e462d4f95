/*
 * Binds ListItem entries to list rows: each row of the given layout shows the entry's name in
 * txtItem and its image in imgItem, reusing recycled rows where it can.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import drarito.com.remotekey.keysetup.keyprogramprocedure.R;

/**
 * Shows each entry's name and image in a row of the given layout.
 */
public class ItemAdapter extends ArrayAdapter<ListItem> {
    private final int layoutResource;

    public ItemAdapter(Context context, int layoutResource, ArrayList<ListItem> items) {
        super(context, layoutResource, items);
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both of its views are overwritten below, so a null
        // image also clears the picture left from the row's earlier entry.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        }
        ListItem item = getItem(position);
        ((TextView) row.findViewById(R.id.txtItem)).setText(item.getName());
        ((ImageView) row.findViewById(R.id.imgItem)).setImageBitmap(item.getImage());
        return row;
    }
}
