/*
 * Adapts a list of labels to tick boxes. Each box's checked state is read from and written to the
 * shared boolean array at the same index, so both arrays must be at least as long as the labels.
 */
package fr.dordeno.lepal.maps;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

/**
 * Category on/off list of EventOpenGl.menuoptions: one tick box per category. The flags array is
 * EventOpenGl's categorieVisible itself, so a tick changes it directly (the same toggle as
 * clicbox).
 */
public class AdapterListeOption extends BaseAdapter {

	private final Context context;
	private final String[] libelles;
	private final boolean[] actifs;

	public AdapterListeOption(Context context, String[] libelles, boolean[] actifs) {
		this.context = context;
		this.libelles = libelles;
		this.actifs = actifs;
	}

	@Override
	public int getCount() {
		return libelles == null ? 0 : libelles.length;
	}

	@Override
	public Object getItem(int position) {
		return libelles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckBox case_option;
		// A recycled row is reused only if it is a CheckBox. Its listener is set once at creation
		// and reads the tag at click time, so it writes to the row the box now shows.
		if (convertView instanceof CheckBox) {
			case_option = (CheckBox) convertView;
		} else {
			case_option = new CheckBox(context);
			case_option.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the row index, as for clicbox.
					int index = Integer.parseInt(v.getTag() + "");
					actifs[index] = ((CheckBox) v).isChecked();
				}
			});
		}
		case_option.setTag(position);
		case_option.setText(libelles[position]);
		// setChecked does not fire the click listener, so rebinding a row never changes the flags.
		case_option.setChecked(actifs[position]);
		return case_option;
	}
}
