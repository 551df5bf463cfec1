/*
 * Renders a list of Property rows either as read-only text or as editable fields, choosing the
 * mode once from the layout id passed to the constructor. In edit mode, text rows write the typed
 * value back into the shared property list when their field loses focus. Password rows instead
 * open a dialog whose three entries are stored on the property. Each ViewHolder keeps the row
 * position current so that listeners attached to recycled rows update the right list element.
 */
package com.s2s.fm.ui.members;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.s2s.fm.R;

import java.util.List;

public class PropertyArrayAdapter extends ArrayAdapter<Property> {
	/**
	 * Mode values stored in currentMode; VIEW_MODE shows values in a TextView, EDIT_MODE in an
	 * EditText.
	 */
	public static final int VIEW_MODE = 0;
	public static final int EDIT_MODE = 1;
	private int resourceId;
	private List<Property> mPropertiesList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Set once by detectMode in the constructor and never changed afterwards.
	 */
	private int currentMode;
	private Activity mContextActivity;

	static class ViewHolder {
		public TextView tvPropertyName;
		public TextView tvPropertyValue;
		public EditText etPropertyValue;
		/**
		 * Refreshed on every getView, because a recycled row can show a different list index than
		 * the one it was inflated for.
		 */
		public int position;

	}

	public PropertyArrayAdapter(final Activity context, final int viewResourceId, final List<Property> propertyList) {
		super(context, viewResourceId, propertyList);
		this.mContextActivity = context;
		this.resourceId = viewResourceId;
		this.mLayoutInflater = context.getLayoutInflater();
		this.mPropertiesList = propertyList;
		// Must run after resourceId is assigned, since the mode is derived from it.
		detectMode();
	}

	@Override public View getView(final int position, final View convertView, final ViewGroup parent) {
		final Property tmp = mPropertiesList.get(position);
		final ViewHolder holder;

		View rowView = convertView;
		// reuse views
		if (rowView == null) {
			// attachToRoot is false because the list view adds the returned row itself.
			rowView = mLayoutInflater.inflate(resourceId, parent, false);
			// configure view holder
			holder = new ViewHolder();
			holder.tvPropertyName = (TextView) rowView.findViewById(R.id.propertyName);
			holder.position = position;
			if (currentMode == EDIT_MODE) {
				final EditText etPropertyValue = (EditText) rowView.findViewById(R.id.propertyValue);
				if (tmp.getType() == (Property.FieldType.Sting)) {
					// Anon inner-class holds reference to an
					// instance of an enclosing class
					etPropertyValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override public void onFocusChange(final View v, final boolean hasFocus) {
							// Only on focus loss is the text copied into the property, so a value
							// typed into a field that still has focus is not yet in the list.
							if (!hasFocus) {
								// the property at the row's current position will be updated
								final Property current = mPropertiesList.get(holder.position);
								current.setValue(((EditText) v).getText().toString());
								mPropertiesList.set(holder.position, current);
							}
						}
					});
				} else if (tmp.getType() == (Property.FieldType.Password)) {
					// With focus disabled, a tap fires the click listener instead of opening the
					// keyboard.
					etPropertyValue.setFocusable(false);
					etPropertyValue.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(final View v) {
							// Reads holder.position at click time, not at inflation time, so a
							// recycled row edits the property it currently shows.
							createPasswordDialog(mPropertiesList.get(holder.position), holder.position);
						}
					});
				}
				holder.etPropertyValue = etPropertyValue;
			} else {
				holder.tvPropertyValue = (TextView) rowView.findViewById(R.id.propertyValue);
			}
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
			holder.position = position;
		}
		holder.tvPropertyName.setText(tmp.getName() + ": ");
		// UPDATE EDIT of VIEW MODE based on different type of fields
		if (currentMode == EDIT_MODE) {
			if (tmp.getType() != Property.FieldType.Password) {
				holder.etPropertyValue.setText(tmp.getValue());
			} else {
				// Password values are never shown; a fixed mask is displayed instead.
				holder.etPropertyValue.setText("******");
			}
		} else {
			holder.tvPropertyValue.setText(tmp.getValue());
		}
		return rowView;
	}

	/*
	 * GETTER
	 */

	public List<Property> getPropertiesList() {
		return mPropertiesList;
	}

	// PRIVATE HELPER METHODS

	private void detectMode() {
		// Only the property_edit_item layout enables edit mode; any other layout id gives view
		// mode.
		if (resourceId == R.layout.property_edit_item) {
			currentMode = EDIT_MODE;
		} else {
			currentMode = VIEW_MODE;
		}
	}

	// Passwort_prompt_dialog
	private void createPasswordDialog(final Property tmp, final int position) {
		final LayoutInflater mInflater = LayoutInflater.from(mContextActivity);
		// Inflated without a parent because the dialog supplies the container for the view.
		View view = mInflater.inflate(R.layout.passwort_prompt_dialog, null);
		final EditText etOldPassword = (EditText) view.findViewById(R.id.old_password);
		final EditText etNewPassword = (EditText) view.findViewById(R.id.new_password);
		final EditText etNewPasswordConfirm = (EditText) view.findViewById(R.id.new_password_confirm);
		// Making Dialog to get password
		AlertDialog pwLayoutDialog = new AlertDialog.Builder(mContextActivity).setView(view)
				.setPositiveButton(mContextActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
					// SAVE Password in class's ValueSetter
					@Override public void onClick(final DialogInterface dialog, final int which) {
						// Save all three fields
						tmp.setValues(new String[] { etOldPassword.getText().toString(),
								etNewPassword.getText().toString(), etNewPasswordConfirm.getText().toString() });
						// The position was fixed when the dialog opened, so the entered values go
						// to that row even if the list scrolled meanwhile.
						mPropertiesList.set(position, tmp);
					}
				}).setNegativeButton(mContextActivity.getString(R.string.cancel), null).create();
		// Must be requested before show, while the dialog window is not yet displayed.
		pwLayoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pwLayoutDialog.show();
	}

}
