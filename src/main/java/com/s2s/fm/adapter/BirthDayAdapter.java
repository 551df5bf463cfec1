/*
 * Shows one birthday_item card per BirthdayUser in a RecyclerView, with the person's name, an age
 * line built from the who_is_today string and a photo loaded through the application's image
 * fetcher. The context and the current date are not passed in but captured in onCreateViewHolder,
 * so binding relies on a holder having been created first, which RecyclerView does before binding.
 */
package com.s2s.fm.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.BirthdayUser;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class BirthDayAdapter extends RecyclerView.Adapter<BirthDayAdapter.MyViewHolder> {

    private List<BirthdayUser> birthdayUsers;

    private Context mContext;
    /**
     * Set again whenever a holder is created and then used as the current date by every bind.
     */
    private Calendar today;


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView greetingWhom, greetingAge;
        ImageView greetingImage;

        MyViewHolder(View view) {
            super(view);
            greetingWhom = view.findViewById(R.id.greeting_whom);
            greetingAge = view.findViewById(R.id.greeting_age);
            greetingImage = view.findViewById(R.id.greeting_img);

        }
    }


    public BirthDayAdapter(List<BirthdayUser> birthdayUsers) {
        this.birthdayUsers = birthdayUsers;
    }

    @Override
    public BirthDayAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.birthday_item, parent, false);

        today = Calendar.getInstance();

        mContext = parent.getContext();
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(BirthDayAdapter.MyViewHolder holder, int position) {
        BirthdayUser user = birthdayUsers.get(position);

        holder.greetingWhom.setText(user.getFirstName() + " " + user.getLastName());

        Calendar born = new GregorianCalendar();
        born.setTime(user.getBirthday());

        int birthdayYear = born.get(Calendar.YEAR);
        int nowYear = today.get(Calendar.YEAR);

        // The age is the difference of calendar years only: someone born 30 years before the
        // current year gets 30 even if their birthday falls later this year. The formatted string
        // is then parsed as HTML.
        holder.greetingAge.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.who_is_today), (nowYear - birthdayYear))));
        loadImage(user.getPictureFilename(), holder.greetingImage, mContext);

    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is read directly.
        return birthdayUsers.size();
    }

    /**
     * The image address is the session's images base path plus the file name; the context's
     * application must be an S2SApplication.
     */
    private static void loadImage(String name, ImageView image, final Context mContext) {
        S2SApplication app = (S2SApplication) mContext.getApplicationContext();
        String basePath = app.getUserSession().getPathes().getImages();
        app.getImageFether().loadImage(basePath + name, image);
        app.getImageFether().setmLoadingBitmap(null);
    }
}
