/*
 * Connects the three text views of one result row to the holder's fields. The constructor finds
 * each view by id in the row view, and unbind clears them and may run only once.
 */
package com.dalrito.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrito.mesoda.R;

public class DetectResultAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DetectResultAdapter.MyViewHolder target;

  public DetectResultAdapter$MyViewHolder_ViewBinding(DetectResultAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout has no view with this id or the view is not a TextView, so the
    // layout and the fields must stay in step.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.textRight = Utils.findRequiredViewAsType(source, R.id.textRight, "field 'textRight'", TextView.class);
    target.textLeft = Utils.findRequiredViewAsType(source, R.id.textLeft, "field 'textLeft'", TextView.class);
  }

  @Override
  public void unbind() {
    DetectResultAdapter.MyViewHolder target = this.target;
    // A second unbind throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.textRight = null;
    target.textLeft = null;
  }
}
