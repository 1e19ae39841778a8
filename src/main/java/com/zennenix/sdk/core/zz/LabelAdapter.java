package com.zennenix.sdk.core.zz;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.draverio.ezanvaktilite.R;

import java.util.ArrayList;

/**
 * Plain text rows for a list that is still loading. A row layout of 0 means the app's one-line row.
 */
public class LabelAdapter extends ArrayAdapter<String> {

    public LabelAdapter(Context context, int resource, ArrayList<String> labels) {
        super(context, resource == 0 ? R.layout.simple_list_item1 : resource, android.R.id.text1, labels);
    }
}
