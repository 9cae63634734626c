/*
 * Builds a strip of background choices inside the container: first the bundled worldcup_sb image,
 * then one entry for each BackgroundInfo in the host activity's list. Tapping an entry removes the
 * highlight from every entry, draws the image_bg highlight behind the tapped image and shows the
 * activity's loading layout. It then passes the choice to the activity, as a resource id for the
 * bundled image or as the image string for a list entry. The host must be a JerseyActivityNew,
 * because every call casts getActivity() to it. No entry is highlighted when the view is first
 * built.
 */
package com.pelberel.worldcupjersey.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.pelberel.worldcupjersey.JerseyActivityNew;
import com.pelberel.worldcupjersey.R;
import com.pelberel.worldcupjersey.helper.BackgroundInfo;

import java.util.ArrayList;

public class SettingsBackgroundFragment extends Fragment {

    /**
     * Created in onCreate, which runs before onCreateView, so prepareBackgrounds can use it.
     */
    AQuery aQuery;
    /**
     * Holds every choice entry. deselectBackground walks its children, so each child must contain
     * an R.id.image view.
     */
    LinearLayout containerview;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery = new AQuery(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v  = LayoutInflater.from(getActivity()).inflate(R.layout.layout_background_settings, null);
        containerview = (LinearLayout) v.findViewById(R.id.container);
        containerview.setGravity(Gravity.LEFT);
        prepareBackgrounds();
        return v;
    }

    public void prepareBackgrounds(){

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.image_item_layout, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.image);
        final TextView title = (TextView) view.findViewById(R.id.title);
        // The bundled image always sits at child index 0, ahead of the list entries.
        imageView.setImageResource(R.mipmap.worldcup_sb);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Titles are hidden, so each entry shows only its image.
        title.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all highlights before setting this one leaves exactly one entry
                // highlighted.
                deselectBackground();
                imageView.setBackgroundResource(R.drawable.image_bg);
                ((JerseyActivityNew)getActivity()).showLoadingLayout();
                ((JerseyActivityNew) getActivity()).setBackgroundResource(R.mipmap.worldcup_sb);

            }
        });
        containerview.addView(view);
        // Entries follow the list order after the bundled one, so list item k becomes child k + 1.
        ArrayList<BackgroundInfo> backgroundList = ((JerseyActivityNew)getActivity()).getBackgroundList();
        for (final BackgroundInfo info :  backgroundList){

            View v  = LayoutInflater.from(getActivity()).inflate(R.layout.image_item_layout, null);
            final ImageView imageView1 = (ImageView) v.findViewById(R.id.image);
            TextView title1 = (TextView) v.findViewById(R.id.title);
            aQuery.id(imageView1).image(info.image, true, true);
            imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
            title1.setVisibility(View.GONE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deselectBackground();
                    // Same order as the bundled entry: clear, highlight, show loading, then pass
                    // the image string to setBackground.
                    imageView1.setBackgroundResource(R.drawable.image_bg);
                    ((JerseyActivityNew)getActivity()).showLoadingLayout();
                    ((JerseyActivityNew) getActivity()).setBackground(info.image);
                }
            });
            containerview.addView(v);

        }

    }

    public void deselectBackground(){

        for (int i = 0; i < containerview.getChildCount(); i++){

            View v = containerview.getChildAt(i);
            ImageView imageView = (ImageView) v.findViewById(R.id.image);
            // A transparent color replaces the image_bg drawable set on click, which removes the
            // highlight.
            imageView.setBackgroundColor(Color.TRANSPARENT);

        }
    }
}
