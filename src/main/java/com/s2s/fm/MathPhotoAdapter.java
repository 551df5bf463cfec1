/*
 * Shows match photo thumbnails in an adapter view and opens a gallery when one is tapped. Rows
 * come from the caller's MatchPhoto list, and a parallel list of md5-hash and id parcelables,
 * rebuilt in notifyDataSetChanged, is passed to PhotoGalleryActivity along with the tapped row's
 * position.
 */
package com.s2s.fm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.s2s.fm.entity.MatchPhoto;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.entity.PhotosInfoParcelable;

import java.util.ArrayList;
import java.util.List;

public class MathPhotoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MatchPhoto> matchPhotos;
	private ArrayList<PhotosInfoParcelable> photosInfoList = new ArrayList<>();
	private Activity context;

	public MathPhotoAdapter(Activity context, List<MatchPhoto> matchPhotos) {
		this.matchPhotos = matchPhotos;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {

		// Rebuilds the parcelable list from scratch so it lines up one to one with matchPhotos.
		// addAll on its own leaves this list as it was until this method runs.
		photosInfoList.clear();
		for (MatchPhoto currentPhoto : matchPhotos) {
			PhotosInfoParcelable currentPhotoParcelable = new PhotosInfoParcelable(
				currentPhoto.getMd5Hash(), currentPhoto.getId());
			photosInfoList.add(currentPhotoParcelable);
		}

		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.image_tumb, null);
			holder.matchImage = (ImageView) convertView.findViewById(R.id.image_tumb);
			// The listener is attached only when a view is first inflated, so it reads the
			// position from the view's tag at click time instead of capturing it. The photo_md5
			// extra carries that position.
			holder.matchImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PhotoGalleryActivity.class);
					intent.putParcelableArrayListExtra("photo_list",
							photosInfoList);
					intent.putExtra("photo_md5", (Integer) v.getTag());
					context.startActivity(intent);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		loadBitmap(matchPhotos.get(position).getImageFileName(),
				holder.matchImage);
		// Set on every bind, including recycled views, so a tap reports the row that is currently
		// shown.
		holder.matchImage.setTag(position);
		return convertView;
	}

	private void loadBitmap(String filename, ImageView imageView) {
		S2SApplication app = (S2SApplication) context.getApplication();
		// The image path is the session's images folder joined directly to the file name.
		Pathes pathes = app.getUserSession().getPathes();
		app.getImageFether().loadImage(pathes.getImages() + filename,
				imageView);
	}

	private class ViewHolder {
		public ImageView matchImage;
	}

	public void addAll(List<MatchPhoto> photos) {
		matchPhotos.addAll(photos);
	}

	@Override
	public int getCount() {
		return matchPhotos.size();
	}

	@Override
	public Object getItem(int position) {
		return matchPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

}
