// Stand-in for the FancyCoverFlow library's adapter (at.technikum.mti.fancycoverflow), written from this
// app's calls: subclasses supply getCoverFlowItem, which receives back the view it returned before.
package at.technikum.mti.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return getCoverFlowItem(position, convertView, parent);
    }

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
